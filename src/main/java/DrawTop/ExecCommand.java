/*
 * Dispatches every Command to its work. Shape-creation commands start a fresh CreateShapeLS after
 * clearing any running creation, geometric test, modify mode and selection; the same command
 * coming back from a mouse listener only marks the creation as finished. Every other command first
 * aborts a running creation and, unless it is GEOMTEST, ends a geometric test, then toggles a
 * DrawParameters flag, calls file, undo, zoom or dialog code, or arms a point command, and
 * repaints. pointCommand is shared with MousePositionLS, which calls applyPointCommand at the next
 * press on a shape in modify mode and clears it in leaveModifyMode.
 */
package DrawTop;

import java.awt.geom.Point2D;

import daltaRa.Curve2D;
import daltaRa.GeneralCurve2DE;

import shape.DrawShapeUtil;
import shape.GeneralCurveElement;
import shape.ShapeContainer;
import shape.ShapeElement;

import shapeUtil.CreateShapeLS;
import shapeUtil.ExtendCurve;
import shapeUtil.GeometricTestLS;
import shapeUtil.Rotate;

import util.ContainerManager;
import util.FileIo;
import util.SysErrOutput;
import util.UndoDrawManager;
import util.ViewUtil;

/**
 * Carries out the commands of the menus, the Escape key and the listeners.
 */
public class ExecCommand {
    /** The running shape creation, or null; CreateShapeLS.abort() clears it. */
    public CreateShapeLS activeCreateShapeLS = null;
    /** A pending point command (ADD_POINT ... DISCONNECT), applied by MousePositionLS at the next
     *  press on a shape in modify mode; 0 = none. */
    public int pointCommand = 0;

    /**
     * The running test and its mode, both reset together in endGeometricTest; mode 0 goes with a
     * null listener.
     */
    private GeometricTestLS geometricTestLS = null;
    private int geometricTestMode = 0;
    /**
     * Created on the first EXTEND_CURVE and kept, so later calls reuse the same dialog object.
     */
    private ExtendCurve extendCurve = null;

    /**
     * Above 0, every command is printed to standard output before it is handled.
     */
    public static int debug = 0;

    public void exec(Command command) {
        int id = command.getCommandId();
        Object[] params = command.getParams();
        if (debug > 0) System.out.println("ExecCommand.exec " + command);

        if (isShapeCommand(id)) {
            // A creation listener reports its own end this way; the reference is dropped without
            // abort, so the finished shape is kept.
            if (command.getCallFrom() == Command.callFromMouseListener) {
                activeCreateShapeLS = null;     // the creation has finished
                return;
            }
            // The old creation, test and modify mode are ended before the new CreateShapeLS
            // starts, so only one creation runs at a time.
            abortCreation();
            endGeometricTest();
            MousePositionLS.leaveModifyMode();
            SelectionLS.deselectAll();          // a new shape is the only selected one
            activeCreateShapeLS = new CreateShapeLS();
            activeCreateShapeLS.creatingStart(id);
            repaint();                          // an aborted shape and the old selection go
            return;
        }

        // Any other command, such as UNDO during a half-drawn shape, aborts that shape first.
        abortCreation();
        // GEOMTEST is left out so geometricTest can still see which mode is running and toggle it
        // off.
        if (id != Command.GEOMTEST) endGeometricTest();

        switch (id) {
            case Command.ABORT_COMMAND:
                MousePositionLS.leaveModifyMode();
                break;

            case Command.NEW: fileIo().fileNew(); break;
            case Command.OPEN: fileIo().fileOpen(); break;
            case Command.SAVE: fileIo().fileSave(); break;
            case Command.SAVEAS: fileIo().fileSaveAs(); break;
            case Command.PRINT: fileIo().printOut(); break;
            case Command.EXIT: exit(); break;

            // Without a step to undo or redo, nothing changes, but the sheet is still repainted.
            case Command.UNDO: {
                UndoDrawManager undo = ObjectTable.getUndoDrawManager();
                if (undo.canUndo()) undo.undo();
                break;
            }
            case Command.REDO: {
                UndoDrawManager undo = ObjectTable.getUndoDrawManager();
                if (undo.canRedo()) undo.redo();
                break;
            }

            case Command.AUTO_ALIGN: DrawParameters.AUTO_ALIGN = !DrawParameters.AUTO_ALIGN; break;
            case Command.ENABLE_CONNECTOR:
                DrawParameters.ENABLE_CONNECTOR = !DrawParameters.ENABLE_CONNECTOR;
                // The connection listener is switched to match the new flag value.
                ObjectTable.getConnectionLS().activateListener(DrawParameters.ENABLE_CONNECTOR);
                break;
            case Command.FREE_DIRECTION:
            case Command.KEEP_XY_DIRECTION:
            case Command.KEEP_DIRECTION:
            case Command.TO_NEAREST_PT:
                // The command id itself is stored as the option value; DrawParameters also starts
                // from Command.FREE_DIRECTION.
                DrawParameters.AUTO_TRACKING_OPTION = id;
                break;
            case Command.HIGHLIGHTING_FOR_SELECTION:
                DrawParameters.ENABLE_HIGHLIGHTING = !DrawParameters.ENABLE_HIGHLIGHTING;
                break;
            case Command.DRAW_NODE_POINTS: DrawParameters.DRAW_NODE_POINTS = !DrawParameters.DRAW_NODE_POINTS; break;
            case Command.DRAW_BOUNDING_BOX: DrawParameters.DRAW_BOUNDINGBOX = !DrawParameters.DRAW_BOUNDINGBOX; break;
            case Command.DRAW_CHARACTERISTIC_PT:
                DrawParameters.DRAW_CHARACTERISTIC_POINTS = !DrawParameters.DRAW_CHARACTERISTIC_POINTS;
                break;

            case Command.ZOOM_TO:
                // params[0] must be a Double zoom factor; a missing or differently typed value
                // throws here.
                ViewUtil.zoom((Double) params[0]);
                break;

            case Command.LIB:
                ObjectTable.getComponentLibDialog().setVisible(true);
                break;
            case Command.ROTATE:
                new Rotate(ObjectTable.getDrawMain()).setVisible(true);
                break;
            case Command.EXTEND_CURVE:
                if (extendCurve == null) extendCurve = new ExtendCurve();
                extendCurve.showDialog();
                break;
            case Command.MODIFY_SHAPE:
                modifyShape();
                break;
            case Command.ADD_POINT:
            case Command.DELETE_POINT:
            case Command.SMOOTH:
            case Command.CUSP:
            case Command.DISCONNECT:
                // Only armed here; the change happens at the next press on a shape in modify mode,
                // through applyPointCommand.
                pointCommand = id;
                break;
            case Command.GEOMTEST:
                // params[0] must be the Integer test mode.
                geometricTest((Integer) params[0]);
                break;
            default:
                // Unknown ids only print a warning and return without a repaint.
                System.err.println("*** Warning ExecCommand.exec: no work for " + command);
                return;
        }
        repaint();
    }

    private static boolean isShapeCommand(int id) {
        // Relies on RECTANGLE..ELLIPSE and LINE..CUBIC_CURVE being contiguous ranges of ids in
        // Command.
        return id == Command.COMPONENT_SHAPE || id == Command.TEXTBOX || (id >= Command.RECTANGLE && id <= Command.ELLIPSE)
            || (id >= Command.LINE && id <= Command.CUBIC_CURVE);
    }

    private static FileIo fileIo() {
        return ObjectTable.getFileIo();
    }

    private static void repaint() {
        ObjectTable.getDrawPanel().repaint("ExecCommand");
    }

    /** Aborts a running shape creation (CreateShapeLS.abort clears activeCreateShapeLS). */
    private void abortCreation() {
        if (activeCreateShapeLS == null) return;
        // Cleared here as well, so the field is null afterwards however abort behaves.
        activeCreateShapeLS.abort();
        activeCreateShapeLS = null;
    }

    private void endGeometricTest() {
        if (geometricTestLS == null) return;
        geometricTestLS.end();
        geometricTestLS = null;
        geometricTestMode = 0;
        // Removes the temporary shapes the test drew on the sheet.
        DrawShapeUtil.clearAllTempShapes();
    }

    /** GEOMTEST {Integer mode}: starts that test; the same mode again while it runs ends it. */
    private void geometricTest(int mode) {
        // For example, with mode 2 running, GEOMTEST 2 gives same = true: the test ends and
        // nothing restarts; GEOMTEST 3 ends mode 2 and starts mode 3.
        boolean same = geometricTestLS != null && geometricTestMode == mode;
        endGeometricTest();
        if (same) return;
        geometricTestLS = new GeometricTestLS();
        geometricTestLS.setMode(mode);
        geometricTestLS.start();
        geometricTestMode = mode;
    }

    /**
     * MODIFY_SHAPE: every selected polyline, cubic curve or general curve becomes a general curve
     * in modify mode (handles shown), all in one undo step.
     */
    private void modifyShape() {
        // Entering modify mode drops any pending point command.
        pointCommand = 0;
        ContainerManager manager = ObjectTable.getContainerManager();
        ShapeContainer[] selected = manager.getSelectedContainers();
        boolean started = false;
        for (ShapeContainer c : selected) {
            ShapeElement element = c.getElement();
            int type = element.getTypeE();
            // Other shape types keep their element and mode.
            if (type != Command.POLYLINE && type != Command.CUBIC_CURVE && type != Command.GENERAL_CURVE) continue;
            if (!started) {
                // The undo step opens only at the first matching shape, so a selection without
                // curves records no empty step.
                manager.undoSetupStart();
                started = true;
            }
            // The general curve is built from a copy's segments, not from the old element's own
            // curve object.
            Curve2D copy = (Curve2D) element.getCurve2D().clone();
            GeneralCurveElement general = new GeneralCurveElement();
            general.setCurve2D(new GeneralCurve2DE(copy.getSegment2Ds()));
            general.setShapeContainer(c);
            // The new element replaces the old one in the same container, and the modifying mode
            // makes MousePositionLS offer its handles.
            c.setElement(general);
            c.setMode(Command.MODIFYING_SHAPE_MODE);
        }
        if (started) manager.undoSetupEnd();
    }

    /** Applies the pending point command to element at point in one undo step, then clears it. */
    void applyPointCommand(ShapeElement element, Point2D point) {
        // Read and cleared before it is applied, so one press applies the command once.
        int id = pointCommand;
        pointCommand = 0;
        ContainerManager manager = ObjectTable.getContainerManager();
        manager.undoSetupStart();
        // The point command reaches the element as its command string.
        element.modifyPoint(point, Command.getCommandString(id));
        manager.undoSetupEnd();
        repaint();
    }

    /** EXIT: offers to save a changed drawing; cancel stays, else closes the error record and ends. */
    private void exit() {
        FileIo fileIo = fileIo();
        // A result of 2 is the cancel case: the program keeps running and the error record stays
        // open.
        if (fileIo.saveCurrentFile() == 2) return;
        SysErrOutput errorOutput = DrawMain.getSysErrOutput();
        // Null when the program was started through startForTest, so there is no record file to
        // close.
        if (errorOutput != null) errorOutput.closeFile();
        fileIo.exit();
    }
}
