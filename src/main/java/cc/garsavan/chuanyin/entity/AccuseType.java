/*
 * Serializable bean holding one report category as a name and a number, both kept as plain strings
 * with no checks.
 */
package cc.garsavan.chuanyin.entity;

import java.io.Serializable;

/** 举报类型 */
public class AccuseType implements Serializable {

	private static final long serialVersionUID = 3035648579809714593L;
	private String accuseTypeName;
	/**
	 * A String rather than an int, so codes compare as text and "10" sorts before "9".
	 */
	private String accuseTypeNo;

	public AccuseType() {
	}

	public String getAccuseTypeName() {
		return accuseTypeName;
	}

	public String getAccuseTypeNo() {
		return accuseTypeNo;
	}

	public void setAccuseTypeName(String accuseTypeName) {
		this.accuseTypeName = accuseTypeName;
	}

	public void setAccuseTypeNo(String accuseTypeNo) {
		this.accuseTypeNo = accuseTypeNo;
	}
}
