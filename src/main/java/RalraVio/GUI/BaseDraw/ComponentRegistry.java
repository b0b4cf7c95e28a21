/*
 * Keeps a single shared list of drawable component types, where each entry maps an integer type
 * code to a class name, an optional plugin package, a display name, an icon and a description. The
 * constructor fills the list from two XML configuration files, then adds a built-in history-curve
 * control and tries three fixed controls. It then registers one property type per event name, and
 * the editor of each one draws its choices from getValues. register instantiates a class once to
 * read its metadata, and createComponent later builds fresh instances from the class and package
 * stored for a type. Every lookup scans the list in order and returns the first matching entry.
 */
package RalraVio.GUI.BaseDraw;

import RalraVio.Base.PropConstraint;
import RalraVio.Base.IntStr;
import RalraVio.Base.X2;
import RalraVio.Base.XProperty;
import RalraVio.Base.PropertyType;
import RalraVio.Base.PropertyTypeRegistry;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.PlugIn.HisCurve.SecondVersion.HisCurveAppControl;
import com.zalnovia.univers.interfaces.ComponentPanelInterface;
import com.zalnovia.univers.interfaces.EventLib;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Implements the enum resolver so that it can be the value source for the event-process property
 * editors created in the constructor.
 */
public class ComponentRegistry
        implements PropConstraint.ListConstraint.EnumPropResolver {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static ComponentRegistry instance = null;
    /**
     * Holds ComponentEntry objects in registration order; because lookups stop at the first match,
     * a later entry that reuses a type code is never returned by a type lookup.
     */
    private Vector components = new Vector();

    /**
     * Gives every property the same two choices, -1 for no response and 1 for script; both
     * arguments are ignored.
     */
    public Vector getValues(String name, XProperty prop) {
        Vector values = new Vector();
        values.add(new IntStr(-1, MyResourceManager.NoResponse));
        values.add(new IntStr(1, MyResourceManager.Script));
        return values;
    }

    /**
     * External entries load first, then custom entries, then the built-ins, so a type code taken
     * from a configuration file wins over the same code registered further down.
     */
    public ComponentRegistry() {
        loadExternalComponents();
        loadCustomComponents();

        ComponentRegistry.ComponentEntry entry = new ComponentRegistry.ComponentEntry();
        // Added directly rather than through register, so its packageName stays at the default
        // empty string and createComponent loads it with Class.forName.
        HisCurveAppControl control = new HisCurveAppControl();
        entry.icon = control.getIcon();
        entry.type = 140;
        entry.name = MyResourceManager.HisCurveControl;
        entry.className = "com.zalnovia.DCSHMI.PlugIn.HisCurve.SecondVersion.HisCurveAppControl";
        entry.description = control.getDescription();
        this.components.add(entry);

        register(141, "com.zalnovia.DCSHMI.Controls.FtpControl", null);
        register(143, "com.zalnovia.DCSHMI.Controls.MessageRecieveControl", null);

        register(144, "com.zalnovia.DCSHMI.Controls.TimerControl", null);
        // Each event name gets a property type with type id 1 whose only editor is built from this
        // resolver; the type name is the event name followed by the event-process suffix.
        for (String eventName : EventLib.get2().values()) {
            PropertyType propType = new PropertyType();
            propType.typeId = 1;
            propType.typeName = (eventName + MyResourceManager.EventProcess);
            propType.editors = new PropConstraint[1];
            propType.editors[0] = PropConstraint.of(this);
            PropertyTypeRegistry.addType(propType);
        }
    }

    /**
     * When the file is missing it is created empty and nothing is registered from it on this run.
     */
    private void loadExternalComponents() {
        File file = X2.getCRAServer().getExternalComponentsConfigFile();

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                System.out.println("GlobalControlLib==>readConfig exception!");

                return;
            }
        } else {
            try {
                SAXBuilder builder = new SAXBuilder();
                // These features turn off external entities and external DTD loading, so parsing
                // reads only the file itself.
                builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                Document doc = null;
                try {
                    doc = builder.build(file);
                } catch (IOException e) {
                    System.out.println("GlobalControlLib==>builder.build(f) exception!");

                    return;
                }
                Element root = doc.getRootElement();
                // Each Component child supplies type as a decimal integer, class, and an optional
                // package; a missing or non-numeric type throws, the catch-all ends the loop, and
                // entries registered before that element are kept.
                List children = root.getChildren("Component");
                for (Iterator it = children.iterator(); it.hasNext(); ) {
                    Element element = (Element) it.next();

                    String type = element.getAttributeValue("type");
                    String className = element.getAttributeValue("class");
                    String packageName = element.getAttributeValue("package");

                    // The result of register is ignored, so classes that fail to load or lack
                    // ComponentPanelInterface are skipped without notice.
                    register(Integer.parseInt(type), className, packageName);
                }
            } catch (JDOMException e) {
                // an unreadable configuration is ignored
            } catch (NullPointerException e) {
            } catch (Exception e) {
            }
        }
    }

    private void loadCustomComponents() {
        // Reads customcomponents.xml from the global configuration directory in the same way as
        // the external file, including creating it empty when it is missing.
        File file = new File(X2.getConfServer().GetConfig(MyResourceManager.RalraVio_Common_GlobalConfigDir) + "/customcomponents.xml");

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                System.out.println("GlobalControlLib==>readConfig exception!");

                return;
            }
        } else {
            try {
                SAXBuilder builder = new SAXBuilder();
                builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                Document doc = null;
                try {
                    doc = builder.build(file);
                } catch (IOException e) {
                    System.out.println("GlobalControlLib==>builder.build(f) exception!");

                    return;
                }
                Element root = doc.getRootElement();
                List children = root.getChildren("Component");
                for (Iterator it = children.iterator(); it.hasNext(); ) {
                    Element element = (Element) it.next();

                    String type = element.getAttributeValue("type");
                    String className = element.getAttributeValue("class");
                    String packageName = element.getAttributeValue("package");

                    register(Integer.parseInt(type), className, packageName);
                }
            } catch (JDOMException e) {
                // an unreadable configuration is ignored
            } catch (NullPointerException e) {
            } catch (Exception e) {
            }
        }
    }

    /**
     * The path is PlugInDir joined directly to packageName with no separator added, so one of the
     * two must supply the slash. Each call creates a new URLClassLoader, and load failures return
     * null, but an exception thrown by the constructor itself is not caught here.
     */
    public Object loadPlugIn(String packageName, String className) {
        String dir = X2.getConfServer().GetConfig("PlugInDir");

        File file = new File(dir + packageName);
        Object plugin = null;
        URL url = null;
        try {
            url = file.toURI().toURL();
        } catch (MalformedURLException e) {
            return null;
        }
        URLClassLoader loader = new URLClassLoader(new URL[]{url});
        try {
            plugin = loader.loadClass(className).newInstance();
        } catch (ClassNotFoundException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        } catch (InstantiationException e) {
            return null;
        }
        return plugin;
    }

    public static ComponentRegistry getInstance() {
        if (instance == null) {
            instance = new ComponentRegistry();
        }

        return instance;
    }

    /**
     * Builds a new Vector of IntStr(type, name) pairs in registration order, suitable as a choice
     * list.
     */
    public Vector getComponentList() {
        Vector list = new Vector();
        for (int i = 0; i < this.components.size(); i++) {
            ComponentRegistry.ComponentEntry entry = (ComponentRegistry.ComponentEntry) this.components.get(i);
            list.add(new IntStr(entry.type, entry.name));
        }

        return list;
    }

    /**
     * Returns null when no entry has this type.
     */
    public ImageIcon getIcon2(int type) {
        for (int i = 0; i < this.components.size(); i++) {
            ComponentRegistry.ComponentEntry entry = (ComponentRegistry.ComponentEntry) this.components.get(i);
            if (entry.type == type) {
                return entry.icon;
            }
        }

        return null;
    }

    public String getClassName(int type) {
        for (int i = 0; i < this.components.size(); i++) {
            ComponentRegistry.ComponentEntry entry = (ComponentRegistry.ComponentEntry) this.components.get(i);
            if (entry.type == type) {
                return entry.className;
            }
        }

        return null;
    }

    public String getPackageName(int type) {
        for (int i = 0; i < this.components.size(); i++) {
            ComponentRegistry.ComponentEntry entry = (ComponentRegistry.ComponentEntry) this.components.get(i);
            if (entry.type == type) {
                return entry.packageName;
            }
        }

        return null;
    }

    public String getName2(int type) {
        for (int i = 0; i < this.components.size(); i++) {
            ComponentRegistry.ComponentEntry entry = (ComponentRegistry.ComponentEntry) this.components.get(i);
            if (entry.type == type) {
                return entry.name;
            }
        }

        return null;
    }

    /**
     * Returns 0 when no name matches, which looks the same as a component registered with type 0.
     */
    public int getTypeByName(String name) {
        for (int i = 0; i < this.components.size(); i++) {
            ComponentRegistry.ComponentEntry entry = (ComponentRegistry.ComponentEntry) this.components.get(i);
            if (entry.name.equals(name)) {
                return entry.type;
            }
        }

        return 0;
    }

    public boolean containsName(String name) {
        for (int i = 0; i < this.components.size(); i++) {
            ComponentRegistry.ComponentEntry entry = (ComponentRegistry.ComponentEntry) this.components.get(i);
            if (entry.name.equals(name)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Creates a new instance on every call. A null or empty package means the class is loaded from
     * the application classpath, and otherwise it comes from loadPlugIn. The result is null for an
     * unknown type, a failed load, or an object that is not a ComponentPanelInterface.
     */
    public ComponentPanelInterface createComponent(int type) {
        String className = getClassName(type);
        String packageName = getPackageName(type);
        if (className == null) {
            return null;
        }

        Object component = null;
        if ((packageName == null) || (packageName.length() == 0)) try {
            component = Class.forName(className).newInstance();
        } catch (ClassNotFoundException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        } catch (InstantiationException e) {
            return null;
        }
        else {
            component = loadPlugIn(packageName, className);
        }

        if ((component != null) && ((component instanceof ComponentPanelInterface))) {
            return (ComponentPanelInterface) component;
        }

        return null;
    }

    /**
     * The class is instantiated once only to read its icon, name and description, and that
     * instance is then dropped. Duplicate type codes are not rejected, so a new entry is always
     * appended on success.
     */
    public boolean register(int type, String className, String packageName) {
        Object component = null;
        if ((packageName == null) || (packageName.length() == 0)) try {
            component = Class.forName(className).newInstance();
            if (component == null) {
                return false;
            }
        } catch (ClassNotFoundException e) {
            return false;
        } catch (IllegalAccessException e) {
            return false;
        } catch (InstantiationException e) {
            return false;
        }
        else {
            component = loadPlugIn(packageName, className);
        }

        // This also rejects a null result from loadPlugIn, because instanceof is false for null.
        if (!(component instanceof ComponentPanelInterface)) {
            return false;
        }

        ComponentRegistry.ComponentEntry entry = new ComponentRegistry.ComponentEntry();
        entry.icon = ((ComponentPanelInterface) component).getIcon();
        entry.type = type;
        entry.className = className;
        entry.packageName = packageName;
        entry.name = ((ComponentPanelInterface) component).getName();
        entry.description = ((ComponentPanelInterface) component).getDescription();
        this.components.add(entry);

        return true;
    }

    /**
     * All string fields default to empty and icon defaults to null.
     */
    private static class ComponentEntry {
        public String className = "";
        public String name = "";
        public String description = "";
        public String packageName = "";
        public int type;
        public ImageIcon icon;
    }
}
