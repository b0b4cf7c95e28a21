package com.zalnovia.univers.interfaces;

/**
 * 该接口用于实时数据实现
 *
 * 同时系统内定义了几种常用的数据类型
 */
public interface VarProvider {
    //数据类型
    public final static int DATA_TYPE_INT = 5; //int
    /**
     * Type codes are sparse (5, 6, 9, 11 to 14), so do not use them as array indexes or assume a
     * range.
     */
    public final static int DATA_TYPE_UINT = 6; //unsigned int
    public final static int DATA_TYPE_LONG = 9; //long
    public final static int DATA_TYPE_FLOAT = 11; //浮点
    public final static int DATA_TYPE_DOUBLE = 12; //double
    public final static int DATA_TYPE_STRING = 13; //string
    public final static int DATA_TYPE_TIME = 14; //time

    //变量的类型
    public final static int VAR_TYPE_ANALOG = 0; //模拟量
    public final static int VAR_TYPE_DIGIT = 1; //开关量
    public final static int VAR_TYPE_PULSE = 2; //脉冲量

    /**
     * 根据变量名获取变量的类型, 变量名一般类似 "点名.结构.变量名" 例如: _____DEVICEDC19.1.MY_VAR
     * @param strVarID String
     * @return int
     */
    public int getVarType(String strVarID);

    /**
     * 根据变量名获取变量的标志, 变量名一般类似 "点名.结构.变量名"例如_____DEVICEDC19.1.MY_VAR
     * @param strVarID String
     * @return int
     */
    public int getVarFlag(String strVarID);

    /**
     * 判断变量是否存在
     * @param strVarID String
     * @return boolean
     */
    public boolean isExisted(String strVarID);

    /**
     * 获取变量的值
     * @param strVarID String
     * @return Object
     */
    public Object getVarValue(String strVarID);

    /**
     * 获取变量的值(同上, 只不过可以直接用数字进行定位)
     * @param struid int
     * @param funcid int
     * @param varid int
     * @return Object
     */
    public Object getVarValue(int struid, int funcid, int varid);

    /**
     * 获取变量的值(同上, 只不过可以直接用数字进行定位), 但没有function
     * @param struid int
     * @param varid int
     * @return Object
     */
    public Object getVarValue(int struid, int varid);

    /**
     * 获取变量的值(同上, 只不过可以直接用数字进行定位), 但没有function, 使用getStructureName进行定位
     * @param strDevicename int
     * @param varid String
     * @return Object
     */
    public Object getVarValue(int strDevicename, String varid);

    /**
     * 设置变量的值
     * @param strVarID String
     * @param value Object
     * @param bRecord boolean
     */
    public void setVarValue(String strVarID, Object value, boolean bRecord);

    /**
     * 同上
     * @param strVarID String
     * @param value Object
     * @param bRecord boolean
     */
    public void setVarValueEx(String strVarID, Object value, boolean bRecord);

    /**
     * 设定变量的值, 带检查和上下限
     * @param strVarID String
     * @param value Object
     * @param bRecord boolean
     * @param bCheck boolean
     * @param MinValue Object
     * @param MaxValue Object
     */
    public void setVarValue(String strVarID, Object value, boolean bRecord,
                            boolean bCheck, Object MinValue, Object MaxValue);

    /**
     * 同上
     * @param strVarID String
     * @param value Object
     * @param bRecord boolean
     * @param bCheck boolean
     * @param MinValue Object
     * @param MaxValue Object
     */
    public void setVarValueEx(String strVarID, Object value, boolean bRecord,
                              boolean bCheck, Object MinValue, Object MaxValue);

    /**
     * 根据变量名获取变量的信息
     * @param strVarID String
     * @return VarInfo
     */
    public VarInfo getVarInfo(String strVarID);

    /**
     * 根据变量名设置变量的值, 会根据string 自动的转换掉值到相应的类型
     * @param strVarId String
     * @param strValue String
     * @param bRecord boolean
     * @return boolean
     */
    public boolean setVarValueByString(String strVarId, String strValue, boolean bRecord);

}
