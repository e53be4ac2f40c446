package shape;

import DrawTop.Command;

import daltaRa.FergusonCurve2D;

import java.awt.geom.Point2D;

/**
 * Cubic curve (type 55): the natural spline through the node points
 * (FergusonCurve2D.createNaturalSpline, as a CubicCurve2DE of one cubic segment per pair of
 * nodes). It is closed when the last node lies less than 3 units from the first one.
 */
@SuppressWarnings("serial")
public class CubicCurveElement extends NodeCurveElement {

    public int getTypeE() {
        return Command.CUBIC_CURVE;
    }

    public String getShapeIdString() {
        return "CubicCurve";
    }

    /**
     * Natural spline through the points; a point equal to its predecessor counts once, and fewer
     * than two distinct points leave the element without a curve.
     */
    public void create(Point2D[] points) {
        Point2D[] nodes = getDistinctNodes(points);
        if (nodes.length < 2) {
            curve2D = null;
            return;
        }
        FergusonCurve2D spline = FergusonCurve2D.createNaturalSpline(nodes);
        curve2D = (spline == null) ? null : spline.getCubicCurve2DE();
    }

    /** The natural spline through the moved nodes. */
    protected void setNodes(Point2D[] nodes) {
        create(nodes);
    }
}
