/*
 * Declares an empty public class with no fields or methods.
 */
package com.zalnovia.DCSHMI.Controls;

public class PlaceholderControl {
}
