package util;

import DrawTop.ObjectTable;

import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import shape.ShapeContainer;

/**
 * The shapes of one page in drawing order, the page's view data, and the undo bracket
 * (undoSetupStart ... undoSetupEnd) that turns the changes in between into one undoable edit.
 */
public class ContainerManager implements Serializable {
    private static final long serialVersionUID = 1L;

    private ArrayList<ShapeContainer> containers = new ArrayList<ShapeContainer>();
    /** The view of this page when it was last left or saved; null = default view. */
    public ViewData viewData = null;

    /** Deep copy of the list taken by the outermost undoSetupStart. */
    private transient ArrayList<ShapeContainer> undoBefore = null;
    /** Nesting depth of undoSetupStart/undoSetupEnd pairs; only the outermost pair makes an edit. */
    private transient int undoDepth = 0;

    public static int debug = 0;

    /**
     * All top-level containers in drawing order (a new array). A shape without a curve (a
     * polyline or cubic curve ended on its first node) is passed over, as DrawShapeUtil passes
     * over it; it stays in the page (undo, files) but nothing can reach it.
     */
    public ShapeContainer[] getContainers() {
        ArrayList<ShapeContainer> list = new ArrayList<ShapeContainer>();
        for (ShapeContainer c : containers) {
            if (c.getElement() != null && c.getElement().getCurve2D() != null) list.add(c);
        }
        return list.toArray(new ShapeContainer[0]);
    }

    /** The selected containers of getContainers in drawing order, never null. */
    public ShapeContainer[] getSelectedContainers() {
        ArrayList<ShapeContainer> list = new ArrayList<ShapeContainer>();
        for (ShapeContainer c : getContainers()) {
            if (c.isSelected()) list.add(c);
        }
        return list.toArray(new ShapeContainer[0]);
    }

    /**
     * All single shapes. The program makes no groups, so every container is a single shape with
     * an element, whatever flag (true: shapes only, false: groups listed too) asks for.
     */
    public ShapeContainer[] getAllSigleShapeContainers(boolean flag) {
        return getContainers();
    }

    public void addContainer(ShapeContainer container) {
        if (containers.contains(container)) return;
        containers.add(container);
    }

    public void deleteContainer(ShapeContainer container) {
        containers.remove(container);
    }

    public int size() {
        return containers.size();
    }

    /** Starts one undo step: keeps a deep copy of the whole list. */
    public void undoSetupStart() {
        if (undoDepth == 0) undoBefore = copyOf(containers);
        undoDepth++;
        if (debug > 0) System.out.println("ContainerManager.undoSetupStart depth=" + undoDepth);
    }

    /** Starts one undo step covering the given containers (the whole list is kept, which covers them). */
    public void undoSetupStart(ShapeContainer[] containers) {
        undoSetupStart();
    }

    /** Ends the undo step: adds one edit whose undo/redo restore the lists before and after. */
    public void undoSetupEnd() {
        if (undoDepth == 0) {
            System.err.println("*** Warning ContainerManager.undoSetupEnd without undoSetupStart");
            return;
        }
        undoDepth--;
        if (undoDepth > 0) return;
        ArrayList<ShapeContainer> after = copyOf(containers);
        ListEdit edit = new ListEdit(undoBefore, after);
        undoBefore = null;
        ObjectTable.getUndoDrawManager().addEdit(edit);
        if (debug > 0) System.out.println("ContainerManager.undoSetupEnd edit added");
    }

    private static ArrayList<ShapeContainer> copyOf(ArrayList<ShapeContainer> list) {
        ArrayList<ShapeContainer> copy = new ArrayList<ShapeContainer>(list.size());
        for (ShapeContainer c : list) copy.add((ShapeContainer) c.clone());
        return copy;
    }

    private void restore(ArrayList<ShapeContainer> list) {
        containers = copyOf(list);
        ObjectTable.getDrawPanel().repaint("ContainerManager.undo");
    }

    /** One undo step: the lists before and after, each put back as fresh copies. */
    private class ListEdit extends AbstractUndoableEdit {
        private static final long serialVersionUID = 1L;
        private final ArrayList<ShapeContainer> before;
        private final ArrayList<ShapeContainer> after;

        ListEdit(ArrayList<ShapeContainer> before, ArrayList<ShapeContainer> after) {
            this.before = before;
            this.after = after;
        }

        @Override
        public void undo() throws CannotUndoException {
            super.undo();
            restore(before);
        }

        @Override
        public void redo() throws CannotRedoException {
            super.redo();
            restore(after);
        }

        @Override
        public String getPresentationName() {
            return "drawing change";
        }
    }
}
