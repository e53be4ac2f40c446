package daltaRa;

import java.awt.geom.Point2D;

import util.Util;

/**
 * CurvePT, a point on a curve with its curve-wide parameter t. <BR>
 */
public class CurvePT {

	/** Curve-wide parameter. */
	public double t;
	private Point2D p;
	private Curve2D curve;

	/**
	 * Point p at parameter t; the curve is not set.
	 */
	public CurvePT(double t, Point2D p) {
		this.t = t;
		this.p = p;
	}

	public Point2D getP() {
		return p;
	}

	public double getParameter() {
		return t;
	}

	/**
	 * Records the curve the point lies on.
	 */
	public void setCurve(Curve2D curve) {
		this.curve = curve;
	}

	/**
	 * Distance from this point to the start (end = 0) or the end point (end = 1) of the curve set
	 * by setCurve; -1 when no curve is set.
	 */
	public double getDistanceToCurveEndPT(int end) {
		if (curve == null || p == null) {
			System.err.println("*** Error in CurvePT.getDistanceToCurveEndPT: curve not set");
			return -1.0;
		}
		double t = (end == 0) ? 0.0 : curve.getNumOfSegments();
		return Vector2D.dist(p, curve.getP(t));
	}

	@Override
	public String toString() {
		return "CurvePT t=" + Util.Num4(t) + ", p=" + (p == null ? "null" : Util.Pt(p));
	}
}
