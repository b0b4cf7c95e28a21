/*
 * Loads a library of block definitions from a file and keeps them as BlockInfo entries plus an
 * ordered list of distinct group names. The static load method picks a parser by kind. XML files
 * are read with JDOM, walking SSSGroup, SSSBlock, coffs/coff and pins/pin elements, while AFC
 * files go through TFBLib. Callers then query blocks by name or group. Both parsers append to the
 * same blocks and groups lists, and load fills each new instance once.
 */
package RalraVio.Logical;

import RalraVio.Base.BaseDataType;
import RalraVio.Base.FilePath;
import RalraVio.Logical.XMLModel.TAFC;
import RalraVio.Logical.XMLModel.TFBLib;
import RalraVio.Logical.XMLModel.TPort;
import RalraVio.Utility.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public final class BlockLibrary {
	/**
	 * Library kinds accepted by load; KIND_UNKNOWN, like any value other than the three handled,
	 * yields a library with no blocks.
	 */
	public final static int KIND_XML = 0;
	public final static int KIND_NONE = 1;
	public final static int KIND_AFC = 2;
	public final static int KIND_UNKNOWN = 3;

	private String resolvedPath;
	private String path;
	private int kind;
	private ArrayList blocks = new ArrayList();
	private Vector groups = new Vector();

	private BlockLibrary(String path, String resolvedPath, int kind) {
		this.path = path;
		// Only the converted path is checked for a slash; when one exists the stored path is
		// rebuilt through FilePath, otherwise the original argument is kept as is.
		String converted = Utility.convertPath(resolvedPath);
		int s = converted.indexOf("/");
		if (s >= 0) {
			FilePath p = FilePath.parse(converted);
			this.resolvedPath = p.getFullName();
		} else {
			this.resolvedPath = resolvedPath;
		}
		this.kind = kind;
	}
	
	/**
	 * KIND_NONE and a failed AFC load give null. The boolean from loadFromXml is ignored, so an
	 * unreadable or malformed XML file still yields a library, just with no blocks, while other
	 * parse errors propagate as exceptions.
	 */
	public static BlockLibrary load(String path, String resolvedPath, int kind) throws Exception {
		BlockLibrary lib = new BlockLibrary(path, resolvedPath, kind);
		if (kind == BlockLibrary.KIND_XML) {
			try {
				lib.loadFromXml(resolvedPath);
			} catch (Exception exp) {
				throw exp;
			}
		} else {
			if (kind == BlockLibrary.KIND_NONE) {
				return null;
			} else if (kind == BlockLibrary.KIND_AFC) {
				if (!lib.loadFromAfc(resolvedPath)) {
					return null;
				}	
			}
		}
		return lib;
	}
	
	public String getPath() {
		return this.path;
	}
	
	public int getKind() {
		return this.kind;
	}
	
	public String getResolvedPath() {
		return this.resolvedPath;
	}
	
	public ArrayList getBlocksInGroup(String group) {
		ArrayList a = new ArrayList();
		for (Iterator iter = this.blocks.iterator(); iter.hasNext();) {
			BlockInfo b = (BlockInfo)iter.next();
			// A null group matches every block and returns all of them; otherwise group names must
			// match exactly.
			if (b.getGroup().equals(group) || group == null) {
				a.add(b);
			}
		}
		return a;
	}
	
	/**
	 * Returns the first block whose name equals the argument, or null.
	 */
	public BlockInfo getBlock(String name) {
		for (Iterator iter = this.blocks.iterator(); iter.hasNext();) {
			BlockInfo b = (BlockInfo)iter.next();
			if (b.getName().equals(name)) {
				return b;
			}
		}
		return null;
	}
	
	public Vector getGroups() {
		return this.groups;
	}
	
	/**
	 * Returns false only when TFBLib yields no library. Every AFC entry becomes a block whose
	 * alias is its name, and its ports are appended in file order.
	 */
	private boolean loadFromAfc(String path) {
		TFBLib  tafc = TFBLib.createTAFCLibFromFile(path);
		BlockInfo info = null;
		if (tafc != null) {
			for (Iterator iter = tafc.getAFC().iterator(); iter.hasNext();) {
				TAFC afc = (TAFC)iter.next();
				info = new BlockInfo();
				info.name = afc.getName();
				info.desc = afc.getDescription();
				info.alias = afc.getName();
				info.setGroup(afc.getGroup());
				// groups keeps each name once, in order of first appearance.
				if (!groups.contains(afc.getGroup()))
					this.groups.add(afc.getGroup());
				this.blocks.add(info);
				for (Iterator iter1 = afc.getPort().iterator(); iter1.hasNext();) {
					TPort port = (TPort) iter1.next();
					PortInfo pi = new PortInfo();
					// Only the exact, case-sensitive text IN makes an input; any other port type,
					// including lowercase in, becomes an output.
					if (port.getPortType().equals("IN"))
						pi.setDirection(PortConstants.STATE_1);
					else
						pi.setDirection(PortConstants.STATE_2);
					pi.setDesc(port.getPortDesc());
					info.ports.appendEntry(pi);
				}
			}
			return true;
		}
		return false;
	}
	
	private boolean loadFromXml(String path) throws Exception {
		try {
			SAXBuilder sax1=new SAXBuilder();
			// do not resolve external entities
			sax1.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sax1.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc=null;
			try{
				// I/O and JDOM parse errors return false before any block is read, so nothing is
				// added to the lists.
				doc=sax1.build(new File(path));
			}catch(java.io.IOException e){
				return false;
			} catch(JDOMException exp){
				return false;
			}
			List list=doc.getRootElement().getChildren("SSSGroup");
			
			for(Iterator j=list.iterator();j.hasNext();){
				Element node=(Element)j.next();
				String group = node.getAttributeValue("name");
				if (!this.groups.contains(group))
					this.groups.add(group);
				for(Iterator k=node.getChildren("SSSBlock").iterator();k.hasNext();){
					Element node1=(Element)k.next();
					BlockInfo info = new BlockInfo();
					info.name = node1.getAttributeValue("name");
					info.alias = node1.getAttributeValue("aname");
					info.desc = node1.getAttributeValue("desc");
					// A desc beginning with REFT: is tied to the library file: every REFT: gets
					// the parsed path's path field and a slash inserted after it, so REFT:a.htm
					// becomes REFT: followed by that path, a slash and a.htm.
					if (info.desc != null && info.desc.startsWith("REFT:")) {
						FilePath fullPath = FilePath.parse(path);
						info.desc = info.desc.replace("REFT:", "REFT:" + fullPath.path + "/");
					}
					info.setGroup(group);
					// read description
					if(info.desc == null){
						// Without a desc attribute, the text of every desc child is joined, each
						// followed by a newline, so children x and y give x\ny\n. With no such
						// text the alias is used.
						String desc = "";
						for(Iterator l=node1.getChildren("desc").iterator();l.hasNext();){
							Element desc1=(Element)l.next();
							desc+=(desc1.getText()+"\n");
						}
						if(desc.length()>0)
							info.desc = desc;
						if(info.desc==null)
							info.desc = info.alias;
					}
					// read block's internal variables.
					for(Iterator l=node1.getChildren("coffs").iterator();l.hasNext();){
							// Each coff under any coffs element becomes one variable descriptor,
							// in document order.
							for(Iterator m=((Element)l.next()).getChildren("coff").iterator();m.hasNext();){
							Element node4=(Element)m.next();
							PropertyDescriptor2 var = new PropertyDescriptor2();
							var.label = node4.getAttributeValue("name");
							var.typeId = BaseDataType.parser(node4.getAttributeValue("datatype"));
							String init = node4.getAttributeValue("initvalue");
							if (init != null) {
								try {
									// A non-numeric initvalue is swallowed, leaving scale at
									// whatever PropertyDescriptor2 starts with; a missing
									// initvalue sets the constant below.
									var.scale = Double.parseDouble(init);
								} catch (NumberFormatException exp) {
								}
							} else {
								var.scale = 3.4028234663852886E38;
							}
							String option = node4.getAttributeValue("option");
							if (option != null) {
								var.setConstraint(option);
							}
							info.vars.add(var);
						}
					}

					// read block's pins
					for(Iterator l=node1.getChildren("pins").iterator();l.hasNext();) {
						Iterator pinsIt= ((Element)l.next()).getChildren("pin").iterator();
						// Pin indexes count from 0 within each pins element, so the third pin
						// there gets index 2.
						int pinIndex = 0;
						while(pinsIt.hasNext()){
							Element node3=(Element)pinsIt.next();
							String ptype = node3.getAttributeValue("type");							
							String datatype = node3.getAttributeValue("datatype");
							int direction;
							// Unlike the AFC path, IN and OUT are matched ignoring case, and any
							// other type aborts the whole load with an exception.
							if(ptype.equalsIgnoreCase("IN")){
								direction = PortConstants.STATE_1;
							}else if(ptype.equalsIgnoreCase("OUT")){
								direction = PortConstants.STATE_2;
							}else{
								throw new Exception("pint type not configed!");
							}
							int typeId = BaseDataType.parser(datatype);
							info.ports.addEntry(direction, pinIndex++, node3.getAttributeValue("name"), node3.getAttributeValue("desc"), typeId, false);
						}
						this.blocks.add(info);
					}
				}
			}
		} catch (NullPointerException exp) {
			exp.printStackTrace();
			throw exp;
		} catch(Exception exp){
			exp.printStackTrace();
			throw exp;
		}
		return true;
	}
}
