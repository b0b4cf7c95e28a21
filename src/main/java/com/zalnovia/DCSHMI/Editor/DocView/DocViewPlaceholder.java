/*
 * Declares a class with no fields or methods.
 */
package com.zalnovia.DCSHMI.Editor.DocView;

public class DocViewPlaceholder {
}
