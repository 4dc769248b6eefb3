package kr.obdanor.application.ad.meetingrecord.lib;

import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

import kr.obdanor.application.ad.meetingrecord.application.ObdanorApplication;

public class Recorder extends MediaRecorder {

	private Recorder() {
	}

	/**
	 * The recorder is stopped before release; a recorder that never started, or that recorded
	 * nothing, refuses the stop and is released all the same. Clearing the singleton makes the
	 * next getInstance build a fresh recorder with a new path.
	 */
	@Override
	public void release() {
		if (instance != null) {
			try {
				super.stop();
			} catch (RuntimeException e) {
				Log.e(ObdanorApplication.LOG_TAG, "stop() failed");
			}
			super.release();
		}
		instance = null;
	}

	private static volatile Recorder instance = null;

	/**
	 * The path is applied only when a new recorder is created. An existing instance is returned
	 * unchanged. If prepare fails, the instance is still returned.
	 */
	public static Recorder getInstance(String mFilePath) {
		if (instance == null) {
			synchronized (Recorder.class) {
				if (instance == null) {
					instance = new Recorder();
					instance.setAudioSource(MediaRecorder.AudioSource.MIC);
					instance.setOutputFormat(OutputFormat.MPEG_4);
					instance.setOutputFile(mFilePath);
					if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.FROYO) {
						instance.setAudioEncoder(AudioEncoder.AAC);
					} else {
						instance.setAudioEncoder(AudioEncoder.AAC);
					}

					try {
						instance.prepare();
					} catch (Exception e) {
						e.printStackTrace();
						Log.e(ObdanorApplication.LOG_TAG, "prepare() failed");
					}
				}
			}
		}
		return instance;
	}
}
