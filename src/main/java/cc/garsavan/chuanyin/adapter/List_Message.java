package cc.garsavan.chuanyin.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.activity.UserinfoActivity;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.entity.NickNameOfTalk;
import cc.garsavan.chuanyin.entity.UserInfo;
import cc.garsavan.chuanyin.port.ItemClickListener;
import cc.garsavan.chuanyin.util.ExpressionUtils;
import cc.garsavan.chuanyin.util.HXUtils;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 对话adapter 
 */
public class List_Message extends ArrayAdapter<EMConversation> {
    
    private LayoutInflater inflater = null;
    
    private List<EMConversation> conversationList = null;
    
    /**
     * Snapshot of the initial conversations; an empty filter prefix restores this list.
     */
    private List<EMConversation> copyConversationList = null;
    
    private ConversationFilter conversationFilter = null;
    
    private ItemClickListener mListener = null;
    
    private Context mContext = null;
    private ArrayList<String> mSelects = null;
    
    public List_Message(Context context, int textViewResourceId, List<EMConversation> objects,ItemClickListener listener) {
        super(context, textViewResourceId, objects);
        
        // This is the same list the ArrayAdapter shows, so publishResults changes the display by
        // clearing and refilling it.
        this.conversationList = objects;
        copyConversationList = new ArrayList<EMConversation>();
        copyConversationList.addAll(objects);
        inflater = LayoutInflater.from(context);
        mSelects = new ArrayList<String>();
        mListener = listener;
        mContext = context;
    }
    
    /**
     * Matching is case-sensitive: a conversation passes if its username, or any space-separated
     * word of it, starts with the prefix.
     */
    private class ConversationFilter extends Filter {
        
        List<EMConversation> mOriginalValues = null;
        
        public ConversationFilter(List<EMConversation> myObjects){
            this.mOriginalValues = myObjects;
        }
        
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            
            if(mOriginalValues == null){
                mOriginalValues = new ArrayList<EMConversation>();
            }
            // A null or empty prefix returns the snapshot rather than filtering mOriginalValues.
            if(prefix == null || prefix.length() == 0){
                results.values = copyConversationList;
                results.count = copyConversationList.size();
            }else{
                String prefixString = prefix.toString();
                final int count = mOriginalValues.size();
                final List<EMConversation> newValues = new ArrayList<EMConversation>();
                
                for(int i = 0;i<count;i++){
                    final EMConversation value = mOriginalValues.get(i);
                    final String valueText = value.getUserName();
                    
                    //首先匹配username开头，匹配不中再按空格拆分username逐词匹配开头
                    if(valueText.startsWith(prefixString)){
                        newValues.add(value);
                    }else{
                    	final String[] words = valueText.split(" ");
                        final int wordCount = words.length;
                        for(int k = 0;k < wordCount;k++){
                        	if(words[k].startsWith(prefixString)){
                        		newValues.add(value);
                        		break;
                        	}
                        }
                    }
                }
                
                results.values = newValues;
                results.count = newValues.size();
            }
            
            return results;
            
        }
        @Override
        protected void publishResults(CharSequence constraint,FilterResults results) {
            conversationList.clear();
            conversationList.addAll((List<EMConversation>)results.values);
            // Zero results invalidate the data set instead of only notifying a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            }else{
                notifyDataSetInvalidated();
            }
        }
    }
    
    
    /**
     * TXT gives the message text and IMAGE gives a label plus the file name. VOICE gives a label,
     * then falls into default, which only breaks. Other types give an empty string.
     */
    private String getMessageDigest(EMMessage message, Context context) {
        String digest = "";
        switch (message.getType()) {
        case TXT: 
            TextMessageBody txtBody = (TextMessageBody) message.getBody();
            digest = txtBody.getMessage();
            break;
        case IMAGE: 
            ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
            digest += "[图片]" + imgBody.getFileName();
            break;
        case VOICE:
            digest = "[语音]";
        default:
            break;
        }
        return digest;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_fragment_message, parent,false);
        }
        // The holder is read from the tag even for new views and built only when missing.
        holder = (ViewHolder) convertView.getTag();
        if(holder == null){
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_fi_name);
            holder.message = (TextView) convertView.findViewById(R.id.tv_fi_content);
            holder.time = (TextView) convertView.findViewById(R.id.tv_fi_time);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_fi_avatar);
            holder.tv_red_unread=(TextView) convertView.findViewById(R.id.tv_red_unread);
            convertView.setTag(holder);
        }
        // The unread badge is reset on every bind because rows are recycled; only the nickname
        // branch can show it.
        holder.tv_red_unread.setVisibility(View.INVISIBLE);
        EMConversation conversation = getItem(position);
        String username = conversation.getUserName();
        // The avatar is reset before the nickname lookup so a recycled row's previous picture is
        // replaced.
        MyApplication.mImageLoader.displayImage("", holder.avatar, MyApplication.mMemmoryOptions);
        
        holder.name.setText(username);
        String realName="";
      boolean isHave = HXUtils.getInstance().hasNickName(username);
      UserInfo userInfo = new UserInfo();
      // The username, minus the fixed prefix, must parse as an integer. Integer.valueOf throws
      // NumberFormatException otherwise, and this line is outside any try.
      userInfo.setUserId(Integer.valueOf(username.replace("f7930a27b153435", "")));
       if (isHave) {
    	   // Any exception here is only logged; the row keeps the name and avatar already set, and
    	   // later steps are skipped.
    	   try {
        	NickNameOfTalk userInfo2 = HXUtils.getInstance().getEntity(username);
		realName = userInfo2.getRealName();
		holder.name.setText(userInfo2.getRealName());
  			int unreadMsgCount = conversation.getUnreadMsgCount();
			if (unreadMsgCount != 0) {
				holder.tv_red_unread.setVisibility(View.VISIBLE);
				holder.tv_red_unread.setText(unreadMsgCount + "");
			} else {
				holder.tv_red_unread.setVisibility(View.GONE);

			}
			// A null head image throws NullPointerException here, which skips the avatar load and
			// its click handler.
			userInfo2.getHeadImg().equals("null");
			MyApplication.mImageLoader.displayImage(userInfo2.getHeadImg(), holder.avatar,
					MyApplication.mMemmoryOptions);
			holder.avatar.setOnClickListener(new PersonDetaile(username,realName,userInfo2.getHeadImg()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		} else {
			  MyApplication.mImageLoader.displayImage("", holder.avatar,
						 MyApplication.mMemmoryOptions);
			holder.name.setText(username); 
			try {
				holder.avatar.setOnClickListener(new PersonDetaile(username,"",""));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
		}
        // Only conversations with at least one message get a preview and timestamp.
        if(conversation.getMsgCount()!=0){
            EMMessage lastMessage = conversation.getLastMessage();
            holder.message.setText(ExpressionUtils.getExpressionString(mContext, getMessageDigest(lastMessage, getContext())));
            holder.time.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
        }
        // realName is empty when no nickname is stored for this user.
        convertView.setOnClickListener(new ItemClick(position,realName));
        return convertView;
    }
    
    public void visableCheck(boolean visable){
    }
    
    @Override
    public Filter getFilter(){
        // The filter is created once and keeps a reference to conversationList. After a filtered
        // publish, later non-empty prefixes match only the rows then shown.
        if(conversationFilter == null){
            conversationFilter = new ConversationFilter(conversationList);
        }
        return conversationFilter;
    }
    
    public ArrayList<String> getChecks(){
        return mSelects;
    }
    
    
    String getStrng(Context context, int resId){
        return context.getResources().getString(resId);
    }
    
    private static class ViewHolder{
        TextView name;
        TextView message;
        TextView time;
        TextView tv_red_unread;
        ImageView avatar;
    }
    
    /**
     * Keeps mSelects in step with a checkbox. Unchecking removes the first matching id; checking
     * appends, so checking twice adds a duplicate.
     */
    class BoxCheck implements OnCheckedChangeListener{
        String id = null; 
        BoxCheck(String userId){
            id = userId;
        }
        @Override
        public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
            if(!isChecked){
                for(int i=0;i<mSelects.size();i++){
                    if(mSelects.get(i).equals(id)){
                        mSelects.remove(i);
                        return;
                    }
                }
            }else{
                mSelects.add(id);
            }
        }
    }
    class ItemClick implements OnClickListener {
        String realName ;
        int position = 0 ;
        ItemClick(int i,String realName){
            this.position = i;
            this.realName =realName;
        }
        @Override
        public void onClick(View v) {
           // mListener must be non-null; it is taken from the constructor without a check.
           mListener.onItemClick(position,realName);
        }
    }
    
    class PersonDetaile implements OnClickListener {

        private String uid = null;
		PersonDetaile(String uid,String realName,String headImg) {
            this.uid = uid;
        }
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, UserinfoActivity.class);
            UserInfo userInfo = new UserInfo();
            // The uid with the fixed prefix removed must be numeric, or Integer.valueOf throws on
            // click.
            uid =uid.replace("f7930a27b153435", "");
            userInfo.setUserId(Integer.valueOf(uid));
            intent.putExtra("userinfo", userInfo);
            mContext.startActivity(intent);
        }

    }
}
