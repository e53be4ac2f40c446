package util;

import java.awt.Insets;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

import daltaRa.Vector2D;

/**
 * Util, static helpers for number and geometry text and for sorting. <BR>
 */
public class Util {

	// formats x by the DecimalFormat pattern (no grouping, '.' as decimal point); no "-0"
	private static String format(String pattern, double x) {
		String str = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.ROOT)).format(x);
		if (str.matches("-0(\\.0*)?(E0)?%?"))
			str = str.substring(1);
		return str;
	}

	/**
	 * Number with at most 2 fraction digits, e.g. 12.5 -> "12.5", 3 -> "3".
	 */
	public static String Num(double x) {
		return format("0.##", x);
	}

	/**
	 * Number with 1 fraction digit.
	 */
	public static String Num1(double x) {
		return format("0.0", x);
	}

	/**
	 * Number with 2 fraction digits.
	 */
	public static String Num2(double x) {
		return format("0.00", x);
	}

	/**
	 * Number with 3 fraction digits.
	 */
	public static String Num3(double x) {
		return format("0.000", x);
	}

	/**
	 * Number with 4 fraction digits.
	 */
	public static String Num4(double x) {
		return format("0.0000", x);
	}

	/**
	 * Number with 3 fraction digits; scientific (e.g. "1.235E-5") when it is not zero and below
	 * 0.001 or at least 1.0E6 in size.
	 */
	public static String NumF3(double x) {
		double ax = Math.abs(x);
		if (ax != 0.0 && (ax < 1.0e-3 || ax >= 1.0e6))
			return format("0.000E0", x);
		return format("0.000", x);
	}

	/**
	 * Fraction as percent with the given number of fraction digits, e.g. (1.5, 0) -> "150%".
	 */
	public static String PercentNum(double x, int fractionDigits) {
		StringBuilder pattern = new StringBuilder("0");
		if (fractionDigits > 0) {
			pattern.append('.');
			for (int i = 0; i < fractionDigits; i++)
				pattern.append('0');
		}
		return format(pattern.append('%').toString(), x);
	}

	/**
	 * "(x,y)" of a point.
	 */
	public static String Pt(Point2D p) {
		return "(" + Num(p.getX()) + "," + Num(p.getY()) + ")";
	}

	/**
	 * "(x,y)" of a vector.
	 */
	public static String Pt(Vector2D v) {
		return "(" + Num(v.getX()) + "," + Num(v.getY()) + ")";
	}

	/**
	 * "(x,y,w,h)" of a rectangle.
	 */
	public static String Rect(Rectangle2D r) {
		return "(" + Num(r.getX()) + "," + Num(r.getY()) + "," + Num(r.getWidth()) + "," + Num(r.getHeight()) + ")";
	}

	/**
	 * "(top,left,bottom,right)" of insets.
	 */
	public static String Insets(Insets insets) {
		return "(" + insets.top + "," + insets.left + "," + insets.bottom + "," + insets.right + ")";
	}

	/**
	 * Indices of values in ascending order of value (equal values keep their order); values are
	 * not changed.
	 */
	public static int[] indexedSimpleSort(final double[] values) {
		Integer[] idx = new Integer[values.length];
		for (int i = 0; i < idx.length; i++)
			idx[i] = i;
		Arrays.sort(idx, new Comparator<Integer>() {
			public int compare(Integer i1, Integer i2) {
				return Double.compare(values[i1], values[i2]);
			}
		});
		int[] indices = new int[idx.length];
		for (int i = 0; i < idx.length; i++)
			indices[i] = idx[i];
		return indices;
	}
}
