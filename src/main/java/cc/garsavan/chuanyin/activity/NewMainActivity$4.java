package cc.garsavan.chuanyin.activity;

import android.os.Message;

import cc.garsavan.chuanyin.entity.NearbyContent;

/**
 * Moves the playing entry's reply gallery forward one step every 1.5 s. It stops when the last
 * reply is selected or the activity pauses.
 */
class NewMainActivity$4 implements Runnable {
    final NewMainActivity this$0;
    
    NewMainActivity$4(final NewMainActivity this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public void run() {
        if (((NearbyContent)this.this$0.lists.get(this.this$0.play_position)).getReplies() == null || ((NearbyContent)this.this$0.lists.get(this.this$0.play_position)).getReplies().size() <= 0) {
            return;
        }
        // size is read once, so replies added during the loop are not reached.
        final int size = ((NearbyContent)this.this$0.lists.get(this.this$0.play_position)).getReplies().size();
        int selectedBottom = ((NearbyContent)this.this$0.lists.get(this.this$0.play_position)).getSelected_bottom();
        while (!this.this$0.isPause && size - 1 > selectedBottom) {
            try {
                Thread.sleep(1500L);
                selectedBottom++;
                final Message message = this.this$0.handler.obtainMessage();
                message.arg1 = this.this$0.play_position;
                message.arg2 = selectedBottom;
                ((NearbyContent)this.this$0.lists.get(this.this$0.play_position)).setSelected_bottom(selectedBottom);
                // The selection itself happens on the handler's thread.
                message.what = 819;
                this.this$0.handler.sendMessage(message);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
