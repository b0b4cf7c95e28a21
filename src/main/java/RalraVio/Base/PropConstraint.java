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
public abstract class PropConstraint {


    private int kind = 0;
    public int getKind()
    {
        return this.kind;
    }

    public PropConstraint(int kind) {
        this.kind = kind;
    }

    /**
     * Returns null here, and none of the subclasses shown override it.
     */
    public String format(Object value) {
        return null;
    }


    /**
     * Kind codes passed to the constructor. NONE lies outside the 0 to 9 run used by the others.
     */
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

    public static IntRefConstraint intRef(int value) {
        return new IntRefConstraint(value);
    }

    public static ListConstraint enumOf(Vector value) {
        return new ListConstraint(value);
    }

    /** A reference to an object of type refId. */
    public static PropConstraint of(int refId) {
        return intRef(refId);
    }

    /** A fixed list of IntStr choices. */
    public static PropConstraint of(Vector values) {
        return enumOf(values);
    }

    /**
     * Mode 2 list: the resolver is asked again on every getListValues call.
     */
    public static PropConstraint of(ListConstraint.EnumPropResolver resolver) {
        return new ListConstraint(resolver);
    }

    public static PropConstraint of(RangeConstraint.ItemPropResolver resolver) {
        return new RangeConstraint(resolver);
    }

    public static PropConstraint of(Callbacks.StringEnumProvider provider) {
        return new Callbacks(provider);
    }

    /** The constraints of the "TL:n", "REF:n", "FIELDREF:n,key,name" and "SCADA:n" forms. */
    public static PropConstraint tlConstraint(int ref) {
        return topLevel(ref);
    }

    /**
     * The same list parse builds for "REF:n", so it starts with the (0, "--") entry.
     */
    public static PropConstraint refConstraint(int ref) {
        return enumRef(ref);
    }

    public static PropConstraint fieldRefConstraint(int ref, String keyField, String nameField) {
        return enumFieldRef(ref, keyField, nameField);
    }

    /**
     * Gives an IntRefConstraint, the same as of(int).
     */
    public static PropConstraint scadaConstraint(int ref) {
        return intRef(ref);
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
    public static class ListConstraint extends  PropConstraint {
        /**
         * 1, 2 or 3, set only by the constructors, and used by getListValues to pick the source.
         */
        private int mode = 1;
        private Vector values;
        private EnumPropResolver propResolver;

        private String key;
        /**
         * Its result is returned as is, so a null from the resolver stays null.
         */
        public interface EnumPropResolver {
            Vector getValues(String name, XProperty prop);
        }

        public interface EnumKeyResolver {
            Vector resolveKey(String name);
        }

        private EnumKeyResolver keyResolver;



        public  ListConstraint(Vector enums) {
            super(ENUM);
            mode = 1;
            this.values = enums;
        }

        public ListConstraint(EnumPropResolver propResolver) {
            super(ENUM);
            mode=2;
            this.propResolver = propResolver;
        }

        /**
         * The same stored key is passed on every lookup. The name and prop given to getListValues
         * are not forwarded.
         */
        public ListConstraint(EnumKeyResolver keyResolver, String key) {
            super(ENUM);
            mode = 3;
            this.keyResolver = keyResolver;
            this.key = key;
        }

        /**
         * Mode 1 returns the vector given to the constructor itself. Modes 2 and 3 return null
         * when their resolver is null.
         */
        public Vector getListValues(String name, XProperty prop) {
            switch (mode) {
                case 1:
                    return values;
                case 2:
                    if (propResolver != null) {
                       return  propResolver.getValues(name, prop);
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
    public static ListConstraint enumRef(int refTbl) {
        // Builds a fresh resolver each call. findStorage runs on every getValues, so the list
        // reflects the table at that moment.
        return new ListConstraint(new EnumIndexResolver(refTbl));
    }

    public static ListConstraint enumFieldRef(int refTbl, String keyField, String nameField) {
        return new ListConstraint(new EnumFieldResolver(refTbl, keyField, nameField));
    }


    /**
     * Ignores name and prop. The result depends on tableId alone.
     */
    private static class EnumIndexResolver implements ListConstraint.EnumPropResolver {
        int tableId = 0;
        public EnumIndexResolver(int linkTable) {
            this.tableId = linkTable;

        }

        @Override
        public Vector getValues(String name, XProperty prop) {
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
    private static class EnumFieldResolver implements ListConstraint.EnumPropResolver {
        int tableId = 0;
        String keyField = "";
        String nameField = "";

        public EnumFieldResolver(int linkTable, String keyField, String nameField) {
            this.tableId = linkTable;
            this.keyField = keyField;
            this.nameField = nameField;
        }

        @Override
        public Vector getValues(String name, XProperty prop) {
            WorldStore store = WorldManager2.getInstance().findStorage(tableId);

            // Empty rather than null when the storage or the query result is missing.
            Vector ret = new Vector();
            if (store != null) {
                Vector items = store.queryObjects(tableId, null, null);

                if (items != null) {
                    // Every element must be a JWorldObj, or the cast throws ClassCastException.
                    for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
                        JWorldObj obj = (JWorldObj) iterator.next();
                        // The keyField value must be an integer string, or NumberFormatException
                        // leaves resolve. A null key or name property throws NullPointerException.
                        int eid = Integer.parseInt(obj.getProp("", keyField).toString());
                        Object ename = obj.getProp("", nameField);

                        // Keeps the query order, and duplicate ids are kept.
                        ret.add(new IntStr(eid, ename.toString()));
                    }
                }
            }
            return ret;
        }
    }


    public static ListConstraint enumResolved(ListConstraint.EnumPropResolver propResolver)
    {
        return new ListConstraint(propResolver);
    }


    /**
     * In mode 3, keyResolver receives key, not the property name.
     */
    public static ListConstraint enumByKey(ListConstraint.EnumKeyResolver keyResolver, String key)
    {
        return new ListConstraint(keyResolver, key);
    }

    /**
     * Same three modes as ListConstraint, but its kind is ITEM.
     */
    public static class RangeConstraint extends  PropConstraint {
        private String key;
        private int mode = 1;
        private Vector values;

        public interface ItemPropResolver {
            Vector getBitValues(String name, XProperty prop);
        }

        public interface ItemKeyResolver {
            Vector resolveKey(String name);
        }

        private ItemPropResolver propResolver;
        private ItemKeyResolver keyResolver;

        public  RangeConstraint(Vector enums) {
            super(ITEM);
            mode = 1;
            this.values = enums;
        }

        public RangeConstraint(ItemPropResolver propResolver) {
            super(ITEM);
            mode=2;
            this.propResolver = propResolver;
        }

        public RangeConstraint(ItemKeyResolver keyResolver, String key) {
            super(ITEM);
            mode = 3;
            this.keyResolver = keyResolver;
            this.key = key;
        }

        /**
         * Mode 1 returns the constructor's vector itself. Modes 2 and 3 return null when their
         * resolver is null.
         */
        public Vector getRangeValues(String name, XProperty prop) {
            switch (mode) {
                case 1:
                    return values;
                case 2:
                    if (propResolver != null) {
                        return  propResolver.getBitValues(name, prop);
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
     * parse returns this for lists tagged 'E' or 'D'.
     */
    public static RangeConstraint itemOf(Vector value) {
        return new RangeConstraint(value);
    }
    public static RangeConstraint itemResolved(RangeConstraint.ItemPropResolver propResolver)
    {
        return new RangeConstraint(propResolver);
    }

    public static RangeConstraint itemByKey(RangeConstraint.ItemKeyResolver keyResolver, String key)
    {
        return new RangeConstraint(keyResolver, key);
    }


    public static Callbacks stringEnumOf(Vector value)
    {
        return new Callbacks(value);
    }

    public static Callbacks stringEnumResolved(Callbacks.StringEnumProvider propResolver)
    {
        return new Callbacks(propResolver);
    }

    public static Callbacks stringEnumByKey(Callbacks.StringKeyResolver keyResolver, String key)
    {
        return new Callbacks(keyResolver, key);
    }

    /**
     * Same three modes, with kind DYNAMIC_LIST. Mode 2 calls getStringEnum rather than resolve.
     */
    public static class Callbacks extends  PropConstraint {
        private String key;
        private int mode = 1;
        private Vector values;

        public interface StringEnumProvider {
            Vector getStringEnum(String name, XProperty prop);
        }

        public interface StringKeyResolver {
            Vector resolveKey(String name);
        }

        private StringEnumProvider propResolver;
        private StringKeyResolver keyResolver;

        public  Callbacks(Vector enums) {
            super(DYNAMIC_LIST);
            mode = 1;
            this.values = enums;
        }

        public Callbacks(StringEnumProvider propResolver) {
            super(DYNAMIC_LIST);
            mode=2;
            this.propResolver = propResolver;
        }

        public Callbacks(StringKeyResolver keyResolver, String key) {
            super(DYNAMIC_LIST);
            mode = 3;
            this.keyResolver = keyResolver;
            this.key = key;
        }

        /**
         * Mode 2 goes through StringEnumProvider.getStringEnum. A null resolver in mode 2 or 3
         * gives null.
         */
        public Vector getCallbackValues(String name, XProperty prop) {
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

    public static OptionListConstraint optionListOf(Vector value)
    {
        return new OptionListConstraint(value);
    }

    public static OptionListConstraint optionListResolved(OptionListConstraint.OptionPropResolver propResolver)
    {
        return new OptionListConstraint(propResolver);
    }

    public static OptionListConstraint optionListByKey(OptionListConstraint.OptionKeyResolver keyResolver, String key)
    {
        return new OptionListConstraint(keyResolver, key);
    }

    /**
     * Also kind DYNAMIC_LIST, so getKind cannot tell it from Callbacks.
     */
    public static class OptionListConstraint extends  PropConstraint {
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

        public  OptionListConstraint(Vector enums) {
            super(DYNAMIC_LIST);
            mode = 1;
            this.values = enums;
        }

        public OptionListConstraint(OptionPropResolver propResolver) {
            super(DYNAMIC_LIST);
            mode=2;
            this.propResolver = propResolver;
        }

        public OptionListConstraint(OptionKeyResolver keyResolver, String key) {
            super(DYNAMIC_LIST);
            mode = 3;
            this.keyResolver = keyResolver;
            this.key = key;
        }

        /**
         * Mode 2 goes through OptionPropResolver.resolve. A null resolver in mode 2 or 3 gives
         * null.
         */
        public Vector getOptionValues(String name, XProperty prop) {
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





    public static  class StringArrayExpr extends PropConstraint {
        public String[] items;
        public StringArrayExpr(String[] items) {
            super(STRING_ARRAY);
            this.items = items;
        }

        /**
         * Items are compared element by element with Arrays.equals, so two null arrays are equal.
         * o must be a StringArrayExpr; null throws NullPointerException.
         */
        @Override
        public boolean equals(Object o) {
            if (java.util.Arrays.equals(this.items, ((StringArrayExpr) o).items)) {
                return true;
            }
            return false;
        }
    }


    public static class TopLevelExpr extends PropConstraint {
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


    public static class NamedRefConstraint extends PropConstraint {
        public String refName;
        public NamedRefConstraint(String ref) {
            super(NAMED_REF);
            refName = ref;
        }

        /**
         * Null-aware: two null refNames are equal. o must be a NamedRefConstraint.
         */
        @Override
        public boolean equals(Object o) {
            if (this.refName == null ? ((NamedRefConstraint) o).refName == null : this.refName.equals(((NamedRefConstraint) o).refName)) {
                return true;
            }
            return false;
        }
    }



    public static class TextRefExpr extends PropConstraint {
        public String ref;
        public TextRefExpr(String tref) {
            super(TEXT_REF);
            ref = tref;
        }
        /**
         * Null-aware: two null refs are equal. o must be a TextRefExpr.
         */
        @Override
        public boolean equals(Object o) {
            if (this.ref == null ? ((TextRefExpr) o).ref == null : this.ref.equals(((TextRefExpr) o).ref)) {
                return true;
            }
            return false;
        }
    }

    public static class IntRefConstraint extends PropConstraint {
        public int refId;

        public IntRefConstraint(int tref) {
            super(INT_REF);
            refId = tref;
        }

        /**
         * Equal when the refIds match. o must be an IntRefConstraint.
         */
        @Override
        public boolean equals(Object o) {
            if (this.refId == ((IntRefConstraint) o).refId) {
                return true;
            }
            return false;
        }
    }

    /** A string of at most maxLength characters. */
    public static class StringConstraint extends PropConstraint {
        public int maxLength;

        /**
         * Kind KIND_1, which has the same value as KIND_CHAR.
         */
        public StringConstraint(int maxLength) {
            super(KIND_1);
            this.maxLength = maxLength;
        }
    }

    public static class NoneExpr extends PropConstraint {
        public NoneExpr() {
            super(NONE);
        }
    }


    /**
     * Parses a constraint string. Null or empty input gives null, and so does any form not matched
     * below. The colon forms are "TL:n", "TR:text", "REF:n", "REFLIST:n" and
     * "FIELDREF:table,key,name".
     */
    public static PropConstraint parse(String iepxr) {
        if (iepxr == null || iepxr.length() == 0)  {
            return null;
        }


        // Every colon form reads ret[1], so it needs text after the colon.
        String[] ret = Utility.seperateString(iepxr, ":");

        if (ret != null && ret.length >= 1) {
            if (ret[0].equals("TL")) {
                // A non-integer n throws NumberFormatException out of parse. Only the E/A/D loop
                // catches that exception.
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

            // A tag with no pairs, such as "E", yields an empty list.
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
                    // The id is trimmed, so "A 1 | On" parses. A non-integer id stops the loop and
                    // keeps the pairs read so far.
                    int firstInt =  Integer.parseInt(iepxr.substring(0, firstPos).trim());
                    int secondPos = iepxr.indexOf("|", firstPos+1);
                    String firstStr = null;
                    // Without a second '|', the rest of the string is the final text.
                    if (secondPos != -1) {
                        firstStr = iepxr.substring(firstPos+1, secondPos).trim();
                        // The remainder is trimmed before the next pass.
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

            // Only 'A' yields an ListConstraint; both 'E' and 'D' yield an RangeConstraint.
            if (tag == 'A') {
                return enumOf(enums);
            } else {
                return itemOf(enums);
            }
        }
        // Any first character other than E, A or D gives null.
        return null;
    }

}
