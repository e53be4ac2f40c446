package DrawTop;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import shape.ShapeContainer;

import util.ContainerManager;

/**
 * The mouse in the normal mode: a click selects a shape (shift adds or removes it), a drag on the
 * empty sheet selects by rubber band, a drag on a selected shape or on one of its markers moves,
 * resizes or moves a line end (through MousePositionLS). After a click on a shape every
 * SelectionListener gets a SelectionEvent.
 */
public class SelectionLS implements MouseListener, MouseMotionListener {
    private final ArrayList<SelectionListener> selectionListeners = new ArrayList<SelectionListener>();
    private boolean started = false;
    /** Rubber band corners in sheet coordinates while dragging on the empty sheet, else null. */
    private Point2D bandStart = null;
    private Point2D bandEnd = null;
    /** Shape clicked by the current press (reported on release if the mouse did not drag). */
    private ShapeContainer pressedContainer = null;
    private Point2D pressedPoint = null;

    /** (Re)starts the normal mouse handling on the ListenerPanel, with the connector hover marks
     *  when the connector setting is on (a shape creation switches them off). */
    public void start() {
        ObjectTable.getConnectionLS().activateListener(DrawParameters.ENABLE_CONNECTOR);
        if (started) return;
        ListenerPanel panel = ObjectTable.getListenerPanel();
        panel.addMouseListener(this);
        panel.addMouseMotionListener(this);
        started = true;
    }

    /** Stops the normal mouse handling (e.g. while a shape is being created). */
    public void end() {
        if (!started) return;
        ListenerPanel panel = ObjectTable.getListenerPanel();
        panel.removeMouseListener(this);
        panel.removeMouseMotionListener(this);
        panel.setCursor(null);
        started = false;
        bandStart = null;
        bandEnd = null;
    }

    public boolean isStarted() {
        return started;
    }

    public void addSelectionListener(SelectionListener listener) {
        if (!selectionListeners.contains(listener)) selectionListeners.add(listener);
    }

    public void removeSelectionListener(SelectionListener listener) {
        selectionListeners.remove(listener);
    }

    /** Draws the rubber band (Graphics already scaled to sheet units). */
    public void drawDraggedRectangle(Graphics g) {
        Rectangle2D band = getDraggedRectangle();
        if (band == null) return;
        Graphics2D g2 = (Graphics2D) g;
        double scale = DrawParameters.getScale();
        Stroke stroke = g2.getStroke();
        Color color = g2.getColor();
        float w = (float) (1.0 / scale);
        g2.setStroke(new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] {4 * w, 3 * w}, 0f));
        g2.setColor(Color.BLUE);
        g2.draw(band);
        g2.setStroke(stroke);
        g2.setColor(color);
    }

    /** The rubber band rectangle in sheet coordinates, or null when none is dragged. */
    private Rectangle2D getDraggedRectangle() {
        if (bandStart == null || bandEnd == null) return null;
        double x = Math.min(bandStart.getX(), bandEnd.getX());
        double y = Math.min(bandStart.getY(), bandEnd.getY());
        return new Rectangle2D.Double(x, y, Math.abs(bandEnd.getX() - bandStart.getX()), Math.abs(bandEnd.getY() - bandStart.getY()));
    }

    public void mousePressed(MouseEvent e) {
        if (!SwingUtilities.isLeftMouseButton(e)) return;
        MousePositionLS positionLS = ObjectTable.getMousePositionLS();
        ContainerManager manager = ObjectTable.getContainerManager();
        Point2D p = MousePositionLS.toSheet(e);
        pressedContainer = null;
        pressedPoint = p;
        bandStart = null;
        bandEnd = null;

        if (positionLS.pressModify(e)) return;
        MousePositionInfo info = positionLS.getMousePosition(p);
        int position = info.getPosition();
        ShapeContainer hit = info.getContainer();
        if (position != MousePositionLS.NONE && position != MousePositionLS.INSIDE) {
            positionLS.prepare(info, new ShapeContainer[] {hit}, e);
        } else if (position == MousePositionLS.INSIDE) {
            pressedContainer = hit;
            if (e.isShiftDown()) {
                hit.setSelected(!hit.isSelected());
            } else if (!hit.isSelected()) {
                deselectAll();
                hit.setSelected(true);
            }
            if (hit.isSelected()) positionLS.prepare(info, manager.getSelectedContainers(), e);
        } else {
            if (!e.isShiftDown()) deselectAll();
            bandStart = p;
        }
        ObjectTable.getDrawPanel().repaint("SelectionLS");
    }

    /** Drags the rubber band, else what MousePositionLS prepared at the press (if anything). */
    public void mouseDragged(MouseEvent e) {
        if (bandStart == null) {
            ObjectTable.getMousePositionLS().mouseDragged(e);
            return;
        }
        bandEnd = MousePositionLS.toSheet(e);
        MousePositionLS.moveView(e);
        ObjectTable.getDrawPanel().repaint("SelectionLS");
    }

    /** Ends a drag; a press on a shape without a drag is reported to the SelectionListeners. */
    public void mouseReleased(MouseEvent e) {
        boolean dragged = ObjectTable.getMousePositionLS().mouseReleased(e);
        if (!dragged && pressedContainer != null) fireSelected(pressedPoint, pressedContainer);
        pressedContainer = null;
        Rectangle2D band = getDraggedRectangle();
        if (band != null) selectInside(band);
        bandStart = null;
        bandEnd = null;
        ObjectTable.getDrawPanel().repaint("SelectionLS");
    }

    /** A double click on a box shape opens its text for editing. */
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() != 2 || !SwingUtilities.isLeftMouseButton(e)) return;
        ShapeContainer c = ObjectTable.getMousePositionLS().getShapeAt(MousePositionLS.toSheet(e));
        if (c == null) return;
        int type = c.getElement().getTypeE();
        if (type >= Command.TEXTBOX && type <= Command.ELLIPSE) {
            c.addTextBox();
            c.makeTextBoxEditable(true);
        }
    }

    public void mouseMoved(MouseEvent e) {
        ObjectTable.getMousePositionLS().mouseMoved(e);
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    /** Selects (adds to the selection) every shape whose bounding box lies inside band. */
    private void selectInside(Rectangle2D band) {
        for (ShapeContainer c : ObjectTable.getContainerManager().getContainers()) {
            Rectangle2D box = c.getBoundingBox();
            if (band.getMinX() <= box.getMinX() && box.getMaxX() <= band.getMaxX()
                && band.getMinY() <= box.getMinY() && box.getMaxY() <= band.getMaxY()) {
                c.setSelected(true);
            }
        }
    }

    /** Deselects every shape of the page. */
    static void deselectAll() {
        for (ShapeContainer c : ObjectTable.getContainerManager().getContainers()) c.setSelected(false);
    }

    private void fireSelected(Point2D p, ShapeContainer container) {
        SelectionEvent event = new SelectionEvent(p, new ShapeContainer[] {container});
        SelectionListener[] listeners = selectionListeners.toArray(new SelectionListener[0]);
        for (SelectionListener l : listeners) l.selected(event);
    }
}
