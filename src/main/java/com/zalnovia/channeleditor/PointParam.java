/*
 * Holds one named parameter as strings and renders it as a name=value assignment.
 */
package com.zalnovia.channeleditor;

public class PointParam
{
   public String name = "";
   public String type = "int";
   public String prefix = "";
   public String suffix = "";
   public String description = "";
   public String value = "";

   public PointParam()
   {
   }

   public String toAssignment()
   {
      // For example, name "port" and value "5" give "port=5".
      return name + "=" + value;

   }

   public PointParam clone()   //用于参数克隆用；
   {
      // Copies all six fields into a new PointParam.
      PointParam pp = new PointParam();
      pp.name = name;
      pp.type = type;
      pp.prefix = prefix;
      pp.suffix = suffix;
      pp.description = description;
      pp.value = value;
      return pp;
   }
}
