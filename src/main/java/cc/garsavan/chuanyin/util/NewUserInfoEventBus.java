/*
 * Event object that carries one path string, set at construction.
 */
package cc.garsavan.chuanyin.util;

public class NewUserInfoEventBus {

	private String pathString;
	
	public NewUserInfoEventBus(String string) {
		pathString = string;
	}
	
	public String getPath () {
		return pathString;
	}
}
