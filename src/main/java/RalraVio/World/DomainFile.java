/*
 * Reads domains, together with their model and property definitions, from an XML file when the
 * object is constructed, and writes them back to the same file when save is called. load walks the
 * Domain, modelDef and propDef elements, building Domain, ObjectType and XProp objects and parsing
 * constraint strings. save rebuilds the same element tree from the domains list. getDomains and
 * getDomainList both return that live list, so any changes made through it are what save writes.
 * I/O and XML errors are caught, leaving only the domains that were completed before the failure.
 */
package RalraVio.World;

import RalraVio.Base.FunctionHost;
import RalraVio.Base.PropConstraint;
import RalraVio.Base.XProp;
import RalraVio.Utility.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public final class DomainFile implements DomainContainer {
	String      fileName;
	ArrayList   domains = new ArrayList();
	/**
	 * Loading happens right away; an unreadable file gives an empty or partial list rather than an
	 * exception.
	 */
	public DomainFile(String filename) {
		fileName=filename;
		load();
	}
        @Override
    public ArrayList getDomains() {
		return domains;
	}
	
	public ArrayList getDomainList() {
		return domains;
	}
	
    @Override
    public boolean save() {
                  // The root element Domains holds one Domain child per entry in the list, in list
                  // order.
                  Element defelement = new Element("Domains");
		  Document doc = new Document(defelement);	
		  Element element=null;
 		  for (int i=0;i<domains.size();i++) {
 		    Domain domain=(Domain)domains.get(i);
 		    element = new Element("Domain");
 		    element.setAttribute(new Attribute("DomainName",domain.getName()));
 		    element.setAttribute(new Attribute("DomainDesc",domain.getDescription()));
 		    element.setAttribute(new Attribute("DomainID",domain.getKey()+""));
			// Range is always written as "2000", whatever typeRange holds. load rebuilds the range
			// as key to key plus Range, so a domain with key 5000 comes back with the range
			// 5000,7000.
			element.setAttribute(new Attribute("Range","2000"));
 		    element.setAttribute(new Attribute("storageclass",domain.storageType));
		    element.setAttribute(new Attribute("storagepara",domain.storagePara));
		    // load reacts only to the exact value "false"; any other value keeps the domain
		    // loaded.
		    element.setAttribute(new Attribute("loaded",domain.isLoaded()?"true":"false"));
                    for (Iterator it=domain.getModels().values().iterator();it.hasNext();) {
                        ObjectType model=(ObjectType)it.next();
						Element modelDef = new Element("modelDef");
						modelDef.setAttribute(new Attribute("ResourceType",String.valueOf(model.typeId)));
						modelDef.setAttribute(new Attribute("ResourceName",model.typeName));
						modelDef.setAttribute(new Attribute("TblName",model.tableName));
					modelDef.setAttribute(new Attribute("ParentResourceType",String.valueOf(model.parentTypeId)));
						// ClassFlag is read back by load when present.
						modelDef.setAttribute(new Attribute("ClassFlag",String.valueOf(model.flags)));
						modelDef.setAttribute(new Attribute("KeyType",model.keyType+""));
						for (int j=0;j<model.getPropCount();j++) {
								Element propdef = new Element("propDef");
							XProp xp=model.getPropAt(j);
							propdef.setAttribute(new Attribute("PropName",xp.m_strProp));
                                                                      propdef.setAttribute(new Attribute("PropGroup",xp.m_strGroup));
                                                                      // A null name is replaced with an empty string in
                                                                      // the XProp object itself before it is written, so
                                                                      // the change stays in memory after saving.
                                                                      if (xp.m_strXWProp==null)
                                                                          xp.m_strXWProp="";
                                                                      propdef.setAttribute(new Attribute("PropXWName",xp.m_strXWProp));

								   propdef.setAttribute(new Attribute("PropIndex",String.valueOf(xp.propIndex)));
							propdef.setAttribute(new Attribute("PropType",String.valueOf(xp.propTypename)));
							propdef.setAttribute(new Attribute("PropFlag",String.valueOf(xp.iValueFlag)));
                                                        // DefaultValue and Constraint are written only when
                                                        // they are non-empty; load treats a missing
                                                        // attribute as null and leaves the property's value
                                                        // unset.
                                                        if (xp.m_defaultVal!=null&&xp.m_defaultVal.length()>0)
							  propdef.setAttribute(new Attribute("DefaultValue",String.valueOf(xp.m_defaultVal)));
                                                        if (xp.cons!=null&&xp.cons.length()>0) {
                                                             propdef.setAttribute(new Attribute("Constraint",String.valueOf(xp.cons)));
                                                            }
							modelDef.addContent(propdef);
						}
						element.addContent(modelDef);
					}
					defelement.addContent(element);
		}

		try {
		 
		  // Uses the compact format with a two-space indent and gb2312 encoding; the
		  // FileOutputStream overwrites the existing file.
		  Format       format  = Format.getCompactFormat();

		  format.setEncoding("gb2312");
		  format.setIndent("  ");
          XMLOutputter outputter = new XMLOutputter(format);
		  outputter.output(doc,new FileOutputStream(fileName));
		  return true;
		} catch (IOException e) {
		  // Any I/O failure while writing is reported only through this false return.
		  return false;
		}
    }
    protected void load() {
		
		try{
			SAXBuilder builder = new SAXBuilder();
			//禁止解析外部实体
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document domainDoc = builder.build(new File(fileName));
			Element domainRoot = domainDoc.getRootElement();
			for (Iterator itdomain = domainRoot.getChildren("Domain").iterator();itdomain.hasNext();)
			{
				Element domainEle = (Element)itdomain.next();
				String domainname = domainEle.getAttributeValue("DomainName");
				String domaindesc = domainEle.getAttributeValue("DomainDesc");
				// DomainID is required. If it is missing or not a number, parseInt throws a
				// NumberFormatException, which this method does not catch.
				int    domainkey = Integer.parseInt(domainEle.getAttributeValue("DomainID"));
				//类型范围的区间长度,缺省为1000
				String sType = domainEle.getAttributeValue("Range");
				int    iRange = 1000;
				if( sType != null )
				{
					// Range is a length, not an end value: a key of 3000 with a Range of 2000
					// gives the range string "3000,5000", which is parsed into the domain's
					// IntPair.
					iRange = Integer.parseInt(sType);
				}
				// These are null when the attribute is absent, and are passed unchanged to the
				// Domain constructor.
				String     mstorageclass=domainEle.getAttributeValue("storageclass");
				String     mstoragepara=domainEle.getAttributeValue("storagepara");
				//创建域
				Domain domain = new Domain(domainname,domaindesc,domainkey,
                     IntPair.parse(domainkey+","+(domainkey+iRange)),
                     mstorageclass,mstoragepara);
				String  loadedstr=domainEle.getAttributeValue("loaded");
								// The domain stays loaded unless the attribute is exactly "false".
								if (loadedstr!=null&&loadedstr.equals("false"))
										domain.setLoaded(false);

				for (Iterator it = domainEle.getChildren("modelDef").iterator();it.hasNext();)
				{
							 Element ele = (Element)it.next();
					ObjectType type = new ObjectType();
					
					String st1 = ele.getAttributeValue("ResourceType");
					String st2 = ele.getAttributeValue("ResourceName");
					String st3 = ele.getAttributeValue("KeyType");
					String st4 = ele.getAttributeValue("FuncModel");
					String st5 = ele.getAttributeValue("TblName");
					String st6 = ele.getAttributeValue("ParentResourceType");
					String st7 = ele.getAttributeValue("ClassFlag");
					
					// ResourceType and KeyType are required and must be numeric. TblName,
					// ParentResourceType and ClassFlag are optional, and absent ones leave the
					// ObjectType defaults in place.
					type.typeId = Integer.parseInt(st1);
					type.typeName = st2;
					type.keyType = Integer.parseInt(st3);
					if( st5 != null )
						type.tableName = st5;
					if( st6 != null )
						type.parentTypeId = Integer.parseInt(st6);
					if( st7 != null )
						type.flags = Integer.parseInt(st7);
					//FuncModel指定的类作为视图模型
					if( st4 != null )
					{
						try{
							// Creates an instance of the named class through its no-argument
							// constructor and uses it only if it implements FunctionHost; if the
							// class cannot be found or created, the step is silently skipped.
							Object obj = Class.forName(st4).newInstance();
							
							if( obj != null && obj instanceof FunctionHost )
								type.setViewModel( (FunctionHost)obj );
						}catch( ClassNotFoundException cnfe )
						{
						}catch( IllegalAccessException iae )
						{
						}catch( InstantiationException ie )
						{
						}
					}
					
					for (Iterator itprop = ele.getChildren("propDef").iterator();itprop.hasNext();)
					{
						Element proele = (Element)itprop.next();
						String pspropindex = proele.getAttributeValue("PropIndex");
						String spropname = proele.getAttributeValue("PropName");
												String spropxwname = proele.getAttributeValue("PropXWName");
						String spropgroup = proele.getAttributeValue("PropGroup");
						String spropType = proele.getAttributeValue("PropType");
						String sParam1 = proele.getAttributeValue("DefaultValue");
						String stringflag = proele.getAttributeValue("PropFlag");
						String propcons = proele.getAttributeValue("Constraint");
					
						// PropFlag is required and must be numeric; a missing or bad value throws
						// from parseInt outside the constraint handler.
						XProp  xprop=new XProp(spropgroup,spropname,spropxwname,"","",spropType, Integer.parseInt(stringflag),propcons);
						// PropIndex is optional; when it is absent the XProp keeps the index set
						// by its constructor.
						if (pspropindex!=null)
						     xprop.propIndex=Integer.parseInt(pspropindex);
						if( sParam1 != null )
							xprop.m_defaultVal = sParam1;
					
						if( propcons != null )
						{
							try{
								// PropConstraint.parse is tried first. If it returns null, the
								// string is treated as KIND:arg. TL and REF take an integer, and
								// REFLIST also builds a ref constraint. FIELDREF takes a
								// comma-separated id and two strings, so "FIELDREF:3001,x,y" gives
								// fieldRefConstraint(3001,"x","y"). STATE is accepted but no
								// constraint is set.
								PropConstraint constraint = PropConstraint.parse( propcons );
							
								if( constraint != null )
								{
									xprop.setPropConstraint( constraint );
								}else
								{
									//处理特殊约束
									String [] paras = Utility.seperateString(propcons,":");
								
									if( paras != null && paras.length >= 1 )
									{
										if( paras[0].equals("TL") )
											xprop.setPropConstraint( PropConstraint.tlConstraint( Integer.parseInt(paras[1]) ) );
										else if( paras[0].equals("REF") )
											xprop.setPropConstraint( PropConstraint.refConstraint( Integer.parseInt(paras[1]) ) );
										else if( paras[0].equals("REFLIST") )
											xprop.setPropConstraint( PropConstraint.refConstraint( Integer.parseInt(paras[1]) ) );
										else if( paras[0].equals("FIELDREF") )
										{
											paras = Utility.seperateString( paras[1] , ",");
											xprop.setPropConstraint( PropConstraint.fieldRefConstraint( Integer.parseInt(paras[0]), paras[1], paras[2] ) );
										}else if( paras[0].equals("STATE") )
										{
										}
									}
								}
							}catch( NumberFormatException ne )
							{
								//约束格式错误的属性不加入
								continue;
							}
						}
						// Properties are added in the order they appear in the file.
						type.addProperty(xprop);
					}
					// Models are keyed by typeId, so if two modelDefs share an id, the later one
					// replaces the earlier.
					domain.addModel(type);
				}
								
				// A domain is added only after all of its models have been read, so an exception
				// part way through leaves that domain out.
				domains.add(domain);
			}
		}catch( JDOMException jdome )
		{
		}catch( java.lang.NullPointerException np )
		{
		}catch( IOException io )
		{
		}
    }


		
}
