/*
 * Drives the running program through ProgramDriver's static helpers (exec, mouse, click, drag,
 * draw) and checks the results on the program's own objects: window and menus, shapes drawn with
 * the mouse, select/move/resize with undo and redo, rubber-band selection, zoom, setting toggles,
 * modify-shape mode and marker hit testing. Each test starts from emptyPage, which starts the
 * program once per JVM, resets the settings and installs a new PageManager, so no shapes or undo
 * history carry over. Mouse coordinates are listener-panel pixels; at zoom 100% they equal sheet
 * coordinates, as the box checks below show. Tests that change the zoom or window size set them
 * back themselves.
 */
package DrawTop;

import static org.junit.jupiter.api.Assertions.*;

import static DrawTop.ProgramDriver.*;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.JMenuBar;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import daltaRa.Line2DE;
import menu.GuidancePanel;
import shape.ShapeContainer;

/** Start, drawing, select/move/resize, undo, zoom and settings through the program's own objects. */
class AppCoreTest {
    /** An empty page, nothing running, zoom 100 %. */
    @BeforeEach
    void reset() throws Exception {
        // Runs before every test, so a command left running by the previous test is aborted and
        // the shape list and undo history start empty.
        emptyPage();
    }

    @Test
    void startShowsWindowSheetMenusAndStatusLines() throws Exception {
        DrawMain main = ObjectTable.getDrawMain();
        // With no file name yet, the title ends right after the colon and space.
        assertEquals("DrawTop file name : ", main.getTitle());
        JMenuBar bar = main.getJMenuBar();
        String[] names = new String[bar.getMenuCount()];
        for (int i = 0; i < names.length; i++) names[i] = bar.getMenu(i).getText();
        // Compared as an ordered list, so adding, removing, renaming or reordering a menu fails
        // this check.
        assertEquals(Arrays.asList("File", "Edit", "Shape", "Lib", "Util", "Setting", "Zoom", "Debug"), Arrays.asList(names));
        DrawPanel panel = ObjectTable.getDrawPanel();
        // The draw panel is not itself the scroll pane's view: its parent is, and the listener
        // panel must cover exactly the draw panel's size so that its mouse pixels line up with the
        // drawing.
        assertSame(panel.getParent(), ObjectTable.getScrollPane().getViewport().getView());
        assertEquals(panel.getSize(), ObjectTable.getListenerPanel().getSize());
        // Every status-line check in these tests comes after an offscreen paint.
        paint();
        assertEquals(" A4,  zoom=100%,  page=1 (1)", GuidancePanel.getViewMessage());
        assertTrue(GuidancePanel.getSettingsMessage().contains("Connector=enable"));
    }

    @Test
    void shapesAreDrawnWithTheMouseAndEscapeAborts() throws Exception {
        // Two dragged shapes and a clicked polyline give the three containers that are checked
        // below in creation order.
        draw(Command.RECTANGLE, 100, 100, 200, 150);
        draw(Command.ARROW, 300, 100, 400, 180);
        drawPolyline();
        // An ellipse creation that got only its press is then aborted with Escape, so it must
        // leave no fourth shape and no active creation listener.
        exec(Command.ELLIPSE, null);
        mouse(MouseEvent.MOUSE_PRESSED, 500, 500, 1);
        run(() -> escape());
        ShapeContainer[] c = shapes();
        assertEquals(3, c.length);
        assertNull(ObjectTable.getExecCommand().activeCreateShapeLS);
        // The rectangle dragged from (100,100) to (200,150) has its box at the press point with
        // width 200-100=100 and height 150-100=50.
        assertEquals(43, c[0].getElement().getTypeE());
        assertEquals(new Rectangle2D.Double(100, 100, 100, 50), c[0].getElement().getBoundingBox());
        // The arrow is held as a line element whose second point is the drag end; its paint style
        // carries the end arrow.
        Line2DE line = (Line2DE) c[1].getElement().getCurve2D();
        assertEquals(new Point2D.Double(400, 180), line.getP2());
        assertEquals(2, c[1].getPaintStyle().endArrowType);
        assertEquals(54, c[2].getElement().getTypeE());
        // Three clicked nodes make two segments.
        assertEquals(2, c[2].getElement().getCurve2D().getNumOfSegments());
        // After a creation ends, the selection listener is running again.
        assertTrue(ObjectTable.getSelectionLS().isStarted());
    }

    /** Connector off, a polyline still takes its clicked nodes; a shape id with no element ends the creation at once. */
    @Test
    void polylineWithConnectorOffAndShapeIdWithoutElement() throws Exception {
        // ENABLE_CONNECTOR toggles, so the first call turns the connector off for the polyline and
        // the second turns it back on.
        exec(Command.ENABLE_CONNECTOR, null);
        drawPolyline();
        exec(Command.ENABLE_CONNECTOR, null);
        assertEquals(2, element(0).getCurve2D().getNumOfSegments());
        ExecCommand execCommand = ObjectTable.getExecCommand();
        // A fresh creation listener is started with the IMAGE id, which has no element to create;
        // the asserts below expect it to end at once: listener cleared, MODE 0, default cursor,
        // selection restarted and no shape added beside the polyline.
        run(() -> {
            execCommand.activeCreateShapeLS = new shapeUtil.CreateShapeLS();
            execCommand.activeCreateShapeLS.creatingStart(Command.IMAGE);
        });
        assertNull(execCommand.activeCreateShapeLS);
        assertEquals(0, DrawParameters.MODE);
        assertEquals(java.awt.Cursor.DEFAULT_CURSOR, ObjectTable.getDrawMain().getCursor().getType());
        assertTrue(ObjectTable.getSelectionLS().isStarted());
        assertEquals(1, shapes().length);
    }

    @Test
    void regroupIsNamedInTheCommandTable() {
        // The command table must map the id to its lower-case name and the name back to the id.
        assertEquals("regroup", Command.getCommandLowerString(Command.REGROUP));
        assertEquals(Command.REGROUP, Command.getCommandId("regroup"));
    }

    @Test
    void moveResizeAndLineEndWithUndoRedo() throws Exception {
        draw(Command.RECTANGLE, 100, 100, 200, 150);
        draw(Command.LINE, 300, 100, 400, 100);
        ShapeContainer[] c = shapes();
        // A press and release on empty sheet clears the selection before the move.
        mouse(MouseEvent.MOUSE_PRESSED, 10, 10, 1);                                    // empty sheet: deselect
        mouse(MouseEvent.MOUSE_RELEASED, 10, 10, 1);
        // Pressing inside the rectangle and dragging by (20,30) moves its box from (100,100) to
        // (120,130) and keeps the size.
        drag(150, 120, 170, 150);                                                       // select and move
        assertEquals(new Rectangle2D.Double(120, 130, 100, 50), box(0));
        // After the move the bottom-right corner is at (220,180); the press 3 px beyond it still
        // hits the marker, and dragging by (30,20) grows the box to 130 x 70.
        drag(223, 183, 253, 203);                                                       // bottom-right marker
        assertEquals(new Rectangle2D.Double(120, 130, 130, 70), box(0));
        // The point (350,100) lies on the horizontal line between its ends, so a click selects the
        // line.
        click(350, 100, 1);                                                             // click selects the line
        // Dragging the end marker moves only P2; P1 must stay at (300,100).
        drag(400, 100, 420, 140);                                                       // its end marker
        assertEquals(new Point2D.Double(420, 140), ((Line2DE) element(1).getCurve2D()).getP2());
        assertEquals(new Point2D.Double(300, 100), ((Line2DE) element(1).getCurve2D()).getP1());

        // Undo takes the edits back newest first: the line end, then the resize and the move; the
        // selection clicks add no step, as these counts show.
        exec(Command.UNDO, null);
        assertEquals(new Point2D.Double(400, 100), ((Line2DE) element(1).getCurve2D()).getP2());
        exec(Command.UNDO, null);
        exec(Command.UNDO, null);
        assertEquals(new Rectangle2D.Double(100, 100, 100, 50), box(0));
        // Redo reapplies the move only, without the resize.
        exec(Command.REDO, null);
        assertEquals(new Rectangle2D.Double(120, 130, 100, 50), box(0));
        // Undoing the move again, then the line's creation, leaves only the rectangle.
        exec(Command.UNDO, null);
        exec(Command.UNDO, null);
        assertEquals(1, onEdt(() -> ObjectTable.getContainerManager().size()));
        // The rectangle left after undo is a different container object from the one captured
        // before, so references taken before an undo are not the live shapes afterwards.
        assertNotSame(c[0], shapes()[0]);
    }

    @Test
    void rubberBandSelectsTheShapesInside() throws Exception {
        // The band from (50,50) to (200,200) encloses the first ellipse (100..140) entirely but
        // none of the second (300..340), so only the first is selected.
        draw(Command.ELLIPSE, 100, 100, 140, 140);
        draw(Command.ELLIPSE, 300, 100, 340, 140);
        drag(50, 50, 200, 200);
        ShapeContainer[] selected = onEdt(() -> ObjectTable.getContainerManager().getSelectedContainers());
        assertEquals(1, selected.length);
        assertEquals(100, selected[0].getBoundingBox().getX(), 1e-9);
    }

    @Test
    void zoomScalesSheetAndMouse() throws Exception {
        // At zoom 2 the panel's preferred size is twice the sheet's pixel size in each direction.
        exec(Command.ZOOM_TO, new Object[] {2.0});
        assertEquals(2.0, DrawParameters.getScale());
        java.awt.Dimension sheet = DrawParameters.getSheetSizeByPixel();
        assertEquals(new java.awt.Dimension(2 * sheet.width, 2 * sheet.height), ObjectTable.getDrawPanel().getPreferredSize());
        // Panel pixels are divided by the scale: the drag from (200,200) to (400,300) becomes a
        // sheet box from (100,100) of 100 x 50.
        draw(Command.RECTANGLE, 200, 200, 400, 300);
        assertEquals(new Rectangle2D.Double(100, 100, 100, 50), box(0));
        paint();
        assertTrue(GuidancePanel.getViewMessage().contains("zoom=200%"));
        // Back to zoom 1 so that later pixel coordinates again equal sheet coordinates.
        exec(Command.ZOOM_TO, new Object[] {1.0});
    }

    /** In a window smaller than the sheet, zooming in at the sheet's bottom-right corner keeps the view's centre. */
    @Test
    void zoomInKeepsTheViewCentre() throws Exception {
        DrawMain main = ObjectTable.getDrawMain();
        JViewport viewport = ObjectTable.getScrollPane().getViewport();
        try {
            // A 700 x 500 window makes the viewport smaller than the sheet, and the view position
            // is set to its maximum, the bottom-right corner, where the view can't scroll further.
            run(() -> {
                main.setSize(700, 500);
                main.validate();
                viewport.setViewPosition(new Point(viewport.getView().getWidth() - viewport.getWidth(),
                        viewport.getView().getHeight() - viewport.getHeight()));
            });
            // Centres are taken in draw-panel pixels; doubling the zoom must double them, within 2
            // px for integer rounding.
            Point before = onEdt(() -> viewCentre(viewport));
            exec(Command.ZOOM_TO, new Object[] {2.0});
            Point after = onEdt(() -> viewCentre(viewport));
            assertEquals(2 * before.x, after.x, 2);
            assertEquals(2 * before.y, after.y, 2);
        } finally {
            // Zoom and the 1200 x 860 window are restored even on failure, so later tests' points
            // stay in the visible part of the sheet, where a drag would otherwise scroll.
            exec(Command.ZOOM_TO, new Object[] {1.0});
            run(() -> { main.setSize(1200, 860); main.validate(); });
        }
    }

    @Test
    void settingTogglesFollowOnTheSettingsLine() throws Exception {
        // KEEP_XY_DIRECTION stores its own id as the tracking option, and ENABLE_CONNECTOR flips
        // the default enable to disable.
        exec(Command.KEEP_XY_DIRECTION, null);
        exec(Command.ENABLE_CONNECTOR, null);
        paint();
        assertEquals(Command.KEEP_XY_DIRECTION, DrawParameters.AUTO_TRACKING_OPTION);
        assertTrue(GuidancePanel.getSettingsMessage().contains("Auto tracking=keep X/Y direction"));
        assertTrue(GuidancePanel.getSettingsMessage().contains("Connector=disable"));
        // Choosing the other tracking option replaces the first, and a second ENABLE_CONNECTOR
        // switches the connector back on.
        exec(Command.KEEP_DIRECTION, null);
        exec(Command.ENABLE_CONNECTOR, null);
        paint();
        assertTrue(GuidancePanel.getSettingsMessage().contains("Auto tracking=keep any direction"));
        assertTrue(DrawParameters.ENABLE_CONNECTOR);
        // Returns the tracking option to free direction.
        exec(Command.FREE_DIRECTION, null);
    }

    @Test
    void modifyShapeDragsAHandleAndAppliesAPointCommand() throws Exception {
        drawPolyline();
        // Entering modify mode changes the element's type code from the polyline's 54 to 56.
        exec(Command.MODIFY_SHAPE, null);
        assertEquals(56, element(0).getTypeE());
        // getP(1.0) is the end of segment 0, the middle node (200,350); dragging its handle by
        // (0,50) moves it to (200,400).
        drag(200, 350, 200, 400);                                      // middle node handle
        assertEquals(new Point2D.Double(200, 400), element(0).getCurve2D().getP(1.0));
        exec(Command.ADD_POINT, null);
        // With the middle node at (200,400), the first segment runs from (100,300) to (200,400),
        // and (150,350) is its midpoint, so the click adds a node and a third segment.
        click(150, 350, 1);                                            // on the first segment
        assertEquals(3, element(0).getCurve2D().getNumOfSegments());
        // Two undos take back the added point and the node drag.
        exec(Command.UNDO, null);
        exec(Command.UNDO, null);
        assertEquals(new Point2D.Double(200, 350), element(0).getCurve2D().getP(1.0));
        // (125,312) is on the first segment (100,300)-(200,350), whose y at x=125 is 312.5;
        // dragging the curve body moves it but keeps modify mode.
        drag(125, 312, 135, 312);                                      // moving the curve keeps modify mode
        assertEquals(Command.MODIFYING_SHAPE_MODE, shapes()[0].getMode());
        click(600, 600, 1);                                            // empty sheet leaves modify mode
        // After two more undos the element has its polyline type code again and the container is
        // in normal mode.
        exec(Command.UNDO, null);
        exec(Command.UNDO, null);
        assertEquals(54, element(0).getTypeE());
        assertEquals(Command.NORMAL_MODE, shapes()[0].getMode());
    }

    @Test
    void pointCommandIsDroppedWhenModifyModeEnds() throws Exception {
        drawPolyline();
        exec(Command.MODIFY_SHAPE, null);
        exec(Command.ADD_POINT, null);
        // Leaving modify mode must drop the pending ADD_POINT, otherwise the drag after
        // re-entering would add a point instead of moving the node.
        click(600, 600, 1);                                            // empty sheet leaves modify mode
        // (150,325) is the midpoint of the first segment from (100,300) to (200,350).
        click(150, 325, 1);                                            // select the curve again
        exec(Command.MODIFY_SHAPE, null);
        drag(200, 350, 200, 400);                                      // the node follows the drag
        assertEquals(new Point2D.Double(200, 400), element(0).getCurve2D().getP(1.0));
        assertEquals(2, element(0).getCurve2D().getNumOfSegments());
        exec(Command.ADD_POINT, null);                                 // a new point command still applies
        // After the drag the second segment runs from (200,400) to (300,300); (250,350) is its
        // midpoint.
        click(250, 350, 1);
        assertEquals(3, element(0).getCurve2D().getNumOfSegments());
    }

    /** A polyline or cubic curve ended on its first node has no curve: every mouse job passes over it. */
    @Test
    void curveEndedOnItsFirstNodeIsPassedOver() throws Exception {
        draw(Command.RECTANGLE, 100, 100, 200, 150);
        // Each curve is started and ended on the same point (500,500) with a click and a double
        // click, so it has a single node.
        for (int id : new int[] {Command.POLYLINE, Command.CUBIC_CURVE}) {
            exec(id, null);
            click(500, 500, 1);
            click(500, 500, 2);
        }
        click(600, 600, 1);
        // Click, rubber band, move, resize and snapping must all still find the rectangle past the
        // two single-node curves.
        click(150, 120, 1);                                            // click selects the rectangle
        assertTrue(shapes()[0].isSelected());
        click(600, 600, 1);
        drag(50, 50, 250, 250);                                        // so does a rubber band
        assertTrue(shapes()[0].isSelected());
        drag(150, 120, 170, 150);                                      // move, then resize
        drag(223, 183, 253, 203);
        assertEquals(new Rectangle2D.Double(120, 130, 130, 70), box(0));
        // The line ends at (253,151), 3 px right of the resized box's right edge at 120+130=250,
        // and its end is expected on that edge.
        draw(Command.LINE, 400, 150, 253, 151);                        // a line snaps onto its right edge
        Line2DE line = (Line2DE) element(1).getCurve2D();
        assertEquals(250, line.getP2().getX(), 0.01);
    }

    /** Markers as DrawShapeUtil.drawSelection draws them: box enlarged by 3/scale, sides only without aspect ratio. */
    @Test
    void markerHitTestingFollowsTheDrawnMarkers() throws Exception {
        draw(Command.RECTANGLE, 100, 100, 200, 150);
        draw(Command.LINE, 300, 100, 400, 180);
        ShapeContainer[] c = shapes();
        // At scale 1 the marker box is the shape box enlarged by 3, so (97,97) hits the top-left
        // corner of (100,100).
        assertEquals(MousePositionLS.TOP_LEFT, MousePositionLS.getMarkerPosition(c[0], new Point2D.Double(97, 97), 1.0));
        // (204,125) is beside the middle of the right side at x=200, where y=(100+150)/2=125.
        assertEquals(MousePositionLS.RIGHT, MousePositionLS.getMarkerPosition(c[0], new Point2D.Double(204, 125), 1.0));
        // At scale 2 the enlargement is 3/2=1.5, so the corner marker sits at (201.5,151.5).
        assertEquals(MousePositionLS.BOTTOM_RIGHT, MousePositionLS.getMarkerPosition(c[0], new Point2D.Double(201.5, 151.5), 2.0));
        assertEquals(MousePositionLS.NONE, MousePositionLS.getMarkerPosition(c[0], new Point2D.Double(150, 125), 1.0));
        // At scale 4 the enlargement is only 0.75, so (97,97), 3 away from the corner, misses.
        assertEquals(MousePositionLS.NONE, MousePositionLS.getMarkerPosition(c[0], new Point2D.Double(97, 97), 4.0));
        // With the aspect ratio kept, no side markers are drawn, so the right-side point no longer
        // hits.
        run(() -> c[0].setProperty("Keep_Aspect_Ratio", Boolean.TRUE, "test"));
        assertEquals(MousePositionLS.NONE, MousePositionLS.getMarkerPosition(c[0], new Point2D.Double(204, 125), 1.0));
        // The line's end (400,180) has an end-point marker; (402,178) is within it.
        assertEquals(MousePositionLS.END_POINT, MousePositionLS.getMarkerPosition(c[1], new Point2D.Double(402, 178), 1.0));
        // (350,140) is the line's midpoint, which is not a marker, yet a point one pixel off it
        // counts as inside the line for the general mouse position.
        assertEquals(MousePositionLS.NONE, MousePositionLS.getMarkerPosition(c[1], new Point2D.Double(350, 140), 1.0));
        MousePositionInfo inside = ObjectTable.getMousePositionLS().getMousePosition(new Point2D.Double(350, 141));
        assertEquals(MousePositionLS.INSIDE, inside.getPosition());
        assertSame(c[1], inside.getContainer());
        // The listener panel's cursor follows the mouse position: move cursor on a shape body,
        // crosshair on an end marker, default on empty sheet.
        mouse(MouseEvent.MOUSE_MOVED, 350, 141, 0);
        assertEquals(java.awt.Cursor.MOVE_CURSOR, ObjectTable.getListenerPanel().getCursor().getType());
        mouse(MouseEvent.MOUSE_MOVED, 402, 178, 0);
        assertEquals(java.awt.Cursor.CROSSHAIR_CURSOR, ObjectTable.getListenerPanel().getCursor().getType());
        mouse(MouseEvent.MOUSE_MOVED, 250, 250, 0);
        assertEquals(java.awt.Cursor.DEFAULT_CURSOR, ObjectTable.getListenerPanel().getCursor().getType());
    }

    @Test
    void resizedBoxKeepsMinimumSizeAndRatio() {
        Rectangle2D box = new Rectangle2D.Double(0, 0, 100, 50);
        // For the LEFT side only dx counts: the left edge moves by -20 to x=-20, width 120, and dy
        // 99 is ignored.
        assertEquals(new Rectangle2D.Double(-20, 0, 120, 50), MousePositionLS.resizedBox(box, MousePositionLS.LEFT, 20 * -1, 99, false));
        // Moving the top edge down by 80 would give height 50-80=-30; the height is held at 1 with
        // the bottom kept at 50, so y=49.
        assertEquals(new Rectangle2D.Double(0, 49, 100, 1), MousePositionLS.resizedBox(box, MousePositionLS.TOP, 0, 80, false));
        // With the ratio kept, dx 100 doubles the width to 200 and the 2:1 ratio gives height 100,
        // overriding the small dy 10.
        assertEquals(new Rectangle2D.Double(0, 0, 200, 100), MousePositionLS.resizedBox(box, MousePositionLS.BOTTOM_RIGHT, 100, 10, true));
        // A box of zero size comes back as it was.
        assertEquals(new Rectangle2D.Double(-10, 0, 0, 0),
            MousePositionLS.resizedBox(new Rectangle2D.Double(-10, 0, 0, 0), MousePositionLS.BOTTOM_RIGHT, 5, 5, false));
    }

    // ---- helpers ----

    /** A polyline (100,300) (200,350) (300,300) drawn with clicks, the last a double click. */
    static void drawPolyline() throws Exception {
        // Each node gets a mouse move to it before the click; the last click has count 2, which
        // ends the polyline.
        exec(Command.POLYLINE, null);
        for (int[] p : new int[][] {{100, 300, 1}, {200, 350, 1}, {300, 300, 2}}) {
            mouse(MouseEvent.MOUSE_MOVED, p[0], p[1], 0);
            click(p[0], p[1], p[2]);
        }
    }

    static void escape() {
        javax.swing.JRootPane root = ObjectTable.getDrawMain().getRootPane();
        // Escape is applied by calling the root pane's action bound to the Escape key directly
        // with a null event, so no key event is dispatched and keyboard focus does not matter.
        Object key = root.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW)
            .get(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0));
        root.getActionMap().get(key).actionPerformed(null);
    }

    static Rectangle2D box(int i) throws Exception {
        return element(i).getBoundingBox();
    }

    /** The sheet point (in panel pixels) at the centre of viewport. */
    static Point viewCentre(JViewport viewport) {
        // Converts the viewport's centre into draw-panel pixels, which the zoom test compares
        // before and after zooming.
        return SwingUtilities.convertPoint(viewport, new Point(viewport.getWidth() / 2, viewport.getHeight() / 2),
                ObjectTable.getDrawPanel());
    }

    static void paint() throws Exception {
        onEdt(() -> {
            DrawPanel p = ObjectTable.getDrawPanel();
            // The image has the panel's current size, so at zoom 2 it is correspondingly larger.
            BufferedImage img = new BufferedImage(p.getWidth(), p.getHeight(), BufferedImage.TYPE_INT_RGB);
            p.paint(img.getGraphics());
            return null;
        });
    }
}
