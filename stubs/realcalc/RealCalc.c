/*
 * Stand-in for the native power-quality calculator RealCalc (System.loadLibrary("RealCalc")) used by
 * Application.PQD.PQDInterface, which the wave view (PlugIn.charts.CurvePanel) calls at the cursor.
 * It computes from its input. The caller passes n samples per channel covering 0.2 s (n = sample
 * rate / 5), that is ten cycles of 50 Hz, so DFT bin k is k * 5 Hz and harmonic h is bin 10 h.
 * CalcPQD returns 1227 values:
 *   0-5     RMS of ua ub uc ia ib ic
 *   6 7 8   active power, reactive power, power factor (three-phase, from the samples)
 *   9 10    frequency from the rising zero crossings of ua, and its deviation from 50 Hz
 *   11-13   voltage deviation of each phase in % of the mean fundamental of the three phases
 *           (no nominal voltage is passed in)
 *   14      voltage unbalance |U-| / |U+| in % from the fundamental phasors
 *   15-17   flicker estimate per phase: spread of the per-cycle RMS in % of its mean
 *   18-23   fundamental RMS of each channel;  24-32 unused (0)
 *   33-326  RMS of harmonics 2..50, 49 per channel;  327-620 the same in % of the fundamental
 *   621-626 THD of each channel in %
 *   627-926 interharmonic groups 0..49 (bins between harmonics h and h+1), 50 per channel;
 *   927-1226 the same in % of the fundamental
 * CalcPQDUPst returns the flicker estimate of the three voltages.
 * Built like RealDBJNI: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux
 *   -o target/native/libRealCalc.so stubs/realcalc/RealCalc.c -lm
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>

#define NOUT 1227

static double rms(const float *x, int n) {
    double s = 0;
    for (int i = 0; i < n; i++) s += (double) x[i] * x[i];
    return n > 0 ? sqrt(s / n) : 0;
}

/* RMS amplitude and phasor of DFT bin k */
static double bin(const float *x, int n, int k, double *re, double *im) {
    double a = 0, b = 0;
    for (int i = 0; i < n; i++) {
        double w = 2 * M_PI * k * i / n;
        a += x[i] * cos(w);
        b -= x[i] * sin(w);
    }
    if (re) *re = a;
    if (im) *im = b;
    return n > 0 ? sqrt(a * a + b * b) * sqrt(2.0) / n : 0;
}

static double flicker(const float *x, int n) {
    int per = n / 10;
    if (per < 2) return 0;
    double v[10], mean = 0, var = 0;
    for (int c = 0; c < 10; c++) { v[c] = rms(x + c * per, per); mean += v[c] / 10; }
    for (int c = 0; c < 10; c++) var += (v[c] - mean) * (v[c] - mean) / 10;
    return mean > 0 ? sqrt(var) / mean * 100 : 0;
}

static double frequency(const float *x, int n) {
    double first = -1, last = -1; int count = 0;
    for (int i = 1; i < n; i++) {
        if (x[i - 1] < 0 && x[i] >= 0) {
            double t = i - 1 + (double) -x[i - 1] / (x[i] - x[i - 1]);
            if (first < 0) first = t;
            last = t; count++;
        }
    }
    if (count < 2) return 0;
    double ts = 0.2 / n;
    return (count - 1) / ((last - first) * ts);
}

static void channel(const float *x, int n, int ch, double *out) {
    double h1 = bin(x, n, 10, 0, 0), thd = 0;
    out[18 + ch] = h1;
    for (int h = 2; h <= 50; h++) {
        double v = 10 * h < n / 2 ? bin(x, n, 10 * h, 0, 0) : 0;
        out[33 + 49 * ch + h - 2] = v;
        out[327 + 49 * ch + h - 2] = h1 > 0 ? v / h1 * 100 : 0;
        thd += v * v;
    }
    out[621 + ch] = h1 > 0 ? sqrt(thd) / h1 * 100 : 0;
    for (int g = 0; g < 50; g++) {
        double s = 0;
        for (int k = 10 * g + 1; k <= 10 * g + 9 && k < n / 2; k++) { double v = bin(x, n, k, 0, 0); s += v * v; }
        out[627 + 50 * ch + g] = sqrt(s);
        out[927 + 50 * ch + g] = h1 > 0 ? sqrt(s) / h1 * 100 : 0;
    }
}

JNIEXPORT jdoubleArray JNICALL Java_com_zalnovia_DCSHMI_Application_PQD_PQDInterface_CalcPQD(JNIEnv *env,
        jobject self, jfloatArray ua, jfloatArray ub, jfloatArray uc, jfloatArray ia, jfloatArray ib,
        jfloatArray ic, jfloatArray dt, jint n, jint recordlen) {
    double *out = calloc(NOUT, sizeof(double));
    jfloatArray in[6] = { ua, ub, uc, ia, ib, ic };
    float *x[6];
    for (int c = 0; c < 6; c++) {
        jsize len = (*env)->GetArrayLength(env, in[c]);
        if (len < n) n = len;
    }
    for (int c = 0; c < 6; c++) x[c] = (*env)->GetFloatArrayElements(env, in[c], 0);
    if (n > 0) {
        for (int c = 0; c < 6; c++) { out[c] = rms(x[c], n); channel(x[c], n, c, out); }
        double p = 0;
        for (int i = 0; i < n; i++) p += (double) x[0][i] * x[3][i] + (double) x[1][i] * x[4][i] + (double) x[2][i] * x[5][i];
        p /= n;
        double s = out[0] * out[3] + out[1] * out[4] + out[2] * out[5];
        out[6] = p;
        out[7] = s * s > p * p ? sqrt(s * s - p * p) : 0;
        out[8] = s > 0 ? p / s : 0;
        out[9] = frequency(x[0], n);
        out[10] = out[9] > 0 ? out[9] - 50 : 0;
        double mean = (out[18] + out[19] + out[20]) / 3;
        for (int c = 0; c < 3; c++) out[11 + c] = mean > 0 ? (out[18 + c] - mean) / mean * 100 : 0;
        double re[3], im[3];
        for (int c = 0; c < 3; c++) bin(x[c], n, 10, &re[c], &im[c]);
        /* a = e^(j 120 deg) */
        double ar = -0.5, ai = sqrt(3) / 2;
        double pr = re[0] + (ar * re[1] - ai * im[1]) + (ar * re[2] + ai * im[2]);
        double pi = im[0] + (ar * im[1] + ai * re[1]) + (ar * im[2] - ai * re[2]);
        double nr = re[0] + (ar * re[1] + ai * im[1]) + (ar * re[2] - ai * im[2]);
        double ni = im[0] + (ar * im[1] - ai * re[1]) + (ar * im[2] + ai * re[2]);
        double pos = sqrt(pr * pr + pi * pi), neg = sqrt(nr * nr + ni * ni);
        out[14] = pos > 0 ? neg / pos * 100 : 0;
        for (int c = 0; c < 3; c++) out[15 + c] = flicker(x[c], n);
    }
    for (int c = 0; c < 6; c++) (*env)->ReleaseFloatArrayElements(env, in[c], x[c], JNI_ABORT);
    jdoubleArray ret = (*env)->NewDoubleArray(env, NOUT);
    (*env)->SetDoubleArrayRegion(env, ret, 0, NOUT, out);
    free(out);
    return ret;
}

JNIEXPORT jdoubleArray JNICALL Java_com_zalnovia_DCSHMI_Application_PQD_PQDInterface_CalcPQDUPst(JNIEnv *env,
        jobject self, jfloatArray ua, jfloatArray ub, jfloatArray uc, jint n) {
    jfloatArray in[3] = { ua, ub, uc };
    double out[3] = { 0, 0, 0 };
    for (int c = 0; c < 3; c++) {
        jsize len = (*env)->GetArrayLength(env, in[c]);
        float *x = (*env)->GetFloatArrayElements(env, in[c], 0);
        out[c] = flicker(x, n < len ? n : len);
        (*env)->ReleaseFloatArrayElements(env, in[c], x, JNI_ABORT);
    }
    jdoubleArray ret = (*env)->NewDoubleArray(env, 3);
    (*env)->SetDoubleArrayRegion(env, ret, 0, 3, out);
    return ret;
}
