package shape;

import DrawTop.Command;

import daltaRa.GeneralCurve2DE;
import daltaRa.Segment2D;

import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Rounded rectangle (type 44): a closed curve of four sides and four quarter circle corners,
 * clockwise on screen from the left end of the top side. The corner radius is a quarter of the
 * shorter side, at most 12 units; a resize of an upright rounded rectangle keeps that rule.
 */
@SuppressWarnings("serial")
public class RoundRectangleElement extends ShapeElement {

    /** Largest corner radius. */
    static final double MAX_RADIUS = 12.0;

    public int getTypeE() {
        return Command.ROUND_RECTANGLE;
    }

    public String getShapeIdString() {
        return "RoundRectangle";
    }

    /**
     * The bounding box inset by the corner radius times (1 - 1/sqrt 2) plus half the line width
     * plus 2 units (null when nothing is left).
     */
    public Rectangle2D createTextArea() {
        Rectangle2D box = getBoundingBox();
        if (box == null) return null;
        double inset = 2.0 + getRadius(box) * (1.0 - Math.sqrt(0.5));
        if (shapeContainer != null) inset += 0.5 * shapeContainer.getPaintStyle().getLineWidth();
        return ShapeElementUtil.getShrinkedRectangle(box, inset, inset);
    }

    private static double getRadius(Rectangle2D box) {
        return Math.min(MAX_RADIUS, 0.25 * Math.min(box.getWidth(), box.getHeight()));
    }

    public void create(Rectangle2D box) {
        double x = box.getX(), y = box.getY(), w = box.getWidth(), h = box.getHeight();
        double r = getRadius(box);
        if (r <= 0.0) {
            curve2D = createRectangleCurve(box);
            return;
        }
        double d = 2.0 * r;
        // the bottom right corner runs 360..270 degrees, not 0..-90: Curve2DUtil finds a line's
        // hits on an arc only at angles within 0..360 from its start
        Segment2D[] s = new Segment2D[8];
        s[0] = new Segment2D(1, new Line2D.Double(x + r, y, x + w - r, y));
        s[1] = new Segment2D(2, new Arc2D.Double(x + w - d, y, d, d, 90, -90, Arc2D.OPEN));
        s[2] = new Segment2D(1, new Line2D.Double(x + w, y + r, x + w, y + h - r));
        s[3] = new Segment2D(2, new Arc2D.Double(x + w - d, y + h - d, d, d, 360, -90, Arc2D.OPEN));
        s[4] = new Segment2D(1, new Line2D.Double(x + w - r, y + h, x + r, y + h));
        s[5] = new Segment2D(2, new Arc2D.Double(x, y + h - d, d, d, 270, -90, Arc2D.OPEN));
        s[6] = new Segment2D(1, new Line2D.Double(x, y + h - r, x, y + r));
        s[7] = new Segment2D(2, new Arc2D.Double(x, y, d, d, 180, -90, Arc2D.OPEN));
        curve2D = new GeneralCurve2DE(s);
    }

    /**
     * An upright rounded rectangle is rebuilt in the mapped box (its corners stay circular);
     * a rotated one is mapped as a whole.
     */
    public void moveResize(Rectangle2D oldBox, Rectangle2D newBox, boolean flag) {
        Rectangle2D box = getBoundingBox();
        if (box == null || !isUpright()) {
            super.moveResize(oldBox, newBox, flag);
            return;
        }
        AffineTransform at = ShapeElementUtil.getBoxTransform(oldBox, newBox);
        if (at == null) return;
        create(at.createTransformedShape(box).getBounds2D());
    }

    // true if the first side is horizontal and the shape is a curve of this class
    private boolean isUpright() {
        if (curve2D.getNumOfSegments() != 8) return false;
        Point2D p0 = curve2D.getP(0.0);
        Point2D p1 = curve2D.getP(1.0);
        return Math.abs(p0.getY() - p1.getY()) < 1.0e-9 && p1.getX() > p0.getX();
    }
}
