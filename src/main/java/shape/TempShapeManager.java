package shape;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Keeps the temporary marks and messages (TempShape) drawn over the sheet on each repaint.
 */
public class TempShapeManager {
    private final ArrayList<TempShape> tempShapes = new ArrayList<TempShape>();

    public static int debug = 0;

    /** Adds a temp shape; it is drawn from the next repaint on. */
    public void addTempShape(TempShape tempShape) {
        if (tempShape != null) tempShapes.add(tempShape);
    }

    /** Removes the temp shapes with id placed at point (within 1e-6). */
    public void removeTempShape(String id, Point2D point) {
        if (point == null) return;
        tempShapes.removeIf(t -> Objects.equals(id, t.getId()) && t.getPosition() != null
                && t.getPosition().distance(point) < 1.0e-6);
    }

    /** Removes all temp shapes with id. */
    public void clearTempShape(String id) {
        tempShapes.removeIf(t -> Objects.equals(id, t.getId()));
    }

    public void clearAllTempShapes() {
        tempShapes.clear();
    }

    /** Draws all temp shapes in the order they were added (Graphics scaled to sheet units). */
    public void drawTempShape(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        Color color = g2.getColor();
        Stroke stroke = g2.getStroke();
        Font font = g2.getFont();
        for (TempShape t : tempShapes) {
            t.draw(g2);
            if (debug > 0) System.out.println("TempShapeManager.drawTempShape " + t);
        }
        g2.setColor(color);
        g2.setStroke(stroke);
        g2.setFont(font);
    }
}
