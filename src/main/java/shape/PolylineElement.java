package shape;

import DrawTop.Command;

import daltaRa.Polyline2DE;
import daltaRa.Segment2D;
import daltaRa.Vector2D;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * Polyline (type 54): line segments through the node points. When the last node lies less than
 * 3 units from the first one (and there are more than two), the polyline is closed there.
 */
@SuppressWarnings("serial")
public class PolylineElement extends NodeCurveElement {

    public int getTypeE() {
        return Command.POLYLINE;
    }

    public String getShapeIdString() {
        return "Polyline";
    }

    /**
     * Polyline through the points (n points give n-1 segments); a point equal to its predecessor
     * counts once, and fewer than two distinct points leave the element without a curve.
     */
    public void create(Point2D[] points) {
        Point2D[] nodes = getDistinctNodes(points);
        int n = nodes.length;
        if (n < 2) {
            curve2D = null;
            return;
        }
        if (n > 2 && Vector2D.dist(nodes[0], nodes[n - 1]) < 3.0) nodes[n - 1] = nodes[0];
        curve2D = new Polyline2DE(getSegments(nodes));
    }

    /** New segments through the nodes (no closing snap: the segment count stays). */
    protected void setNodes(Point2D[] nodes) {
        curve2D.setData(getSegments(nodes));
    }

    private static Segment2D[] getSegments(Point2D[] nodes) {
        Segment2D[] segments = new Segment2D[nodes.length - 1];
        for (int i = 0; i < segments.length; i++) {
            segments[i] = new Segment2D(1, new Line2D.Double(nodes[i], nodes[i + 1]));
        }
        return segments;
    }
}
