package com.zalnovia.DCSHMI.Application.PQD;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Power quality and harmonics: the calculator that the wave view calls at its cursor (RealCalc,
 * here the stand-in built into target/native) on 0.2 s of a three-phase 50 Hz record whose phase A
 * voltage carries a 10 % third harmonic.
 */
public class PQDInterfaceTest {

    @Test
    public void threePhaseRecordGivesPowerFrequencyAndHarmonics() {
        // 1280 samples over 0.2 s is 6400 Hz: 128 samples per 50 Hz cycle, ten whole cycles.
        int n = 1280;
        float[][] x = new float[6][n];
        for (int c = 0; c < 6; c++) {
            // Channels 0-2 are voltages at 100 rms and 3-5 are currents at 10 rms, at 0, -120 and
            // -240 degrees. Currents are in phase with their voltages, so P = 3 x 100 x 10 = 3000.
            double amp = c < 3 ? 100 : 10;
            double phase = -(c % 3) * 2 * Math.PI / 3;
            for (int i = 0; i < n; i++) {
                double t = i * 0.2 / n;
                // Only channel 0 gets the 150 Hz term at 10 rms, which is 10 % of its 100.
                x[c][i] = (float) (amp * Math.sqrt(2) * Math.sin(2 * Math.PI * 50 * t + phase)
                        + (c == 0 ? 10 * Math.sqrt(2) * Math.sin(2 * Math.PI * 150 * t) : 0));
            }
        }
        double[] r = new PQDInterface().CalcPQD(x[0], x[1], x[2], x[3], x[4], x[5], new float[20], n, 20);
        assertEquals(1227, r.length);
        assertEquals(100.0, r[18], 0.01);   // fundamental of phase A
        assertEquals(3000.0, r[6], 1.0);    // active power of three phases of 100 V x 10 A
        assertEquals(50.0, r[9], 0.01);     // frequency
        assertEquals(10.0, r[328], 0.01);   // third harmonic of phase A in %
        // With a single harmonic present, THD equals that harmonic's 10 %.
        assertEquals(10.0, r[621], 0.01);   // THD of phase A
        assertEquals(0.0, r[14], 0.01);     // balanced voltages
    }
}
