package cc.garsavan.chuanyin.activity;

import com.yixia.camera.util.DeviceUtils;

class NewMainActivity$VideoObject$1 implements Runnable {
    final NewMainActivity.VideoObject this$1;

    NewMainActivity$VideoObject$1(final NewMainActivity.VideoObject this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void run() {
        // The video may have been stopped within the delay.
        if (this.this$1.this$0.mVideoView == null) {
            return;
        }
        // setBackground exists only from API 16. Older devices must use setBackgroundDrawable, and
        // both calls clear the video view background.
        if (DeviceUtils.hasJellyBean()) {
            this.this$1.this$0.mVideoView.setBackground(null);
        }
        else {
            this.this$1.this$0.mVideoView.setBackgroundDrawable(null);
        }
    }
}
