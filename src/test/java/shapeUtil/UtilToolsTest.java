package shapeUtil;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import DrawTop.Command;
import DrawTop.DrawMain;
import DrawTop.ObjectTable;
import daltaRa.Curve2D;
import shape.GeneralCurveElement;
import shape.LineElement;
import shape.PolylineElement;
import shape.RectangleElement;
import shape.ShapeContainer;
import shape.ShapeElement;

/** Util tools (jobs 10-13): modify a curve, extend curve, rotate, geomtest. */
class UtilToolsTest {

    @BeforeAll
    static void start() {
        DrawMain.startForTest();
    }

    /** An empty first page and no running tool before each test. */
    @BeforeEach
    void emptyPage() throws Exception {
        onEdt(() -> {
            exec(Command.ABORT_COMMAND, null);
            for (Window w : Window.getWindows()) {
                if (w instanceof ExtendCurve && w.isVisible()) ((ExtendCurve) w).closeDialog();
                if (w instanceof Rotate && w.isVisible()) ((Rotate) w).closeDialog();
            }
            ObjectTable.getPageManager().init();
            return null;
        });
    }

    @Test
    void modifiedPolylineNodeDraggedAndPointAdded() throws Exception {
        ShapeContainer c = add(new PolylineElement(), p(100, 100), p(200, 100), p(200, 200));
        c.setSelected(true);
        onEdt(() -> { exec(Command.MODIFY_SHAPE, null); return null; });
        ShapeContainer m = ObjectTable.getContainerManager().getContainers()[0];
        assertTrue(m.getElement() instanceof GeneralCurveElement);
        assertEquals(Command.MODIFYING_SHAPE_MODE, m.getMode());

        drag(200, 100, 250, 80);
        Curve2D curve = m.getElement().getCurve2D();
        assertEquals(p(250, 80), curve.getP(1));
        assertEquals(p(200, 200), curve.getP(2));

        onEdt(() -> { exec(Command.ADD_POINT, null); return null; });
        click(175, 90, 1);
        curve = ObjectTable.getContainerManager().getContainers()[0].getElement().getCurve2D();
        assertEquals(3, curve.getNumOfSegments());
        assertEquals(175, curve.getP(1).getX(), 1e-6);
        assertEquals(90, curve.getP(1).getY(), 1e-6);

        onEdt(() -> { exec(Command.UNDO, null); return null; });
        curve = ObjectTable.getContainerManager().getContainers()[0].getElement().getCurve2D();
        assertEquals(2, curve.getNumOfSegments());
    }

    @Test
    void deletePointOnTwoNodeCurveIsRefusedWithWarning() throws Exception {
        ShapeContainer c = add(new PolylineElement(), p(100, 100), p(200, 100));
        c.setSelected(true);
        onEdt(() -> { exec(Command.MODIFY_SHAPE, null); exec(Command.DELETE_POINT, null); return null; });
        SwingUtilities.invokeLater(() -> press(200, 100, 1));
        JDialog warning = waitForWindow(JDialog.class, w -> w.getContentPane().getComponent(0) instanceof JOptionPane);
        JOptionPane pane = (JOptionPane) warning.getContentPane().getComponent(0);
        assertTrue(pane.getMessage().toString().contains("only two points"));
        onEdt(() -> { warning.dispose(); return null; });
        onEdt(() -> { release(200, 100); return null; });
        Curve2D curve = ObjectTable.getContainerManager().getContainers()[0].getElement().getCurve2D();
        assertEquals(1, curve.getNumOfSegments());
        assertEquals(p(200, 100), curve.getP(1));
    }

    @Test
    void lineExtendedToClickedPosition() throws Exception {
        add(new LineElement(), p(100, 100), p(200, 100));
        ExtendCurve dialog = openExtendCurve();
        click(150, 100, 1);
        assertNotNull(dialog.getMouseHitShape());
        click(300, 120, 1);
        assertTrue(dialog.getGoButton().isEnabled());
        onEdt(() -> { dialog.getGoButton().doClick(); return null; });
        Curve2D curve = ObjectTable.getContainerManager().getContainers()[0].getElement().getCurve2D();
        assertEquals(p(100, 100), curve.getP(0));
        assertEquals(p(300, 100), curve.getP(1));

        onEdt(() -> { exec(Command.UNDO, null); dialog.cancelButton.doClick(); return null; });
        curve = ObjectTable.getContainerManager().getContainers()[0].getElement().getCurve2D();
        assertEquals(p(200, 100), curve.getP(1));
        assertFalse(dialog.isVisible());
    }

    @Test
    void extendCurveRefusesClosedShapeAndTakesNextClickedCurve() throws Exception {
        ShapeContainer box = add(new RectangleElement(), p(100, 300), p(200, 400));
        add(new LineElement(), p(100, 100), p(200, 100));
        box.setSelected(true);
        ExtendCurve dialog = openExtendCurve();
        assertNull(dialog.getMouseHitShape());
        assertTrue(dialog.messageLabel1.getText().contains("Closed Curve"));
        assertEquals(Color.RED, dialog.messageLabel1.getForeground());
        click(150, 100, 1);
        assertNotNull(dialog.getMouseHitShape());
        assertEquals(51, dialog.getMouseHitShape().getShapeContainer().getElement().getTypeE());
        assertFalse(dialog.getGoButton().isEnabled());
    }

    @Test
    void rectangleRotated90DegreesAboutItsCenter() throws Exception {
        ShapeContainer c = add(new RectangleElement(), p(100, 100), p(300, 200));
        c.setSelected(true);
        Rotate dialog = openRotate();
        assertEquals(p(200, 150), dialog.rotationCenterP);

        onEdt(() -> { dialog.goButton.doClick(); return null; });
        assertEquals(Color.RED, dialog.messageLabel.getForeground());
        assertEquals(new Rectangle2D.Double(100, 100, 200, 100), box());

        onEdt(() -> { dialog.getAngleSpinnerModel().setValue(90.0); dialog.goButton.doClick(); return null; });
        Rectangle2D r = box();
        assertEquals(150, r.getX(), 1e-6);
        assertEquals(50, r.getY(), 1e-6);
        assertEquals(100, r.getWidth(), 1e-6);
        assertEquals(200, r.getHeight(), 1e-6);

        onEdt(() -> { exec(Command.UNDO, null); return null; });
        assertEquals(200, box().getWidth(), 1e-6);
    }

    @Test
    void rotationCenterFollowsTheUnit() throws Exception {
        Rotate dialog = openRotate();
        assertTrue(dialog.mmButton.isSelected());
        onEdt(() -> {
            dialog.getPositionSpinnerModels()[0].setValue(10.0);
            dialog.getPositionSpinnerModels()[1].setValue(20.0);
            return null;
        });
        assertEquals(37.795, dialog.rotationCenterP.getX(), 1e-3);
        assertEquals(75.591, dialog.rotationCenterP.getY(), 1e-3);
        onEdt(() -> { dialog.pixelButton.doClick(); return null; });
        assertEquals(37.795, dialog.getPositionSpinnerModels()[0].getNumber().doubleValue(), 1e-3);
        assertEquals(75.591, dialog.getPositionSpinnerModels()[1].getNumber().doubleValue(), 1e-3);
        assertEquals(75.591, dialog.rotationCenterP.getY(), 1e-3);
    }

    @Test
    void geomtestMarksIntersectionOfCrossingLines() throws Exception {
        add(new LineElement(), p(100, 100), p(200, 200));
        add(new LineElement(), p(100, 200), p(200, 100));
        onEdt(() -> { exec(Command.GEOMTEST, new Object[] { Integer.valueOf(4) }); return null; });
        click(120, 120, 1);
        BufferedImage image = onEdt(() -> {
            BufferedImage im = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = im.createGraphics();
            ObjectTable.getTempShapeManager().drawTempShape(g);
            g.dispose();
            return im;
        });
        int red = 0;
        for (int x = 0; x < 400; x++)
            for (int y = 0; y < 400; y++)
                if (image.getRGB(x, y) == Color.RED.getRGB()) {
                    red++;
                    assertTrue(Math.abs(x - 150) <= 2 && Math.abs(y - 150) <= 2, "mark at " + x + "," + y);
                }
        assertTrue(red > 0);
    }

    // ---- helpers ----

    static Point2D p(double x, double y) {
        return new Point2D.Double(x, y);
    }

    static void exec(int id, Object[] params) {
        ObjectTable.getExecCommand().exec(new Command(id, Command.callFromMenu, params));
    }

    /** Adds an element created from the points (two points: a box for box shapes) as a new shape. */
    static ShapeContainer add(ShapeElement element, Point2D... points) throws Exception {
        return onEdt(() -> {
            if (element instanceof RectangleElement) element.create(new Rectangle2D.Double(points[0].getX(),
                    points[0].getY(), points[1].getX() - points[0].getX(), points[1].getY() - points[0].getY()));
            else if (element instanceof LineElement) element.create(points[0], points[1]);
            else element.create(points);
            ShapeContainer c = new ShapeContainer();
            c.setElement(element);
            element.setShapeContainer(c);
            c.setNewShapeId(ObjectTable.getContainerManager(), false);
            ObjectTable.getContainerManager().addContainer(c);
            return c;
        });
    }

    static Rectangle2D box() {
        return ObjectTable.getContainerManager().getContainers()[0].getBoundingBox();
    }

    static ExtendCurve openExtendCurve() throws Exception {
        onEdt(() -> { exec(Command.EXTEND_CURVE, null); return null; });
        ExtendCurve d = waitForWindow(ExtendCurve.class, w -> w.isVisible());
        onEdt(() -> null); // lets the window-opened event run
        return d;
    }

    static Rotate openRotate() throws Exception {
        onEdt(() -> { exec(Command.ROTATE, null); return null; });
        return waitForWindow(Rotate.class, w -> w.isVisible());
    }

    interface Check<T> { boolean test(T t); }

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

    static void mouse(int id, double x, double y, int clickCount) {
        int mod = id == MouseEvent.MOUSE_DRAGGED ? InputEvent.BUTTON1_DOWN_MASK : 0;
        int button = id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1;
        ObjectTable.getListenerPanel().dispatchEvent(new MouseEvent(ObjectTable.getListenerPanel(), id,
                System.currentTimeMillis(), mod, (int) x, (int) y, clickCount, false, button));
    }

    static void press(double x, double y, int n) { mouse(MouseEvent.MOUSE_PRESSED, x, y, n); }

    static void release(double x, double y) { mouse(MouseEvent.MOUSE_RELEASED, x, y, 1); }

    static void click(double x, double y, int n) throws Exception {
        onEdt(() -> {
            press(x, y, n);
            release(x, y);
            mouse(MouseEvent.MOUSE_CLICKED, x, y, n);
            return null;
        });
    }

    static void drag(double x1, double y1, double x2, double y2) throws Exception {
        onEdt(() -> {
            press(x1, y1, 1);
            for (int i = 1; i <= 4; i++)
                mouse(MouseEvent.MOUSE_DRAGGED, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4, 0);
            release(x2, y2);
            return null;
        });
    }

    static <T> T onEdt(Callable<T> task) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(task.call());
            } catch (Exception e) {
                error.set(e);
            }
        });
        if (error.get() != null) throw error.get();
        return result.get();
    }
}
