/*
 * Prepares the Smack XMPP library on Android through a single shared instance. The constructor
 * forces static initialization of a fixed set of classes through the context's class loader. It
 * then registers providers in the ProviderManager singleton, keyed by element name and namespace,
 * and finally registers a connectivity-change broadcast receiver. init builds the instance on its
 * first call and afterwards returns it, re-registering the receiver if needed. onDestroy only
 * removes the receiver; the instance and its provider registrations stay in place.
 */
package org.jivesoftware.smack;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import org.jivesoftware.a.a.a.b.b;
import org.jivesoftware.a.f_2;
import org.jivesoftware.a.g.Q;
import org.jivesoftware.a.g.S;
import org.jivesoftware.a.g.V;
import org.jivesoftware.a.g.Z;
import org.jivesoftware.a.g.t;
import org.jivesoftware.a.g_2;
import org.jivesoftware.a.i.a_2;
import org.jivesoftware.a.i.d;
import org.jivesoftware.a.i.g;
import org.jivesoftware.a.i.h;
import org.jivesoftware.a.i.i;
import org.jivesoftware.a.i.j;
import org.jivesoftware.a.i.k;
import org.jivesoftware.a.i.l;
import org.jivesoftware.a.i.m;
import org.jivesoftware.a.i.o;
import org.jivesoftware.a.i.p;
import org.jivesoftware.a.i.r;
import org.jivesoftware.a.n;
import org.jivesoftware.a.u;
import org.jivesoftware.a.y;
import org.jivesoftware.smack.provider.PrivacyProvider;
import org.jivesoftware.smack.provider.ProviderManager;

public class SmackAndroid
{
  /**
   * Set by the first successful init and never cleared, so every later init reuses this object and
   * its original context.
   */
  private static SmackAndroid sSmackAndroid = null;
  private Context mCtx;
  /**
   * Non-null exactly while a receiver is registered through this instance; maybeRegisterReceiver
   * and onDestroy keep that pairing.
   */
  private BroadcastReceiver mConnectivityChangedReceiver;

  private SmackAndroid(Context context)
  {
    this.mCtx = context;
    // Class.forName with initialize set to true runs each class's static initializers now. A
    // missing class becomes an IllegalStateException, so the constructor fails and init leaves the
    // shared field null.
    ClassLoader classLoader = context.getClassLoader();
    try
    {
      Class.forName(u.class.getName(), true, classLoader);
      Class.forName(PrivacyListManager.class.getName(), true, classLoader);
      Class.forName(y.class.getName(), true, classLoader);
      Class.forName(org.jivesoftware.a.f.f.class.getName(), true, classLoader);
      Class.forName(org.jivesoftware.a.a.a.c.class.getName(), true, classLoader);
      Class.forName(org.jivesoftware.a.a.b.c.class.getName(), true, classLoader);
      Class.forName(g_2.class.getName(), true, classLoader);
      Class.forName(ReconnectionManager.class.getName(), true, classLoader);
      Class.forName(org.jivesoftware.a.c.e.class.getName(), true, classLoader);
    }
    catch (ClassNotFoundException ex)
    {
      throw new IllegalStateException("Could not init static class blocks", ex);
    }
    // Element names such as "query" and "x" recur under many namespaces, so each registration
    // pairs the name with a namespace to tell them apart.
    ProviderManager providerManager = ProviderManager.getInstance();
    providerManager.addIQProvider("query", "jabber:iq:private", new n());
    // This provider is registered as a Class loaded by name rather than as an instance. If loading
    // fails, only a message goes to stderr and setup continues without it.
    try
    {
      providerManager.addIQProvider("query", "jabber:iq:time", Class.forName("org.jivesoftware.a.g.ad"));
    }
    catch (ClassNotFoundException ex)
    {
      System.err.println("Can't load class for org.jivesoftware.smackx.packet.Time");
    }
    providerManager.addExtensionProvider("x", "jabber:x:roster", new org.jivesoftware.a.i.n());
    providerManager.addExtensionProvider("x", "jabber:x:event", new l());
    // The five chat-state elements share one namespace, and each gets its own instance of the same
    // provider class.
    providerManager.addExtensionProvider("active", "http://jabber.org/protocol/chatstates", new org.jivesoftware.a.g.f());
    providerManager.addExtensionProvider("composing", "http://jabber.org/protocol/chatstates", new org.jivesoftware.a.g.f());
    providerManager.addExtensionProvider("paused", "http://jabber.org/protocol/chatstates", new org.jivesoftware.a.g.f());
    providerManager.addExtensionProvider("inactive", "http://jabber.org/protocol/chatstates", new org.jivesoftware.a.g.f());
    providerManager.addExtensionProvider("gone", "http://jabber.org/protocol/chatstates", new org.jivesoftware.a.g.f());
    providerManager.addExtensionProvider("html", "http://jabber.org/protocol/xhtml-im", new r());
    providerManager.addExtensionProvider("x", "jabber:x:conference", new f_2());
    providerManager.addIQProvider("query", "http://jabber.org/protocol/disco#items", new org.jivesoftware.a.i.e());
    providerManager.addIQProvider("query", "http://jabber.org/protocol/disco#info", new d());
    providerManager.addExtensionProvider("x", "jabber:x:data", new a_2());
    providerManager.addExtensionProvider("x", "http://jabber.org/protocol/muc#user", new k());
    providerManager.addIQProvider("query", "http://jabber.org/protocol/muc#admin", new i());
    providerManager.addIQProvider("query", "http://jabber.org/protocol/muc#owner", new j());
    // The older jabber:x:delay element and the urn:xmpp:delay element are both mapped to this same
    // provider class.
    providerManager.addExtensionProvider("x", "jabber:x:delay", new org.jivesoftware.a.i.c());
    providerManager.addExtensionProvider("delay", "urn:xmpp:delay", new org.jivesoftware.a.i.c());
    try
    {
      providerManager.addIQProvider("query", "jabber:iq:version", Class.forName("org.jivesoftware.a.g.ap"));
    }
    catch (ClassNotFoundException ex)
    {
      System.err.println("Can't load class for org.jivesoftware.smackx.packet.Version");
    }
    providerManager.addIQProvider("vCard", "vcard-temp", new p());
    providerManager.addIQProvider("offline", "http://jabber.org/protocol/offline", new V());
    providerManager.addExtensionProvider("offline", "http://jabber.org/protocol/offline", new S());
    providerManager.addIQProvider("query", "jabber:iq:last", new t());
    providerManager.addIQProvider("query", "jabber:iq:search", new org.jivesoftware.a.k.c());
    providerManager.addIQProvider("sharedgroup", "http://www.jivesoftware.org/protocol/sharedgroup", new Z());
    providerManager.addExtensionProvider("addresses", "http://jabber.org/protocol/address", new m());
    providerManager.addIQProvider("si", "http://jabber.org/protocol/si", new o());
    providerManager.addIQProvider("query", "http://jabber.org/protocol/bytestreams", new org.jivesoftware.a.a.b.b.a_2());
    providerManager.addIQProvider("open", "http://jabber.org/protocol/ibb", new org.jivesoftware.a.a.a.b.c());
    // In the ibb namespace, "data" is registered both as an IQ provider and, a few lines below, as
    // an extension provider, each with a separate instance of class b.
    providerManager.addIQProvider("data", "http://jabber.org/protocol/ibb", new b());
    providerManager.addIQProvider("close", "http://jabber.org/protocol/ibb", new org.jivesoftware.a.a.a.b.a_2());
    providerManager.addExtensionProvider("data", "http://jabber.org/protocol/ibb", new b());
    providerManager.addIQProvider("query", "jabber:iq:privacy", new PrivacyProvider());
    providerManager.addExtensionProvider("headers", "http://jabber.org/protocol/shim", new h());
    providerManager.addExtensionProvider("header", "http://jabber.org/protocol/shim", new g());
    providerManager.addExtensionProvider("nick", "http://jabber.org/protocol/nick", new Q());
    providerManager.addExtensionProvider("attention", "urn:xmpp:attention:0", new org.jivesoftware.a.g.d());
    providerManager.addExtensionProvider("forwarded", "urn:xmpp:forward:0", new org.jivesoftware.a.e.b());
    // Carbons "sent" and "received" share one namespace and the same provider class.
    providerManager.addExtensionProvider("sent", "urn:xmpp:carbons:2", new org.jivesoftware.a.b.c());
    providerManager.addExtensionProvider("received", "urn:xmpp:carbons:2", new org.jivesoftware.a.b.c());
    providerManager.addIQProvider("ping", "urn:xmpp:ping", new org.jivesoftware.a.h.b.a_2());
    providerManager.addExtensionProvider("received", "urn:xmpp:receipts", new org.jivesoftware.a.j.b());
    providerManager.addExtensionProvider("request", "urn:xmpp:receipts", new org.jivesoftware.a.j.d());
    providerManager.addExtensionProvider("c", "http://jabber.org/protocol/caps", new org.jivesoftware.a.d.b.a_2());
    // Runs last, after every provider is registered, and is the same step init repeats on later
    // calls.
    maybeRegisterReceiver();
  }

  /**
   * Later calls ignore their context argument and return the existing instance. Their
   * maybeRegisterReceiver call only has an effect after onDestroy has cleared the receiver.
   */
  public static SmackAndroid init(Context context)
  {
    if (sSmackAndroid == null)
    {
      sSmackAndroid = new SmackAndroid(context);
      return sSmackAndroid;
    }
    sSmackAndroid.maybeRegisterReceiver();
    return sSmackAndroid;
  }

  private void maybeRegisterReceiver()
  {
    // The null check keeps repeated init calls from registering a second receiver on the same
    // context.
    if (this.mConnectivityChangedReceiver == null)
    {
      this.mConnectivityChangedReceiver = new SmackAndroid$ConnectivtyChangedReceiver(this);
      this.mCtx.registerReceiver(this.mConnectivityChangedReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }
  }

  public void onDestroy()
  {
    if (this.mConnectivityChangedReceiver != null)
    {
      // Unregistering and clearing the field together make a second onDestroy a no-op and let a
      // later init register a fresh receiver.
      this.mCtx.unregisterReceiver(this.mConnectivityChangedReceiver);
      this.mConnectivityChangedReceiver = null;
    }
  }
}
