package shape;

import daltaRa.Segment2D;

/**
 * One segment of a path together with its id; the joints (Joint) of a path refer to the path
 * segments they connect.
 */
public class PathSegment {
    /** Identifier of the segment in its path. */
    int id;
    /** The geometry. */
    Segment2D segment;

    public PathSegment(int id, Segment2D segment) {
        this.id = id;
        this.segment = segment;
    }

    public String toString() {
        return "PathSegment id=" + id + ", " + segment;
    }
}
