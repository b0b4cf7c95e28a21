/*
 * One operation: target db, table, record and field, CyberDomainDef content code, content text,
 * version and process counter.
 */
package com.zalnovia.CyberDomain;

public final class OperRecord
{
  public int dbid;
  public int tblid;
  public int recordid;
  public int fldIndex;
  public int contentType;
  public String content;
  public int ver;
  public int counter;

  public OperRecord()
  {
  }
}
