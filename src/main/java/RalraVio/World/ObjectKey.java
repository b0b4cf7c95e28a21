/*
 * Identifies a world object by class id plus either an int global id or a string name, with
 * keyKind recording which one. The two-argument constructors fix the kind, and the setters change
 * id and name in place. equals, hashCode and the archive save/load pair all work over the same
 * four fields.
 */
package RalraVio.World;

import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;

public  class ObjectKey {
    public static final int  KEY_UNDEFINED=-1;
    public static final int KEY_NONE=0;
    public static final int KEY_INT=1;
    public static final int KEY_STRING =2;
    /**
     * A no-argument key starts as KEY_INT with id 0, a null name and class 0.
     */
    private int keyKind=KEY_INT;  //默认用int类型，当KeyKind为INT类型的时候，globalid为有效的键值
    private int globalId;  //编号
    private String name;  //名称
    private int classId;  //类型ID

    public ObjectKey() {

    }
    public ObjectKey(int classId, int id) {
        keyKind=KEY_INT;
        globalId = id;
        this.classId = classId;
    }
    public ObjectKey( int classId, String name){
        keyKind=KEY_STRING;
        this.name = name;
        this.classId = classId;
    }
    public ObjectKey(ObjectKey key) {
        copyFrom(key);
    }
    public int getGlobalId() {
        return globalId;
    }
    public void setGlobalId(int globalId) {
        this.globalId = globalId;
    }
    public int getKeyKind() {
        return keyKind;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public int getClassId(){
        return classId;
    }
    public void copyFrom(ObjectKey from) {
        keyKind = from.keyKind;
        globalId = from.globalId;
        name = from.name;
        classId = from.classId;
    }
    public boolean equals(Object from) {
        ObjectKey key  =(ObjectKey)from;
        // All four fields must match, and two null names count as equal.
        if (key.keyKind==keyKind && key.globalId==globalId && (key.name==null ? name==null : key.name.equals(name)) && key.classId==classId) return true;
        return false;
    }
    public void load(XArchive reader) {

        try {

            // Reads in the order save writes them: kind, global id, name, class id.
            keyKind = reader.readInt();
            globalId = reader.readInt();
            name = reader.readString();
            classId = reader.readInt();
        }
       catch (IOException e) {
       }
    }
    public void save(XArchive writer) {
        try {
                 writer.writeInt(keyKind);
                 writer.writeInt(globalId);
                 writer.writeString(name);
                 writer.writeInt(classId);
        }
        catch(IOException e) {

        }

    }
    public static  ObjectKey read(XArchive reader) {
        ObjectKey key = new ObjectKey();
        key.load(reader);
        return key;
    }
    /**
     * Resets the id to 0 and the name to empty but keeps keyKind and classId.
     */
    public void  clear()  {
        globalId=0;
        name="";
    }

    protected Object clone() throws CloneNotSupportedException {
        return new ObjectKey(this);
    }
    public int  hashCode() {
        // Hashes only the field the kind makes the key, plus the class. Global id 7 in class 3
        // hashes "7+3", and a string key named door in class 3 hashes "door+3". Keys that are
        // equal under equals always share a hash.
        if (keyKind==KEY_INT) {
            return (globalId+"+"+classId).hashCode();
        }
        else  {
            return (name+"+"+classId).hashCode();
        }
    }
}
