/*
 * Loads domain definitions, a factory, a style table and pluggable application modules from
 * configured paths, and later registers them with the WorldManager2 singleton. The constructor
 * loads in a fixed order: global domains, project domains, factory, style table (installed on the
 * platform draw style), active sheet, logic context, then app modules found in XML files of the
 * configuration directory. loadDomains turns a domain file into DomainEntry pairs of domain and
 * store. registerDomains hands those pairs and the factory to WorldManager2, skipping whichever of
 * them the constructor left null. Subclasses supply the domain names and the client resource
 * manager.
 */
package com.zalnovia.DCSHMI.XApplication;

import RalraVio.Base.X2;
import RalraVio.Base.ExpressionException;
import RalraVio.GUI.PatternSheetStore;
import RalraVio.UIPlatform.ClientResourceMgr;
import RalraVio.UIPlatform.GraphicsPlatform;
import RalraVio.World.Domain;
import RalraVio.World.DomainFile;
import RalraVio.World.StorageFactory;
import RalraVio.World.WorldManager2;
import RalraVio.World.WorldStore;
import RalraVio.factory.FactoryLoader;
import RalraVio.flowchart.FlowLibrary;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.CyberLogic.LogicContext;
import com.zalnovia.toolkits.utils.RM;
import com.x3.RalraVio.RunEngine.RunEnvironmentRegistry;
import com.x3.RalraVio.RunEngine.RunProperty;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * <p>Title: DomainApplication</p>
 * <p>Description: loads domains and registers them in WorldManager2</p>
 */
public abstract class DomainApplication {
    /** domain struct */
    protected String title;       // title of domain

    protected String subTitle;    // subtitle of domain

    protected String appKey;      // application key

    /**
     * Key that getRunEngine looks up in RunEnvironmentRegistry; the constructor never sets it, so
     * it stays null until setConfigName is called.
     */
    protected String configName;

    /**
     * Stays null when Factory.xml fails to load with an ExpressionException; registerDomains then
     * skips the factory.
     */
    protected FactoryLoader factory;

    /** style table */
    protected PatternSheetStore styleTable = null;

    /** global domain modules */
    protected DomainEntry[] domainModules = null;

    /** project domains */
    protected DomainEntry[] projectDomains = null;

    /** logic module */
    protected LogicContext cyberLogic;

    /** app modules */
    protected ArrayList appModules = new ArrayList();

    /**
     * DomainApplication constructor
     * @param appKey String
     * @param title String
     */
    public DomainApplication(String appKey, String title) {
        this.title = title; this.appKey = appKey;

        // Any exception while reading the global domain file is swallowed and leaves domainModules
        // null, which registerDomains tolerates; the project domain load that follows has no such
        // guard, so its exceptions escape the constructor.
        try {
            domainModules = loadDomains(X2.getConfServer().GetConfig(
                    MyResourceManager.RalraVio_Common_GlobalConfigDir) + "/domain.xml");
        }
        catch (Exception ex) {
        }

        // load project domains
        projectDomains = loadDomains(X2.getConfServer().GetConfig(RM.gs("工程目录")) + "/Application/Domain/domain.xml");

        // load factory
        try {
            // Only ExpressionException is caught here; other runtime exceptions from the factory
            // load end construction.
            factory = FactoryLoader.load(X2.getConfServer().GetConfig(
                    MyResourceManager.RalraVio_Common_GlobalConfigDir) + "/Factory.xml");
        }
        catch (ExpressionException ex) {
        }

        // load style table
        styleTable = new PatternSheetStore(X2.getConfServer().GetConfig(RM.gs("工程样式表文件")));
        // The store is installed on the platform draw style before its active sheet is chosen, and
        // getStyleTable later returns this same instance.
        GraphicsPlatform.getDrawStyle().setStyleSet(styleTable);

        // active style sheet
        String activePage = X2.getConfServer().GetConfig(RM.gs("系统设置"), RM.gs("活动样式库"), "");
        // The active sheet name comes from the system settings section and defaults to an empty
        // string when the entry is absent.
        styleTable.setCurrentSheet(activePage);

        // logic module
        cyberLogic = new LogicContext();

        // load app modules
        loadAppModules();
    }

    /**
     * 获取模块列表
     * @return ArrayList
     */
    public ArrayList getAppModules() {
        // Returns the live list, not a copy, so callers that modify it change the modules this
        // application holds.
        return appModules;
    }

    /**
     * load application modules from xml file
     */
    private void loadAppModules() {
        // find config directory
        File configDir = new File(X2.getConfServer().GetConfig(RM.gs("配置目录")));
        // A missing configuration directory, or a path that names a plain file, leaves appModules
        // empty.
        if (!configDir.exists() || configDir.isFile()) {
            return;
        }

        // File.listFiles gives no guaranteed order, so modules from different files are added in
        // whatever order the file system lists them.
        File[] configFiles = configDir.listFiles();
        for (File file : configFiles) {
            // The extension check ignores case, so both a.xml and A.XML are read.
            if (file.getName().toLowerCase().endsWith(".xml")) {
                try {
                    SAXBuilder sb = new SAXBuilder();
                    // do not resolve external entities
                    sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    Document doc = null;

                    // build xml document from file
                    try {
                        doc = sb.build(file);
                    }
                    catch (IOException ex3) {
                        // An IOException while reading any one file returns from the whole method,
                        // so later files are not scanned; parse and other errors are caught below
                        // and only skip the current file.
                        return;
                    }

                    Element el = doc.getRootElement();

                    // enum all appModules node
                    List publicChild = el.getChildren("AppModules");
                    // Only direct children of the root named AppModules are searched, and each may
                    // hold several AppModule elements.
                    for (Iterator publicChildIter = publicChild.iterator(); publicChildIter.hasNext(); ) {
                        Element pub = (Element) publicChildIter.next();

                        // enum all AppModule node
                        List children = pub.getChildren("AppModule");
                        for (Iterator iter = children.iterator(); iter.hasNext(); ) {
                            Object obj = null;
                            Element cur = (Element) iter.next();

                            // get module attributes
                            cur.getAttributeValue("appmodule");
                            // The class attribute must name a fully qualified class that
                            // Class.forName can find and that has an accessible no-argument
                            // constructor.
                            String classPath = cur.getAttributeValue("class");

                            // load class
                            try {
                                Class clz = Class.forName(classPath);
                                obj = clz.newInstance();
                                // Instances that are not XAppModule are discarded; a module is
                                // added only after initialize returns, so one whose initialize
                                // throws is skipped by the catches below and the scan goes on.
                                if (obj != null && obj instanceof XAppModule) {
                                    XAppModule mod = (XAppModule) obj;
                                    mod.initialize();
                                    appModules.add(mod);
                                }
                            }
                            catch (ClassNotFoundException ex) {
                            }
                            catch (IllegalAccessException ex1) {
                            }
                            catch (InstantiationException ex2) {
                            }
                            catch (Exception ex5) {

                            }
                        }
                    }
                }
                catch (JDOMException ex4) {
                }
                catch (NullPointerException e2) {
                }
                catch (Exception exp) {

                }
            }
        }
    }

    public String getTitle() {
        return title;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getConfigName() {
        return configName;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setTitle(String s) {
        title = s;
    }

    public void setAppKey(String s) {
        appKey = s;
    }

    public void setConfigName(String s) {
        configName = s;
    }

    public void setSubTitle(String s) {
        subTitle = s;
    }

    /**
     * 加载领域文件
     * @param sPath String
     * @return DomainEntry[]
     */
    protected DomainEntry[] loadDomains(String sPath) {
        // count loaded domain
        int  iLoad = 0;
        DomainEntry[] retDomains = null;

        // load domain file
        DomainFile domainFile = new DomainFile(sPath);
        ArrayList domains = domainFile.getDomains();

        for (Iterator iter = domains.iterator(); iter.hasNext(); ) {
            Domain domain = (Domain) iter.next();
            if (domain.isLoaded()) {
                iLoad++;
            }
        }

        // The first pass sized the array to exactly the loaded domains, and this pass skips the
        // same unloaded ones in the same order, so iIndex ends equal to iLoad; four listed domains
        // of which three are loaded give an array of length three.
        retDomains = new DomainEntry[iLoad];
        int iIndex = 0;
        // load storage resource
        for (Iterator iter = domains.iterator(); iter.hasNext(); ) {
            Domain domain = (Domain) iter.next();

            if (!domain.isLoaded()) {
                continue;
            }

            // create store
            WorldStore store = StorageFactory.createStorage(domain.storageType);
            if (store != null) {
                store.setObjectContainer(domain);
                // Every "./" in storagePara is replaced, not only a leading one. The prefix is the
                // directory of the domain file: "./data" with sPath "D/domain.xml" becomes
                // "D/data".
                String domainPath = domain.storagePara.replace("./", new File(sPath).getParent() + "/");
                store.setParameter(domainPath);
            }

            // When createStorage returns null for the storage type, the entry is still created
            // with a null resource, and registerDomains passes that null on.
            retDomains[iIndex++] = new DomainEntry(domain, store);
        }

        return retDomains;
    }

    /**
     * Ignores its argument and prints C:\x1\1.txt, the result of replacing the leading .\ of
     * .\1.txt.
     */
    public static void printTestPath(String[] s) {
        String str2 = ".\\1.txt";
        str2 = str2.replace(".\\", "C:\\x1\\");
        System.out.println(str2);
    }

    /**
     * add all domains in WorldManager
     */
    public void registerDomains() {
        // Project domains are registered first, then global domains, then the factory; each domain
        // is registered as a class and its store under the domain key.
        if (projectDomains != null) {
            for (int i = 0; i < projectDomains.length; i++) {
                WorldManager2.getInstance().registerClass(projectDomains[i].
                        getModule());
                WorldManager2.getInstance().registerStorage(projectDomains[i].
                        getModule().getKey(), projectDomains[i].getResource());
            }
        }

        // register global domains
        if (domainModules != null) {
            for (int i = 0; i < domainModules.length; i++) {
                WorldManager2.getInstance().registerClass(domainModules[i].getModule());
                WorldManager2.getInstance().registerStorage(domainModules[i].getModule().getKey(),
                                                            domainModules[i].getResource());
            }
        }

        if (factory != null) {
            WorldManager2.getInstance().registerClass(factory);
            WorldManager2.getInstance().registerStorage(factory.getKey(),
                                                        factory.getStorage());
        }
    }

    public DomainEntry[] getProjectDomains() {
        return projectDomains;
    }

    /**
     * get style table
     * @return PatternSheetStore
     */
    public PatternSheetStore getStyleTable() {
        return styleTable;
    }

    public RunProperty getRunEngine() {
        // The lookup key is configName, which is null unless setConfigName was called.
        RunProperty runner = RunEnvironmentRegistry.getInstance().
                             find(configName);
        return runner;
    }

    /**
     * 获取所有的领域名称
     * @return String[]
     */
    public abstract String[] getDomainNames();

    public abstract ClientResourceMgr getResourceMgr();

    public FlowLibrary getDefaultView() {
        // The base class offers no default view; subclasses may override this.
        return null;
    }

    public LogicContext getCyberLogic() {
        return cyberLogic;
    }
}
