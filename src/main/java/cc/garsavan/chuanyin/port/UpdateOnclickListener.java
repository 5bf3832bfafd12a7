package cc.garsavan.chuanyin.port;

/**
 * 软件升级提交更新接口
 * 
 */
public interface UpdateOnclickListener {

	/**
	 * 软件升级时下载时用户点击了“下载”按钮的处理；
	 */
	public void onSubmit();
}
