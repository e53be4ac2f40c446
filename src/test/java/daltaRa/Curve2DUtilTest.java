/*
 * Checks Curve2DUtil's intersections, shortest, normal and projection lines, trimming, reversing,
 * extending and simplifying, together with FergusonCurve2D natural splines and trimming of
 * CubicCurve2DE, on small curves whose answers can be worked out by hand. A curve of n segments is
 * parameterised from 0 to n, segment i covering i..i+1, so 1.5 lies halfway along segment 1; along
 * an arc the local parameter grows in proportion to the angle. Arc2D angles are counterclockwise
 * with y up, while these coordinates have y down, so positive angles lie at negative y. Type codes
 * from getType2DE are compared as plain numbers.
 */
package daltaRa;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.geom.Arc2D;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.QuadCurve2D;

import org.junit.jupiter.api.Test;

/**
 * Tests of Curve2DUtil, FergusonCurve2D and CubicCurve2DE on small curves with known answers.
 */
class Curve2DUtilTest {

	/**
	 * Absolute tolerance for coordinates and parameters; a few checks below use looser ones.
	 */
	static final double EPS = 1.0e-6;

	static Point2D pt(double x, double y) {
		return new Point2D.Double(x, y);
	}

	static Segment2D line(double x1, double y1, double x2, double y2) {
		return new Segment2D(1, new Line2D.Double(x1, y1, x2, y2));
	}

	// circle of radius r at (cx,cy), Arc2D angles in degrees
	static Segment2D arc(double cx, double cy, double r, double start, double extent) {
		return new Segment2D(2, new Arc2D.Double(cx - r, cy - r, 2 * r, 2 * r, start, extent, Arc2D.OPEN));
	}

	static Segment2D cubic(double... c) {
		return new Segment2D(3, new CubicCurve2D.Double(c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7]));
	}

	static Curve2D polyline(double... xy) {
		// n points arrive as 2n values and give n-1 segments, each starting where the previous one
		// ends.
		Segment2D[] s = new Segment2D[xy.length / 2 - 1];
		for (int i = 0; i < s.length; i++)
			s[i] = line(xy[2 * i], xy[2 * i + 1], xy[2 * i + 2], xy[2 * i + 3]);
		return new Polyline2DE(s);
	}

	static void assertPt(double x, double y, Point2D p) {
		assertEquals(x, p.getX(), EPS, "x of " + p);
		assertEquals(y, p.getY(), EPS, "y of " + p);
	}

	static void assertSamePt(Point2D expected, Point2D p) {
		assertPt(expected.getX(), expected.getY(), p);
	}

	// upper half (on screen) of the circle r=10 at the origin: from (10,0) over (0,-10) to (-10,0)
	static Curve2D halfCircle() {
		return new GeneralCurve2DE(new Segment2D[] { arc(0, 0, 10, 0, 180) });
	}

	@Test
	void intersectionOfLines() {
		// The diagonals of the 10 x 10 square cross at (5,5), halfway along both.
		CrossCurvePT[] pts = Curve2DUtil.getIntersectionPts(new Line2DE(pt(0, 0), pt(10, 10)),
				new Line2DE(pt(0, 10), pt(10, 0)));
		assertEquals(1, pts.length);
		assertEquals(0.5, pts[0].getParameterT1(), EPS);
		assertEquals(0.5, pts[0].getParameterT2(), EPS);
		assertPt(5, 5, pts[0].getP1());
		// crossing on segment 1 of a polyline: parameter 1 + local 0.5
		pts = Curve2DUtil.getIntersectionPts(polyline(0, 0, 10, 0, 10, 10), new Line2DE(pt(5, 5), pt(15, 5)));
		assertEquals(1, pts.length);
		assertEquals(1.5, pts[0].getParameterT1(), EPS);
		assertEquals(0.5, pts[0].getParameterT2(), EPS);
		assertPt(10, 5, pts[0].getP1());
		// Parallel lines give an empty array, not null.
		assertEquals(0, Curve2DUtil.getIntersectionPts(new Line2DE(pt(0, 0), pt(10, 0)),
				new Line2DE(pt(0, 1), pt(10, 1))).length);
	}

	@Test
	void intersectionOfLineAndArc() {
		// The line y=-5 meets the circle of radius 10 at x=±sqrt(10²-5²)=±h; along the line from
		// x=-20 to 20 the left crossing lies at (20-h)/40, and on the arc at 150 degrees, i.e.
		// 150/180 of the half circle.
		double h = Math.sqrt(75.0);
		CrossCurvePT[] pts = Curve2DUtil.getIntersectionPts(new Line2DE(pt(-20, -5), pt(20, -5)), halfCircle());
		assertEquals(2, pts.length);
		assertEquals((20 - h) / 40, pts[0].getParameterT1(), EPS);
		assertEquals(150.0 / 180.0, pts[0].getParameterT2(), EPS);
		assertPt(-h, -5, pts[0].getP1());
		assertEquals((20 + h) / 40, pts[1].getParameterT1(), EPS);
		assertEquals(30.0 / 180.0, pts[1].getParameterT2(), EPS);
		assertPt(h, -5, pts[1].getP1());
		// the arc first: roles exchanged
		pts = Curve2DUtil.getIntersectionPts(halfCircle(), new Line2DE(pt(-20, -5), pt(20, -5)));
		assertEquals(2, pts.length);
		assertEquals(30.0 / 180.0, pts[0].getParameterT1(), EPS);
		assertPt(h, -5, pts[0].getP1());
		// a moved arc (through its AffineTransform): the point on the line is in sheet coordinates
		Segment2D moved = new Segment2D(2, new Arc2D.Double(-10, -10, 20, 20, 0, 180, Arc2D.OPEN),
				java.awt.geom.AffineTransform.getTranslateInstance(100, 0));
		pts = Curve2DUtil.getIntersectionPts(new Line2DE(pt(80, -5), pt(120, -5)),
				new GeneralCurve2DE(new Segment2D[] { moved }));
		assertEquals(2, pts.length);
		assertPt(100 - h, -5, pts[0].getP1());
		// the lower half of the circle is not on the arc
		assertEquals(0, Curve2DUtil.getIntersectionPts(new Line2DE(pt(-20, 5), pt(20, 5)), halfCircle()).length);
		// two quarter circles crossing once (the other circle crossing is off arc 2)
		pts = Curve2DUtil.getIntersectionPts(new GeneralCurve2DE(new Segment2D[] { arc(0, 0, 10, 0, 90) }),
				new GeneralCurve2DE(new Segment2D[] { arc(11, -9, 8, 180, 90) }));
		assertEquals(1, pts.length);
		// The crossing lies on both circles, and x>9 picks out the one lying on the first arc.
		assertEquals(10, pts[0].getP1().distance(0, 0), EPS);
		assertEquals(8, pts[0].getP1().distance(11, -9), EPS);
		assertTrue(pts[0].getP1().getX() > 9);
		// arcs whose angles run below 0 (-45..45) or past 360 (315..405) are crossed at -30 and 30 degrees
		pts = Curve2DUtil.getIntersectionPts(new Line2DE(pt(0, 5), pt(20, 5)),
				new GeneralCurve2DE(new Segment2D[] { arc(0, 0, 10, -45, 90) }));
		// y=5 is at -30 degrees; from the start at -45 that is 15 of the 90 degrees, giving 15/90.
		assertEquals(1, pts.length);
		assertEquals(15.0 / 90.0, pts[0].getParameterT2(), EPS);
		assertPt(h, 5, pts[0].getP1());
		pts = Curve2DUtil.getIntersectionPts(new Line2DE(pt(0, -5), pt(20, -5)),
				new GeneralCurve2DE(new Segment2D[] { arc(0, 0, 10, 315, 90) }));
		// y=-5 is at 30 degrees, i.e. 390 on an arc running from 315, so 75 of 90 degrees along.
		assertEquals(1, pts.length);
		assertEquals(75.0 / 90.0, pts[0].getParameterT2(), EPS);
		// an ellipse 100 x 50 turned by 45 degrees (its box is square) crosses the circle r=30 four times,
		// whether its frame is the ellipse or a circle stretched by its AffineTransform
		java.awt.geom.AffineTransform turn = java.awt.geom.AffineTransform.getRotateInstance(Math.PI / 4);
		java.awt.geom.AffineTransform stretch = new java.awt.geom.AffineTransform(turn);
		stretch.scale(2, 1);
		for (Segment2D turned : new Segment2D[] {
				new Segment2D(2, new Arc2D.Double(-50, -25, 100, 50, 0, 360, Arc2D.OPEN), turn),
				new Segment2D(2, new Arc2D.Double(-25, -25, 50, 50, 0, 360, Arc2D.OPEN), stretch) }) {
			pts = Curve2DUtil.getIntersectionPts(new GeneralCurve2DE(new Segment2D[] { turned }),
					new GeneralCurve2DE(new Segment2D[] { arc(0, 0, 30, 0, 360) }));
			// Each of the four crossings must lie on the circle of radius 30, within a looser
			// tolerance.
			assertEquals(4, pts.length);
			for (CrossCurvePT p : pts)
				assertEquals(30, p.getP1().distance(0, 0), 1.0e-4);
		}
	}

	@Test
	void shortestNormalAndProjectionLines() {
		Curve2D poly = polyline(0, 0, 10, 0, 10, 10);
		// The nearest point to (5,8) is (10,8) on segment 1 at local 0.8, hence 1.8, and the
		// curve's end (10,10) is 2 further on.
		CurvePT shortest = Curve2DUtil.getShortestLine(pt(5, 8), poly);
		assertEquals(1.8, shortest.getParameter(), EPS);
		assertPt(10, 8, shortest.getP());
		assertEquals(0.0, shortest.getDistanceToCurveEndPT(1) - 2.0, EPS);

		// From (5,5) both segments have a perpendicular foot, (5,0) and (10,5), returned in curve
		// order.
		CurvePT[] normals = Curve2DUtil.getNormalLines(pt(5, 5), poly);
		assertEquals(2, normals.length);
		assertEquals(0.5, normals[0].getParameter(), EPS);
		assertPt(5, 0, normals[0].getP());
		assertEquals(1.5, normals[1].getParameter(), EPS);
		assertPt(10, 5, normals[1].getP());

		// (3,-4) lies in direction atan2(4,3) from the centre, so the foot at radius 10 is (6,-8);
		// the opposite direction points into the lower half, which is off the arc.
		normals = Curve2DUtil.getNormalLines(pt(3, -4), halfCircle());
		assertEquals(1, normals.length);
		assertEquals(Math.toDegrees(Math.atan2(4, 3)) / 180.0, normals[0].getParameter(), EPS);
		assertPt(6, -8, normals[0].getP());

		// Going right from (5,5) meets only segment 1, at (10,5); from (0,-5) the horizontal line
		// meets the half circle at both ±h, ordered by arc parameter.
		CurvePT[] proj = Curve2DUtil.getProjectionLines(pt(5, 5), new Vector2D(1, 0), poly);
		assertEquals(1, proj.length);
		assertEquals(1.5, proj[0].getParameter(), EPS);
		proj = Curve2DUtil.getProjectionLines(pt(0, -5), new Vector2D(1, 0), halfCircle());
		assertEquals(2, proj.length);
		assertEquals(30.0 / 180.0, proj[0].getParameter(), EPS);
		assertPt(Math.sqrt(75.0), -5, proj[0].getP());
		assertEquals(150.0 / 180.0, proj[1].getParameter(), EPS);
		// the same half circle moved to (100,50) by its AffineTransform
		Segment2D moved = new Segment2D(2, new Arc2D.Double(-10, -10, 20, 20, 0, 180, Arc2D.OPEN),
				java.awt.geom.AffineTransform.getTranslateInstance(100, 50));
		// The point (100,45) lies 5 above the moved centre, the same case as (0,-5) before.
		proj = Curve2DUtil.getProjectionLines(pt(100, 45), new Vector2D(1, 0),
				new GeneralCurve2DE(new Segment2D[] { moved }));
		assertEquals(2, proj.length);
		assertEquals(30.0 / 180.0, proj[0].getParameter(), EPS);
		assertPt(100 + Math.sqrt(75.0), 45, proj[0].getP());

		// cubic arch: the found foot is a true normal foot and the nearest point
		Curve2D arch = new CubicCurve2DE(new Point2D[] { pt(0, 0), pt(0, 10), pt(10, 10), pt(10, 0) });
		Point2D p = pt(3, 12);
		CurvePT foot = Curve2DUtil.getShortestLine(p, arch);
		double best = Double.MAX_VALUE;
		// A brute-force sampling of 20001 points finds the true minimum distance, which the found
		// foot must match within 1e-4.
		for (int i = 0; i <= 20000; i++)
			best = Math.min(best, p.distance(arch.getP(i / 20000.0)));
		assertEquals(best, p.distance(foot.getP()), 1.0e-4);
		for (CurvePT n : Curve2DUtil.getNormalLines(p, arch)) {
			Vector2D T = arch.getTangent(n.getParameter());
			// Each returned normal foot must have the vector from p to it perpendicular to the
			// curve tangent there.
			double dot = (n.getP().getX() - p.getX()) * T.getX() + (n.getP().getY() - p.getY()) * T.getY();
			assertEquals(0.0, dot, 1.0e-6);
		}
	}

	@Test
	void trimAndReverse() {
		// From 0.5 (5,0) to 2.5 (5,10) the trim keeps half of segment 0, all of segment 1 and half
		// of segment 2: three segments, still a polyline.
		Curve2D trimmed = Curve2DUtil.trimCurve2D(polyline(0, 0, 10, 0, 10, 10, 0, 10), 0.5, 2.5);
		assertEquals(54, trimmed.getType2DE());
		assertEquals(3, trimmed.getNumOfSegments());
		assertPt(5, 0, trimmed.getP(0));
		assertPt(10, 0, trimmed.getP(1));
		assertPt(5, 10, trimmed.getP(3));
		assertEquals(51, Curve2DUtil.trimCurve2D(new Line2DE(pt(0, 0), pt(10, 0)), 0.2, 0.6).getType2DE());
		// On an open curve t1 greater than t2 gives null.
		assertNull(Curve2DUtil.trimCurve2D(polyline(0, 0, 10, 0, 10, 10), 1.5, 0.5));

		// closed curve, t1 > t2 wraps over the start; collinear pieces at the seam are united
		Curve2D square = polyline(5, 0, 10, 0, 10, 10, 0, 10, 0, 0, 5, 0);
		assertTrue(square.isClosed());
		// 4.5 is (2.5,0) on the last segment and 0.5 is (7.5,0) on the first; wrapping over the
		// seam joins the two collinear halves into one segment.
		trimmed = Curve2DUtil.trimCurve2D(square, 4.5, 0.5);
		assertEquals(1, trimmed.getNumOfSegments());
		assertPt(2.5, 0, trimmed.getP(0));
		assertPt(7.5, 0, trimmed.getP(1));
		// From (0,5) at 3.5 to (10,5) at 1.5 the wrap passes four pieces; the two along y=0
		// meeting at the seam (5,0) are united, leaving three.
		trimmed = Curve2DUtil.trimCurve2D(square, 3.5, 1.5);
		assertEquals(3, trimmed.getNumOfSegments()); // (0,0)-(5,0)-(10,0) united
		assertPt(0, 5, trimmed.getP(0));
		assertPt(0, 0, trimmed.getP(1));
		assertPt(10, 0, trimmed.getP(2));
		assertPt(10, 5, trimmed.getP(3));

		Curve2D mixed = new GeneralCurve2DE(new Segment2D[] { line(20, 0, 10, 0), arc(0, 0, 10, 0, 180),
				cubic(-10, 0, -10, 10, -20, 10, -20, 0) });
		Curve2D reversed = Curve2DUtil.reverseCurve2D(mixed);
		assertEquals(56, reversed.getType2DE());
		assertEquals(3, reversed.getNumOfSegments());
		// Reversing must trace the same points backwards: getP(t) of the reversed curve equals
		// getP(3-t) of the original at each quarter step.
		for (double t = 0; t <= 3.0; t += 0.25)
			assertSamePt(mixed.getP(3.0 - t), reversed.getP(t));
		assertPt(20, 0, mixed.getP(0)); // the original is unchanged
		// an arc trimmed from its start at 360 (extent -90) keeps angles the crossing search accepts
		assertEquals(1, Curve2DUtil.getIntersectionPts(new Line2DE(pt(0, 0), pt(20, 20)), Curve2DUtil
				.trimCurve2D(new GeneralCurve2DE(new Segment2D[] { arc(0, 0, 10, 360, -90) }), 0, 0.75)).length);
		// an S-bend of two arcs of radius 10 about (0,0) and (20,0) meeting smoothly at (10,0) stays two arcs
		Curve2D sBend = Curve2DUtil.arrangeCurveSegment(
				new GeneralCurve2DE(new Segment2D[] { arc(0, 0, 10, 90, -90), arc(20, 0, 10, 180, 90) }));
		assertEquals(2, sBend.getNumOfSegments());
		// The second arc ends at 270 degrees, which with y down is (20,10).
		assertPt(20, 10, sBend.getP(2));
	}

	@Test
	void extendByPoint() {
		// The point (15,3) has its foot (15,0) beyond the line's end, so the end moves there;
		// (-4,2) lies before the start, so the start moves to (-4,0).
		Curve2D ext = Curve2DUtil.extendCurve2DByPT(new Line2DE(pt(0, 0), pt(10, 0)), pt(15, 3));
		assertEquals(51, ext.getType2DE());
		assertPt(0, 0, ext.getP(0));
		assertPt(15, 0, ext.getP(1));
		ext = Curve2DUtil.extendCurve2DByPT(new Line2DE(pt(0, 0), pt(10, 0)), pt(-4, 2));
		assertPt(-4, 0, ext.getP(0));
		assertPt(10, 0, ext.getP(1));

		// quarter circle from (10,0) to (0,-10) grows up to the foot from (-10,-10), at 135 degrees
		ext = Curve2DUtil.extendCurve2DByPT(new GeneralCurve2DE(new Segment2D[] { arc(0, 0, 10, 0, 90) }),
				pt(-10, -10));
		assertEquals(1, ext.getNumOfSegments());
		assertPt(10, 0, ext.getP(0));
		// The foot from (-10,-10) lies at 135 degrees, i.e. (-c,-c) with c=10cos45.
		double c = 10 * Math.cos(Math.PI / 4);
		assertPt(-c, -c, ext.getP(1));

		// cubic end: a new segment along the end tangent (0,-1)
		CubicCurve2DE arch = new CubicCurve2DE(new Point2D[] { pt(0, 0), pt(0, 10), pt(10, 10), pt(10, 0) });
		ext = Curve2DUtil.extendCurve2DByPT(arch, pt(10, -10));
		assertEquals(2, ext.getNumOfSegments());
		assertPt(10, 0, ext.getP(1));
		assertPt(10, -10, ext.getP(2));
		Vector2D tin = ext.getTangent(1 - 1.0e-9);
		Vector2D tout = ext.getTangent(1);
		// The tangents into and out of the joint must be parallel (zero cross product), so the
		// added segment continues smoothly.
		assertEquals(0.0, tin.getX() * tout.getY() - tin.getY() * tout.getX(), 1.0e-6);
		// A polyline ending on its start point is closed, and extending it gives null.
		assertNull(Curve2DUtil.extendCurve2DByPT(polyline(0, 0, 10, 0, 10, 10, 0, 0), pt(20, 20)));
	}

	@Test
	void simpleCurve() {
		// A single line simplifies to a line, two lines to a polyline.
		assertEquals(51, Curve2DUtil.getSimpleCurve2D(new GeneralCurve2DE(new Segment2D[] { line(0, 0, 5, 5) }))
				.getType2DE());
		Curve2D simple = Curve2DUtil
				.getSimpleCurve2D(new GeneralCurve2DE(new Segment2D[] { line(0, 0, 5, 0), line(5, 0, 5, 5) }));
		assertEquals(54, simple.getType2DE());
		assertPt(5, 5, simple.getP(2));
		// Both cubics have the tangent (0,-1) at the joint (10,0), so they join smoothly and the
		// whole curve simplifies to type 55.
		Segment2D smooth1 = cubic(0, 0, 0, 10, 10, 10, 10, 0);
		Segment2D smooth2 = cubic(10, 0, 10, -10, 20, -10, 20, 0);
		simple = Curve2DUtil.getSimpleCurve2D(new GeneralCurve2DE(new Segment2D[] { smooth1, smooth2 }));
		assertEquals(55, simple.getType2DE());
		assertPt(20, 0, simple.getP(2));
		// Leaving (10,0) towards (15,0) the second cubic turns by a right angle at the joint, so
		// the curve stays general.
		Segment2D corner = cubic(10, 0, 15, 0, 20, 5, 20, 10);
		assertEquals(56, Curve2DUtil.getSimpleCurve2D(new GeneralCurve2DE(new Segment2D[] { smooth1, corner }))
				.getType2DE());
		assertEquals(56, Curve2DUtil
				.getSimpleCurve2D(new GeneralCurve2DE(new Segment2D[] { line(20, 0, 10, 0), arc(0, 0, 10, 0, 180) }))
				.getType2DE());
		// a quadratic segment keeps a curve with lines or with smoothly joined cubics general
		Segment2D quad = new Segment2D(4, new QuadCurve2D.Double(20, 0, 30, 0, 30, 10));
		assertEquals(56, Curve2DUtil.getSimpleCurve2D(new GeneralCurve2DE(new Segment2D[] { line(10, 0, 20, 0), quad }))
				.getType2DE());
		assertEquals(56, Curve2DUtil
				.getSimpleCurve2D(new GeneralCurve2DE(new Segment2D[] { cubic(0, 0, 10, 0, 15, 0, 20, 0), quad }))
				.getType2DE());
	}

	@Test
	void naturalSplineThroughNodes() {
		Point2D[] nodes = { pt(0, 0), pt(10, 5), pt(20, 0), pt(30, 10) };
		FergusonCurve2D spline = FergusonCurve2D.createNaturalSpline(nodes.clone());
		assertFalse(spline.isClosed());
		CubicCurve2DE cubic = spline.getCubicCurve2DE();
		// Four nodes give three cubic segments, and the spline passes each node at its integer
		// parameter.
		assertEquals(3, cubic.getNumOfSegments());
		for (int i = 0; i < nodes.length; i++) {
			assertSamePt(nodes[i], spline.getP((double) i));
			assertSamePt(nodes[i], cubic.getP(i));
		}
		// The cubic form must match the spline at every eighth of a parameter step.
		for (double t = 0; t <= 3.0; t += 0.125)
			assertSamePt(spline.getP(t), cubic.getP(t));
		for (int i = 1; i < 3; i++) {
			Vector2D tin = spline.getTin(i);
			Vector2D tout = spline.getTout(i);
			// At each inner node the tangents must be parallel and point the same way (positive
			// dot product), i.e. no cusp.
			assertEquals(0.0, tin.getX() * tout.getY() - tin.getY() * tout.getX(), 1.0e-6);
			assertTrue(tin.getX() * tout.getX() + tin.getY() * tout.getY() > 0);
		}
		// start tangent from the circle through the first three nodes points towards node 1
		assertTrue(spline.getTout(0).getX() > 0);

		Point2D[] ring = { pt(0, 0), pt(10, 0), pt(10, 10), pt(0, 10), pt(0, 0) };
		FergusonCurve2D closed = FergusonCurve2D.createNaturalSpline(ring.clone());
		// The ring's last node repeats its first, so the spline and its cubic form are closed.
		assertTrue(closed.isClosed());
		for (int i = 0; i < ring.length; i++)
			assertSamePt(ring[i], closed.getP((double) i));
		assertTrue(closed.getCubicCurve2DE().isClosed());
	}

	@Test
	void trimmedCubicCurve() {
		// Seven points describe two cubic segments sharing the node (10,0).
		CubicCurve2DE curve = new CubicCurve2DE(
				new Point2D[] { pt(0, 0), pt(0, 10), pt(10, 10), pt(10, 0), pt(10, -10), pt(20, -10), pt(20, 0) });
		// Trimming 0.5..1.5 keeps half of each segment, so each trimmed unit covers half a unit:
		// trimmed t=0.5 is the original 0.75.
		CubicCurve2DE trimmed = curve.getTrimmedCurve2D(0.5, 1.5);
		assertEquals(2, trimmed.getNumOfSegments());
		assertSamePt(curve.getP(0.5), trimmed.getP(0));
		assertSamePt(curve.getP(0.75), trimmed.getP(0.5));
		assertSamePt(curve.getP(1.0), trimmed.getP(1));
		assertSamePt(curve.getP(1.25), trimmed.getP(1.5));
		assertSamePt(curve.getP(1.5), trimmed.getP(2));
		// Within one segment the trimmed parameter maps linearly: t becomes 0.2+0.4t.
		trimmed = curve.getTrimmedCurve2D(0.2, 0.6);
		assertEquals(1, trimmed.getNumOfSegments());
		for (double t = 0; t <= 1.0; t += 0.1)
			assertSamePt(curve.getP(0.2 + 0.4 * t), trimmed.getP(t));
		// An empty interval gives null.
		assertNull(curve.getTrimmedCurve2D(1.0, 1.0));
	}
}
