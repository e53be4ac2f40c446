package DrawTop;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import shape.LineElement;
import shape.RectangleElement;
import shape.ShapeContainer;
import shape.ShapeElement;
import util.ContainerManager;
import util.PageManager;

/** Test support: drives the one program of the test JVM through its own objects, on the EDT. */
public class ProgramDriver {
    private static volatile boolean started = false;

    /** Work for the EDT that may throw. */
    public interface Task {
        void run() throws Exception;
    }

    /** Runs task on the EDT (at once when already on it); what it throws is thrown here. */
    public static <T> T onEdt(Callable<T> task) throws Exception {
        if (SwingUtilities.isEventDispatchThread()) return task.call();
        FutureTask<T> f = new FutureTask<T>(task);
        SwingUtilities.invokeAndWait(f);
        try {
            return f.get();
        } catch (ExecutionException e) {
            if (e.getCause() instanceof Error) throw (Error) e.getCause();
            throw (Exception) e.getCause();
        }
    }

    public static void run(Task task) throws Exception {
        onEdt(() -> { task.run(); return null; });
    }

    /** Starts the program once per JVM and waits for the laid-out sheet (a drag outside its visible part scrolls). */
    public static void start() throws Exception {
        if (started) return;
        DrawMain.startForTest();
        for (int i = 0; i < 50 && !ObjectTable.getListenerPanel().getVisibleRect().contains(700, 400); i++) Thread.sleep(100);
        started = true;
    }

    /** The started program with nothing running, default settings and one empty page (no undo history). */
    public static void emptyPage() throws Exception {
        start();
        run(() -> {
            exec(Command.ABORT_COMMAND, null);
            DrawParameters.setDefaults();
            PageManager pm = new PageManager();
            ObjectTable.pageManager = pm;
            pm.init();
        });
    }

    /** A menu command. */
    public static void exec(int id, Object[] params) throws Exception {
        run(() -> ObjectTable.getExecCommand().exec(new Command(id, Command.callFromMenu, params)));
    }

    /** A button-1 mouse event on the listener panel; the button is down while pressed and dragged. */
    public static void mouse(int id, int x, int y, int clicks) throws Exception {
        int mods = (id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_DRAGGED) ? InputEvent.BUTTON1_DOWN_MASK : 0;
        run(() -> {
            JComponent lp = ObjectTable.getListenerPanel();
            lp.dispatchEvent(new MouseEvent(lp, id, System.currentTimeMillis(), mods, x, y, clicks, false, MouseEvent.BUTTON1));
        });
    }

    public static void click(int x, int y, int clicks) throws Exception {
        mouse(MouseEvent.MOUSE_PRESSED, x, y, clicks);
        mouse(MouseEvent.MOUSE_RELEASED, x, y, clicks);
        mouse(MouseEvent.MOUSE_CLICKED, x, y, clicks);
    }

    /** Press, drag in four steps, release. */
    public static void drag(int x0, int y0, int x1, int y1) throws Exception {
        mouse(MouseEvent.MOUSE_PRESSED, x0, y0, 1);
        for (int i = 1; i <= 4; i++) mouse(MouseEvent.MOUSE_DRAGGED, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0);
        mouse(MouseEvent.MOUSE_RELEASED, x1, y1, 1);
    }

    /** A Shape command, then its shape dragged from (x0,y0) to (x1,y1). */
    public static void draw(int commandId, int x0, int y0, int x1, int y1) throws Exception {
        exec(commandId, null);
        drag(x0, y0, x1, y1);
    }

    /** The shapes of the current page. */
    public static ShapeContainer[] shapes() throws Exception {
        return onEdt(() -> ObjectTable.getContainerManager().getContainers());
    }

    public static ShapeElement element(int i) throws Exception {
        return shapes()[i].getElement();
    }

    /** A new container holding element, on no page. */
    public static ShapeContainer container(ShapeElement element) {
        ShapeContainer c = new ShapeContainer();
        c.setElement(element);
        element.setShapeContainer(c);
        return c;
    }

    /** Adds element to page as a new shape. */
    public static ShapeContainer add(ContainerManager page, ShapeElement element) {
        ShapeContainer c = container(element);
        c.setNewShapeId(page, false);
        page.addContainer(c);
        return c;
    }

    /** Adds element to the current page as a new shape. */
    public static ShapeContainer add(ShapeElement element) throws Exception {
        return onEdt(() -> add(ObjectTable.getContainerManager(), element));
    }

    public static RectangleElement rectElement(double x, double y, double w, double h) {
        RectangleElement e = new RectangleElement();
        e.create(new Rectangle2D.Double(x, y, w, h));
        return e;
    }

    public static ShapeContainer rect(double x, double y, double w, double h) throws Exception {
        return onEdt(() -> add(rectElement(x, y, w, h)));
    }

    public static ShapeContainer line(double x1, double y1, double x2, double y2) throws Exception {
        return onEdt(() -> {
            LineElement e = new LineElement();
            e.create(new Point2D.Double(x1, y1), new Point2D.Double(x2, y2));
            return add(e);
        });
    }
}
