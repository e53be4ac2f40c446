package shapeUtil;

import DrawTop.DrawParameters;
import DrawTop.ListenerPanel;
import DrawTop.ObjectTable;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.SwingUtilities;

/**
 * Mouse listener of the Extend curve dialog: between start() and end() the next left click on
 * the sheet (its release point) is handed to the dialog as the target position, in sheet
 * coordinates. It comes after SelectionLS's handling of the same click, so the dialog's
 * message about the position is the one shown last.
 */
public class ExtendCurveLS extends MouseAdapter {
    ExtendCurve dialog = null;
    boolean active = false;
    int debug = 0;

    public ExtendCurveLS(ExtendCurve dialog) {
        this.dialog = dialog;
    }

    /**
     * Starts listening for the target position on the listener panel.
     * Started while a release is dispatched (SelectionLS reports a clicked curve on release),
     * it only sees the next click.
     */
    public void start() {
        if (active) return;
        ListenerPanel listenerPanel = ObjectTable.getListenerPanel();
        if (listenerPanel == null) return;
        listenerPanel.addMouseListener(this);
        active = true;
        if (debug > 0) System.out.println("-- ExtendCurveLS.start");
    }

    /**
     * Stops listening.
     */
    public void end() {
        if (!active) return;
        ListenerPanel listenerPanel = ObjectTable.getListenerPanel();
        if (listenerPanel != null) listenerPanel.removeMouseListener(this);
        active = false;
        if (debug > 0) System.out.println("-- ExtendCurveLS.end");
    }

    /**
     * Hands the released position, mouse pixel / scale, to the dialog.
     */
    public void mouseReleased(MouseEvent e) {
        if (!active || !SwingUtilities.isLeftMouseButton(e)) return;
        double scale = DrawParameters.getScale();
        Point2D point = new Point2D.Double(e.getX() / scale, e.getY() / scale);
        dialog.receivePoint(point);
    }
}
