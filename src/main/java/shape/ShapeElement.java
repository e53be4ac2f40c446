package shape;

import DrawTop.Command;

import daltaRa.Curve2D;
import daltaRa.GeneralCurve2DE;
import daltaRa.Polyline2DE;
import daltaRa.Segment2D;
import daltaRa.Vector2D;

import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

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

    // drag state of modify(..) for elements edited through SegmentModifier (not saved)
    private transient Point2D dragStart = null;
    private transient Point2D dragLast = null;
    private transient SegmentModifier dragModifier = null;

    static int debug = 0;

    /** Element type code: 43 rectangle, 44 round rectangle, 45 ellipse, 46 image, 51 line,
     * 54 polyline, 55 cubic curve, 56 general curve. */
    public abstract int getTypeE();

    /** Shape name, e.g. "Rectangle"; stored as the ORIGINAL_TYPE property. */
    public abstract String getShapeIdString();

    /** Rectangle for the text of the text box, or null if the element has no text. */
    public abstract Rectangle2D createTextArea();

    /** Edit handles of the element (never null). */
    public abstract SegmentModifier[] getSegmentModifiers();

    /** Points of the edit handles (never null). */
    public abstract Point2D[] getModifierPTs();

    /** Creates the shape from a rectangle. */
    public abstract void create(Rectangle2D boundingBox);

    /** Creates the shape from two points. */
    public abstract void create(Point2D startPoint, Point2D endPoint);

    /** Creates the shape from node points. */
    public abstract void create(Point2D[] points);

    /** Moves end point movePtIndex (0 start, else end) to currentPoint; ctrl 1/2 discrete angles,
     * 3 keep direction, 4 keep length. */
    public abstract void moveEndPoint(int ctrl, int movePtIndex, Point2D currentPoint);

    /** Moves end point movePtIndex (0 start, else end) by currentPoint - oldPoint. */
    public abstract void moveEndPoint(int ctrl, int movePtIndex, Point2D oldPoint, Point2D currentPoint);

    /** Interactive modification by the handle at startPT, dragged to currentPoint. */
    public abstract void modify(int ctrl, Point2D startPT, Point2D currentPoint);

    /** Point modification (ADD_POINT, DELETE_POINT, SMOOTH, CUSP, DISCONNECT) at point. */
    public abstract void modifyPoint(Point2D point, String command);

    /** Deep copy. */
    public abstract Object clone();

    /**
     * A mouse was pressed to start the shape.
     */
    public void mouseStart(int ctrl, Point2D startPoint) {
        this.startPoint = (startPoint == null) ? null : (Point2D) startPoint.clone();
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
        int n = curve2D.getNumOfSegments();
        return new Point2D[] { curve2D.getP(0.0), curve2D.getP(n) };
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
     * Moves the top left corner of the bounding box to newPoint, keeping the opposite corner
     * (box shapes have no open ends, so this is their "end point" move). Nothing happens when
     * resizing is disabled or the box would get narrower than 1 unit.
     */
    protected void moveBoxCorner(Point2D newPoint) {
        Rectangle2D box = getBoundingBox();
        if (box == null) return;
        if (shapeContainer != null && !shapeContainer.getBooleanProperty("Enable_Resizing", "ShapeElement")) return;
        Point2D fixed = new Point2D.Double(box.getMaxX(), box.getMaxY());
        Rectangle2D newBox = ShapeElementUtil.getBoundingBox(new Point2D[] { fixed, newPoint });
        if (newBox.getWidth() < 1.0 || newBox.getHeight() < 1.0) return;
        if (shapeContainer != null) shapeContainer.setChangeCode(4);
        moveResize(box, newBox, true);
    }

    /**
     * The new position of a moved end point under ctrl: 1 and 2 discrete angles (0, 90 degrees)
     * around fixedPT, 3 keep the direction fixedPT->oldPT, 4 keep the distance |oldPT - fixedPT|.
     */
    protected static Point2D getConstrainedPoint(int ctrl, Point2D fixedPT, Point2D oldPT, Point2D newPT) {
        if (ctrl == 1 || ctrl == 2) {
            return DiscreteAngledLine.getControlledPT(0., 90., fixedPT, newPT);
        }
        if (ctrl == 3 || ctrl == 4) {
            Vector2D dir = Vector2D.sub(oldPT, fixedPT);
            double r = Vector2D.length(dir);
            if (r == 0.0) return newPT;
            Vector2D unit = Vector2D.unitVector(dir);
            Vector2D vec = Vector2D.sub(newPT, fixedPT);
            if (ctrl == 3) {
                double s = Vector2D.sproduct(unit, vec);
                return new Point2D.Double(fixedPT.getX() + s * unit.getX(), fixedPT.getY() + s * unit.getY());
            }
            if (Vector2D.length(vec) == 0.0) return newPT;
            Vector2D u = Vector2D.unitVector(vec);
            return new Point2D.Double(fixedPT.getX() + r * u.getX(), fixedPT.getY() + r * u.getY());
        }
        return newPT;
    }

    /**
     * Edit handles of the curve, as SegmentModifier finds them on a general curve of the same
     * segments.
     */
    protected SegmentModifier[] getCurveSegmentModifiers() {
        if (curve2D == null || curve2D.getNumOfSegments() == 0) return new SegmentModifier[0];
        return SegmentModifier.getSegmentModifiers(new GeneralCurve2DE(curve2D.getSegment2Ds()));
    }

    /**
     * Drags the handle found at startPT to currentPoint (repeated calls with the same startPT
     * continue one drag), editing a general curve of the same segments and writing the segments
     * back into this element's curve.
     */
    protected void modifyCurve(int ctrl, Point2D startPT, Point2D currentPoint) {
        if (curve2D == null || startPT == null || currentPoint == null) return;
        GeneralCurve2DE gcurve = new GeneralCurve2DE(curve2D.getSegment2Ds());
        if (dragStart == null || (startPT != dragStart && !startPT.equals(dragStart))) {
            dragStart = startPT;
            dragLast = (Point2D) startPT.clone();
            dragModifier = SegmentModifier.getHitSegmentModifier(SegmentModifier.getSegmentModifiers(gcurve), startPT);
        }
        if (dragModifier == null) return;
        SegmentModifier.modify(gcurve, dragModifier, ctrl, startPT, dragLast, currentPoint);
        dragLast = (Point2D) currentPoint.clone();
        curve2D.setData(gcurve.getSegment2Ds());
    }

    /**
     * Applies a point command (ADD_POINT, DELETE_POINT, SMOOTH, CUSP, DISCONNECT) at point on a
     * general curve of the same segments and writes the result back when all its segments are
     * still of type segmentType (1 for polylines, 3 for cubic curves); otherwise the element
     * keeps its curve and the command needs "modify shape" first.
     */
    protected void modifyCurvePoint(Point2D point, String command, int segmentType) {
        if (curve2D == null || point == null || command == null) return;
        GeneralCurve2DE gcurve = new GeneralCurve2DE(curve2D.getSegment2Ds());
        SegmentModifier hit = SegmentModifier.getHitSegmentModifier(SegmentModifier.getSegmentModifiers(gcurve), point);
        if (Command.compareStrings(command, "ADD_POINT")) {
            SegmentModifier.addPoint(gcurve, hit, point);
        } else if (hit == null) {
            return;
        } else if (Command.compareStrings(command, "DELETE_POINT")) {
            SegmentModifier.deletePoint(gcurve, hit);
        } else if (Command.compareStrings(command, "SMOOTH")) {
            SegmentModifier.smoothPoint(gcurve, hit);
        } else if (Command.compareStrings(command, "CUSP")) {
            SegmentModifier.cuspPoint(gcurve, hit);
        } else if (Command.compareStrings(command, "DISCONNECT")) {
            SegmentModifier.disconnectPoint(gcurve, hit);
        } else {
            System.err.println("*** Error " + getShapeIdString() + ".modifyPoint: unknown command " + command);
            return;
        }
        Segment2D[] segments = gcurve.getSegment2Ds();
        for (int i = 0; i < segments.length; i++) {
            if (segments[i].getType() != segmentType) {
                System.err.println("** " + getShapeIdString() + ".modifyPoint: " + command
                        + " changes the segment types; use 'modify shape' first");
                return;
            }
        }
        curve2D.setData(segments);
    }

    /**
     * Text description.
     */
    public String toString() {
        if (curve2D == null) return getShapeIdString() + ": not defined";
        Rectangle2D box = getBoundingBox();
        return getShapeIdString() + ": segments=" + curve2D.getNumOfSegments() + ", closed=" + isClosed()
                + ", box=(" + Math.round(box.getX()) + "," + Math.round(box.getY()) + "," + Math.round(box.getWidth()) + ","
                + Math.round(box.getHeight()) + ")";
    }
}
