/*
 * Declares a single lookup that returns an object for a string id.
 */
package com.zalnovia.rtdbeditor.query;

public abstract interface Loader
{
  public abstract Object load(String id);
}
