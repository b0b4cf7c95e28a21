/*
 * An interface whose implementers must provide an isEnabled method returning an int.
 */
package com.zalnovia.CyberLogic;

public interface CountSource {
    public int isEnabled();
}
