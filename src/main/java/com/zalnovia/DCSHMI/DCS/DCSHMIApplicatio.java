/*
 * Supplies the DCS application's parts to the hosting framework: its domain definition, variable
 * providers, data tree factory, graph pages, external commanders, editor tool pack, drawing
 * library and project. App runners come from project.xml entries instantiated by class name,
 * followed by a fixed set of built-in runners and, when istsrrun is set, four more. The domain,
 * drawing library, editor tool pack and project are created on first request and cached in fields.
 * The variable providers, data factory and page models are created anew on each call.
 */
package com.zalnovia.DCSHMI.DCS;

import RalraVio.Base.X2;
import RalraVio.Base.Labeled;
import RalraVio.GUI.Driver.DriverItem;
import RalraVio.GUI.ZCasperLibEx;
import RalraVio.GUI.ImageLibraryRegistry;
import RalraVio.GUI.NamedText;
import RalraVio.UIPlatform.IDrawLibServer;
import RalraVio.UIPlatform.VarTable;
import RalraVio.World.WorldStore;
import RalraVio.World.Domain;
import RalraVio.World.DomainDef;
import RalraVio.World.model.core.ObjectContainer;

import com.zalnovia.DCSHMI.Application.channel.FepApp;
import com.zalnovia.DCSHMI.Common.ShGraphModel;
import com.zalnovia.DCSHMI.Common.SequenceControlPage;
import com.zalnovia.DCSHMI.Common.SequenceEditPage;
import com.zalnovia.DCSHMI.Common.RealDBVarAdapter;
import com.zalnovia.DCSHMI.Common.SystemVarListAdapter;
import com.zalnovia.DCSHMI.Application.diagnosis.dpu.DpuDiagnosisTab;
import com.zalnovia.DCSHMI.DCS.tree.DcsWorldFactory;
import com.zalnovia.DCSHMI.DCS.tree2.DCSTreeNodeFactory;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.HisCurveAppRunner;
import com.zalnovia.DCSHMI.PlugIn.trend.TrendCurveAppRunner;
import com.zalnovia.DCSHMI.PlugIn.trend.RealTimeTrendPlugIn;
import com.zalnovia.DCSHMI.PlugIn.forcelist.ForceAppRunner;
import com.zalnovia.DCSHMI.PlugIn.channeldebug.CommInterfaceApp;
import com.zalnovia.DCSHMI.PlugIn.channeldebug.DebugInfoApp2;
import com.zalnovia.DCSHMI.PlugIn.comtrade.curve.ComtradeCurveRunner;
import com.zalnovia.DCSHMI.PlugIn.comtrade.FaultWaveRunner;
import com.zalnovia.DCSHMI.PlugIn.comtrade.FaultAnalysis;
import com.zalnovia.DCSHMI.PlugIn.comtrade.ConfigAppRunner;
import com.zalnovia.DCSHMI.PlugIn.comtrade.CoefficientAppRunner;
import com.zalnovia.DCSHMI.PlugIn.comtrade.DzConfigRunner;
import com.zalnovia.DCSHMI.PlugIn.comtrade.charts.PQCurveAppRunner;
import com.zalnovia.DCSHMI.PlugIn.powerquality.PowerQualityPlugin;
import com.zalnovia.DCSHMI.PlugIn.curve2.CurveAppRunner;
import com.zalnovia.DCSHMI.Runtime.pointinfo.PointInfoRunner;
import com.zalnovia.DCSHMI.Runtime.PointCommander;
import com.zalnovia.DCSHMI.Runtime.PopupCommander;
import com.zalnovia.DCSHMI.XApplication.AbstractApplicationModel;
import com.zalnovia.DCSHMI.XApplication.DrawClassStyleEntry;
import com.zalnovia.DCSHMI.XApplication.AppRunnerEntry;
import com.zalnovia.DCSHMI.XApplication.DomainApplication;
import com.zalnovia.DCSHMI.XApplication.GraphModelEntry;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.system.PluginManager;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.AppPlugin;
import com.zalnovia.univers.interfaces.AppRunner;
import com.zalnovia.univers.interfaces.ExternalCommander;
import com.zalnovia.univers.interfaces.VarProvider;
import com.x3.RalraVio.services.AbstractService;
import com.x3.RalraVio.services.ServiceManager;
import com.x3.RalraVio.docview.ExtensionProvider;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class DCSHMIApplicatio extends AbstractApplicationModel {

  protected DCSTreeNodeFactory dcsEditorToolPack;
  protected DcsProject dcsProject;
  private DomainDef domain;
  ZCasperLibEx zlib;

  public DCSHMIApplicatio() {
    appName = "DCS";
  }

  @Override
  public Domain getXXXDomain() {
    // Built only when DCSDomain.xml exists in the platform directory; while the file is missing
    // the method returns null and checks again on the next call. The directory value is joined to
    // the file name with no separator, so it must end with one.
    if (domain == null) {
      String dirCfg = X2.getConfServer().GetConfig(RM.gs("平台目录"));
      String strT = dirCfg + "DCSDomain.xml";
      File tmp = new File(strT);
      if (tmp.exists()) {
        domain = new DomainDef(strT);
      }
    }
    return domain;
  }

  @Override
  public WorldStore getXXXStorageChannel() {
    return null;
 }


  @Override
  public DrawClassStyleEntry[] getSupportDrawClassStyle() {
    return null;
  }

  @Override
  public VarProvider getSupportVarProvider() {
    // Each call returns a new adapter; nothing is cached, and the same holds for the data
    // acquisition factory and the system variable proxy.
    return new RealDBVarAdapter();
  }

  @Override
  public ObjectContainer getSupportDataAcquisitionSystem() {
    return new DcsWorldFactory();
  }

  public ArrayList getApp(){
    // Reads the AppRunner list from config/project.xml under the realtime database project path.
    String fpath=JRDBSet.ProjectPath + "/config/project.xml";
    ArrayList apps=new ArrayList();
    File mf = new File(fpath);
    // Returns null, not an empty list, when the file is missing, cannot be read, cannot be parsed
    // or has no AppRunners element, so callers must check for null.
    if(!mf.exists()) return null;

   try {
      SAXBuilder builder = new SAXBuilder();
      Document doc = null;
      try {
        doc = builder.build(mf);
      }
      catch (IOException ex) {
       return null;
      }

      Element xroot = doc.getRootElement();
      Element listel = xroot.getChild("AppRunners");
      if (listel == null) return null;

      for (Iterator iter = listel.getChildren("AppRunner").iterator();
           iter.hasNext(); ) {
        Element emnu = (Element) (iter.next());
        String nm = emnu.getAttributeValue("name");
        String clss = emnu.getAttributeValue("class");
        // Entries without a class attribute are skipped; the name attribute may be null and is
        // passed on as it is.
        if (clss == null || clss.length() == 0) {
          continue;
        }
        Object appobj = null;
        try {
          // The class needs an accessible no-argument constructor; an object that is not an
          // AppRunner is dropped silently, and any load or construction error is printed and that
          // entry skipped.
          appobj = Class.forName(clss).newInstance();
          if (appobj instanceof AppRunner) {
            AppRunner apprun = (AppRunner) appobj;
            AppRunnerEntry appent=new AppRunnerEntry(apprun,nm);
            apps.add(appent);
          }
        } catch (Exception ex1) {
          System.err.println(ex1);
        }
     }
     return apps;

    } catch (JDOMException e) {
      e.printStackTrace();
      return null;
   }



  }

  @Override
  public AppRunnerEntry[] getSupportAppRunners() {
    // Loads and resets every GRAPH plugin on each call; only their labels are read here, to check
    // for TSR.
    Vector vec = loadGraphPlugins();
    boolean istsrrun = true;
    if (vec != null) {
      for (Iterator iter = vec.iterator();
           iter.hasNext(); ) {
        Labeled lab = (Labeled) (iter.next());
        if (lab.getLabel().equals("TSR")) // 有TSR时，装入波形分析插件
          istsrrun = true;
      }
    }
    ArrayList applists=new ArrayList();
    // Runners from project.xml come first, so they precede the built-in runners in the returned
    // array; a null result adds nothing.
    if(getApp()!=null) applists.addAll(getApp());

    // Each built-in runner is paired with a fixed name; the add order below is the order of the
    // returned array.
    AppRunnerEntry curveAppRunner= new AppRunnerEntry(new HisCurveAppRunner(),
        "HisCurveApp");
    AppRunnerEntry trendCurveAppRunner = new AppRunnerEntry(new TrendCurveAppRunner(),
        "TrendCurveApp");
    AppRunnerEntry pointinfoAppRunner = new AppRunnerEntry(new PointInfoRunner(),
        "PointInfoApp");
    AppRunnerEntry curve2AppRunner = new AppRunnerEntry(new RealTimeTrendPlugIn(),
        "CurveToolApp");
    AppRunnerEntry manSetRunner = new AppRunnerEntry(new ForceAppRunner(),
        "ManSetApp");
    AppRunnerEntry pqdRunner = new AppRunnerEntry(new PowerQualityPlugin(),
        "PQDApp");
    AppRunnerEntry fep = new AppRunnerEntry(new DebugInfoApp2(), "FEPApp");
    AppRunnerEntry fepFrame = new AppRunnerEntry(new FepApp(), "FEPFrameApp");
    AppRunnerEntry fepUI = new AppRunnerEntry(new CommInterfaceApp(), "FepUIApp");
    AppRunnerEntry pqCureve = new AppRunnerEntry(new PQCurveAppRunner(),
        "PQCurveApp");
    AppRunnerEntry curve = new AppRunnerEntry(new CurveAppRunner(), "CurveApp");
    AppRunnerEntry comtradeCurveAppRunner = new AppRunnerEntry(new ComtradeCurveRunner(),
        "ComtradeCurveApp");
    applists.add(curveAppRunner);
    applists.add(trendCurveAppRunner);
    applists.add(pointinfoAppRunner);
    applists.add(curve2AppRunner);
    applists.add(manSetRunner);
    applists.add(pqdRunner);
    applists.add(fep);
    applists.add(fepFrame);
    applists.add(fepUI);
    applists.add(pqCureve);
    applists.add(curve);
    applists.add(comtradeCurveAppRunner);

       // The fault-wave, coefficient, DZ and configuration runners are appended last, only when
       // istsrrun is true.
       if (istsrrun) {
      AppRunnerEntry tsrCurveAppRunner = new AppRunnerEntry(new FaultWaveRunner(),
          "TSRCurveApp");
      AppRunnerEntry cofAppRunner = new AppRunnerEntry(new CoefficientAppRunner(),
          "CoffApp");
      AppRunnerEntry dzAppRunner = new AppRunnerEntry(new DzConfigRunner(),
          "DZApp");
      AppRunnerEntry configRunner = new AppRunnerEntry(new ConfigAppRunner(),
          "ConfigApp");

    applists.add(tsrCurveAppRunner);
    applists.add(cofAppRunner);
    applists.add(dzAppRunner);
    applists.add(configRunner);
    }
    // Passing a sized AppRunnerEntry array makes toArray return that type rather than Object[], so
    // the cast holds.
    return (AppRunnerEntry[])applists.toArray(new AppRunnerEntry[applists.size()]);
  }

  @Override
  public ExternalCommander[] getSupportExternalCommanders() {
    // Both commanders are the shared instances returned by getInstance.
    return new ExternalCommander[] {
        PointCommander.getInstance(), PopupCommander.getInstance()};
  }


  @Override
  public GraphModelEntry[] getSupportGraphModel() {
    // Each page model is paired with its display name; each call makes a new set of models.
    return new GraphModelEntry[] {
        new GraphModelEntry(new ShGraphModel(),
                            RM.gs("系统页面")),
        new GraphModelEntry(new SequenceControlPage(),
                            RM.gs("顺控页面")),
        new GraphModelEntry(new DpuDiagnosisTab(),
                            RM.gs("DPU诊断页面")),
        new GraphModelEntry(new SequenceEditPage(),
                            RM.gs("顺控编辑页面")),

    };
  }

  private Vector loadGraphPlugins() {
    // Each plugin jar gets its own URLClassLoader, so classes from different jars are loaded
    // separately.
    URLClassLoader urlloader = null;
    Vector vec = new Vector();
    AppPlugin apps[] = PluginManager.getInstance().getAppPlugins("GRAPH");
    // Null from the plugin manager, a bad jar URL or a missing class makes the whole method return
    // null, which discards plugins already loaded.
    if (apps == null) return null;
    for (int i = 0; i < apps.length; i++) {
      AppPlugin pl = apps[i];
      File jarfile = new File(pl.getClassPath());
      urlloader = null;
      URL jarurl = null;
      try {
        jarurl = jarfile.toURI().toURL();
      }
      catch (MalformedURLException ex) {
        ex.printStackTrace();
        return null;
      }
      urlloader = new URLClassLoader(new URL[] {jarurl});
      Class cls = null;
      try {
        cls = urlloader.loadClass(pl.getClassName());
        // A class that is not Labeled throws ClassCastException out of the method, while access
        // and instantiation errors below only skip that plugin.
        Labeled obj = (Labeled) cls.newInstance();
        obj.reset();
        vec.add(obj);
      }
      catch (ClassNotFoundException ex1) {
        ex1.printStackTrace();
        return null;
      }
      catch (IllegalAccessException ex1) {
      }
      catch (InstantiationException ex1) {
      }

    }
    return vec;
  }

  @Override
  public IDrawLibServer getSupportDrawLibServer() {
    // Built once and reused; later calls return the same library without touching the archive.
    if (zlib != null) {
      return zlib;
    }
   String arpath = X2.getConfServer().GetConfig(RM.gs("精灵库目录")) + "DCSCasperLib.arh";
    File fzArch = new File(arpath);
    zlib = new ZCasperLibEx(arpath, "DCSCasperLib");
    // Registered under the library name before either branch runs, so the image provider is
    // registered whether the archive is new or reloaded.
    ImageLibraryRegistry.getInstance().registerLibrary("DCSCasperLib", zlib.getLibExternalImageProvider());
    // A missing archive is seeded with five groups, each with its own id, and saved; an existing
    // one is reloaded, its DPU and IOCard groups are removed, and the system resource group is
    // re-added with the same id 5003 if it is absent.
    if (fzArch.exists() == false) {
      zlib.addGroup(new NamedText(RM.gs("系统硬件"), 5001));
      zlib.addGroup(new NamedText(RM.gs("系统配置"), 5002));
      zlib.addGroup(new NamedText(RM.gs("系统资源"), 5003));
      zlib.addGroup(new NamedText(RM.gs("任务"), 5004));
      zlib.addGroup(new NamedText(RM.gs("IO配置"), 5005));
      zlib.saveAll();
    } else {
      zlib.reLoad();
      zlib.removeGroup("DPU");
      zlib.removeGroup("IOCard");
      if (zlib.findGroup(RM.gs("系统资源")) == null)
        zlib.addGroup(new NamedText(RM.gs("系统资源"), 5003));
    }
    zlib.setFresh(false);
    zlib.setEnabled(false);
    return zlib;
  }

  @Override
  public ExtensionProvider getAppEditorToolPack() {
    // Created on first use and cached for later calls.
    if (dcsEditorToolPack == null) {

      dcsEditorToolPack = new DCSTreeNodeFactory();

    }
    return dcsEditorToolPack;
  }

  @Override
  public DriverItem[] getSupportCustomMarcos() {
    // A single custom macro item, the fault analysis driver.
    DriverItem[] ans = new DriverItem[1];
    ans[0] = new FaultAnalysis();
    return ans;
  }


  @Override
  public DomainApplication getProject() {
    if (dcsProject == null) {
      // Name DCS with the path read from the project-name setting; created once, and its
      // constructor registers property types.
      dcsProject = new DcsProject("DCS", X2.getConfServer().GetConfig(RM.gs("工程名")));
    }
    return dcsProject;
  }

  @Override
  public AbstractApplicationModel[] getPlugInApps() {
    // No plug-in apps are supplied, and callers get null rather than an empty array.
    return null;
  }


  @Override
  public AbstractService[] getGFrameServes(ServiceManager sman) {
    // No frame services are supplied; the service manager argument is not used.
    return null;
  }

  @Override
  public VarTable getSystemVarProxy() {
     return new SystemVarListAdapter();
  }

}
