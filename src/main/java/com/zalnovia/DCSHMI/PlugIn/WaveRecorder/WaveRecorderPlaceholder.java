/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.zalnovia.DCSHMI.PlugIn.WaveRecorder;

public class WaveRecorderPlaceholder {
}
