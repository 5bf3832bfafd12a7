/*
 * Lists dub entries, each row showing a name, a choose button and a hidden playing indicator. The
 * choose button passes the row's Dub to the selection listener, and tapping the name previews that
 * dub's audio from the app assets through playMusic. All rows share one MediaPlayer and one
 * indicator reference, so starting a row first stops and releases whatever was playing and hides
 * the previous indicator. stopVoice releases the shared player for callers outside the list.
 */
package cc.garsavan.chuanyin.adapter;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.entity.Dub;
import cc.garsavan.chuanyin.port.OnDubSelectListener;

import java.util.List;

public class DubDialogAdapter extends BasicAdapter<Dub> {

    /**
     * Single player shared by every row. It becomes null after a toggle-off, a failed load or
     * stopVoice, but stays set after playback completes.
     */
    private MediaPlayer mPlayer;
    OnDubSelectListener mSelectListener;

    public DubDialogAdapter(List<Dub> list, Context context,
                            OnDubSelectListener selectListener) {
        super(list, context);
        this.mSelectListener = selectListener;
    }

    /**
     * Indicator of the row that was last started. It is compared by identity with the tapped row's
     * indicator, together with the playing position, to decide between stopping and switching.
     */
    ImageView audio;

    /**
     * Position of the row last started, or -1 when none. It is set when playback starts and
     * cleared by the completion listener.
     */
    private int mPlayingIndex = -1;

    /**
     * Takes one of two branches. If the tapped row is the one playing, it stops the sound and
     * returns. Otherwise it tears down the previous player and indicator, then starts this row.
     * Example: row 0 is playing and row 2 is tapped. Row 0's player is released and its indicator
     * hidden, then row 2's indicator shows, mPlayingIndex becomes 2 and a new player starts.
     */
    final void playMusic(int i, final ImageView iv_audio) {
        AssetManager am = context.getAssets();
        String path = null;
        // Tapping the item that is currently playing stops it
        if (audio != null && audio == iv_audio && mPlayingIndex == i && mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            audio.setVisibility(View.GONE);
            mPlayer = null;
        } else {
            // Release the old player before creating a new one, so only one sound plays at a time.
            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
            }
            // The previous row's indicator may still be visible, and it has to be hidden before
            // audio is reassigned.
            if (audio != null) {
                audio.setVisibility(View.GONE);
            }
            audio = iv_audio;
            mPlayingIndex = i;
            audio.setVisibility(View.VISIBLE);
            // The indicator's background must be an AnimationDrawable, or this cast throws before
            // any playback is set up.
            AnimationDrawable ad = (AnimationDrawable) audio.getBackground();
            ad.start();
            mPlayer = new MediaPlayer();
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (audio != null) {
                        audio.setVisibility(View.GONE);
                    }
                    // The finished player stays in mPlayer until the next tap or stopVoice; forgetting
                    // the position makes the next tap on this row play it again instead of stopping.
                    if (mPlayer == mp) {
                        mPlayingIndex = -1;
                    }
                }
            });
            try {
                path = list.get(i).getDubPath();
                // AssetManager.openFd only works for assets stored uncompressed. A compressed
                // asset throws here and ends in the catch below.
                AssetFileDescriptor afd = am.openFd(path);
                mPlayer.setDataSource(afd.getFileDescriptor(),
                        afd.getStartOffset(), afd.getLength());
                // setDataSource lets the caller close the descriptor once the call returns.
                afd.close();
                // prepare is synchronous, so start can follow immediately.
                mPlayer.prepare();
                mPlayer.setVolume(1, 1);
                mPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
                mPlayer.release();
                mPlayer = null;
                ad.stop();
                audio.setVisibility(View.GONE);
            }
        }
    }

    class ViewHolder {
        private TextView tv_dubitem_name;
        private ImageView btn_dubitem_choose;
        ImageView iv_dubitem_voice;

    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_dub_dialog, null);
            holder.tv_dubitem_name = (TextView) view
                    .findViewById(R.id.tv_dubitem_name);
            holder.btn_dubitem_choose = (ImageView) view
                    .findViewById(R.id.btn_dubitem_choose);
            holder.iv_dubitem_voice = (ImageView) view
                    .findViewById(R.id.iv_dubitem_voice);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }


        // Rows are recycled, so a reused row could still show the indicator from an earlier item.
        // It is hidden on every bind.
        holder.iv_dubitem_voice.setVisibility(View.GONE);
        holder.tv_dubitem_name.setText(list.get(i).getDubName());
        holder.btn_dubitem_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectListener != null) {
                    mSelectListener.onDubSelected(list.get(i));
                }
            }
        });
        holder.tv_dubitem_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playMusic(i, holder.iv_dubitem_voice);
            }
        });
        return view;
    }

    /**
     * Releases the player but leaves audio and mPlayingIndex unchanged. A later tap on the same
     * row then finds mPlayer null and plays that row again instead of stopping it.
     */
    public void stopVoice() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }
}
