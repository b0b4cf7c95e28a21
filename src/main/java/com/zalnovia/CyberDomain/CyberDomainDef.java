/*
 * Content-type codes 0 to 4 carried by OperRecord.contentType, which the sync pass switches on to
 * update a field, set or clear a bit, or add or delete a record.
 */
package com.zalnovia.CyberDomain;

public final class CyberDomainDef
{
  public final static int  OPERTBL_CONTENTTYPE_UPDATEFIELD=0;
  public final static int  OPERTBL_CONTENTTYPE_SETFIELDBIT=1;
  public final static int  OPERTBL_CONTENTTYPE_CLEARFIELDBIT=2;
  public final static int  OPERTBL_CONTENTTYPE_NEWRECORD=3;
  public final static int  OPERTBL_CONTENTTYPE_DELRECORD=4;

  public CyberDomainDef() {
  }

}
