package daltaRa;

import java.awt.geom.Point2D;

import util.Util;

/**
 * CrossCurvePT, a crossing of curve 1 and curve 2: parameters t1, t2 and the points p1 (on curve
 * 1) and p2 (on curve 2). <BR>
 */
public class CrossCurvePT {

	/** Parameter on curve 1. */
	public double t1;
	/** Parameter on curve 2. */
	public double t2;
	private Point2D p1;
	private Point2D p2;
	private Curve2D curve1;
	private Curve2D curve2;

	public CrossCurvePT(double t1, double t2, Point2D p1, Point2D p2) {
		this.t1 = t1;
		this.t2 = t2;
		this.p1 = p1;
		this.p2 = p2;
	}

	public double getParameterT1() {
		return t1;
	}

	public double getParameterT2() {
		return t2;
	}

	public Point2D getP1() {
		return p1;
	}

	public void setCurve1(Curve2D curve) {
		curve1 = curve;
	}

	public void setCurve2(Curve2D curve) {
		curve2 = curve;
	}

	/**
	 * New crossing with the roles of curve 1 and curve 2 exchanged.
	 */
	public CrossCurvePT exchangeData() {
		CrossCurvePT pt = new CrossCurvePT(t2, t1, p2, p1);
		pt.curve1 = curve2;
		pt.curve2 = curve1;
		return pt;
	}

	@Override
	public String toString() {
		return "CrossCurvePT t1=" + Util.Num4(t1) + ", t2=" + Util.Num4(t2) + ", p1="
				+ (p1 == null ? "null" : Util.Pt(p1)) + ", p2=" + (p2 == null ? "null" : Util.Pt(p2));
	}
}
