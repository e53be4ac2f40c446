package daltaRa;

import java.awt.geom.AffineTransform;

/**
 * Matrix2D, a 3x3 matrix of a 2D affine map in homogeneous coordinates. <BR>
 */
public class Matrix2D {

	private double[][] m;

	/**
	 * Identity matrix.
	 */
	public Matrix2D() {
		m = new double[][] { { 1.0, 0.0, 0.0 }, { 0.0, 1.0, 0.0 }, { 0.0, 0.0, 1.0 } };
	}

	/**
	 * This matrix as an AffineTransform.
	 */
	public AffineTransform getAffineTransform() {
		return new AffineTransform(m[0][0], m[1][0], m[0][1], m[1][1], m[0][2], m[1][2]);
	}
}
