/*
 * Records the microphone to an AMR-NB file and reports its loudness. setVoicePath must be called
 * before start, because start writes to mVoicePath. mRecorder is non-null only from a successful
 * start until the next stop. Outside a recording, stop does nothing and getAmplitude returns 0.
 */
package com.elvivio.yueyue.utils;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * 录音（AMR-NB，文件名加".amr"）
 */
public class AudioRecorderUtils {
	private MediaRecorder mRecorder;
	private String mVoicePath;

	/**
	 * The file is dir + name + ".amr"; dir ends with "/".
	 */
	public void setVoicePath(String dir, String name) {
		mVoicePath = dir + name + ".amr";
	}

	public String getVoicePath() {
		return mVoicePath;
	}

	public void start() throws IOException {
		mRecorder = new MediaRecorder();
		// MediaRecorder requires this order: source, format, encoder, output file, prepare, start.
		try {
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(mVoicePath);
			mRecorder.prepare();
			mRecorder.start();
		} catch (IOException | RuntimeException e) {
			// Clearing the field on failure makes a later stop return at once instead of stopping
			// a recorder that never started.
			mRecorder.release();
			mRecorder = null;
			throw e;
		}
	}

	/**
	 * Does nothing when not recording.
	 */
	public void stop() throws IOException {
		if (mRecorder == null) {
			return;
		}
		try {
			// MediaRecorder.stop throws RuntimeException when nothing was recorded, as when stop
			// follows start at once. That is rethrown here as IOException.
			mRecorder.stop();
		} catch (RuntimeException e) {
			throw new IOException("stop failed: " + e.getMessage());
		} finally {
			// The finally block frees the recorder even when stop fails.
			mRecorder.release();
			mRecorder = null;
		}
	}

	/**
	 * The peak amplitude since the last call, 0 when not recording.
	 */
	public double getAmplitude() {
		return mRecorder == null ? 0 : mRecorder.getMaxAmplitude();
	}
}
