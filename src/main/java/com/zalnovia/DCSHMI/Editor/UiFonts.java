/*
 * Holds one shared plain 12-point Dialog font in a public static field.
 */
package com.zalnovia.DCSHMI.Editor;

import java.awt.Font;

public class UiFonts {
    public static Font defaultFont = new Font("Dialog", Font.PLAIN, 12);
}
