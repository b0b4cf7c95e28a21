/*
 * Empty abstract base type that declares no fields or methods.
 */
package com.zalnovia.DCSHMI.Editor.design;

public abstract class ToolBase {
}
