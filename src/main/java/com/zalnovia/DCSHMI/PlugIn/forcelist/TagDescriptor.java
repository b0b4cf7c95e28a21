/*
 * Describes one tag row: name, comment, group and unit, scaling, register, byte count, access
 * flags and display formatting. The static flags at the end are shared by every instance.
 * `compareTo` orders descriptors by their `order` field, so sorting a list of them follows that
 * field.
 */
package com.zalnovia.DCSHMI.PlugIn.forcelist;

/**
 * Tag 对应的一行的定义
 */
public class TagDescriptor implements Comparable
{
    public int getOrder(){return order;}
    public void setOrder(int order){this.order = order;}
    private int order;

    public String getName() { return name;}
    public void setName(String val){this.name = val;}
    private String name;

    public String getComment() { return comment;}
    public void setComment(String val){this.comment = val;}
    private String comment;

    public double getScale(){ return scale;}
    public void setScale(double val){this.scale = val;}
    private double scale;

    public String getGroup() {return group;}
    public void setGroup(String val) { this.group = val;}
    private String group;

    // name of the IO board the point is wired to
    public void setIoName(String val) { this.ioName = val;}
    private String ioName;

    public String getUnit() {return unit;}
    public void setUnit(String val) { this.unit = val;}
    private String unit;

    public int getType(){return type;}
    public void setType(int type) { this.type = type;}
    private int type;

    public boolean isWritable(){return writable;}
    public void setWritable(boolean val) {this.writable = val;}
    /**
     * New descriptors are read-only until `setWritable(true)`.
     */
    private boolean writable = false ;

    public int getByteCount(){return byteCount;}
    public void setByteCount(int byteCount) {this.byteCount = byteCount; }
    private int byteCount;

    public int getMode(){return mode; }
    public void setMode(int mode) { this.mode = mode;}
    private int mode;

    public int getRegister(){return register;}
    public void setRegister(int val) {this.register = val; }
    private int register;

    public String getLabel(){return label;}
    public void setLabel(String val) {this.label = val; }
    /**
     * `label` and `format` start as empty strings, while `name`, `comment`, `group`, `ioName` and
     * `unit` start as null.
     */
    private String label = "";

    public int getPrecision(){return this.precision;}
    public void setPrecision(int val){this.precision=val;}
    /**
     * A precision of 0 is the default until a value is set.
     */
    private int precision=0;

    public float getDeadband(){return this.deadband;}
    public void setDeadband(float val){this.deadband = val;}
    private float deadband;

    public float getOffset() {return this.offset; }
    public void setOffset(float val) {this.offset = val;}
    private float offset;

    public String getFormat(){return format;}
    public void setFormat(String val) {this.format = val;}
    private String format = "";


    // 静态全局变量
    public static int ACCESS_READ = 0;
    /**
     * The access constants are static and not final, so they can be reassigned globally.
     */
    public static int ACCESS_WRITE = 1 ;

    /**
     * Static, so setting either flag through any instance or the class changes it for all
     * descriptors.
     */
    public static boolean defaultEnabled = true;
    public static boolean verbose = false;
    /**
     * The argument must be a `TagDescriptor`, or the cast throws. The result is the difference of
     * orders: order 3 against 7 gives -4, so 3 sorts first. Orders must stay close enough that the
     * subtraction does not wrap: `Integer.MIN_VALUE` minus 1 gives a positive result.
     */
    public int compareTo (Object o){
        TagDescriptor other = (TagDescriptor)o;
        return  this.getOrder() - other.getOrder();
    }
}
