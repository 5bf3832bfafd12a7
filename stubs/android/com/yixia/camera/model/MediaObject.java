/* Replacement for Yixia's MediaObject: a recording's file and parts, which the app saves and restores with Gson. */
package com.yixia.camera.model;

import java.util.ArrayList;
import java.util.List;

public class MediaObject {
	private String objectFilePath;
	private List<MediaPart> mediaParts = new ArrayList<MediaPart>();

	public String getObjectFilePath() {
		return objectFilePath;
	}

	/** The last part, the one being recorded; null when there is none. */
	public MediaPart getCurrentPart() {
		return mediaParts == null || mediaParts.isEmpty() ? null : mediaParts.get(mediaParts.size() - 1);
	}

	public List<MediaPart> getMedaParts() {
		return mediaParts;
	}

	public static class MediaPart {
		public int duration, startTime, endTime;
	}
}
