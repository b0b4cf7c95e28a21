/*
 * Stand-in for the native calculator library TSACalcDll (System.loadLibrary("TSACalcDll")) used by
 * TSA.CalcInterface (torsion FFT / modes / fatigue), BelteLix.DampInterface (modal damping) and
 * ElleLor.EleCalcInterface (electrical FFT / modes). It computes from its input:
 *  - InitInfo / InitEleInfo load a recording: a DPU wave record (layout at load below); the
 *    sample rate comes from the first channel's sample interval;
 *  - FFTCalc / EleFFTCalc: DFT magnitude of one channel over the first N samples, and the five
 *    strongest local peaks inside [from, to] Hz, strongest first (0 where there are fewer); they
 *    also write the spectra the windows' 3D curve (D3Curve/CurveModel) reads by
 *    $GS_HOME/config/TSACurve.ini: for its [data] filepath (relative to config/), filename
 *    "head${begin,end}tail", curvenum and pointnum, one file per time window of that channel,
 *    window i from second i and [Z] timelen seconds long, its mean left out, each row
 *    "index frequency amplitude" over the [X] axis from X_axis_min to X_axis_max;
 *  - CalcDamp(x, y): damping ratio of a decaying oscillation from the logarithmic decrement of
 *    its successive peaks y (the maxima the user selected) about the record's offset: the
 *    differences of successive peaks decay as the swing does and hold no offset,
 *    zeta = d / sqrt(4 pi^2 + d^2);
 *  - OnCalcEleMod / OnCalcMod: write mode.txt beside the recording with each given frequency and
 *    the DFT amplitude of the recording at it (OnCalcMod: its five mode frequencies after sample
 *    rate, low and high pass); OnCalcFatigue: for each of the eight shaft sections the
 *    peak-to-peak range of its channel (0 where the recording has none); getConfigInfo /
 *    getDzInfo / DampFFTCalc keep no further state.
 * Built like RealDBJNI: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux
 *   -o target/native/libTSACalcDll.so stubs/tsacalc/TSACalcDll.c -lm
 */
#include <jni.h>
#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/stat.h>

#define MAXCH 64
static double *samples[MAXCH];
static int nsamples = 0, nchannels = 0;
static double rate = 0;
static char dir[4096] = ".";

static void clear(void) {
    for (int c = 0; c < MAXCH; c++) { free(samples[c]); samples[c] = NULL; }
    nsamples = nchannels = 0; rate = 0;
}

/* the DPU wave record (native byte order, as TSX/FaultCurveSupport/FileWaveProvider reads it):
 * start and end time (7 shorts each), DPU address, channel count, then per channel IO address,
 * channel number, sample interval (us), sample count, max and min (floats) and the float samples.
 * Codes as InitEleInfo: 0 ok, 1 unreadable, 2 DPU address or channel count, 3 IO address, channel
 * number or frequency out of range, 4 empty */
static int load(const char *path) {
    clear();
    FILE *f = fopen(path, "rb");
    if (!f) return 1;
    const char *slash = strrchr(path, '/');
    if (slash) { size_t n = slash - path; if (n >= sizeof dir) n = sizeof dir - 1; memcpy(dir, path, n); dir[n] = 0; }
    else strcpy(dir, ".");
    short times[14];
    int head[2], r = 0;
    fseek(f, 0, SEEK_END);
    if (ftell(f) <= 0) r = 4;
    rewind(f);
    if (!r && (fread(times, sizeof(short), 14, f) != 14 || fread(head, sizeof(int), 2, f) != 2)) r = 1;
    if (!r && (head[0] < 1 || head[0] > 255 || head[1] < 1 || head[1] > 40)) r = 2;
    for (int c = 0; !r && c < head[1]; c++) {
        int h[4];
        float lim[2];
        if (fread(h, sizeof(int), 4, f) != 4 || fread(lim, sizeof(float), 2, f) != 2) { r = 1; break; }
        if (h[0] < 0 || h[0] > 255 || h[1] < 0 || h[1] > 512 || h[2] < 10 || h[2] > 1000000) { r = 3; break; }
        if (h[3] <= 0) { r = 4; break; }
        if (c == 0) { nsamples = h[3]; rate = 1e6 / h[2]; }
        samples[c] = calloc(nsamples, sizeof(double));
        for (int i = 0; i < h[3]; i++) {
            float v;
            if (fread(&v, sizeof v, 1, f) != 1) { r = 1; break; }
            if (i < nsamples) samples[c][i] = v;
        }
        nchannels = c + 1;
    }
    fclose(f);
    if (r) clear();
    return r;
}

static double amplitude(int ch, int n, double freq) {
    double re = 0, im = 0;
    for (int i = 0; i < n; i++) {
        double a = 2 * M_PI * freq * i / rate;
        re += samples[ch][i] * cos(a);
        im -= samples[ch][i] * sin(a);
    }
    return 2 * sqrt(re * re + im * im) / n;
}

static void writeSpectra(int ch) {
    char path[8400], line[4200], sec[64] = "", key[64], val[4096], dirname[4096] = "", name[256] = "", head[256] = "", tail[256] = "";
    int curves = 0, points = 0, begin = 0;
    double xmin = 0, xmax = 50, timelen = -1;
    const char *home = getenv("GS_HOME");
    if (!home) return;
    snprintf(path, sizeof path, "%s/config/TSACurve.ini", home);
    FILE *f = fopen(path, "r");
    if (!f) return;
    while (fgets(line, sizeof line, f)) {
        if (sscanf(line, " [%63[^]]", sec) == 1 || sscanf(line, " %63[^=;# \t] = %4095[^\r\n]", key, val) != 2) continue;
        for (size_t l = strlen(val); l > 0 && (val[l - 1] == ' ' || val[l - 1] == '\t'); l--) val[l - 1] = 0;
        if (!strcasecmp(sec, "data") && !strcasecmp(key, "filepath")) snprintf(dirname, sizeof dirname, "%s", val);
        if (!strcasecmp(sec, "data") && !strcasecmp(key, "filename")) snprintf(name, sizeof name, "%.255s", val);
        if (!strcasecmp(sec, "data") && !strcasecmp(key, "curvenum")) curves = atoi(val);
        if (!strcasecmp(sec, "data") && !strcasecmp(key, "pointnum")) points = atoi(val);
        if (!strcasecmp(sec, "X") && !strcasecmp(key, "X_axis_min")) xmin = atof(val);
        if (!strcasecmp(sec, "X") && !strcasecmp(key, "X_axis_max")) xmax = atof(val);
        if (!strcasecmp(sec, "Z") && !strcasecmp(key, "timelen")) timelen = atof(val);
    }
    fclose(f);
    char *brace = strstr(name, "${");
    if (!brace || timelen <= 0 || points < 2 || ch < 0 || ch >= nchannels) return;
    snprintf(head, sizeof head, "%.*s", (int) (brace - name), name);
    sscanf(brace + 2, "%d,%*d}%255s", &begin, tail);
    if (dirname[0] == '/') snprintf(path, sizeof path, "%s", dirname);
    else snprintf(path, sizeof path, "%s/config/%s", home, dirname);
    mkdir(path, 0755);
    size_t len = strlen(path);
    for (int i = 0; i < curves; i++) {
        int start = (int) (i * rate), n = (int) (timelen * rate);
        if (n > nsamples - start) n = nsamples - start;
        double mean = 0;
        for (int k = 0; k < n; k++) mean += samples[ch][start + k] / n;
        snprintf(path + len, sizeof path - len, "/%s%d%s", head, begin + i, tail);
        FILE *out = fopen(path, "w");
        if (!out) return;
        for (int j = 0; j < points; j++) {
            double freq = xmin + j * (xmax - xmin) / (points - 1), re = 0, im = 0;
            for (int k = 0; k < n; k++) {
                double a = 2 * M_PI * freq * k / rate;
                re += (samples[ch][start + k] - mean) * cos(a);
                im -= (samples[ch][start + k] - mean) * sin(a);
            }
            fprintf(out, "%d %.4f %.6f\n", j, freq, n > 0 ? 2 * sqrt(re * re + im * im) / n : 0.0);
        }
        fclose(out);
    }
}

static jdoubleArray peaks(JNIEnv *env, int ch, int n, double from, double to) {
    double out[5] = {0, 0, 0, 0, 0}, mag[5] = {0, 0, 0, 0, 0};
    if (ch >= 0 && ch < nchannels && nsamples > 2) {
        if (n <= 0 || n > nsamples) n = nsamples;
        double df = rate / n;
        int kmax = n / 2;
        double *m = malloc((kmax + 1) * sizeof(double));
        for (int k = 0; k <= kmax; k++) m[k] = amplitude(ch, n, k * df);
        for (int k = 1; k < kmax; k++) {
            double f = k * df;
            if (f < from || f > to || m[k] < m[k - 1] || m[k] < m[k + 1]) continue;
            for (int j = 0; j < 5; j++) {
                if (m[k] > mag[j]) {
                    for (int s = 4; s > j; s--) { mag[s] = mag[s - 1]; out[s] = out[s - 1]; }
                    mag[j] = m[k]; out[j] = f;
                    break;
                }
            }
        }
        free(m);
        writeSpectra(ch);
    }
    jdoubleArray r = (*env)->NewDoubleArray(env, 5);
    (*env)->SetDoubleArrayRegion(env, r, 0, 5, out);
    return r;
}

static int writeModes(const double *freqs, int count) {
    char path[4200];
    snprintf(path, sizeof path, "%s/mode.txt", dir);
    FILE *f = fopen(path, "w");
    if (!f) return 0;
    for (int i = 0; i < count; i++)
        if (freqs[i] > 0)
            fprintf(f, "%d %.4f %.6f\n", i + 1, freqs[i], nsamples > 0 ? amplitude(0, nsamples, freqs[i]) : 0.0);
    fclose(f);
    return 1;
}

static int loadString(JNIEnv *env, jstring s) {
    if (!s) return 1;
    const char *p = (*env)->GetStringUTFChars(env, s, NULL);
    int r = load(p);
    (*env)->ReleaseStringUTFChars(env, s, p);
    return r;
}

/* ---- ElleLor.EleCalcInterface ---- */
JNIEXPORT jshort JNICALL Java_ElleLor_EleCalcInterface_InitEleInfo(JNIEnv *env, jobject o, jstring file) {
    return (jshort) loadString(env, file);
}
JNIEXPORT void JNICALL Java_ElleLor_EleCalcInterface_getConfigInfo(JNIEnv *env, jobject o) {}
JNIEXPORT jdoubleArray JNICALL Java_ElleLor_EleCalcInterface_EleFFTCalc(JNIEnv *env, jobject o, jstring dpu,
        jint n, jdouble from, jdouble to) {
    return peaks(env, 0, n, from, to);
}
JNIEXPORT jboolean JNICALL Java_ElleLor_EleCalcInterface_OnCalcEleMod(JNIEnv *env, jobject o, jdouble fs,
        jdouble low, jdouble high, jdouble f1, jdouble f2, jdouble f3, jdouble f4, jdouble f5) {
    double f[5] = {f1, f2, f3, f4, f5};
    return nsamples > 0 && writeModes(f, 5) ? JNI_TRUE : JNI_FALSE;
}

/* ---- TSA.CalcInterface ---- */
JNIEXPORT void JNICALL Java_TSA_CalcInterface_InitInfo(JNIEnv *env, jobject o, jstring file) { loadString(env, file); }
JNIEXPORT void JNICALL Java_TSA_CalcInterface_getConfigInfo(JNIEnv *env, jobject o) {}
JNIEXPORT void JNICALL Java_TSA_CalcInterface_getDzInfo(JNIEnv *env, jobject o, jstring data) {}
/* called as (name, channel, point count, from Hz, to Hz) */
JNIEXPORT jdoubleArray JNICALL Java_TSA_CalcInterface_FFTCalc(JNIEnv *env, jobject o, jstring name, jint channel,
        jint n, jdouble from, jdouble to) {
    return peaks(env, channel, n, from, to);
}
JNIEXPORT void JNICALL Java_TSA_CalcInterface_OnCalcMod(JNIEnv *env, jobject o, jdouble a, jdouble b, jdouble c,
        jdouble d, jdouble e, jdouble f, jdouble g, jdouble h) {
    double fr[5] = {d, e, f, g, h};
    writeModes(fr, 5);
}
JNIEXPORT jdoubleArray JNICALL Java_TSA_CalcInterface_OnCalcFatigue(JNIEnv *env, jobject o) {
    double out[8] = {0, 0, 0, 0, 0, 0, 0, 0};
    for (int c = 0; c < 8 && c < nchannels && nsamples > 0; c++) {
        double mx = samples[c][0], mn = samples[c][0];
        for (int i = 0; i < nsamples; i++) {
            double v = samples[c][i];
            if (v > mx) mx = v;
            if (v < mn) mn = v;
        }
        out[c] = mx - mn;
    }
    jdoubleArray r = (*env)->NewDoubleArray(env, 8);
    (*env)->SetDoubleArrayRegion(env, r, 0, 8, out);
    return r;
}

/* ---- BelteLix.DampInterface ---- */
JNIEXPORT void JNICALL Java_BelteLix_DampInterface_InitInfo(JNIEnv *env, jobject o, jstring file) { loadString(env, file); }
JNIEXPORT void JNICALL Java_BelteLix_DampInterface_getConfigInfo(JNIEnv *env, jobject o) {}
JNIEXPORT void JNICALL Java_BelteLix_DampInterface_DampFFTCalc(JNIEnv *env, jobject o) {}
JNIEXPORT jdouble JNICALL Java_BelteLix_DampInterface_CalcDamp(JNIEnv *env, jobject o, jdoubleArray xs, jdoubleArray ys) {
    jsize n = (*env)->GetArrayLength(env, ys);
    double *y = (*env)->GetDoubleArrayElements(env, ys, NULL);
    double sum = 0;
    int count = 0;
    for (int i = 0; i + 2 < n; i++) {
        double q = (y[i] - y[i + 1]) / (y[i + 1] - y[i + 2]);
        if (q > 0) { sum += log(q); count++; }
    }
    (*env)->ReleaseDoubleArrayElements(env, ys, y, JNI_ABORT);
    if (count == 0) return 0;
    double d = sum / count;
    return d / sqrt(4 * M_PI * M_PI + d * d);
}
