/*
 * Links an unread reply id to the reply and the post it belongs to. Both start as null, so readers
 * must check them before use. When they are non-null, their types must also be Serializable for
 * this object to serialize.
 */
package cc.garsavan.chuanyin.entity;

import java.io.Serializable;

public class UnreadReply implements Serializable {

	private static final long serialVersionUID = -5847285504125468081L;

	private int unreadReplyId;
	private ContentDetailForNearby.Replay replyInfo = null;
	private NearbyContent postInfo = null;

	public NearbyContent getPostInfo() {
		return postInfo;
	}

	public ContentDetailForNearby.Replay getReplyInfo() {
		return replyInfo;
	}

	public int getUnreadReplyId() {
		return unreadReplyId;
	}

	public void setPostInfo(NearbyContent postInfo) {
		this.postInfo = postInfo;
	}

	public void setReplyInfo(ContentDetailForNearby.Replay replyInfo) {
		this.replyInfo = replyInfo;
	}

	public void setUnreadReplyId(int unreadReplyId) {
		this.unreadReplyId = unreadReplyId;
	}
}
