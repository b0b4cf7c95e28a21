/*
 * Contract for running a statement: execute returns STATUS_OK, STATUS_ERROR or STATUS_MESSAGE,
 * with error or result text read back afterwards.
 */
package com.zalnovia.rtdbeditor.query;

public abstract interface QueryHandler
{
  public static final int STATUS_OK = 0;
  public static final int STATUS_ERROR = 1;
  public static final int STATUS_MESSAGE = 2;

  public abstract int execute(String sql);

  public abstract void setError(String error);

  public abstract String getError();

  public abstract void setResult(String result);

  public abstract String getResult();
}
