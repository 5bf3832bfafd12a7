package cc.garsavan.chuanyin.entity;

import java.io.Serializable;

/** 地区（省份；城市也用这两个字段） */
public class Place implements Serializable {

	private static final long serialVersionUID = 5130824709384157413L;
	private int provinceId;
	private String provinceName;

	public Place() {
	}

	public int getProvinceId() {
		return provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}
}
