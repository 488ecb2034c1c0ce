/*
 * Captures raw PCM from the microphone with AudioRecord and hands each chunk to native code.
 * startRecording runs the whole capture loop on the calling thread. It validates the format, opens
 * and starts the recorder, and checks one trial read. It then reads and forwards chunks until
 * stopRecording, called from another thread, clears the volatile flag, or until a read error
 * occurs. Afterwards it stops and releases the recorder and, on a clean run, tells native code
 * that recording ended.
 */
package com.yixia.videoedit.capture;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class YXAndroidAudioRecorder {
	private static final String TAG = "AudioRecorder";
	private final int AUDIO_FRAME_SAMPLES_COUNT = 1024;
	private int m_nSampleRate;
	private int m_nChannelCount;
	private int m_nAudioFormat;
	private int m_nBufferSize; // in bytes
	/**
	 * Written by stopRecording on another thread and polled by the capture loop, hence volatile.
	 */
	private volatile boolean m_bIsRecording;
	private AudioRecord m_audioRecorder;

	public YXAndroidAudioRecorder() {
		m_nSampleRate = 0;
		m_nChannelCount = 0;
		m_nAudioFormat = 0;
		m_nBufferSize = 0;
		m_bIsRecording = false;
		m_audioRecorder = null;
	}

	/**
	 * Blocks until capture ends. Returns false for unsupported channel counts or sample sizes, a
	 * failed start or trial read, or a read error inside the loop.
	 */
	public boolean startRecording(int sample_rate, int channel_count,
			int bytes_per_sample) {
		boolean success = false;
		Log.e(TAG, "wangfei java startRecording begin samplerate:"
				+ sample_rate + "nchannelcount:" + channel_count
				+ "bytespersample:" + bytes_per_sample);
		if (channel_count <= 0 || channel_count > 2) {
			Log.e(TAG, "invalid channel count. 1(mono) or 2(stereo) supported only");
			return success;
		}

		if (bytes_per_sample != 2 && bytes_per_sample != 4) {
			Log.e(TAG, "invalid bytes per sample, 2(16 bit) or 4(float) supported only");
			return success;
		}

		if (channel_count == 1) {
			m_nChannelCount = AudioFormat.CHANNEL_IN_MONO;
		} else if (channel_count == 2) {
			m_nChannelCount = AudioFormat.CHANNEL_IN_STEREO;
		}

		m_nSampleRate = sample_rate;
		if (bytes_per_sample == 2) {
			m_nAudioFormat = AudioFormat.ENCODING_PCM_16BIT;
		} else if (bytes_per_sample == 4) {
			m_nAudioFormat = AudioFormat.ENCODING_PCM_FLOAT;
		}

		int minBufferSize = AudioRecord.getMinBufferSize(m_nSampleRate,
				m_nChannelCount, m_nAudioFormat);

		// Chunk size in bytes: for stereo 16-bit, 1024 * 2 * 2 = 4096. The AudioRecord itself is
		// created with the platform minimum buffer size instead.
		m_nBufferSize = AUDIO_FRAME_SAMPLES_COUNT * channel_count
				* bytes_per_sample;
		byte[] buffer = new byte[m_nBufferSize];

		Log.e(TAG, "wangfei java startRecording : m_nBuufferSize: "
				+ m_nBufferSize + "minbuffersize: "+minBufferSize);

		m_audioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, m_nSampleRate,
		m_nChannelCount, m_nAudioFormat, minBufferSize);

		try {
			m_audioRecorder.startRecording();
			// The first chunk only confirms that reads work and is dropped, not forwarded.
			int firstRead = readChunk(buffer);
			if (firstRead == AudioRecord.ERROR_INVALID_OPERATION ||
					firstRead == AudioRecord.ERROR_BAD_VALUE) {
				throw new Exception();
			}
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "wangfei m_audioRecorder.startRecording() failed");
			success = false;
		}
		if (success)
			m_bIsRecording = true;

		while (m_bIsRecording) {
			int nRead = readChunk(buffer);
			if (nRead > 0) {
				audioBufferReady(buffer, nRead);
			} else if (nRead == AudioRecord.ERROR_INVALID_OPERATION) {
				Log.e(TAG, "wangfei1 recorder isn't properly initialized");
				success = false;
				break;
			} else if (nRead == AudioRecord.ERROR_BAD_VALUE) {
				Log.e(TAG, "wangfei1 the parameters don't resolve to valid data and indexes");
				success = false;
				break;
			} else {
				// Zero or other negative results wait 5 ms and retry instead of ending the loop.
				if (nRead == AudioRecord.ERROR) {
					Log.e(TAG, "wangfei1 other error");
				}
				try {
					Thread.sleep(5);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// release() sits in finally so it runs even if stop() throws. success is still true here
		// only if the loop ended through stopRecording.
		if (m_audioRecorder != null) {
			m_bIsRecording = false;
			try {
				m_audioRecorder.stop();
			} catch (Exception e) {
				Log.e(TAG, "wangfei recorder stop failed");
				e.printStackTrace();
			} finally {
				m_audioRecorder.release();
			}
			m_audioRecorder = null;
		}

		if (success)
			notifyAudioStoppedRecording();

		return success;
	}

	/**
	 * Only clears the flag. The loop notices once its current read returns, and cleanup runs on
	 * the thread inside startRecording.
	 */
	public void stopRecording() {
		m_bIsRecording = false;
	}

	public boolean isRecording() {
		return m_bIsRecording;
	}

	/**
	 * Returns bytes read or a negative AudioRecord error code. For float format it reads
	 * m_nBufferSize / 4 floats (8192 / 4 = 2048 for stereo) with a blocking read. It packs them
	 * into buffer in native byte order and converts the count back to bytes.
	 */
	private int readChunk(byte[] buffer) {
		if (m_nAudioFormat != AudioFormat.ENCODING_PCM_FLOAT) {
			return m_audioRecorder.read(buffer, 0, m_nBufferSize);
		}
		float[] samples = new float[m_nBufferSize / 4];
		int samplesRead = m_audioRecorder.read(samples, 0, samples.length, AudioRecord.READ_BLOCKING);
		if (samplesRead > 0) {
			ByteBuffer.wrap(buffer).order(ByteOrder.nativeOrder()).asFloatBuffer().put(samples, 0, samplesRead);
			return samplesRead * 4;
		}
		return samplesRead;
	}

	// native method
	private native void audioBufferReady(byte[] buffer, int numBytesRead);
	private native void notifyAudioStoppedRecording();
}
