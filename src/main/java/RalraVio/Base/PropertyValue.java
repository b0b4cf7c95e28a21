package RalraVio.Base;

import RalraVio.GUI.ZCasper;
import RalraVio.UIPlatform.GraphicsPlatform;
import RalraVio.Utility.Utility;
import RalraVio.World.JWorldObj;
import RalraVio.World.ObjectKey;
import RalraVio.World.WorldManager2;

import com.zalnovia.univers.interfaces.IXStorage;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Date;

/**
 * Base of typed property values. kind is the type code that writeTo writes first and readFrom
 * reads back: 1 int, 2 float, 3 double, 4 string, 5 boolean, 6 byte, 7 short, 8 long, 9 date, 11
 * object, 12 world object, 13 ZCasper.
 */
public abstract class PropertyValue {

    protected int kind;

    protected PropertyValue(int kind) {
        this.kind = kind;
    }

    /**
     * Reads only the body, because readFrom has already read the kind code.
     */
    public abstract void readBody(XArchive ar);

    /**
     * Writes only the body; writeTo writes the kind code before it.
     */
    public abstract void writeBody(XArchive ar);

    /**
     * Every subclass here ignores null except ZCasperValue and WorldObjValue, which store it.
     */
    public abstract void setValue(Object value);

    public abstract Object getValue();

    @Override
    public abstract PropertyValue clone();

    /**
     * The primitive subclasses, DateValue and the reference holders cast from to their own class,
     * so from must be of the same type. StringValue and ObjectValue read from.getValue() instead.
     */
    public abstract void copyFrom(PropertyValue from);

    /**
     * Never throws: null and unparseable text give 0. Float and Double truncate toward zero, so
     * 2.9 gives 2 and -2.9 gives -2. "3.7" fails Integer.parseInt and falls back to double
     * parsing, giving 3. A Long of 5000000000 also falls back, and the double cast clamps it to
     * 2147483647.
     */
    public static int toInt(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            if ((Boolean) value) {
                return 1;
            } else {
                return 0;
            }
        }
        if (value instanceof Integer) {
            return (Integer) value;
        }
        if (value instanceof Float) {
            return ((Float) value).intValue();
        }
        if (value instanceof Double) {
            return ((Double) value).intValue();
        }
        try {
            return Integer.parseInt(value.toString());
        } catch (NumberFormatException ex) {
            try {
                return (int) Double.parseDouble(value.toString());
            } catch (NumberFormatException ee) {
                return 0;
            }
        }
    }

    /**
     * Parses the text first and falls back to toInt, so the result matches toInt for every value.
     */
    public int asInt() {
        Object value = getValue();
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            if ((Boolean) value) {
                return 1;
            } else {
                return 0;
            }
        }
        try {
            return Integer.parseInt(value.toString());
        } catch (NumberFormatException ex) {
            return toInt(value);
        }
    }

    /**
     * Strings use Boolean.parseBoolean, so only "true" in any case is true, and "1" is false.
     * Numbers are true when their truncated int is nonzero, so 0.5 is false. Other objects whose
     * text is not an integer give false.
     */
    public static boolean toBoolean(Object value) {
        if (value == null) {
            return false;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            try {
                return Boolean.parseBoolean(value.toString());
            } catch (Exception ex) {
                return false;
            }
        }
        if (value instanceof Float) {
            if (((Float) value).intValue() == 0) {
                return false;
            } else {
                return true;
            }
        }
        if (value instanceof Double) {
            if (((Double) value).intValue() == 0) {
                return false;
            } else {
                return true;
            }
        }
        try {
            if (Integer.parseInt(value.toString()) == 0) {
                return false;
            } else {
                return true;
            }
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    /**
     * Same outcome as toBoolean. The integer parse handles Integer values before the fallback.
     */
    public boolean asBoolean() {
        Object value = getValue();
        if (value == null) {
            return false;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            try {
                return Boolean.parseBoolean(value.toString());
            } catch (Exception ex) {
                return false;
            }
        }
        try {
            if (Integer.parseInt(value.toString()) == 0) {
                return false;
            } else {
                return true;
            }
        } catch (NumberFormatException ex) {
            return toBoolean(value);
        }
    }

    public static float toFloat(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            if ((Boolean) value) {
                return 1;
            } else {
                return 0;
            }
        }
        if (value instanceof Float) {
            return (Float) value;
        }
        try {
            return Float.parseFloat(value.toString());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    /**
     * Double and Float truncate toward zero. An Integer is parsed from its text, and text such as
     * "3.5" gives 0, unlike toInt, which gives 3.
     */
    public static long toLong(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            if ((Boolean) value) {
                return 1;
            } else {
                return 0;
            }
        }
        if (value instanceof Long) {
            return (Long) value;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).longValue();
        }
        try {
            return Long.parseLong(value.toString());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    public float asFloat() {
        Object value = getValue();
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            if ((Boolean) value) {
                return 1;
            } else {
                return 0;
            }
        }
        try {
            return Float.parseFloat(value.toString());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    public static double toDouble(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            if ((Boolean) value) {
                return 1;
            } else {
                return 0;
            }
        }
        if (value instanceof Double) {
            return (Double) value;
        }
        try {
            return Double.parseDouble(value.toString());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    public double asDouble() {
        Object value = getValue();
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            if ((Boolean) value) {
                return 1;
            } else {
                return 0;
            }
        }
        try {
            return Double.parseDouble(value.toString());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    public Object asObject() {
        return getValue();
    }

    public String describe() {
        return toString();
    }

    public final int getKind() {
        return this.kind;
    }

    /**
     * Immutable boxes, Strings, ZCasper and JWorldObj come back as the same reference. Color,
     * Font, Date, Point2D, Dimension and Rectangle2D get new instances, and IXClone goes through
     * Clone(true). Null and other types give null. A Color is rebuilt from getRGB with the
     * one-argument constructor, so the copy is fully opaque. A Font keeps only its name, style and
     * size.
     */
    public static Object copyValue(Object value) {
        if (value instanceof Integer) {
            return ((Integer) value);
        } else if (value instanceof Float) {
            return ((Float) value);
        } else if (value instanceof Double) {
            return ((Double) value);
        } else if (value instanceof String) {
            return ((String) value);
        } else if (value instanceof Boolean) {
            return ((Boolean) value);
        } else if (value instanceof Byte) {
            return ((Byte) value);
        } else if (value instanceof Short) {
            return ((Short) value);
        } else if (value instanceof Long) {
            return ((Long) value);
        } else if (value instanceof ZCasper) {
            return ((ZCasper) value);
        } else if (value instanceof JWorldObj) {
            return ((JWorldObj) value);
        } else if (value instanceof JWorldObj) {
            return ((JWorldObj) value);
        } else if (value instanceof Color) {
            return new Color(((Color) value).getRGB());
        } else if (value instanceof Font) {
            return new Font(((Font) value).getFontName(), ((Font) value).getStyle(), ((Font) value).getSize());
        } else if (value instanceof Date) {
            return ((Date) value).clone();
        } else if (value instanceof Point2D) {
            return new Point2D.Double(((Point2D) value).getX(), ((Point2D) value).getY());
        } else if (value instanceof Dimension) {
            return new Dimension(((Dimension) value).width, ((Dimension) value).height);
        } else if (value instanceof Rectangle2D) {
            return new Rectangle2D.Double(((Rectangle2D) value).getX(), ((Rectangle2D) value).getY(), ((Rectangle2D) value).getWidth(), ((Rectangle2D) value).getHeight());
        } else if (value instanceof IXClone) {
            return ((IXClone) value).Clone(true);
        }
        return null;
    }

    /**
     * kind2 and className matter only for kind 11. Kind 12, kind 10 and unknown codes give null;
     * createEmpty does handle 12.
     */
    public static PropertyValue createOfKind(int kind, int kind2, String className) {
        switch (kind) {
            case 1:
                return new IntValue();
            case 2:
                return new FloatValue();
            case 3:
                return new DoubleValue();
            case 4:
                return new StringValue();
            case 5:
                return new BooleanValue();
            case 6:
                return new ByteValue();
            case 7:
                return new ShortValue();
            case 8:
                return new LongValue();
            case 9:
                return new DateValue();
             case 11:
                return new ObjectValue(kind2,className);
            case 13:
                return new ZCasperValue();
            default:
                break;
        }
        return null;
    }
    /**
     * Chooses the holder by runtime type. The ObjectValue sub-kinds 1 to 7 match the ObjectValue
     * constants. Null and unlisted types give null.
     */
    public static PropertyValue wrap(Object value){
            PropertyValue cx=null;
        if (value instanceof Integer) {
            cx=new IntValue();
            cx.setValue(value);
        } else if (value instanceof Float) {
           cx=new FloatValue();
           cx.setValue(value);
        } else if (value instanceof Double) {
            cx=new DoubleValue();
            cx.setValue(value);
        } else if (value instanceof String) {
            cx=new StringValue();
            cx.setValue(value);
        } else if (value instanceof Boolean) {
            cx=new BooleanValue();
            cx.setValue(value);
        } else if (value instanceof Byte) {
            cx=new ByteValue();
            cx.setValue(value);
        } else if (value instanceof Short) {
            cx=new ShortValue();
            cx.setValue(value);
        } else if (value instanceof Long) {
            cx=new LongValue();
            cx.setValue(value);
        } else if (value instanceof Color) {
            cx=new ObjectValue(1,"");
            cx.setValue(value);
        } else if (value instanceof Font) {
            cx=new ObjectValue(2,"");
            cx.setValue(value);
        } else if (value instanceof Date) {
            cx=new ObjectValue(3,"");
            cx.setValue(value);
        } else if (value instanceof Point2D) {
            cx=new ObjectValue(4,"");
            cx.setValue(value);
        } else if (value instanceof Dimension) {
            cx=new ObjectValue(5,"");
            cx.setValue(value);
        } else if (value instanceof Rectangle2D) {
            cx=new ObjectValue(6,"");
            cx.setValue(value);
        } else if (value instanceof IXClone) {
             cx=new ObjectValue(7,value.getClass().getName());
             cx.setValue(value);
        }
        return cx;
    }
    /**
     * For kind 11, anything wrap does not make into an ObjectValue is held by ObjectValue(Object)
     * with kind2 0, whose setValue then changes nothing. Kinds 12 and 13 give null.
     */
    public static PropertyValue createOfKindWith(int kind,Object value){
        PropertyValue cx=null;
        switch (kind) {
            case 1:
                 cx=new IntValue();
                 break;
            case 2:
                cx=new FloatValue();
                break;
            case 3:
                 cx=new DoubleValue();
                 break;
            case 4:
                cx= new StringValue();
                break;
            case 5:
                cx= new BooleanValue();
                break;
            case 6:
                cx= new ByteValue();
                break;
            case 7:
                 cx=new ShortValue();
                 break;
            case 8:
                cx= new LongValue();
                break;
            case 9:
                cx= new DateValue();
                break;
            case 11:
                cx=wrap(value);
                if (!(cx instanceof PropertyValue.ObjectValue)) {
                    cx=new PropertyValue.ObjectValue(value);
                }
                break;
            default:
                break;
        }
        // Runs for every kind, so a kind 11 value built by wrap is set a second time. For kinds 2,
        // 3, 6, 7, 8 and 9, text that will not parse throws NumberFormatException here.
        if(cx!=null)cx.setValue(value);
        return cx;
    }
    /**
     * Called only by readFrom. Unlike createOfKind, it handles 12 and builds an ObjectValue with
     * no payload.
     */
    private static PropertyValue createEmpty(int kind) {
        switch (kind) {
            case 1:
                return new IntValue();
            case 2:
                return new FloatValue();
            case 3:
                return new DoubleValue();
            case 4:
                return new StringValue();
            case 5:
                return new BooleanValue();
            case 6:
                return new ByteValue();
            case 7:
                return new ShortValue();
            case 8:
                return new LongValue();
            case 9:
                return new DateValue();
            case 11:
                return new ObjectValue();
            case 12:
                return new WorldObjValue();
            case 13:
                return new ZCasperValue();
            default:
                break;
        }
        return null;
    }

    /**
     * Reads the kind code, then the body. For kind 11, a registry instance for className becomes
     * the payload that readBody loads into; otherwise readBody creates the payload from the stored
     * class name. An unknown kind leaves context null, and readBody then throws
     * NullPointerException. An IOException on the kind code gives null.
     */
    public static PropertyValue readFrom(XArchive ar, String className) {
        try {
            int kind = ar.readInt();
            PropertyValue context = null;
            if (11 == kind) {
                Object ob = PropertyTypeRegistry.createInstance(className);
                if (ob != null) {
                    context = new PropertyValue.ObjectValue(ob);
                }
            }
            if (context == null) {
                context = createEmpty(kind);
            }
            context.readBody(ar);
            return context;
        } catch (IOException ex) {
            return null;
        }
    }

    /**
     * Writes the kind, then the body, in the order readFrom expects. An IOException is ignored.
     */
    public void writeTo(XArchive ar) {
        try {
            ar.writeInt(kind);
            writeBody(ar);
        } catch (IOException ex) {
        }
    }

    /**
     * kind2 decides how the payload is set, copied, written and shown. It is 0 when built by
     * ObjectValue(Object), and 0 is written and read like 7.
     */
    public static class ObjectValue extends PropertyValue {

        private Object payload;
        private int kind2 = 0;
        public static final int NONE = 0;
        public static final int COLOR = 1;
        public static final int FONT = 2;
        public static final int DATE = 3;
        public static final int POINT = 4;
        public static final int DIMENSION = 5;
        public static final int RECTANGLE = 6;
        public static final int INSTANCE = 7;

        /**
         * Used by createEmpty; readBody supplies kind2 and the payload.
         */
        private ObjectValue() {
            super(11);
        }

        private ObjectValue(Object ob) {
            super(11);
            payload = ob;
        }

        /**
         * Builds a default payload for kind2; for example, 1 starts as Color.RED and 4 as (0, 0).
         * For 7, a class that cannot be found or instantiated leaves the payload null.
         */
        public ObjectValue(int kind, String className) {
            super(11);
            kind2 = kind;
            if (kind2 == 1) {
                payload = Color.RED;
            } else if (kind2 == 2) {
                payload = new Font("Serif", Font.PLAIN, 14);
            } else if (kind2 == 3) {
                payload = new Date();
            } else if (kind2 == 4) {
                payload = new Point2D.Double(0, 0);
            } else if (kind2 == 5) {
                payload = new Dimension(0, 0);
            } else if (kind2 == 6) {
                payload = new Rectangle2D.Double(0, 0, 0, 0);
            } else if (kind2 == 7) {
                try {
                    payload = Class.forName(className).newInstance();
                } catch (ClassNotFoundException ex) {
                } catch (IllegalAccessException ex) {
                } catch (InstantiationException ex) {
                }
            }
        }

        @Override
        public void readBody(XArchive ar) {
            try {
                kind2 = ar.readInt();
                // kind2 0, negative values and 7 store a class name plus, for IXStorage payloads,
                // the storage body; other kinds use readObject. An existing payload is kept and
                // loaded into, so a registry instance supplied by readFrom survives.
                if (kind2 <= 0 || kind2 == 7) {
                    String className = ar.readString();
                    if (payload == null) {
                        payload = Class.forName(className).newInstance();
                    }
                    if (payload instanceof IXStorage) {
                        ((IXStorage) payload).Load(ar);
                    }
                } else {
                    payload = ar.readObject();
                }

            } catch (IllegalAccessException ex) {
            } catch (InstantiationException ex) {
            } catch (ClassNotFoundException ex) {
            } catch (IOException ex) {
            }
        }

        @Override
        public void writeBody(XArchive ar) {
            try {
                ar.writeInt(kind2);
                // Must mirror readBody: the same kind2 branch writes the class name, then the
                // IXStorage body.
                if (kind2 <= 0 || kind2 == 7) {
                    ar.writeString(payload.getClass().getName());
                    if (payload instanceof IXStorage) {
                        ((IXStorage) payload).Save(ar);
                    }
                } else {
                    ar.writeObject(payload);
                }

            } catch (IOException ex) {
            }
        }

        @Override
        public void setValue(Object value) {
            if (value == null) {
                return;
            }
            // Every failure below is caught, so setValue never throws.
            try {
                switch (kind2) {
                    // Accepts a Color, or text of the form "r,g,b" such as "255,0,0". Other text
                    // is read as one packed RGB integer. Other types, and text that fails to
                    // parse, leave the payload null because it is cleared first.
                    case 1:
                        payload = null;
                        if (value instanceof Color) {
                            payload = new Color(((Color) value).getRGB());
                        } else if (value instanceof String) {
                            String s[] = Utility.SplitStrings(value.toString(), ",");
                            if (s.length == 3) {
                                int r = Integer.valueOf(s[0]);
                                int g = Integer.valueOf(s[1]);
                                int b = Integer.valueOf(s[2]);
                                payload = new Color(r, g, b);
                            } else {
                                int rgb = Integer.valueOf(value.toString());
                                payload = new Color(rgb);
                            }
                        }
                        break;
                    // Text must have the form "name,style,size", for example "Serif,1,12". Other
                    // forms leave the payload null.
                    case 2:
                        payload = null;
                        if (value instanceof String) {
                            String s[] = Utility.SplitStrings(value.toString(), ",");
                            if (s.length == 3) {
                                payload = new Font(s[0], Integer.parseInt(s[1]), Integer.parseInt(s[2]));
                            }

                        } else if (value instanceof Font) {
                            payload = new Font(((Font) value).getFontName(), ((Font) value).getStyle(), ((Font) value).getSize());
                        }
                        break;
                    // A non-Date value throws ClassCastException, which is caught, leaving the
                    // payload null.
                    case 3:
                        payload = null;
                        payload = ((Date) value).clone();
                        break;
                    // Updates an existing point in place, so holders of the old reference see the
                    // change. A Point2D given while the payload is null is stored by reference.
                    case 4:
                        if (value instanceof String) {
                            String s[] = Utility.SplitStrings(value.toString(), ",");
                            if (s.length == 2) {
                                double x = Double.parseDouble(s[0]);
                                double y = Double.parseDouble(s[1]);
                                if (payload != null) {
                                    ((Point2D) payload).setLocation(x, y);
                                } else {
                                    payload = new Point2D.Double(x, y);
                                }
                            }
                        } else if (value instanceof Point2D) {
                            if (payload != null) {
                                ((Point2D) payload).setLocation((Point2D) value);
                            } else {
                                payload = value;
                            }
                        }
                        break;
                    // A bad cast or a null payload is caught and leaves the value unchanged.
                    case 5:
                        ((Dimension) payload).setSize((Dimension) value);
                        break;
                    case 6:
                        ((Rectangle2D) payload).setRect((Rectangle2D) value);
                        break;
                    // The first value becomes the payload itself. Later values are read as text
                    // into a TextSerializable payload or copied into an IXClone payload; otherwise
                    // they are ignored.
                    case 7:
                        if (payload == null) {
                            payload = value;
                        } else if (value instanceof String && payload instanceof TextSerializable) {
                            ((TextSerializable) payload).SerializeFromText(value.toString());
                        } else if (payload instanceof IXClone) {
                            ((IXClone) payload).Copy(value, true);
                        }
                        break;
                }

            } catch (Exception ex) {
            }
        }

        @Override
        public Object getValue() {
            return payload;
        }

        @Override
        public PropertyValue clone() {
            // The new object first gets kind2's default payload (for 7, a fresh instance of the
            // payload's class), which copyFrom then fills.
            PropertyValue.ObjectValue ctx = new PropertyValue.ObjectValue(kind2, payload != null ? payload.getClass().getName() : "");
            ctx.copyFrom(this);
            return ctx;
        }

        @Override
        public void copyFrom(PropertyValue from) {
            // Kinds 1 to 3 replace the payload with a copy, and kinds 4 to 6 write into the
            // existing payload. Kind 7 copies only into an IXClone payload. Failures are
            // swallowed.
            try {
                switch (kind2) {
                    case 1:
                        payload = null;
                        payload = new Color(((Color) from.getValue()).getRGB());
                        break;
                    case 2:
                        payload = null;
                        payload = new Font(((Font) from.getValue()).getFontName(), ((Font) from.getValue()).getStyle(), ((Font) from.getValue()).getSize());
                        break;
                    case 3:
                        payload = null;
                        payload = ((Date) from.getValue()).clone();
                        break;
                    case 4:
                        ((Point2D) payload).setLocation((Point2D) from.getValue());
                        break;
                    case 5:
                        ((Dimension) payload).setSize((Dimension) from.getValue());
                        break;
                    case 6:
                        ((Rectangle2D) payload).setRect((Rectangle2D) from.getValue());
                        break;
                    case 7:
                        if (payload instanceof IXClone) {
                            ((IXClone) payload).Copy(from.getValue(), true);
                        }
                        break;
                }

            } catch (Exception ex) {
            }
        }

        /**
         * For kinds 1 and 4 this gives the text setValue reads back; for example, red gives
         * "255,0,0". Kind 3 and kind2 0 use payload.toString(), and a null payload gives "".
         */
        @Override
        public String toString() {
            try {
                switch (kind2) {
                    case 1:
                        if (payload != null) {
                            Color c = (Color) payload;
                            return c.getRed() + "," + c.getGreen() + "," + c.getBlue();
                        }
                        break;
                    case 2:
                        if (payload != null) {
                            return ((Font) payload).getFontName() + "," + ((Font) payload).getStyle() + "," + ((Font) payload).getSize();
                        }
                        break;
                    case 4:
                        if (payload != null) {
                            return ((Point2D) payload).getX() + "," + ((Point2D) payload).getY();
                        }
                        break;
                    case 5:
                        if (payload != null) {
                            return ((Dimension) payload).getWidth() + "," + ((Dimension) payload).getHeight();
                        }
                        break;
                    case 6:
                        if (payload != null) {
                            return ((Rectangle2D) payload).getX() + "," + ((Rectangle2D) payload).getY() + "," + ((Rectangle2D) payload).getWidth() + "," + ((Rectangle2D) payload).getHeight();
                        }
                        break;
                    case 7:
                        if (payload != null && payload instanceof TextSerializable) {
                            return ((TextSerializable) payload).SerializeToText();
                        }
                        if (payload != null) {
                            return payload.toString();
                        }
                        break;
                }
            } catch (Exception ex) {
            }
            return payload != null ? payload.toString() : "";
        }

        /**
         * other may be the raw payload or another ObjectValue. When the first test fails, any
         * other type throws ClassCastException.
         */
        @Override
        public boolean equals(Object other) {
            if (payload.equals(other)) {
                return true;
            } else if (payload.equals(((PropertyValue.ObjectValue) other).getValue())) {
                return true;
            }
            return false;
        }
    }

    /**
     * Stores epoch milliseconds. getValue builds a new Date on each call, so changes to the
     * returned Date do not reach this value.
     */
    public static class DateValue extends PropertyValue {

        private long millis;

        public DateValue() {
            super(9);
        }

        @Override
        public void readBody(XArchive ar) {
            try {
                millis = ar.readLong();
            } catch (IOException ex) {
            }
        }

        @Override
        public void writeBody(XArchive ar) {
            try {
                ar.writeLong(millis);
            } catch (IOException ex) {
            }
        }

        /**
         * Accepts a Date, a Boolean (1 or 0 ms), a Double (truncated) or millisecond text. Other
         * text throws NumberFormatException.
         */
        @Override
        public void setValue(Object value) {
            if (value == null) {
                return;
            }
            if (value instanceof Boolean) {
                millis = ((Boolean) value) ? 1 : 0;
            } else if (value instanceof Date) {
                millis = ((Date) value).getTime();
            } else if (value instanceof Double) {
                millis = ((Double) value).longValue();
            } else {
                millis = Long.parseLong(value.toString());
            }
        }

        @Override
        public Object getValue() {
            return new Date(millis);
        }

        @Override
        public PropertyValue clone() {
            PropertyValue.DateValue ctx = new PropertyValue.DateValue();
            ctx.millis = millis;
            return ctx;
        }

        @Override
        public void copyFrom(PropertyValue from) {
            this.millis = ((PropertyValue.DateValue) from).millis;;
        }

        @Override
        public String toString() {
            return millis + "";
        }

        /**
         * other's text must be a millisecond count, as another DateValue gives. A Date's text
         * throws NumberFormatException.
         */
        @Override
        public boolean equals(Object other) {
            long value = Long.parseLong(other.toString());
            if (this.millis == value) {
                return true;
            }
            return false;
        }
    }

    public static class LongValue extends PropertyValue {

        public long value;

        public LongValue() {
            super(8);
        }

        @Override
        public void readBody(XArchive ar) {
            try {
                value = ar.readLong();
            } catch (IOException ex) {
            }
        }

        @Override
        public void writeBody(XArchive ar) {
            try {
                ar.writeLong(value);
            } catch (IOException ex) {
            }
        }

        /**
         * Integer and Float go through their text, so 2.5f throws NumberFormatException; a Double
         * truncates. A Boolean's text also throws.
         */
        @Override
        public void setValue(Object value) {
            if (value == null) {
                return;
            }
            if (value instanceof Long) {
                this.value = (Long) value;
            } else if (value instanceof Double) {
                this.value = ((Double) value).longValue();
            } else {
                this.value = Long.parseLong(value.toString());
            }
        }

        @Override
        public Object getValue() {
            return value;
        }

        @Override
        public PropertyValue clone() {
            PropertyValue.LongValue ctx = new PropertyValue.LongValue();
            ctx.value = value;
            return ctx;
        }

        @Override
        public void copyFrom(PropertyValue from) {
            this.value = ((PropertyValue.LongValue) from).value;;
        }

        @Override
        public String toString() {
            return value + "";
        }

        @Override
        public boolean equals(Object other) {
            long value = Long.parseLong(other.toString());
            if (this.value == value) {
                return true;
            }
            return false;
        }
    }

    public static class ShortValue extends PropertyValue {

        public short value;

        public ShortValue() {
            super(7);
        }

        @Override
        public void readBody(XArchive ar) {
            try {
                value = ar.readShort();
            } catch (IOException ex) {
            }
        }

        @Override
        public void writeBody(XArchive ar) {
            try {
                ar.writeShort(value);
            } catch (IOException ex) {
            }
        }

        /**
         * Text outside -32768 to 32767 throws NumberFormatException, as does decimal text such as
         * "1.0".
         */
        @Override
        public void setValue(Object value) {
            if (value == null) {
                return;
            }
            if (value instanceof Boolean) {
                this.value = (short) (((Boolean) value) ? 1 : 0);
            } else {
                this.value = Short.parseShort(value.toString());
            }
        }

        @Override
        public Object getValue() {
            return value;
        }

        @Override
        public PropertyValue clone() {
            PropertyValue.ShortValue ctx = new PropertyValue.ShortValue();
            ctx.value = value;
            return ctx;
        }

        @Override
        public void copyFrom(PropertyValue from) {
            this.value = ((PropertyValue.ShortValue) from).value;;
        }

        @Override
        public String toString() {
            return value + "";
        }

        @Override
        public boolean equals(Object other) {
            short value = Short.parseShort(other.toString());
            if (this.value == value) {
                return true;
            }
            return false;
        }
    }

    public static class ByteValue extends PropertyValue {

        public byte value;

        public ByteValue() {
            super(6);
        }

        @Override
        public void readBody(XArchive ar) {
            try {
                value = ar.readByte();
            } catch (IOException ex) {
            }
        }

        @Override
        public void writeBody(XArchive ar) {
            try {
                ar.writeByte(value);
            } catch (IOException ex) {
            }
        }

        /**
         * The range is -128 to 127; 200 throws NumberFormatException.
         */
        @Override
        public void setValue(Object value) {
            if (value == null) {
                return;
            }
            if (value instanceof Boolean) {
                this.value = (byte) (((Boolean) value) ? 1 : 0);
            } else {
                this.value = Byte.parseByte(value.toString());
            }

        }

        @Override
        public Object getValue() {
            return value;
        }

        @Override
        public PropertyValue clone() {
            PropertyValue.ByteValue ctx = new PropertyValue.ByteValue();
            ctx.value = value;
            return ctx;
        }

        @Override
        public void copyFrom(PropertyValue from) {
            this.value = ((PropertyValue.ByteValue) from).value;;
        }

        @Override
        public String toString() {
            return value + "";
        }

        @Override
        public boolean equals(Object other) {
            byte value = Byte.parseByte(other.toString());
            if (this.value == value) {
                return true;
            }
            return false;
        }
    }

    public static class BooleanValue extends PropertyValue {

        public boolean value;

        public BooleanValue() {
            super(5);
        }

        @Override
        public void readBody(XArchive ar) {
            try {
                value = ar.readBoolean();
            } catch (IOException ex) {
            }
        }

        @Override
        public void writeBody(XArchive ar) {
            try {
                ar.writeBoolean(value);
            } catch (IOException ex) {
            }
        }

        /**
         * Among strings, only "false", "False" and "0" give false; every other string, including
         * "FALSE" and "", gives true. A Double is false when it truncates to 0, for example 0.9.
         * Other types are parsed as integers and can throw NumberFormatException.
         */
        @Override
        public void setValue(Object value) {
            if (value == null) {
                return;
            }
            if (value instanceof Boolean) {
                this.value = (Boolean) value;
            } else if (value instanceof String) {
                if (value.toString().equals("false") || value.toString().equals("False") || value.toString().equals("0")) {
                    this.value = false;
                } else {
                    this.value = true;
                }
            } else if (value instanceof Double) {
                if (((Double) value).intValue() == 0) {
                    this.value = false;
                } else {
                    this.value = true;
                }
            } else if (Integer.parseInt(value.toString()) == 0) {
                this.value = false;
            } else {
                this.value = true;
            }
        }

        @Override
        public Object getValue() {
            return value;
        }

        @Override
        public PropertyValue clone() {
            PropertyValue.BooleanValue ctx = new PropertyValue.BooleanValue();
            ctx.value = value;
            return ctx;
        }

        @Override
        public void copyFrom(PropertyValue from) {
            this.value = ((PropertyValue.BooleanValue) from).value;;
        }

        @Override
        public String toString() {
            return value + "";
        }

        /**
         * Parses other's text with Boolean.parseBoolean, so the Integer 1 compares as false.
         */
        @Override
        public boolean equals(Object other) {
            boolean value = Boolean.parseBoolean(other.toString());
            if (this.value == value) {
                return true;
            }
            return false;
        }
    }

    public static class StringValue extends PropertyValue {

        /**
         * The builder is reused; setValue clears and refills it.
         */
        public StringBuilder text;

        public StringValue() {
            super(4);
            text = new StringBuilder();
        }

        /**
         * Appends to the current text. readFrom always reads into a fresh, empty value.
         */
        @Override
        public void readBody(XArchive ar) {
            try {
                String s = ar.readString();
                text.append(s);
            } catch (IOException ex) {
            }
        }

        @Override
        public void writeBody(XArchive ar) {
            try {
                ar.writeString(text.toString());
            } catch (IOException ex) {
            }
        }

        @Override
        public void setValue(Object value) {
            if (value == null) {
                return;
            }
            text.delete(0, text.length());
            text.append(value.toString());
        }

        @Override
        public Object getValue() {
            return text.toString();
        }

        /**
         * Copies through setValue, which takes the builder's text, so the clone has its own
         * builder.
         */
        @Override
        public PropertyValue clone() {
            PropertyValue.StringValue ctx = new PropertyValue.StringValue();
            ctx.setValue(this.text);
            return ctx;
        }

        @Override
        public void copyFrom(PropertyValue from) {
            setValue(from.getValue());
        }

        @Override
        public String toString() {
            return text.toString();
        }

        /**
         * Compares against other's toString, so the Integer 5 equals the text "5".
         */
        @Override
        public boolean equals(Object other) {
            if (text.toString().equals(other.toString())) {
                return true;
            }
            return false;
        }
    }

    public static class DoubleValue extends PropertyValue {

        public double value;

        public DoubleValue() {
            super(3);
        }

        @Override
        public void readBody(XArchive ar) {
            try {
                value = ar.readDouble();
            } catch (IOException ex) {
            }
        }

        @Override
        public void writeBody(XArchive ar) {
            try {
                ar.writeDouble(value);
            } catch (IOException ex) {
            }
        }

        /**
         * Text and numbers go through Double.parseDouble; "abc" throws NumberFormatException.
         */
        @Override
        public void setValue(Object value) {
            if (value == null) {
                return;
            }
            if (value instanceof Boolean) {
                this.value = ((Boolean) value) ? 1 : 0;
            } else {
                this.value = Double.parseDouble(value.toString());
            }
        }

        @Override
        public Object getValue() {
            return value;
        }

        @Override
        public PropertyValue clone() {
            PropertyValue.DoubleValue ctx = new PropertyValue.DoubleValue();
            ctx.value = value;
            return ctx;
        }

        @Override
        public void copyFrom(PropertyValue from) {
            this.value = ((PropertyValue.DoubleValue) from).value;;
        }

        @Override
        public String toString() {
            return value + "";
        }

        /**
         * Exact comparison after parsing other's text. NaN never matches, even itself.
         */
        @Override
        public boolean equals(Object other) {
            double value = Double.parseDouble(other.toString());
            if (this.value == value) {
                return true;
            }
            return false;
        }
    }

    public static class FloatValue extends PropertyValue {

        public float value;

        public FloatValue() {
            super(2);
        }

        @Override
        public void readBody(XArchive ar) {
            try {
                value = ar.readFloat();
            } catch (IOException ex) {
            }
        }

        @Override
        public void writeBody(XArchive ar) {
            try {
                ar.writeFloat(value);
            } catch (IOException ex) {
            }
        }

        @Override
        public void setValue(Object value) {
            if (value == null) {
                return;
            }
            if (value instanceof Boolean) {
                this.value = ((Boolean) value) ? 1 : 0;
            } else {
                this.value = Float.parseFloat(value.toString());
            }
        }

        @Override
        public Object getValue() {
            return value;
        }

        @Override
        public PropertyValue clone() {
            PropertyValue.FloatValue ctx = new PropertyValue.FloatValue();
            ctx.value = value;
            return ctx;
        }

        @Override
        public void copyFrom(PropertyValue from) {
            this.value = ((PropertyValue.FloatValue) from).value;;
        }

        @Override
        public String toString() {
            return value + "";
        }

        /**
         * Parses other's text as a float, so the Double 0.1 equals a FloatValue holding 0.1f.
         */
        @Override
        public boolean equals(Object other) {
            float value = Float.parseFloat(other.toString());
            if (this.value == value) {
                return true;
            }
            return false;
        }
    }

    public static class IntValue extends PropertyValue {

        public int value;

        public IntValue() {
            super(1);
        }

        @Override
        public void readBody(XArchive ar) {
            try {
                value = ar.readInt();
            } catch (IOException ex) {
            }
        }

        @Override
        public void writeBody(XArchive ar) {
            try {
                ar.writeInt(value);
            } catch (IOException ex) {
            }
        }

        /**
         * Uses toInt, so it never throws: "3.7" gives 3 and unparseable text gives 0.
         */
        @Override
        public void setValue(Object value) {
            if (value == null) {
                return;
            }
            this.value = toInt(value);
        }

        @Override
        public Object getValue() {
            return value;
        }

        @Override
        public PropertyValue clone() {
            PropertyValue.IntValue ctx = new PropertyValue.IntValue();
            ctx.value = value;
            return ctx;
        }

        @Override
        public void copyFrom(PropertyValue from) {
            this.value = ((PropertyValue.IntValue) from).value;
        }

        @Override
        public String toString() {
            return value + "";
        }

        /**
         * other's text must be a plain integer; "3.0" throws NumberFormatException.
         */
        @Override
        public boolean equals(Object other) {
            int value = Integer.parseInt(other.toString());
            if (this.value == value) {
                return true;
            }
            return false;
        }
    }

    /**
     * Holds a reference, not a copy; clone and copyFrom share it. It is written as group and name
     * and resolved through GraphicsPlatform.findZCasper on reading.
     */
    public static class ZCasperValue extends PropertyValue {

        public ZCasper reference;

        public ZCasperValue() {
            super(13);
        }

        @Override
        public void readBody(XArchive ar) {
            try {
                String groupName = ar.readString();
                String casperName = ar.readString();
                reference = GraphicsPlatform.findZCasper(groupName, casperName);
            } catch (IOException ex) {
            }
        }

        @Override
        public void writeBody(XArchive ar) {
            try {
                if (reference == null) {
                    ar.writeString("");
                    ar.writeString("");
                } else {
                    ar.writeString(reference.getgroup());
                    ar.writeString(reference.getname());
                }
           } catch (IOException ex) {
            }
        }

        /**
         * Stores null as given; any non-ZCasper throws ClassCastException.
         */
        @Override
        public void setValue(Object value) {
            reference = (ZCasper) value;
        }

        @Override
        public Object getValue() {
            return reference;
        }

        @Override
        public PropertyValue clone() {
            PropertyValue.ZCasperValue ctx = new PropertyValue.ZCasperValue();
            ctx.reference = reference;
            return ctx;
        }

        @Override
        public void copyFrom(PropertyValue from) {
            this.reference = ((PropertyValue.ZCasperValue) from).reference;;
        }

        @Override
        public String toString() {
            if (reference == null) {
                return "no reference";
            }
            return reference.toString();
        }

        /**
         * Identity comparison with other itself, not with another ZCasperValue's reference.
         */
        @Override
        public boolean equals(Object other) {
            if (this.reference == other) {
                return true;
            }
            return false;
        }
    }

    /**
     * Stored as an ObjectKey and resolved through WorldManager2 on reading. A null object is
     * written as a new ObjectKey. Clone and copyFrom share the reference.
     */
    public static class WorldObjValue extends PropertyValue {

        public JWorldObj worldObject;

        public WorldObjValue() {
            super(12);
        }

        @Override
        public void readBody(XArchive ar) {
            ObjectKey key = ObjectKey.read(ar);
            worldObject = WorldManager2.getInstance().findObjectByKey(key);
        }

        @Override
        public void writeBody(XArchive ar) {
            if (worldObject == null) {
                ObjectKey emptyKey=new ObjectKey();
                emptyKey.save(ar);
            } else {
                worldObject.GetKey().save(ar);
            }
        }

        @Override
        public void setValue(Object value) {
            worldObject = (JWorldObj) value;
        }

        @Override
        public Object getValue() {
            return worldObject;
        }

        @Override
        public PropertyValue clone() {
            PropertyValue.WorldObjValue ctx = new PropertyValue.WorldObjValue();
            ctx.worldObject = worldObject;
            return ctx;
        }

        @Override
        public void copyFrom(PropertyValue from) {
            this.worldObject = ((PropertyValue.WorldObjValue) from).worldObject;;
        }

        @Override
        public String toString() {
            if (worldObject == null) {
                return "no reference";
            }
            return worldObject.toString();
        }

        /**
         * Identity comparison with other itself, not with another WorldObjValue's object.
         */
        @Override
        public boolean equals(Object other) {
            if (this.worldObject == other) {
                return true;
            }
            return false;
        }
    }
}
