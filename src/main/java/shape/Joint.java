package shape;

/**
 * This class is included in the full path description.
 * Each image line has one 'joint' at its start point and also one 'joint'
 * at its end point.
 */
class Joint {
    PathSegment PathSegment1 = null;      // first attached path segment.
    PathSegment PathSegment2 = null;      // second attached path segment.
    /**
     * toString and toShortString index posStr with this value, so it must be startP or endP before
     * either is called.
     */
    int seg1_pos = -1;          // position of joint on first segment (1=P2, 0=P1)
    /**
     * The same rule as seg1_pos applies: only startP or endP can be printed.
     */
    int seg2_pos = -1;          // position of joint on second segment (1=P2, 0=P1)
    boolean passed = false;     // true if the Joint has passed and processed
                                // by algorithm.

    /**
     * possible positions of a joint on a path.
     */
                                // refers to start point of a joint
    public static final int startP = 0;
                                 // refers to end point of a joint
    public static final int endP = 1;

    /**
     * text respresentation of constants.
     */
    public static final String[] posStr = {"startP", "endP" };

    /**
     * constructor
     */
    public Joint( PathSegment PathSegment1, int seg1_pos,
                PathSegment PathSegment2, int seg2_pos ) {

        this.PathSegment1 = PathSegment1;
        this.seg1_pos = seg1_pos;
        this.PathSegment2 = PathSegment2;
        this.seg2_pos = seg2_pos;
    }

    /**
     * convert to readable text.
     */
    public String toString() {
        // Both segments must be set, because their ids are read without a null check.
        String text = "joint PathSegment.ids=(" + PathSegment1.id + ", " + PathSegment2.id
                + "), seg1_pos=" + posStr[ seg1_pos]
                + ", seg2_pos=" + posStr[ seg2_pos ] + ", passed=" + passed;
        return text;
    }

    /**
     * convert to one line text.
     */
    public String toShortString() {
        String text = "joint PathSegment.ids=(" + PathSegment1.id + ", " + PathSegment2.id
                + "), pos=(" + posStr[ seg1_pos]
                + ", " + posStr[ seg2_pos ] + "), passed=" + passed;
        return text;
    }
}
