/*
 * Handles messages on the activity's thread. One code stops voice playback and one selects a reply
 * in a gallery. Two codes walk the activity's nearby-content or face list and point each entry's
 * voice address (and, for faces, its video address) at a local file. A file counts as present when
 * it exists with nonzero length; otherwise a DownloadManager fetches it over HTTP into that file,
 * handing the activity's NearbyContentDownLoader the file, the list index and a kind tag. Every
 * case reads the activity's fields as they are when the message is handled.
 */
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
 * Handler's no-argument constructor binds to the Looper of the constructing thread, so
 * handleMessage runs on that thread.
 */
class NewMainHandler extends Handler {
    /**
     * Owning activity whose lists, galleries and loading indicator every case works on.
     */
    final NewMainActivity activity;
    
    NewMainHandler(final NewMainActivity activity) {
        super();
        this.activity = activity;
    }
    
    public void handleMessage(final Message message) {
        switch (message.what) {
            default: {
                break;
            }
            // Asks the activity to stop everything tagged "voice".
            case 546: {
                this.activity.stopAll("voice");
                break;
            }
            // Sent by the reply auto-scroll runnable. arg1 is the gallery position and arg2 the
            // reply index to select. The index is applied only when it is below the count of that
            // gallery.
            case 819: {
                if (this.activity.galleries.get(message.arg1) != null && ((CustomGallery)this.activity.galleries.get(message.arg1)).getCount() > message.arg2) {
                    ((CustomGallery)this.activity.galleries.get(message.arg1)).setSelection(message.arg2);
                    return;
                }
                break;
            }
            case 4473924: {
                // The loading indicator is dismissed before any file check; a null or empty list
                // ends the case here.
                this.activity.dimissLoading();
                if (this.activity.lists == null || this.activity.lists.size() <= 0) {
                    return;
                }
                for (int i = 0; i < this.activity.lists.size(); ++i) {
                    final String voiceAddr = ((NearbyContent)this.activity.lists.get(i)).getVoiceAddr();
                    if (voiceAddr == null || voiceAddr.length() == 0) {
                        continue;
                    }
                    // Keeps the text after the last slash as the local name, e.g. "dir/clip.amr"
                    // gives "clip.amr"; with no slash lastIndexOf is -1, so 1 + -1 = 0 and the
                    // whole address is used.
                    final String fileName = voiceAddr.substring(1 + voiceAddr.lastIndexOf("/"), voiceAddr.length());
                    final File file = new File(Utils.getAppVoiceFile(), fileName);
                    // A zero-length file is treated as missing and downloaded again into the same
                    // path.
                    if (file.exists() && file.length() != 0L) {
                        ((NearbyContent)this.activity.lists.get(i)).setVoiceAddr(file.getAbsolutePath());
                        // Reached only when the last entry is already cached; a last entry that
                        // needs downloading does not make this call.
                        if (i == -1 + this.activity.lists.size()) {
                            this.activity.dimissLoading();
                        }
                    }
                    else {
                        try {
                            // The download uses the still-remote address, and the callback gets
                            // the target file, index i and the tag "post". A thrown exception is
                            // printed and the loop goes on with the next entry.
                            new DownloadManager(new HttpDownloader(((NearbyContent)this.activity.lists.get(i)).getVoiceAddr(), file), this.activity.new NearbyContentDownLoader(file, i, "post")).download();
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            }
            // Same cache-or-download pass over faces, except each entry may carry both a voice and
            // a video address, stored in separate app folders.
            case 5592405: {
                if (this.activity.faces != null && this.activity.faces.size() > 0) {
                    for (int j = 0; j < this.activity.faces.size(); ++j) {
                        final String voiceAddr = ((FaceInfo)this.activity.faces.get(j)).getVoiceAddr();
                        if (voiceAddr != null && voiceAddr.length() > 0) {
                            final String fileName = voiceAddr.substring(1 + voiceAddr.lastIndexOf('/'), voiceAddr.length());
                            final File file = new File(Utils.getAppVoiceFile(), fileName);
                            if (file.exists() && file.length() != 0L) {
                                ((FaceInfo)this.activity.faces.get(j)).setVoiceAddr(file.getAbsolutePath());
                                if (j == -1 + this.activity.faces.size()) {
                                    this.activity.dimissLoading();
                                }
                                // a cached voice file skips the video check for this entry
                                continue;
                            }
                            else {
                                try {
                                    // Tagged "voice" with index j; after starting this download
                                    // the loop still falls through to the video check below.
                                    new DownloadManager(new HttpDownloader(((FaceInfo)this.activity.faces.get(j)).getVoiceAddr(), file), this.activity.new NearbyContentDownLoader(file, j, "voice")).download();
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        final String videoAddr = ((FaceInfo)this.activity.faces.get(j)).getVideoAddr();
                        if (videoAddr != null && videoAddr.length() > 0) {
                            final String fileName = videoAddr.substring(1 + videoAddr.lastIndexOf("/"), videoAddr.length());
                            // Video files go under the app's video folder rather than the voice
                            // folder.
                            final File file = new File(Utils.getAppVideoFile(), fileName);
                            if (file.exists() && file.length() != 0L) {
                                ((FaceInfo)this.activity.faces.get(j)).setVideoAddr(file.getAbsolutePath());
                                // As with voice, loading is dismissed here only when the last
                                // face's video is already cached; a null or empty face list
                                // dismisses nothing in this case.
                                if (j == -1 + this.activity.faces.size()) {
                                    this.activity.dimissLoading();
                                }
                            }
                            else {
                                try {
                                    // Tagged "video" with index j, so the callback can tell this
                                    // download from the voice one for the same entry.
                                    new DownloadManager(new HttpDownloader(((FaceInfo)this.activity.faces.get(j)).getVideoAddr(), file), this.activity.new NearbyContentDownLoader(file, j, "video")).download();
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
