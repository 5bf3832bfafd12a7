/*
 * Four no-argument callbacks, one for each sharing destination the menu offers.
 */
package cc.garsavan.chuanyin.port;

public interface OnSelectorShared {

	void onSharedWeixin();

	void onSharedCircle();

	void onSharedQQ();

	void onSharedSina();

}
