/*
 * Reads and writes a domain's type definitions as an XML file through JDOM. The path constructor
 * stores the path and runs load at once. load fills name, description, key, typeRange, the models
 * map of ObjectType entries keyed by type id, and the enumerations in displayInfo. save rebuilds
 * the same element and attribute layout from those fields and writes it in GBK. removeModel drops
 * a type and can rewrite the file straight away. load and save both return true, and the
 * exceptions they catch are dropped silently, so callers cannot tell a failed read or write from a
 * good one.
 */
package RalraVio.World;

import RalraVio.Base.EnumRegistry;
import RalraVio.Base.X2;
import RalraVio.Base.XProp;

import com.zalnovia.toolkits.utils.RM;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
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

public class DomainDef extends Domain {
  /**
   * Path used by both load and save; when it is null, save writes instead to the configured
   * platform directory joined with the domain name.
   */
  public String filePath;

  /**
   * Loading runs inside the constructor, so a missing or malformed file leaves the fields unset
   * with no error reported. A missing or non-numeric integer attribute, however, throws
   * NumberFormatException out of the constructor, since load does not catch it.
   */
  public DomainDef(String xml_path) {
    filePath=xml_path;
    load();
  }
  /**
   * Leaves filePath null and loads nothing, so a later save falls back to the config-derived path.
   */
  public DomainDef(){
    
  }
  /**
   * Returns true whether or not the id was present; the file is rewritten only when the type
   * existed and sendEvent is true.
   */
  public boolean removeModel(int id,boolean sendEvent){
    ObjectType to=(ObjectType)models.remove(id);
    if(to==null) return true;
    to=null;
    if (sendEvent){
        save();
    }
    return true;
  }
  public static void main(String[] args) {

  }
    /**
     * 采用xml保存世界对象信息
     */
    public boolean save(){
        Element root=new Element("root");
        Document doc=new Document(root);
        String fpath=null;
        if (filePath==null){
          // The configured directory and the name are joined with no separator, so the configured
          // value must already end in one; for example a directory value "/data/" and name "Grid"
          // give "/data/Grid.xml".
          fpath=X2.getConfServer().GetConfig(RM.gs("平台目录"))+name+".xml";
        }else{
          fpath=filePath;
        }
        Attribute att=new Attribute("DomainName",name);
        root.setAttribute(att);
        att=new Attribute("DomainDesc",description);
        root.setAttribute(att);
        att=new Attribute("DomainID",String.valueOf(key));
        root.setAttribute(att);
        // load turns this text back into typeRange with IntPair.parse.
        att=new Attribute("DomainObjTypeRange",typeRange.toString());
        root.setAttribute(att);

        // Each ObjectType becomes one modelDef whose attribute names match exactly what load
        // reads; renaming one on either side breaks the round trip.
        for(ObjectType me : (Collection<ObjectType>)models.values()){
            Element classEle=new Element("modelDef");
            att=new Attribute("ResourceType",String.valueOf(me.typeId));
            classEle.setAttribute(att);
            att=new Attribute("ResourceName",me.typeName);
            classEle.setAttribute(att);
            att=new Attribute("ResourceXWName",me.westName);
            classEle.setAttribute(att);
            att=new Attribute("ClassName",me.className);
            classEle.setAttribute(att);
            att=new Attribute("TableName",me.tableName);
            classEle.setAttribute(att);
            att=new Attribute("InheritResourceType",String.valueOf(me.bound));
            classEle.setAttribute(att);
            att=new Attribute("ParentResourceType",String.valueOf(me.parentTypeId));
            classEle.setAttribute(att);
            att=new Attribute("ClassFlag",String.valueOf(me.flags));
            classEle.setAttribute(att);
            for(int i=0;i<me.getPropCount();i++){
                Element pt=new Element("propDef");
                XProp p=me.getPropAt(i);
                att=new Attribute("PropName",p.m_strProp);
                pt.setAttribute(att);
                att=new Attribute("PropGroup",p.m_strGroup);
                pt.setAttribute(att);
                // The null check writes the empty string back into the XProp itself, so after a
                // save the property holds "" rather than null.
                if(p.m_strXWProp==null)p.m_strXWProp="";
                att=new Attribute("PropXWName",p.m_strXWProp);
                pt.setAttribute(att);
                // PropSource is written for every property, even though load reads it back only
                // for state properties.
                att=new Attribute("PropIndex",String.valueOf(p.propIndex));
                pt.setAttribute(att);
                att=new Attribute("PropType",String.valueOf(p.propTypename));
                pt.setAttribute(att);
                att=new Attribute("PropFlag",String.valueOf(p.iValueFlag));
                pt.setAttribute(att);
                att=new Attribute("PropSource",String.valueOf(p.propSource));
                pt.setAttribute(att);
                att=new Attribute("DefaultValue",String.valueOf(p.m_defaultVal));
                pt.setAttribute(att);
                classEle.addContent(pt);
                // load reads the modelDef's first SamplProp and its SSPoint elements for every
                // sampled property, so the first sampling model is written once per type.
                if(p.smodel!=null&&classEle.getChild("SamplProp")==null){
                    Element spe=new Element("SamplProp");
                    att=new Attribute("MapType",String.valueOf(p.smodel.value));
                    spe.setAttribute(att);
                    classEle.addContent(spe);
                    // Each constraint range becomes one SSPoint: minValue goes to SSPointType and
                    // maxValue to SSPorpIndex, which ModelWorldObj.HeartBeat later uses as an
                    // index into its sample values.
                    for(int j=0;j<p.smodel.items.size();j++){
                        XProp.ConstraintRange cr=(XProp.ConstraintRange)p.smodel.items.get(j);
                        Element ssp=new Element("SSPoint");
                        att=new Attribute("SSPointDesc",cr.key);
                        ssp.setAttribute(att);
                        att=new Attribute("SSPointType",String.valueOf(cr.minValue));
                        ssp.setAttribute(att);
                        att=new Attribute("SSPorpIndex",String.valueOf(cr.maxValue));
                        ssp.setAttribute(att);
                        classEle.addContent(ssp);
                    }
                }
            }
            root.addContent(classEle);
        }

        // The enumerations of displayInfo go back as one Glossary, in the form load reads.
        Element go=new Element("Glossary");
        // Every definition becomes an itemsdef holding one itemdef per entry; the entry key is
        // stored as ItemDesc and its value as ItemData.
        for(int i=0;i<displayInfo.getDefinitionCount();i++){
            EnumRegistry.EnumDefinition ed=displayInfo.getDefinitionAt(i);
            Element ii=new Element("itemsdef");
            att=new Attribute("ItemsName",ed.getName());
            ii.setAttribute(att);
            att=new Attribute("ItemsType",String.valueOf(ed.type));
            ii.setAttribute(att);
            for(int j=0;j<ed.getEntryCount();j++){
                EnumRegistry.EnumEntry ee=ed.getEntryAt(j);
                Element itd=new Element("itemdef");
                att=new Attribute("ItemName",ee.name);
                itd.setAttribute(att);
                att=new Attribute("ItemSXName",ee.display);
                itd.setAttribute(att);
                att=new Attribute("ItemDesc",ee.key);
                itd.setAttribute(att);
                att=new Attribute("ItemData",String.valueOf(ee.value));
                itd.setAttribute(att);
                ii.addContent(itd);
            }
            go.addContent(ii);
        }
        root.addContent(go);

        try
        {
            // Compact format with a two-space indent, and GBK declared as the document encoding.
            Format f=Format.getCompactFormat();
            f.setEncoding("GBK");
            f.setIndent("  ");
            XMLOutputter outp=new XMLOutputter(f);
            // An IOException here, such as from an unwritable directory, is ignored, and the
            // method still returns true.
            outp.output(doc,new FileOutputStream(fpath));
        }
        catch (IOException e)
        {

        }
      return true;
    }
    /**
     * Fields are assigned in document order, so a failure partway keeps the domain attributes and
     * every type read before it, while the rest stay missing.
     */
    private boolean load() {
        SAXBuilder sb = new SAXBuilder();

        try
        {
            Document doc = sb.build(new File(filePath));
            Element root=doc.getRootElement();
            name=root.getAttributeValue("DomainName");
            description=root.getAttributeValue("DomainDesc");
            // key must be set before the types are read, because each ObjectType copies it into
            // category below.
            this.key=Integer.parseInt(root.getAttributeValue("DomainID"));
            String range=root.getAttributeValue("DomainObjTypeRange");
            // Falls back to a Range attribute when DomainObjTypeRange is absent.
            if(range==null) range=root.getAttributeValue("Range");
            typeRange = IntPair.parse(range);
            List classlist=root.getChildren("modelDef");
            Iterator classiterator=classlist.iterator();
            while(classiterator.hasNext()){
                Element classEle=(Element)classiterator.next();
                ObjectType om=new ObjectType();
                String ObjTypeID=classEle.getAttributeValue("ResourceType");
                String ObjTypeName=classEle.getAttributeValue("ResourceName");
                String ObjTypeXWName=classEle.getAttributeValue("ResourceXWName");
                String Inherit=classEle.getAttributeValue("InheritResourceType");
                String ObjParent=classEle.getAttributeValue("ParentResourceType");
                String ObjFlag=classEle.getAttributeValue("ClassFlag");
                om.className=classEle.getAttributeValue("ClassName");
                om.tableName=classEle.getAttributeValue("TableName");
                om.typeId=Integer.parseInt(ObjTypeID);
                om.typeName =ObjTypeName;
                om.westName  =ObjTypeXWName;
                // These three attributes are optional; an absent one keeps the value a new
                // ObjectType starts with.
                if(Inherit!=null)om.bound=Integer.parseInt(Inherit);
                if(ObjParent!=null)om.parentTypeId=Integer.parseInt(ObjParent);
                if(ObjFlag!=null)om.flags=Integer.parseInt(ObjFlag);
                om.category=this.key;
                List proplist=classEle.getChildren("propDef");
                Iterator propiterator=proplist.iterator();
                while(propiterator.hasNext()){
                    Element pe=(Element)propiterator.next();
                    String indexNum=pe.getAttributeValue("PropIndex");
                    String PropName=pe.getAttributeValue("PropName");
                    String PropXWName=pe.getAttributeValue("PropXWName");
                    String PropGroup=pe.getAttributeValue("PropGroup");
                    String PropType=pe.getAttributeValue("PropType");
                    String PropFlag=pe.getAttributeValue("PropFlag");
                    String DefaultValue=pe.getAttributeValue("DefaultValue");
                    // PropFlag has no null check, unlike PropIndex and DefaultValue, so every
                    // propDef must carry it.
                    XProp po=new XProp(PropGroup,PropName,PropXWName,"","",PropType,Integer.parseInt(PropFlag));
                    if(indexNum!=null){
                        po.propIndex=Integer.parseInt(indexNum);
                    }
                    if(DefaultValue!=null){
                        po.m_defaultVal = DefaultValue;
                    }
                    // Non-state properties skip the source and sampling steps entirely.
                    if(po.isStateProp()==false){
                       om.addProperty(po);
                       continue;
                    }
                    String PpropSource = pe.getAttributeValue("PropSource");
                    // An absent PropSource means source 1, which ModelWorldObj.HeartBeat treats as
                    // a variable lookup; 0 means sampled and 2 an external accessor.
                    int iSource = 1;
                    if(PpropSource!=null){
                      iSource = Integer.parseInt(PpropSource);
                    }
                    po.propSource = iSource;
                    if(iSource==0){
                        //需要有采样模型和采样点
                        Iterator spropiterator=classEle.getChildren("SamplProp").iterator();
                        // Only the first SamplProp of the modelDef is used, and every SSPoint
                        // child of the modelDef is attached. Each sampled property in a type
                        // therefore gets its own ConstraintItems built from the same shared
                        // points. With no SamplProp, smodel stays null and HeartBeat skips the
                        // property.
                        if(spropiterator.hasNext()){
                            Element spe = (Element)spropiterator.next();
                            XProp.ConstraintItems si = new XProp.ConstraintItems();
                            String m=spe.getAttributeValue("MapType");
                            si.value = Integer.parseInt(m);
                            //读取点
                            List ssptlist=classEle.getChildren("SSPoint");
                            Iterator sspiterator=ssptlist.iterator();
                            while(sspiterator.hasNext()){
                                Element ssp=(Element)sspiterator.next();
                                XProp.ConstraintRange cr = new XProp.ConstraintRange();
                                //采样点信息
                                cr.key = ssp.getAttributeValue("SSPointDesc");
                                cr.minValue = Integer.parseInt(ssp.getAttributeValue("SSPointType"));
                                cr.maxValue = Integer.parseInt(ssp.getAttributeValue("SSPorpIndex"));
                                si.items.add(cr);
                            }
                            po.smodel = si;
                        }
                    }
                    om.addProperty(po);
                }
                models.put(om.typeId, om);
            }

            // Every Glossary element is read, though save writes only one.
            Iterator goiterator=root.getChildren("Glossary").iterator();
            while(goiterator.hasNext()){
                Element g = (Element)goiterator.next();
                Iterator gi=g.getChildren("itemsdef").iterator();
                while(gi.hasNext()){
                    Element ii = (Element)gi.next();
                    EnumRegistry.EnumDefinition ed = new EnumRegistry.EnumDefinition();
                    ed.setName(ii.getAttributeValue("ItemsName"));
                    ed.type= (Integer.parseInt(ii.getAttributeValue("ItemsType")));
                    Iterator ei=ii.getChildren("itemdef").iterator();
                    while(ei.hasNext()){
                       Element itd=(Element)ei.next();
                       // ItemData must parse as an integer; ItemName, ItemSXName and ItemDesc pass
                       // through as read, null when missing.
                       ed.addEntry(itd.getAttributeValue("ItemName"),itd.getAttributeValue("ItemSXName"),
                                         itd.getAttributeValue("ItemDesc"),Integer.parseInt(itd.getAttributeValue("ItemData")));
                    }
                    this.displayInfo.addDefinition(ed);
                }
            }
        }
        catch(JDOMException e){
        }
        catch(NullPointerException e){
        }
        catch(IOException i)
        {
        }
        return true;
  }

    /**
     * Acceptance hook that allows any load; acceptSave, acceptDelete and acceptRename below
     * likewise return true for every argument.
     */
    public boolean acceptLoad(String xmlFile) {
        return true;
    }
    public boolean acceptSave(String path) {
        return true;
    }
    public boolean acceptDelete(String modelId) {
        return true;
    }
    /**
     * Writes dir/westName.java containing only a package line under X2Schema and two wildcard
     * imports; file errors are caught and true is returned in every case.
     */
    public boolean writeSchemaSource(String dir,ObjectType type){
        String path = dir + "/" + type.westName + ".java";
        FileWriter fw=null;
        try {
            fw=new FileWriter(path);
            BufferedWriter bw=new BufferedWriter(fw);
            bw.write("package X2Schema." + type.westName + ";");
            bw.newLine();
            bw.newLine();
            bw.write("import RalraVio.Base.*;");
            bw.newLine();
            bw.write("import java.util.*;");
            bw.newLine();
            bw.newLine();
            bw.newLine();
            bw.newLine();
            bw.flush();
            bw.close();
            fw.close();
        } catch (FileNotFoundException ex) {
            return true;
        } catch (IOException ex) {
            return true;
        }
        return true;
  }
  public boolean acceptRename(String modelId) {
        return true;
    }
}
