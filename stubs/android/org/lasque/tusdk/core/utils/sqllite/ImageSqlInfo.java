/* Stand-in for TuSdk's album entry: the path of an image file. */
package org.lasque.tusdk.core.utils.sqllite;

public class ImageSqlInfo {
	public String path;
}
