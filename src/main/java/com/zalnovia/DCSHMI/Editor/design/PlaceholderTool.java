/*
 * Final class with no members: it can't be subclassed and holds no state or behavior.
 */
package com.zalnovia.DCSHMI.Editor.design;

public final class PlaceholderTool
{
}
