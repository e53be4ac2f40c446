package shape;

import daltaRa.Curve2D;
import daltaRa.FergusonCurve2D;
import daltaRa.Vector2D;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * Cubic curve (type 55): the natural spline through the node points
 * (FergusonCurve2D.createNaturalSpline, as a CubicCurve2DE of one cubic segment per pair of
 * nodes). It is closed when the last node lies less than 3 units from the first one.
 */
@SuppressWarnings("serial")
public class CubicCurveElement extends ShapeElement {

    public int getTypeE() {
        return 55;
    }

    public String getShapeIdString() {
        return "CubicCurve";
    }

    /** A curve has no text. */
    public Rectangle2D createTextArea() {
        return null;
    }

    /** Node and tangent handles (as on a general curve). */
    public SegmentModifier[] getSegmentModifiers() {
        return getCurveSegmentModifiers();
    }

    /** The node points. */
    public Point2D[] getModifierPTs() {
        return (curve2D == null) ? new Point2D[0] : curve2D.getNodePoints();
    }

    /** The straight curve along the diagonal of the box. */
    public void create(Rectangle2D boundingBox) {
        create(new Point2D[] { new Point2D.Double(boundingBox.getX(), boundingBox.getY()),
                new Point2D.Double(boundingBox.getMaxX(), boundingBox.getMaxY()) });
    }

    public void create(Point2D startPoint, Point2D endPoint) {
        create(new Point2D[] { startPoint, endPoint });
    }

    /**
     * Natural spline through the points; repeated consecutive points count once, and fewer than
     * two distinct points leave the element without a curve.
     */
    public void create(Point2D[] points) {
        ArrayList<Point2D> nodes = new ArrayList<Point2D>();
        for (int i = 0; points != null && i < points.length; i++) {
            if (nodes.isEmpty() || Vector2D.dist(nodes.get(nodes.size() - 1), points[i]) > 1.0e-6) {
                nodes.add((Point2D) points[i].clone());
            }
        }
        if (nodes.size() < 2) {
            curve2D = null;
            return;
        }
        FergusonCurve2D spline = FergusonCurve2D.createNaturalSpline(nodes.toArray(new Point2D[nodes.size()]));
        curve2D = (spline == null) ? null : spline.getCubicCurve2DE();
    }

    /**
     * Moves the first (movePtIndex 0) or the last node to currentPoint and makes the natural
     * spline through the nodes again; ctrl 1/2 discrete angles from the neighbouring node, 3 keep
     * the direction, 4 keep the distance to it. Nothing happens when resizing is disabled or the
     * end node would come within 1 unit of its neighbour.
     */
    public void moveEndPoint(int ctrl, int movePtIndex, Point2D currentPoint) {
        if (curve2D == null || !shapeContainer.getBooleanProperty("Enable_Resizing", "CubicCurveElement")) return;
        if (shapeContainer.getBooleanProperty("Keep_Line_Direction", "CubicCurveElement")) ctrl = 3;
        shapeContainer.setChangeCode(4);
        Point2D[] nodes = curve2D.getNodePoints();
        int n = nodes.length;
        int end = (movePtIndex == 0) ? 0 : n - 1;
        int neighbour = (movePtIndex == 0) ? 1 : n - 2;
        Point2D newPT = getConstrainedPoint(ctrl, nodes[neighbour], nodes[end], currentPoint);
        if (Vector2D.dist(newPT, nodes[neighbour]) <= 1.0) return;
        nodes[end] = newPT;
        create(nodes);
    }

    /** Moves the first (movePtIndex 0) or the last node by currentPoint - oldPoint. */
    public void moveEndPoint(int ctrl, int movePtIndex, Point2D oldPoint, Point2D currentPoint) {
        if (curve2D == null) return;
        Point2D p = (movePtIndex == 0) ? curve2D.getP(0.0) : curve2D.getP(curve2D.getNumOfSegments());
        moveEndPoint(ctrl, movePtIndex, new Point2D.Double(p.getX() + currentPoint.getX() - oldPoint.getX(),
                p.getY() + currentPoint.getY() - oldPoint.getY()));
    }

    /** Drags the node or tangent handle at startPT to currentPoint. */
    public void modify(int ctrl, Point2D startPT, Point2D currentPoint) {
        modifyCurve(ctrl, startPT, currentPoint);
    }

    /** ADD_POINT, DELETE_POINT, SMOOTH, CUSP, DISCONNECT at point (the segments stay cubic). */
    public void modifyPoint(Point2D point, String command) {
        modifyCurvePoint(point, command, 3);
    }

    public Object clone() {
        CubicCurveElement element = new CubicCurveElement();
        if (curve2D != null) element.setCurve2D((Curve2D) curve2D.clone());
        return element;
    }
}
