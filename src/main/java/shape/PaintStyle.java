package shape;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

/**
 * Paint style of a shape: line width and colors, and the arrow heads of open lines. <BR>
 *
 * No Stroke is kept (BasicStroke is not Serializable): the strokes are made from lineWidth on
 * demand.
 */
public class PaintStyle implements Cloneable, java.io.Serializable {
    private static final long serialVersionUID = 1L;

    /** Arrow at the start: 0 none, 1 outline, 2 filled (and outlined). */
    public int startArrowType = 0;
    /** Arrow at the end: 0 none, 1 outline, 2 filled (and outlined). */
    public int endArrowType = 0;
    /** Line width in sheet units. */
    public double lineWidth = 1.0;
    /** Outline color, null for no outline. */
    private Color lineColor = Color.BLACK;
    /** Fill color of closed shapes, null for no fill. */
    private Color fillColor = Color.WHITE;

    public double getLineWidth() {
        return lineWidth;
    }

    public Color getFillColor() {
        return fillColor;
    }

    public Color getLineColor() {
        return lineColor;
    }

    /**
     * Solid stroke of lineWidth with butt caps (an arrow head covers a line end exactly).
     */
    public Stroke getLineStroke() {
        return new BasicStroke((float) lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f);
    }

    /**
     * Stroke of the arrow head outline: round joins, so the tip does not overshoot the line end
     * by a long miter; half the line width, at least 1.
     */
    public Stroke getArrowStroke() {
        float width = (float) Math.max(1.0, 0.5 * lineWidth);
        return new BasicStroke(width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    }

    /** Thin (1 unit) solid stroke. */
    public static Stroke getDefaultStroke() {
        return new BasicStroke(1.0f);
    }

    /** Solid stroke of the given width. */
    public static Stroke getDefaultStroke(float width) {
        return new BasicStroke(width);
    }

    /**
     * Sets the arrows from an arrow style code, read as bits: 4 = arrow at the end, 2 = arrow at
     * the start, 1 = filled (else outlined). "5" is a filled arrow at the end, "7" filled arrows
     * at both ends, "0" no arrows. A code that is not a number leaves the arrows unchanged.
     */
    public void setArrowStyle(String arrowStyle) {
        int code;
        try {
            code = Integer.parseInt(arrowStyle.trim());
        } catch (RuntimeException e) {
            System.err.println("*** Error PaintStyle.setArrowStyle: illegal arrow style " + arrowStyle);
            return;
        }
        int type = ((code & 1) != 0) ? 2 : 1;
        startArrowType = ((code & 2) != 0) ? type : 0;
        endArrowType = ((code & 4) != 0) ? type : 0;
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }
}
