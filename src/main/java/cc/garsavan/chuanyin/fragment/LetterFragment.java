/*
 * Shows the user's chat conversations from the Easemob chat manager as a list, newest first, under
 * a header row that reports a friend request and opens the friend-request screen. onCreateView
 * loads and sorts the conversations and binds them to a List_Message adapter, and refresh repeats
 * that load with a fresh adapter. onResume rewrites the header text from the application's user
 * content list. Item clicks come back through ItemClickListener and start ChatActivity for the
 * tapped conversation, and getLetterFragment hands out one shared instance.
 */
package cc.garsavan.chuanyin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.activity.ApplyForFriendActivity;
import cc.garsavan.chuanyin.activity.ChatActivity;
import cc.garsavan.chuanyin.activity.RecordActivity;
import cc.garsavan.chuanyin.adapter.List_Message;
import cc.garsavan.chuanyin.app.AppManager;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.entity.UserInfo;
import cc.garsavan.chuanyin.port.ItemClickListener;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

public class LetterFragment extends Fragment implements ItemClickListener {
	/**
	 * Created on the first getLetterFragment call and returned by every later call.
	 */
	private static LetterFragment mFragment;
	private View mLayoutView = null;
	protected ListView mListView = null;
	public List_Message mAdapter = null;
	/**
	 * Conversations currently bound to the adapter; onCreateView and refresh replace the whole
	 * list.
	 */
	private List<EMConversation> mList = null;
	/**
	 * While true, onItemClick does nothing.
	 */
	private boolean isDeleteMode = false;
	private View mHeadView = null;
	private TextView mRequestContent = null;// 好友请求联系人名称
	private ImageView viewRead = null;

	public LetterFragment() {
	}

	public static LetterFragment getLetterFragment() {
		if (mFragment == null) {
			mFragment = new LetterFragment();
		}
		return mFragment;
	}

	/**
	 * Collects the conversations that hold at least one message and sorts them newest first;
	 * dropping empty ones means the comparator always has a last message to read.
	 */
	private List<EMConversation> loadConversationsWithRecentChat() {
		// 获取所有会话
		Hashtable<String, EMConversation> conversations = EMChatManager
				.getInstance().getAllConversations();
		List<EMConversation> sortList = new ArrayList<EMConversation>();
		// 过滤掉messages size为0的conversation
		for (EMConversation conversation : conversations.values()) {
			if (conversation.getAllMessages().size() != 0)
				sortList.add(conversation);
		}
		// 排序
		sortConversationByLastChatTime(sortList);
		return sortList;
	}

	private void sortConversationByLastChatTime(
			List<EMConversation> conversationList) {
		// Sorts in descending order of last message time: if con1's last message has time 100 and
		// con2's has 200, compare returns 1, so con2 comes before con1; equal times return 0.
		Collections.sort(conversationList, new Comparator<EMConversation>() {
			@Override
			public int compare(final EMConversation con1,
					final EMConversation con2) {

				EMMessage con2LastMessage = con2.getLastMessage();
				EMMessage con1LastMessage = con1.getLastMessage();
				if (con2LastMessage.getMsgTime() == con1LastMessage
						.getMsgTime()) {
					return 0;
				} else if (con2LastMessage.getMsgTime() > con1LastMessage
						.getMsgTime()) {
					return 1;
				} else {
					return -1;
				}
			}

		});
	}
	
	public void connToXMPP(boolean isReConn){

	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mLayoutView = View.inflate(getActivity(), R.layout.fragment_letter,
				null);
		// The header row is a separate view whose ImageView and TextView are kept for onResume to
		// update.
		mHeadView = View.inflate(getActivity(), R.layout.head, null);
		viewRead = (ImageView) mHeadView.findViewById(R.id.viewRead);
		mRequestContent = (TextView) mHeadView.findViewById(R.id.contentTV);
		mListView = (ListView) mLayoutView.findViewById(android.R.id.list);
		mList = loadConversationsWithRecentChat();
		mAdapter = new List_Message(getActivity(), 1, mList, this);
		// The header is added before setAdapter on the next lines, which older Android ListView
		// versions require.
		mListView.addHeaderView(mHeadView);
		/*
		 * 点击好友请求
		 */
		mHeadView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						ApplyForFriendActivity.class);
				getActivity().startActivity(intent);
			}
		});
		mListView.setAdapter(mAdapter);
		return mLayoutView;
	}

	@Override
	public void onItemClick(int position, Object object) {
		if (!isDeleteMode) {
			Intent i = new Intent(getActivity(), ChatActivity.class);
			// The adapter passes the display nickname as the click payload; it is sent as
			// realName, and the conversation's user name is sent as userId.
			String nickname = (String) object;
			EMConversation conversation = mAdapter.getItem(position);
			List<EMMessage> list = conversation.getAllMessages();
			String username = conversation.getUserName();
			for (int i2 = 0; i2 < list.size(); i2++) {
				if (username.equals(conversation.getMessage(i2).getFrom())) {
				}
			}
			String userId = username;
			i.putExtra("userId", userId);
			i.putExtra("realName", nickname);
			startActivity(i);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The header shows the nickname of the last entry in the user content list, so with three
		// entries it reads index 2; a null or empty list shows the no-request text and hides the
		// unread mark.
		if (((MyApplication) getActivity().getApplication()).getUserContent() != null
				&& ((MyApplication) getActivity().getApplication())
						.getUserContent().size() > 0) {
			String nick = ((UserInfo) ((MyApplication) getActivity()
					.getApplication()).getUserContent().get(
					((MyApplication) getActivity().getApplication())
							.getUserContent().size() - 1)).getNickName();
			mRequestContent.setText(nick + "   " + "请求添加你为好友");
			viewRead.setVisibility(View.VISIBLE);
		} else {
			mRequestContent.setText("暂无好友请求");
			viewRead.setVisibility(View.GONE);
		}
	}

	public void refresh() {
		Log.d("huanxin", "refresh");
		// Reloads only when AppManager reports RecordActivity's state as true and the view has
		// been created; otherwise it just logs and returns.
		if (AppManager.getAppManager().getActivityState(RecordActivity.class)
				&& mListView != null) {
			mList = loadConversationsWithRecentChat();
			// A new adapter is built rather than notifying the old one, because mList now refers
			// to a new list object.
			mAdapter = new List_Message(getActivity(), 1, mList, this);
			mListView.setAdapter(mAdapter);
		}else{
			Log.d("huanxin", "refresh---return");
		}
	}

}
