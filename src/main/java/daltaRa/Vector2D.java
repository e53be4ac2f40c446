package daltaRa;

import java.awt.geom.Point2D;

/**
 * Vector2D, a 2D vector (x, y) with static vector operations. <BR>
 * 
 * It is not a Point2D; a point is made from a vector explicitly. <BR>
 */
public class Vector2D implements Cloneable {

	private double x;
	private double y;

	/**
	 * Vector with the components (x, y).
	 */
	public Vector2D(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Position vector of p (from the origin to p).
	 */
	public Vector2D(Point2D p) {
		this.x = p.getX();
		this.y = p.getY();
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	/**
	 * Copy of this vector.
	 */
	@Override
	public Object clone() {
		return new Vector2D(x, y);
	}

	/**
	 * Distance between two points.
	 */
	public static double dist(Point2D p1, Point2D p2) {
		return Math.hypot(p1.getX() - p2.getX(), p1.getY() - p2.getY());
	}

	/**
	 * Distance between the end points of two position vectors.
	 */
	public static double dist(Vector2D v1, Vector2D v2) {
		return Math.hypot(v1.x - v2.x, v1.y - v2.y);
	}

	/**
	 * p1 - p2, the vector from p2 to p1.
	 */
	public static Vector2D sub(Point2D p1, Point2D p2) {
		return new Vector2D(p1.getX() - p2.getX(), p1.getY() - p2.getY());
	}

	/**
	 * v1 - v2.
	 */
	public static Vector2D sub(Vector2D v1, Vector2D v2) {
		return new Vector2D(v1.x - v2.x, v1.y - v2.y);
	}

	/**
	 * v1 + v2.
	 */
	public static Vector2D add(Vector2D v1, Vector2D v2) {
		return new Vector2D(v1.x + v2.x, v1.y + v2.y);
	}

	/**
	 * s * v.
	 */
	public static Vector2D multiply(double s, Vector2D v) {
		return new Vector2D(s * v.x, s * v.y);
	}

	/**
	 * Euclidean length |v|.
	 */
	public static double length(Vector2D v) {
		return Math.hypot(v.x, v.y);
	}

	/**
	 * v / |v|; the zero vector gives the zero vector.
	 */
	public static Vector2D unitVector(Vector2D v) {
		double len = length(v);
		if (len == 0.0)
			return new Vector2D(0.0, 0.0);
		return new Vector2D(v.x / len, v.y / len);
	}

	/**
	 * Scalar product v1 . v2.
	 */
	public static double sproduct(Vector2D v1, Vector2D v2) {
		return v1.x * v2.x + v1.y * v2.y;
	}

	/**
	 * z component of the vector product v1 x v2 = v1.x*v2.y - v1.y*v2.x.
	 */
	public static double vproduct(Vector2D v1, Vector2D v2) {
		return v1.x * v2.y - v1.y * v2.x;
	}

	/**
	 * v turned by 90 degrees, (-y, x); same length as v.
	 */
	public static Vector2D normalVector(Vector2D v) {
		return new Vector2D(-v.y, v.x);
	}

	/**
	 * Unit vector of normalVector(v).
	 */
	public static Vector2D unitNormalVector(Vector2D v) {
		return unitVector(normalVector(v));
	}

	/**
	 * True if v1 and v2 are not zero and the angle between them is at most toleranceDeg degrees.
	 */
	public static boolean isSameDirection(Vector2D v1, Vector2D v2, double toleranceDeg) {
		if (length(v1) == 0.0 || length(v2) == 0.0)
			return false;
		double angle = Math.toDegrees(Math.atan2(Math.abs(vproduct(v1, v2)), sproduct(v1, v2)));
		return angle <= toleranceDeg;
	}
}
