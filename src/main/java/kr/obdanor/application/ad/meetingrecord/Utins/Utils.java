/*
 * Static helpers that resolve a drawable id by name (0 when absent), format millisecond durations,
 * and build timestamped recording file names.
 */
package kr.obdanor.application.ad.meetingrecord.Utins;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

	public static int getResIDFromName(Context mContext, String name) {
		return mContext.getResources().getIdentifier(name, "drawable",
				mContext.getPackageName());

	}

	/**
	 * Non-negative input is rounded to whole seconds: 61500 becomes 62000 and prints 00:01:02.
	 * Negative input is only sign-flipped, so -61500 prints -00:01:01.
	 */
	public static String secToHHMMSS(float time) {
		String h = "";
		if (time < 0.0) {
			time = -time;
			h = "-";
		} else {
			time = Math.round(time / 1000.0f) * 1000L;
		}

		int sec = (int) (time / 1000.0f) % 60;
		int min = (int) (time / 1000.0f / 60) % 60;
		int hour = (int) (time / 1000.0f) / 3600;

		return String.format(h + "%02d:%02d:%02d", hour, min, sec);
	}

	public static String makeFileName(long fileCreateTime) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss");
		// 녹음 파일 생성이름 날자_시간_초
		String fileName = "audio_"
				+ formatter.format(new Date(fileCreateTime)) + ".mp4";

		return fileName;
	}
}
