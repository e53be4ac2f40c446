package shape;

import DrawTop.Command;

import java.awt.geom.Rectangle2D;

/**
 * Rectangle (type 43, also the text box 41): a closed polyline of four sides, clockwise on
 * screen from the top left corner.
 */
@SuppressWarnings("serial")
public class RectangleElement extends ShapeElement {

    public int getTypeE() {
        return Command.RECTANGLE;
    }

    public String getShapeIdString() {
        return "Rectangle";
    }

    /**
     * The bounding box inset by half the line width plus 3 units (null when nothing is left).
     */
    public Rectangle2D createTextArea() {
        double inset = 3.0;
        if (shapeContainer != null) inset += 0.5 * shapeContainer.getPaintStyle().getLineWidth();
        return ShapeElementUtil.getShrinkedRectangle(getBoundingBox(), inset, inset);
    }

    public void create(Rectangle2D boundingBox) {
        curve2D = createRectangleCurve(boundingBox);
    }
}
