package daltaRa;

import java.awt.geom.CubicCurve2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.text.NumberFormat;
import java.util.Vector;

import util.Util;

/**
 * CubicCurve2DE, three order cubic curve is a 2D parametric curve. <BR>
 * The parametric curve is represent by segments. <BR>
 * 
 * Each segment use the java.awt.geom.CubicCurve2D (3-order Bezier curve) to
 * describing the curve. <BR>
 * 
 * Using the Segment2D object store java.awt.geom.CubicCurve2D and calculation
 * parameters. <BR>
 * 
 * Using the GeneralPath (java.awt.geom.GeneralPath) merge all segments of
 * CubicCurve2D. <BR>
 * 
 * For a segments of cubize curve has four control point (P0, P1, P2, P3). <BR>
 * 
 * The point of cubize curve P(t)=(1-t)^3*P0+3*t*(1-t)^2*P1+3*t^2*(1-t)*P2+t^3*P3. <BR>
 * The tangent vector of a curve is T(t)=3*(1-t)^2*(P1-P0) + 6*t*(1-t)*(P2-P1)
 * + 3*t^2*(P3-P2). <BR>
 * 
 * In building the CubicCurve2DE object, the number of control point maybe 4 or
 * 3K+1. <BR>
 * 
 */
@SuppressWarnings("serial")
public class CubicCurve2DE extends Curve2D {

    int debug = 0;

    /**
     * Using the Segment2D[] array to contruct CubicCurve2DE. <BR>
     * 
     * This constructor is used to call by getTrimmedCurve2D method. <BR>
     * 
     * @param segments Segment2D[]
     */
    public CubicCurve2DE(Segment2D[] segments) {
        super(segments);
    }

    /**
     * Using the Point2D[] array as the (4+3*k) control point to contruct
     * CubicCurve2DE. <BR>
     * 
     * Calls the setData method. <BR>
     * 
     * @param Q Point2D[]
     */
    public CubicCurve2DE(Point2D[] Q) {
        setData(Q);
    }

    /**
     * Using the Point2D[] array as the (4+3*k) control point to set
     * CubicCurve2DE. <BR>
     * 
     * @param Q Point2D[]
     */
    public void setData(Point2D[] Q) {
        int QLen = (Q == null) ? 0 : Q.length;
        // Accept only 3k+1 points with k >= 1, since consecutive segments share an end point; for
        // example, 7 points pass and 5 fail. On failure the method only reports and returns,
        // leaving any earlier geometry in place.
        if (Q == null || QLen < 4 || (QLen - (QLen / 3) * 3) != 1) {
            System.err.println("*** Error in CubicCurve2DE.setData");
            return;
        }
        // Each segment takes three new points after the shared start, so 7 points give 7 / 3 = 2
        // segments.
        int nSeg = QLen / 3;
        generalPath = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
        segments = new Segment2D[nSeg];
        closed = false;
        // Ends closer than 3.0 units count as closed. The last point is replaced in the caller's
        // own array by the first point object, so the curve meets itself exactly.
        double dist = Vector2D.dist(Q[0], Q[QLen - 1]);
        if (dist < 3.0) {
            closed = true;
            Q[QLen - 1] = Q[0];
        }
        for (int i = 0; i < nSeg; i++) {
            CubicCurve2D curve = new CubicCurve2D.Double(Q[3 * i].getX(), Q[3 * i].getY(), Q[3 * i + 1].getX(),
                    Q[3 * i + 1].getY(), Q[3 * i + 2].getX(), Q[3 * i + 2].getY(), Q[3 * i + 3].getX(),
                    Q[3 * i + 3].getY());
            Segment2D segment = new Segment2D(3, curve);
            // Connecting each segment to the previous one keeps all segments in one continuous
            // subpath with no move between them.
            generalPath.append(curve, true);
            segments[i] = segment;
        }
    }

    /**
     * Overrider the getType2DE to return the type code of a cubic curve. <BR>
     * 
     * @return int.
     */
    @Override
    public int getType2DE() {
        return 55;
    }

    /**
     * Get only the end points of the segments. <BR>
     * 
     * @return Point2D[].
     */
    public Point2D[] getPoints() {
        int nSeg = getNumOfSegments();
        Point2D[] P = new Point2D[nSeg + 1];
        for (int i = 0; i < nSeg; i++) {
            CubicCurve2D curve = (CubicCurve2D) segments[i].getShape();
            if (i == 0) {
                P[0] = curve.getP1();
            }
            P[i + 1] = curve.getP2();
        }
        return P;
    }

    /**
     * Get (4+3*k) control point. <BR>
     * 
     * @return Point2D[].
     */
    public Point2D[] getCtrlPoints() {
        int nSeg = getNumOfSegments();
        Point2D[] ctrlP = new Point2D[3 * nSeg + 1];
        for (int i = 0; i < nSeg; i++) {
            CubicCurve2D curve = (CubicCurve2D) segments[i].getShape();
            if (i == 0) {
                // Only the first segment contributes its start point. Later starts repeat the
                // previous end, which gives 3 * nSeg + 1 points in the same layout setData
                // expects.
                ctrlP[3 * i] = curve.getP1();
            }
            ctrlP[3 * i + 1] = curve.getCtrlP1();
            ctrlP[3 * i + 2] = curve.getCtrlP2();
            ctrlP[3 * i + 3] = curve.getP2();
        }
        return ctrlP;
    }

    /**
     * Get a FergusonCurve2D object which has the same geometry. <BR>
     * 
     * @return FergusonCurve2D.
     */
    public FergusonCurve2D getFergusonCurve2D() {
        int numSeg = getNumOfSegments();
        Point2D[] PT = new Point2D[numSeg + 1];
        Vector2D[] Tin = new Vector2D[numSeg + 1];
        Vector2D[] Tout = new Vector2D[numSeg + 1];
        // Both incoming and outgoing tangents are kept at every join, so corners survive. At the
        // two ends, the clamping in getTin and getTout makes them equal.
        for (int i = 0; i <= numSeg; i++) {
            PT[i] = getP(i);
            Tin[i] = getTin(i);
            Tout[i] = getTout(i);
        }
        FergusonCurve2D fergusonCurve = new FergusonCurve2D(PT, Tin, Tout);
        return fergusonCurve;
    }

    /**
     * Get the tangent vector in index. <BR>
     * 
     * When index =0, the tangent is tangent vector which is belong to segments[0]. <BR>
     * When index < 0 return getTout(0); when index >= segments.length return
     * getTin(segments.length). A warning is shown when debug is on. <BR>
     * 
     * @param index int.
     * @return Vector2D
     */
    public Vector2D getTout(int index) {
        if (index < 0) {
            if (debug > 0)
                System.err.println("*** Warning in CubicCurve2DE.getTout;" + " it out of range; index=" + index);
            return getTout(0);
        }
        // An index past the last segment falls back to the end tangent of the last segment.
        if (index >= segments.length) {
            if (debug > 0)
                System.err.println("*** Warning in CubicCurve2DE.getTout;" + " it out of range; index=" + index);
            return getTin(segments.length);
        }

        // step 1: get the control point for the segment
        CubicCurve2D curve = (CubicCurve2D) segments[index].getShape();
        Vector2D Q0 = new Vector2D(curve.getP1());
        Vector2D Q1 = new Vector2D(curve.getCtrlP1());
        // step 2: get the tangent vector
        Vector2D Tout = Vector2D.multiply(3.0, Vector2D.sub(Q1, Q0));
        return Tout;
    }

    /**
     * Get the tangent vector in index. <BR>
     * 
     * When index <= 0 return getTout(0). A warning is shown when debug is on. <BR>
     * 
     * When index > segments.length return getTin(segments.length). <BR>
     * 
     * @param index int.
     * @return Vector2D
     */
    public Vector2D getTin(int index) {
        if (index <= 0) {
            if (debug > 0)
                System.err.println("*** Warning in CubicCurve2DE.getTin;" + " it out of range; index=" + index);
            return getTout(0);
        }
        if (index > segments.length) {
            if (debug > 0)
                System.err.println("*** Warning in CubicCurve2DE.getTin;" + " it out of range; index=" + index);
            return getTin(segments.length);
        }
        // step 1: get the control point for the segment
        CubicCurve2D curve = (CubicCurve2D) segments[index - 1].getShape();
        Vector2D Q2 = new Vector2D(curve.getCtrlP2());
        Vector2D Q3 = new Vector2D(curve.getP2());
        // step 2: get the tangent vector
        Vector2D Tin = Vector2D.multiply(3.0, Vector2D.sub(Q3, Q2));
        return Tin;
    }

    /**
     * Get the trim object. <BR>
     * 
     * The t1 value in 0 -> segment.length, the t2 value in 0 -> segment.length. <BR>
     * The t1 make sure it less equal t2. When no segment remains return the null<BR>
     * 
     * t1 < t2, return a new cubic bezier curve. <BR>
     * 
     * @param t1 double
     * @param t2 double
     * @return CubicCurve2DE
     */
    public CubicCurve2DE getTrimmedCurve2D(double t1, double t2) {
        // step 1: prepare for the segments.
        CubicCurve2DE trimmedCurve = null;
        Vector vector = new Vector();
        // The integer part of t picks the segment and the fraction is the local parameter. For t1
        // = 1.25 and t2 = 2.5, this keeps segment 1 over [0.25, 1] and segment 2 over [0, 0.5].
        int it1 = (int) t1;
        int it2 = (int) t2;
        // step 2: copy the segments in t1 -> t2.
        for (int i = it1; i <= it2; i++) {
            double t01 = 0.0;
            double t02 = 1.0;
            if (i == it1) {
                t01 = (t1 - it1);
            }
            if (i == it2) {
                t02 = (t2 - it2);
            }
            Segment2D segment = getSegment2D(i);
            // Pieces shorter than 1.0e-5 in parameter are dropped. An integer t2 such as 2.0
            // therefore adds nothing from segment 2, and t1 == t2 or t1 > t2 yields null.
            if (t02 - t01 > 1.0e-5) {
                Segment2D subSegment = segment.trimSegment(t01, t02);
                vector.add(subSegment);
            }
        }
        int size = vector.size();
        if (size == 0)
            return null;

        // step 3: build the trim object.
        Segment2D[] segments = new Segment2D[size];
        for (int i = 0; i < size; i++) {
            segments[i] = (Segment2D) vector.get(i);
        }
        trimmedCurve = new CubicCurve2DE(segments);
        return trimmedCurve;
    }

    /**
     * Overrider the clone object method. <BR>
     * 
     * It make a cube curve with same control point. <BR>
     * 
     * @return Object.
     */
    @Override
    public Object clone() {
        // Rebuilding from control points runs setData again, including its 3.0 closure test.
        Point2D[] points = getCtrlPoints();
        return new CubicCurve2DE(points);
    }

    /**
     * Object to string method. <BR>
     * 
     * @return String.
     */
    @Override
    public String toString() {
        NumberFormat nf = NumberFormat.getNumberInstance();
        // Higher digits are cut off, so 12345.6 prints as 2,345.6.
        nf.setMaximumIntegerDigits(4);
        nf.setMinimumFractionDigits(1);

        String str = "";
        str += "CubicCurve, segments=" + segments.length + ", close="
                + closed;
        for (int i = 0; i < segments.length; i++) {
            double t = i;
            Point2D p0 = getP(t);
            Point2D p1 = getP(t + 1.0);

            // The 1.0e-5 inward offsets keep the sampled parameter strictly inside segment i.
            Vector2D T0 = getTangent(t + 1.0e-5);
            Vector2D T1 = getTangent(t + 1.0 - 1.0e-5);

            str += "\n   segment[" + i + "]  startP=" + Util.Pt(p0)
                    + ", endP=" + Util.Pt(p1) + "  startTangent="
                    + nf.format(T0.getX()) + "," + nf.format(T0.getY())
                    + ", endTangent=" + nf.format(T1.getX()) + ","
                    + nf.format(T1.getY());
        }
        return str;
    }

}
