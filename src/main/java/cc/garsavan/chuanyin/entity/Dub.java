/*
 * Serializable bean describing one dubbing clip by display name, file path, duration and a DubType
 * category.
 */
package cc.garsavan.chuanyin.entity;

import java.io.Serializable;

/** 配音信息 */
public class Dub implements Serializable {

	private static final long serialVersionUID = 1318068591703451527L;
	private String dubName;
	private String dubPath;
	/**
	 * Stored as given, with no unit or range check.
	 */
	private int dubDuration;
	private DubType dubType;

	public enum DubType {
		/** 作为发布时的指定 */
		FORPUBLISH,
		/** 男声 */
		FORBOY,
		/** 女声 */
		FORGIRL,
		/** 特效 */
		FOREFFECTS
	}

	/**
	 * Fills all four fields at once; the no-argument constructor below leaves them null or 0.
	 */
	public Dub(String dubName, String dubPath, int dubDuration, DubType dubType) {
		super();
		this.dubName = dubName;
		this.dubPath = dubPath;
		this.dubDuration = dubDuration;
		this.dubType = dubType;
	}

	public Dub() {
	}

	public int getDubDuration() {
		return dubDuration;
	}

	public String getDubName() {
		return dubName;
	}

	public String getDubPath() {
		return dubPath;
	}

	public DubType getDubType() {
		return dubType;
	}

	public void setDubDuration(int dubDuration) {
		this.dubDuration = dubDuration;
	}

	public void setDubName(String dubName) {
		this.dubName = dubName;
	}

	public void setDubPath(String dubPath) {
		this.dubPath = dubPath;
	}

	/**
	 * The setter is named setDubTypeNo while the getter is getDubType, so bean tools that pair
	 * methods by name see two separate properties, dubType and dubTypeNo.
	 */
	public void setDubTypeNo(DubType dubTypeNo) {
		this.dubType = dubTypeNo;
	}
}
