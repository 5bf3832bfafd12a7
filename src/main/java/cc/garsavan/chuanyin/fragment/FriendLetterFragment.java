/*
 * Lists chat conversations that hold at least one message, the newest last message first, and
 * opens a chat for a tapped row. loadConversationsWithRecentChat reads every conversation from
 * EMChatManager, drops empty ones and sorts the rest. onCreateView and refresh both pass that
 * result to a new List_Message adapter. refresh rebuilds only while FriendActivity is reported
 * active and the view exists. isDeleteMode gates clicks; it starts false, and this class never
 * sets it to true.
 */
package cc.garsavan.chuanyin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.activity.ChatActivity;
import cc.garsavan.chuanyin.activity.FriendActivity;
import cc.garsavan.chuanyin.adapter.List_Message;
import cc.garsavan.chuanyin.app.AppManager;
import cc.garsavan.chuanyin.port.ItemClickListener;

import com.b.a.b_2;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

public class FriendLetterFragment extends Fragment implements ItemClickListener {

	/**
	 * Created on the first getInstance call and returned on every later one.
	 */
	private static FriendLetterFragment instance;
	private View mLayoutView;

	private boolean isDeleteMode = false;
	private ListView mListView;
	private List<EMConversation> mList = null;
	/**
	 * Public, and replaced by a new adapter on each refresh that passes its checks.
	 */
	public List_Message mAdapter = null;

	public static FriendLetterFragment getInstance() {
		if (instance == null) {
			instance = new FriendLetterFragment();
		}
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mLayoutView = View.inflate(getActivity(), R.layout.fragment_message,
				null);
		mListView = (ListView) mLayoutView.findViewById(android.R.id.list);
		mList = loadConversationsWithRecentChat();
		mAdapter = new List_Message(getActivity(),
				1, mList, this);
		mListView.setAdapter(mAdapter);
		return mLayoutView;
	}

	/**
	 * 获取所有含消息的会话，并按最后一条消息的时间排序
	 * 
	 * @return 排序后的会话列表
	 */
	private List<EMConversation> loadConversationsWithRecentChat() {
		// 获取所有会话
		Hashtable<String, EMConversation> conversations = EMChatManager
				.getInstance().getAllConversations();
		// 过滤掉messages seize为0的conversation
		List<EMConversation> sortList = new ArrayList<EMConversation>();
		for (EMConversation conversation : conversations.values()) {
			// Only conversations holding messages reach the sort, so the comparator always works
			// on conversations that have messages.
			if (conversation.getAllMessages().size() != 0) {
				sortList.add(conversation);
			}
		}
		sortConversationByLastChatTime(sortList);
		return sortList;
	}

	/**
	 * 根据最后一条消息的时间排序
	 * 
	 * @param conversationList
	 */
	private void sortConversationByLastChatTime(
			List<EMConversation> conversationList) {
		// Sorts newest first by last-message time: for times 100 and 200, compare returns 1 and
		// the 200 conversation comes first. Equal times return 0, and Collections.sort is stable,
		// so ties keep the hashtable's iteration order.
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

	@Override
	public void onItemClick(int position, Object obj) {
		// Clicks do nothing while in delete mode.
		if (!isDeleteMode) {
			// // 获取选中的联系人
			String name = (String) obj;
			Intent intent = new Intent(getActivity(), ChatActivity.class);

			EMConversation conversation = mAdapter.getItem(position);
			List<EMMessage> msgs = conversation.getAllMessages();// 获取和ta的聊天信息列表
			// The conversation's user name is sent as the chat partner's userId.
			String friend = conversation.getUserName();
			for (int i = 0; i < msgs.size(); i++) {
				EMMessage msg = conversation.getMessage(i);
				String ta = msg.getFrom();
				friend.equals(ta);
			}
			intent.putExtra("userId", friend);
			intent.putExtra("realName", name);

			startActivity(intent);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		b_2.b(FriendLetterFragment.class.getName());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the rows from the current mList without reloading conversations; only refresh
		// re-reads them.
		mAdapter.notifyDataSetChanged();
		b_2.a(FriendLetterFragment.class.getName());
	}

	/**
	 * 刷新页面
	 * */
	public void refresh() {
		Log.d("huanxin", "refresh");
		// Rebuilds only when AppManager reports FriendActivity active and onCreateView has already
		// run; otherwise it only logs.
		if (AppManager.getAppManager().getActivityState(FriendActivity.class)
				&& mListView != null) {
			{
				mList = loadConversationsWithRecentChat();
				// A fresh adapter replaces the old one instead of updating it in place.
				mAdapter = new List_Message(getActivity(),
						1, mList, this);
				mListView.setAdapter(mAdapter);
			}
		} else {
			Log.d("huanxin", "refresh---return");
		}
	}
}
