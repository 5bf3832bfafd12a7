package cc.garsavan.chuanyin.port;

import android.widget.ImageView;

import cc.garsavan.chuanyin.entity.NearbyContent;
import cc.garsavan.chuanyin.entity.UserInfo;

/**
 * 附近列表内容展示区点击事件监听；
 */
public interface OnViewClickListener {
    enum Action {
        AVATAR, AUDIO, REPLY, DETAIL, CHAT
    };

    /**
     * 监听各个视图的点击事件；
     * 
     * @param cls
     *            {@link Android.app.Activity}
     * @param userInfo
     *            {@link UserInfo}
     * @param viewsplay
     *            {@link ImageView}空间，在语音播放时使用；
     * @param filename
     *            {@link String}
     * @param obj
     *            {@link NearbyContent}
     * @param action
     *            {@link OnViewClickListener.Action}
     */
    public void onViewClick(Class<?> cls, UserInfo userInfo,
            ImageView viewsplay, String filename, NearbyContent obj,
            Action action);
}
