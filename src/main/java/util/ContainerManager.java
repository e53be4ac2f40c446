package util;

import DrawTop.DrawPanel;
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

    /** All top-level containers in drawing order (a new array). */
    public ShapeContainer[] getContainers() {
        return containers.toArray(new ShapeContainer[0]);
    }

    /** The selected containers in drawing order, never null. */
    public ShapeContainer[] getSelectedContainers() {
        ArrayList<ShapeContainer> list = new ArrayList<ShapeContainer>();
        for (ShapeContainer c : containers) {
            if (c.isSelected()) list.add(c);
        }
        return list.toArray(new ShapeContainer[0]);
    }

    /**
     * All single shapes, groups expanded. With flag false the group containers themselves are
     * listed too (the caller skips them); with flag true only shapes with an element are listed.
     */
    public ShapeContainer[] getAllSigleShapeContainers(boolean flag) {
        ArrayList<ShapeContainer> list = new ArrayList<ShapeContainer>();
        for (ShapeContainer c : containers) {
            if (c.getContainerType() == ShapeContainer.GROUP) {
                if (!flag) list.add(c);
                ShapeContainer[] singles = c.getGroupedSingleShapeContainers();
                for (ShapeContainer s : singles) {
                    if (s != c) list.add(s);
                }
            } else {
                list.add(c);
            }
        }
        return list.toArray(new ShapeContainer[0]);
    }

    public void addContainer(ShapeContainer container) {
        if (container == null || containers.contains(container)) return;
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
        UndoDrawManager manager = ObjectTable.getUndoDrawManager();
        if (manager != null) manager.addEdit(edit);
        if (debug > 0) System.out.println("ContainerManager.undoSetupEnd edit added");
    }

    private static ArrayList<ShapeContainer> copyOf(ArrayList<ShapeContainer> list) {
        ArrayList<ShapeContainer> copy = new ArrayList<ShapeContainer>(list.size());
        for (ShapeContainer c : list) copy.add((ShapeContainer) c.clone());
        return copy;
    }

    private void restore(ArrayList<ShapeContainer> list) {
        containers = copyOf(list);
        DrawPanel drawPanel = ObjectTable.getDrawPanel();
        if (drawPanel != null) drawPanel.repaint("ContainerManager.undo");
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
