/*
 * Tests for the util tools driven through the running program: modifying a shape's nodes and
 * tangent handles, adding and deleting points, the ExtendCurve and Rotate dialogs, and the
 * geomtest command. Shapes are built by helpers, either from node lists or from raw segments, and
 * the tests check node positions, segment counts and boxes after mouse input and dialog buttons.
 * Tools that show a modal warning are started with invokeLater so that the test thread can find
 * the dialog with waitForWindow and close it. Every test starts with an empty page and no open
 * tool dialog.
 */
package shapeUtil;

import static org.junit.jupiter.api.Assertions.*;
import static DrawTop.ProgramDriver.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import DrawTop.Command;
import DrawTop.ObjectTable;
import daltaRa.Curve2D;
import daltaRa.Curve2DUtil;
import daltaRa.GeneralCurve2DE;
import daltaRa.Segment2D;
import daltaRa.Vector2D;
import shape.GeneralCurveElement;
import shape.PolylineElement;
import shape.ShapeContainer;

/** Util tools: modify a curve, extend curve, rotate, geomtest. */
class UtilToolsTest {

    /** An empty first page and no running tool before each test. */
    @BeforeEach
    void reset() throws Exception {
        // Dialogs left open by an earlier test are closed, so waitForWindow finds this test's
        // dialog and no earlier tool stays active.
        run(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof ExtendCurve && w.isVisible()) ((ExtendCurve) w).closeDialog();
                if (w instanceof Rotate && w.isVisible()) ((Rotate) w).closeDialog();
            }
        });
        emptyPage();
    }

    @Test
    void modifiedPolylineNodeDraggedAndPointAdded() throws Exception {
        ShapeContainer c = polyline(p(100, 100), p(200, 100), p(200, 200));
        c.setSelected(true);
        // MODIFY_SHAPE replaces the selected shape with a general curve in modifying mode, so the
        // shape is read again from the page.
        exec(Command.MODIFY_SHAPE, null);
        ShapeContainer m = shapes()[0];
        assertTrue(m.getElement() instanceof GeneralCurveElement);
        assertEquals(Command.MODIFYING_SHAPE_MODE, m.getMode());

        // Dragging the middle node moves only node 1; node 2 keeps (200, 200).
        drag(200, 100, 250, 80);
        Curve2D curve = m.getElement().getCurve2D();
        assertEquals(p(250, 80), curve.getP(1));
        assertEquals(p(200, 200), curve.getP(2));

        exec(Command.ADD_POINT, null);
        // (175, 90) lies on the segment from (100, 100) to (250, 80): at x = 175, y = 100 - 20 *
        // 75/150 = 90, so a node is inserted there as node 1.
        click(175, 90, 1);
        curve = element(0).getCurve2D();
        assertEquals(3, curve.getNumOfSegments());
        assertEquals(175, curve.getP(1).getX(), 1e-6);
        assertEquals(90, curve.getP(1).getY(), 1e-6);

        // Undo removes the inserted node, leaving two segments.
        exec(Command.UNDO, null);
        curve = element(0).getCurve2D();
        assertEquals(2, curve.getNumOfSegments());
    }

    @Test
    void pointAddedOnLastNodeAndInsideOfModifiedCubicCurve() throws Exception {
        exec(Command.CUBIC_CURVE, null);
        // Each click is preceded by a mouse move to the same spot, and the last entry clicks twice
        // to end the curve after four nodes, which gives three segments.
        for (int[] q : new int[][] {{100, 300, 1}, {200, 200, 1}, {300, 300, 1}, {400, 200, 2}}) {
            mouse(MouseEvent.MOUSE_MOVED, q[0], q[1], 0);
            click(q[0], q[1], q[2]);
        }
        exec(Command.MODIFY_SHAPE, null);
        Curve2D before = element(0).getCurve2D();
        // Parameter 1.5 lies halfway through the second segment, since the whole part of the
        // parameter selects the segment.
        Point2D inner = before.getP(1.5);
        exec(Command.ADD_POINT, null);
        click(400, 200, 1);                                            // the last node
        assertEquals(4, element(0).getCurve2D().getNumOfSegments());
        // A click on the last node still adds a node, and the curve now ends at node 4.
        assertEquals(p(400, 200), element(0).getCurve2D().getP(4));
        exec(Command.UNDO, null);
        exec(Command.ADD_POINT, null);
        // The click is rounded to whole pixels, so the new node is compared with the inner point
        // within 1 below.
        click((int) Math.round(inner.getX()), (int) Math.round(inner.getY()), 1);
        Curve2D after = element(0).getCurve2D();
        assertEquals(4, after.getNumOfSegments());
        assertEquals(0, after.getP(2).distance(inner), 1.0);            // the new node, on the old curve
        assertEquals(0, distance(after.getP(2), before), 1e-6);
        // Splitting a segment must not change the shape: old curve points sampled every 0.25 stay
        // within 1e-3 of the new curve.
        for (double t = 0; t <= 3; t += 0.25) assertEquals(0, distance(before.getP(t), after), 1e-3);
    }

    @Test
    void deletePointOnTwoNodeCurveIsRefusedWithWarning() throws Exception {
        ShapeContainer c = polyline(p(100, 100), p(200, 100));
        c.setSelected(true);
        // Both commands run in one step inside run, so the delete tool is active before the press
        // arrives.
        run(() -> { exec(Command.MODIFY_SHAPE, null); exec(Command.DELETE_POINT, null); });
        // The press is sent with invokeLater because the warning dialog is modal and would
        // otherwise block this thread until it closes.
        SwingUtilities.invokeLater(() -> assertDoesNotThrow(() -> mouse(MouseEvent.MOUSE_PRESSED, 200, 100, 1)));
        JDialog warning = waitForWindow(JDialog.class, w -> w.getContentPane().getComponent(0) instanceof JOptionPane);
        JOptionPane pane = (JOptionPane) warning.getContentPane().getComponent(0);
        // The warning must say the curve has only two points.
        assertTrue(pane.getMessage().toString().contains("only two points"));
        run(() -> warning.dispose());
        mouse(MouseEvent.MOUSE_RELEASED, 200, 100, 1);
        Curve2D curve = element(0).getCurve2D();
        assertEquals(1, curve.getNumOfSegments());
        // The refused delete leaves the single segment and its end (200, 100) unchanged.
        assertEquals(p(200, 100), curve.getP(1));

        // an end of a one-segment sub path, in a curve of three segments
        emptyPage();
        // The first segment forms its own sub path, apart from the two joined segments that start
        // at (100, 200).
        general(lineSegment(100, 100, 200, 100), lineSegment(100, 200, 200, 200), lineSegment(200, 200, 300, 200)).setSelected(true);
        run(() -> { exec(Command.MODIFY_SHAPE, null); exec(Command.DELETE_POINT, null); });
        SwingUtilities.invokeLater(() -> assertDoesNotThrow(() -> mouse(MouseEvent.MOUSE_PRESSED, 100, 100, 1)));
        JDialog second = waitForWindow(JDialog.class, w -> w.getContentPane().getComponent(0) instanceof JOptionPane);
        run(() -> second.dispose());
        mouse(MouseEvent.MOUSE_RELEASED, 100, 100, 1);
        // Deleting the end (100, 100) of the one-segment sub path is also refused: both sub paths
        // and all three segments remain.
        assertEquals(2, element(0).getCurve2D().getSubPaths().length);
        assertEquals(3, element(0).getCurve2D().getNumOfSegments());
    }

    /** Dragging the incoming tangent handle at a cusp turns the incoming tangent and keeps its own length. */
    @Test
    void incomingTangentHandleAtCuspKeepsItsLength() throws Exception {
        // The first cubic reaches (200, 100) heading right with tangent 3 * (200 - 150) = 150, and
        // the second leaves heading down with tangent 3 * (110 - 100) = 30, which makes a cusp at
        // the node.
        general(cubicSegment(100, 100, 150, 100, 150, 100, 200, 100), cubicSegment(200, 100, 200, 110, 200, 190, 200, 200)).setSelected(true);
        exec(Command.MODIFY_SHAPE, null);
        drag(230, 100, 230, 130);                                      // TinP2, 30 ahead of the node
        Curve2D curve = element(0).getCurve2D();
        Vector2D in = curve.getSegment2D(0).getTangent(1.0);
        // After the drag from (230, 100) to (230, 130) the incoming tangent points along (1, 1),
        // yet keeps its length 150.
        assertEquals(150, Vector2D.length(in), 1e-6);
        assertEquals(in.getX(), in.getY(), 1e-6);
        // The outgoing tangent at the cusp is left at its length 30.
        assertEquals(30, Vector2D.length(curve.getSegment2D(1).getTangent(0.0)), 1e-6);
    }

    @Test
    void lineExtendedToClickedPosition() throws Exception {
        line(100, 100, 200, 100);
        ExtendCurve dialog = openExtendCurve();
        // The first click on the line picks it as the curve to extend, and the second click gives
        // the target.
        click(150, 100, 1);
        assertNotNull(dialog.getMouseHitShape());
        click(300, 120, 1);
        assertTrue(dialog.getGoButton().isEnabled());
        run(() -> dialog.getGoButton().doClick());
        Curve2D curve = element(0).getCurve2D();
        assertEquals(p(100, 100), curve.getP(0));
        // The end moves along the line's direction to x = 300 and stays at y = 100, even though
        // the target click was at y = 120.
        assertEquals(p(300, 100), curve.getP(1));

        // Undo and cancel run together, so the line is back to (200, 100) and the dialog is
        // hidden.
        run(() -> { exec(Command.UNDO, null); dialog.cancelButton.doClick(); });
        curve = element(0).getCurve2D();
        assertEquals(p(200, 100), curve.getP(1));
        assertFalse(dialog.isVisible());
    }

    @Test
    void preselectedLineIsTheCurveToExtend() throws Exception {
        line(100, 100, 200, 100).setSelected(true);
        ExtendCurve dialog = openExtendCurve();
        // A selected open curve is taken at once, so the first click already gives the target.
        assertNotNull(dialog.getMouseHitShape());
        click(300, 100, 1);
        run(() -> dialog.getGoButton().doClick());
        assertEquals(p(300, 100), element(0).getCurve2D().getP(1));
    }

    @Test
    void extendCurveRefusesClosedShapeAndTakesNextClickedCurve() throws Exception {
        ShapeContainer box = rect(100, 300, 100, 100);
        line(100, 100, 200, 100);
        box.setSelected(true);
        ExtendCurve dialog = openExtendCurve();
        // A selected closed rectangle is refused: no curve is picked and the message turns red.
        assertNull(dialog.getMouseHitShape());
        assertTrue(dialog.messageLabel1.getText().contains("Closed Curve"));
        assertEquals(Color.RED, dialog.messageLabel1.getForeground());
        click(150, 100, 1);
        assertNotNull(dialog.getMouseHitShape());
        assertEquals(Command.LINE, dialog.getMouseHitShape().getShapeContainer().getElement().getTypeE());
        // After a curve is picked, Go stays disabled until a target is clicked.
        assertFalse(dialog.getGoButton().isEnabled());
    }

    @Test
    void rectangleRotated90DegreesAboutItsCenter() throws Exception {
        ShapeContainer c = rect(100, 100, 200, 100);
        c.setSelected(true);
        Rotate dialog = openRotate();
        // The centre starts at the middle of the selected box: (100 + 200/2, 100 + 100/2).
        assertEquals(p(200, 150), dialog.rotationCenterP);

        run(() -> dialog.goButton.doClick());
        // Pressing Go before any angle is set shows a red message and leaves the box as it was.
        assertEquals(Color.RED, dialog.messageLabel.getForeground());
        assertEquals(new Rectangle2D.Double(100, 100, 200, 100), box());

        run(() -> { dialog.getAngleSpinnerModel().setValue(90.0); dialog.goButton.doClick(); });
        Rectangle2D r = box();
        // A 90-degree turn about (200, 150) swaps the 200 x 100 box to 100 x 200 with the same
        // centre, so it starts at (150, 50).
        assertEquals(150, r.getX(), 1e-6);
        assertEquals(50, r.getY(), 1e-6);
        assertEquals(100, r.getWidth(), 1e-6);
        assertEquals(200, r.getHeight(), 1e-6);

        exec(Command.UNDO, null);
        assertEquals(200, box().getWidth(), 1e-6);
    }

    @Test
    void rotationCenterFollowsTheUnit() throws Exception {
        Rotate dialog = openRotate();
        // Millimetres are the unit when the dialog opens.
        assertTrue(dialog.mmButton.isSelected());
        run(() -> {
            dialog.getPositionSpinnerModels()[0].setValue(10.0);
            dialog.getPositionSpinnerModels()[1].setValue(20.0);
        });
        // 10 mm at 96 pixels per inch is 10 / 25.4 * 96 ≈ 37.795 px, and 20 mm is ≈ 75.591 px.
        assertEquals(37.795, dialog.rotationCenterP.getX(), 1e-3);
        assertEquals(75.591, dialog.rotationCenterP.getY(), 1e-3);
        // Switching to pixels converts the spinner values and leaves the centre itself unchanged.
        run(() -> dialog.pixelButton.doClick());
        assertEquals(37.795, dialog.getPositionSpinnerModels()[0].getNumber().doubleValue(), 1e-3);
        assertEquals(75.591, dialog.getPositionSpinnerModels()[1].getNumber().doubleValue(), 1e-3);
        assertEquals(75.591, dialog.rotationCenterP.getY(), 1e-3);
    }

    @Test
    void geomtestMarksIntersectionOfCrossingLines() throws Exception {
        line(100, 100, 200, 200);
        line(100, 200, 200, 100);
        // The two lines cross at (150, 150), and the click at (120, 120) lies on the first of
        // them.
        exec(Command.GEOMTEST, new Object[] { Integer.valueOf(4) });
        click(120, 120, 1);
        BufferedImage image = onEdt(() -> {
            BufferedImage im = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = im.createGraphics();
            // Only the temporary shapes are rendered, so the page's own lines cannot add colour to
            // the check below.
            ObjectTable.getTempShapeManager().drawTempShape(g);
            g.dispose();
            return im;
        });
        int red = 0;
        for (int x = 0; x < 400; x++)
            for (int y = 0; y < 400; y++)
                if (image.getRGB(x, y) == Color.RED.getRGB()) {
                    red++;
                    // Every pure red pixel must lie within 2 px of the crossing (150, 150).
                    assertTrue(Math.abs(x - 150) <= 2 && Math.abs(y - 150) <= 2, "mark at " + x + "," + y);
                }
        assertTrue(red > 0);
    }

    // ---- helpers ----

    static Point2D p(double x, double y) {
        return new Point2D.Double(x, y);
    }

    static double distance(Point2D p, Curve2D curve) {
        // The distance is measured from the point to the foot of the shortest line onto the curve.
        return Curve2DUtil.getShortestLine(p, curve).getP().distance(p);
    }

    static ShapeContainer polyline(Point2D... points) throws Exception {
        PolylineElement e = new PolylineElement();
        return onEdt(() -> {
            // Creating and adding the element runs through onEdt, which returns the new container.
            e.create(points);
            return add(e);
        });
    }

    static Segment2D lineSegment(double x1, double y1, double x2, double y2) {
        // Segment type 1 wraps a straight line.
        return new Segment2D(1, new Line2D.Double(x1, y1, x2, y2));
    }

    static Segment2D cubicSegment(double... c) {
        // Segment type 3 wraps a cubic curve, given as eight coordinates: start, two control
        // points, end.
        return new Segment2D(3, new CubicCurve2D.Double(c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7]));
    }

    static ShapeContainer general(Segment2D... segments) throws Exception {
        GeneralCurveElement e = new GeneralCurveElement();
        // The element's curve is set directly from the segments, so segments that do not meet stay
        // separate sub paths.
        e.setCurve2D(new GeneralCurve2DE(segments));
        return add(e);
    }

    static Rectangle2D box() throws Exception {
        // The first shape on the page, which is the only one in the tests that use this helper.
        return shapes()[0].getBoundingBox();
    }

    static ExtendCurve openExtendCurve() throws Exception {
        exec(Command.EXTEND_CURVE, null);
        // The dialog appears after the command returns, so the helper waits until it is showing.
        ExtendCurve d = waitForWindow(ExtendCurve.class, w -> w.isVisible());
        return d;
    }

    static Rotate openRotate() throws Exception {
        exec(Command.ROTATE, null);
        return waitForWindow(Rotate.class, w -> w.isVisible());
    }

    /**
     * A window test used by waitForWindow.
     */
    interface Check<T> { boolean test(T t); }

    /**
     * Polls every window up to 100 times, 50 ms apart, for about 5 s in total; the cast comes
     * after the isInstance check, and because fail throws, the final return only satisfies the
     * compiler.
     */
    @SuppressWarnings("unchecked")
    static <T extends Window> T waitForWindow(Class<T> type, Check<T> check) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing() && check.test((T) w)) return (T) w;
            Thread.sleep(50);
        }
        fail("no " + type.getSimpleName());
        return null;
    }
}
