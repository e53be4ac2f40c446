package daltaRa;

import java.awt.geom.AffineTransform;

/**
 * Matrix2D, a 2D affine map; a new Matrix2D is the identity. <BR>
 */
public class Matrix2D {

	/**
	 * This matrix (the identity) as a new AffineTransform.
	 */
	public AffineTransform getAffineTransform() {
		return new AffineTransform();
	}
}
