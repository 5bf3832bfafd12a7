package cc.garsavan.chuanyin;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The device's recorder (named in robolectric.properties; Robolectric's writes nothing): stopping leaves a short
 * recording in the output file, AMR or MPEG-4, and a video's frame for the metadata retriever (thumbnails).
 */
@Implements(MediaRecorder.class)
public class ShadowRecorder extends ShadowMediaRecorder {
    @Implementation
    @Override
    protected void stop() {
        super.stop();
        boolean video = getOutputFormat() == MediaRecorder.OutputFormat.MPEG_4;
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            // an MPEG-4 file type box, or the AMR header and one frame without speech
            out.write(video ? new byte[] {0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0}
                    : new byte[] {'#', '!', 'A', 'M', 'R', '\n', 0x7C});
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        if (video) {
            ShadowMediaMetadataRetriever.addMetadata(getOutputPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "240");
            ShadowMediaMetadataRetriever.addMetadata(getOutputPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
            ShadowMediaMetadataRetriever.addMetadata(getOutputPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
            ShadowMediaMetadataRetriever.addFrame(getOutputPath(), 500000, Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888));
        }
    }
}
