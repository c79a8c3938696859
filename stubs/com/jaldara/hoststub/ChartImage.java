// Stand-in for the natal-chart server's two chart images (served by ZodiacHostServer), for local
// runs and tests.
//
// A plain wheel: twelve sign sectors tinted by element, the Ascendant at the left, a dot per body
// at its longitude; the second image adds aspect chords. Both are larger than the 448 x 432 area
// the app crops from the second one.
package com.jaldara.hoststub;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class ChartImage {

	// Fire, earth, air, water tints, repeating from Aries.
	private static final Color[] ELEMENT = { new Color(0xF6C9C0), new Color(0xD5E8C4),
			new Color(0xFBEFB5), new Color(0xC6DCF2) };

	// Sun, Moon, Mercury, Venus, Mars, Jupiter, Saturn, Uranus, Neptune, Pluto, Node, Ascendant.
	private static final Color[] BODY = { new Color(0xE8A317), new Color(0x8C8C8C),
			new Color(0x2E8B57), new Color(0xD0488E), new Color(0xC0392B), new Color(0x6A3D9A),
			new Color(0x5D4037), new Color(0x00838F), new Color(0x1F4E9E), new Color(0x212121),
			new Color(0x795548), new Color(0x000000) };

	static {
		// Off-screen drawing only; no display is needed.
		if (System.getProperty("java.awt.headless") == null) {
			System.setProperty("java.awt.headless", "true");
		}
	}

	private ChartImage() {
	}

	/**
	 * kind 1: the wheel alone, 480 x 480. kind 2: 460 x 440 with the wheel inside the square
	 * (20, 4)-(448, 432) and aspect chords between the ten bodies. lons: up to twelve longitudes
	 * in BODY order; the last one (index 11) is the Ascendant.
	 */
	static byte[] png(int kind, double[] lons) throws IOException {
		int w = kind == 2 ? 460 : 480;
		int h = kind == 2 ? 440 : 480;
		int cx = kind == 2 ? 234 : 240;
		int cy = kind == 2 ? 218 : 240;
		int r = kind == 2 ? 200 : 225;
		double asc = lons.length > 11 ? lons[11] : 0.0;

		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, w, h);

		for (int i = 0; i < 12; i++) {
			g.setColor(ELEMENT[i % 4]);
			g.fillArc(cx - r, cy - r, 2 * r, 2 * r, (int) Math.round(screenAngle(30.0 * i, asc)), 30);
		}
		g.setColor(Color.DARK_GRAY);
		g.setStroke(new BasicStroke(1.5f));
		g.drawOval(cx - r, cy - r, 2 * r, 2 * r);
		int inner = (int) (r * 0.68);
		for (int i = 0; i < 12; i++) {
			double a = Math.toRadians(screenAngle(30.0 * i, asc));
			g.drawLine(cx + (int) (inner * Math.cos(a)), cy - (int) (inner * Math.sin(a)),
					cx + (int) (r * Math.cos(a)), cy - (int) (r * Math.sin(a)));
		}
		g.setColor(Color.WHITE);
		g.fillOval(cx - inner, cy - inner, 2 * inner, 2 * inner);
		g.setColor(Color.DARK_GRAY);
		g.drawOval(cx - inner, cy - inner, 2 * inner, 2 * inner);

		int bodies = Math.min(10, lons.length);
		if (kind == 2) {
			g.setStroke(new BasicStroke(1.2f));
			for (int i = 0; i < bodies; i++) {
				for (int j = i + 1; j < bodies; j++) {
					Color c = aspectColor(lons[i], lons[j]);
					if (c != null) {
						g.setColor(c);
						g.drawLine(px(cx, inner, lons[i], asc), py(cy, inner, lons[i], asc),
								px(cx, inner, lons[j], asc), py(cy, inner, lons[j], asc));
					}
				}
			}
		}

		// The Ascendant as a bold line to the left edge of the wheel.
		g.setColor(BODY[11]);
		g.setStroke(new BasicStroke(3f));
		g.drawLine(cx - r, cy, cx - inner, cy);

		int dot = 14;
		int ring = (int) (r * 0.84);
		for (int i = 0; i < Math.min(11, lons.length); i++) {
			g.setColor(BODY[i]);
			int x = px(cx, ring, lons[i], asc);
			int y = py(cy, ring, lons[i], asc);
			g.fillOval(x - dot / 2, y - dot / 2, dot, dot);
		}
		g.dispose();

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** AWT angle (degrees, counter-clockwise from 3 o'clock) with the Ascendant at 9 o'clock. */
	private static double screenAngle(double lon, double asc) {
		return SkyCalc.norm(180.0 + lon - asc);
	}

	private static int px(int cx, int radius, double lon, double asc) {
		return cx + (int) Math.round(radius * Math.cos(Math.toRadians(screenAngle(lon, asc))));
	}

	private static int py(int cy, int radius, double lon, double asc) {
		return cy - (int) Math.round(radius * Math.sin(Math.toRadians(screenAngle(lon, asc))));
	}

	/** Blue for trine and sextile, red for square and opposition, green for conjunction. */
	private static Color aspectColor(double a, double b) {
		double d = Math.abs(SkyCalc.norm(a - b + 180.0) - 180.0);
		if (d < 8) {
			return new Color(0x2E7D32);
		} else if (Math.abs(d - 60) < 6 || Math.abs(d - 120) < 8) {
			return new Color(0x1565C0);
		} else if (Math.abs(d - 90) < 8 || Math.abs(d - 180) < 8) {
			return new Color(0xC62828);
		}
		return null;
	}
}
