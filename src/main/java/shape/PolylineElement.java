package shape;

import daltaRa.Curve2D;
import daltaRa.Polyline2DE;
import daltaRa.Segment2D;
import daltaRa.Vector2D;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Polyline (type 54): line segments through the node points. When the last node lies less than
 * 3 units from the first one (and there are more than two), the polyline is closed there.
 */
@SuppressWarnings("serial")
public class PolylineElement extends ShapeElement {

    public int getTypeE() {
        return 54;
    }

    public String getShapeIdString() {
        return "Polyline";
    }

    /** A polyline has no text. */
    public Rectangle2D createTextArea() {
        return null;
    }

    /** Node and middle point handles (as on a general curve). */
    public SegmentModifier[] getSegmentModifiers() {
        return getCurveSegmentModifiers();
    }

    /** The node points. */
    public Point2D[] getModifierPTs() {
        return (curve2D == null) ? new Point2D[0] : curve2D.getNodePoints();
    }

    /** The diagonal of the box, from its top left to its bottom right corner. */
    public void create(Rectangle2D boundingBox) {
        create(new Point2D[] { new Point2D.Double(boundingBox.getX(), boundingBox.getY()),
                new Point2D.Double(boundingBox.getMaxX(), boundingBox.getMaxY()) });
    }

    public void create(Point2D startPoint, Point2D endPoint) {
        create(new Point2D[] { startPoint, endPoint });
    }

    /**
     * Polyline through the points (n points give n-1 segments); fewer than two points leave the
     * element without a curve.
     */
    public void create(Point2D[] points) {
        if (points == null || points.length < 2) {
            curve2D = null;
            return;
        }
        int n = points.length;
        Point2D last = points[n - 1];
        if (n > 2 && Vector2D.dist(points[0], last) < 3.0) last = points[0];
        Segment2D[] segments = new Segment2D[n - 1];
        for (int i = 0; i < n - 1; i++) {
            Point2D p2 = (i == n - 2) ? last : points[i + 1];
            segments[i] = new Segment2D(1, new Line2D.Double(points[i].getX(), points[i].getY(), p2.getX(), p2.getY()));
        }
        curve2D = new Polyline2DE(segments);
    }

    /**
     * Moves the first (movePtIndex 0) or the last node to currentPoint; ctrl 1/2 discrete angles
     * from the neighbouring node, 3 keep the direction of the end segment, 4 keep its length.
     * Nothing happens when resizing is disabled or the end segment would get 1 unit or shorter.
     */
    public void moveEndPoint(int ctrl, int movePtIndex, Point2D currentPoint) {
        if (curve2D == null || !shapeContainer.getBooleanProperty("Enable_Resizing", "PolylineElement")) return;
        if (shapeContainer.getBooleanProperty("Keep_Line_Direction", "PolylineElement")) ctrl = 3;
        shapeContainer.setChangeCode(4);
        Point2D[] nodes = curve2D.getNodePoints();
        int n = nodes.length;
        int end = (movePtIndex == 0) ? 0 : n - 1;
        int neighbour = (movePtIndex == 0) ? 1 : n - 2;
        Point2D newPT = getConstrainedPoint(ctrl, nodes[neighbour], nodes[end], currentPoint);
        if (Vector2D.dist(newPT, nodes[neighbour]) <= 1.0) return;
        nodes[end] = newPT;
        setNodes(nodes);
    }

    /** Moves the first (movePtIndex 0) or the last node by currentPoint - oldPoint. */
    public void moveEndPoint(int ctrl, int movePtIndex, Point2D oldPoint, Point2D currentPoint) {
        if (curve2D == null) return;
        Point2D p = (movePtIndex == 0) ? curve2D.getP(0.0) : curve2D.getP(curve2D.getNumOfSegments());
        moveEndPoint(ctrl, movePtIndex, new Point2D.Double(p.getX() + currentPoint.getX() - oldPoint.getX(),
                p.getY() + currentPoint.getY() - oldPoint.getY()));
    }

    // new segments through the nodes (no closing snap: the segment count stays)
    private void setNodes(Point2D[] nodes) {
        Segment2D[] segments = new Segment2D[nodes.length - 1];
        for (int i = 0; i < segments.length; i++) {
            segments[i] = new Segment2D(1, new Line2D.Double(nodes[i], nodes[i + 1]));
        }
        curve2D.setData(segments);
    }

    /** Drags the node or middle point handle at startPT to currentPoint. */
    public void modify(int ctrl, Point2D startPT, Point2D currentPoint) {
        modifyCurve(ctrl, startPT, currentPoint);
    }

    /** ADD_POINT, DELETE_POINT, DISCONNECT at point (commands that keep the segments straight). */
    public void modifyPoint(Point2D point, String command) {
        modifyCurvePoint(point, command, 1);
    }

    public Object clone() {
        PolylineElement element = new PolylineElement();
        if (curve2D != null) element.setCurve2D((Curve2D) curve2D.clone());
        return element;
    }
}
