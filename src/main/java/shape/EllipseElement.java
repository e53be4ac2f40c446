package shape;

import DrawTop.Command;

import daltaRa.GeneralCurve2DE;
import daltaRa.Segment2D;

import java.awt.geom.Arc2D;
import java.awt.geom.Rectangle2D;

/**
 * Ellipse (type 45): four exact quarter arcs of the ellipse in the box, clockwise on screen
 * from the top point.
 */
@SuppressWarnings("serial")
public class EllipseElement extends ShapeElement {

    public int getTypeE() {
        return Command.ELLIPSE;
    }

    public String getShapeIdString() {
        return "Ellipse";
    }

    /**
     * The rectangle inscribed in the ellipse of the bounding box (sides 1/sqrt 2 of the box),
     * inset by half the line width plus 1 unit (null when nothing is left).
     */
    public Rectangle2D createTextArea() {
        Rectangle2D box = getBoundingBox();
        if (box == null) return null;
        double f = 0.5 * (1.0 - Math.sqrt(0.5));
        double inset = 1.0;
        if (shapeContainer != null) inset += 0.5 * shapeContainer.getPaintStyle().getLineWidth();
        return ShapeElementUtil.getShrinkedRectangle(box, f * box.getWidth() + inset, f * box.getHeight() + inset);
    }

    /**
     * The arcs run 90..0, 360..270, 270..180 and 180..90 degrees: each arc's angles lie within
     * 0..360 from its start.
     */
    public void create(Rectangle2D box) {
        Segment2D[] s = new Segment2D[4];
        double[] start = { 90, 360, 270, 180 };
        for (int i = 0; i < 4; i++) {
            s[i] = new Segment2D(2, new Arc2D.Double(box.getX(), box.getY(), box.getWidth(), box.getHeight(),
                    start[i], -90, Arc2D.OPEN));
        }
        curve2D = new GeneralCurve2DE(s);
    }
}
