// Stand-in for the content and natal-chart servers' sky computations (used by ZodiacHostServer),
// for local runs and tests.
//
// Approximate formulas, good to a fraction of a degree for the Sun and Moon and to about a degree
// for the planets: mean longitudes with the main periodic terms for the Sun and Moon, and J2000
// Keplerian elements with their rates per century (the public JPL "approximate positions of the
// planets" table for 1800-2050) for the planets, turned from heliocentric into geocentric
// ecliptic longitudes and then precessed to the equinox of date (tropical zodiac).
package com.jaldara.hoststub;

import java.util.ArrayList;
import java.util.List;

final class SkyCalc {

	/** Sign names as the app's parsers read them (note "Capricorn"). */
	static final String[] SIGNS = { "Aries", "Taurus", "Gemini", "Cancer", "Leo", "Virgo",
			"Libra", "Scorpio", "Sagittarius", "Capricorn", "Aquarius", "Pisces" };

	/** Body indices 0..9: the order of the app's ephemeris table and natal-chart list. */
	static final String[] BODIES = { "sun", "moon", "mercury", "venus", "mars", "jupiter",
			"saturn", "uranus", "neptune", "pluto" };

	static final int SUN = 0;
	static final int MOON = 1;

	private static final long HOUR = 3600000L;

	// a, e, I, L, long. perihelion, long. node; then the same six rates per Julian century.
	// Row 0 is the Earth-Moon barycentre, rows 1.. are Mercury, Venus, Mars .. Pluto.
	private static final double[][] ELEMENTS = {
		{ 1.00000261, 0.01671123, -0.00001531, 100.46457166, 102.93768193, 0.0,
			0.00000562, -0.00004392, -0.01294668, 35999.37244981, 0.32327364, 0.0 },
		{ 0.38709927, 0.20563593, 7.00497902, 252.25032350, 77.45779628, 48.33076593,
			0.00000037, 0.00001906, -0.00594749, 149472.67411175, 0.16047689, -0.12534081 },
		{ 0.72333566, 0.00677672, 3.39467605, 181.97909950, 131.60246718, 76.67984255,
			0.00000390, -0.00004107, -0.00078890, 58517.81538729, 0.00268329, -0.27769418 },
		{ 1.52371034, 0.09339410, 1.84969142, -4.55343205, -23.94362959, 49.55953891,
			0.00001847, 0.00007882, -0.00813131, 19140.30268499, 0.44441088, -0.29257343 },
		{ 5.20288700, 0.04838624, 1.30439695, 34.39644051, 14.72847983, 100.47390909,
			-0.00011607, -0.00013253, -0.00183714, 3034.74612775, 0.21252668, 0.20469106 },
		{ 9.53667594, 0.05386179, 2.48599187, 49.95424423, 92.59887831, 113.66242448,
			-0.00125060, -0.00050991, 0.00193609, 1222.49362201, -0.41897216, -0.28867794 },
		{ 19.18916464, 0.04725744, 0.77263783, 313.23810451, 170.95427630, 74.01692503,
			-0.00196176, -0.00004397, -0.00242939, 428.48202785, 0.40805281, 0.04240589 },
		{ 30.06992276, 0.00859048, 1.77004347, -55.12002969, 44.96476227, 131.78422574,
			0.00026291, 0.00005105, 0.00035372, 218.45945325, -0.32241464, -0.00508664 },
		{ 39.48211675, 0.24882730, 17.14001206, 238.92903833, 224.06891629, 110.30393684,
			-0.00031596, 0.00005170, 0.00004818, 145.20780515, -0.04062942, -0.01183482 } };

	private SkyCalc() {
	}

	static double julianDay(long ms) {
		return ms / 86400000.0 + 2440587.5;
	}

	private static double centuries(long ms) {
		return (julianDay(ms) - 2451545.0) / 36525.0;
	}

	static double norm(double deg) {
		double d = deg % 360.0;
		return d < 0 ? d + 360.0 : d;
	}

	private static double sin(double deg) {
		return Math.sin(Math.toRadians(deg));
	}

	private static double cos(double deg) {
		return Math.cos(Math.toRadians(deg));
	}

	static int sign(double lon) {
		return ((int) Math.floor(norm(lon) / 30.0)) % 12;
	}

	/** Geocentric ecliptic longitude of date, degrees 0..360, of body 0..9 (BODIES). */
	static double longitude(int body, long ms) {
		double t = centuries(ms);
		if (body == SUN) {
			return sunLongitude(t);
		}
		if (body == MOON) {
			return moonLongitude(t);
		}
		double[] earth = helio(0, t);
		double[] planet = helio(body - 1, t);
		double lon = Math.toDegrees(Math.atan2(planet[1] - earth[1], planet[0] - earth[0]));
		// J2000 ecliptic to ecliptic of date: general precession in longitude.
		return norm(lon + 1.396971 * t);
	}

	private static double sunLongitude(double t) {
		double l0 = 280.46646 + 36000.76983 * t;
		double m = 357.52911 + 35999.05029 * t;
		double c = (1.914602 - 0.004817 * t) * sin(m) + (0.019993 - 0.000101 * t) * sin(2 * m)
				+ 0.000289 * sin(3 * m);
		return norm(l0 + c);
	}

	private static double moonLongitude(double t) {
		double l = 218.3164477 + 481267.88123421 * t;
		double d = 297.8501921 + 445267.1114034 * t;
		double m = 357.5291092 + 35999.0502909 * t;
		double mp = 134.9633964 + 477198.8675055 * t;
		double f = 93.2720950 + 483202.0175233 * t;
		double lon = l + 6.288774 * sin(mp) + 1.274027 * sin(2 * d - mp) + 0.658314 * sin(2 * d)
				+ 0.213618 * sin(2 * mp) - 0.185116 * sin(m) - 0.114332 * sin(2 * f)
				+ 0.058793 * sin(2 * d - 2 * mp) + 0.057066 * sin(2 * d - m - mp)
				+ 0.053322 * sin(2 * d + mp) + 0.045758 * sin(2 * d - m) - 0.040923 * sin(m - mp)
				- 0.034720 * sin(d) - 0.030383 * sin(m + mp);
		return norm(lon);
	}

	/** Heliocentric J2000 ecliptic x, y, z (au) of ELEMENTS row i at t centuries. */
	private static double[] helio(int i, double t) {
		double[] el = ELEMENTS[i];
		double a = el[0] + el[6] * t;
		double e = el[1] + el[7] * t;
		double inc = el[2] + el[8] * t;
		double l = el[3] + el[9] * t;
		double peri = el[4] + el[10] * t;
		double node = el[5] + el[11] * t;
		double w = peri - node;
		double m = Math.toRadians(norm(l - peri));
		double ecc = m;
		for (int k = 0; k < 12; k++) {
			ecc = ecc - (ecc - e * Math.sin(ecc) - m) / (1 - e * Math.cos(ecc));
		}
		double xp = a * (Math.cos(ecc) - e);
		double yp = a * Math.sqrt(1 - e * e) * Math.sin(ecc);
		double x = (cos(w) * cos(node) - sin(w) * sin(node) * cos(inc)) * xp
				+ (-sin(w) * cos(node) - cos(w) * sin(node) * cos(inc)) * yp;
		double y = (cos(w) * sin(node) + sin(w) * cos(node) * cos(inc)) * xp
				+ (-sin(w) * sin(node) + cos(w) * cos(node) * cos(inc)) * yp;
		double z = sin(w) * sin(inc) * xp + cos(w) * sin(inc) * yp;
		return new double[] { x, y, z };
	}

	/** True when the body's longitude is decreasing (never for the Sun and Moon). */
	static boolean retrograde(int body, long ms) {
		if (body == SUN || body == MOON) {
			return false;
		}
		double now = longitude(body, ms);
		double next = longitude(body, ms + 24 * HOUR);
		double delta = norm(next - now + 180.0) - 180.0;
		return delta < 0;
	}

	/** Mean longitude of the Moon's ascending node. */
	static double meanNode(long ms) {
		return norm(125.04452 - 1934.136261 * centuries(ms));
	}

	/** Ascendant for an east-positive longitude and a north-positive latitude, in degrees. */
	static double ascendant(long ms, double latDeg, double lonDeg) {
		double t = centuries(ms);
		double gmst = 280.46061837 + 360.98564736629 * (julianDay(ms) - 2451545.0)
				+ 0.000387933 * t * t;
		double lst = norm(gmst + lonDeg);
		double eps = 23.439291 - 0.0130042 * t;
		double lat = Math.max(-66.0, Math.min(66.0, latDeg));
		double y = cos(lst);
		double x = -(sin(lst) * cos(eps) + Math.tan(Math.toRadians(lat)) * sin(eps));
		return norm(Math.toDegrees(Math.atan2(y, x)));
	}

	/**
	 * Moments in [from, to) when the body enters a new sign, each as {time ms, new sign index},
	 * in time order. Found by stepping and then halving the step down to a few seconds.
	 */
	static List<long[]> signChanges(int body, long from, long to) {
		List<long[]> out = new ArrayList<long[]>();
		long step = body == MOON ? HOUR : 6 * HOUR;
		long t0 = from;
		int s0 = sign(longitude(body, t0));
		while (t0 < to) {
			long t1 = Math.min(t0 + step, to);
			int s1 = sign(longitude(body, t1));
			if (s1 != s0) {
				long lo = t0;
				long hi = t1;
				while (hi - lo > 5000L) {
					long mid = (lo + hi) / 2;
					if (sign(longitude(body, mid)) == s0) {
						lo = mid;
					} else {
						hi = mid;
					}
				}
				if (hi < to) {
					out.add(new long[] { hi, sign(longitude(body, hi)) });
				}
			}
			t0 = t1;
			s0 = s1;
		}
		return out;
	}

	/** New moons (Moon and Sun at the same longitude) in [from, to), in time order. */
	static List<Long> newMoons(long from, long to) {
		List<Long> out = new ArrayList<Long>();
		long step = 3 * HOUR;
		long t0 = from;
		double e0 = elongation(t0);
		while (t0 < to) {
			long t1 = Math.min(t0 + step, to);
			double e1 = elongation(t1);
			if (e0 > 300.0 && e1 < 60.0) {
				long lo = t0;
				long hi = t1;
				while (hi - lo > 5000L) {
					long mid = (lo + hi) / 2;
					if (elongation(mid) > 180.0) {
						lo = mid;
					} else {
						hi = mid;
					}
				}
				if (hi < to) {
					out.add(hi);
				}
			}
			t0 = t1;
			e0 = e1;
		}
		return out;
	}

	private static double elongation(long ms) {
		return norm(longitude(MOON, ms) - longitude(SUN, ms));
	}
}
