/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package com.zalnovia.DCSHMI.Script.editor;

public final class SyntaxDefaults {
}
