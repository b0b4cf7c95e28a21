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
 * Maps component type ids to class, package, name and icon. It also supplies the choices for the
 * event-process property types it registers.
 */
public class ComponentRegistry
        implements PropConstraint.ListConstraint.EnumPropResolver {
    private static ComponentRegistry instance = null;
    private Vector components = new Vector();

    public Vector getValues(String paramString, XProperty paramXProperty) {
        // The same two choices are offered whatever property is asked about.
        Vector localVector = new Vector();
        localVector.add(new IntStr(-1, MyResourceManager.NoResponse));
        localVector.add(new IntStr(1, MyResourceManager.Script));
        return localVector;
    }

    /**
     * External and custom configuration entries are added before the built-ins. Every lookup
     * returns the first matching entry, so a configured type id shadows a built-in with the same
     * id. Duplicate ids are not rejected.
     */
    public ComponentRegistry() {
        loadExternalComponents();
        loadCustomComponents();

        // This entry is added directly rather than through register. Its name comes from the
        // resource strings, and its empty package makes createComponent use the application class
        // path.
        ComponentRegistry.ComponentEntry localComponentEntry = new ComponentRegistry.ComponentEntry();
        HisCurveAppControl localHisCurveAppControl = new HisCurveAppControl();
        localComponentEntry.icon = localHisCurveAppControl.getIcon();
        localComponentEntry.type = 140;
        localComponentEntry.name = MyResourceManager.HisCurveControl;
        localComponentEntry.className = "com.zalnovia.DCSHMI.PlugIn.HisCurve.SecondVersion.HisCurveAppControl";
        localComponentEntry.description = localHisCurveAppControl.getDescription();
        this.components.add(localComponentEntry);

        // A false result from register is ignored, so a class that fails to load simply leaves
        // that type absent.
        register(141, "com.zalnovia.DCSHMI.Controls.FtpControl", null);
        register(143, "com.zalnovia.DCSHMI.Controls.MessageRecieveControl", null);

        register(144, "com.zalnovia.DCSHMI.Controls.TimerControl", null);
        // One property type is added per event name each time this constructor runs. getInstance
        // constructs only once.
        for (String str : EventLib.get2().values()) {
            PropertyType localPropertyType = new PropertyType();
            localPropertyType.typeId = 1;
            localPropertyType.typeName = (str + MyResourceManager.EventProcess);
            localPropertyType.editors = new PropConstraint[1];
            localPropertyType.editors[0] = PropConstraint.of(this);
            PropertyTypeRegistry.addType(localPropertyType);
        }
    }

    private void loadExternalComponents() {
        File localFile = X2.getCRAServer().getExternalComponentsConfigFile();

        // A missing file is created empty, and nothing is registered from it on this run.
        if (!localFile.exists()) {
            try {
                localFile.createNewFile();
            } catch (IOException localIOException) {
                System.out.println("GlobalControlLib==>readConfig exception!");

                return;
            }
        } else {
            try {
                SAXBuilder localSAXBuilder = new SAXBuilder();
                // These features keep the parser from fetching or expanding any content outside
                // the file itself.
                localSAXBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                localSAXBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                localSAXBuilder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                Document localDocument = null;
                try {
                    localDocument = localSAXBuilder.build(localFile);
                } catch (IOException localIOException1) {
                    System.out.println("GlobalControlLib==>builder.build(f) exception!");

                    return;
                }
                Element localElement1 = localDocument.getRootElement();
                List localList = localElement1.getChildren("Component");
                // Each Component element supplies type, class and optional package attributes. Any
                // exception, such as a missing type attribute, ends the loop silently. Entries
                // before it stay registered and the rest are skipped.
                for (Iterator localIterator = localList.iterator(); localIterator.hasNext(); ) {
                    Element localElement2 = (Element) localIterator.next();

                    String str1 = localElement2.getAttributeValue("type");
                    String str2 = localElement2.getAttributeValue("class");
                    String str3 = localElement2.getAttributeValue("package");

                    register(Integer.parseInt(str1), str2, str3);
                }
            } catch (JDOMException localJDOMException) {
                // an unreadable configuration is ignored
            } catch (NullPointerException localNullPointerException) {
            } catch (Exception localException) {
            }
        }
    }

    private void loadCustomComponents() {
        // Uses the same format and handling as the external components file.
        File localFile = new File(X2.getConfServer().GetConfig(MyResourceManager.RalraVio_Common_GlobalConfigDir) + "/customcomponents.xml");

        if (!localFile.exists()) {
            try {
                localFile.createNewFile();
            } catch (IOException localIOException) {
                System.out.println("GlobalControlLib==>readConfig exception!");

                return;
            }
        } else {
            try {
                SAXBuilder localSAXBuilder = new SAXBuilder();
                localSAXBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                localSAXBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                localSAXBuilder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                Document localDocument = null;
                try {
                    localDocument = localSAXBuilder.build(localFile);
                } catch (IOException localIOException1) {
                    System.out.println("GlobalControlLib==>builder.build(f) exception!");

                    return;
                }
                Element localElement1 = localDocument.getRootElement();
                List localList = localElement1.getChildren("Component");
                for (Iterator localIterator = localList.iterator(); localIterator.hasNext(); ) {
                    Element localElement2 = (Element) localIterator.next();

                    String str1 = localElement2.getAttributeValue("type");
                    String str2 = localElement2.getAttributeValue("class");
                    String str3 = localElement2.getAttributeValue("package");

                    register(Integer.parseInt(str1), str2, str3);
                }
            } catch (JDOMException localJDOMException) {
                // an unreadable configuration is ignored
            } catch (NullPointerException localNullPointerException) {
            } catch (Exception localException) {
            }
        }
    }

    public Object loadPlugIn(String paramString1, String paramString2) {
        String str = X2.getConfServer().GetConfig("PlugInDir");

        // The directory and file name are joined with no separator inserted, so PlugInDir must end
        // with one.
        File localFile = new File(str + paramString1);
        Object localObject1 = null;
        URL localURL = null;
        try {
            localURL = localFile.toURI().toURL();
        } catch (MalformedURLException localMalformedURLException) {
            return null;
        }
        // Each call makes its own class loader, so classes loaded by separate calls are distinct
        // Class objects.
        URLClassLoader localURLClassLoader = new URLClassLoader(new URL[]{localURL});
        try {
            // Only these three failures become null. An exception thrown by the constructor itself
            // is not caught here.
            localObject1 = localURLClassLoader.loadClass(paramString2).newInstance();
        } catch (ClassNotFoundException localClassNotFoundException) {
            return null;
        } catch (IllegalAccessException localIllegalAccessException) {
            return null;
        } catch (InstantiationException localInstantiationException) {
            return null;
        }
        return localObject1;
    }

    public static ComponentRegistry getInstance() {
        // The first call loads both configuration files and instantiates every registered class.
        if (instance == null) {
            instance = new ComponentRegistry();
        }

        return instance;
    }

    public Vector getComponentList() {
        // Entries are listed in registration order, and duplicate types appear more than once.
        Vector localVector = new Vector();
        for (int i = 0; i < this.components.size(); i++) {
            ComponentRegistry.ComponentEntry localComponentEntry = (ComponentRegistry.ComponentEntry) this.components.get(i);
            localVector.add(new IntStr(localComponentEntry.type, localComponentEntry.name));
        }

        return localVector;
    }

    public ImageIcon getIcon2(int paramInt) {
        // The first entry with the type wins. Null means no such type.
        for (int i = 0; i < this.components.size(); i++) {
            ComponentRegistry.ComponentEntry localComponentEntry = (ComponentRegistry.ComponentEntry) this.components.get(i);
            if (localComponentEntry.type == paramInt) {
                return localComponentEntry.icon;
            }
        }

        return null;
    }

    public String getClassName(int paramInt) {
        for (int i = 0; i < this.components.size(); i++) {
            ComponentRegistry.ComponentEntry localComponentEntry = (ComponentRegistry.ComponentEntry) this.components.get(i);
            if (localComponentEntry.type == paramInt) {
                return localComponentEntry.className;
            }
        }

        return null;
    }

    public String getPackageName(int paramInt) {
        for (int i = 0; i < this.components.size(); i++) {
            ComponentRegistry.ComponentEntry localComponentEntry = (ComponentRegistry.ComponentEntry) this.components.get(i);
            if (localComponentEntry.type == paramInt) {
                return localComponentEntry.packageName;
            }
        }

        return null;
    }

    public String getName2(int paramInt) {
        for (int i = 0; i < this.components.size(); i++) {
            ComponentRegistry.ComponentEntry localComponentEntry = (ComponentRegistry.ComponentEntry) this.components.get(i);
            if (localComponentEntry.type == paramInt) {
                return localComponentEntry.name;
            }
        }

        return null;
    }

    public int getTypeByName(String paramString) {
        for (int i = 0; i < this.components.size(); i++) {
            ComponentRegistry.ComponentEntry localComponentEntry = (ComponentRegistry.ComponentEntry) this.components.get(i);
            if (localComponentEntry.name.equals(paramString)) {
                return localComponentEntry.type;
            }
        }

        // 0 means not found, which cannot be told apart from a component registered with type 0.
        return 0;
    }

    public boolean containsName(String paramString) {
        for (int i = 0; i < this.components.size(); i++) {
            ComponentRegistry.ComponentEntry localComponentEntry = (ComponentRegistry.ComponentEntry) this.components.get(i);
            if (localComponentEntry.name.equals(paramString)) {
                return true;
            }
        }

        return false;
    }

    public ComponentPanelInterface createComponent(int paramInt) {
        String str1 = getClassName(paramInt);
        String str2 = getPackageName(paramInt);
        if (str1 == null) {
            return null;
        }

        Object localObject = null;
        // A null or empty package loads the class from the application class path. Otherwise the
        // package names a file under PlugInDir.
        if ((str2 == null) || (str2.length() == 0)) try {
            localObject = Class.forName(str1).newInstance();
        } catch (ClassNotFoundException localClassNotFoundException) {
            return null;
        } catch (IllegalAccessException localIllegalAccessException) {
            return null;
        } catch (InstantiationException localInstantiationException) {
            return null;
        }
        else {
            localObject = loadPlugIn(str2, str1);
        }

        // Returns a new instance on every call. Null means it could not be created or does not
        // implement ComponentPanelInterface.
        if ((localObject != null) && ((localObject instanceof ComponentPanelInterface))) {
            return (ComponentPanelInterface) localObject;
        }

        return null;
    }

    public boolean register(int paramInt, String paramString1, String paramString2) {
        Object localObject = null;
        // The class is instantiated once only to read its icon, name and description. That
        // instance is then discarded.
        if ((paramString2 == null) || (paramString2.length() == 0)) try {
            localObject = Class.forName(paramString1).newInstance();
            if (localObject == null) {
                return false;
            }
        } catch (ClassNotFoundException localClassNotFoundException) {
            return false;
        } catch (IllegalAccessException localIllegalAccessException) {
            return false;
        } catch (InstantiationException localInstantiationException) {
            return false;
        }
        else {
            localObject = loadPlugIn(paramString2, paramString1);
        }

        // This also rejects a null result from loadPlugIn.
        if (!(localObject instanceof ComponentPanelInterface)) {
            return false;
        }

        ComponentRegistry.ComponentEntry localComponentEntry = new ComponentRegistry.ComponentEntry();
        localComponentEntry.icon = ((ComponentPanelInterface) localObject).getIcon();
        localComponentEntry.type = paramInt;
        localComponentEntry.className = paramString1;
        localComponentEntry.packageName = paramString2;
        localComponentEntry.name = ((ComponentPanelInterface) localObject).getName();
        localComponentEntry.description = ((ComponentPanelInterface) localObject).getDescription();
        this.components.add(localComponentEntry);

        return true;
    }

    /**
     * Both null and "" for packageName mean the application class path.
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
