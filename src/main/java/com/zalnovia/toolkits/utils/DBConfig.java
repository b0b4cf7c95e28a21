/*
 * Declares an empty public class with no fields or methods.
 */
package com.zalnovia.toolkits.utils;

public class DBConfig {
}
