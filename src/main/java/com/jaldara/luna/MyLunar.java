package com.jaldara.luna;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Lunar day from the real moon. New moons follow Meeus, Astronomical Algorithms, ch. 49 (mean new
 * moon plus the main periodic terms, a few minutes off at most; the TT-UT difference of about a
 * minute is ignored).
 */
public class MyLunar {

	private static final double SYNODIC_MONTH = 29.530588861;
	/** Julian Ephemeris Day of the mean new moon k = 0 (2000-01-06). */
	private static final double JDE_K0 = 2451550.09766;
	/** Julian Day of 1970-01-01 00:00 UT. */
	private static final double JD_UNIX_EPOCH = 2440587.5;
	private static final long DAY_MS = 86400000L;

	/**
	 * Returns the lunar day of cal's calendar day in cal's time zone: 1 on the local day in which
	 * the new moon falls, 2 the next day, and so on up to 29 or 30.
	 */
	public static LunaDate getLDate(Calendar cal) {
		TimeZone zone = cal.getTimeZone();
		Calendar dayStart = Calendar.getInstance(zone);
		dayStart.clear();
		dayStart.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		Calendar nextDay = (Calendar) dayStart.clone();
		nextDay.add(Calendar.DATE, 1);
		long dayEnd = nextDay.getTimeInMillis();

		// The last new moon before the end of the day.
		double jdEnd = JD_UNIX_EPOCH + (double) dayEnd / DAY_MS;
		int k = (int) Math.floor((jdEnd - JDE_K0) / SYNODIC_MONTH);
		while (newMoonMillis(k) >= dayEnd) {
			k--;
		}
		while (newMoonMillis(k + 1) < dayEnd) {
			k++;
		}

		Calendar newMoon = Calendar.getInstance(zone);
		newMoon.setTimeInMillis(newMoonMillis(k));
		int days = (int) (localEpochDay(dayStart) - localEpochDay(newMoon));
		return new LunaDate(days + 1);
	}

	/** Days since 1970-01-01 of the calendar's local date, free of DST shifts. */
	private static long localEpochDay(Calendar cal) {
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		utc.clear();
		utc.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		return utc.getTimeInMillis() / DAY_MS;
	}

	private static long newMoonMillis(int k) {
		return Math.round((newMoonJde(k) - JD_UNIX_EPOCH) * DAY_MS);
	}

	/** Meeus (49.1) with the new-moon corrections of table 49.A; angles in degrees. */
	private static double newMoonJde(int k) {
		double t = k / 1236.85;
		double t2 = t * t;
		double t3 = t2 * t;
		double t4 = t3 * t;
		double jde = JDE_K0 + SYNODIC_MONTH * k + 0.00015437 * t2 - 0.000000150 * t3
				+ 0.00000000073 * t4;
		double e = 1 - 0.002516 * t - 0.0000074 * t2;
		double m = Math.toRadians(2.5534 + 29.10535670 * k - 0.0000014 * t2 - 0.00000011 * t3);
		double mp = Math.toRadians(201.5643 + 385.81693528 * k + 0.0107582 * t2
				+ 0.00001238 * t3 - 0.000000058 * t4);
		double f = Math.toRadians(160.7108 + 390.67050284 * k - 0.0016118 * t2
				- 0.00000227 * t3 + 0.000000011 * t4);
		double om = Math.toRadians(124.7746 - 1.56375588 * k + 0.0020672 * t2 + 0.00000215 * t3);

		jde += -0.40720 * Math.sin(mp)
				+ 0.17241 * e * Math.sin(m)
				+ 0.01608 * Math.sin(2 * mp)
				+ 0.01039 * Math.sin(2 * f)
				+ 0.00739 * e * Math.sin(mp - m)
				- 0.00514 * e * Math.sin(mp + m)
				+ 0.00208 * e * e * Math.sin(2 * m)
				- 0.00111 * Math.sin(mp - 2 * f)
				- 0.00057 * Math.sin(mp + 2 * f)
				+ 0.00056 * e * Math.sin(2 * mp + m)
				- 0.00042 * Math.sin(3 * mp)
				+ 0.00042 * e * Math.sin(m + 2 * f)
				+ 0.00038 * e * Math.sin(m - 2 * f)
				- 0.00024 * e * Math.sin(2 * mp - m)
				- 0.00017 * Math.sin(om)
				- 0.00007 * Math.sin(mp + 2 * m)
				+ 0.00004 * Math.sin(2 * mp - 2 * f)
				+ 0.00004 * Math.sin(3 * m)
				+ 0.00003 * Math.sin(mp + m - 2 * f)
				+ 0.00003 * Math.sin(2 * mp + 2 * f)
				- 0.00003 * Math.sin(mp + m + 2 * f)
				+ 0.00003 * Math.sin(mp - m + 2 * f)
				- 0.00002 * Math.sin(mp - m - 2 * f)
				- 0.00002 * Math.sin(3 * mp + m)
				+ 0.00002 * Math.sin(4 * mp);
		return jde;
	}
}
