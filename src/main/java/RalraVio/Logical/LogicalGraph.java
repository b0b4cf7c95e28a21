/*
 * Keeps the logical world tree under one root group and mirrors it to
 * ProjectPath/graph/logical/all.xml. The constructor builds the root and reads the file at once,
 * and release writes it back. Reading and writing walk the tree the same way. For each child model
 * id of a group's domain, a <westName>Collection element holds one <westName> element per child.
 * Each child element carries plain properties as attributes, XProperty values as nested elements,
 * Facade and Index attributes for description and level, and the child's own collections nested
 * inside. The root itself is never written, only its descendants.
 */
package RalraVio.Logical;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertyTypeRegistry;
import RalraVio.Base.PropertyValue;
import RalraVio.Base.XProp;
import RalraVio.Base.XProperty;
import RalraVio.World.Domain;
import RalraVio.World.GroupWorldObject;
import RalraVio.World.JWorldObj;
import RalraVio.World.ObjectType;
import RalraVio.World.WorldHolder;
import RalraVio.World.WorldListener;
import RalraVio.World.WorldManager2;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class LogicalGraph implements WorldHolder, WorldListener
{
	private GroupWorldObject root;

	private boolean loaded = false;


	public LogicalGraph()
	{
		// The root's class id 11004 decides, through its domain, which child models loadChildren
		// and saveChildren look for.
		root = new GroupWorldObject(11004);
        root.SetGlobalID(1);
        root.setDescription("DeploySystem");
        root.SetRealObName(root.getModel().typeName);
        root.addListener(this);

		loadXml();
	}

	public GroupWorldObject getPrimaryWorld()
	{
		return root;
	}

	public void release()
	{
		// Writing on release overwrites the whole file with the current tree.
		writeXml();
	}

	public void loadXml()
    {
        String s = new StringBuilder().append(JRDBSet.getInstance().ProjectPath).append("/graph/logical/all.xml").toString();
        File file = new File(s);
        // A missing file is created empty and nothing is read; createNewFile throws if
        // graph/logical does not exist, and that error is swallowed as well. On the next start the
        // file exists but is empty, so build fails and the JDOMException is printed.
        if(!file.exists())
        {
            try
            {
                file.createNewFile();
                return;
            }
            catch(IOException ioexception)
            {
                return;
            }
        }
        try
        {
            SAXBuilder saxbuilder = new SAXBuilder();
            // external entities are not resolved
            saxbuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxbuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Document document = null;
            try
            {
                document = saxbuilder.build(file);
            }
            catch(IOException ioexception1)
            {
                // An unreadable file leaves the root with no children and prints nothing.
                return;
            }
            Element element = document.getRootElement();
            loadChildren(element, root);

        }
        catch(JDOMException jdomexception)
        {
            jdomexception.printStackTrace();
        }
        catch(NullPointerException nullpointerexception)
        {
            nullpointerexception.printStackTrace();
        }
        catch(Exception exception)
        {
            // This also catches a NumberFormatException from loadChildren, which stops loading
            // partway and keeps the children already attached to the tree.
            exception.printStackTrace();
        }
    }

    private void loadChildren(Element element, GroupWorldObject group)
    {
        // The group's class id selects the domain, and the domain's child model ids say which
        // collection elements to read; a class with no domain yields no children.
        Domain domain = WorldManager2.getInstance().getWorld().findByType(group.GetClassID());
        if(domain == null)
        {
            return;
        }
        Vector vector = domain.getChildModelIds(group.GetClassID());
        java.util.Iterator iterator = vector.iterator();
        do
        {
            if(!iterator.hasNext())
            {
                break;
            }
            int i = ((Integer)iterator.next()).intValue();
            ObjectType objecttype = domain.getModel(i);
            // Several collection elements with the same name are all read, e.g. two <XCollection>
            // elements each holding one <X> yield two children.
            java.util.Iterator iterator1 = element.getChildren(objecttype.westName + "Collection").iterator();
            while(iterator1.hasNext()) 
            {
                Element element1 = (Element)iterator1.next();
                java.util.Iterator iterator2 = element1.getChildren(objecttype.westName).iterator();
                while(iterator2.hasNext()) 
                {
                    Element element2 = (Element)iterator2.next();
                    GroupWorldObject groupworldobject = new GroupWorldObject(i);
                    PropertiesTblObj propertiestblobj = new PropertiesTblObj();
                    groupworldobject.getPropTbl(propertiestblobj);
                    // State properties are skipped on both read and write.
                    for(int j = 0; j < propertiestblobj.GetPropNum(); j++)
                    {
                        XProp xprop = propertiestblobj.GetPropRecord(j);
                        if(!xprop.isStateProp())
                        {
                            Object obj = groupworldobject.getProp(xprop.m_strGroup, xprop.m_strProp);
							// Plain properties come from an attribute named by the XML tag, and an
							// absent attribute keeps the default. XProperty values are filled from
							// child elements named by the XML tag, with each sub-property
							// taken from the text of a nested element.
							if(obj == null || !(obj instanceof XProperty))
							{
                                String s = element2.getAttributeValue(xprop.m_strXMLTag);
                                if(s != null)
                                {
									// findTypeByName must find propTypename; the text then goes
									// through that type's createValue, so its format must match
									// what toString produced in saveChildren.
									PropertyValue a = PropertyTypeRegistry.findTypeByName(xprop.propTypename).createValue(s);
									groupworldobject.dispatchProps(xprop.m_strGroup, xprop.m_strProp, a.asObject());
                                }
                            }
                            else
							{
								// Each element under this tag is applied in turn to the same
								// XProperty object.
								java.util.Iterator iterator5 = element2.getChildren(xprop.m_strXMLTag).iterator();
                                while(iterator5.hasNext()) 
                                {
                                    Element element4 = (Element)iterator5.next();
                                    PropertiesTblObj propertiestblobj2 = new PropertiesTblObj();
                                    ((XProperty)obj).getPropTbl(propertiestblobj2);
                                    for(int l = 0; l < propertiestblobj2.GetPropNum(); l++)
                                    {
                                        XProp xprop2 = propertiestblobj2.GetPropRecord(l);
                                        if(!xprop2.isStateProp())
                                        {
                                            // Sub-properties are matched by m_strXWProp rather
                                            // than m_strXMLTag, the same tag saveChildren writes
                                            // them under; a missing child element leaves that
                                            // sub-property untouched.
                                            Element element6 = element4.getChild(xprop2.m_strXWProp);
                                            if(element6 != null)
                                            {
                                                String s2 = element6.getText();
                                                PropertyValue a = PropertyTypeRegistry.findTypeByName(xprop2.propTypename).createValue(s2);
												((XProperty)obj).dispatchProps(xprop2.m_strGroup, xprop2.m_strProp, a.asObject());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    groupworldobject.setDescription(element2.getAttributeValue("Facade"));
                    // Index is required: if it is absent or not an integer, parseInt throws and
                    // the exception ends the whole load in loadXml.
                    groupworldobject.setLevel(Integer.parseInt(element2.getAttributeValue("Index")));
                    // The child is attached before its own children are loaded, so the recursion
                    // builds each subtree under a group already in the tree.
                    group.addChildWithoutId(groupworldobject);
                    loadChildren(element2, groupworldobject);
                }
            }
        } while(true);
    }

	private void saveChildren(Element element, GroupWorldObject group)
    {
        Domain domain = WorldManager2.getInstance().getWorld().findByType(group.GetClassID());
        if(domain == null)
        {
            return;
        }
        Vector vector = domain.getChildModelIds(group.GetClassID());
        java.util.Iterator iterator = vector.iterator();
        do
        {
            if(!iterator.hasNext())
            {
                break;
            }
            int i = ((Integer)iterator.next()).intValue();
            ObjectType objecttype = domain.getModel(i);
            // A collection element is added for every child model id even when the group has no
            // children of that model, giving an empty element.
            Element element1 = new Element(objecttype.westName + "Collection");
            java.util.Iterator iterator1 = group.getChildGroup(i).values().iterator();
            while(iterator1.hasNext()) 
            {
                JWorldObj jworldobj = (JWorldObj)iterator1.next();
                Element element2 = new Element(objecttype.westName);
                PropertiesTblObj propertiestblobj = new PropertiesTblObj();
                jworldobj.getPropTbl(propertiestblobj);
                for(int j = 0; j < propertiestblobj.GetPropNum(); j++)
                {
                    XProp xprop = propertiestblobj.GetPropRecord(j);
                    if(!xprop.isStateProp())
                    {
                        Object obj = jworldobj.getProp(xprop.m_strGroup, xprop.m_strProp);
                        // Null properties are left out entirely, so on reload they keep the
                        // defaults of a new object.
                        if(obj == null)
                        {
                            continue;
                        }
                        if(obj instanceof XProperty)
                        {
                            PropertiesTblObj propertiestblobj2 = new PropertiesTblObj();
                            ((XProperty)obj).getPropTbl(propertiestblobj2);
                            Element element5 = new Element(xprop.m_strXMLTag);
                            for(int l = 0; l < propertiestblobj2.GetPropNum(); l++)
                            {
                                XProp xprop2 = propertiestblobj2.GetPropRecord(l);
                                if(!xprop2.isStateProp())
                                {
                                    Element element7 = new Element(xprop2.m_strXWProp);
                                    Object obj2 = ((XProperty)obj).getProp(xprop2.m_strGroup, xprop2.m_strProp);
                                    // Null sub-values are left out; non-null ones are stored as
                                    // toString() text, which loadChildren parses back through the
                                    // registered type.
                                    if(obj2 != null)
                                    {
                                        element7.setText(obj2.toString());
                                        element5.addContent(element7);
                                    }
                                }
                            }

                            element2.addContent(element5);
                        }
                        else
                        {
                            // Plain values are written with toString(), the text that the
                            // registered type's createValue reads back.
                            element2.setAttribute(new Attribute(xprop.m_strXMLTag, obj.toString()));
                        }
                    }
                }

                // Facade and Index are written only for GroupWorldObject children; these are the
                // attributes loadChildren reads for description and level.
                if(jworldobj instanceof GroupWorldObject)
                {
                    element2.setAttribute(new Attribute("Facade", ((GroupWorldObject)jworldobj).getDescription()));
                    element2.setAttribute(new Attribute("Index", ((GroupWorldObject)jworldobj).getLevel() + ""));
                }
                element1.addContent(element2);
                saveChildren(element2, (GroupWorldObject)jworldobj);
            }
            element.addContent(element1);
        } while(true);
    }

	public void writeXml()
    {
        Element element = new Element("CyberLogic");
        Document document = new Document(element);
        try
        {
            // saveChildren runs first so the document is complete before output; an IOException
            // from the stream is dropped with nothing written or reported.
            saveChildren(element, root);

            Format format = Format.getCompactFormat();
            format.setEncoding("GBK");
            format.setIndent("  ");
            XMLOutputter xmloutputter = new XMLOutputter(format);
            String s = new StringBuilder().append(JRDBSet.getInstance().ProjectPath).append("/graph/logical/all.xml").toString();
            xmloutputter.output(document, new FileOutputStream(s));
        }
        catch(IOException ioexception)
        {
            return;
        }
    }

	private void loadArchive()
    {
        // The directory and file paths are built separately because the directory is created when
        // missing.
        StringBuilder sbuilder = new StringBuilder();
        String path_logical = sbuilder.append(JRDBSet.getInstance().ProjectPath).append("/graph/logical/").toString();
        sbuilder = new StringBuilder();
        String name_logical = sbuilder.append(JRDBSet.getInstance().ProjectPath).append("/graph/logical/all.xml").toString();

        File file = new File(path_logical);
        if(!file.exists())
        {
            file.mkdir();
        }
        File file2 = new File(name_logical);
        // A new empty file returns early without setting loaded; only an existing file is read
        // through XArchive into the root, after which loaded becomes true.
        if(!file2.exists())
        {
            try
            {
                file2.createNewFile();
            }
            catch(IOException ioexception)
            {

            }
            return;
        }
        else
        {
            XArchive xarchive = new XArchive(name_logical, 1);
            root.Load(xarchive);
            xarchive.Close();
        }

        loaded = true;
    }

	/**
	 * The graph is registered as the root's listener in the constructor, but all three callbacks
	 * do nothing.
	 */
	public void onChildAdded(GroupWorldObject parent, GroupWorldObject added)
	{
	}

	public void onChildRemoved(GroupWorldObject parent, GroupWorldObject removed)
	{
	}

	public void onNameChanged(GroupWorldObject object, String original)
	{

	}

}
