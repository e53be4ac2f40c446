package DrawTop;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.SwingUtilities;

import daltaRa.Curve2D;

import shape.DiscreteAngledLine;
import shape.SegmentModifier;
import shape.ShapeContainer;
import shape.ShapeElement;
import shape.ShapeElementUtil;

import shapeUtil.ConnectionUtil;

import util.ContainerManager;
import util.ViewUtil;

/**
 * Where the mouse is relative to the shapes (hit testing of the selection markers drawn by
 * DrawShapeUtil.drawSelection and of the shapes themselves), the cursor that shows what a press
 * would do, and the move / resize / end-point / handle drags started by SelectionLS. Each drag is
 * one undo step; ConnectionUtil keeps the connectors attached while dragging.
 */
public class MousePositionLS {
    /** Position codes of getMousePosition. */
    public static final int NONE = 0;
    public static final int TOP_LEFT = 1;
    public static final int TOP = 2;
    public static final int TOP_RIGHT = 3;
    public static final int RIGHT = 4;
    public static final int BOTTOM_RIGHT = 5;
    public static final int BOTTOM = 6;
    public static final int BOTTOM_LEFT = 7;
    public static final int LEFT = 8;
    public static final int INSIDE = 9;
    public static final int END_POINT = 14;
    public static final int MODIFIER = 15;

    /** Pixels the mouse must travel before a press becomes a drag. */
    private static final int DRAG_THRESHOLD = 3;
    /** Resize cursors of the markers TOP_LEFT .. LEFT. */
    private static final int[] RESIZE_CURSORS = {Cursor.NW_RESIZE_CURSOR, Cursor.N_RESIZE_CURSOR, Cursor.NE_RESIZE_CURSOR,
        Cursor.E_RESIZE_CURSOR, Cursor.SE_RESIZE_CURSOR, Cursor.S_RESIZE_CURSOR, Cursor.SW_RESIZE_CURSOR, Cursor.W_RESIZE_CURSOR};

    private MousePositionInfo dragInfo = null;       // the drag being prepared or done, else null
    private ShapeContainer[] dragContainers = null;
    private Point2D pressPoint = null;
    private Point2D lastPoint = null;
    private Point pressPixel = null;
    private Rectangle2D startBox = null;
    private int endIndex = 0;
    private boolean dragging = false;
    private ConnectionUtil connectionUtil = null;

    /** Hit information of the drag under way (ConnectionUtil asks during a move/resize/end-point drag), or null. */
    public MousePositionInfo getMousePositionInfoForMoveResize() {
        return dragInfo;
    }

    /**
     * Hit test at sheet point p: a marker of a selected shape (1..8 box markers, 14 end marker),
     * else the topmost shape containing p (INSIDE), else NONE.
     */
    public MousePositionInfo getMousePosition(Point2D p) {
        ContainerManager manager = ObjectTable.getContainerManager();
        double scale = DrawParameters.getScale();
        ShapeContainer[] containers = manager.getContainers();
        for (int i = containers.length - 1; i >= 0; i--) {
            if (!containers[i].isSelected()) continue;
            int pos = getMarkerPosition(containers[i], p, scale);
            if (pos != NONE) return new MousePositionInfo(pos, containers[i], p);
        }
        ShapeContainer hit = getShapeAt(p);
        if (hit != null) return new MousePositionInfo(INSIDE, hit, p);
        return new MousePositionInfo(NONE, null, p);
    }

    /** The topmost shape containing p (or within 4 pixels of its outline), else null. */
    public ShapeContainer getShapeAt(Point2D p) {
        ShapeContainer[] containers = ObjectTable.getContainerManager().getContainers();
        double tolerance = 4.0 / DrawParameters.getScale();
        for (int i = containers.length - 1; i >= 0; i--) {
            if (containers[i].contains(p, tolerance)) return containers[i];
        }
        return null;
    }

    /**
     * The selection marker of container nearest to p within reach, as DrawShapeUtil.drawSelection
     * draws them: a line (51) has its two end markers; other shapes the 4 corner markers (when
     * resizable), the 4 side markers (resizable and not keeping the aspect ratio) on the bounding
     * box enlarged by 3/scale, and open polylines/curves (54-56) an end marker at each free end.
     */
    public static int getMarkerPosition(ShapeContainer container, Point2D p, double scale) {
        ShapeElement element = container.getElement();
        int type = element.getTypeE();
        int best = NONE;
        double bestDist = 5.0 / scale;
        if (type == Command.LINE || type == Command.POLYLINE || type == Command.CUBIC_CURVE || type == Command.GENERAL_CURVE) {
            for (Curve2D curve : element.getCurve2D().getSubPaths()) {
                if (curve.isClosed()) continue;
                Point2D[] ends = {curve.getP(0.0), curve.getP(curve.getNumOfSegments())};
                for (Point2D end : ends) {
                    double d = end.distance(p);
                    if (d <= bestDist) { bestDist = d; best = END_POINT; }
                }
            }
            if (type == Command.LINE) return best;
        }
        Rectangle2D box = element.getBoundingBox();
        if (box.getWidth() == 0 && box.getHeight() == 0) return NONE;
        boolean resizable = container.getBooleanProperty("Enable_Resizing", "MousePositionLS");
        boolean aspectRatio = container.getBooleanProperty("Keep_Aspect_Ratio", "MousePositionLS");
        if (!resizable) return best;
        Rectangle2D sel = ShapeElementUtil.getEnlargedRectangle(box, 3 / scale, 3 / scale);
        double x0 = sel.getX(), y0 = sel.getY(), x1 = sel.getMaxX(), y1 = sel.getMaxY();
        double xm = sel.getCenterX(), ym = sel.getCenterY();
        double[][] markers = {{x0, y0}, {xm, y0}, {x1, y0}, {x1, ym}, {x1, y1}, {xm, y1}, {x0, y1}, {x0, ym}};
        for (int i = 0; i < markers.length; i++) {
            boolean side = (i % 2) == 1;
            if (side && aspectRatio) continue;
            double d = p.distance(markers[i][0], markers[i][1]);
            if (d < bestDist || (d == bestDist && best == NONE)) { bestDist = d; best = i + 1; }
        }
        return best;
    }

    /** The cursor that shows what a press at position would do. */
    private static Cursor getCursor(int position) {
        if (position >= TOP_LEFT && position <= LEFT) return Cursor.getPredefinedCursor(RESIZE_CURSORS[position - 1]);
        if (position == INSIDE) return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
        if (position == END_POINT) return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
        if (position == MODIFIER) return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
        return Cursor.getDefaultCursor();
    }

    /** Cursor feedback for a mouse move at sheet point p. */
    public void mouseMoved(MouseEvent e) {
        Point2D p = toSheet(e);
        int position = (getModifierHit(p) != null) ? MODIFIER : getMousePosition(p).getPosition();
        ObjectTable.getListenerPanel().setCursor(getCursor(position));
    }

    /** The mode-5 (modifying) container with a handle at p, or null. */
    private ShapeContainer getModifierHit(Point2D p) {
        ShapeContainer[] containers = ObjectTable.getContainerManager().getContainers();
        for (int i = containers.length - 1; i >= 0; i--) {
            ShapeContainer c = containers[i];
            if (c.getMode() != Command.MODIFYING_SHAPE_MODE || c.getElement() == null) continue;
            if (SegmentModifier.getHitSegmentModifier(c.getElement().getSegmentModifiers(), p) != null) return c;
        }
        return null;
    }

    /**
     * A press while shapes are in modify mode: a pending point command is applied to the shape
     * pressed, a press on a handle prepares a handle drag (returns true: the press is taken), a
     * press on the empty sheet leaves modify mode (returns false).
     */
    public boolean pressModify(MouseEvent e) {
        boolean anyModifying = false;
        for (ShapeContainer c : ObjectTable.getContainerManager().getContainers()) {
            if (c.getMode() == Command.MODIFYING_SHAPE_MODE) anyModifying = true;
        }
        if (!anyModifying) return false;
        Point2D p = toSheet(e);
        ShapeContainer hit = getModifierHit(p);
        ShapeContainer at = (hit != null) ? hit : getShapeAt(p);
        ExecCommand execCommand = ObjectTable.getExecCommand();
        if (execCommand.pointCommand != 0 && at != null && at.getMode() == Command.MODIFYING_SHAPE_MODE) {
            execCommand.applyPointCommand(at.getElement(), p);
            return true;
        }
        if (hit != null) {
            prepare(new MousePositionInfo(MODIFIER, hit, p), new ShapeContainer[] {hit}, e);
            return true;
        }
        if (at == null) {
            leaveModifyMode();
            ObjectTable.getDrawPanel().repaint("MousePositionLS");
        }
        return false;
    }

    /** Sets every shape of the page in modify mode back to the normal mode; a pending point command is dropped. */
    static void leaveModifyMode() {
        ObjectTable.getExecCommand().pointCommand = 0;
        for (ShapeContainer c : ObjectTable.getContainerManager().getContainers()) {
            if (c.getMode() == Command.MODIFYING_SHAPE_MODE) c.setMode(Command.NORMAL_MODE);
        }
    }

    /**
     * Prepares a drag from a press: info's position says what it does (INSIDE moves containers,
     * 1..8 resizes info's shape, 14 moves its end point, MODIFIER drags a handle). Nothing changes
     * until the mouse has moved DRAG_THRESHOLD pixels.
     */
    public void prepare(MousePositionInfo info, ShapeContainer[] containers, MouseEvent e) {
        dragInfo = info;
        dragContainers = containers;
        pressPoint = info.getPoint();
        lastPoint = pressPoint;
        pressPixel = e.getPoint();
        dragging = false;
        ShapeElement element = info.getContainer().getElement();
        startBox = element.getBoundingBox();
        if (info.getPosition() == END_POINT) endIndex = element.getCurve2D().getCloseEndpointIndex(pressPoint);
    }

    /** Continues the prepared drag to the mouse position. */
    public void mouseDragged(MouseEvent e) {
        if (dragInfo == null) return;
        int position = dragInfo.getPosition();
        if (!dragging) {
            if (pressPixel.distance(e.getPoint()) < DRAG_THRESHOLD) return;
            dragging = true;
            ObjectTable.getContainerManager().undoSetupStart();
            if (position != MODIFIER) {
                int mode = Command.MOVE;
                int containerMode = Command.MOVING_MODE;
                if (position == END_POINT) { mode = Command.MOVE_ENDPT; containerMode = Command.MOVING_ENDPT_MODE; }
                else if (position != INSIDE) { mode = Command.RESIZE; containerMode = Command.RESIZING_MODE; }
                connectionUtil = new ConnectionUtil();
                connectionUtil.start(mode, dragInfo, dragContainers);
                for (ShapeContainer c : dragContainers) {
                    if (c.getMode() != Command.MODIFYING_SHAPE_MODE) c.setMode(containerMode);
                }
            }
        }
        int ctrl = getCtrl(e);
        Point2D p = toSheet(e);
        ShapeContainer container = dragInfo.getContainer();
        if (position == INSIDE) {
            if (ctrl > 0) p = DiscreteAngledLine.getControlledPT(0, 90, pressPoint, p);
            AffineTransform move = AffineTransform.getTranslateInstance(p.getX() - lastPoint.getX(), p.getY() - lastPoint.getY());
            for (ShapeContainer c : dragContainers) c.getElement().transform(move);
        } else if (position == END_POINT) {
            container.getElement().moveEndPoint(ctrl, endIndex, p);
        } else if (position == MODIFIER) {
            container.getElement().modify(ctrl, pressPoint, p);
        } else {
            boolean keepRatio = ctrl == 1 || container.getBooleanProperty("Keep_Aspect_Ratio", "MousePositionLS");
            Rectangle2D newBox = resizedBox(startBox, position, p.getX() - pressPoint.getX(), p.getY() - pressPoint.getY(), keepRatio);
            ShapeElement element = container.getElement();
            element.moveResize(element.getBoundingBox(), newBox, true);
        }
        lastPoint = p;
        if (connectionUtil != null) connectionUtil.mouseDragged(e);
        if (position == INSIDE && connectionUtil != null && DrawParameters.AUTO_ALIGN && DrawParameters.ENABLE_CONNECTOR) connectionUtil.resizeTargetsByGuideLines();
        moveView(e);
        ObjectTable.getDrawPanel().repaint("MousePositionLS");
    }

    /** Scrolls the view when the dragging mouse reaches the edge of the viewport. */
    static void moveView(MouseEvent e) {
        ViewUtil.moveView(SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), ObjectTable.getDrawPanel().getParent()));
    }

    /** Ends the drag: one undo step if anything moved. Returns true if the press was dragged. */
    public boolean mouseReleased(MouseEvent e) {
        boolean dragged = dragging;
        if (dragging) {
            if (connectionUtil != null) connectionUtil.mouseReleased(e);
            for (ShapeContainer c : dragContainers) {
                if (c.getMode() != Command.MODIFYING_SHAPE_MODE) c.setMode(Command.NORMAL_MODE);
            }
            ObjectTable.getContainerManager().undoSetupEnd();
            ObjectTable.getDrawPanel().repaint("MousePositionLS");
        }
        dragInfo = null;
        dragContainers = null;
        connectionUtil = null;
        dragging = false;
        return dragged;
    }

    /**
     * box with the sides of marker position moved by (dx, dy); at least 1 unit wide and high,
     * a side of zero length stays zero. keepRatio makes a corner drag keep the width/height ratio.
     */
    public static Rectangle2D resizedBox(Rectangle2D box, int position, double dx, double dy, boolean keepRatio) {
        double x0 = box.getMinX(), y0 = box.getMinY(), x1 = box.getMaxX(), y1 = box.getMaxY();
        boolean left = position == TOP_LEFT || position == LEFT || position == BOTTOM_LEFT;
        boolean right = position == TOP_RIGHT || position == RIGHT || position == BOTTOM_RIGHT;
        boolean top = position == TOP_LEFT || position == TOP || position == TOP_RIGHT;
        boolean bottom = position == BOTTOM_LEFT || position == BOTTOM || position == BOTTOM_RIGHT;
        double w = box.getWidth(), h = box.getHeight();
        double nw = w + (right ? dx : 0) - (left ? dx : 0);
        double nh = h + (bottom ? dy : 0) - (top ? dy : 0);
        if (w > 0) nw = Math.max(nw, 1.0); else nw = 0;
        if (h > 0) nh = Math.max(nh, 1.0); else nh = 0;
        if (keepRatio && (left || right) && (top || bottom) && w > 0 && h > 0) {
            double f = Math.max(nw / w, nh / h);
            nw = w * f;
            nh = h * f;
        }
        double nx = left ? x1 - nw : x0;
        double ny = top ? y1 - nh : y0;
        return new Rectangle2D.Double(nx, ny, nw, nh);
    }

    /** Modifier keys as the creation listeners count them: shift 1, ctrl 2, alt 3. */
    private static int getCtrl(MouseEvent e) {
        int key = e.getModifiersEx();
        int ctrl = 0;
        if ((key & InputEvent.SHIFT_DOWN_MASK) != 0) ctrl = 1;
        if ((key & InputEvent.CTRL_DOWN_MASK) != 0) ctrl = 2;
        if ((key & InputEvent.ALT_DOWN_MASK) != 0) ctrl = 3;
        return ctrl;
    }

    /** Mouse pixel / scale = sheet point. */
    static Point2D toSheet(MouseEvent e) {
        double scale = DrawParameters.getScale();
        return new Point2D.Double(e.getX() / scale, e.getY() / scale);
    }
}
