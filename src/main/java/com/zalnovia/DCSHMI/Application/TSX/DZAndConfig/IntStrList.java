/*
 * Builds a list of IntStr number-text pairs from a pipe-separated definition, as load does for
 * B-prefixed range fields, and copies such lists.
 */
package com.zalnovia.DCSHMI.Application.TSX.DZAndConfig;

import RalraVio.Base.IntStr;

import java.util.Vector;

/**
 * 带多个选项的整形数字字符串定义
 */
public final  class IntStrList
{
   public Vector items = new Vector(); 
      
   public IntStrList()
   {
   }
   
   /**
    * 从数据字符串构建
    * @param def
    */
   public IntStrList( String  def)
   {       
       String line;

       line = def;

       // Reads number|text pairs: "0|off|1|on" yields (0,off) and (1,on). Parsing stops at the
       // first segment without a pipe, and a non-numeric number throws NumberFormatException.
       while (line !=null) 
       {               
           int index = line.indexOf("|");    // 开始
           if (index != -1)
           {
               int pos = Integer.parseInt(line.substring(0, index).trim());

               // 结束
                int end = line.indexOf("|",index+1);
               String str;
                if (end != -1)
                {
                    str = line.substring( index+1,   end).trim();
                    line = line.substring(end+1).trim();
                }
                else
                {
                    str =  line.substring( index+1).trim();
                    line = null;
                }
                
                IntStr t = new IntStr(pos, str);
                items.add(t);                   
           }
           else
           {
               line = null;   // 没有分隔符时结束
           }
       }
   }
   
   public void  copyFrom(IntStrList  src)
   {
	   items.clear();
	   for(Object i:src.items)
	   {
		   // Stores each pair's Clone() rather than src's objects; src must not be this list,
		   // since clearing first would empty it.
		   items.add(((IntStr)i).Clone());
	   }
   }

}
