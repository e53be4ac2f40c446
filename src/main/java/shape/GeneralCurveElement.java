package shape;

import DrawTop.Command;

import daltaRa.GeneralCurve2DE;
import daltaRa.Segment2D;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * General curve: any mix of line, arc and cubic segments in one or more sub paths
 * (a daltaRa.GeneralCurve2DE). A polyline or a cubic curve becomes one of these when the user
 * modifies it; its nodes, segment middles and tangents are then edited through SegmentModifier.
 */
@SuppressWarnings("serial")
public class GeneralCurveElement extends ShapeElement {
    int debug = 0;

    /** The handle being dragged, found at the press point of the current drag. */
    transient SegmentModifier hitModifier = null;
    /** The press point of the current drag, as passed to modify (compared by identity and value). */
    transient Point2D dragStartRef = null;
    transient Point2D dragStart = null;
    /** The mouse position of the previous modify call of the current drag. */
    transient Point2D lastPoint = null;

    /**
     * The element type code of a general curve.
     */
    public int getTypeE() {
        return Command.GENERAL_CURVE;
    }

    /**
     * The shape id string of a general curve.
     */
    public String getShapeIdString() {
        return "GeneralCurve";
    }

    /**
     * A general curve holds no text.
     */
    public Rectangle2D createTextArea() {
        return null;
    }

    /**
     * The node, middle and tangent handles of the curve.
     */
    public SegmentModifier[] getSegmentModifiers() {
        if (curve2D == null) return new SegmentModifier[0];
        return SegmentModifier.getSegmentModifiers(curve2D);
    }

    /**
     * Closed curve of four lines along the rectangle.
     */
    public void create(Rectangle2D boundingBox) {
        curve2D = new GeneralCurve2DE(createRectangleCurve(boundingBox).getSegment2Ds());
    }

    /**
     * Moves the start (movePtIndex 0) or the end point of the curve to currentPoint;
     * ctrl 1 or 2 keeps the last segment's chord at multiples of 90 degrees.
     */
    public void moveEndPoint(int ctrl, int movePtIndex, Point2D currentPoint) {
        if (curve2D == null) return;
        if (shapeContainer != null && !shapeContainer.getBooleanProperty("Enable_Resizing", "GeneralCurveElement")) return;
        Segment2D[] segments = curve2D.getSegment2Ds();
        int n = segments.length;
        if (n == 0) return;
        Point2D newP = currentPoint;
        if (movePtIndex == 0) {
            if (ctrl == 1 || ctrl == 2) newP = DiscreteAngledLine.getControlledPT(0., 90., segments[0].getP(1.0), newP);
            segments[0] = segments[0].moveSegmentEndPT(0, newP);
        } else {
            if (ctrl == 1 || ctrl == 2) newP = DiscreteAngledLine.getControlledPT(0., 90., segments[n - 1].getP(0.0), newP);
            segments[n - 1] = segments[n - 1].moveSegmentEndPT(1, newP);
        }
        curve2D.setData(segments);
    }

    /**
     * The start (movePtIndex 0) or the end point of the curve.
     */
    protected Point2D getMovedPoint(int movePtIndex) {
        if (curve2D == null) return null;
        return curve2D.getP(movePtIndex == 0 ? 0.0 : curve2D.getNumOfSegments());
    }

    /**
     * Drags the handle found at startPT (the press point of the drag) to currentPoint.
     * The handle is looked up once per drag; a new startPT starts a new drag.
     * @param ctrl positive to restrict the movement to discrete angles
     */
    public void modify(int ctrl, Point2D startPT, Point2D currentPoint) {
        if (curve2D == null || startPT == null || currentPoint == null) return;
        if (startPT != dragStartRef || !startPT.equals(dragStart)) {
            dragStartRef = startPT;
            dragStart = (Point2D) startPT.clone();
            lastPoint = dragStart;
            hitModifier = SegmentModifier.getHitSegmentModifier(getSegmentModifiers(), startPT);
        }
        if (hitModifier == null) return;
        Point2D current = (Point2D) currentPoint.clone();
        SegmentModifier.modify(curve2D, hitModifier, ctrl, dragStart, lastPoint, current);
        lastPoint = current;
    }

    /**
     * Applies a point command at point: ADD_POINT adds a node at the curve point nearest to it;
     * DELETE_POINT, SMOOTH, CUSP and DISCONNECT act on the node at point.
     * @param command the Command name, e.g. "ADD_POINT"
     */
    public void modifyPoint(Point2D point, String command) {
        if (curve2D == null || point == null || command == null) return;
        hitModifier = null;
        dragStartRef = null;
        if (isCommand(command, Command.ADD_POINT)) {
            SegmentModifier.addPoint(curve2D, null, point);
            return;
        }
        SegmentModifier node = getHitNode(point);
        if (node == null) {
            if (debug > 0) System.out.println("GeneralCurveElement.modifyPoint: no node at the point");
            return;
        }
        if (isCommand(command, Command.DELETE_POINT)) SegmentModifier.deletePoint(curve2D, node);
        else if (isCommand(command, Command.SMOOTH)) SegmentModifier.smoothPoint(curve2D, node);
        else if (isCommand(command, Command.CUSP)) SegmentModifier.cuspPoint(curve2D, node);
        else if (isCommand(command, Command.DISCONNECT)) SegmentModifier.disconnectPoint(curve2D, node);
    }

    private static boolean isCommand(String command, int id) {
        return Command.compareStrings(command, Command.getCommandString(id));
    }

    // the node (SegmentP) modifier at point, carrying the joint type of the tangent modifier
    // at the same node, or null
    private SegmentModifier getHitNode(Point2D point) {
        SegmentModifier[] modifiers = getSegmentModifiers();
        ArrayList<SegmentModifier> nodes = new ArrayList<SegmentModifier>();
        for (SegmentModifier m : modifiers) if (m.getType() == SegmentModifier.SegmentP) nodes.add(m);
        SegmentModifier node = SegmentModifier.getHitSegmentModifier(nodes.toArray(new SegmentModifier[0]), point);
        if (node == null) return null;
        for (int i = 0; i < modifiers.length; i++) {
            if (modifiers[i].getType() == SegmentModifier.Tangent
                    && modifiers[i].getSubPathIndex() == node.getSubPathIndex()
                    && modifiers[i].getSegmentPid() == node.getSegmentPid()) {
                node.setJointType(modifiers[i].getJointType());
            }
        }
        return node;
    }
}
