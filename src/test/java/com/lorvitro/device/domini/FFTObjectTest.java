/*
 * Checks FFTObject's forward and inverse transforms on a 64-point signal, with M = 6 as log2 of L
 * = 64. The forward result has two rows, real and imaginary, whose columns start at 1. The tests
 * therefore shift each row to a 0-based array before calling invFFT. They also compare the
 * single-bin check methods with the full transforms.
 */
package com.lorvitro.device.domini;

import static org.junit.Assert.assertEquals;

import com.lorvitro.device.domini.model.FFTObject;

import org.junit.Test;

public class FFTObjectTest {

	private static final int M = 6, L = 64;
	private final FFTObject fft = new FFTObject();

	/** A sine of amplitude 1 at bin 5 plus a DC level of 0.5. */
	private double[] signal() {
		double[] x = new double[L];
		for (int k = 0; k < L; k++) x[k] = 0.5 + Math.sin(2 * Math.PI * 5 * k / L);
		return x;
	}

	/** FFT's columns 1..L as the 0-based array that invFFT reads. */
	private double[] fromZero(double[] row) {
		return java.util.Arrays.copyOfRange(row, 1, L + 1);
	}

	@Test
	public void forwardTransformPeaksAtTheSineBin() {
		double[][] spectrum = fft.FFT(M, signal());
		// Column n holds bin n - 1.
		assertEquals(0.5 * L, spectrum[0][1], 1e-9);
		// A unit sine at bin 5 gives -L/2 = -32 in the imaginary row at column 6, while bin 4 at
		// column 5 stays empty.
		assertEquals(-L / 2.0, spectrum[1][6], 1e-9);
		assertEquals(0, Math.hypot(spectrum[0][5], spectrum[1][5]), 1e-9);
		// Float overload with M = 3: the samples average 0.5, so bin 0 is 8 * 0.5 = 4; the rest is
		// a 0.5 sine at bin 2, giving -8/2 * 0.5 = -2 at column 3.
		float[][] single = fft.FFT(3, new float[] {0.5f, 1, 0.5f, 0, 0.5f, 1, 0.5f, 0});
		assertEquals(4, single[0][1], 1e-5);
		assertEquals(-2, single[1][3], 1e-5);
	}

	@Test
	public void inverseTransformGivesTheInputBack() {
		double[] x = signal();
		double[][] spectrum = fft.FFT(M, x);
		double[] re = fromZero(spectrum[0]), im = fromZero(spectrum[1]);
		// invFFT returns 0-based rows scaled so the real input comes back, with an imaginary part
		// of zero.
		double[][] back = fft.invFFT(M, re, im);
		for (int k = 0; k < L; k++) {
			assertEquals(x[k], back[0][k], 1e-9);
			assertEquals(0, back[1][k], 1e-9);
		}
	}

	@Test
	public void singleValueChecksAgreeWithBothTransforms() {
		double[] x = signal(), zeros = new double[L];
		double[][] spectrum = fft.FFT(M, x);
		double[] re = fromZero(spectrum[0]), im = fromZero(spectrum[1]);
		double[][] back = fft.invFFT(M, re, im);
		for (int n = 1; n <= L; n++) {
			// FFT_check takes the imaginary input separately, here all zero, and returns only
			// column n at [0][0] and [1][0]; invFFT_check uses the same 1-based n, while the full
			// inverse is 0-based, hence n - 1.
			double[][] one = fft.FFT_check(M, x, zeros, n);
			assertEquals(spectrum[0][n], one[0][0], 1e-9);
			assertEquals(spectrum[1][n], one[1][0], 1e-9);
			double[][] inverse = fft.invFFT_check(M, re, im, n);
			assertEquals(back[0][n - 1], inverse[0][0], 1e-9);
			assertEquals(back[1][n - 1], inverse[1][0], 1e-9);
		}
	}
}
