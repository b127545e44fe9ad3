/*
 * Converts between clock strings such as "1:02:03.5" and milliseconds. Parsing splits off an
 * optional fraction part, turns it into milliseconds, then adds the colon fields from right to
 * left in seconds, minutes and hours.
 */
package com.dortenia.mediacenter.core.util;

import java.util.Formatter;
import java.util.Locale;

public class TimeUtils {

	/**
	 * 将00:00:00包含秒的时间格式转化成毫秒
	 * 
	 * @param time
	 * @return
	 */
	public static int convertRealTimeToInt(String time) {
		// null or "" returns -1, while any parse failure returns 0.
		int totalTime = -1;
		if (time != null && !"".equals(time)) {
			try {
				totalTime = 0;
				// The fraction follows '.' or '-' and is either decimal or p/q. "1:02:03.5" and
				// "1:02:03-1/2" both give 0.5 s, and the time is rewritten as "1:02:03:500".
				String[] mils = time.split("\\.|-");
				if (mils.length > 1) {
					String fractionStr = mils[1];
					String[] fraction = fractionStr.split("\\/");
					double secondFraction = 0.0;
					if (fraction.length > 1) {
						secondFraction = Double.parseDouble(fraction[0])
								/ Double.parseDouble(fraction[1]);
					} else {
						secondFraction = Double.parseDouble("0." + fractionStr);
					}
					time = mils[0] + ":" + (int) (secondFraction * 1000);
				}

				String[] units = time.split(":");
				int millis = 1000;
				for (int i = units.length - 1; i >= 0; i--) {
					int value = Integer.parseInt(units[i]);
					// In a four-field time the last field is already milliseconds. "1:02:03:500"
					// gives 500 + 3000 + 120000 + 3600000 = 3723500.
					if (i != units.length - 1 || units.length != 4) {
						totalTime += value * millis;
						millis *= 60;
					} else {
						// 第四段已是毫秒
						totalTime += value;
					}
				}
			} catch (Exception e) {
				totalTime = 0;
			}
		}
		return totalTime;
	}

	/**
	 * 将毫秒转化成00:00:00格式的制度格式时间
	 * 
	 * @param position
	 * @return
	 */
	public static String convertToRealTime(int position) {
		// Truncates to whole seconds, and hours do not wrap. 3723500 gives "1:02:03".
		position = position / 1000;
		int second = position % 60;
		position = position / 60;
		int minite = position % 60;
		int hour = position / 60;

		StringBuilder sFormatBuilder = new StringBuilder();
		Formatter sFormatter = new Formatter(sFormatBuilder, Locale.getDefault());
		sFormatBuilder.setLength(0);
		return sFormatter.format("%d:%02d:%02d", hour, minite, second)
				.toString();
	}

	public static void main(String[] args) {
		// Prints 14000: "0:00:14.0" becomes "0:00:14:0", which is 14 s.
		System.out.println(convertRealTimeToInt("0:00:14.0"));
	}
}
