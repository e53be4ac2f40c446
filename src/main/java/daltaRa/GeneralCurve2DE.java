package daltaRa;

import java.util.ArrayList;

/**
 * GeneralCurve2DE, a curve of any segment types that may consist of several sub paths. <BR>
 * 
 * All segments of all sub paths are kept one after another, so getNumOfSegments, getSegment2D
 * and getP span all sub paths. A sub path is a connected piece: a new one begins where a segment
 * does not start at the end of the previous segment. A sub path that ends at its start is drawn
 * closed. <BR>
 */
@SuppressWarnings("serial")
public class GeneralCurve2DE extends Curve2D {

	/**
	 * Curve from the segments.
	 */
	public GeneralCurve2DE(Segment2D[] segments) {
		super(segments);
	}

	/**
	 * Type code of a general curve, 56.
	 */
	@Override
	public int getType2DE() {
		return 56;
	}

	public int getNumOfSubPaths() {
		return pieceBounds().length - 1;
	}

	/**
	 * The sub paths as new GeneralCurve2DE objects with copies of the segments.
	 */
	@Override
	public Curve2D[] getSubPaths() {
		int[] bounds = pieceBounds();
		Curve2D[] subPaths = new Curve2D[bounds.length - 1];
		for (int k = 0; k < subPaths.length; k++) {
			Segment2D[] subSegments = new Segment2D[bounds[k + 1] - bounds[k]];
			for (int i = 0; i < subSegments.length; i++)
				subSegments[i] = (Segment2D) segments[bounds[k] + i].clone();
			subPaths[k] = new GeneralCurve2DE(subSegments);
		}
		return subPaths;
	}

	/**
	 * Replaces all segments by the segments of the sub paths, in order (null entries are skipped).
	 */
	public void setSubPaths(Curve2D[] subPaths) {
		ArrayList<Segment2D> list = new ArrayList<Segment2D>();
		for (int k = 0; subPaths != null && k < subPaths.length; k++) {
			if (subPaths[k] == null)
				continue;
			for (int i = 0; i < subPaths[k].getNumOfSegments(); i++)
				list.add(subPaths[k].getSegment2D(i));
		}
		setData(list.toArray(new Segment2D[list.size()]));
	}

	/**
	 * Simplest equivalent curve of a single sub path (Line2DE, Polyline2DE, CubicCurve2DE or a
	 * copy, by Curve2DUtil.getSimpleCurve2D); a copy when there are several sub paths.
	 */
	public Curve2D getSimpleCurve2D() {
		if (getNumOfSubPaths() > 1)
			return (Curve2D) clone();
		return Curve2DUtil.getSimpleCurve2D(this);
	}
}
