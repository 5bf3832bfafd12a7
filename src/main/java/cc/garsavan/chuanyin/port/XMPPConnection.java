package cc.garsavan.chuanyin.port;

public interface XMPPConnection {
	/**
	 * 连接状态改变的监听
	 * 
	 * @param isConnect
	 *            false:断开连接；true:连接
	 */
	public void connChangeListener(boolean isConnect);
}
