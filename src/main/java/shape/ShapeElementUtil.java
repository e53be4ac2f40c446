package shape;

import daltaRa.Segment2D;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.QuadCurve2D;
import java.awt.geom.Rectangle2D;

/**
 * Static helpers for boxes and segments of shape elements.
 */
public class ShapeElementUtil {

    /**
     * box grown by dx on the left and right and by dy at the top and bottom; null for a null box.
     */
    public static Rectangle2D getEnlargedRectangle(Rectangle2D box, double dx, double dy) {
        if (box == null) return null;
        return new Rectangle2D.Double(box.getX() - dx, box.getY() - dy,
                box.getWidth() + 2.0 * dx, box.getHeight() + 2.0 * dy);
    }

    /**
     * box shrunk by dx on the left and right and by dy at the top and bottom; null when nothing
     * is left (or for a null box).
     */
    public static Rectangle2D getShrinkedRectangle(Rectangle2D box, double dx, double dy) {
        if (box == null) return null;
        double w = box.getWidth() - 2.0 * dx;
        double h = box.getHeight() - 2.0 * dy;
        if (w <= 0.0 || h <= 0.0) return null;
        return new Rectangle2D.Double(box.getX() + dx, box.getY() + dy, w, h);
    }

    /**
     * Bounding box of the points (width or height may be 0); null for no points.
     */
    public static Rectangle2D getBoundingBox(Point2D[] points) {
        if (points == null || points.length == 0) return null;
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (Point2D p : points) {
            minX = Math.min(minX, p.getX());
            minY = Math.min(minY, p.getY());
            maxX = Math.max(maxX, p.getX());
            maxY = Math.max(maxY, p.getY());
        }
        return new Rectangle2D.Double(minX, minY, maxX - minX, maxY - minY);
    }

    /**
     * True if the two boxes overlap or touch (boxes of zero width or height, e.g. of straight
     * lines, count too); false if either is null.
     */
    public static boolean boxIntersectionCheck(Rectangle2D box1, Rectangle2D box2) {
        if (box1 == null || box2 == null) return false;
        return box1.getMinX() <= box2.getMaxX() && box2.getMinX() <= box1.getMaxX()
                && box1.getMinY() <= box2.getMaxY() && box2.getMinY() <= box1.getMaxY();
    }

    /**
     * The transform mapping oldBox onto newBox (scale about the corner, then move). A side of
     * oldBox shorter than 1e-9 is not scaled. null if either box is null.
     */
    public static AffineTransform getBoxTransform(Rectangle2D oldBox, Rectangle2D newBox) {
        if (oldBox == null || newBox == null) return null;
        double eps = 1.0e-9;
        double sx = (oldBox.getWidth() > eps) ? newBox.getWidth() / oldBox.getWidth() : 1.0;
        double sy = (oldBox.getHeight() > eps) ? newBox.getHeight() / oldBox.getHeight() : 1.0;
        AffineTransform at = new AffineTransform();
        at.translate(newBox.getX(), newBox.getY());
        at.scale(sx, sy);
        at.translate(-oldBox.getX(), -oldBox.getY());
        return at;
    }

    /**
     * The segment mapped by at: lines, cubics and quads by their points, arcs by concatenating at
     * to the segment's own AffineTransform (so they stay exact). Type 0 segments are copied.
     */
    public static Segment2D transformSegment(Segment2D segment, AffineTransform at) {
        Shape geom = segment.getAwtGeom();
        switch (segment.getType()) {
        case 1: {
            Line2D l = (Line2D) geom;
            return new Segment2D(1, new Line2D.Double(at.transform(l.getP1(), null), at.transform(l.getP2(), null)));
        }
        case 2: {
            AffineTransform combined = new AffineTransform(at);
            if (segment.getAffineTransform() != null) combined.concatenate(segment.getAffineTransform());
            return new Segment2D(2, (Shape) ((java.awt.geom.Arc2D) geom).clone(), combined);
        }
        case 3: {
            CubicCurve2D c = (CubicCurve2D) geom;
            Point2D[] p = { c.getP1(), c.getCtrlP1(), c.getCtrlP2(), c.getP2() };
            at.transform(p, 0, p, 0, 4);
            return new Segment2D(3, new CubicCurve2D.Double(p[0].getX(), p[0].getY(), p[1].getX(), p[1].getY(),
                    p[2].getX(), p[2].getY(), p[3].getX(), p[3].getY()));
        }
        case 4: {
            QuadCurve2D q = (QuadCurve2D) geom;
            Point2D[] p = { q.getP1(), q.getCtrlPt(), q.getP2() };
            at.transform(p, 0, p, 0, 3);
            return new Segment2D(4, new QuadCurve2D.Double(p[0].getX(), p[0].getY(), p[1].getX(), p[1].getY(),
                    p[2].getX(), p[2].getY()));
        }
        default:
            return (Segment2D) segment.clone();
        }
    }
}
