package DrawTop;

import java.awt.geom.Point2D;

import shape.ShapeContainer;

/**
 * A click on a shape: the clicked sheet point and the containers hit ([0] is the clicked one).
 */
public class SelectionEvent {
    private final Point2D clickedPoint;
    private final ShapeContainer[] containers;

    public SelectionEvent(Point2D clickedPoint, ShapeContainer[] containers) {
        this.clickedPoint = clickedPoint;
        this.containers = containers;
    }

    public Point2D getClickedPoint() {
        return clickedPoint;
    }

    public ShapeContainer[] getSelectedContainers() {
        return containers;
    }
}
