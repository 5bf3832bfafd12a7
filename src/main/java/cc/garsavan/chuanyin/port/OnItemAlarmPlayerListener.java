/*
 * Callback that passes a Remind, the ImageView shown with it and an isPlay flag to startPlayer.
 */
package cc.garsavan.chuanyin.port;

import android.widget.ImageView;

import cc.garsavan.chuanyin.entity.Remind;

public interface OnItemAlarmPlayerListener {
    public void startPlayer(Remind remind, ImageView imageView, boolean isPlay);
}
