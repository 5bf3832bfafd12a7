package cc.garsavan.chuanyin.activity;

import android.os.Message;

import cc.garsavan.chuanyin.entity.NearbyContent;

/**
 * Moves the playing entry's reply gallery forward one step every 1.5 s. It stops when the last
 * reply is selected or the activity pauses.
 */
class NewMainReplyScrollTask implements Runnable {
    final NewMainActivity activity;
    
    NewMainReplyScrollTask(final NewMainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        if (((NearbyContent)this.activity.lists.get(this.activity.play_position)).getReplies() == null || ((NearbyContent)this.activity.lists.get(this.activity.play_position)).getReplies().size() <= 0) {
            return;
        }
        // size is read once, so replies added during the loop are not reached.
        final int size = ((NearbyContent)this.activity.lists.get(this.activity.play_position)).getReplies().size();
        int selectedBottom = ((NearbyContent)this.activity.lists.get(this.activity.play_position)).getSelected_bottom();
        while (!this.activity.isPause && size - 1 > selectedBottom) {
            try {
                Thread.sleep(1500L);
                selectedBottom++;
                final Message message = this.activity.handler.obtainMessage();
                message.arg1 = this.activity.play_position;
                message.arg2 = selectedBottom;
                ((NearbyContent)this.activity.lists.get(this.activity.play_position)).setSelected_bottom(selectedBottom);
                // The selection itself happens on the handler's thread.
                message.what = 819;
                this.activity.handler.sendMessage(message);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
