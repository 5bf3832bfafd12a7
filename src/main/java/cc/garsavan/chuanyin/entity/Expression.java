/*
 * Serializable holder for one custom emoticon, identified either by a numeric id or by a text
 * name, with a separate hasName flag.
 */
package cc.garsavan.chuanyin.entity;

import java.io.Serializable;

/**
 * 自定义的表情的物件，用于显示表情
 */
public class Expression implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private int id = 0; //表情ID，如果这个有值，就直接显示以该ID定义的图片
	private String name = null; //表情名称，这个用于根据这个文字字段搜索对应的图片来进行显示
	/**
	 * Not derived from name: setName leaves this flag unchanged, so callers must set it themselves
	 * to keep it in step with name.
	 */
	private boolean hasName = false;
	
	
	/**
	 * Expression类的默认构造函数
	 */
	public Expression(){
		
	}
	
	/**
	 * 获取表情ID
	 */
	public int getId() {
		return id;
	}
	
	/**
	 * 获取表情名称
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * 记录是否有名字
	 * */
	public boolean isHasName() {
		return hasName;
	}
	
	
	/**
	 * 设置是否有名字
	 * */
	public void setHasName(boolean hasName) {
		this.hasName = hasName;
	}

	/**
	 * 设置表情ID
	 */
	public void setId(int id) {
		// Takes any int; 0 is also the default, so an unset id cannot be told apart from id 0.
		this.id = id;
	}
	
	/**
	 * 设置表情名称
	 */
	public void setName(String name) {
		this.name = name;
	}
	
}
