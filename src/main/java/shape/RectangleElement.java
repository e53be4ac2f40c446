package shape;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Rectangle (type 43, also the text box 41): a closed polyline of four sides, clockwise on
 * screen from the top left corner.
 */
@SuppressWarnings("serial")
public class RectangleElement extends ShapeElement {

    public int getTypeE() {
        return 43;
    }

    public String getShapeIdString() {
        return "Rectangle";
    }

    /**
     * The bounding box inset by half the line width plus 3 units (null when nothing is left).
     */
    public Rectangle2D createTextArea() {
        double inset = 3.0;
        if (shapeContainer != null) inset += 0.5 * shapeContainer.getPaintStyle().getLineWidth();
        return ShapeElementUtil.getShrinkedRectangle(getBoundingBox(), inset, inset);
    }

    /** A rectangle has no edit handles. */
    public SegmentModifier[] getSegmentModifiers() {
        return new SegmentModifier[0];
    }

    public Point2D[] getModifierPTs() {
        return new Point2D[0];
    }

    public void create(Rectangle2D boundingBox) {
        curve2D = createRectangleCurve(boundingBox);
    }

    /** Rectangle with the two points as opposite corners. */
    public void create(Point2D startPoint, Point2D endPoint) {
        create(ShapeElementUtil.getBoundingBox(new Point2D[] { startPoint, endPoint }));
    }

    /** Rectangle around the points. */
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

    /** A rectangle has no edit handles, so there is nothing to drag. */
    public void modify(int ctrl, Point2D startPT, Point2D currentPoint) {
    }

    /** Point commands apply to curves only ("modify shape" turns a shape into one). */
    public void modifyPoint(Point2D point, String command) {
        System.err.println("** " + getShapeIdString() + ".modifyPoint: " + command + " applies to curves only");
    }

    public Object clone() {
        RectangleElement element = new RectangleElement();
        if (curve2D != null) element.setCurve2D((daltaRa.Curve2D) curve2D.clone());
        return element;
    }
}
