package daltaRa;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * Line2DE, a line segment from P1 to P2 as a Curve2D with one segment of type 1. <BR>
 */
@SuppressWarnings("serial")
public class Line2DE extends Curve2D {

	/**
	 * Line from p1 to p2.
	 */
	public Line2DE(Point2D p1, Point2D p2) {
		super(new Segment2D[] { new Segment2D(1, new Line2D.Double(p1.getX(), p1.getY(), p2.getX(), p2.getY())) });
	}

	/**
	 * Type code of a line, 51.
	 */
	@Override
	public int getType2DE() {
		return 51;
	}

	public Point2D getP1() {
		return getP(0.0);
	}

	public Point2D getP2() {
		return getP(1.0);
	}

	public double getX1() {
		return getP1().getX();
	}

	public double getY1() {
		return getP1().getY();
	}

	public double getX2() {
		return getP2().getX();
	}

	public double getY2() {
		return getP2().getY();
	}

	/**
	 * Replaces both end points.
	 */
	public void setData(Point2D p1, Point2D p2) {
		setData(new Segment2D[] { new Segment2D(1, new Line2D.Double(p1.getX(), p1.getY(), p2.getX(), p2.getY())) });
	}

	/**
	 * Copy shortened by startTrim at the start and by endTrim at the end (as a one-segment
	 * polyline); an unchanged copy when the line is not longer than both trims together.
	 */
	public Curve2D getTrimmedLine(double startTrim, double endTrim) {
		Curve2D trimmed = new Polyline2DE(segments).getTrimmedPolyline(startTrim, endTrim);
		return new Line2DE(trimmed.getP(0.0), trimmed.getP(1.0));
	}
}
