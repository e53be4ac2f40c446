package daltaRa;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.QuadCurve2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import util.Util;

/**
 * Segment2D, one segment of a Curve2D. <BR>
 * 
 * It wraps one java.awt.geom primitive: type 1 Line2D, 2 Arc2D (with an optional
 * AffineTransform applied to it), 3 CubicCurve2D, 4 QuadCurve2D; 0 means none. <BR>
 * 
 * The local parameter t runs from 0 (start) to 1 (end). For an arc the angle is
 * start + t*extent in degrees, and the point at angle a is (cx + w/2*cos(a), cy - h/2*sin(a))
 * in the frame of the Arc2D (y axis down, angles counter-clockwise on screen as in
 * java.awt.geom.Arc2D), mapped to the world by the AffineTransform. <BR>
 * 
 * getTangent is dP/dt and getTangentDerivative is d2P/dt2. Segments are not changed in place;
 * the modifying methods return new segments. <BR>
 */
@SuppressWarnings("serial")
public class Segment2D implements Cloneable, java.io.Serializable {

	/** Names of the type codes, indexed by getType(). */
	public static String[] codeStr = { "None", "Line", "Arc", "Cubic", "Quad" };

	private int type;
	private Shape geom;
	private AffineTransform affine;

	/**
	 * Segment of the given type code wrapping geom, without a transform.
	 */
	public Segment2D(int type, Shape geom) {
		this(type, geom, null);
	}

	/**
	 * Segment of the given type code wrapping geom with affine applied to it (null or the identity
	 * mean no transform; the transform is copied).
	 */
	public Segment2D(int type, Shape geom, AffineTransform affine) {
		this.type = type;
		this.geom = geom;
		if (affine != null && !affine.isIdentity())
			this.affine = new AffineTransform(affine);
	}

	public int getType() {
		return type;
	}

	/**
	 * Geometry in world coordinates: the primitive itself, or its transformed shape when an
	 * AffineTransform is attached.
	 */
	public Shape getShape() {
		if (affine == null || geom == null)
			return geom;
		return affine.createTransformedShape(geom);
	}

	/**
	 * The stored untransformed primitive.
	 */
	public Shape getAwtGeom() {
		return geom;
	}

	/**
	 * The transform applied to getAwtGeom(), or null.
	 */
	public AffineTransform getAffineTransform() {
		return affine;
	}

	public boolean isAffineTransform() {
		return affine != null;
	}

	// ---- points and derivatives ----

	/**
	 * Point at local parameter t (a new object); null for type 0.
	 */
	public Point2D getP(double t) {
		double s = 1.0 - t;
		switch (type) {
		case 1: {
			Line2D l = (Line2D) geom;
			return new Point2D.Double(s * l.getX1() + t * l.getX2(), s * l.getY1() + t * l.getY2());
		}
		case 2: {
			Arc2D a = (Arc2D) geom;
			double th = Math.toRadians(a.getAngleStart() + t * a.getAngleExtent());
			Point2D p = new Point2D.Double(a.getCenterX() + 0.5 * a.getWidth() * Math.cos(th),
					a.getCenterY() - 0.5 * a.getHeight() * Math.sin(th));
			if (affine != null)
				affine.transform(p, p);
			return p;
		}
		case 3: {
			CubicCurve2D c = (CubicCurve2D) geom;
			double b0 = s * s * s, b1 = 3.0 * t * s * s, b2 = 3.0 * t * t * s, b3 = t * t * t;
			return new Point2D.Double(b0 * c.getX1() + b1 * c.getCtrlX1() + b2 * c.getCtrlX2() + b3 * c.getX2(),
					b0 * c.getY1() + b1 * c.getCtrlY1() + b2 * c.getCtrlY2() + b3 * c.getY2());
		}
		case 4: {
			QuadCurve2D q = (QuadCurve2D) geom;
			double b0 = s * s, b1 = 2.0 * t * s, b2 = t * t;
			return new Point2D.Double(b0 * q.getX1() + b1 * q.getCtrlX() + b2 * q.getX2(),
					b0 * q.getY1() + b1 * q.getCtrlY() + b2 * q.getY2());
		}
		default:
			return null;
		}
	}

	/**
	 * First derivative dP/dt at t (not normalised).
	 */
	public Vector2D getTangent(double t) {
		double s = 1.0 - t;
		switch (type) {
		case 1: {
			Line2D l = (Line2D) geom;
			return new Vector2D(l.getX2() - l.getX1(), l.getY2() - l.getY1());
		}
		case 2: {
			Arc2D a = (Arc2D) geom;
			double th = Math.toRadians(a.getAngleStart() + t * a.getAngleExtent());
			double k = Math.toRadians(a.getAngleExtent());
			return world(-0.5 * a.getWidth() * Math.sin(th) * k, -0.5 * a.getHeight() * Math.cos(th) * k);
		}
		case 3: {
			CubicCurve2D c = (CubicCurve2D) geom;
			double b0 = 3.0 * s * s, b1 = 6.0 * t * s, b2 = 3.0 * t * t;
			return new Vector2D(
					b0 * (c.getCtrlX1() - c.getX1()) + b1 * (c.getCtrlX2() - c.getCtrlX1()) + b2 * (c.getX2() - c.getCtrlX2()),
					b0 * (c.getCtrlY1() - c.getY1()) + b1 * (c.getCtrlY2() - c.getCtrlY1()) + b2 * (c.getY2() - c.getCtrlY2()));
		}
		case 4: {
			QuadCurve2D q = (QuadCurve2D) geom;
			return new Vector2D(2.0 * s * (q.getCtrlX() - q.getX1()) + 2.0 * t * (q.getX2() - q.getCtrlX()),
					2.0 * s * (q.getCtrlY() - q.getY1()) + 2.0 * t * (q.getY2() - q.getCtrlY()));
		}
		default:
			return new Vector2D(0.0, 0.0);
		}
	}

	/**
	 * Second derivative d2P/dt2 at t.
	 */
	public Vector2D getTangentDerivative(double t) {
		switch (type) {
		case 2: {
			Arc2D a = (Arc2D) geom;
			double th = Math.toRadians(a.getAngleStart() + t * a.getAngleExtent());
			double k = Math.toRadians(a.getAngleExtent());
			return world(-0.5 * a.getWidth() * Math.cos(th) * k * k, 0.5 * a.getHeight() * Math.sin(th) * k * k);
		}
		case 3: {
			CubicCurve2D c = (CubicCurve2D) geom;
			double s = 1.0 - t;
			return new Vector2D(
					6.0 * s * (c.getCtrlX2() - 2.0 * c.getCtrlX1() + c.getX1()) + 6.0 * t * (c.getX2() - 2.0 * c.getCtrlX2() + c.getCtrlX1()),
					6.0 * s * (c.getCtrlY2() - 2.0 * c.getCtrlY1() + c.getY1()) + 6.0 * t * (c.getY2() - 2.0 * c.getCtrlY2() + c.getCtrlY1()));
		}
		case 4: {
			QuadCurve2D q = (QuadCurve2D) geom;
			return new Vector2D(2.0 * (q.getX1() - 2.0 * q.getCtrlX() + q.getX2()),
					2.0 * (q.getY1() - 2.0 * q.getCtrlY() + q.getY2()));
		}
		default:
			return new Vector2D(0.0, 0.0);
		}
	}

	// maps a direction of the arc frame to world coordinates
	Vector2D world(double dx, double dy) {
		if (affine == null)
			return new Vector2D(dx, dy);
		Point2D d = affine.deltaTransform(new Point2D.Double(dx, dy), null);
		return new Vector2D(d.getX(), d.getY());
	}

	// ---- bounding boxes ----

	/**
	 * Bounding box of the whole segment. For an arc it is the box of the whole ellipse the arc
	 * lies on (Curve2DUtil takes the centre and the radius of circular arcs from it); use
	 * getBoundingBox(0, 1) for the arc part only.
	 */
	public Rectangle2D getBoundingBox() {
		if (type != 2)
			return getBoundingBox(0.0, 1.0);
		Arc2D a = (Arc2D) geom;
		double ra = 0.5 * a.getWidth();
		double rb = 0.5 * a.getHeight();
		AffineTransform m = (affine == null) ? new AffineTransform() : affine;
		Point2D c = m.transform(new Point2D.Double(a.getCenterX(), a.getCenterY()), null);
		double dx = Math.hypot(m.getScaleX() * ra, m.getShearX() * rb);
		double dy = Math.hypot(m.getShearY() * ra, m.getScaleY() * rb);
		return new Rectangle2D.Double(c.getX() - dx, c.getY() - dy, 2.0 * dx, 2.0 * dy);
	}

	/**
	 * Exact bounding box of the part between local parameters t1 and t2: the end points and the
	 * points where dx/dt or dy/dt vanishes in between.
	 */
	public Rectangle2D getBoundingBox(double t1, double t2) {
		if (type < 1 || type > 4)
			return new Rectangle2D.Double();
		double ts = Math.min(t1, t2);
		double te = Math.max(t1, t2);
		ArrayList<Double> params = new ArrayList<Double>();
		params.add(ts);
		params.add(te);
		for (double t : extremeParameters(ts, te))
			params.add(t);
		double xmin = Double.MAX_VALUE, ymin = Double.MAX_VALUE;
		double xmax = -Double.MAX_VALUE, ymax = -Double.MAX_VALUE;
		for (double t : params) {
			Point2D p = getP(t);
			xmin = Math.min(xmin, p.getX());
			xmax = Math.max(xmax, p.getX());
			ymin = Math.min(ymin, p.getY());
			ymax = Math.max(ymax, p.getY());
		}
		return new Rectangle2D.Double(xmin, ymin, xmax - xmin, ymax - ymin);
	}

	// parameters strictly inside (ts, te) where dx/dt = 0 or dy/dt = 0 (none for a line)
	ArrayList<Double> extremeParameters(double ts, double te) {
		ArrayList<Double> list = new ArrayList<Double>();
		if (type == 3) {
			CubicCurve2D c = (CubicCurve2D) geom;
			addCubicRoots(list, c.getX1(), c.getCtrlX1(), c.getCtrlX2(), c.getX2(), ts, te);
			addCubicRoots(list, c.getY1(), c.getCtrlY1(), c.getCtrlY2(), c.getY2(), ts, te);
		}
		if (type == 4) {
			QuadCurve2D q = (QuadCurve2D) geom;
			addQuadRoot(list, q.getX1(), q.getCtrlX(), q.getX2(), ts, te);
			addQuadRoot(list, q.getY1(), q.getCtrlY(), q.getY2(), ts, te);
		}
		if (type == 2) {
			Arc2D a = (Arc2D) geom;
			double ext = a.getAngleExtent();
			if (ext == 0.0)
				return list;
			double ra = 0.5 * a.getWidth();
			double rb = 0.5 * a.getHeight();
			AffineTransform m = (affine == null) ? new AffineTransform() : affine;
			// x(a) = m00*ra*cos(a) - m01*rb*sin(a) + c and y(a) = m10*ra*cos(a) - m11*rb*sin(a) + c
			double[] base = { Math.toDegrees(Math.atan2(-m.getShearX() * rb, m.getScaleX() * ra)),
					Math.toDegrees(Math.atan2(-m.getScaleY() * rb, m.getShearY() * ra)) };
			double a1 = a.getAngleStart() + ts * ext;
			double a2 = a.getAngleStart() + te * ext;
			double amin = Math.min(a1, a2);
			double amax = Math.max(a1, a2);
			for (double b : base) {
				for (long k = (long) Math.floor((amin - b) / 180.0); b + 180.0 * k <= amax; k++) {
					double t = (b + 180.0 * k - a.getAngleStart()) / ext;
					if (t > ts && t < te)
						list.add(t);
				}
			}
		}
		return list;
	}

	private static void addCubicRoots(ArrayList<Double> list, double p0, double p1, double p2, double p3,
			double ts, double te) {
		// derivative / 3 = a t^2 + b t + c
		double d0 = p1 - p0, d1 = p2 - p1, d2 = p3 - p2;
		double[] eqn = { d0, 2.0 * (d1 - d0), d0 - 2.0 * d1 + d2 };
		double[] res = new double[2];
		int n = QuadCurve2D.solveQuadratic(eqn, res);
		for (int i = 0; i < n; i++) {
			if (res[i] > ts && res[i] < te)
				list.add(res[i]);
		}
	}

	private static void addQuadRoot(ArrayList<Double> list, double p0, double p1, double p2, double ts,
			double te) {
		double den = p0 - 2.0 * p1 + p2;
		if (den == 0.0)
			return;
		double t = (p0 - p1) / den;
		if (t > ts && t < te)
			list.add(t);
	}

	// ---- new segments ----

	/**
	 * New segment covering local parameters t1..t2, re-parameterised to 0..1 (t1 > t2 gives the
	 * reversed piece).
	 */
	public Segment2D trimSegment(double t1, double t2) {
		switch (type) {
		case 1:
			return new Segment2D(1, new Line2D.Double(getP(t1), getP(t2)));
		case 2: {
			Arc2D a = (Arc2D) geom;
			double ext = (t2 - t1) * a.getAngleExtent();
			Arc2D arc = new Arc2D.Double(a.getX(), a.getY(), a.getWidth(), a.getHeight(),
					arcStart(a.getAngleStart() + t1 * a.getAngleExtent(), ext), ext, a.getArcType());
			return new Segment2D(2, arc, affine);
		}
		case 3: {
			// exact sub curve: inner control points are a third of the scaled end tangents away
			double dt = t2 - t1;
			Point2D q0 = getP(t1);
			Point2D q3 = getP(t2);
			Vector2D T0 = getTangent(t1);
			Vector2D T1 = getTangent(t2);
			return new Segment2D(3, new CubicCurve2D.Double(q0.getX(), q0.getY(),
					q0.getX() + dt * T0.getX() / 3.0, q0.getY() + dt * T0.getY() / 3.0,
					q3.getX() - dt * T1.getX() / 3.0, q3.getY() - dt * T1.getY() / 3.0, q3.getX(), q3.getY()));
		}
		case 4: {
			double dt = t2 - t1;
			Point2D q0 = getP(t1);
			Point2D q2 = getP(t2);
			Vector2D T0 = getTangent(t1);
			return new Segment2D(4, new QuadCurve2D.Double(q0.getX(), q0.getY(),
					q0.getX() + dt * T0.getX() / 2.0, q0.getY() + dt * T0.getY() / 2.0, q2.getX(), q2.getY()));
		}
		default:
			return (Segment2D) clone();
		}
	}

	/**
	 * Same geometry traversed from the end to the start.
	 */
	public Segment2D reverseSegment() {
		switch (type) {
		case 3: {
			CubicCurve2D c = (CubicCurve2D) geom;
			return new Segment2D(3, new CubicCurve2D.Double(c.getX2(), c.getY2(), c.getCtrlX2(), c.getCtrlY2(),
					c.getCtrlX1(), c.getCtrlY1(), c.getX1(), c.getY1()));
		}
		case 4: {
			QuadCurve2D q = (QuadCurve2D) geom;
			return new Segment2D(4,
					new QuadCurve2D.Double(q.getX2(), q.getY2(), q.getCtrlX(), q.getCtrlY(), q.getX1(), q.getY1()));
		}
		default:
			// a line or an arc (exactly): the piece from 1 back to 0
			return trimSegment(1.0, 0.0);
		}
	}

	/**
	 * Segment with the start (end = 0) or the end point (end = 1) moved to p and the other end
	 * kept. A line gets the new end; a cubic moves the neighbouring control point along (the end
	 * tangent is kept); an arc or a quadratic is turned and scaled about the kept end, so its shape
	 * is kept. When both ends coincide (full circle) the whole segment is moved.
	 */
	public Segment2D moveSegmentEndPT(int end, Point2D p) {
		int e = (end == 0) ? 0 : 1;
		Point2D old = getP(e);
		double dx = p.getX() - old.getX();
		double dy = p.getY() - old.getY();
		switch (type) {
		case 1: {
			Line2D l = (Line2D) geom;
			if (e == 0)
				return new Segment2D(1, new Line2D.Double(p.getX(), p.getY(), l.getX2(), l.getY2()));
			return new Segment2D(1, new Line2D.Double(l.getX1(), l.getY1(), p.getX(), p.getY()));
		}
		case 3: {
			CubicCurve2D c = (CubicCurve2D) geom;
			if (e == 0)
				return new Segment2D(3, new CubicCurve2D.Double(p.getX(), p.getY(), c.getCtrlX1() + dx,
						c.getCtrlY1() + dy, c.getCtrlX2(), c.getCtrlY2(), c.getX2(), c.getY2()));
			return new Segment2D(3, new CubicCurve2D.Double(c.getX1(), c.getY1(), c.getCtrlX1(), c.getCtrlY1(),
					c.getCtrlX2() + dx, c.getCtrlY2() + dy, p.getX(), p.getY()));
		}
		case 2:
		case 4: {
			Point2D fix = getP(1 - e);
			Vector2D vOld = Vector2D.sub(old, fix);
			Vector2D vNew = Vector2D.sub(p, fix);
			AffineTransform move = new AffineTransform();
			if (Vector2D.length(vOld) < 1.0e-9 || Vector2D.length(vNew) < 1.0e-9) {
				move.translate(dx, dy);
			} else {
				double phi = Math.atan2(vNew.getY(), vNew.getX()) - Math.atan2(vOld.getY(), vOld.getX());
				double s = Vector2D.length(vNew) / Vector2D.length(vOld);
				move.translate(fix.getX(), fix.getY());
				move.rotate(phi);
				move.scale(s, s);
				move.translate(-fix.getX(), -fix.getY());
			}
			if (type == 4) {
				QuadCurve2D q = (QuadCurve2D) geom;
				Point2D ctrl = move.transform(q.getCtrlPt(), null);
				Point2D p0 = (e == 0) ? p : q.getP1();
				Point2D p2 = (e == 0) ? q.getP2() : p;
				return new Segment2D(4, new QuadCurve2D.Double(p0.getX(), p0.getY(), ctrl.getX(), ctrl.getY(),
						p2.getX(), p2.getY()));
			}
			Arc2D a = (Arc2D) geom;
			if (affine == null && Math.abs(a.getWidth() - a.getHeight()) < 1.0e-9) {
				// a circle stays an untransformed Arc2D: new centre and radius, angles turned by -phi
				Point2D c = move.transform(new Point2D.Double(a.getCenterX(), a.getCenterY()), null);
				double r = 0.5 * a.getWidth() * Math.sqrt(Math.abs(move.getDeterminant()));
				double turn = Math.toDegrees(Math.atan2(move.getShearY(), move.getScaleX()));
				Arc2D arc = new Arc2D.Double(c.getX() - r, c.getY() - r, 2.0 * r, 2.0 * r,
						arcStart(a.getAngleStart() - turn, a.getAngleExtent()), a.getAngleExtent(), a.getArcType());
				return new Segment2D(2, arc);
			}
			if (affine != null)
				move.concatenate(affine);
			return new Segment2D(2, (Shape) a.clone(), move);
		}
		default:
			return (Segment2D) clone();
		}
	}

	/**
	 * Segment with the tangent dP/dt at the start (end = 0) or the end (end = 1) replaced. Cubic:
	 * control point = end point + tangent/3 (start) or - tangent/3 (end); quadratic: the same with
	 * 1/2; line: the other end point is moved to give the tangent; arc: a circular arc through the
	 * same end points with the direction of tangent at the given end.
	 */
	public Segment2D moveSegmentTangent(int end, Vector2D tangent) {
		int e = (end == 0) ? 0 : 1;
		double tx = tangent.getX();
		double ty = tangent.getY();
		switch (type) {
		case 1: {
			Line2D l = (Line2D) geom;
			if (e == 0)
				return new Segment2D(1, new Line2D.Double(l.getX1(), l.getY1(), l.getX1() + tx, l.getY1() + ty));
			return new Segment2D(1, new Line2D.Double(l.getX2() - tx, l.getY2() - ty, l.getX2(), l.getY2()));
		}
		case 3: {
			CubicCurve2D c = (CubicCurve2D) geom;
			if (e == 0)
				return new Segment2D(3, new CubicCurve2D.Double(c.getX1(), c.getY1(), c.getX1() + tx / 3.0,
						c.getY1() + ty / 3.0, c.getCtrlX2(), c.getCtrlY2(), c.getX2(), c.getY2()));
			return new Segment2D(3, new CubicCurve2D.Double(c.getX1(), c.getY1(), c.getCtrlX1(), c.getCtrlY1(),
					c.getX2() - tx / 3.0, c.getY2() - ty / 3.0, c.getX2(), c.getY2()));
		}
		case 4: {
			QuadCurve2D q = (QuadCurve2D) geom;
			double cx = (e == 0) ? q.getX1() + tx / 2.0 : q.getX2() - tx / 2.0;
			double cy = (e == 0) ? q.getY1() + ty / 2.0 : q.getY2() - ty / 2.0;
			return new Segment2D(4, new QuadCurve2D.Double(q.getX1(), q.getY1(), cx, cy, q.getX2(), q.getY2()));
		}
		case 2: {
			if (e == 1)
				return reverseSegment().moveSegmentTangent(0, Vector2D.multiply(-1.0, tangent)).reverseSegment();
			Point2D A = getP(0.0);
			Point2D B = getP(1.0);
			Vector2D u = Vector2D.unitVector(tangent);
			Vector2D chord = Vector2D.sub(B, A);
			Vector2D n = Vector2D.normalVector(u);
			double nc = Vector2D.sproduct(n, chord);
			if (nc < 0.0) {
				n = Vector2D.multiply(-1.0, n);
				nc = -nc;
			}
			if (Vector2D.length(u) == 0.0 || nc < 1.0e-9 * Math.max(1.0, Vector2D.length(chord))) {
				if (Vector2D.sproduct(u, chord) > 0.0)
					return new Segment2D(1, new Line2D.Double(A, B));
				return (Segment2D) clone();
			}
			// circle tangent to u at A through B: centre A + r*n with r = |chord|^2 / (2 n.chord)
			double r = Vector2D.sproduct(chord, chord) / (2.0 * nc);
			double cx = A.getX() + r * n.getX();
			double cy = A.getY() + r * n.getY();
			double angA = Math.toDegrees(Math.atan2(-(A.getY() - cy), A.getX() - cx));
			double angB = Math.toDegrees(Math.atan2(-(B.getY() - cy), B.getX() - cx));
			double thA = Math.toRadians(angA);
			// dP/dangle at A is r*(-sin, -cos); its sign against u gives the direction
			double dir = -Math.sin(thA) * u.getX() - Math.cos(thA) * u.getY();
			double ext;
			if (dir >= 0.0) {
				ext = angB - angA;
				while (ext <= 0.0)
					ext += 360.0;
			} else {
				ext = angB - angA;
				while (ext >= 0.0)
					ext -= 360.0;
			}
			Arc2D arc = new Arc2D.Double(cx - r, cy - r, 2.0 * r, 2.0 * r, arcStart(angA, ext), ext, Arc2D.OPEN);
			return new Segment2D(2, arc);
		}
		default:
			return (Segment2D) clone();
		}
	}

	// start angle of a new arc with the given extent, in the range in which Curve2DUtil measures arc
	// angles: (0, 360] for a negative extent (so 360 down to 270 stays one range), else [0, 360)
	private static double arcStart(double angle, double extent) {
		double a = angle % 360.0;
		if (a < 0.0)
			a += 360.0;
		if (extent < 0.0)
			return (a == 0.0) ? 360.0 : a;
		return (a >= 360.0) ? 0.0 : a;
	}

	/**
	 * Deep copy.
	 */
	@Override
	public Object clone() {
		try {
			Segment2D s = (Segment2D) super.clone();
			if (geom instanceof Line2D)
				s.geom = (Shape) ((Line2D) geom).clone();
			else if (geom instanceof Arc2D)
				s.geom = (Shape) ((Arc2D) geom).clone();
			else if (geom instanceof CubicCurve2D)
				s.geom = (Shape) ((CubicCurve2D) geom).clone();
			else if (geom instanceof QuadCurve2D)
				s.geom = (Shape) ((QuadCurve2D) geom).clone();
			if (affine != null)
				s.affine = new AffineTransform(affine);
			return s;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}

	@Override
	public String toString() {
		String name = (type >= 0 && type < codeStr.length) ? codeStr[type] : "type" + type;
		if (geom == null)
			return "Segment2D " + name;
		return "Segment2D " + name + " startP=" + Util.Pt(getP(0.0)) + ", endP=" + Util.Pt(getP(1.0))
				+ (affine != null ? ", affine=" + affine : "");
	}
}
