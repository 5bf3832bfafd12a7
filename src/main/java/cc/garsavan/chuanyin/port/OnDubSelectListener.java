/*
 * Callback that hands the chosen Dub object to whoever registered for the selection.
 */
package cc.garsavan.chuanyin.port;

import cc.garsavan.chuanyin.entity.Dub;

public interface OnDubSelectListener {
	void onDubSelected(Dub dub);
}
