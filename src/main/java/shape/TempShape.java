package shape;

import DrawTop.DrawParameters;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A temporary mark or message drawn over the sheet (TempShapeManager): a shape with optional
 * stroke, line and fill colors, and an optional message. Sizes of the default stroke and of the
 * message font stay constant on screen whatever the zoom.
 */
public class TempShape {
    String id;
    Shape shape;
    Stroke stroke;
    Color lineColor;
    Color fillColor;
    String message;
    Point2D messagePosition;
    Color messageColor;
    Font font;

    /**
     * Shape (may be null) with stroke (null: 1 pixel), line and fill colors (null: not drawn), and
     * a message (may be null) at messagePosition (null: right of the shape) in messageColor and font.
     */
    public TempShape(String id, Shape shape, Stroke stroke, Color lineColor, Color fillColor, String message,
            Point2D messagePosition, Color messageColor, Font font) {
        this.id = id;
        this.shape = shape;
        this.stroke = stroke;
        this.lineColor = lineColor;
        this.fillColor = fillColor;
        this.message = message;
        this.messagePosition = (messagePosition == null) ? null : (Point2D) messagePosition.clone();
        this.messageColor = messageColor;
        this.font = font;
    }

    /** Message only, at position, in color and font. */
    public TempShape(String id, String message, Point2D position, Color color, Font font) {
        this(id, null, null, null, null, message, position, color, font);
    }

    public String getId() {
        return id;
    }

    /** The message position, or else the centre of the shape's bounds (null if neither exists). */
    public Point2D getPosition() {
        if (messagePosition != null) return messagePosition;
        if (shape == null) return null;
        Rectangle2D bounds = shape.getBounds2D();
        return new Point2D.Double(bounds.getCenterX(), bounds.getCenterY());
    }

    /** Draws the shape and the message (Graphics scaled to sheet units). */
    void draw(Graphics2D g2) {
        double scale = DrawParameters.getScale();
        if (shape != null) {
            if (fillColor != null) {
                g2.setColor(fillColor);
                g2.fill(shape);
            }
            if (lineColor != null) {
                g2.setColor(lineColor);
                g2.setStroke((stroke != null) ? stroke : new BasicStroke((float) (1.0 / scale)));
                g2.draw(shape);
            }
        }
        if (message == null || message.length() == 0) return;
        Point2D position = messagePosition;
        if (position == null) {
            if (shape == null) return;
            Rectangle2D bounds = shape.getBounds2D();
            position = new Point2D.Double(bounds.getMaxX() + 3.0 / scale, bounds.getCenterY());
        }
        Font f = (font != null) ? font : new Font("Dialog", Font.PLAIN, 12);
        g2.setFont(f.deriveFont((float) (f.getSize2D() / scale)));
        Color color = (messageColor != null) ? messageColor : (lineColor != null) ? lineColor : Color.BLACK;
        g2.setColor(color);
        g2.drawString(message, (float) position.getX(), (float) position.getY());
    }

    public String toString() {
        return "TempShape id=" + id + ", message=" + message + ", position=" + getPosition();
    }
}
