package daltaRa;

/**
 * Matrix, static helpers for dense linear systems. <BR>
 */
public class Matrix {

	/**
	 * Solves A x = b by Gaussian elimination with partial pivoting and returns x. A and b are not
	 * changed. Returns null (with a message) for a non-square or singular system.
	 */
	public static double[] GaussianElimination(double[][] A, double[] b) {
		int n = (b == null) ? 0 : b.length;
		if (A == null || A.length != n) {
			System.err.println("*** Error in Matrix.GaussianElimination: size mismatch");
			return null;
		}
		double[][] a = new double[n][];
		double[] x = b.clone();
		for (int i = 0; i < n; i++) {
			if (A[i].length != n) {
				System.err.println("*** Error in Matrix.GaussianElimination: matrix not square");
				return null;
			}
			a[i] = A[i].clone();
		}
		for (int k = 0; k < n; k++) {
			int pivot = k;
			for (int i = k + 1; i < n; i++) {
				if (Math.abs(a[i][k]) > Math.abs(a[pivot][k]))
					pivot = i;
			}
			if (a[pivot][k] == 0.0) {
				System.err.println("*** Error in Matrix.GaussianElimination: singular matrix");
				return null;
			}
			double[] row = a[k];
			a[k] = a[pivot];
			a[pivot] = row;
			double tmp = x[k];
			x[k] = x[pivot];
			x[pivot] = tmp;
			for (int i = k + 1; i < n; i++) {
				double f = a[i][k] / a[k][k];
				if (f == 0.0)
					continue;
				for (int j = k; j < n; j++)
					a[i][j] -= f * a[k][j];
				x[i] -= f * x[k];
			}
		}
		for (int i = n - 1; i >= 0; i--) {
			double sum = x[i];
			for (int j = i + 1; j < n; j++)
				sum -= a[i][j] * x[j];
			x[i] = sum / a[i][i];
		}
		return x;
	}

	/**
	 * Prints the rows of A with b and the solution x.
	 */
	public static void print(double[][] A, double[] b, double[] x) {
		int n = (A == null) ? 0 : A.length;
		System.out.println("** Matrix A | b | x, n=" + n);
		for (int i = 0; i < n; i++) {
			StringBuilder str = new StringBuilder("  ");
			for (int j = 0; j < A[i].length; j++)
				str.append(String.format("%12.5g ", A[i][j]));
			str.append("| ").append(b == null || i >= b.length ? "-" : String.format("%12.5g", b[i]));
			str.append(" | ").append(x == null || i >= x.length ? "-" : String.format("%12.5g", x[i]));
			System.out.println(str);
		}
	}
}
