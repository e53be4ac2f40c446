package DrawTop;

import java.awt.geom.Point2D;

import shape.ShapeContainer;

/**
 * Where a sheet point lies relative to the shapes: the position code (MousePositionLS constants,
 * e.g. 14 = a line end marker), the shape hit and the point (sheet coordinates).
 */
public class MousePositionInfo {
    private final int position;
    private final ShapeContainer container;
    private final Point2D point;

    public MousePositionInfo(int position, ShapeContainer container, Point2D point) {
        this.position = position;
        this.container = container;
        this.point = point;
    }

    public int getPosition() {
        return position;
    }

    public ShapeContainer getContainer() {
        return container;
    }

    public Point2D getPoint() {
        return point;
    }

    @Override
    public String toString() {
        return "MousePositionInfo position=" + position + ", point=" + point
            + ", container=" + (container == null ? "null" : container.getShapeId());
    }
}
