/*
 * Empty class declaring no fields, constructors or methods.
 */
package com.zalnovia.DCSHMI.ECS.ClassStyleFactory;

public class StylePlaceholder {
}
