package shape;

import daltaRa.Polyline2DE;
import daltaRa.Segment2D;
import daltaRa.Vector2D;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * Arrow head at a line end: an isosceles triangle with its tip at pt, pointing along tangent.
 * The half angle at the tip is 20 degrees (DrawShapeUtil trims the line by
 * 0.6*lineWidth/tan(20 deg), so the line end lies inside the head); the length is
 * 6 + 3*lineWidth.
 */
public class ArrowShape {

    /** Half angle at the tip in radians (20 degrees). */
    static final double HALF_ANGLE = 0.3490658503988659;

    Polyline2DE arrowShape;

    /**
     * Arrow head sized by lineWidth, tip at pt pointing along tangent (outward); a zero tangent
     * points along +x. arrowType (1 outline, 2 filled) is the caller's: DrawShapeUtil fills the
     * head by the paint style.
     */
    public ArrowShape(int arrowType, double lineWidth, Vector2D pt, Vector2D tangent) {
        double length = 6.0 + 3.0 * lineWidth;
        double halfWidth = length * Math.tan(HALF_ANGLE);
        Vector2D u = new Vector2D(1.0, 0.0);
        if (tangent != null && Vector2D.length(tangent) > 0.0) u = Vector2D.unitVector(tangent);
        double bx = pt.getX() - length * u.getX();
        double by = pt.getY() - length * u.getY();
        Point2D tip = new Point2D.Double(pt.getX(), pt.getY());
        Point2D left = new Point2D.Double(bx - halfWidth * u.getY(), by + halfWidth * u.getX());
        Point2D right = new Point2D.Double(bx + halfWidth * u.getY(), by - halfWidth * u.getX());
        Segment2D[] segments = { new Segment2D(1, new Line2D.Double(tip, left)),
                new Segment2D(1, new Line2D.Double(left, right)), new Segment2D(1, new Line2D.Double(right, tip)) };
        arrowShape = new Polyline2DE(segments);
    }

    /** The head as a closed polyline (tip, one base corner, the other base corner, tip). */
    public Polyline2DE getArrowShape() {
        return arrowShape;
    }
}
