package daltaRa;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * Polyline2DE, a chain of line segments (type 1) as a Curve2D. <BR>
 */
@SuppressWarnings("serial")
public class Polyline2DE extends Curve2D {

	/**
	 * Polyline from line segments.
	 */
	public Polyline2DE(Segment2D[] segments) {
		super(segments);
	}

	/**
	 * Type code of a polyline, 54.
	 */
	@Override
	public int getType2DE() {
		return 54;
	}

	/**
	 * Copy shortened along the polyline by startTrim at the start and by endTrim at the end
	 * (segments used up are dropped); an unchanged copy when the polyline is not longer than both
	 * trims together.
	 */
	public Curve2D getTrimmedPolyline(double startTrim, double endTrim) {
		int n = getNumOfSegments();
		double total = getCurveLength(0.0, n);
		if (n == 0 || total <= startTrim + endTrim)
			return (Curve2D) clone();
		double ts = parameterAtLength(startTrim);
		double te = parameterAtLength(total - endTrim);
		int is = (int) ts;
		int ie = (int) te;
		if (ie >= n)
			ie = n - 1;
		if (te - ie < 1.0e-12 && ie > is)
			ie--;
		Segment2D[] newSegments = new Segment2D[ie - is + 1];
		for (int i = is; i <= ie; i++) {
			Point2D p1 = (i == is) ? getP(ts) : getP(i);
			Point2D p2 = (i == ie) ? getP(te) : getP(i + 1);
			newSegments[i - is] = new Segment2D(1, new Line2D.Double(p1, p2));
		}
		return new Polyline2DE(newSegments);
	}

	// curve parameter at the given length from the start
	private double parameterAtLength(double length) {
		int n = getNumOfSegments();
		double sum = 0.0;
		for (int i = 0; i < n; i++) {
			double len = getCurveLength(i, i + 1);
			if (sum + len >= length && len > 0.0)
				return i + Math.max(0.0, length - sum) / len;
			sum += len;
		}
		return n;
	}
}
