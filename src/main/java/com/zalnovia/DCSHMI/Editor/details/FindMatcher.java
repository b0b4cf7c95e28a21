package com.zalnovia.DCSHMI.Editor.details;

/**
 * Decides if a value matches the user-specified query.
 */
public interface FindMatcher
{
    /**
     * These are the values for matches' mode argument: whole-value equality or substring
     * containment.
     */
    final public static int MODE_EQUALS = 1;
    final public static int MODE_CONTAINS = 2;
    /**
     * Check whether a value satisfies the query.
     * @param target object that holds the value(or id) to test.
     * @param param query input.
     * @param mode match mode.
     * @return true if the value matches the query.
     */
    boolean matches(Object target, Object param, int mode);
}
