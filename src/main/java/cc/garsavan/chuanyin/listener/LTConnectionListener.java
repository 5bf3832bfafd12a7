package cc.garsavan.chuanyin.listener;

import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.port.XMPPConnection;

import com.easemob.EMConnectionListener;

/**
 * 聊天服务器连接状态的监听: keeps MyApplication.isXMPPConn and tells the registered screen.
 */
public class LTConnectionListener implements EMConnectionListener {

	private MyApplication app = null;
	private XMPPConnection conn = null;

	public LTConnectionListener(MyApplication app, XMPPConnection conn) {
		this.app = app;
		this.conn = conn;
	}

	@Override
	public void onConnected() {
		app.isXMPPConn = true;
		conn.connChangeListener(true);
	}

	@Override
	public void onDisconnected(int error) {
		app.isXMPPConn = false;
		conn.connChangeListener(false);
	}
}
