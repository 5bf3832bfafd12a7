package cc.garsavan.chuanyin.activity;

import android.media.MediaPlayer;

class NewMainActivity$8 implements Runnable {
    final NewMainActivity this$0;
    
    NewMainActivity$8(final NewMainActivity this$0) {
        this.this$0 = this$0;
    }
    
    /**
     * Creates a new MediaPlayer for yinpinStr on every run. prepare() blocks this thread until the
     * source is ready, and failures are only logged.
     */
    @Override
    public void run() {
        try {
            (this.this$0.mPlayer = new MediaPlayer()).setDataSource(this.this$0.yinpinStr);
            // 3 is AudioManager.STREAM_MUSIC.
            this.this$0.mPlayer.setAudioStreamType(3);
            this.this$0.mPlayer.setOnCompletionListener(this.this$0);
            this.this$0.mPlayer.prepare();
            this.this$0.mPlayer.start();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
