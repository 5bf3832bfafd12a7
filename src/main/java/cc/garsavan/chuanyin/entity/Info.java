package cc.garsavan.chuanyin.entity;

/**
 * Unlike the other entities here, Info is not Serializable.
 */
public class Info {
	private String phone=null;//账号，手机号
	private String pass=null;//密码
	/**
	 * Neither constructor sets it, so it stays false until setOther is called.
	 */
	private boolean isOther=false;
	
	
	/**
	 * Info类的无参构造方法
	 */
	public Info(){
		
	}
	/**
	 * Info类的有参构造方法
	 * @param phone 账号
	 * @param pass 密码
	 */
	public Info(String phone,String pass){
		this.phone=phone;
		this.pass=pass;
	}
	
	/**
	 * 获取密码
	 */
	public String getPass(){
		return pass;
	}
	
	/**
	 * 获取账号
	 */
	public String getPhone(){
		return phone;
	}
	
	public boolean isOther(){
		return isOther;
	}
	
	/**
	 * 设置是否是其他类型
	 */
	public void setOther(boolean other){
		isOther=other;
	}
	
	/**
	 * 设置密码
	 */
	public void setPass(String pass){
		this.pass=pass;
	}
	
	/**
	 * 设置账号
	 */
	public void setPhone(String phone){
		this.phone=phone;
	}

}
