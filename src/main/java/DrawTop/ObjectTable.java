/*
 * Each field holds one shared reference that stays null until its setter runs, and each getter
 * returns whatever was last stored, with no checks. The container manager is the exception: it is
 * not stored but read from the public pageManager on every call. Only some getters have an
 * overload that takes the caller's name, and it prints a line only while debug is above zero.
 * pageManager has no setter and is assigned directly as a public field.
 */
package DrawTop;

import javax.swing.JScrollPane;

import menu.MenuUtil;

import shape.BlinkingShape;
import shape.TempShapeManager;

import shapeUtil.ComponentLibDialog;
import shapeUtil.ConnectionLS;

import util.ContainerManager;
import util.DrawFileIo;
import util.FileIo;
import util.PageManager;
import util.UndoDrawManager;

/**
 * Registry of the program's single objects. DrawMain fills it at start-up through the setters;
 * every part of the program reads it through the getters. The getters with a String take the
 * caller's name for tracing only.
 */
public class ObjectTable {
    /** The page list of the current drawing; FileIo replaces it on new and open. */
    public static PageManager pageManager = null;

    /**
     * Each field starts null and changes only through its setter, so call order at start-up
     * decides what the other classes can reach.
     */
    private static DrawMain drawMain = null;
    private static DrawPanel drawPanel = null;
    private static JScrollPane scrollPane = null;
    private static TempShapeManager tempShapeManager = null;
    private static SelectionLS selectionLS = null;
    private static DrawFileIo drawFileIo = null;
    private static FileIo fileIo = null;
    private static UndoDrawManager undoDrawManager = null;
    private static BlinkingShape blinkingShape = null;
    private static ComponentLibDialog componentLibDialog = null;
    private static ConnectionLS connectionLS = null;
    private static ExecCommand execCommand = null;
    private static ListenerPanel listenerPanel = null;
    private static MenuUtil menuUtil = null;
    private static MousePositionLS mousePositionLS = null;

    /**
     * Any value above zero turns tracing on. For example, with debug = 1, getScrollPane("X")
     * prints "ObjectTable.getScrollPane callFrom=X".
     */
    public static int debug = 0;

    /**
     * The tracing overloads call this before returning, so output appears in call order.
     */
    private static void trace(String name, String callFrom) {
        if (debug > 0) System.out.println("ObjectTable." + name + " callFrom=" + callFrom);
    }

    public static DrawMain getDrawMain() { return drawMain; }
    /**
     * Overwrites without checks: a second call or a null replaces the earlier object for every
     * later caller.
     */
    public static void setDrawMain(DrawMain d) { drawMain = d; }

    public static DrawPanel getDrawPanel() { return drawPanel; }
    public static DrawPanel getDrawPanel(String callFrom) { trace("getDrawPanel", callFrom); return drawPanel; }
    public static void setDrawPanel(DrawPanel d) { drawPanel = d; }

    public static JScrollPane getScrollPane() { return scrollPane; }
    public static JScrollPane getScrollPane(String callFrom) { trace("getScrollPane", callFrom); return scrollPane; }
    public static void setScrollPane(JScrollPane s) { scrollPane = s; }

    /** The shapes of the current page: the current page manager's container manager, or null. */
    public static ContainerManager getContainerManager() {
        // Returns null instead of throwing before a page manager exists. SelectionLS.deselectAll
        // and selectInside use the result without a null check, so they need pageManager to be set
        // first.
        if (pageManager == null) return null;
        // Reading through pageManager on each call means that once pageManager is replaced, every
        // caller sees the new page's shapes with no second field to update.
        return pageManager.getContainerManager();
    }
    public static ContainerManager getContainerManager(String callFrom) {
        trace("getContainerManager", callFrom);
        // Delegates to the plain getter so both overloads share the null guard.
        return getContainerManager();
    }

    public static TempShapeManager getTempShapeManager() { return tempShapeManager; }
    public static TempShapeManager getTempShapeManager(String callFrom) { trace("getTempShapeManager", callFrom); return tempShapeManager; }
    public static void setTempShapeManager(TempShapeManager t) { tempShapeManager = t; }

    public static SelectionLS getSelectionLS() { return selectionLS; }
    public static SelectionLS getSelectionLS(String callFrom) { trace("getSelectionLS", callFrom); return selectionLS; }
    public static void setSelectionLS(SelectionLS s) { selectionLS = s; }

    /**
     * There is no matching setter; code that changes the drawing assigns the public field itself.
     */
    public static PageManager getPageManager() { return pageManager; }
    public static PageManager getPageManager(String callFrom) { trace("getPageManager", callFrom); return pageManager; }

    public static DrawFileIo getDrawFileIo() { return drawFileIo; }
    public static void setDrawFileIo(DrawFileIo d) { drawFileIo = d; }

    public static FileIo getFileIo() { return fileIo; }
    public static void setFileIo(FileIo f) { fileIo = f; }

    public static UndoDrawManager getUndoDrawManager() { return undoDrawManager; }
    public static void setUndoDrawManager(UndoDrawManager u) { undoDrawManager = u; }

    public static BlinkingShape getBlinkingShape() { return blinkingShape; }
    public static void setBlinkingShape(BlinkingShape b) { blinkingShape = b; }

    public static ComponentLibDialog getComponentLibDialog() { return componentLibDialog; }
    public static void setComponentLibDialog(ComponentLibDialog c) { componentLibDialog = c; }

    public static ConnectionLS getConnectionLS() { return connectionLS; }
    /**
     * SelectionLS.start calls activateListener on this object, so it must be set before start
     * runs.
     */
    public static void setConnectionLS(ConnectionLS c) { connectionLS = c; }

    public static ExecCommand getExecCommand() { return execCommand; }
    public static void setExecCommand(ExecCommand e) { execCommand = e; }

    public static ListenerPanel getListenerPanel() { return listenerPanel; }
    /**
     * SelectionLS.start and end add and remove their mouse listeners on this panel, so it must be
     * set before start runs.
     */
    public static void setListenerPanel(ListenerPanel l) { listenerPanel = l; }

    public static MenuUtil getMenuUtil() { return menuUtil; }
    public static void setMenuUtil(MenuUtil m) { menuUtil = m; }

    public static MousePositionLS getMousePositionLS() { return mousePositionLS; }
    /**
     * SelectionLS passes presses, drags, moves and releases to this object, so it must be set
     * before any mouse handling starts.
     */
    public static void setMousePositionLS(MousePositionLS m) { mousePositionLS = m; }
}
