/*
 * Three no-argument callbacks, one each for the collection, shield and report choices.
 */
package cc.garsavan.chuanyin.port;

public interface OnSelectorMore {

	void onCollectionSelect();
	

	void onShieldSelect();
	
	void onReportSelect();

}
