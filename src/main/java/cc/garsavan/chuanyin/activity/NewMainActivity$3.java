package cc.garsavan.chuanyin.activity;

import android.os.Handler;
import android.os.Message;

import cc.garsavan.chuanyin.download.DownloadManager;
import cc.garsavan.chuanyin.download.HttpDownloader;
import cc.garsavan.chuanyin.entity.FaceInfo;
import cc.garsavan.chuanyin.entity.NearbyContent;
import cc.garsavan.chuanyin.util.Utils;
import cc.garsavan.chuanyin.view.CustomGallery;

import java.io.File;

/**
 * Handler of the activity. The no-argument constructor binds it to the Looper of the thread that
 * creates it, and every case below runs there.
 */
class NewMainActivity$3 extends Handler {
    final NewMainActivity this$0;
    
    NewMainActivity$3(final NewMainActivity this$0) {
        super();
        this.this$0 = this$0;
    }
    
    public void handleMessage(final Message message) {
        switch (message.what) {
            default: {
                break;
            }
            case 546: {
                this.this$0.stopAll("voice");
                break;
            }
            // Sent by the reply auto-scroll runnable. arg1 is the gallery position and arg2 the
            // reply index to select. The index is applied only when it is below the count of that
            // gallery.
            case 819: {
                if (this.this$0.galleries.get(message.arg1) != null && ((CustomGallery)this.this$0.galleries.get(message.arg1)).getCount() > message.arg2) {
                    ((CustomGallery)this.this$0.galleries.get(message.arg1)).setSelection(message.arg2);
                    return;
                }
                break;
            }
            // Maps each entry's voice URL to a cached file named after the text following the last
            // '/'. For example, ".../x/clip.amr" becomes "clip.amr" in the app voice directory.
            case 4473924: {
                this.this$0.dimissLoading();
                if (this.this$0.lists == null || this.this$0.lists.size() <= 0) {
                    return;
                }
                for (int i = 0; i < this.this$0.lists.size(); ++i) {
                    final String voiceAddr = ((NearbyContent)this.this$0.lists.get(i)).getVoiceAddr();
                    if (voiceAddr == null || voiceAddr.length() == 0) {
                        continue;
                    }
                    final String fileName = voiceAddr.substring(1 + voiceAddr.lastIndexOf("/"), voiceAddr.length());
                    final File file = new File(Utils.getAppVoiceFile(), fileName);
                    // A cached file that exists and is not empty replaces the remote address with
                    // its absolute path. Any other case starts a download tagged "post".
                    if (file.exists() && file.length() != 0L) {
                        ((NearbyContent)this.this$0.lists.get(i)).setVoiceAddr(file.getAbsolutePath());
                        // Loading is dismissed a second time only when the last entry was already
                        // cached.
                        if (i == -1 + this.this$0.lists.size()) {
                            this.this$0.dimissLoading();
                        }
                    }
                    else {
                        try {
                            // A download that throws is only logged, and the loop goes on with the
                            // next entry.
                            new DownloadManager(new HttpDownloader(((NearbyContent)this.this$0.lists.get(i)).getVoiceAddr(), file), this.this$0.new NearbyContentDownLoader(file, i, "post")).download();
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            }
            // Same resolution for faces, first voice and then video. A null or empty address skips
            // that media for the entry.
            case 5592405: {
                if (this.this$0.faces != null && this.this$0.faces.size() > 0) {
                    for (int j = 0; j < this.this$0.faces.size(); ++j) {
                        final String voiceAddr = ((FaceInfo)this.this$0.faces.get(j)).getVoiceAddr();
                        if (voiceAddr != null && voiceAddr.length() > 0) {
                            final String fileName = voiceAddr.substring(1 + voiceAddr.lastIndexOf('/'), voiceAddr.length());
                            final File file = new File(Utils.getAppVoiceFile(), fileName);
                            if (file.exists() && file.length() != 0L) {
                                ((FaceInfo)this.this$0.faces.get(j)).setVoiceAddr(file.getAbsolutePath());
                                if (j == -1 + this.this$0.faces.size()) {
                                    this.this$0.dimissLoading();
                                }
                                // a cached voice file skips the video check for this entry
                                continue;
                            }
                            else {
                                try {
                                    new DownloadManager(new HttpDownloader(((FaceInfo)this.this$0.faces.get(j)).getVoiceAddr(), file), this.this$0.new NearbyContentDownLoader(file, j, "voice")).download();
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Reached only when the voice address was empty, or when its file was
                        // missing or empty and a download was started.
                        final String videoAddr = ((FaceInfo)this.this$0.faces.get(j)).getVideoAddr();
                        if (videoAddr != null && videoAddr.length() > 0) {
                            final String fileName = videoAddr.substring(1 + videoAddr.lastIndexOf("/"), videoAddr.length());
                            final File file = new File(Utils.getAppVideoFile(), fileName);
                            if (file.exists() && file.length() != 0L) {
                                ((FaceInfo)this.this$0.faces.get(j)).setVideoAddr(file.getAbsolutePath());
                                if (j == -1 + this.this$0.faces.size()) {
                                    this.this$0.dimissLoading();
                                }
                            }
                            else {
                                try {
                                    new DownloadManager(new HttpDownloader(((FaceInfo)this.this$0.faces.get(j)).getVideoAddr(), file), this.this$0.new NearbyContentDownLoader(file, j, "video")).download();
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    return;
                }
                break;
            }
        }
    }
}
