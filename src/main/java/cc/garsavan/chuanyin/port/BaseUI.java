package cc.garsavan.chuanyin.port;

/**
 * 界面公共行为接口
 * 
 */
public interface BaseUI {
	/**
	 * 将本activity加入BaseActivity所管理的TmpActivityStack中
	 */
	public void addActivity();

	/**
	 * 找到对应的控件并进行初始化，可根据需要添加参数
	 */
	public void initView();

	/**
	 * 为对应的控件添加对应的点击事件，可根据需要添加参数
	 */
	public void setListener();

	/**
	 * 如初始化数据等
	 */
	public void setOthers();

}
