/*
 * Maps pages to XML files named basePath/category/name.pge and manages the folders that hold them.
 * savePage reads an existing file and fills the given Page with its size, colour, name, logic
 * blocks and text annotations. loadPage does the reverse: it rebuilds the XML tree from the Page
 * and overwrites the file. The element and attribute names written by loadPage are the ones
 * savePage reads, so both must change together. The remaining methods act directly on files and
 * folders under basePath.
 */
package com.zalnovia.CyberLogic.storage;

import RalraVio.Base.PropertyValue;
import RalraVio.GUI.BaseDraw.TextObject;
import RalraVio.GUI.link.ComponentDraw;
import RalraVio.GUI.link.CounterState;
import RalraVio.GUI.link.BaseValue;
import RalraVio.GUI.link.PointState;
import RalraVio.GUI.link.Value;
import RalraVio.Logical.GridPosition;
import RalraVio.Logical.LogicBlock;
import RalraVio.Logical.LibraryRegistry;
import RalraVio.Logical.BlockInfo;
import RalraVio.Utility.Utility;

import com.zalnovia.CyberLogic.CyberLogicGeneralException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Reads and writes page files and works on folders, all under one base directory given at
 * construction.
 */
public final class PageStore implements PageStorage
{
	/**
	 * Root directory for every path built here; each path is formed as basePath + "/" + relative
	 * part, so it should not end with a slash.
	 */
	private String basePath;
	/**
	 * Parses "x,y,width,height" as four integers, for example "10,20,30,40" gives a rectangle at
	 * (10,20) of size 30x40. It returns null for any other field count or a non-integer field, so
	 * "10,20,30" or "a,20,30,40" yields null.
	 */
	private  static Rectangle2D parseRect(String value) {
		String[] ss =  Utility.SplitStrings(value, ",");
		
		if(ss != null && ss.length == 4) {
			int x = 0;
			int y = 0;
			int width = 0;
			int height = 0;
			
			try {
				x = Integer.parseInt(ss[0]);
				y = Integer.parseInt(ss[1]);
				width = Integer.parseInt(ss[2]);
				height = Integer.parseInt(ss[3]);				
			}
			catch(NumberFormatException e) {
				return null;
			}
			
			
			return new Rectangle2D.Double(x,y,width, height);
		}
		return null;
		
	}

	
	/**
	 * Key built from a pin index and a name; equality needs both to match.
	 */
	private static class PinKey
	{
		int index;
		String name;
		
		public PinKey(int index, String name) {
			this.index = index;
			this.name = name;
		}
		
		/**
		 * Hashes the concatenated text, so index 31 with name "x" and index 3 with name "1x" share
		 * the hash of "31x", while equals still tells them apart.
		 */
		public int hashCode()
		{
			return (index + name).hashCode();
		}
		
		public boolean equals(Object obj)
		{
			PinKey other = (PinKey) obj;
			if (other.index == index
					&& other.name.equals(name))
				return true;
			return false;
		}
	}
	
	/**
	 * Pairs a logic block with a connection point state.
	 */
	private static class BlockLink
	{
		public LogicBlock block;
		public PointState connection;
		
		public BlockLink(LogicBlock block, PointState connection) {
			super();
			this.block = block;
			this.connection = connection;
		}
	
	}
	
	
	public PageStore(String basePath)
	{
		this.basePath = basePath;
	}
	
	
	/**
	 * Reads the .pge file for the page's category and name and fills the given Page from it;
	 * despite returning booleans, bad numbers in the file throw NumberFormatException out of this
	 * method.
	 */
	public boolean savePage(Page page ) throws CyberLogicGeneralException {
		try {
			String filePath = basePath + "/"
					+ page.getCategory() + "/"
					+ page.getName() + ".pge";
			File fpage = new File(filePath);
			
			// A missing file is reported as success and the page is left untouched.
			if (!fpage.exists()) {
				return true;
			}
			SAXBuilder builder = new SAXBuilder();
			// page files never need external entities
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = null;			
			try {				
				doc = builder.build(new File(filePath));
			}
			catch (IOException io) {
				return false;
			}
			catch (JDOMException e) {
				return false;
			}
			
			Element root = doc.getRootElement();
			
			// The id attribute is parsed, so a missing or non-numeric id fails here, but the value
			// is not used afterwards.
			int pageNum = Integer.parseInt(root.getAttributeValue("id"));
			String pageName = root.getAttributeValue("name");
			String pageSize = root.getAttributeValue("pagesize");
			String color = root.getAttributeValue("pagecolor");
			
			Dimension dim = null;
			// pagesize is "width,height", for example "800,600", and pagecolor is "r,g,b", for
			// example "255,255,255".
			String[] sss = Utility.seperateString(pageSize, ",");
			int w = Integer.parseInt(sss[0]);
			int h = Integer.parseInt(sss[1]);
			dim = new Dimension(w, h);
			page.setSize(dim);
			
			sss = Utility.seperateString(color, ",");
			int r = Integer.parseInt(sss[0]);
			int g = Integer.parseInt(sss[1]);
			int b = Integer.parseInt(sss[2]);
			Color c = new Color(r,g,b);
			page.setColor(c);
			
			page.setName(pageName);
			
			// Each sssblock becomes a ComponentDraw wrapping a new LogicBlock built from the
			// library definition named by its type.
			List shapelist = root.getChildren("sssblock");
			
			for( Iterator i = shapelist.iterator(); i.hasNext();) {
				Element msg = (Element)i.next();
				
				
				ComponentDraw drawObj = new ComponentDraw();
				
				
				int id = Integer.parseInt(msg.getAttributeValue("id"));
				String type = msg.getAttributeValue("type");
				String name = msg.getAttributeValue("name");
				String hidTags = msg.getAttributeValue("hidTags");
				String eIndexAttri = msg.getAttributeValue("eindex");
				
				
				// Files without an eindex attribute give the block group index -1.
				int baseIndex = -1;
				if (eIndexAttri != null)
					baseIndex = Integer.parseInt(eIndexAttri);
				
				BlockInfo bi = LibraryRegistry.getInstance().findDefinition(
						type);
				
				LogicBlock block = new LogicBlock(bi);
				block.setBlockNumber(id);
				block.setName(name);
				block.setGroupIndex(baseIndex);
				drawObj.setLogic(block);
				
				
				if (hidTags != null && hidTags.length() > 0) {
					
					drawObj.setHiddenPinsText(hidTags);
				}
				
				String bounds = msg.getAttributeValue("bounds");
				
				// A bounds value that does not parse ends the read with false, but blocks added to
				// the page before this one stay on it.
				Rectangle2D rect = parseRect(bounds);
				if (rect == null)
					return false;
				
				// Scale 1.0 matches the scale used when bounds are written, so stored coordinates
				// are taken as they are.
				drawObj.OnAdjustRect(rect, 1.0);
				
				// Every para child sets one block property from its name and its stored text.
				List paras = msg.getChildren("para");
				Iterator ps = paras.iterator();
				while (ps.hasNext()) {
					Element para = (Element) ps.next();
					block.setProperty(para.getAttributeValue("paraname"), para
							.getAttributeValue("paravalue"));
				}
				
				
				
				List pintaginfos = msg.getChildren("pintaginfos");
	
				Element pintaginfo;
				for (ps = pintaginfos.iterator(); ps.hasNext();) {
					pintaginfo = (Element) ps.next();
					
					List pintags = pintaginfo.getChildren("pintag");
					
					for (Iterator i1 = pintags.iterator(); i1.hasNext();) {
					
						Element pintag = (Element) i1.next();
					
						int pinIndex = Integer.parseInt(pintag
								.getAttributeValue("pintagindex"));
						int pinTagType = Integer.parseInt(pintag
								.getAttributeValue("pintagtype"));
				
						// The stored tag type picks the attribute to read: type 1 passes
						// constvalue with op 2, type 2 passes varid as an Integer with op 1, and
						// type 3 passes the parsed connectinfo with op 3. Any other type is
						// ignored.
						switch (pinTagType) {
						case 1: {
							String pintagval = pintag.getAttributeValue("constvalue");
							block.getBlockData().applyOp(pinIndex, 2,
									pintagval, null);
							break;
						}
						
						case 2: {
							int varid = Integer.parseInt(pintag.getAttributeValue("varid"));
							block.getBlockData().applyOp(pinIndex, 1,
									Integer.valueOf(varid), null);
							break;
							
						}
						
						case 3: {
							String line = pintag.getAttributeValue("connectinfo");
							GridPosition info = GridPosition.parse(line);
							
							// A connectinfo that GridPosition cannot parse is skipped, leaving
							// that pin unset.
							if (info != null) {
								block.getBlockData().applyOp(pinIndex, 3,
										info, null);
							}
							break;
							
						}
						
						}
					}
				
					
				}
			
				
				page.addDrawObject(drawObj);
			}
			//using ssannotation
			shapelist = root.getChildren("sssannotation");
			
			// Each sssannotation becomes a TextObject holding its text, font, bounds and optional
			// colour.
			for (Iterator i = shapelist.iterator(); i.hasNext();) {
			
				Element shape = (Element) i.next();
				String text = shape.getAttributeValue("text");
				
				String logfont = shape.getAttributeValue("font");
				String x = shape.getAttributeValue("posx");
				String y = shape.getAttributeValue("posy");
				String width = shape.getAttributeValue("width");
				String height = shape.getAttributeValue("height");
				String tcolor = shape.getAttributeValue("color");
				
				// font is "name,style,size", for example "Dialog,1,12" gives a 12-point bold
				// Dialog font.
				String[] sss1 = Utility.SplitStrings(logfont, ",");
				String fontName = sss1[0];
				int style = Integer.parseInt(sss1[1]);
				int size = Integer.parseInt(sss1[2]);
				
				Font font = new Font(fontName, style, size);
				
				// posx and posy are parsed as doubles, while a missing width or height falls back
				// to 10.
				Rectangle2D rect = new Rectangle2D.Double(Double
						.parseDouble(x), Double.parseDouble(y),
						width != null ? Integer.parseInt(width) : 10, height != null ? Integer
								.parseInt(height) : 10);
				
				TextObject object = new TextObject(rect);
				
				object.setText(text);
				object.SetLogFont(font);
			
				
				if (tcolor != null) {
					// Color is stored as a signed RGB integer; for opaque red "-65536",
					// Color.decode parses the minus sign and yields red again.
					object.SetTextColor(Color.decode(tcolor));
				}
				
				page.addDrawObject(object);
				
			}
			
			//refresh
			
			page.refreshItems();
			return true;
		}
		catch (NullPointerException npe) {
			// Only NullPointerException is caught and turned into false, after its stack trace is
			// printed; other runtime errors propagate.
			npe.printStackTrace();
			return false;
		}
	
	}


	
	/**
	 * Writes the page to its .pge file, replacing any file already there; the output is the format
	 * that savePage reads.
	 */
	public boolean loadPage(Page page) throws CyberLogicGeneralException
	{
		String filePath = basePath + "/"
				+ page.getCategory() + "/"
				+ page.getName() + ".pge";
		
		// The root id is always written as 1.
		int index = 1; 
		
		Element root = new Element("SSSPage");
		Document doc = new Document(root);
		
		root.setAttribute(new Attribute("id", String.valueOf(index)));
		root.setAttribute(new Attribute("name", page.getName()));
		root.setAttribute(new Attribute("pagesize", page.getSize().width + "," + page.getSize().height));
		Color c = page.getColor();
		root.setAttribute(new Attribute("pagecolor", c.getRed()+ "," + c.getGreen() + "," + c.getBlue()));
		
		
		int size = page.items.size();
		if(size != 0) {
		
			for (int i = 0; i < size; i++) {
				Element subItem;
		
				// Each entry in items is cast to ComponentDraw, so the list must hold only block
				// drawings.
				ComponentDraw drawObj = (ComponentDraw) page.items.get(i);
		
				
				Element itemElement = new Element("sssblock");
				itemElement.setAttribute(new Attribute("id", String.valueOf(drawObj.getLogic().getBlockNumber())));
				
				
				String logicType = drawObj.getLogic().getDefinition().getName();
				itemElement.setAttribute(new Attribute("type", String.valueOf(logicType)));
				itemElement.setAttribute(new Attribute("name", drawObj.getLogic().getName()));
				itemElement.setAttribute(new Attribute("hidTags", drawObj.getHiddenPinsText()));
				itemElement.setAttribute(new Attribute("eindex",
						drawObj.getLogic().getGroupIndex() + ""));
		
				// Bounds are taken at scale 1.0 and rounded out to integer pixels, the form
				// parseRect expects.
				Rectangle w = drawObj.GetRect(1.0).getBounds();
				String bounds = w.x + "," + w.y + ","
						+ w.width + "," + w.height;
				
				itemElement.setAttribute(new Attribute("bounds", bounds));
		
		
			
				// Each property is written as a para element with the value's describe() text,
				// which is read back as a string.
				if (drawObj.getLogic().properties.size() != 0) {
		
					Iterator keys = drawObj.getLogic().properties.keySet().iterator();
					while (keys.hasNext()) {
		
						String key = (String) keys.next();
						PropertyValue value = drawObj.getLogic().properties
								.get(key);
		
						subItem = new Element("para");
						subItem.setAttribute(new Attribute("paraname", key));
						subItem.setAttribute(new Attribute("paravalue", value
								.describe()));
		
						itemElement.addContent(subItem);
					}
				}
		
				
				subItem = new Element("pintaginfos");
		
			
				// Pins are visited by index from 0 up to the type's count; pins with no renderer
				// write no pintag.
				int inCount = drawObj.getLogic().getTypeInfo().getCount();
		
				for (int j = 0; j < inCount; j++) {
		
					BaseValue d = drawObj.getLogic()
							.getRenderer(j);
					if (d == null)
						continue;
		
					Element pinTagInfo = new Element("pintag");
		
					pinTagInfo.setAttribute(new Attribute("pintagindex", j + ""));
					pinTagInfo.setAttribute(new Attribute("pintagtype", d.getKind()
							+ ""));
		
					// The renderer kind is stored as pintagtype and picks the extra attribute:
					// kind 1 writes constvalue, kind 2 writes the counter's flags as varid, and
					// kind 3 writes connectinfo. Other kinds write only index and type.
					switch (d.getKind()) {
					case 1: {
		
						Value cState = (Value) d;
						pinTagInfo.setAttribute(new Attribute("constvalue", cState
								.getValue()
								+ ""));
		
						break;
					}
						
					case 3: {
						PointState iState = (PointState) d;
		
						pinTagInfo.setAttribute(new Attribute("connectinfo", iState
								.SerializeToText()));
		
						break;
					}
						
					case 2: {
		
						CounterState cState = (CounterState) d;
						pinTagInfo.setAttribute(new Attribute("varid", cState
								.getFlags()
								+ ""));
		
						break;
					}
					
					}
		
					subItem.addContent(pinTagInfo);
				}
		
				itemElement.addContent(subItem);
		
				root.addContent(itemElement);
			}
		}
		
		size = page.textObjects.size();
		
		
		if(size != 0)
		{
			for(int i = 0; i < size; i++)
			{
				// Each entry in textObjects is cast to TextObject.
				TextObject object = (TextObject)page.textObjects.get(i);
				Element itemElement = new Element("sssannotation");
				itemElement.setAttribute( new Attribute("text",object.getText()));
				
				Font font =object.GetLogFont();
				String logfont = font.getFontName()+","+font.getStyle()+","+font.getSize();
				itemElement.setAttribute( new Attribute("font",logfont));
				Rectangle w = object.GetRect(1.0).getBounds();
				
				itemElement.setAttribute( new Attribute("posx",w.x+""));
				itemElement.setAttribute( new Attribute("posy",w.y+""));
				itemElement.setAttribute( new Attribute("width",w.width+""));
				itemElement.setAttribute( new Attribute("height",w.height+""));
				// Color is written as the signed integer from getRGB, which includes alpha.
				itemElement.setAttribute( new Attribute("color",object.GetTextColor().getRGB()+""));
				root.addContent(itemElement);
			}
		}
		try {
			// Output uses GBK encoding with two-space indentation; an IOException while opening or
			// writing gives false.
			Format format = Format.getCompactFormat();
			format.setEncoding("GBK");
			format.setIndent("  ");
		
			
			XMLOutputter outputter = new XMLOutputter(format);
			FileOutputStream os = new FileOutputStream(filePath);
			outputter.output(doc, os);
		}
		catch (IOException io) {
			return false;
		
		}
	
		
		return true;
	}
	
	
	/**
	 * Returns the names of the plain files directly inside basePath/path, with their last four
	 * characters cut off, so "adder.pge" gives "adder".
	 */
	public String[] listChildren(String path)
	{
		String filePath = basePath + "/" + path;
		File fpage = new File(filePath);
		File[] files = fpage.listFiles();
		
		ArrayList tmpvec = new ArrayList();
		
		for(int i1=0; i1<files.length; i1++)
		{
			
			if(files[i1].isDirectory()==false)
			{
				String name = files[i1].getName();
				
				// strip the 4-character extension
				String strName = name.substring(0, name.length() - 4);
				tmpvec.add(strName);
				
			}
		}
		
		
		String[] result = new String[tmpvec.size()];
		
		for(int i = 0; i <tmpvec.size(); i++)
		{
			String str = (String)tmpvec.get(i);
			result[i] = str;
		}
		return result;
	}


	
	/**
	 * Creates the single directory basePath/path with mkdir; any exception is swallowed and the
	 * result is always true.
	 */
	public boolean deletePage(String path ) throws CyberLogicGeneralException
	{
		try
		{
			String childPath = this.basePath + "/" + path;
			File target = new File(childPath);
			target.mkdir();
		}
		catch(Exception e)
		{
			
		}
		return true;
	}

	
	/**
	 * Hands the directory basePath/path to Utility.deleteDir and always returns true.
	 */
	public boolean hasPage(String path) throws CyberLogicGeneralException
	{
		String childPath = this.basePath + "/" + path;
		File target = new File(childPath);
		Utility.deleteDir(target);
		return true;
	}


	
	/**
	 * Renames basePath/oldPath to basePath/newPath; success only records that no exception was
	 * thrown, so a rename that returns false still gives true.
	 */
	public boolean renamePage(String oldPath, String newPath) throws CyberLogicGeneralException
	{
		boolean success = false;
		File oldf = new File(basePath + "/" + oldPath);
		File newf = new File(basePath + "/" + newPath);
		try
		{
			oldf.renameTo(newf);
			success = true;
		}
		catch(Exception e)
		{
			success = false;
		}
		
		return success;
	}

	
	/**
	 * Returns true when path/name.pge exists under basePath; nothing is copied.
	 */
	public boolean copyPage(String path, String name)
	{
		String filePath = this.basePath + "/"
				+ path + "/" + name + ".pge";
		boolean success = false;
		
		File fpage = new File(filePath);
		
		if(fpage.exists()) success = true;
		return success;
	}


	
	/**
	 * Deletes path/name.pge if it exists and returns true whether or not a file was there.
	 */
	public boolean setPageAttribute(String path, String name) throws CyberLogicGeneralException
	{
		boolean success = false;
		String filePath = this.basePath + "/"
				+ path + "/" + name + ".pge";
		File fpage = new File(filePath);
		if(fpage.exists()) {
			fpage.delete();
		}
		success = true;
		
		return success;
	}


	
	/**
	 * Renames path/name.pge to path/value.pge in the same folder and returns the result of
	 * renameTo.
	 */
	public boolean setPageAttributeValue(String path, String name, String value) throws CyberLogicGeneralException
	{
		String filePath = this.basePath + "/"
				+ path + "/" + name + ".pge";
		String newfilePath = this.basePath + "/"
				+ path + "/" + value + ".pge";
		File fpage = new File(filePath);
		File fnewpage = new File(newfilePath);
		if(!fpage.renameTo(fnewpage)) {
			return false;
		}
		
		return true;
	}

	
	/**
	 * Lists the folders directly under basePath, skipping one named "Image" and all plain files;
	 * an unreadable or missing basePath gives an empty Vector.
	 */
	public Vector listPages() throws CyberLogicGeneralException
	{
		Vector pageNames = new Vector();
    	File pagefile = new File(basePath);
    	File[] pageFiles = pagefile.listFiles();
    	if(pageFiles!=null)
    	{
	    	for(File fileTemp : pageFiles)
	    	{
	    		
	    		if(fileTemp.isDirectory()&&!fileTemp.getName().equals("Image"))
	    		{
	    			String filePath = Utility.convertPath(fileTemp.getPath());
	    			// Drops basePath's length plus one separator from the converted path, so with
	    			// basePath "/data" the folder "/data/logic" yields "logic".
	    			pageNames.add(filePath.substring(basePath.length() + 1, filePath.length()));
	    		}
	    	}
    	}
    	
    	return pageNames;
	}
	
	
	
	
}
