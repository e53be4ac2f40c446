package shape;

import daltaRa.Vector2D;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * Base of the curves drawn through node points (PolylineElement, CubicCurveElement): no text,
 * end points moved node by node. Like the box shapes they have no edit handles; "modify shape"
 * turns them into a GeneralCurveElement for that.
 */
@SuppressWarnings("serial")
public abstract class NodeCurveElement extends ShapeElement {

    /** Makes the curve through the nodes again after an end node moved (same node count). */
    protected abstract void setNodes(Point2D[] nodes);

    /** A curve has no text. */
    public Rectangle2D createTextArea() {
        return null;
    }

    /** The curve along the diagonal of the box, from its top left to its bottom right corner. */
    public void create(Rectangle2D boundingBox) {
        create(new Point2D[] { new Point2D.Double(boundingBox.getX(), boundingBox.getY()),
                new Point2D.Double(boundingBox.getMaxX(), boundingBox.getMaxY()) });
    }

    /**
     * Copies of the points, a point equal to its predecessor left out (a node clicked twice
     * makes no zero-length segment).
     */
    protected static Point2D[] getDistinctNodes(Point2D[] points) {
        ArrayList<Point2D> nodes = new ArrayList<Point2D>();
        for (int i = 0; points != null && i < points.length; i++) {
            if (nodes.isEmpty() || Vector2D.dist(nodes.get(nodes.size() - 1), points[i]) > 1.0e-6) {
                nodes.add((Point2D) points[i].clone());
            }
        }
        return nodes.toArray(new Point2D[nodes.size()]);
    }

    /**
     * Moves the first (movePtIndex 0) or the last node to currentPoint; ctrl 1/2 discrete angles
     * from the neighbouring node, 3 keep the direction of the end segment, 4 keep the distance to
     * the neighbour. Nothing happens when resizing is disabled or the end node would come within
     * 1 unit of its neighbour.
     */
    public void moveEndPoint(int ctrl, int movePtIndex, Point2D currentPoint) {
        if (curve2D == null) return;
        if (shapeContainer != null) {
            if (!shapeContainer.getBooleanProperty("Enable_Resizing", "NodeCurveElement")) return;
            if (shapeContainer.getBooleanProperty("Keep_Line_Direction", "NodeCurveElement")) ctrl = 3;
            shapeContainer.setChangeCode(4);
        }
        Point2D[] nodes = curve2D.getNodePoints();
        int n = nodes.length;
        int end = (movePtIndex == 0) ? 0 : n - 1;
        int neighbour = (movePtIndex == 0) ? 1 : n - 2;
        Point2D newPT = getConstrainedPoint(ctrl, nodes[neighbour], nodes[end], currentPoint);
        if (Vector2D.dist(newPT, nodes[neighbour]) <= 1.0) return;
        nodes[end] = newPT;
        setNodes(nodes);
    }

    /** The first (movePtIndex 0) or the last node. */
    protected Point2D getMovedPoint(int movePtIndex) {
        if (curve2D == null) return null;
        return curve2D.getP(movePtIndex == 0 ? 0.0 : curve2D.getNumOfSegments());
    }

    /**
     * The new position of a moved end point under ctrl: 1 and 2 discrete angles (0, 90 degrees)
     * around fixedPT, 3 keep the direction fixedPT->oldPT, 4 keep the distance |oldPT - fixedPT|.
     */
    private static Point2D getConstrainedPoint(int ctrl, Point2D fixedPT, Point2D oldPT, Point2D newPT) {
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
}
