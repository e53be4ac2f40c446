package util;

import javax.swing.undo.UndoManager;

/**
 * The drawing's undo history. Its edits come from ContainerManager.undoSetupStart/undoSetupEnd;
 * Edit &gt; undo/redo call undo()/redo().
 */
public class UndoDrawManager extends UndoManager {
    private static final long serialVersionUID = 1L;

    public UndoDrawManager() {
        setLimit(200);
    }
}
