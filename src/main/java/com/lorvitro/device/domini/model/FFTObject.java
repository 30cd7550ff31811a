/*
 * Computes discrete Fourier transforms of length L = 2^m using an in-place radix-2 butterfly
 * network followed by bit-reversal reordering. The two FFT overloads take real samples and return
 * 1-based complex arrays, one in double and one in float precision. invFFT takes separate real and
 * imaginary spectra, scales them by 1/L, runs the same network with the conjugate twiddle, and
 * returns 0-based arrays. FFT_check and invFFT_check compute one output value by the direct O(L)
 * sum, so a single bin or sample of the fast results can be compared against it. Each method
 * allocates its own result and keeps no state between calls.
 */
package com.lorvitro.device.domini.model;

public class FFTObject {

    /**
     * xl1 must hold at least 2^m samples, and any extra samples are ignored. With m = 0, L is 1,
     * no butterfly or swap runs, and the single sample is returned unchanged.
     */
    public double[][] FFT(int m, double[] xl1) {
        //
        //*****************************************************************
        //                                                                *
        //   xl1: actual input samples (real part, imaginary part is 0)   *
        //                                                                *
        //   This procedure computes the DFT of input data of             *
        //   length L=2^m.                                                *
        //   The output real part is in xC[0][1..L], and the imaginary    *
        //   part is in xC[1][1..L].                                      *
        //
        //*****************************************************************
        //

        int L = (int) Math.pow(2, m);
        // Column 0 is allocated but never written, so it stays 0 while the data lives in columns
        // 1..L.
        double[][] xC = new double[2][L + 1];

        for (int i = 1; i <= L; i++) {
            xC[0][i] = xl1[i - 1];
            xC[1][i] = 0;
        }

        int L2 = L;
        // Each of the m stages halves the butterfly span, so for L = 8 the L2 values are 4, 2, 1.
        // Within a stage, element i pairs with i + L2 in blocks of L1 = 2*L2.
        for (int l = 1; l <= m; l++) {
            int L1 = L2;
            L2 = L1 / 2;
            // xc is the unit rotation e^(-i*pi/L2). xu starts at 1 and is multiplied by xc after
            // each j, so butterfly column j uses the twiddle e^(-i*pi*(j-1)/L2).
            double temp = Math.PI / L2;
            double xc_real = Math.cos(temp);
            double xc_imag = -Math.sin(temp);
            double xu_real = 1;
            double xu_imag = 0;
            for (int j = 1; j <= L2; j++) {
                // For L = 4, the first stage has L1 = 4 and L2 = 2, so it visits the pair (1,3)
                // with twiddle 1 and the pair (2,4) with twiddle -i.
                for (int i = j; i <= L; i += L1) {
                    int i1 = i + L2;
                    double xa_real = xC[0][i];
                    double xb_real = xC[0][i1];
                    double xa_imag = xC[1][i];
                    double xb_imag = xC[1][i1];
                    double xt_real = xa_real - xb_real;
                    double xt_imag = xa_imag - xb_imag;
                    // The lower slot gets the difference rotated by the twiddle, and the upper
                    // slot gets the plain sum. Both inputs are read into locals first because
                    // these writes overwrite them.
                    xC[0][i1] = xt_real * xu_real - xt_imag * xu_imag;
                    xC[1][i1] = xt_real * xu_imag + xt_imag * xu_real;
                    xC[0][i] = xa_real + xb_real;
                    xC[1][i] = xa_imag + xb_imag;
                }
                // temp holds the new real part so that the old xu_real is still available when the
                // imaginary part is computed.
                temp = xu_real * xc_real - xu_imag * xc_imag;
                xu_imag = xu_real * xc_imag + xu_imag * xc_real;
                xu_real = temp;
            }
        }

        // After the butterflies the spectrum is in bit-reversed order. The following loop swaps
        // each pair once, only when i < j, to restore natural order.
        int n2 = L / 2;
        int n1 = L - 1;

        int j = 1;
        for (int i = 1; i <= n1; i++) {
            if (i < j) {
                double xt_real = xC[0][j];
                double xt_imag = xC[1][j];
                xC[0][j] = xC[0][i];
                xC[1][j] = xC[1][i];
                xC[0][i] = xt_real;
                xC[1][i] = xt_imag;
            }
            int k = n2;
            // This advances j in reversed bit order on the 1-based index. For L = 8, j runs 1, 5,
            // 3, 7, 2, ..., so positions 2 and 5 are swapped, then 4 and 7.
            while (k < j) {
                j = j - k;
                k = k / 2;
            }
            j = j + k;
        }
        return xC;
    }
    
    /**
     * Same algorithm as the double overload but in float arithmetic. The twiddle angle and its
     * cosine and sine are computed in double and then narrowed, so rounding differs from the
     * double version.
     */
    public float[][] FFT(int m, float[] xl1) {
        //
        //*****************************************************************
        //                                                                *
        //   xl1: actual input samples (real part, imaginary part is 0)   *
        //                                                                *
        //   This procedure computes the DFT of input data of             *
        //   length L=2^m.                                                *
        //   The output real part is in xC[0][1..L], and the imaginary    *
        //   part is in xC[1][1..L].                                      *
        //
        //*****************************************************************
        //

        int L = (int) Math.pow(2, m);
        float[][] xC = new float[2][L + 1];

        for (int i = 1; i <= L; i++) {
            xC[0][i] = xl1[i - 1];
            xC[1][i] = 0;
        }

        int L2 = L;
        for (int l = 1; l <= m; l++) {
            int L1 = L2;
            L2 = L1 / 2;
            double temp = Math.PI / L2;
            float xc_real = (float) Math.cos(temp);
            float xc_imag = (float) -Math.sin(temp);
            float xu_real = 1;
            float xu_imag = 0;
            for (int j = 1; j <= L2; j++) {
                for (int i = j; i <= L; i += L1) {
                    int i1 = i + L2;
                    float xa_real = xC[0][i];
                    float xb_real = xC[0][i1];
                    float xa_imag = xC[1][i];
                    float xb_imag = xC[1][i1];
                    float xt_real = xa_real - xb_real;
                    float xt_imag = xa_imag - xb_imag;
                    xC[0][i1] = xt_real * xu_real - xt_imag * xu_imag;
                    xC[1][i1] = xt_real * xu_imag + xt_imag * xu_real;
                    xC[0][i] = xa_real + xb_real;
                    xC[1][i] = xa_imag + xb_imag;
                }
                temp = xu_real * xc_real - xu_imag * xc_imag;
                xu_imag = xu_real * xc_imag + xu_imag * xc_real;
                xu_real = (float) temp;
            }
        }

        int n2 = L / 2;
        int n1 = L - 1;

        int j = 1;
        for (int i = 1; i <= n1; i++) {
            if (i < j) {
                float xt_real = xC[0][j];
                float xt_imag = xC[1][j];
                xC[0][j] = xC[0][i];
                xC[1][j] = xC[1][i];
                xC[0][i] = xt_real;
                xC[1][i] = xt_imag;
            }
            int k = n2;
            while (k < j) {
                j = j - k;
                k = k / 2;
            }
            j = j + k;
        }
        return xC;
    }

    /**
     * Both input arrays are read from index 0 and need at least L values. A spectrum from FFT,
     * whose bins start at column 1, must therefore be shifted down by one before being passed in.
     */
    public double[][] invFFT(int m, double[] xf_real, double[] xf_imag) {
        //
        //*****************************************************************
        //    xf_real, xf_imag:   fft arrays                              *
        //                                                                *
        //   This procedure computes the IDFT of complex input data of    *
        //   length L=2^m.                                                *
        //   The output real part is in xs[0][0..L-1], and the imaginary  *
        //   part is in xs[1][0..L-1].                                    *
        //
        //*****************************************************************
        //

        int L = (int) Math.pow(2, m);
        double[][] xs = new double[2][L];

        for (int i = 0; i < L; i++) {
            // Dividing every input by L before the butterflies supplies the 1/L factor of the
            // inverse transform, so no later scaling is needed.
            xs[0][i] = xf_real[i] / L;
            xs[1][i] = xf_imag[i] / L;
        }

        int L2 = L;
        for (int l = 0; l < m; l++) {
            int L1 = L2;
            L2 = L1 / 2;
            double temp = Math.PI / L2;
            double xc_real = Math.cos(temp);
            // The positive sine makes the rotation e^(+i*pi/L2), the conjugate of the forward
            // twiddle.
            double xc_imag = Math.sin(temp);
            double xu_real = 1;
            double xu_imag = 0;
            for (int j = 0; j < L2; j++) {
                for (int i = j; i < L; i += L1) {
                    int i1 = i + L2;
                    double xa_real = xs[0][i];
                    double xb_real = xs[0][i1];
                    double xa_imag = xs[1][i];
                    double xb_imag = xs[1][i1];
                    double xt_real = xa_real - xb_real;
                    double xt_imag = xa_imag - xb_imag;
                    xs[0][i1] = xt_real * xu_real - xt_imag * xu_imag;
                    xs[1][i1] = xt_real * xu_imag + xt_imag * xu_real;
                    xs[0][i] = xa_real + xb_real;
                    xs[1][i] = xa_imag + xb_imag;
                }
                temp = xu_real * xc_real - xu_imag * xc_imag;
                xu_imag = xu_real * xc_imag + xu_imag * xc_real;
                xu_real = temp;
            }
        }

        int n2 = L / 2;
        int n1 = L - 1;

        // bit-reversal reordering for 0-based indices
        int j = 0;
        // With 0-based indices the carry test is k <= j. For L = 8, j runs 0, 4, 2, 6, 1, ..., so
        // positions 1 and 4 are swapped, then 3 and 6.
        for (int i = 0; i < n1; i++) {
            if (i < j) {
                double xt_real = xs[0][j];
                double xt_imag = xs[1][j];
                xs[0][j] = xs[0][i];
                xs[1][j] = xs[1][i];
                xs[0][i] = xt_real;
                xs[1][i] = xt_imag;
            }
            int k = n2;
            while (k <= j) {
                j = j - k;
                k = k / 2;
            }
            j = j + k;
        }
        return xs;
    }

    /**
     * *****************************************************************
     *
     * This procedure computes one DFT value (bin n - 1, FFT's column n) of the complex input
     * data of length L=2^m directly, with real part xFF1 and imaginary part
     * xFF2. The result is in [0][0] (real) and [1][0] (imaginary).
     *
     *****************************************************************
     */
    public double[][] FFT_check(int m, double[] xFF1, double[] xFF2, int n) {

        // n is 1-based like FFT's result columns. So n = 1 selects bin 0, where every angle is 0
        // and the result is the plain sum of xFF1 and of xFF2.
        int L = (int) Math.pow(2, m);
        double[][] xs = new double[2][1];

        //--- sum the Re and Im part
        double xsum_re = 0;
        double xsum_im = 0;
        double x_xcalc = 0;
        for (int k = 0; k < L; k++) {
            x_xcalc = 2 * Math.PI * k * (n - 1) / L;
            // This expands (re + i*im) * e^(-i*angle) into a real part of re*cos + im*sin and an
            // imaginary part of im*cos - re*sin. With xFF2 all zero, the result equals FFT's
            // column n up to rounding.
            xsum_re += xFF1[k] * Math.cos(x_xcalc) + xFF2[k] * Math.sin(x_xcalc);
            xsum_im += xFF2[k] * Math.cos(x_xcalc) - xFF1[k] * Math.sin(x_xcalc);
        }
        xs[0][0] = xsum_re;
        xs[1][0] = xsum_im;
        return xs;
    }

    /**
     * *****************************************************************
     *
     * This procedure computes one IDFT value (index n - 1 of invFFT's result) of the input freq. values
     *
     *****************************************************************
     */
    public double[][] invFFT_check(int m, double[] xFF1, double[] xFF2, int n) {

        int L = (int) Math.pow(2, m);
        double[][] xs = new double[2][1];

        //--- sum the Re and Im part
        double xsum_re = 0;
        double xsum_im = 0;
        double x_xcalc = 0;
        for (int k = 0; k < L; k++) {
            x_xcalc = 2 * Math.PI * k * (n - 1) / L;
            // The angle is the same as in FFT_check but the rotation is e^(+i*angle), so the sine
            // terms change sign. The final division by L below makes n = 1 give the mean of the
            // inputs.
            xsum_re += xFF1[k] * Math.cos(x_xcalc) - xFF2[k] * Math.sin(x_xcalc);
            xsum_im += xFF2[k] * Math.cos(x_xcalc) + xFF1[k] * Math.sin(x_xcalc);
        }
        xs[0][0] = xsum_re / L;
        xs[1][0] = xsum_im / L;
        return xs;
    }
}
