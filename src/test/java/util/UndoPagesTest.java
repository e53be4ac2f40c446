/*
 * Tests run undo, redo and page switching on the shared ObjectTable managers inside run, after
 * emptyPage clears the drawing. box builds a 20×20 rectangle container at a given x, and x reads a
 * container's bounding-box x, so a position shows which snapshot is current.
 */
package util;

import static org.junit.jupiter.api.Assertions.*;
import static DrawTop.ProgramDriver.*;

import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import DrawTop.DrawParameters;
import DrawTop.ObjectTable;
import shape.ShapeContainer;

/** The rules under undo and pages: snapshots independent of later edits, nested brackets, page views. */
class UndoPagesTest {
    @BeforeEach
    void reset() throws Exception {
        emptyPage();
    }

    /**
     * y is fixed at 10 and the size at 20 by 20, so only x tells the states apart.
     */
    static ShapeContainer box(double x) {
        return container(rectElement(x, 10, 20, 20));
    }

    static double x(ContainerManager m, int i) {
        return m.getContainers()[i].getElement().getBoundingBox().getX();
    }

    @Test
    void undoSnapshotsStayIndependentOfLaterEditsAndNestedBracketsMakeOneStep() throws Exception {
        run(() -> {
            PageManager pm = ObjectTable.getPageManager();
            ContainerManager m = ObjectTable.getContainerManager();
            UndoDrawManager undo = ObjectTable.getUndoDrawManager();
            ShapeContainer a = box(0);
            // The bracket around addContainer records one undo step for the add.
            m.undoSetupStart();
            m.addContainer(a);
            m.undoSetupEnd();
            m.undoSetupStart();
            // Only the outer bracket records a step, so moving to 50 is undone in one step.
            m.undoSetupStart(m.getContainers());          // nested: same step
            a.getElement().moveResize(a.getElement().getBoundingBox(), new Rectangle2D.Double(50, 10, 20, 20), true);
            m.undoSetupEnd();
            m.undoSetupEnd();
            // The move to 90 is outside any bracket, so no step records it. The next undo goes
            // straight back to 0.
            a.getElement().moveResize(a.getElement().getBoundingBox(), new Rectangle2D.Double(90, 10, 20, 20), true);

            undo.undo();
            assertEquals(0, x(m, 0));
            // Undo restores a copy, so editing it cannot reach the stored snapshots.
            assertNotSame(a, m.getContainers()[0]);
            m.getContainers()[0].setSelected(true);       // an edit of the restored copy ...
            // Redo brings back the state at the bracket's end (x 50) with no selection, not the
            // later x 90.
            undo.redo();
            assertEquals(50, x(m, 0));                    // ... reaches no snapshot
            assertEquals(0, m.getSelectedContainers().length);
            undo.undo();
            undo.undo();
            assertEquals(0, m.size());
            assertFalse(undo.canUndo());
            assertTrue(undo.canRedo());

            pm.init();                                    // a new page list drops the history
            assertFalse(undo.canRedo());
        });
    }

    @Test
    void pagesKeepTheirOwnViews() throws Exception {
        run(() -> {
            PageManager pm = ObjectTable.getPageManager();
            ContainerManager second = new ContainerManager();
            second.addContainer(box(5));
            // Page 2 has its own view data, with scale 1.5 and sheet size 0. showPage applies it
            // to DrawParameters.
            second.viewData = new ViewData();
            second.viewData.scale = 1.5;
            second.viewData.sheetSize = 0;
            second.viewData.viewPosition = new Point(0, 0);
            ArrayList pages = pm.getPageList();
            pages.add(second);
            pm.showPage(2);
            assertSame(second, ObjectTable.getContainerManager());
            assertEquals(1.5, DrawParameters.getScale());
            assertEquals(0, DrawParameters.SheetSize);
            pm.showPage(1);
            assertEquals(1.0, DrawParameters.getScale());
            assertEquals(1, DrawParameters.SheetSize);
            assertEquals(0, ObjectTable.getContainerManager().size());
            // setCurrentPage changes the page number without switching the view. saveCurrentPage
            // then stores page 1's scale 1.0 into page 2, replacing 1.5.
            pm.setCurrentPage(2);
            pm.saveCurrentPage();
            assertEquals(1.0, pm.getViewData(2).scale);
            assertEquals(1.0, pm.getViewData(3).scale);   // no such page: the default view
        });
    }
}
