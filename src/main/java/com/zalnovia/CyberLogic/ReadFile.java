package com.zalnovia.CyberLogic;

import RalraVio.Logical.XMLModel.TAFC;
import RalraVio.Logical.XMLModel.TFBLib;
import RalraVio.Logical.XMLModel.TPort;

import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;

/**
 * PLCopen逻辑翻译的输入与输出（SketchFrame“确定”依次调用ReadScadaTxt、readAlgXml、ReadXml、StorageFile）：
 * <ul>
 * <li>AnalogPath / DigitPath / DPUPath：实时库导出的SCADA表文本（逗号分隔，首行为字段名，
 * 含ID32、strID或dpuName列），点名strID对应到ID32；</li>
 * <li>ALGPath：算法库XML（FBLib/AFC/Port），按算法名给出各引脚（portType为IN、OUT，其他为参数）；</li>
 * <li>XMLPath：PLCopen XML，每个POU的FBD体成为一个WorkSheet，block成为Block，
 * inVariable/outVariable的表达式为点名（变量，链接到ID32）或数字（常量）；</li>
 * <li>TransPath：输出目录，StorageFile经WriteXml写pages/&lt;POU&gt;/&lt;页&gt;.pge。</li>
 * </ul>
 */
public class ReadFile {
	/**
	 * These must be set before the read methods run; each is read afresh on every call.
	 */
	public static String AnalogPath = null;
	public static String DigitPath = null;
	public static String DPUPath = null;
	public static String XMLPath = null;
	public static String ALGPath = null;
	public static String TransPath = null;

	/** 翻译得到的工程，ReadXml每次清空后重建 */
	public static Project project = new Project();

	/**
	 * These are static and shared by every ReadFile; ReadScadaTxt clears them on each call.
	 */
	public static Vector<TabAnalog> analogs = new Vector<TabAnalog>();
	public static Vector<TabDigit> digits = new Vector<TabDigit>();
	public static Vector<DPU> dpus = new Vector<DPU>();
	/** 点名(strID) -> ID32 */
	static Map<String, String> pointIds = new HashMap<String, String>();
	/** 算法名 -> 算法块定义 */
	static Map<String, CyberLogicBlock> algorithms = new HashMap<String, CyberLogicBlock>();

	/**
	 * Reads GBK text, skips blank lines and keeps trailing empty fields, e.g. "1,," gives three
	 * fields, so columns stay aligned.
	 */
	static List<String[]> readTable(String path) throws IOException {
		Vector<String[]> rows = new Vector<String[]>();
		BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(path), "GBK"));
		try {
			String line;
			while ((line = r.readLine()) != null)
				if (line.trim().length() > 0)
					rows.add(line.split(",", -1));
		} finally {
			r.close();
		}
		return rows;
	}

	/**
	 * Matches the trimmed header name ignoring case; returns -1 if the column is absent.
	 */
	static int column(String[] header, String name) {
		for (int i = 0; i < header.length; i++)
			if (header[i].trim().equalsIgnoreCase(name))
				return i;
		return -1;
	}

	public boolean ReadScadaTxt() throws IOException {
		analogs.clear();
		digits.clear();
		dpus.clear();
		pointIds.clear();
		// Pass 0 reads the analog table and pass 1 the digital table; row 0 is the header.
		for (int kind = 0; kind < 2; kind++) {
			List<String[]> rows = readTable(kind == 0 ? AnalogPath : DigitPath);
			// An empty digital file returns false after the analogs are already loaded.
			if (rows.isEmpty())
				return false;
			int id = column(rows.get(0), "ID32"), str = column(rows.get(0), "strID");
			if (id < 0 || str < 0)
				return false;
			// Every data row needs at least as many fields as the highest index among the ID32 and
			// strID columns.
			for (String[] row : rows.subList(1, rows.size())) {
				// Because split kept the trailing empty fields, this rebuilds the line as it was
				// read.
				String line = String.join(",", row);
				if (kind == 0) {
					TabAnalog a = new TabAnalog();
					a.setId32(row[id].trim());
					a.setStrId(row[str].trim());
					a.setStrTotal(line);
					analogs.add(a);
				} else {
					TabDigit d = new TabDigit();
					d.setId32(row[id].trim());
					d.setStrId(row[str].trim());
					d.setStrTotal(line);
					digits.add(d);
				}
				// A duplicate strID keeps the last row, so a digital point replaces an analog
				// point of the same name.
				pointIds.put(row[str].trim(), row[id].trim());
			}
		}
		List<String[]> rows = readTable(DPUPath);
		if (rows.isEmpty())
			return false;
		String[] h = rows.get(0);
		// The DPU columns are optional; a missing column leaves that field null.
		int id = column(h, "ID32"), name = column(h, "dpuName"), addr = column(h, "dpuAddr");
		for (String[] row : rows.subList(1, rows.size())) {
			DPU d = new DPU();
			d.setId32(id >= 0 ? row[id].trim() : null);
			// DpuId is taken from the same ID32 column.
			d.setDpuId(id >= 0 ? row[id].trim() : null);
			d.setDpuName(name >= 0 ? row[name].trim() : null);
			d.setDpuAddr(addr >= 0 ? row[addr].trim() : null);
			d.setStrTotal(String.join(",", row));
			dpus.add(d);
		}
		return true;
	}

	public boolean readAlgXml() {
		algorithms.clear();
		TFBLib lib = TFBLib.createTAFCLibFromFile(ALGPath);
		if (lib == null)
			return false;
		for (Iterator it = lib.getAFC().iterator(); it.hasNext();) {
			TAFC afc = (TAFC) it.next();
			CyberLogicBlock blk = new CyberLogicBlock();
			blk.setName(afc.getName());
			// When the AFC has no type, the algorithm name is used.
			blk.setAname(afc.getType() == null ? afc.getName() : afc.getType().toString());
			blk.setDesc(afc.getDescription());
			int index = 0;
			for (Iterator p = afc.getPort().iterator(); p.hasNext(); index++) {
				TPort port = (TPort) p.next();
				BlockLeg leg = new BlockLeg();
				// A port without portIndex takes its position in the port list.
				leg.setIndex(port.getPortIndex() == null ? index : port.getPortIndex().intValue());
				leg.setName(port.getPortName());
				leg.setType(legType(port.getPortType()));
				blk.addBlockLeg(leg);
			}
			// A duplicate algorithm name keeps the last definition.
			algorithms.put(afc.getName(), blk);
		}
		return true;
	}

	/** IN引脚0，OUT引脚2，其余（参数）1 */
	static int legType(String portType) {
		if ("IN".equalsIgnoreCase(portType))
			return 0;
		if ("OUT".equalsIgnoreCase(portType))
			return 2;
		return 1;
	}

	static Element child(Element e, String name) {
		// Looks up the child in the parent's namespace, so PLCopen's default namespace resolves.
		return e == null ? null : e.getChild(name, e.getNamespace());
	}

	static int attrInt(Element e, String name, int def) {
		try {
			// A missing or non-numeric attribute falls back to def; the NullPointerException from
			// an absent attribute is caught here too.
			return Integer.parseInt(e.getAttributeValue(name).trim());
		} catch (Exception ex) {
			return def;
		}
	}

	static Rectangle bounds(Element e) {
		Element pos = child(e, "position");
		// Without a position element the origin is 0,0.
		int x = pos == null ? 0 : attrInt(pos, "x", 0), y = pos == null ? 0 : attrInt(pos, "y", 0);
		return new Rectangle(x, y, attrInt(e, "width", 0), attrInt(e, "height", 0));
	}

	/** connectionPointIn下第一个connection */
	static Element connection(Element e) {
		return child(child(e, "connectionPointIn"), "connection");
	}

	static String expression(Element e) {
		Element ex = child(e, "expression");
		return ex == null ? "" : ex.getTextTrim();
	}

	public boolean ReadXml() throws Exception {
		Document doc = new SAXBuilder().build(new File(XMLPath));
		Element root = doc.getRootElement();
		Namespace ns = root.getNamespace();
		// The name and version are set before pous is checked, so a file without types/pous still
		// renames the project, leaves it with no POUs and returns false.
		project.getPous().clear();
		Element header = root.getChild("contentHeader", ns);
		// Without a contentHeader the project takes the XML file name.
		project.setName(header != null ? header.getAttributeValue("name") : new File(XMLPath).getName());
		Element fileHeader = root.getChild("fileHeader", ns);
		project.setVersion(fileHeader != null ? fileHeader.getAttributeValue("productVersion") : null);
		Element pous = child(child(root, "types"), "pous");
		if (pous == null)
			return false;
		for (Object o : pous.getChildren("pou", ns)) {
			Element ePou = (Element) o;
			POU pou = new POU();
			pou.setName(ePou.getAttributeValue("name"));
			pou.setPouType(ePou.getAttributeValue("pouType"));
			Element fbd = child(child(ePou, "body"), "FBD");
			// A POU without an FBD body is added with no worksheet.
			if (fbd != null)
				pou.addWorkSheet(readSheet(pou.getName(), fbd, ns));
			project.addPous(pou);
		}
		return true;
	}

	WorkSheet readSheet(String name, Element fbd, Namespace ns) {
		WorkSheet sheet = new WorkSheet();
		sheet.setName(name);
		Map<Integer, Element> byId = new HashMap<Integer, Element>();
		// This looks at children in any namespace; a missing localId maps to 0, and duplicate ids
		// keep the later element.
		for (Object o : fbd.getChildren())
			byId.put(attrInt((Element) o, "localId", 0), (Element) o);
		int maxX = 0, maxY = 0;
		for (Object o : fbd.getChildren()) {
			Element e = (Element) o;
			Rectangle r = bounds(e);
			// The sheet size is the farthest right and bottom edge, e.g. x=100 with width 40 gives
			// maxX 140.
			maxX = Math.max(maxX, r.x + r.width);
			maxY = Math.max(maxY, r.y + r.height);
			int id = attrInt(e, "localId", 0);
			if (e.getName().equals("inVariable")) {
				InVariable v = new InVariable();
				v.setLoadId(id);
				v.setName(expression(e));
				v.setBounds(r);
				// A numeric expression is a constant; any other is a point name, whose ID is null
				// if the name is unknown.
				v.setType(isNumber(v.getName()) ? BlockLeg.PTV_CONST : BlockLeg.PTV_GLOBALVAR);
				v.setVariableID(pointIds.get(v.getName()));
				sheet.addInVariable(v);
			} else if (e.getName().equals("outVariable")) {
				OutVariable v = new OutVariable();
				v.setLoadId(id);
				v.setName(expression(e));
				v.setBounds(r);
				v.setType(BlockLeg.PTV_GLOBALVAR);
				v.setVariableID(pointIds.get(v.getName()));
				Element c = connection(e);
				if (c != null) {
					v.setRelId(attrInt(c, "refLocalId", 0));
					v.setRelName(c.getAttributeValue("formalParameter"));
				}
				sheet.addOutVariable(v);
			}
		}
		// Unlike the loops above, only block elements in the root namespace are read here.
		for (Object o : fbd.getChildren("block", ns)) {
			Element e = (Element) o;
			Block block = new Block();
			block.setBlockId(attrInt(e, "localId", 0));
			block.setType(e.getAttributeValue("typeName"));
			String inst = e.getAttributeValue("instanceName");
			// Without an instanceName the block is named by its type.
			block.setName(inst != null ? inst : e.getAttributeValue("typeName"));
			block.setBounds(bounds(e));
			block.setParent(sheet);
			CyberLogicBlock alg = algorithms.get(e.getAttributeValue("typeName"));
			// A typeName missing from the algorithm library gives a block with no pins.
			if (alg != null) {
				for (int i = 0; i < alg.sizeOfLeg(); i++) {
					BlockLeg def = alg.getLeg(i);
					// Each block gets new legs, so pins are never shared between blocks or with
					// the library definition.
					BlockLeg leg = new BlockLeg();
					leg.setIndex(def.getIndex());
					leg.setName(def.getName());
					leg.setType(def.getType());
					link(leg, e, byId, ns);
					block.addBlockLeg(leg);
				}
			}
			sheet.addBlock(block);
		}
		sheet.setWith(maxX);
		sheet.setHigh(maxY);
		return sheet;
	}

	/** 按PLCopen连接给引脚设链接：常量、变量（ID32）或另一块的引脚 */
	void link(BlockLeg leg, Element block, Map<Integer, Element> byId, Namespace ns) {
		// Type 2 is an OUT pin, as set by legType.
		Element vars = child(block, leg.getType() == 2 ? "outputVariables" : "inputVariables");
		if (leg.getType() == 2) {
			// an output pin takes the outVariable connected to it
			for (Element e : byId.values()) {
				Element c = e.getName().equals("outVariable") ? connection(e) : null;
				// A missing refLocalId defaults to -1, so it never matches a block whose localId
				// defaulted to 0.
				if (c != null && attrInt(c, "refLocalId", -1) == attrInt(block, "localId", 0)
						&& leg.getName().equals(c.getAttributeValue("formalParameter"))) {
					leg.setReltype(BlockLeg.PTV_GLOBALVAR);
					leg.setRelId(attrInt(e, "localId", 0));
					leg.setRelName(expression(e));
					// An unknown point name gives an empty ID here, not null.
					leg.setRelVriableID(pointIds.containsKey(expression(e)) ? pointIds.get(expression(e)) : "");
				}
			}
			return;
		}
		if (vars == null)
			return;
		for (Object o : vars.getChildren("variable", ns)) {
			Element v = (Element) o;
			if (!leg.getName().equals(v.getAttributeValue("formalParameter")))
				continue;
			Element c = connection(v);
			// A pin whose variable has no connection stays unlinked; only the first matching
			// variable is used.
			if (c == null)
				return;
			int ref = attrInt(c, "refLocalId", 0);
			Element src = byId.get(ref);
			leg.setRelId(ref);
			// A source that is not an inVariable is taken as another block's output: reltype 3,
			// named by formalParameter.
			if (src != null && src.getName().equals("inVariable")) {
				String ex = expression(src);
				leg.setRelName(ex);
				if (isNumber(ex)) {
					leg.setReltype(BlockLeg.PTV_CONST);
				} else {
					leg.setReltype(BlockLeg.PTV_GLOBALVAR);
					leg.setRelVriableID(pointIds.containsKey(ex) ? pointIds.get(ex) : "");
				}
			} else {
				leg.setReltype(3);
				leg.setRelName(c.getAttributeValue("formalParameter"));
			}
			return;
		}
	}

	public boolean StorageFile() throws Exception {
		WriteXml writer = new WriteXml();
		for (int i = 0; i < project.getSizeOfPous(); i++)
			if (!writer.storePage(project.getPou(i)))
				return false;
		return true;
	}

	public boolean isNumber(String str) {
		if (str == null || str.length() == 0)
			return false;
		try {
			// parseDouble also accepts forms such as "1e3", "NaN" or " 5 ", so these count as
			// constants.
			Double.parseDouble(str);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static int convertLong2UInt(long value) {
		// Keeps the low 32 bits, e.g. 4294967295L gives -1 and 4294967296L gives 0.
		return (int) (value & 0xFFFFFFFFL);
	}
}
