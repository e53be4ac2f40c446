/*
 * Tests that drive the running program through the ProgramDriver helpers (run, click, drag, draw,
 * exec, shapes) to check connector snapping, how attached ends follow moved shapes, highlighting
 * and the component library. Each test starts from an empty page, so the indices into shapes()
 * count only shapes that test made. Several tests change static DrawParameters fields (tracking
 * option, scale, highlighting), which all tests share. The library tests write a one-ellipse file
 * into a temporary folder and then place the ellipse by click or by a drop event built by hand.
 */
package shapeUtil;

import static org.junit.jupiter.api.Assertions.*;
import static DrawTop.ProgramDriver.*;

import DrawTop.Command;
import DrawTop.DrawParameters;
import DrawTop.ObjectTable;

import daltaRa.Curve2D;
import daltaRa.CurvePT;
import daltaRa.Vector2D;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import shape.EllipseElement;
import shape.ShapeContainer;

import util.ContainerManager;

/** Connectors, highlighting and the component library, driven through the running program. */
class ConnectorLibraryTest {
    /**
     * JUnit supplies a fresh temporary folder for the library file each test writes.
     */
    @TempDir
    File tmp;

    @BeforeEach
    void reset() throws Exception {
        // The page is cleared before each test so that shapes()[i] indices refer only to shapes
        // that test added.
        emptyPage();
    }

    /**
     * A curve of n segments has nodes 0..n, so index n is the last node.
     */
    static Point2D end(ShapeContainer c) {
        Curve2D curve = c.getElement().getCurve2D();
        return curve.getP(curve.getNumOfSegments());
    }

    /**
     * Tolerance 0.01 is looser than in the model tests because these positions come through mouse
     * events and snapping.
     */
    static void assertPt(double x, double y, Point2D p) {
        assertEquals(x, p.getX(), 0.01, "x of " + p);
        assertEquals(y, p.getY(), 0.01, "y of " + p);
    }

    @Test
    void lineDrawnToRectangleSnapsAndFollowsItsMove() throws Exception {
        ShapeContainer[] r = new ShapeContainer[1];
        // The one-element array lets the lambda hand the created container back out of run.
        run(() -> r[0] = rect(100, 100, 100, 100));
        // The end (203, 131) lies 3 px to the right of the edge x = 200, so it snaps onto the edge
        // at (200, 131) and attaches there.
        draw(Command.LINE, 300, 130, 203, 131); // the end 3 px off the right edge snaps onto it
        // Index 1 is the line, drawn after the rectangle.
        ShapeContainer line = shapes()[1];
        assertPt(200, 131, end(line));

        click(150, 150, 1);                     // select the rectangle, then move it by (20, 20)
        drag(150, 150, 170, 170);
        assertEquals(120, r[0].getBoundingBox().getX(), 0.01);
        // The attached end moved by the same (20, 20) as the rectangle, from (200, 131) to (220,
        // 151).
        assertPt(220, 151, end(line));          // the attached end followed
        // The free start point is not attached, so it stays where it was drawn.
        assertPt(300, 130, line.getElement().getCurve2D().getP(0));
    }

    /** With auto align, a connector moved by its inside keeps its end on the line it rested on. */
    @Test
    void autoAlignKeepsAMovedConnectorEndOnItsGuideLine() throws Exception {
        // The end (550, 400) of this connector rests on the guide line y = 400 added next.
        ShapeContainer c = line(500, 250, 550, 400);
        line(200, 400, 900, 400);
        exec(Command.AUTO_ALIGN, null);
        // Grabbing the middle (525, 325) moves the whole connector by (70, 30), so its start
        // becomes (570, 280).
        drag(525, 325, 595, 355);
        assertPt(570, 280, c.getElement().getCurve2D().getP(0));
        // The end moved to (620, 430) and then slid back along the connector's direction (1, 3) by
        // 30 in y, which is 10 in x, to (610, 400).
        assertPt(610, 400, end(shapes()[0]));   // along its direction back onto the guide
        exec(Command.UNDO, null);
        // A single undo restores the original end, so the move and the realignment form one step.
        assertPt(550, 400, end(shapes()[0]));   // one undo step
        exec(Command.AUTO_ALIGN, null);
        drag(525, 325, 595, 355);
        // The second AUTO_ALIGN command changes the result: the same drag now just translates the
        // end to (620, 430).
        assertPt(620, 430, end(shapes()[0]));
    }

    @Test
    void eachTrackingOptionGivesItsOwnResult() throws Exception {
        // line A horizontal onto the right edge, line B oblique onto the top edge; the rectangle moves by (30, 40)
        int[] options = {Command.FREE_DIRECTION, Command.KEEP_XY_DIRECTION, Command.TO_NEAREST_PT, Command.KEEP_DIRECTION};
        // Distinct rounded results, collected so that the end can assert that all four options
        // differ.
        Set<String> results = new HashSet<>();
        for (int option : options) {
            Point2D[] ends = new Point2D[2];
            run(() -> {
                // Each option runs on a fresh page, so line a and line b are always attached to
                // this iteration's rectangle.
                emptyPage();
                // The option is a static field that ConnectionUtil reads during moveResize, so it
                // is set before the move.
                DrawParameters.AUTO_TRACKING_OPTION = option;
                ShapeContainer r = rect(100, 100, 100, 100);
                ShapeContainer a = line(300, 150, 200, 150);
                ShapeContainer b = line(120, 40, 150, 100);
                // The rectangle moves from (100, 100) to (130, 140), a shift of (30, 40).
                ConnectionUtil.moveResize(r, r.getBoundingBox(), new Rectangle2D.Double(130, 140, 100, 100), true, false);
                ends[0] = end(a);
                ends[1] = end(b);
            });
            results.add(Math.round(ends[0].getX()) + "," + Math.round(ends[0].getY()) + ";" + Math.round(ends[1].getX()) + "," + Math.round(ends[1].getY()));
            switch (option) {
                case Command.FREE_DIRECTION:     // same curve parameter on the moved rectangle
                    assertPt(230, 190, ends[0]); assertPt(180, 140, ends[1]); break;
                case Command.KEEP_XY_DIRECTION:  // the horizontal line stays horizontal, the oblique one as 113
                    assertPt(230, 150, ends[0]); assertPt(180, 140, ends[1]); break;
                case Command.KEEP_DIRECTION:     // both keep their direction
                    // Line b runs along (30, 60), that is (1, 2), from (120, 40); reaching the new
                    // top edge y = 140 takes 100 in y and so 50 in x, which gives (170, 140).
                    assertPt(230, 150, ends[0]); assertPt(170, 140, ends[1]); break;
                default:                         // 116: nearest point of the outline (sampled)
                    // The nearest outline point to the old end (200, 150) is (200, 140) on the new
                    // top edge, and to (150, 100) it is (150, 140); x may be off by up to 5
                    // because the outline is sampled.
                    assertEquals(140, ends[0].getY(), 0.01); assertEquals(200, ends[0].getX(), 5.0);
                    assertEquals(140, ends[1].getY(), 0.01); assertEquals(150, ends[1].getX(), 5.0);
            }
        }
        assertEquals(4, results.size(), results.toString());
    }

    @Test
    void snappingTolerance() throws Exception {
        run(() -> {
            ShapeContainer r = rect(100, 100, 100, 100);
            ConnectionLS ls = ObjectTable.getConnectionLS();
            // Mode 0 searches around the point: (205, 150) is 5 from the right edge x = 200 and
            // hits it, and the hit's parameter maps back to the same point on the rectangle's
            // curve.
            CurvePT hit = ls.drawMouseHitPT(0, new Point2D.Double(205, 150), null, null);
            assertPt(200, 150, hit.getP());
            assertPt(200, 150, r.getElement().getCurve2D().getP(hit.getParameter()));
            // At 7 px the point is beyond the tolerance, and passing r as the last argument
            // excludes r from the search, so both give null.
            assertNull(ls.drawMouseHitPT(0, new Point2D.Double(207, 150), null, null));
            assertNull(ls.drawMouseHitPT(0, new Point2D.Double(205, 150), null, r));
            // along a direction: the hit is where the line meets the outline, if that is near enough
            assertPt(200, 153, ls.drawMouseHitPT(1, new Point2D.Double(204, 154), new Vector2D(-4, -1), null).getP());
            assertNull(ls.drawMouseHitPT(1, new Point2D.Double(205, 150), new Vector2D(1, 1), null));
            // At scale 2 the same 5 model units become 10 screen pixels and miss; the scale is put
            // back because it is static state other tests share.
            DrawParameters.Scale = 2.0;         // the tolerance is in screen pixels
            assertNull(ls.drawMouseHitPT(0, new Point2D.Double(205, 150), null, null));
            DrawParameters.Scale = 1.0;
        });
    }

    @Test
    void selectedShapesBlinkOnlyWithHighlighting() throws Exception {
        run(() -> rect(100, 100, 50, 50).setSelected(true));
        // The wait lets any blinking from an earlier state settle before the shape is sampled.
        Thread.sleep(500);
        assertEquals(Set.of(true), sampleVisible());
        // The command turns highlighting on; running it a second time below turns it off again.
        exec(Command.HIGHLIGHTING_FOR_SELECTION, null);
        assertTrue(DrawParameters.ENABLE_HIGHLIGHTING);
        // Blinking shows up as both visible and hidden states across the samples.
        assertEquals(Set.of(true, false), sampleVisible());
        exec(Command.HIGHLIGHTING_FOR_SELECTION, null);
        Thread.sleep(500);
        assertEquals(Set.of(true), sampleVisible());
    }

    static Set<Boolean> sampleVisible() throws Exception {
        Set<Boolean> seen = new HashSet<>();
        // 14 samples 100 ms apart cover about 1.4 s, long enough to see the blink change state.
        for (int i = 0; i < 14; i++) {
            // Visibility is read inside run so that the blinking shape is read from within run
            // like every other call here.
            run(() -> seen.add(ObjectTable.getBlinkingShape().isVisible()));
            Thread.sleep(100);
        }
        return seen;
    }

    /** a library file with one ellipse 40 x 20 */
    String library() throws Exception {
        // The file is written through the program's own DrawFileIo, as one page holding one 40 x
        // 20 ellipse.
        String path = new File(tmp, "lib.draw").getPath();
        run(() -> {
            ContainerManager page = new ContainerManager();
            EllipseElement e = new EllipseElement();
            e.create(new Rectangle2D.Double(10, 10, 40, 20));
            add(page, e);
            ArrayList pages = new ArrayList();
            pages.add(page);
            ObjectTable.getDrawFileIo().writePageList(path, pages);
        });
        return path;
    }

    @Test
    void componentPlacedByClickAndUndone() throws Exception {
        String path = library();
        ComponentLibDialog dialog = ObjectTable.getComponentLibDialog();
        run(() -> {
            // loadLibrary reports 1 for this one-ellipse library, and selecting the first list
            // entry arms the component tool checked next.
            assertEquals(1, dialog.loadLibrary(path));
            dialog.list.setSelectedIndex(0);
        });
        assertEquals(Command.COMPONENT_SHAPE, ObjectTable.getExecCommand().activeCreateShapeLS.getCommandId());
        click(400, 300, 1);
        assertEquals(1, shapes().length);
        Rectangle2D box = shapes()[0].getBoundingBox();
        // The click places the component centred on the click point while keeping its 40-unit
        // width.
        assertEquals(400, box.getCenterX(), 0.5);
        assertEquals(300, box.getCenterY(), 0.5);
        assertEquals(40, box.getWidth(), 0.5);
        assertEquals(Command.ELLIPSE, shapes()[0].getElement().getTypeE());
        // Undo removes the placed component and leaves the page empty again.
        run(() -> ObjectTable.getUndoDrawManager().undo());
        assertEquals(0, shapes().length);
    }

    /** a drop event carrying the component, as the DnD system hands it to DrawPanel */
    static class Drop extends DropTargetDropEvent {
        /**
         * The transferable this event hands out, in place of one from a real drag.
         */
        final Transferable t;
        /**
         * Stays null until rejectDrop or dropComplete records the outcome of the drop.
         */
        Boolean completed;

        Drop(Point p, Transferable t) {
            // Built on the panel's own drop target context as a local copy action, so
            // DrawPanel.drop accepts it as a real event.
            super(ObjectTable.getDrawPanel().getDropTarget().getDropTargetContext(), p, DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY, true);
            this.t = t;
        }
        @Override public boolean isDataFlavorSupported(java.awt.datatransfer.DataFlavor f) { return t.isDataFlavorSupported(f); }
        @Override public Transferable getTransferable() { return t; }
        /**
         * Accepting does nothing here; only the completion result is recorded.
         */
        @Override public void acceptDrop(int action) { }
        @Override public void rejectDrop() { completed = false; }
        @Override public void dropComplete(boolean ok) { completed = ok; }
    }

    @Test
    void componentDroppedOnSheetButNotInsideDialog() throws Exception {
        String path = library();
        ComponentLibDialog dialog = ObjectTable.getComponentLibDialog();
        run(() -> {
            dialog.loadLibrary(path);
            dialog.setVisible(true);
            Point panel = ObjectTable.getDrawPanel().getLocationOnScreen();
            // The dialog is placed 600 px right and 50 px below the panel's screen origin, so
            // panel point (650, 100) falls inside it.
            dialog.setLocation(panel.x + 600, panel.y + 50);
        });
        ShapeContainer component = dialog.listModel.get(0);
        Drop outside = new Drop(new Point(300, 200), new TransferableComponent(component));
        run(() -> ObjectTable.getDrawPanel().drop(outside));
        assertTrue(outside.completed);
        assertEquals(1, shapes().length);
        // The drop adds a new container rather than the library's own instance, centred on the
        // drop point (300, 200).
        assertNotSame(component, shapes()[0]);
        assertEquals(300, shapes()[0].getBoundingBox().getCenterX(), 0.5);
        assertEquals(200, shapes()[0].getBoundingBox().getCenterY(), 0.5);

        Drop inside = new Drop(new Point(650, 100), new TransferableComponent(component));
        run(() -> ObjectTable.getDrawPanel().drop(inside));
        // A drop over the dialog must be reported as not completed, and no shape is added.
        assertFalse(inside.completed);
        assertEquals(1, shapes().length);
        run(() -> dialog.setVisible(false));
    }
}
