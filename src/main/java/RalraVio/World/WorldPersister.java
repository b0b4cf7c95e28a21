/*
 * Keeps one domain's object tree in an XML file. The constructor makes a root GroupWorldObject of
 * the given type with global id 1, registers itself as its listener and reads the file. Afterwards
 * every added or removed child, and every name change, calls release, which rewrites the whole
 * file from the current tree. Objects nest as ObjInstance elements inside Childs elements. Each
 * carries its type, id, name, description, level and one Prop per property of its type.
 */
package RalraVio.World;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertyTypeRegistry;
import RalraVio.Base.PropertyValue;
import RalraVio.Base.XProp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class WorldPersister implements WorldHolder,WorldListener{
  private GroupWorldObject worldObj;
  private Domain owner;
  private String filePath;
  /**
   * release does nothing until load has finished, so change notifications raised while the file is
   * being read, if any, cannot overwrite it with a half-built tree.
   */
  private boolean loaded=false;
  public WorldPersister(Domain domain,int modeltype,String path) {
    owner=domain;
    filePath=path;
    worldObj=new GroupWorldObject(modeltype);
    worldObj.SetGlobalID(1);
    // The type must exist in the domain, since its name is read straight from getModel.
    worldObj.setDescription(domain.getModel(modeltype).typeName);
    worldObj.SetRealObName(worldObj.getModel().typeName);
    worldObj.addListener(this);
    load();
  }
  public GroupWorldObject getPrimaryWorld(){
    return worldObj;
  }
  public void release(){
    if(loaded==false) return;
    // The root element takes the root object's name; load ignores that name and reads only its
    // ObjInstance children.
    Element root=new Element(worldObj.GetRealObName());
    Document doc=new Document(root);
    File fd=new File(filePath);
    if(fd.exists()){
    }
        saveObjects(worldObj,root);
        try
        {
            Format f=Format.getCompactFormat();
            f.setEncoding("GBK");
            f.setIndent("  ");
            XMLOutputter outp=new XMLOutputter(f);
            // The stream is closed in finally, so a failed write still releases the file; the
            // exception is only printed.
            FileOutputStream fos=new FileOutputStream(filePath);
            try {
                outp.output(doc,fos);
            } finally {
                fos.close();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
  }
  private void saveObjects(GroupWorldObject obj,Element modelele){
      for(int key : obj.getChildClassIds()){
          ObjectSet om = obj.getChildGroup(key);
          PropertiesTblObj mpt=new PropertiesTblObj();
          // For each child type the property table comes from the owner domain's model, so every
          // object of that type gets the same Prop list, with values read through getProp and
          // written as text.
          owner.getModel(key).getPropTblWithSamples(mpt);
          for(JWorldObj e : (Collection<JWorldObj>)om.values()){
               Element objele=new Element("ObjInstance");
               Attribute att=new Attribute("ObjType",String.valueOf(e.GetClassID()));
               objele.setAttribute(att);
               att=new Attribute("ObjID",String.valueOf(e.GetGlobalID()));
               objele.setAttribute(att);
               att=new Attribute("ObjName",e.GetRealObName());
               objele.setAttribute(att);
               // Each child is cast to GroupWorldObject, which is also how loadObjects rebuilds
               // it.
               att=new Attribute("StyleName",((GroupWorldObject)e).getDescription());
               objele.setAttribute(att);
               int no=((GroupWorldObject)e).getLevel();
               att=new Attribute("no", String.valueOf(String.valueOf(no)));
               objele.setAttribute(att);
               for(int i=0;i<mpt.GetPropNum();i++){
                   XProp mo=mpt.GetPropRecord(i); //得到属性
                   Element proele=new Element("Prop");
                   att=new Attribute("PropName",mo.m_strProp);
                   proele.setAttribute(att);
                   Object val=e.getProp("", mo.m_strProp);
                   att=new Attribute("PropValue",String.valueOf(val.toString()));
                   proele.setAttribute(att);
                   objele.addContent(proele);
               }
               Element childele=new Element("Childs");
               // Recursion puts grandchildren inside this object's Childs element, the nesting
               // that loadObjects follows back.
               saveObjects((GroupWorldObject)e,childele);
               objele.addContent(childele);
               modelele.addContent(objele);
          }
      }
  }
  public void load(){
    SAXBuilder sb = new SAXBuilder();
    Document doc=null;
    Element root=null;
    try {
        doc = sb.build(new File(filePath));
        root=doc.getRootElement();
        loadObjects(root,worldObj);
    } catch (JDOMException ex) {
        ex.printStackTrace();
    } catch (NullPointerException ex) {
        ex.printStackTrace();
    } catch (IOException ex) {
        ex.printStackTrace();
    }
    // Set even when reading failed, so the next change writes the file afresh from whatever was
    // loaded.
    loaded = true;
  }
  private void loadObjects(Element root,GroupWorldObject re){
      List models=root.getChildren("ObjInstance");
      Iterator modele=models.iterator();
      while(modele.hasNext()){
          Element tele=(Element)modele.next();
          String objtype=tele.getAttributeValue("ObjType");
          String objid=tele.getAttributeValue("ObjID");
          String objname=tele.getAttributeValue("ObjName");
          String stylename=tele.getAttributeValue("StyleName");
          String no=tele.getAttributeValue("no");
          // ObjType, ObjID and no must be integers; a missing or non-numeric one throws
          // NumberFormatException, which load does not catch.
          GroupWorldObject wo=new GroupWorldObject(Integer.parseInt(objtype));
          wo.SetGlobalID(Integer.parseInt(objid));
          // Reports each loaded id, with its type, to the SequenceCounter obtained for the domain
          // key as text.
          SequenceCounter.getInstance(owner.getKey()+"").setMaxValue(Integer.parseInt(objtype),Integer.parseInt(objid));
          wo.SetRealObName(objname);
          wo.setDescription(stylename);
          wo.setLevel(Integer.parseInt(no));
          re.addChildWithoutId(wo);
          List proplist=tele.getChildren("Prop");
          Iterator propiterator=proplist.iterator();
          while(propiterator.hasNext()){
                Element prop=(Element)propiterator.next();
                String attrName=prop.getAttributeValue("PropName");
                String attrVal=prop.getAttributeValue("PropValue");
                // Properties the type no longer defines are skipped. The rest are converted from
                // text by the registry type named in the property definition and set through
                // dispatchProps, so key, name and parent fields update too.
                XProp xprop = wo.getModel().getPropByName(attrName);
                if (xprop!=null){
                    wo.dispatchProps("", attrName, PropertyTypeRegistry.findTypeByName(xprop.propTypename).createValue(attrVal).asObject());
                }
          }
          // Each Childs element is read as a nested list of ObjInstance elements under wo.
          List childlist=tele.getChildren("Childs");
          Iterator childiterator=childlist.iterator();
          while(childiterator.hasNext()){
              Element child=(Element)childiterator.next();
              loadObjects(child,wo);
          }
      }
  }

  //分层对象及子对象变化的通知消息
  public void onChildAdded(GroupWorldObject obj,GroupWorldObject child){
    // Each tree change rewrites the whole file, so every edit costs a full save of the tree.
    release();
  }
  public void onChildRemoved(GroupWorldObject obj,GroupWorldObject child){
    release();
  }
  public void onNameChanged(GroupWorldObject obj,String old){
    release();
  }
}
