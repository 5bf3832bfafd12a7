package cc.garsavan.chuanyin.activity;

import android.media.MediaPlayer;

class NewMainActivity$8 implements Runnable {
    final NewMainActivity this$0;
    
    NewMainActivity$8(final NewMainActivity this$0) {
        this.this$0 = this$0;
    }
    
    /**
     * Creates a new MediaPlayer for yinpinStr on every run. prepare() blocks this thread until the
     * source is ready; on a failure the post voice is stopped on the UI thread.
     */
    @Override
    public void run() {
        final NewMainActivity activity = this.this$0;
        final MediaPlayer player = new MediaPlayer();
        try {
            (this.this$0.mPlayer = player).setDataSource(this.this$0.yinpinStr);
            // 3 is AudioManager.STREAM_MUSIC.
            this.this$0.mPlayer.setAudioStreamType(3);
            this.this$0.mPlayer.setOnCompletionListener(this.this$0);
            this.this$0.mPlayer.prepare();
            this.this$0.mPlayer.start();
        }
        catch (Exception e) {
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity.mPlayer == player) {
                        activity.stopAll("posts");
                    }
                }
            });
        }
    }
}
