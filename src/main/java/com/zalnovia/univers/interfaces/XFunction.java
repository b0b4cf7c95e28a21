/*
 * Describes a function signature: a name, a return type code from the xtype constants and an array
 * of typed, aliased parameters.
 */
package com.zalnovia.univers.interfaces;

public class XFunction {
  public final static int xtype_void = 0;
  public final static int xtype_boolean = 1;
  public final static int xtype_integer = 2;
  public final static int xtype_float = 3;
  public final static int xtype_double = 4;
  public final static int xtype_string = 5;

  public XFunction(){
  }

    /**
     * Inner, not static, class: it must be built from an XFunction instance, as in xf.new
     * FunctionPara(xtype_integer, "count").
     */
    public class FunctionPara {
      public int iType;
      public String strAlias;
      public FunctionPara(int iType, String strAlias) {
        this.iType = iType;
        this.strAlias = strAlias;
      }
    }

  public String funcName = ""; //func name
  public int iretType=xtype_void; //func return type
  /**
   * Stays null when the no-argument constructor is used.
   */
  public FunctionPara[] paras = null; //func para array;


  public XFunction(String funcName,int iretType,FunctionPara[] paras) {
    this.funcName = funcName;
    this.iretType = iretType;
    this.paras = paras;
  }
}
