package shapeUtil;

import DrawTop.ObjectTable;

import daltaRa.Curve2D;
import daltaRa.Curve2DUtil;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;

import shape.ShapeContainer;
import shape.ShapeElement;

import util.ContainerManager;

/**
 * Buttons and window events of the Extend curve dialog:
 * "Go" extends the target curve to the clicked position (one undo step), "Cancel" and closing
 * the window end the dialog.
 */
public class ExtCurveAction extends WindowAdapter implements ActionListener {
    ExtendCurve dialog = null;
    int debug = 0;

    public ExtCurveAction(ExtendCurve dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if ("Go".equals(command)) extend();
        if ("Cancel".equals(command)) dialog.closeDialog();
    }

    /**
     * Extends the end of the target curve that is nearer to the clicked position up to it.
     * On success the dialog waits for a further target position for the same curve.
     */
    void extend() {
        MouseHitShape hit = dialog.getMouseHitShape();
        Point2D point = dialog.getClickedPoint();
        dialog.getGoButton().setEnabled(false);
        if (hit == null || point == null) {
            dialog.showMessage("  Error: Click target curve and position !", Color.RED);
            return;
        }
        ContainerManager containerManager = ObjectTable.getContainerManager();
        ShapeContainer container = findOnPage(containerManager, hit.getShapeContainer());
        if (container == null || container.getElement() == null) {
            dialog.showMessage("  Error: Target curve is gone,\n  Cancel and start again !", Color.RED);
            return;
        }
        ShapeElement element = container.getElement();
        Curve2D extended = Curve2DUtil.extendCurve2DByPT(element.getCurve2D(), point);
        if (extended == null) {
            dialog.showMessage("  Error: Behind the curve end,\n  Click another position !", Color.RED);
            dialog.getExtendCurveLS().start();
            return;
        }
        containerManager.undoSetupStart();
        element.setCurve2D(extended);
        containerManager.undoSetupEnd();
        ObjectTable.getDrawPanel().repaint();
        if (debug > 0) System.out.println("-- ExtCurveAction.extend " + extended.toString());
        dialog.showMessage("  Extended !\n  Click next position, or Cancel", Color.BLUE);
        dialog.getExtendCurveLS().start();
    }

    // the container itself, or after an undo or redo (which puts copies back) the copy with its
    // shape id, or null when it is not on the page
    private static ShapeContainer findOnPage(ContainerManager containerManager, ShapeContainer container) {
        ShapeContainer[] containers = containerManager.getContainers();
        for (int i = 0; i < containers.length; i++) if (containers[i] == container) return container;
        for (int i = 0; i < containers.length; i++) {
            if (containers[i].getShapeId() != null && containers[i].getShapeId().equals(container.getShapeId())) return containers[i];
        }
        return null;
    }

    public void windowClosing(WindowEvent e) {
        dialog.closeDialog();
    }
}
