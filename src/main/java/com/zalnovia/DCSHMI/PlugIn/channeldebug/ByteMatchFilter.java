/*
 * Accepts a trace message only when the value read at a configured index equals a configured match
 * value. It also exposes its enabled flag, index and match value to the property browser under
 * localized names. The same `RM.gs` keys must be used in `getPropTbl`, `getProp` and
 * `dispatchProps`, or a property will show but not read or write. `Copy` and `Clone` carry all
 * three settings over.
 */
package com.zalnovia.DCSHMI.PlugIn.channeldebug;

import RalraVio.Base.PropertiesTblObj;

import com.zalnovia.toolkits.utils.RM;

/**
 * 按索引取值并与匹配值比较的过滤器
 */
public final  class ByteMatchFilter extends AbstractFilter
{
    public int byteIndex = 0 ;
    public short matchValue = 0;
    @Override
    public boolean accepts(TraceMessage msg){
        short b ;
        // Any exception thrown while reading the word, whatever its cause, makes the message
        // rejected rather than passed up to the caller.
        try{   b = msg.getWord(byteIndex);  }
        catch (Exception ex){   return false;    }
        if(b == matchValue)   return true ;
        else return false;
    }
    public int  getByteIndex(){return byteIndex;}
    public short getMatchValue(){return matchValue; }

    public void setMatchValue(short matchValue){this.matchValue = matchValue;}
    public void setByteIndex(int byteIndex){this.byteIndex = byteIndex;}

    // ***************************** 属性浏览支持函数，Studio框架中定义 ******************
    @Override
    public boolean Copy(Object other, boolean deepcopy){
        // The argument must be a `ByteMatchFilter`: with another `AbstractFilter` subtype,
        // `enabled` is already copied when the cast on the next line throws.
        this.enabled = ((AbstractFilter)other).enabled;
        this.byteIndex = ((ByteMatchFilter)other).byteIndex;
        this.matchValue = ((ByteMatchFilter)other).matchValue ;
        return true ;
    }

    // ****************************** 属性浏览支持函数，studio框架中定义 *****************
    @Override
    public boolean getPropTbl(PropertiesTblObj pTb)
    {
        pTb.addProp(RM.gs("过滤器"), RM.gs("启用"), "Boolean");
        pTb.addProp(RM.gs("过滤器"), RM.gs("字节索引"), "Integer");
        pTb.addProp(RM.gs("过滤器"), RM.gs("匹配值"), "Integer");
        return true ;
    }

    // ****************************** 属性浏览支持函数，studio框架中定义 *****************
    @Override
    public Object getProp(String Group, String Name)
    {
        // An unknown name returns null. The match value is boxed as an `Integer` so it agrees with
        // the "Integer" type declared in `getPropTbl`.
        if(Name.equals(RM.gs("启用")))
            return this.enabled;
        else if(Name.equals(RM.gs("字节索引")))
             return this.byteIndex;
        else if(Name.equals(RM.gs("匹配值")))
            return Integer.valueOf(this.matchValue);
        return null;
    }

    // ***************************** 属性浏览支持函数，studio框架中定义 ********************
    @Override
    public boolean dispatchProps(String group, String name, Object value)
    {
        if(name.equals(RM.gs("启用"))){
            this.enabled= (Boolean)value;
            return true;}
        else if(name.equals(RM.gs("字节索引"))){
            this.byteIndex = (Integer)value;
            return true;}
        else if(name.equals(RM.gs("匹配值"))){
            // The browser supplies an `Integer`, and `shortValue` keeps only its low 16 bits, so
            // 70000 is stored as 4464.
            this.matchValue = ((Integer)value).shortValue();
            return true;}
        else return false;
    }

    // ***************************** 属性浏览支持函数，studio框架中定义 ********************
    public Object Clone(boolean deepcopy){
        ByteMatchFilter cloned = new ByteMatchFilter();
        // `Copy` never reads its `deepcopy` flag, so the clone gets the same three settings
        // whichever flag is passed.
        cloned.Copy(this, true);
        return cloned;
    }
}
