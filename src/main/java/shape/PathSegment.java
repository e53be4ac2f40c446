package shape;

/**
 * A segment of a path, known by its id; the joints (Joint) of a path refer to the path
 * segments they connect.
 */
public class PathSegment {
    /** Identifier of the segment in its path. */
    int id;
}
