/*
 * Records microphone audio to an AAC file in an MPEG-4 container through one MediaRecorder,
 * guarded by a recording flag. start configures and starts the recorder only when nothing is
 * recording. stop tears the recorder down, so each start after a stop builds a fresh one.
 */
package com.yixia.videoedit.audio;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;

public class YXAndroidVoiceRecorder {
	private static final String TAG = "YXAndroidVoiceRecorder";
	private MediaRecorder m_audioRecorder = null;
	private String m_audioFilePath = "";
	private boolean m_isRecording = false;

	/**
	 * Returns true when a recording is already running, and then ignores the new path. Returns
	 * false if prepare or start throws; the flag stays false and the recorder is kept, to be reset
	 * by the next call.
	 */
	public boolean start(String audioFilePath) {
		if (!m_isRecording) {
			m_audioFilePath = audioFilePath;
			if (m_audioRecorder == null) {
				m_audioRecorder = new MediaRecorder();
			} else {
				m_audioRecorder.reset();
			}
			// MediaRecorder requires the source, output format and encoder to be set in this
			// order, and all settings including the output file to be set before prepare().
			m_audioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			m_audioRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			m_audioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

			m_audioRecorder.setAudioEncodingBitRate(16);
			m_audioRecorder.setAudioChannels(2);
			m_audioRecorder.setAudioEncodingBitRate(128000);
			m_audioRecorder.setAudioSamplingRate(44100);

			m_audioRecorder.setOutputFile(m_audioFilePath);
			try {
				m_audioRecorder.prepare();
			} catch (IOException e) {
				Log.e(TAG, "MediaRecorder prepare failed");
				e.printStackTrace();
				return false;
			}
			try {
				m_audioRecorder.start();
			} catch (IllegalStateException e) {
				Log.e(TAG, "MediaRecorder start failed");
				e.printStackTrace();
				return false;
			}
			m_isRecording = true;
		}
		return true;
	}

	/**
	 * Does nothing unless a start succeeded.
	 */
	public void stop() {
		if (m_isRecording) {
			try {
				// Exceptions from stop(), which MediaRecorder throws for example when no data was
				// captured, are logged and swallowed so reset and release still run.
				m_audioRecorder.setOnErrorListener(null);
				m_audioRecorder.setOnInfoListener(null);
				m_audioRecorder.setPreviewDisplay(null);
				m_audioRecorder.stop();
			} catch (IllegalStateException e) {
				Log.e(TAG, "MediaRecorder stop failed()");
				e.printStackTrace();
			} catch (RuntimeException e) {
				Log.e("Exception", "RuntimeException：" + Log.getStackTraceString(e));
			} catch (Exception e) {
				Log.e("Exception", "Exception：" + Log.getStackTraceString(e));
			}
			m_audioRecorder.reset();
			m_audioRecorder.release();
			// a released recorder can't be reused, so the next start() creates a new one
			m_audioRecorder = null;
			m_isRecording = false;
		}
	}
}
