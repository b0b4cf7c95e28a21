/*
 * Declares a public class in the canvas package that has no fields or methods.
 */
package com.zalnovia.DCSHMI.Editor.canvas;

public class EmptyHolder
{
}
