package RalraVio.Base;

import RalraVio.Utility.Utility;
import RalraVio.World.JWorldObj;
import RalraVio.World.WorldManager2;
import RalraVio.World.WorldStore;

import java.util.Iterator;
import java.util.Vector;

/**
 * Base of the constraint expressions. The kind is fixed at construction, is one of the codes
 * below, and is what getKind reports.
 */
public abstract class DataExpr {


    private int kind = 0;
    public int getKind()
    {
        return this.kind;
    }

    public DataExpr(int kind) {
        this.kind = kind;
    }

    public String format(Object value) {
        return null;
    }


    public static final int TOP_LEVEL = 0;
    public static final int KIND_1 =1;
    public static final int KIND_2 =2;
    public static final int KIND_3 =3;
    public static final int ITEM = 4;
    public static final int KIND_5 = 5;
    public static final int STRING_ARRAY = 6;
    public static final int NAMED_REF = 7;
    public static final int TEXT_REF = 8;
    public static final int INT_REF = 9;
    public static final int NONE = 46;


    public static TopLevelExpr topLevel(int value) {
        return new TopLevelExpr(value);
    }

    public static IntRefExpr intRef(int value) {
        return new IntRefExpr(value);
    }

    public static EnumExpr enumOf(Vector value) {
        return new EnumExpr(value);
    }


    /**
     * ENUM and DYNAMIC_LIST have the same values as KIND_2 and KIND_3, so getKind returns the same
     * number for either pair.
     */
    public final static int KIND_CHAR = 1;
    public final static int ENUM        = 2;
    public final static int DYNAMIC_LIST = 3;


    /**
     * A choice list supplied one of three ways, chosen by the constructor: mode 1 is a fixed
     * vector, mode 2 asks a resolver with the name and property, and mode 3 asks a key resolver
     * with the stored key.
     */
    public static class EnumExpr extends  DataExpr {
        private int mode = 1;
        private Vector values;
        private EnumPropResolver propResolver;

        private String key;
        public interface EnumPropResolver {
            Vector resolve(String name, XProperty prop);
        }

        public interface EnumKeyResolver {
            Vector resolveKey(String name);
        }

        private EnumKeyResolver keyResolver;



        public  EnumExpr(Vector enums) {
            super(ENUM);
            mode = 1;
            this.values = enums;
        }

        public EnumExpr(EnumPropResolver propResolver) {
            super(ENUM);
            mode=2;
            this.propResolver = propResolver;
        }

        public EnumExpr(EnumKeyResolver keyResolver, String key) {
            super(ENUM);
            mode = 3;
            this.keyResolver = keyResolver;
            this.key = key;
        }

        /**
         * Mode 1 returns the vector given to the constructor itself. Modes 2 and 3 return null
         * when their resolver is null.
         */
        public Vector resolve(String name, XProperty prop) {
            switch (mode) {
                case 1:
                    return values;
                case 2:
                    if (propResolver != null) {
                       return  propResolver.resolve(name, prop);
                    }
                    break;
                case 3:
                    if (keyResolver != null) {
                        return keyResolver.resolveKey(key);
                    }
                    break;
            }
            return null;
        }


    }
    /**
     * Lists the object names from storage table refTbl. A (0, "--") entry always comes first.
     */
    public static EnumExpr enumRef(int refTbl) {
        return new EnumExpr(new EnumIndexResolver(refTbl));
    }

    public static EnumExpr enumFieldRef(int refTbl, String keyField, String nameField) {
        return new EnumExpr(new EnumFieldResolver(refTbl, keyField, nameField));
    }


    private static class EnumIndexResolver implements EnumExpr.EnumPropResolver {
        int tableId = 0;
        public EnumIndexResolver(int linkTable) {
            this.tableId = linkTable;

        }

        @Override
        public Vector resolve(String name, XProperty prop) {
            // If no storage is found for the table, the query is skipped and only the "--" entry
            // is returned.
            WorldStore store = WorldManager2.getInstance().findStorage(tableId);

            Vector ret = null;
            if (store != null) {
                ret = store.queryObjectNames(tableId, null, null);
            }

            // A null query result becomes an empty list, so the insert below always has a vector
            // to go into.
            if (ret == null) {
                ret = new Vector();
            }

            // Index 0 keeps the "--" choice with id 0 ahead of the stored names.
            ret.add(0, new IntStr(0, "--"));

            return ret;
        }
    }

    /**
     * Builds (id, text) pairs from two named properties of each object in the table. Unlike
     * EnumIndexResolver, it adds no "--" entry.
     */
    private static class EnumFieldResolver implements EnumExpr.EnumPropResolver {
        int tableId = 0;
        String keyField = "";
        String nameField = "";

        public EnumFieldResolver(int linkTable, String keyField, String nameField) {
            this.tableId = linkTable;
            this.keyField = keyField;
            this.nameField = nameField;
        }

        @Override
        public Vector resolve(String name, XProperty prop) {
            WorldStore store = WorldManager2.getInstance().findStorage(tableId);

            // Empty rather than null when the storage or the query result is missing.
            Vector ret = new Vector();
            if (store != null) {
                Vector items = store.queryObjects(tableId, null, null);

                if (items != null) {
                    for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
                        JWorldObj obj = (JWorldObj) iterator.next();
                        // The keyField value must be an integer string, or NumberFormatException
                        // leaves resolve. A null key or name property throws NullPointerException.
                        int eid = Integer.parseInt(obj.getProp("", keyField).toString());
                        Object ename = obj.getProp("", nameField);

                        ret.add(new IntStr(eid, ename.toString()));
                    }
                }
            }
            return ret;
        }
    }


    public static EnumExpr enumResolved(EnumExpr.EnumPropResolver propResolver)
    {
        return new EnumExpr(propResolver);
    }


    public static EnumExpr enumByKey(EnumExpr.EnumKeyResolver keyResolver, String key)
    {
        return new EnumExpr(keyResolver, key);
    }

    /**
     * Same three modes as EnumExpr, but its kind is ITEM.
     */
    public static class ItemExpr extends  DataExpr {
        private String key;
        private int mode = 1;
        private Vector values;

        public interface ItemPropResolver {
            Vector resolve(String name, XProperty prop);
        }

        public interface ItemKeyResolver {
            Vector resolveKey(String name);
        }

        private ItemPropResolver propResolver;
        private ItemKeyResolver keyResolver;

        public  ItemExpr(Vector enums) {
            super(ITEM);
            mode = 1;
            this.values = enums;
        }

        public ItemExpr(ItemPropResolver propResolver) {
            super(ITEM);
            mode=2;
            this.propResolver = propResolver;
        }

        public ItemExpr(ItemKeyResolver keyResolver, String key) {
            super(ITEM);
            mode = 3;
            this.keyResolver = keyResolver;
            this.key = key;
        }

        public Vector resolve(String name, XProperty prop) {
            switch (mode) {
                case 1:
                    return values;
                case 2:
                    if (propResolver != null) {
                        return  propResolver.resolve(name, prop);
                    }
                    break;
                case 3:
                    if (keyResolver != null) {
                        return keyResolver.resolveKey(key);
                    }
                    break;
            }
            return null;
        }


    }

    public static ItemExpr itemOf(Vector value) {
        return new ItemExpr(value);
    }
    public static ItemExpr itemResolved(ItemExpr.ItemPropResolver propResolver)
    {
        return new ItemExpr(propResolver);
    }

    public static ItemExpr itemByKey(ItemExpr.ItemKeyResolver keyResolver, String key)
    {
        return new ItemExpr(keyResolver, key);
    }


    public static StringEnumExpr stringEnumOf(Vector value)
    {
        return new StringEnumExpr(value);
    }

    public static StringEnumExpr stringEnumResolved(StringEnumExpr.StringPropResolver propResolver)
    {
        return new StringEnumExpr(propResolver);
    }

    public static StringEnumExpr stringEnumByKey(StringEnumExpr.StringKeyResolver keyResolver, String key)
    {
        return new StringEnumExpr(keyResolver, key);
    }

    /**
     * Same three modes, with kind DYNAMIC_LIST. Mode 2 calls getStringEnum rather than resolve.
     */
    public static class StringEnumExpr extends  DataExpr {
        private String key;
        private int mode = 1;
        private Vector values;

        public interface StringPropResolver {
            Vector getStringEnum(String name, XProperty prop);
        }

        public interface StringKeyResolver {
            Vector resolveKey(String name);
        }

        private StringPropResolver propResolver;
        private StringKeyResolver keyResolver;

        public  StringEnumExpr(Vector enums) {
            super(DYNAMIC_LIST);
            mode = 1;
            this.values = enums;
        }

        public StringEnumExpr(StringPropResolver propResolver) {
            super(DYNAMIC_LIST);
            mode=2;
            this.propResolver = propResolver;
        }

        public StringEnumExpr(StringKeyResolver keyResolver, String key) {
            super(DYNAMIC_LIST);
            mode = 3;
            this.keyResolver = keyResolver;
            this.key = key;
        }

        public Vector resolve(String name, XProperty prop) {
            switch (mode) {
                case 1:
                    return values;
                case 2:
                    if (propResolver != null) {
                        return  propResolver.getStringEnum(name, prop);
                    }
                    break;
                case 3:
                    if (keyResolver != null) {
                        return keyResolver.resolveKey(key);
                    }
                    break;
            }
            return null;
        }


    }

    public static OptionListExpr optionListOf(Vector value)
    {
        return new OptionListExpr(value);
    }

    public static OptionListExpr optionListResolved(OptionListExpr.OptionPropResolver propResolver)
    {
        return new OptionListExpr(propResolver);
    }

    public static OptionListExpr optionListByKey(OptionListExpr.OptionKeyResolver keyResolver, String key)
    {
        return new OptionListExpr(keyResolver, key);
    }

    /**
     * Also kind DYNAMIC_LIST, so getKind cannot tell it from StringEnumExpr.
     */
    public static class OptionListExpr extends  DataExpr {
        private String key;
        private int mode = 1;
        private Vector values;

        public interface OptionPropResolver {
            Vector resolve(String name, XProperty prop);
        }

        public interface OptionKeyResolver {
            Vector resolveKey(String name);
        }

        private OptionPropResolver propResolver;
        private OptionKeyResolver keyResolver;

        public  OptionListExpr(Vector enums) {
            super(DYNAMIC_LIST);
            mode = 1;
            this.values = enums;
        }

        public OptionListExpr(OptionPropResolver propResolver) {
            super(DYNAMIC_LIST);
            mode=2;
            this.propResolver = propResolver;
        }

        public OptionListExpr(OptionKeyResolver keyResolver, String key) {
            super(DYNAMIC_LIST);
            mode = 3;
            this.keyResolver = keyResolver;
            this.key = key;
        }

        public Vector resolve(String name, XProperty prop) {
            switch (mode) {
                case 1:
                    return values;
                case 2:
                    if (propResolver != null) {
                        return  propResolver.resolve(name, prop);
                    }
                    break;
                case 3:
                    if (keyResolver != null) {
                        return keyResolver.resolveKey(key);
                    }
                    break;
            }
            return null;
        }


    }





    public static  class StringArrayExpr extends DataExpr {
        public String[] items;
        public StringArrayExpr(String[] items) {
            super(STRING_ARRAY);
            this.items = items;
        }

        @Override
        public boolean equals(Object o) {
            if (this.items.equals(((StringArrayExpr) o).items)) {
                return true;
            }
            return false;
        }
    }


    public static class TopLevelExpr extends DataExpr {
        public int position;
        public TopLevelExpr(int position) {
            super(TOP_LEVEL);
            this.position = position;
        }
        @Override
        public boolean equals(Object o) {
            // The argument must be a TopLevelExpr; any other type throws ClassCastException from
            // the cast.
            if (this.position == ((TopLevelExpr) o).position) {
                return true;
            }
            return false;
        }
    }


    public static class NamedRefExpr extends DataExpr {
        public String name;
        public NamedRefExpr(String ref) {
            super(NAMED_REF);
            name = ref;
        }

        @Override
        public boolean equals(Object o) {
            if (this.name == ((NamedRefExpr) o).name) {
                return true;
            }
            return false;
        }
    }



    public static class TextRefExpr extends DataExpr {
        public String ref;
        public TextRefExpr(String tref) {
            super(TEXT_REF);
            ref = tref;
        }
        @Override
        public boolean equals(Object o) {
            if (this.ref == ((TextRefExpr) o).ref) {
                return true;
            }
            return false;
        }
    }

    public static class IntRefExpr extends DataExpr {
        public int index;

        public IntRefExpr(int tref) {
            super(INT_REF);
            index = tref;
        }

        @Override
        public boolean equals(Object o) {
            if (this.index == ((IntRefExpr) o).index) {
                return true;
            }
            return false;
        }
    }

    public static class NoneExpr extends DataExpr {
        public NoneExpr() {
            super(NONE);
        }
    }


    /**
     * Parses a constraint string. Null or empty input gives null, and so does any form not matched
     * below. The colon forms are "TL:n", "TR:text", "REF:n", "REFLIST:n" and
     * "FIELDREF:table,key,name".
     */
    public static DataExpr parse(String iepxr) {
        if (iepxr == null || iepxr.length() == 0)  {
            return null;
        }


        String[] ret = Utility.seperateString(iepxr, ":");

        if (ret != null && ret.length >= 1) {
            if (ret[0].equals("TL")) {
                int ref = Integer.parseInt(ret[1]);
                return topLevel(ref);
            } else if (ret[0].equals("TR")) {
                String ref = ret[1];
                return new TextRefExpr(ref);
            } else if (ret[0].equals("REF")) {
                int ref = Integer.parseInt(ret[1]);
                return enumRef(ref);
            } else if (ret[0].equals("REFLIST")) {
                int ref = Integer.parseInt(ret[1]);
                return enumRef(ref);
            } else if (ret[0].equals("FIELDREF")) {
                // For example, "FIELDREF:5,id,name" gives enumFieldRef(5, "id", "name"). All three
                // comma pieces must be present.
                String[] vvv =  Utility.seperateString(ret[1], ",");
                return enumFieldRef(Integer.parseInt(vvv[0]), vvv[1],  vvv[2]);
            }
        }

        // E/A/D followed by "id|text|id|text..." pairs
        if (iepxr.charAt(0) == 'E' || iepxr.charAt(0) == 'A' || iepxr.charAt(0) =='D') {
            // The tag is kept before it is stripped, because it alone picks the result type.
            char tag = iepxr.charAt(0);
            iepxr = iepxr.substring(1);

            if (iepxr == null)  {
                return null;
            }

            Vector enums = new Vector();
            // For example, "A1|On|2|Off" gives (1,"On") with "2|Off" left over, then (2,"Off")
            // with nothing left, which ends the loop.
            while (iepxr != null) {
                int firstPos = iepxr.indexOf("|");
                // Text with no remaining '|' ends parsing, and that text is dropped.
                if (firstPos == -1) {
                    break;
                }

                try {
                    int firstInt =  Integer.parseInt(iepxr.substring(0, firstPos).trim());
                    int secondPos = iepxr.indexOf("|", firstPos+1);
                    String firstStr = null;
                    if (secondPos != -1) {
                        firstStr = iepxr.substring(firstPos+1, secondPos).trim();
                        iepxr = iepxr.substring(secondPos+1).trim();
                    } else {
                        firstStr = iepxr.substring(firstPos+1).trim();
                        iepxr = null;
                    }
                    enums.add(new IntStr(firstInt, firstStr));
                } catch (NumberFormatException ex) {
                    break;
                }
            }

            // Only 'A' yields an EnumExpr; both 'E' and 'D' yield an ItemExpr.
            if (tag == 'A') {
                return enumOf(enums);
            } else {
                return itemOf(enums);
            }
        }
        return null;
    }

}
