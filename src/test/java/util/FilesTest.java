/*
 * Tests the drawing program's file commands, printing and error-record output through the shared
 * ObjectTable singletons, each starting from an empty, unchanged drawing. Tests build content with
 * draw or drawTwoPages, then call file commands through the static helpers run and onEdt. Any
 * modal dialog a command opens is answered by withDialog: a daemon watcher thread polls the
 * showing windows and hands each component to a Handler until one returns true. Saved pages are
 * compared through describe, a per-shape text summary. Printed pages are checked by counting
 * non-white pixels with inked.
 */
package util;

import static org.junit.jupiter.api.Assertions.*;
import static DrawTop.ProgramDriver.*;

import java.awt.*;
import java.awt.geom.PathIterator;
import java.awt.image.BufferedImage;
import java.awt.print.*;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.*;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import DrawTop.Command;
import DrawTop.DrawParameters;
import DrawTop.ObjectTable;
import shape.PaintStyle;
import shape.ShapeContainer;

/** Files, pages, printing and error records through FileIo and PageManager. */
class FilesTest {
    /**
     * Shared by every test in the class, so each test uses its own file name inside it.
     */
    @TempDir
    static File dir;

    /** A new, unchanged drawing before each test. */
    @BeforeEach
    void newDrawing() throws Exception {
        emptyPage();
        // fileNew after emptyPage leaves the drawing unchanged, which changedDrawingQuestion
        // relies on when saveCurrentFile returns -1.
        run(() -> ObjectTable.getFileIo().fileNew());
    }

    @Test
    void saveAsThenOpenBringsBackBothPages() throws Exception {
        drawTwoPages();
        FileIo fileIo = ObjectTable.getFileIo();
        File file = new File(dir, "plan.draw");
        // fileSaveAs returns 0 after a written save and 1 after a failed one, as
        // failedSaveKeepsTheDrawingChanged shows.
        assertEquals(0, withChooser(file, () -> fileIo.fileSaveAs()));
        assertEquals("DrawTop file name : plan.draw", ObjectTable.getDrawMain().getTitle());
        // A save clears the undo history, and these tests read "unchanged" as canUndo being false.
        assertFalse(ObjectTable.getUndoDrawManager().canUndo());
        assertEquals(dir.getPath(), fileIo.getFileInformation().getDirectory());
        List<String> saved = describe(ObjectTable.getPageManager().getPageList());
        // Canceling the open chooser must leave the page list exactly as it was.
        cancelingChooser(() -> { fileIo.fileOpen(); return 0; });
        assertEquals(saved, describe(ObjectTable.getPageManager().getPageList()));

        // fileNew empties the current page, so the open that follows must restore both pages from
        // the file alone.
        run(() -> fileIo.fileNew());
        assertEquals(0, ObjectTable.getContainerManager().size());
        withChooser(file, () -> { fileIo.fileOpen(); return 0; });

        PageManager pageManager = ObjectTable.getPageManager();
        assertEquals(saved, describe(pageManager.getPageList()));
        assertEquals(1, pageManager.getCurrentPage());
        assertEquals(file.getPath(), fileIo.getCurrentFilePath());
        // Page 2 keeps the portrait orientation 1 in its stored view, while the global
        // SheetOrientation holds page 1's value 0.
        assertEquals(1, pageManager.getViewData(2).getSheetOrientation());
        assertEquals(0, DrawParameters.SheetOrientation); // page 1's view is shown
    }

    @Test
    void printBookHasEachPageDrawnWithoutSelectionMarkers() throws Exception {
        drawTwoPages();
        // One page per page-list entry; each page's stored orientation selects its format, so 0 on
        // page 1 gives LANDSCAPE and 1 on page 2 gives PORTRAIT.
        Book book = onEdt(() -> ObjectTable.getFileIo().createBook());
        assertEquals(2, book.getNumberOfPages());
        PageFormat format = book.getPageFormat(0);
        assertEquals(PageFormat.LANDSCAPE, format.getOrientation());
        assertEquals(PageFormat.PORTRAIT, book.getPageFormat(1).getOrientation());
        // A4 landscape is about 841 by 595 points; the delta of 1 allows for the fractional size.
        assertEquals(841, format.getWidth(), 1); // A4 in points
        assertEquals(595, format.getHeight(), 1);

        ShapeContainer rectangle = shapes()[0];
        // The same page is printed unselected and then selected. Equal ink counts over the whole
        // sheet show that selection markers are not printed.
        BufferedImage plain = onEdt(() -> print(book.getPrintable(0), format, Printable.PAGE_EXISTS));
        rectangle.setSelected(true);
        BufferedImage selected = onEdt(() -> print(book.getPrintable(0), format, Printable.PAGE_EXISTS));
        rectangle.setSelected(false);
        // Printing must leave the global DrawMode at 0.
        assertEquals(0, DrawParameters.DrawMode);
        // rectangle (100,100)-(300,200) at 72/96: its top edge near y = 75, not at y = 40
        assertTrue(inked(plain, 100, 72, 200, 78) > 0);
        assertEquals(0, inked(plain, 100, 35, 200, 45));
        assertTrue(inked(plain, 80, 80, 220, 145) > 0); // the text
        assertEquals(inked(plain, 0, 0, 840, 594), inked(selected, 0, 0, 840, 594));
        // Index 3 is past the two pages, so the page reports NO_SUCH_PAGE.
        onEdt(() -> print(new PrintableDrawPage(3), format, Printable.NO_SUCH_PAGE));
    }

    @Test
    void changedDrawingQuestion() throws Exception {
        FileIo fileIo = ObjectTable.getFileIo();
        // An unchanged drawing returns -1. The CLOSED_OPTION answer only matters if a dialog
        // shows.
        assertEquals(-1, answer(JOptionPane.CLOSED_OPTION, () -> fileIo.saveCurrentFile()));
        draw(Command.RECTANGLE, 100, 100, 200, 160);
        // After a change, the question answers NO with 1 and CANCEL or a closed dialog with 2.
        assertEquals(1, answer(JOptionPane.NO_OPTION, () -> fileIo.saveCurrentFile()));
        assertEquals(2, answer(JOptionPane.CANCEL_OPTION, () -> fileIo.saveCurrentFile()));
        assertEquals(2, answer(JOptionPane.CLOSED_OPTION, () -> fileIo.saveCurrentFile()));
        // YES followed by a canceled chooser also returns 2 and keeps the drawing changed.
        assertEquals(2, answer(JOptionPane.YES_OPTION, () -> cancelingChooser(() -> fileIo.saveCurrentFile())));
        assertTrue(ObjectTable.getUndoDrawManager().canUndo());

        File file = new File(dir, "question.draw");
        withChooser(file, () -> fileIo.fileSaveAs());
        draw(Command.ELLIPSE, 300, 100, 400, 160);
        // With a file already named, YES saves without a chooser and returns 0.
        assertEquals(0, answer(JOptionPane.YES_OPTION, () -> fileIo.saveCurrentFile()));
        assertFalse(ObjectTable.getUndoDrawManager().canUndo());
        // Reading the file back shows that the second save wrote both shapes of page 1.
        ArrayList pages = new DrawFileIo().readPageList(file.getPath());
        assertEquals(2, ((ContainerManager) pages.get(0)).size());
    }

    /** A save that cannot write (here: its folder is missing) says so and keeps the drawing changed. */
    @Test
    void failedSaveKeepsTheDrawingChanged() throws Exception {
        FileIo fileIo = ObjectTable.getFileIo();
        File folder = new File(dir, "folder");
        File file = new File(folder, "failed.draw");
        draw(Command.RECTANGLE, 100, 100, 200, 160);
        // The write error shows a message, answered with OK; fileSaveAs returns 1 and the undo
        // history stays.
        assertEquals(1, answer(JOptionPane.OK_OPTION, () -> withChooser(file, () -> fileIo.fileSaveAs())));
        assertTrue(ObjectTable.getUndoDrawManager().canUndo());
        assertTrue(folder.mkdir());
        assertEquals(0, withChooser(file, () -> fileIo.fileSaveAs()));
        draw(Command.ELLIPSE, 300, 100, 400, 160);
        // Removing the file and its folder makes fileSave to the remembered path fail the same
        // way.
        assertTrue(file.delete() && folder.delete());
        assertEquals(1, answer(JOptionPane.OK_OPTION, () -> fileIo.fileSave()));
        assertTrue(ObjectTable.getUndoDrawManager().canUndo());
    }

    @Test
    void errorRecordFileIsDeletedWhenEmpty() throws Exception {
        // The records folder sits under the working directory. Whether it existed is kept so that
        // cleanup deletes only a folder this test created.
        File records = new File(new File("").getAbsolutePath(), "ErrorRecords");
        boolean existed = records.isDirectory();
        // openErrorFile replaces System.err, as the assertNotSame below confirms, so the original
        // is kept for the finally block.
        PrintStream err = System.err;
        List<File> files = new ArrayList<File>();
        try {
            SysErrOutput output = new SysErrOutput();
            assertTrue(output.getDirectory());
            output.openErrorFile();
            files.add(output.currentFile);
            assertTrue(output.currentFile.isFile());
            assertNotSame(err, System.err);
            // Closing a record file that received nothing deletes it.
            assertTrue(output.closeFile());
            assertFalse(output.currentFile.exists());

            output = new SysErrOutput();
            output.openErrorFile();
            files.add(output.currentFile);
            System.err.println("a record");
            assertTrue(output.closeFile());
            // Text printed to System.err while the file is open lands in the file.
            assertEquals("a record", Files.readString(output.currentFile.toPath()).trim());
        } finally {
            System.setErr(err);
            for (File f : files) f.delete();
            if (!existed) records.delete();
        }
    }

    // page 1: a rectangle with text and an arrow; page 2 (portrait): an ellipse

    private static void drawTwoPages() throws Exception {
        draw(Command.RECTANGLE, 100, 100, 300, 200);
        ShapeContainer box = shapes()[0];
        // The rectangle is the first shape, and its text box gets "Hello".
        run(() -> { box.makeTextBoxEditable(false); box.setTextBox("Hello"); });
        draw(Command.ARROW, 400, 150, 600, 300);
        PageManager pageManager = ObjectTable.getPageManager();
        run(() -> {
            // An empty ContainerManager appended to the list becomes page 2 before it is shown.
            pageManager.getPageList().add(new ContainerManager());
            pageManager.showPage(2);
        });
        draw(Command.ELLIPSE, 150, 400, 250, 480);
        run(() -> {
            // The orientation is set before saveCurrentPage so that page 2's stored view records
            // portrait. showPage(1) then brings back page 1's orientation 0.
            DrawParameters.SheetOrientation = 1;
            pageManager.saveCurrentPage();
            pageManager.showPage(1);
        });
    }

    /** Per shape: id, type, outline path, text, arrows; "--" starts a page. */
    private static List<String> describe(ArrayList pageList) {
        List<String> lines = new ArrayList<String>();
        for (Object page : pageList) {
            lines.add("--");
            for (ShapeContainer c : ((ContainerManager) page).getContainers()) {
                StringBuilder path = new StringBuilder();
                double[] p = new double[6];
                // The array p is reused, so entries a segment does not fill keep values from
                // earlier segments. Both sides of a comparison are built the same way, so the
                // strings still match.
                for (PathIterator i = c.getElement().getCurve2D().getShape().getPathIterator(null); !i.isDone(); i.next()) {
                    path.append(i.currentSegment(p)).append(Arrays.toString(p));
                }
                PaintStyle style = c.getPaintStyle();
                lines.add(c.getShapeId() + " " + c.getElement().getTypeE() + " " + path + c.getTextBox() + " "
                        + style.startArrowType + "/" + style.endArrowType);
            }
        }
        return lines;
    }

    private static BufferedImage print(Printable page, PageFormat format, int expected) throws Exception {
        // One pixel per point, and the white fill makes any drawn pixel count in inked. An
        // 841.89-point width becomes 841 pixels.
        BufferedImage image = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        // Page index 0 is always passed; which page prints depends on the Printable given.
        assertEquals(expected, page.print(g, format, 0));
        return image;
    }

    /**
     * Both bounds are inclusive, so 0,0 to 840,594 covers 841 × 595 pixels. Alpha is masked off so
     * that only the colour is compared with white.
     */
    private static int inked(BufferedImage image, int x1, int y1, int x2, int y2) {
        int count = 0;
        for (int x = x1; x <= x2; x++)
            for (int y = y1; y <= y2; y++)
                if ((image.getRGB(x, y) & 0xffffff) != 0xffffff) count++;
        return count;
    }

    // ---- modal dialogs: a watcher thread answers the next one that shows

    private interface Handler { boolean handle(Component c); }

    /** Runs action on the EDT; an option pane showing meanwhile gets value. */
    private static <T> T answer(int value, Callable<T> action) throws Exception {
        // set always returns true, so the first JOptionPane found gets the value. A value set on a
        // pane shown by JOptionPane closes its dialog.
        return withDialog(action, c -> c instanceof JOptionPane && set((JOptionPane) c, value));
    }

    private static boolean set(JOptionPane pane, int value) {
        pane.setValue(value);
        return true;
    }

    /** Runs action on the EDT; a file chooser showing meanwhile approves file. */
    private static <T> T withChooser(File file, Callable<T> action) throws Exception {
        return withDialog(action, c -> c instanceof JFileChooser && approve((JFileChooser) c, file));
    }

    /** Runs action on the EDT; a file chooser showing meanwhile is canceled. */
    private static <T> T cancelingChooser(Callable<T> action) throws Exception {
        return withDialog(action, c -> c instanceof JFileChooser && cancel((JFileChooser) c));
    }

    private static boolean cancel(JFileChooser chooser) {
        chooser.cancelSelection();
        return true;
    }

    private static boolean approve(JFileChooser chooser, File file) {
        chooser.setSelectedFile(file);
        chooser.approveSelection();
        return true;
    }

    /**
     * The watcher polls every 100 ms, at most 100 times (about 10 s). It checks the windows on the
     * EDT through invokeAndWait, which can still run while the action's modal dialog pumps events.
     * The main window is skipped, and polling stops once a handler reports a match.
     */
    private static <T> T withDialog(Callable<T> action, Handler handler) throws Exception {
        Thread watcher = new Thread(() -> {
            AtomicBoolean done = new AtomicBoolean();
            try {
                for (int i = 0; i < 100 && !done.get(); i++) {
                    Thread.sleep(100);
                    SwingUtilities.invokeAndWait(() -> {
                        for (Window w : Window.getWindows())
                            if (w.isShowing() && w != ObjectTable.getDrawMain() && find(w, handler)) done.set(true);
                    });
                }
            } catch (Exception e) { // interrupted: the action ended without a dialog
            }
        });
        // A daemon watcher cannot keep the JVM alive if it is still polling.
        watcher.setDaemon(true);
        watcher.start();
        try {
            return onEdt(action);
        } finally {
            // Interrupting ends the watcher when the action returns without a dialog. The
            // interrupt surfaces in sleep or invokeAndWait and is swallowed by the catch.
            watcher.interrupt();
        }
    }

    private static boolean find(Component c, Handler handler) {
        // Depth-first: the component itself is tried before its children, and the search stops at
        // the first match. Handlers return false for other component types, so the search goes on.
        if (handler.handle(c)) return true;
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
                if (find(child, handler)) return true;
        return false;
    }
}
