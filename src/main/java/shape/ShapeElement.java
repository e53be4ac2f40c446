package shape;

import daltaRa.Curve2D;
import daltaRa.Polyline2DE;
import daltaRa.Segment2D;

import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import util.Util;

/**
 * Base class of all shape elements: the geometry (a Curve2D) of one shape and the container
 * (ShapeContainer) that owns it. <BR>
 *
 * Subclasses build their curve in the create methods. Moving, resizing and rotating all go
 * through transform(AffineTransform), which maps every segment of the curve exactly
 * (lines, cubics and quads by their points, arcs through the segment's AffineTransform).
 */
@SuppressWarnings("serial")
public abstract class ShapeElement implements Cloneable, java.io.Serializable {

    /** Geometry of the element; null until the element has been created. */
    protected Curve2D curve2D;
    /** Owning container. */
    protected ShapeContainer shapeContainer;
    /** Press point of an interactive creation. */
    protected Point2D startPoint;

    static int debug = 0;

    /** Element type code: 43 rectangle, 44 round rectangle, 45 ellipse, 46 image, 51 line,
     * 54 polyline, 55 cubic curve, 56 general curve. */
    public abstract int getTypeE();

    /** Shape name, e.g. "Rectangle"; stored as the ORIGINAL_TYPE property. */
    public abstract String getShapeIdString();

    /** Rectangle for the text of the text box, or null if the element has no text. */
    public abstract Rectangle2D createTextArea();

    /** Creates the shape from a rectangle. */
    public abstract void create(Rectangle2D boundingBox);

    /**
     * Deep copy: the same element class with a copy of the curve, not attached to a container
     * (ShapeContainer.clone attaches it to the container's copy).
     */
    public Object clone() {
        ShapeElement copy;
        try {
            copy = (ShapeElement) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
        copy.shapeContainer = null;
        if (curve2D != null) copy.curve2D = (Curve2D) curve2D.clone();
        return copy;
    }

    /**
     * A mouse was pressed to start the shape.
     */
    public void mouseStart(int ctrl, Point2D startPoint) {
        this.startPoint = (startPoint == null) ? null : (Point2D) startPoint.clone();
    }

    /** Edit handles of the element (never null): none here; a general curve has handles. */
    public SegmentModifier[] getSegmentModifiers() {
        return new SegmentModifier[0];
    }

    /** Creates the shape from two points: create(Point2D[]) of the two. */
    public void create(Point2D startPoint, Point2D endPoint) {
        create(new Point2D[] { startPoint, endPoint });
    }

    /** Creates the shape from node points: here the shape in the box around the points. */
    public void create(Point2D[] points) {
        Rectangle2D box = ShapeElementUtil.getBoundingBox(points);
        if (box != null) create(box);
    }

    /**
     * Moves end point movePtIndex (0 start, else end) to currentPoint; ctrl 1/2 discrete angles,
     * 3 keep direction, 4 keep length. Here (box shapes, which have no open ends): moves the top
     * left corner of the bounding box to currentPoint, keeping the opposite corner. Nothing
     * happens when resizing is disabled or the box would get narrower than 1 unit.
     */
    public void moveEndPoint(int ctrl, int movePtIndex, Point2D currentPoint) {
        Rectangle2D box = getBoundingBox();
        if (box == null) return;
        if (shapeContainer != null && !shapeContainer.getBooleanProperty("Enable_Resizing", "ShapeElement")) return;
        Point2D fixed = new Point2D.Double(box.getMaxX(), box.getMaxY());
        Rectangle2D newBox = ShapeElementUtil.getBoundingBox(new Point2D[] { fixed, currentPoint });
        if (newBox.getWidth() < 1.0 || newBox.getHeight() < 1.0) return;
        if (shapeContainer != null) shapeContainer.setChangeCode(4);
        moveResize(box, newBox, true);
    }

    /** Moves end point movePtIndex (0 start, else end), getMovedPoint, by currentPoint - oldPoint. */
    public void moveEndPoint(int ctrl, int movePtIndex, Point2D oldPoint, Point2D currentPoint) {
        Point2D p = getMovedPoint(movePtIndex);
        if (p == null) return;
        moveEndPoint(ctrl, movePtIndex, new Point2D.Double(p.getX() + currentPoint.getX() - oldPoint.getX(),
                p.getY() + currentPoint.getY() - oldPoint.getY()));
    }

    /**
     * The point that moveEndPoint(ctrl, movePtIndex, p) moves to p, or null: here the top left
     * corner of the bounding box.
     */
    protected Point2D getMovedPoint(int movePtIndex) {
        Rectangle2D box = getBoundingBox();
        return (box == null) ? null : new Point2D.Double(box.getX(), box.getY());
    }

    /** Interactive modification by the handle at startPT: nothing here, as there are no handles. */
    public void modify(int ctrl, Point2D startPT, Point2D currentPoint) {
    }

    /**
     * Point modification (ADD_POINT, DELETE_POINT, SMOOTH, CUSP, DISCONNECT) at point: these
     * apply to general curves only ("modify shape" turns a polyline or cubic curve into one).
     */
    public void modifyPoint(Point2D point, String command) {
        System.err.println("** " + getShapeIdString() + ".modifyPoint: " + command
                + " applies to curves after 'modify shape'");
    }

    public Curve2D getCurve2D() {
        return curve2D;
    }

    public void setCurve2D(Curve2D curve2D) {
        this.curve2D = curve2D;
    }

    public ShapeContainer getShapeContainer() {
        return shapeContainer;
    }

    public void setShapeContainer(ShapeContainer shapeContainer) {
        this.shapeContainer = shapeContainer;
    }

    /**
     * Bounding box of the geometry, or null before the element is created.
     */
    public Rectangle2D getBoundingBox() {
        if (curve2D == null) return null;
        return curve2D.getBoundingBox();
    }

    public boolean isClosed() {
        return curve2D != null && curve2D.isClosed();
    }

    /**
     * New array {start point, end point}, or null before the element is created.
     */
    public Point2D[] getEndPTs() {
        if (curve2D == null || curve2D.getNumOfSegments() == 0) return null;
        return curve2D.getEndPoints();
    }

    /**
     * Applies at to every segment of the curve (same curve class, exact for every segment type).
     * Used by moveResize and by the Rotate tool.
     */
    public void transform(AffineTransform at) {
        if (curve2D == null || at == null) return;
        Segment2D[] segments = curve2D.getSegment2Ds();
        for (int i = 0; i < segments.length; i++) {
            segments[i] = ShapeElementUtil.transformSegment(segments[i], at);
        }
        curve2D.setData(segments);
    }

    /**
     * Maps the element from oldBox to newBox (translation and scaling). A side of oldBox of zero
     * length (a horizontal or vertical line) is not scaled, only moved. flag is true at all call
     * sites and has no further meaning here.
     */
    public void moveResize(Rectangle2D oldBox, Rectangle2D newBox, boolean flag) {
        AffineTransform at = ShapeElementUtil.getBoxTransform(oldBox, newBox);
        if (at == null) return;
        transform(at);
        if (debug > 0) System.out.println("ShapeElement.moveResize " + oldBox + " -> " + newBox);
    }

    /**
     * Closed polyline of the rectangle's four sides, clockwise on screen from the top left
     * corner (P(0) is the top left corner).
     */
    protected static Polyline2DE createRectangleCurve(Rectangle2D box) {
        double x = box.getX(), y = box.getY(), w = box.getWidth(), h = box.getHeight();
        Point2D[] p = { new Point2D.Double(x, y), new Point2D.Double(x + w, y),
                new Point2D.Double(x + w, y + h), new Point2D.Double(x, y + h) };
        Segment2D[] segments = new Segment2D[4];
        for (int i = 0; i < 4; i++) {
            segments[i] = new Segment2D(1, new Line2D.Double(p[i], p[(i + 1) % 4]));
        }
        return new Polyline2DE(segments);
    }

    /**
     * Text description.
     */
    public String toString() {
        if (curve2D == null) return getShapeIdString() + ": not defined";
        return getShapeIdString() + ": segments=" + curve2D.getNumOfSegments() + ", closed=" + isClosed()
                + ", box=" + Util.Rect(getBoundingBox());
    }
}
