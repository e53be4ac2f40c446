package shape;

import daltaRa.Curve2D;
import daltaRa.GeneralCurve2DE;
import daltaRa.Segment2D;

import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Ellipse (type 45): four exact quarter arcs of the ellipse in the box, clockwise on screen
 * from the top point.
 */
@SuppressWarnings("serial")
public class EllipseElement extends ShapeElement {

    public int getTypeE() {
        return 45;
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

    /** An ellipse has no edit handles. */
    public SegmentModifier[] getSegmentModifiers() {
        return new SegmentModifier[0];
    }

    public Point2D[] getModifierPTs() {
        return new Point2D[0];
    }

    public void create(Rectangle2D box) {
        Segment2D[] s = new Segment2D[4];
        double[] start = { 90, 0, 270, 180 };
        for (int i = 0; i < 4; i++) {
            s[i] = new Segment2D(2, new Arc2D.Double(box.getX(), box.getY(), box.getWidth(), box.getHeight(),
                    start[i], -90, Arc2D.OPEN));
        }
        curve2D = new GeneralCurve2DE(s);
    }

    /** Ellipse in the box with the two points as opposite corners. */
    public void create(Point2D startPoint, Point2D endPoint) {
        create(ShapeElementUtil.getBoundingBox(new Point2D[] { startPoint, endPoint }));
    }

    /** Ellipse in the box around the points. */
    public void create(Point2D[] points) {
        Rectangle2D box = ShapeElementUtil.getBoundingBox(points);
        if (box != null) create(box);
    }

    /** Moves the top left corner of the box, keeping the opposite corner. */
    public void moveEndPoint(int ctrl, int movePtIndex, Point2D currentPoint) {
        moveBoxCorner(currentPoint);
    }

    /** Moves the top left corner of the box by currentPoint - oldPoint. */
    public void moveEndPoint(int ctrl, int movePtIndex, Point2D oldPoint, Point2D currentPoint) {
        Rectangle2D box = getBoundingBox();
        if (box == null) return;
        moveBoxCorner(new Point2D.Double(box.getX() + currentPoint.getX() - oldPoint.getX(),
                box.getY() + currentPoint.getY() - oldPoint.getY()));
    }

    /** An ellipse has no edit handles, so there is nothing to drag. */
    public void modify(int ctrl, Point2D startPT, Point2D currentPoint) {
    }

    /** Point commands apply to curves only ("modify shape" turns a shape into one). */
    public void modifyPoint(Point2D point, String command) {
        System.err.println("** " + getShapeIdString() + ".modifyPoint: " + command + " applies to curves only");
    }

    public Object clone() {
        EllipseElement element = new EllipseElement();
        if (curve2D != null) element.setCurve2D((Curve2D) curve2D.clone());
        return element;
    }
}
