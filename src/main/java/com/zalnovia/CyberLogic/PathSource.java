/*
 * An interface for objects that give a path string through getPath.
 */
package com.zalnovia.CyberLogic;

public interface PathSource {
    public String getPath();

}
