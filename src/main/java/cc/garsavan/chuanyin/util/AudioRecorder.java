package cc.garsavan.chuanyin.util;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * 录音：把麦克风录成 AMR 文件 yinxin/voice/<name>.amr，即 RecordButton 报告的路径。
 */
public class AudioRecorder {
	private final String path;
	private MediaRecorder recorder;

	public AudioRecorder(String name) {
		path = Utils.getAppVoiceFile().getAbsolutePath() + File.separator + (name.contains(".") ? name : name + ".amr");
	}

	public synchronized void start() throws IOException {
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
		MediaRecorder r = new MediaRecorder();
		try {
			r.setAudioSource(MediaRecorder.AudioSource.MIC);
			r.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			r.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			r.setOutputFile(path);
			r.prepare();
			r.start();
		} catch (IOException | RuntimeException e) {
			r.release();
			throw e;
		}
		recorder = r;
	}

	public synchronized void stop() {
		if (recorder != null) {
			try {
				recorder.stop();
			} finally {
				recorder.release();
				recorder = null;
			}
		}
	}

	/** 当前音量，0..32767；未在录音时为0 */
	public synchronized double getAmplitude() {
		return recorder == null ? 0 : recorder.getMaxAmplitude();
	}
}
