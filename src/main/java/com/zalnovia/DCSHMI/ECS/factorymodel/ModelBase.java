/*
 * Declares an empty class with no fields or methods.
 */
package com.zalnovia.DCSHMI.ECS.factorymodel;

public class ModelBase {
}
