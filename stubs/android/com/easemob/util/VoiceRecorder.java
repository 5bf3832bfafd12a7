/* Replacement of Easemob's voice recorder: records AMR into PathUtil's voice folder and posts the volume (0..13) to the handler. */
package com.easemob.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;
import java.io.IOException;

public class VoiceRecorder {
	private final Handler handler;
	private MediaRecorder recorder;
	private File file;
	private long startTime;
	private volatile boolean recording;

	public VoiceRecorder(Handler handler) {
		this.handler = handler;
	}

	/** Starts recording a file named after the peer; the first argument is not used. */
	public String startRecording(String unused, String toChatUsername, Context context) throws IOException {
		startTime = System.currentTimeMillis();
		file = new File(PathUtil.getInstance().getVoicePath(), getVoiceFileName(toChatUsername));
		final MediaRecorder r = recorder = new MediaRecorder();
		r.setAudioSource(MediaRecorder.AudioSource.MIC);
		r.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		r.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		r.setOutputFile(file.getPath());
		r.prepare();
		r.start();
		recording = true;
		new Thread() {
			@Override
			public void run() {
				try {
					while (recording) {
						handler.sendEmptyMessage(r.getMaxAmplitude() * 13 / 0x7FFF);
						Thread.sleep(100);
					}
				} catch (Exception e) {
					// the recorder was released meanwhile
				}
			}
		}.start();
		return file.getPath();
	}

	public boolean isRecording() {
		return recording;
	}

	public void discardRecording() {
		stop();
		if (file != null) {
			file.delete();
		}
	}

	/** Seconds recorded; 0 (file dropped) when under a second, -1011 when the recorder wrote nothing. */
	public int stopRecoding() {
		stop();
		if (file.length() == 0) {
			return -1011;
		}
		int seconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
		if (seconds == 0) {
			file.delete();
		}
		return seconds;
	}

	private void stop() {
		recording = false;
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				// nothing was recorded
			}
			recorder.release();
			recorder = null;
		}
	}

	public String getVoiceFilePath() {
		return file.getPath();
	}

	public String getVoiceFileName(String uid) {
		return uid + startTime + ".amr";
	}
}
