/*
 * Plain data holder for one sticker: a drawable id plus parent and child ids and names, URLs,
 * local path and usage flags.
 */
package cc.garsavan.chuanyin.view;

public class Sticker {

	public int drawableId;

	public int fatherId = 0;

	public String fatherName = "";
	
	public int sonId = 0;
	
	public String sonName = "";

	public String pasterName = "";

	public int pasterId = 0;
	
	/**
	 * 贴纸地址
	 */
	public String pasterUrl = "";

	/**
	 * 贴纸的图片地址
	 */
	public String pictureUrl = "";

	public int useCount = 0;

	public boolean isNeedShare = false;
	
	/**
	 * 贴纸的存储地址
	 */
	public String pasterLocalpath = "";
			
	/**
	 * Only drawableId is set here; other fields start as 0, false or empty strings.
	 */
	public Sticker(int resId) {
		drawableId = resId;
	}
}
