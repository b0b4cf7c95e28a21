/*
 * Parses plugin.xml in a given directory with JDOM into a three-level tree of modules, catalogs
 * and components. The constructor builds the file name and parses at once, so getModuleList
 * returns the finished list. It returns null if the file is missing or parsing fails before the
 * list exists; a later failure leaves the modules read so far. Each Module holds its Catalogs, and
 * each Catalog and Component keeps a reference to its parent.
 */
package com.zalnovia.toolkits.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class PluginInfo {
  String path = null;
  String filename = null;
  ArrayList<Module> modules = null;

  public PluginInfo(String path) {
    this.path = path;
    filename = path + "/plugin.xml";
    readInfo();
  }

  public ArrayList<Module> getModuleList() {
    return modules;
  }

  private void readInfo() {

    File file = new File(filename);
    if (file.exists()) {
      try {
        Module module = null;
        SAXBuilder builder = new SAXBuilder();
        // 不解析外部实体
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document doc = builder.build(file);
        Element root = doc.getRootElement();
        // Only direct Module children of the root are read, each expected to hold name, desc and
        // Catalog elements; a Catalog holds name and Component elements, and a Component holds
        // name, version, build, file and class.
        List ms = root.getChildren("Module");
        modules = new ArrayList<Module> ();
        Iterator it = ms.iterator();
        Component component = null;
        Catalog catalog = null;
        String item = null;
        while (it.hasNext()) {
          Element element = (Element) it.next();
          module = new Module();
          // getChildTextTrim returns null for an absent child, so a missing element replaces the
          // "" default with null.
          item = element.getChildTextTrim("name");
          module.name = item;

          item = element.getChildTextTrim("desc");
          module.description = item;

          List catalogs = element.getChildren("Catalog");
          Iterator iter = catalogs.iterator();
          while (iter.hasNext()) {
            Element cata = (Element) iter.next();
            catalog = new Catalog();

            item = cata.getChildTextTrim("name");
            catalog.name = item;

            List coms = cata.getChildren("Component");
            Iterator comiter = coms.iterator();
            while (comiter.hasNext()) {
              Element com1 = (Element) comiter.next();
              component = new Component();

              item = com1.getChildTextTrim("name");
              component.name = item;

              item = com1.getChildTextTrim("version");
              component.version = item;

              item = com1.getChildTextTrim("build");
              component.build = item;

              item = com1.getChildTextTrim("file");
              component.file = path + "/" + item;

              item = com1.getChildTextTrim("class");
              component.className = item;

              // Links are made both ways, child to parent and parent to child, so either level can
              // reach the other.
              component.setCatalog(catalog);
              catalog.addComponent(component);
            }

            catalog.setModule(module);
            module.addCatalog(catalog);
          }
          modules.add(module);
        }
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public class Module {
    public String name = "";
    public String description = "";
    public ArrayList<Catalog> catalogList = new ArrayList<Catalog> ();

    public void addCatalog(Catalog catalog) {
      catalogList.add(catalog);
    }

    /**
     * Module displays its description, while Catalog and Component display their name.
     */
    public String toString() {
      return description;
    }
  }

  public class Catalog {
    public String name = "";
    public Module module = null;
    public ArrayList<Component> componentList = new ArrayList<Component> ();

    public void addComponent(Component component) {
      componentList.add(component);
    }

    public void setModule(Module m) {
      module = m;
    }

    public String toString() {
      return name;
    }
  }

  public class Component {
    public String name = "";
    public String version = "";
    public String build = "";
    public String file = "";
    public String className = "";
    public Catalog catalog = null;

    public void setCatalog(Catalog catalog) {
      this.catalog = catalog;
    }

    public String toString() {
      return name;
    }
  }

  public static void main(String args[]) {
    // Parses a fixed absolute directory and drops the result.
    new PluginInfo("d:/dcs2000/HMI/lib/plugin");
  }

}
