/*
 * Builds the drawing program once per JVM and shows its main window. Both main and startForTest go
 * through the synchronized start, which returns the existing frame or runs build on the event
 * dispatch thread, waiting for it when called from another thread. build fills the command table,
 * optionally opens the error record and registers the undo, temporary-shape and page managers in
 * ObjectTable before creating the frame, so later steps can look them up there. createContents
 * wires the sheet, the listener panel, the scroll pane, the listeners and the menu, and routes
 * Escape and window closing through ExecCommand as ordinary commands.
 */
package DrawTop;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import menu.GuidancePanel;
import menu.MenuUtil;

import shape.BlinkingShape;
import shape.TempShapeManager;

import shapeUtil.ComponentLibDialog;
import shapeUtil.ConnectionLS;

import util.DrawFileIo;
import util.FileIo;
import util.PageManager;
import util.SysErrOutput;
import util.UndoDrawManager;
import util.ViewUtil;

/**
 * The main window: menu bar, the sheet (DrawPanel in a JScrollPane through ViewUtil.getViewPanel)
 * and the GuidancePanel with the view and settings lines. Builds and registers the program's
 * objects in ObjectTable.
 */
public class DrawMain extends JFrame {
    private static final long serialVersionUID = 1L;

    /**
     * Set inside build before the contents are created; start returns it, so any later call finds
     * it non-null and builds nothing.
     */
    private static DrawMain instance = null;
    /**
     * Stays null when the program is started without error records; ExecCommand.exit closes the
     * file through getSysErrOutput only when this is set.
     */
    private static SysErrOutput sysErrOutput = null;

    private DrawMain() {
        super("DrawTop file name : ");
    }

    /** Starts the program with System.err going to a dated record file in ./ErrorRecords. */
    public static void main(String[] args) {
        // invokeLater puts start on the event dispatch thread, so build runs there directly
        // without invokeAndWait.
        SwingUtilities.invokeLater(() -> start(true));
    }

    /**
     * Builds the whole program once per JVM (without the error record file) and shows the window;
     * later calls return the same frame. Runs on the EDT (waits for it when called off it).
     */
    public static DrawMain startForTest() {
        return start(false);
    }

    /** The error record of this run, or null (tests). */
    public static SysErrOutput getSysErrOutput() {
        return sysErrOutput;
    }

    /**
     * synchronized makes a second concurrent caller wait for the first build and then receive the
     * same instance instead of building again.
     */
    private static synchronized DrawMain start(final boolean errorRecords) {
        if (instance != null) return instance;
        if (SwingUtilities.isEventDispatchThread()) {
            build(errorRecords);
        } else {
            try {
                // invokeAndWait blocks until build has finished, so instance is set when this
                // returns; an exception thrown inside build comes back wrapped and is rethrown as
                // IllegalStateException.
                SwingUtilities.invokeAndWait(() -> build(errorRecords));
            } catch (Exception e) {
                throw new IllegalStateException("DrawMain start failed", e);
            }
        }
        return instance;
    }

    private static void build(boolean errorRecords) {
        new Command();                      // fills the command name table
        if (errorRecords) {
            sysErrOutput = new SysErrOutput();
            // The record file is opened only when getDirectory succeeds; otherwise the object is
            // still kept, but no file is opened.
            if (sysErrOutput.getDirectory()) sysErrOutput.openErrorFile();
        }
        // These managers are registered before the frame exists, because the panels and listeners
        // created afterwards fetch them from ObjectTable.
        ObjectTable.setTempShapeManager(new TempShapeManager());
        ObjectTable.setUndoDrawManager(new UndoDrawManager());
        PageManager pageManager = new PageManager();
        ObjectTable.pageManager = pageManager;
        pageManager.init();

        DrawMain frame = new DrawMain();
        // The frame goes into ObjectTable as well, since code such as the Rotate dialog in
        // ExecCommand takes it from there as its owner.
        instance = frame;
        ObjectTable.setDrawMain(frame);
        frame.createContents();
        frame.setVisible(true);
        // The first page is shown only after the sheet, the listeners and the menu exist and the
        // window is visible.
        pageManager.showPage(1);
    }

    private void createContents() {
        DrawPanel drawPanel = new DrawPanel();
        // Registered before ListenerPanel is built, which gives drawPanel its layout and adds
        // itself on top of it.
        ObjectTable.setDrawPanel(drawPanel);
        ListenerPanel listenerPanel = new ListenerPanel(drawPanel);
        ObjectTable.setListenerPanel(listenerPanel);

        JPanel viewPanel = ViewUtil.getViewPanel(drawPanel);
        JScrollPane scrollPane = new JScrollPane(viewPanel);
        // One arrow click scrolls 16 pixels instead of the scroll bar's default unit.
        scrollPane.getVerticalScrollBar().setUnitIncrement(16);
        scrollPane.getHorizontalScrollBar().setUnitIncrement(16);
        ObjectTable.setScrollPane(scrollPane);

        GuidancePanel guidancePanel = new GuidancePanel();
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(scrollPane, BorderLayout.CENTER);
        getContentPane().add(guidancePanel, BorderLayout.SOUTH);

        // Created here but started only at the end of createContents, after ConnectionLS,
        // ExecCommand and the menu are registered.
        SelectionLS selectionLS = new SelectionLS();
        ObjectTable.setSelectionLS(selectionLS);
        ObjectTable.setMousePositionLS(new MousePositionLS());
        ObjectTable.setConnectionLS(new ConnectionLS());
        ObjectTable.setBlinkingShape(new BlinkingShape());
        ObjectTable.setDrawFileIo(new DrawFileIo());
        ObjectTable.setFileIo(new FileIo());
        ObjectTable.setExecCommand(new ExecCommand());
        MenuUtil menuUtil = new MenuUtil();
        ObjectTable.setMenuUtil(menuUtil);
        setJMenuBar(menuUtil.getMenuBar());
        ComponentLibDialog libDialog = new ComponentLibDialog(this);
        ObjectTable.setComponentLibDialog(libDialog);
        // Binds the LIB menu entry to the library dialog created just above.
        menuUtil.addMenuComponent(Command.getCommandString(Command.LIB), libDialog);
        selectionLS.start();                // also switches the connector marks on

        // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever component inside the window has the
        // focus.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
            .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "abortCommand");
        getRootPane().getActionMap().put("abortCommand", new AbstractAction() {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(ActionEvent e) {
                // Escape becomes ABORT_COMMAND, so ExecCommand aborts a running creation, ends a
                // geometric test and leaves modify mode.
                ObjectTable.getExecCommand().exec(new Command(Command.ABORT_COMMAND, Command.callFromMenu, null));
            }
        });

        // Closing does nothing by itself; EXIT decides, so a cancelled save question keeps the
        // window open.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                ObjectTable.getExecCommand().exec(new Command(Command.EXIT, Command.callFromMenu, null));
            }
        });
        // A 1200 by 860 pixel window; setLocationRelativeTo(null) centres it on the screen.
        setSize(1200, 860);
        setLocationRelativeTo(null);
    }
}
