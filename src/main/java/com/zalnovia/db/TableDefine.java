/*
 * Holds a table's name, key column text and ordered fields, and turns them into a CREATE TABLE
 * statement for a given database type. Callers build it with the constructor and addField, may
 * switch the key to a plain KEY with setPrimaryMode(false), then call getCreateSQL. Each field's
 * type code selects a column type string from DBField's arrays, indexed by db_type.
 */
package com.zalnovia.db;

import java.util.ArrayList;

public class TableDefine
{
    public TableDefine(String name,String key)
    {
        this.name=name;
        this.key=key;
    }

    public void addField(DBField field)
    {
        fields.add(field);
    }

    //设置是否使用主键
    public void setPrimaryMode(boolean isPrimary)
    {
        this.isPrimary = isPrimary;
    }



    public String getCreateSQL(int db_type,String newname)
    {
          String rtn = "";
          // The name goes in as the ## placeholder and is replaced at the end, e.g. newname TMP_X
          // gives create table TMP_X (...), and a null newname uses name.
          rtn = "create table ## (";

          DBField field = null;
          for (int j = 0; j < fields.size(); j++) {
              field = (DBField) fields.get(j);
              //字段名要大写
              rtn += field.name.toUpperCase() + " ";

              // Codes 1 to 7 select int, float, string, date, long, bint and blob definitions; a
              // string also gets its size, e.g. size 20 gives (20). Any other code adds no column
              // type.
              if(field.type== 1)
              {
                  rtn += DBField.intDefine[db_type];
              }
              else if(field.type== 3)
              {
                  rtn += DBField.stringDefine[db_type];
                  rtn+="("+field.size+")";
              }
              else if(field.type== 2)
              {
                  rtn += DBField.floatDefine[db_type];
              }
              else if(field.type== 4)
              {
                  rtn += DBField.dateDefine[db_type];
              }
              else if(field.type== 5)
              {
                  rtn += DBField.longDefine[db_type];
              }
              else if(field.type== 6)
              {
                  rtn += DBField.bintDefine[db_type];
              }
              else if(field.type== 7)
              {
                  rtn += DBField.blobDefine[db_type];
              }

              if(!field.isNull)
              {
                  rtn+= " NOT NULL";
              }

              // Commas go only between columns.
              if (j != fields.size() - 1)
                  rtn += ",";
          }

          // key is inserted as given and may name several comma-separated columns.
          if(key!=null&&key.length()!=0)
          {
              if(isPrimary)
              {
                  rtn+=",PRIMARY KEY("+key+")";
              }
              else
              {
                  rtn+=",KEY("+key+")";
              }
          }

          rtn+=")";

          // Type 6 gets the MyISAM engine clause.
          if(db_type == 6)
          {
              rtn+=" ENGINE=MyISAM";
          }
          rtn = rtn.replaceAll("##", newname != null ? newname : name);

          return rtn;
    }

    public String name = "";
    public String key="";
    /**
     * True by default, so the key becomes PRIMARY KEY unless setPrimaryMode(false) was called.
     */
    boolean isPrimary=true;

    /**
     * DBField objects in column order.
     */
    public ArrayList fields = new ArrayList();} // 文件结束
