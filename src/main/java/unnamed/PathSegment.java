/*
 * Pairs a path command letter with its numeric parameters, and appends an elliptical arc between
 * two points to a Path as cubic Bézier curves. The arc code finds the center from the endpoints,
 * radii, rotation and flags, then splits the sweep into segments.
 */
package unnamed;

import android.graphics.Path;

public final class PathSegment {

	char command;
	float[] params;

	PathSegment(char cmd, float[] data) {
		command = cmd;
		params = data;
	}

	PathSegment(PathSegment copy) {
		command = copy.command;
		params = PathParser.resize(copy.params, copy.params.length);
	}

	/**
	 * 目标路径
	 * 开始位置X坐标
	 * 开始位置Y坐标
	 * 结束位置X坐标
	 * 结束位置Y坐标
	 * 椭圆X轴半径
	 * 椭圆Y轴半径
	 * 旋转角度
	 * 大或小
	 * 顺时或逆
	 */
	static void arcTo(Path path, float x1, float y1, float x2, float y2, float a, float b, float theta, boolean isMoreThanHalf, boolean isPositiveArc) {
		double thetaRad;
		double ct;
		double st;
		double x1p;
		double y1p;
		double x2p;
		double y2p;
		double dx;
		double dy;
		double x;
		double y;
		double ratio;
		// 和SVG算法相同
		while (true) {
			thetaRad = Math.toRadians(theta);
			ct = Math.cos(thetaRad);
			st = Math.sin(thetaRad);

			// Rotating by -theta and dividing by the radii turns the ellipse into a unit circle.
			x1p = (x1 * ct + y1 * st) / a;
			y1p = (-x1 * st + y1 * ct) / b;
			x2p = (x2 * ct + y2 * st) / a;
			y2p = (-x2 * st + y2 * ct) / b;

			dx = x1p - x2p;
			dy = y1p - y2p;

			x = (x1p + x2p) / 2.0D;
			y = (y1p + y2p) / 2.0D;
			double d = dx * dx + dy * dy;

			if (d == 0.0D) {
				// 任何弧都满足
				return;
			}

			// 强制半径比例
			ratio = 1.0D / d - 0.25D;
			// ratio is (1 - d/4)/d, which is negative when the chord in unit-circle space is
			// longer than the diameter 2, meaning the radii are too small.
			if (!(ratio < 0.0D)) {
				break;
			}

			// 缩放大小以适应半径
			float scaleRatio = (float) (Math.sqrt(d) / 1.99999D);

			// Example: d = 16 gives a scaleRatio of about 2, which doubles both radii; the loop
			// then recomputes with a chord just under the diameter.
			a *= scaleRatio;
			b *= scaleRatio;
		}

		double scale = Math.sqrt(ratio);
		double sdx = dx * scale;
		double sdy = dy * scale;

		double cx;
		double cy;
		// The two flags pick which of the two possible centers, one on each side of the chord, is
		// used.
		if (isMoreThanHalf == isPositiveArc) {
			cx = x - sdy;
			cy = sdx + y;
		} else {
			cx = sdy + x;
			cy = y - sdx;
		}

		// 查找开始和结束角
		double start = Math.atan2(y1p - cy, x1p - cx);
		double sweep = Math.atan2(y2p - cy, x2p - cx) - start;
		// When the sign of the sweep disagrees with isPositiveArc, a full turn is added or removed
		// to go the other way round.
		if (isPositiveArc != sweep >= 0.0D) {
			if (sweep > 0.0D) {
				sweep -= 2.0D * Math.PI;
			} else {
				sweep += 2.0D * Math.PI;
			}
		}

		double scaledCx = cx * a;
		double scaledCy = cy * b;
		double centerX = scaledCx * ct - scaledCy * st;
		double centerY = scaledCx * st + scaledCy * ct;

		double ra = a;
		double rb = b;
		double startX = x1;
		double startY = y1;

		// 每段弧不超过45度
		int segments = (int) Math.ceil(Math.abs(4.0D * sweep / Math.PI));

		double cdd = Math.cos(thetaRad);
		double sdd = Math.sin(thetaRad);
		double m = Math.cos(start);
		double turn = Math.sin(start);

		double PM = -ra * cdd * turn - rb * sdd * m;
		double PN = m * (rb * cdd) + turn * (-ra * sdd);

		double delta = sweep / segments;

		for (int k = 0; k < segments; k++) {
			double td = start + delta;
			double sinTd = Math.sin(td);
			double cosTd = Math.cos(td);

			double ps = ra * cdd * cosTd + centerX - rb * sdd * sinTd;
			double px = rb * cdd * sinTd + (ra * sdd * cosTd + centerY);
			double PC = -ra * cdd * sinTd - rb * sdd * cosTd;
			double PB = sinTd * (-ra * sdd) + cosTd * (rb * cdd);

			double halfTan = Math.tan((td - start) / 2.0D);
			// mu scales the endpoint tangents into control-point offsets for the Bézier that
			// approximates each sub-arc.
			double mu = Math.sin(td - start) * (Math.sqrt(halfTan * (3.0D * halfTan) + 4.0D) - 1.0D) / 3.0D;

			path.rLineTo(0, 0);
			path.cubicTo((float) (PM * mu + startX), (float) (PN * mu + startY), (float) (ps - mu * PC), (float) (px - mu * PB), (float) ps, (float) px);

			// The end point and tangent of one segment become the start of the next.
			PN = PB;
			PM = PC;
			start = td;

			startY = px;
			startX = ps;
		}
	}
}
