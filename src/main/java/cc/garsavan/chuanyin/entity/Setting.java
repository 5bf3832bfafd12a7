/*
 * Two in-memory switches, one closing all reminds and one refusing messages from strangers, both
 * off by default. Unlike the other entities it is not Serializable.
 */
package cc.garsavan.chuanyin.entity;

public class Setting {
	/**
	 * 是否关闭所有提醒,针对某人对自己,即N->Y
	 */
	private boolean isCloseAllRemind = false;
	private boolean isRefuseStrangeMessage = false;

	public boolean isCloseAllRemind() {
		return isCloseAllRemind;
	}

	public boolean isRefuseStrangeMessage() {
		return isRefuseStrangeMessage;
	}

	public void setCloseAllRemind(boolean isCloseAllRemind) {
		this.isCloseAllRemind = isCloseAllRemind;
	}

	public void setRefuseStrangeMessage(boolean isRefuseStrangeMessage) {
		this.isRefuseStrangeMessage = isRefuseStrangeMessage;
	}
}
