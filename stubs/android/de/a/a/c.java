/* EventBus under its obfuscated name de.a.a.c: hands on to EventBus 2.4.0's default bus. */
package de.a.a;

import de.greenrobot.event.EventBus;

public class c {
	private static final c DEFAULT = new c();

	/** The default bus. */
	public static c a() {
		return DEFAULT;
	}

	/** Registers a subscriber. */
	public void a(Object subscriber) {
		EventBus.getDefault().register(subscriber);
	}

	/** Unregisters a subscriber. */
	public void b(Object subscriber) {
		EventBus.getDefault().unregister(subscriber);
	}

	/** Posts an event. */
	public void c(Object event) {
		EventBus.getDefault().post(event);
	}
}
