package daltaRa;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import util.Util;

/**
 * Curve2D, a 2D parametric curve made of Segment2D's. <BR>
 * 
 * The curve-wide parameter t runs from 0 to the number of segments: its integer part is the
 * segment index and its fraction the local parameter of that segment, so getP(numSeg) is the end
 * point. Out of range t is clamped on an open curve and taken cyclically on a closed one. <BR>
 * 
 * generalPath holds all segments for drawing. Consecutive segments that do not meet start a new
 * sub path, and a sub path whose end returns to its start is closed. The curve is closed when it
 * is one piece whose end point meets its start point. <BR>
 */
@SuppressWarnings("serial")
public abstract class Curve2D implements Cloneable, java.io.Serializable {

	/** Two points closer than this meet (joints, closing). */
	private static final double meetTolerance = 1.0e-3;

	protected GeneralPath generalPath;
	protected Segment2D[] segments;
	protected boolean closed;

	/**
	 * Empty curve.
	 */
	protected Curve2D() {
		generalPath = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
		segments = new Segment2D[0];
		closed = false;
	}

	/**
	 * Curve made of the given segments.
	 */
	protected Curve2D(Segment2D[] segments) {
		setData(segments);
	}

	/**
	 * Type code of the curve class (line 51, polyline 54, cubic curve 55, general curve 56).
	 */
	public abstract int getType2DE();

	public int getNumOfSegments() {
		return segments.length;
	}

	/**
	 * Replaces all segments (the array is copied) and rebuilds the path and the closed flag.
	 */
	public void setData(Segment2D[] segments) {
		this.segments = (segments == null) ? new Segment2D[0] : segments.clone();
		generalPath = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
		int[] bounds = pieceBounds();
		for (int k = 0; k + 1 < bounds.length; k++) {
			for (int i = bounds[k]; i < bounds[k + 1]; i++) {
				Shape shape = this.segments[i].getShape();
				if (shape != null)
					generalPath.append(shape, i > bounds[k]);
			}
			if (isClosedPiece(bounds[k], bounds[k + 1]))
				generalPath.closePath();
		}
		closed = bounds.length == 2 && isClosedPiece(0, bounds[1]);
	}

	// indices of the first segments of the connected pieces followed by the number of segments,
	// so piece k is bounds[k]..bounds[k+1]-1 (a new piece begins where a segment does not start at
	// the end of the previous one)
	int[] pieceBounds() {
		int n = getNumOfSegments();
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i <= n; i++) {
			if (i == 0 || i == n || segments[i].getType() == 0 || segments[i - 1].getType() == 0
					|| Vector2D.dist(segments[i - 1].getP(1.0), segments[i].getP(0.0)) >= meetTolerance)
				list.add(i);
		}
		return list.stream().mapToInt(Integer::intValue).toArray();
	}

	// true if the piece of segments from..to-1 ends at its start and is not a single point
	private boolean isClosedPiece(int from, int to) {
		if (to <= from || segments[from].getType() == 0 || segments[to - 1].getType() == 0)
			return false;
		if (Vector2D.dist(segments[from].getP(0.0), segments[to - 1].getP(1.0)) >= meetTolerance)
			return false;
		Rectangle2D box = segments[from].getBoundingBox(0.0, 1.0);
		for (int i = from + 1; i < to; i++)
			box.add(segments[i].getBoundingBox(0.0, 1.0));
		return box.getWidth() + box.getHeight() >= meetTolerance;
	}

	public boolean isClosed() {
		return closed;
	}

	public Segment2D getSegment2D(int i) {
		return segments[i];
	}

	/**
	 * Copy of the segment array (the segments themselves are shared).
	 */
	public Segment2D[] getSegment2Ds() {
		return segments.clone();
	}

	// segment index and local parameter {i, local} for a curve-wide t
	private double[] localParameter(double t) {
		int n = getNumOfSegments();
		if (closed && (t < 0.0 || t > n)) {
			t = t % n;
			if (t < 0.0)
				t += n;
		}
		if (t < 0.0)
			t = 0.0;
		if (t > n)
			t = n;
		int i = (int) t;
		if (i >= n)
			i = n - 1;
		return new double[] { i, t - i };
	}

	/**
	 * Point at curve-wide parameter t; null for an empty curve.
	 */
	public Point2D getP(double t) {
		if (getNumOfSegments() == 0)
			return null;
		double[] it = localParameter(t);
		return segments[(int) it[0]].getP(it[1]);
	}

	/**
	 * Tangent dP/dt at curve-wide parameter t (an integer t inside the curve gives the start tangent
	 * of segment t).
	 */
	public Vector2D getTangent(double t) {
		if (getNumOfSegments() == 0)
			return new Vector2D(0.0, 0.0);
		double[] it = localParameter(t);
		return segments[(int) it[0]].getTangent(it[1]);
	}

	/**
	 * Bounding box of all segments (the arc parts only, not their whole ellipses).
	 */
	public Rectangle2D getBoundingBox() {
		Rectangle2D box = null;
		for (int i = 0; i < getNumOfSegments(); i++) {
			if (segments[i].getType() == 0)
				continue;
			Rectangle2D b = segments[i].getBoundingBox(0.0, 1.0);
			if (box == null)
				box = b;
			else
				box.add(b);
		}
		return (box == null) ? new Rectangle2D.Double() : box;
	}

	/**
	 * The GeneralPath of all segments.
	 */
	public Shape getShape() {
		return generalPath;
	}

	/**
	 * {P(0), P(numSeg)}.
	 */
	public Point2D[] getEndPoints() {
		return new Point2D[] { getP(0.0), getP(getNumOfSegments()) };
	}

	/**
	 * P(0), P(1), ..., P(numSeg).
	 */
	public Point2D[] getNodePoints() {
		int n = getNumOfSegments();
		if (n == 0)
			return new Point2D[0];
		Point2D[] P = new Point2D[n + 1];
		for (int i = 0; i <= n; i++)
			P[i] = getP(i);
		return P;
	}

	/**
	 * Node points and the points where a segment has a horizontal or vertical tangent (x or y
	 * extreme), sorted by parameter.
	 */
	public CurvePT[] getCharacteristicPoints() {
		int n = getNumOfSegments();
		ArrayList<CurvePT> list = new ArrayList<CurvePT>();
		for (int i = 0; i <= n && n > 0; i++)
			list.add(new CurvePT(i, getP(i)));
		for (int i = 0; i < n; i++) {
			for (double t : segments[i].extremeParameters(1.0e-9, 1.0 - 1.0e-9))
				list.add(new CurvePT(i + t, segments[i].getP(t)));
		}
		Collections.sort(list, new Comparator<CurvePT>() {
			public int compare(CurvePT p1, CurvePT p2) {
				return Double.compare(p1.t, p2.t);
			}
		});
		CurvePT[] pts = list.toArray(new CurvePT[list.size()]);
		for (CurvePT pt : pts)
			pt.setCurve(this);
		return pts;
	}

	/**
	 * Sub paths; a simple curve is its own only sub path.
	 */
	public Curve2D[] getSubPaths() {
		return new Curve2D[] { this };
	}

	/**
	 * 0 if p is nearer to the start point (or as near), numSeg if nearer to the end point.
	 */
	public int getCloseEndpointIndex(Point2D p) {
		int n = getNumOfSegments();
		if (Vector2D.dist(getP(0.0), p) <= Vector2D.dist(getP(n), p))
			return 0;
		return n;
	}

	/**
	 * Points along the curve about every step units of arc length, including both ends, with their
	 * curve-wide parameters.
	 */
	public CurvePT[] getSamplingCurvePTs(double step) {
		int n = getNumOfSegments();
		if (n == 0)
			return new CurvePT[0];
		ArrayList<CurvePT> list = new ArrayList<CurvePT>();
		list.add(new CurvePT(0.0, getP(0.0)));
		for (int i = 0; i < n; i++) {
			double len = getCurveLength(i, i + 1);
			int m = (step > 0.0) ? (int) Math.ceil(len / step) : 1;
			if (m < 1)
				m = 1;
			// arc length table of the segment, inverted by linear interpolation
			int div = Math.max(8 * m, 32);
			double[] s = new double[div + 1];
			for (int k = 1; k <= div; k++)
				s[k] = s[k - 1] + segmentLength(segments[i], (double) (k - 1) / div, (double) k / div, 1);
			int k = 0;
			for (int j = 1; j < m; j++) {
				double target = s[div] * j / m;
				while (k < div - 1 && s[k + 1] < target)
					k++;
				double ds = s[k + 1] - s[k];
				double f = (ds > 0.0) ? (target - s[k]) / ds : 0.0;
				double t = i + (k + f) / div;
				list.add(new CurvePT(t, getP(t)));
			}
			list.add(new CurvePT(i + 1, getP(i + 1)));
		}
		CurvePT[] pts = list.toArray(new CurvePT[list.size()]);
		for (CurvePT pt : pts)
			pt.setCurve(this);
		return pts;
	}

	/**
	 * Curve extended by ext at both ends along the end tangents: one line segment is added before
	 * the start and one after the end, so a parameter t of this curve is t+1 on the result. Returns
	 * a GeneralCurve2DE, or null for a closed or empty curve.
	 */
	public Curve2D getExtendedCurve2DE(double ext) {
		int n = getNumOfSegments();
		if (n == 0 || closed)
			return null;
		Point2D p0 = getP(0.0);
		Point2D p1 = getP(n);
		Vector2D d0 = Vector2D.unitVector(getTangent(0.0));
		if (Vector2D.length(d0) == 0.0)
			d0 = Vector2D.unitVector(Vector2D.sub(getP(1.0e-3), p0));
		Vector2D d1 = Vector2D.unitVector(getTangent(n));
		if (Vector2D.length(d1) == 0.0)
			d1 = Vector2D.unitVector(Vector2D.sub(p1, getP(n - 1.0e-3)));
		Segment2D[] newSegments = new Segment2D[n + 2];
		newSegments[0] = new Segment2D(1, new Line2D.Double(p0.getX() - ext * d0.getX(), p0.getY() - ext * d0.getY(),
				p0.getX(), p0.getY()));
		for (int i = 0; i < n; i++)
			newSegments[i + 1] = (Segment2D) segments[i].clone();
		newSegments[n + 1] = new Segment2D(1, new Line2D.Double(p1.getX(), p1.getY(), p1.getX() + ext * d1.getX(),
				p1.getY() + ext * d1.getY()));
		return new GeneralCurve2DE(newSegments);
	}

	/**
	 * Arc length between curve parameters t1 and t2 (Gauss-Legendre integration of |dP/dt|).
	 */
	public double getCurveLength(double t1, double t2) {
		int n = getNumOfSegments();
		if (n == 0)
			return 0.0;
		double ts = Math.max(0.0, Math.min(t1, t2));
		double te = Math.min(n, Math.max(t1, t2));
		double length = 0.0;
		for (int i = (int) ts; i < n && i < te; i++) {
			double a = Math.max(ts - i, 0.0);
			double b = Math.min(te - i, 1.0);
			if (b > a)
				length += segmentLength(segments[i], a, b, 16);
		}
		return length;
	}

	private static final double[] gaussX = { -0.9061798459386640, -0.5384693101056831, 0.0, 0.5384693101056831,
			0.9061798459386640 };
	private static final double[] gaussW = { 0.2369268850561891, 0.4786286704993665, 0.5688888888888889,
			0.4786286704993665, 0.2369268850561891 };

	// length of a segment between local parameters a and b, by div Gauss-Legendre pieces
	private static double segmentLength(Segment2D segment, double a, double b, int div) {
		if (segment.getType() == 1)
			return Vector2D.dist(segment.getP(a), segment.getP(b));
		double h = (b - a) / div;
		double length = 0.0;
		for (int k = 0; k < div; k++) {
			double c = a + h * (k + 0.5);
			for (int g = 0; g < gaussX.length; g++)
				length += 0.5 * h * gaussW[g] * Vector2D.length(segment.getTangent(c + 0.5 * h * gaussX[g]));
		}
		return length;
	}

	/**
	 * Deep copy of the same class (segments are cloned).
	 */
	@Override
	public Object clone() {
		try {
			Curve2D curve = (Curve2D) super.clone();
			int n = getNumOfSegments();
			curve.segments = new Segment2D[n];
			for (int i = 0; i < n; i++)
				curve.segments[i] = (Segment2D) segments[i].clone();
			curve.generalPath = (GeneralPath) generalPath.clone();
			return curve;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}

	@Override
	public String toString() {
		int n = getNumOfSegments();
		String str = getClass().getSimpleName() + ", segments=" + n + ", close=" + closed;
		for (int i = 0; i < n; i++)
			str += "\n   segment[" + i + "] " + segments[i].toString();
		if (n > 0)
			str += "\n   startP=" + Util.Pt(getP(0.0)) + ", endP=" + Util.Pt(getP(n));
		return str;
	}
}
