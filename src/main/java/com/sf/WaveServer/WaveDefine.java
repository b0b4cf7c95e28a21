/*
 * Declares an empty public class that has no fields or methods.
 */
package com.sf.WaveServer;

public class WaveDefine {
}
