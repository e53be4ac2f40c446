package shape;

import java.awt.geom.Point2D;

/**
 * Snapping of a direction to discrete angles (shift/ctrl drags): lines to multiples of 45 or 90
 * degrees, boxes to squares (45 + k*90 degrees).
 */
public class DiscreteAngledLine {

    /**
     * point projected onto the nearest ray from origin whose angle is startAngle + k*stepAngle
     * degrees (angles as atan2 of the sheet coordinates). A point at origin, or a stepAngle of 0
     * or less, is returned as a copy.
     */
    public static Point2D getControlledPT(double startAngle, double stepAngle, Point2D origin, Point2D point) {
        double dx = point.getX() - origin.getX();
        double dy = point.getY() - origin.getY();
        if (stepAngle <= 0.0 || (dx == 0.0 && dy == 0.0)) return (Point2D) point.clone();
        double angle = Math.toDegrees(Math.atan2(dy, dx));
        double k = Math.rint((angle - startAngle) / stepAngle);
        double a = Math.toRadians(startAngle + k * stepAngle);
        double ux = Math.cos(a);
        double uy = Math.sin(a);
        // cos(90 deg) is 6e-17, not 0: keep horizontal and vertical results exact
        if (Math.abs(ux) < 1.0e-12) ux = 0.0;
        if (Math.abs(uy) < 1.0e-12) uy = 0.0;
        double s = dx * ux + dy * uy;
        return new Point2D.Double(origin.getX() + s * ux, origin.getY() + s * uy);
    }
}
