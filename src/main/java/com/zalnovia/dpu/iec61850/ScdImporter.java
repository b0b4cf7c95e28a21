/*
 * Reads an IEC 61850 SCD file with JDOM and turns each named IED into a DPU with two channel
 * records plus analog, digital and relay records in the DPUManager tables, and into an IedModel of
 * report controls, data points, setting entries and control points that is handed to
 * IedConfigGenerator. importScd builds every IED afresh. updateFromScd matches IEDs to DPUs
 * flagged as SCD-built, reuses records whose paths still appear, adds new ones, deletes the rest
 * and renumbers indexes. On both paths controls are read before data sets, because the measurement
 * pass looks up APC controls in apcControls. Record methods write to currentDpu and the per-DPU
 * counters, which each IED step sets first.
 */
package com.zalnovia.dpu.iec61850;

import com.zalnovia.dpu.DPU;
import com.zalnovia.dpu.DPUManager;
import com.zalnovia.dpu.IOBoard;
import com.zalnovia.dpu.IedAddressDialog;
import com.zalnovia.dpu.ScdImportDialog;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Channel;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.realdb.record.TableRecord;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

/**
 * One instance serves one SCD path. The parsed document, the current DPU, the open IedModel and
 * the counters are instance fields shared by all import methods, so one import must finish before
 * the next begins on the same instance.
 */
public class ScdImporter
{
	/**
	 * Singleton manager whose dpuList and whose analog, digit, relay and DPU tables every import
	 * step reads and writes.
	 */
	private DPUManager dpuManager = null;
	/**
	 * Parsed SCD document. getDataCdc and lookupCdc search its DataTypeTemplates, so importScd or
	 * updateFromScd must set it before any CDC lookup.
	 */
	private Document xmlDocument;
	/**
	 * DPU that addPoint, addRelayOutput, addPointRecord, addRelayRecord, getMaxIndex and
	 * renumberPoints work on; reassigned for each IED.
	 */
	private DPU currentDpu;
	private String scdPath;
	/**
	 * Maps an IED name to its IedAddressDialog.IedSetting. It must be set through setAddressMap
	 * before any new IED is imported, because the logical address it holds becomes the DPU id.
	 */
	private java.util.Map addressMap;
	/**
	 * Maps an MX path of the form LNname.MX.DOname.setMag.f to the APC ControlPoint that sets it.
	 * The control passes fill it; the data-set passes read it and store the new analog's ID32 in
	 * the control's id1320. Nothing in this class clears it, so entries stay across IEDs.
	 */
	private java.util.Map apcControls = new java.util.HashMap();
	/**
	 * Writes the version, per-IED ini and dz files; created in the constructor with the SCD path.
	 */
	private IedConfigGenerator configWriter;

	/**
	 * Model of the IED being imported. It is replaced by a new IedModel before each IED and passed
	 * to the config writer afterwards.
	 */
	IedModel bundle;
	/**
	 * Last I/O order used for the current DPU, shared by analog, digital and relay records.
	 * Because addPoint and addRelayOutput both advance it, the low part of their ID32 values does
	 * not repeat within one DPU.
	 */
	int ioOrder = 0;
	/**
	 * Per-kind position counters. Zero means the next record of that kind is the DPU's first and
	 * goes through addRecord rather than addRecordNoBuild2.
	 */
	int relayIndex = 0;
	int analogIndex = 0;
	int digitalIndex = 0;
	/**
	 * Channel port offset. It is not reset per DPU, so each new DPU's A and B channels take the
	 * next two port numbers.
	 */
	int portSeq = 0;
	/**
	 * Cache for lookupCdc from a DOType id to its CDC; it holds controllable CDCs only.
	 */
	private java.util.Map typeCache = new java.util.HashMap();
	/**
	 * CDC names that lookupCdc found not to be controllable.
	 */
	private ArrayList invalidCdcs = new ArrayList();

	/**
	 * Takes the DPUManager singleton and creates the config writer for the same path.
	 * writeVersionFile(false) runs here, before any import.
	 */
	public ScdImporter(String path)
	{
		dpuManager = DPUManager.getInstance();
		scdPath = path;
		this.configWriter = new IedConfigGenerator(scdPath);
		configWriter.writeVersionFile(false);
	}

	public IedConfigGenerator getConfigWriter()
	{
		return this.configWriter;
	}

	/**
	 * Linear, case-sensitive search of dpuList for an exact DPU name.
	 */
	public boolean hasDpuNamed(String name)
	{
		Iterator iter = dpuManager.dpuList.iterator();
		while (iter.hasNext())
		{
			DPU thisDpu = (DPU) iter.next();
			if (thisDpu.getDpuName().equals(name))
			{
				return true;
			}
		}
		return false;
	}

	public java.util.Map getAddressMap()
	{
		return addressMap;
	}

	public void setAddressMap(java.util.Map m)
	{
		addressMap = m;
	}

	/**
	 * Registers a DPU through DPUManager.addRTU and gives the one id to its address, dpuAddr, ID32
	 * and dpu_id, so later code may read it from any of them. addPoint and addRelayOutput shift
	 * getID32 into the top byte of every point ID32.
	 */
	public DPU createDpu(String name, int id)
	{
		DPU dpu = dpuManager.addRTU(null, name, id, false, false, false);
		dpu.setAddress(false, id);
		// set ID32 of DPU record
		dpu.dpuRecord.set_dpuAddr(id); // this is the DPU address
		dpu.dpuRecord.set_ID32(id); // this is the DPU ID
		dpu.dpu_id = id;
		// mark the DPU as created from the SCD file
		dpu.dpuRecord.set_lFlag(4096);
		// The 4096 set just above equals 0x1000, the mask updateFromScd tests with getFlag to find
		// the DPUs it may update or delete.
		dpu.ioManager.addRTUBoards();

		return dpu;
	}

	/**
	 * Builds one DPU per named IED. The logical address from addressMap becomes the DPU id,
	 * ioOrder and the index counters restart at zero, and two channel records are added.
	 * importServer then fills a fresh IedModel and the point records, and the ini and dz files are
	 * written with that address. A missing file, a failed parse or an SCD without IED prints a
	 * message and returns. Point tables are rebuilt once after all IEDs; apart from each kind's
	 * first record per DPU, records were added with addRecordNoBuild2.
	 */
	public void importScd()
	{
		try
		{
			File file = new File(scdPath);
			if (file.exists())
			{
				xmlDocument = parseXml(file);
				if (xmlDocument != null)
				{
					Element root;
					if (xmlDocument != null)
					{
						root = xmlDocument.getRootElement();
						if (!XmlUtils.hasChild(root, "IED"))
						{
							System.out.println("SCD中没有装置");
							return;
						}
						else
						{
							// Only direct IED children of the root are read, in document order;
							// updateFromScd selects IEDs at any depth with //IED instead.
							List iedList = root.getChildren("IED", root.getNamespace());
							if (iedList.size() > 0)
							{
								for (int i = 0; i < iedList.size(); i++)
								{
									Element iedNode = (Element) iedList.get(i);
									System.out.println("装置" + i + " " + iedNode.getAttributeValue("name"));
									if (XmlUtils.hasNonEmptyAttribute(iedNode, "name"))
									{
										String name = iedNode.getAttributeValue("name");
										// Every named IED must be a key of addressMap. A missing
										// one is null, the exception reaches the catch below,
										// and the remaining IEDs and the table rebuild are
										// skipped.
										int address = ((IedAddressDialog.IedSetting) addressMap.get(name)).getLogicalAddress();
										currentDpu = createDpu(name, address);
										// Counters restart per IED, so each DPU's I/O orders start
										// at 1 and its first record of each kind goes through
										// addRecord. portSeq keeps counting.
										ioOrder = 0;
										relayIndex = 0;
										analogIndex = 0;
										digitalIndex = 0;
										createChannelRecords(currentDpu);
										bundle = new IedModel();
										this.importServer(iedNode);

										// The ini file is keyed by dpu_id and the dz config by
										// address; createDpu made both equal.
										configWriter.writeIedIniFile(bundle, currentDpu.dpu_id);
										configWriter.writeDzConfig(bundle, address, null, true);
									}
								}
								// build an index of points
								dpuManager.tableAnalog.rebuild();
								dpuManager.tableDigit.rebuild();
								dpuManager.tableRelay.rebuild();
							}
						}
					}
					else
					{
						System.out.println("xmlDocument为空");
					}
				}
			}
			else
			{
				System.out.println(file.getAbsolutePath() + "不存在");
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

	}

	/**
	 * Returns the JDOM document, or null when the file is missing or parsing fails, after printing
	 * the cause. Callers treat null as nothing to import.
	 */
	private Document parseXml(File xmlFile)
	{
		SAXBuilder builder = new SAXBuilder();
		// do not resolve external entities
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		try
		{
			if (xmlFile.exists())
			{
				return builder.build(xmlFile);
			}
			else
			{
				System.out.println(xmlFile.getAbsolutePath() + "不存在");
				return null;
			}
		}
		catch (JDOMException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads only the first AccessPoint and its first Server; an IED without them or without
	 * LDevices adds nothing. The AccessPoint name is stored as bundle.ipAddress. Controls of every
	 * LDevice are imported before importDataSets, because importControls fills apcControls, which
	 * importDataSets reads when it assigns APC data types.
	 */
	private void importServer(Element iedNode)
	{
		if (iedNode == null) return;
		Element ap = iedNode.getChild("AccessPoint", iedNode.getNamespace());
		if (ap == null) return;
		Element server = ap.getChild("Server", iedNode.getNamespace());
		if (server == null) return;
		List ldList = server.getChildren("LDevice", iedNode.getNamespace());
		if (ldList.size() == 0) return;

		bundle.iedName = iedNode.getAttributeValue("name");
		bundle.ipAddress = ap.getAttributeValue("name");

		for (int i = 0; i < ldList.size(); i++)
		{
			Element ld = (Element) ldList.get(i);
			if (ld == null) continue;
			importControls(bundle, ld);
		}

		this.importDataSets(bundle, server);
	}

	/**
	 * Finds a point's display text. It tries the Val of a DAI named dU under the matching DOI,
	 * then the Val of a dU DAI under the SDI chain named by the dotted parts of doiName, then the
	 * DOI's desc attribute, and otherwise returns an empty string. Callers pass the LN's lnClass
	 * as lnType: the value LLN0 selects LN0, and a null prefix drops the prefix test. Example:
	 * doiName A.phsA searches DOI A, then SDI phsA inside it.
	 */
	private String findDoiValue(Element server, String ldName, String lnNumber, String lnPrefix, String lnType, String doiName)
	{
		// Holds the matched DOI element, despite its name.
		Element lnNode = null;
		String desc = "";
		ArrayList daiVec = new ArrayList();
		// Splits a dotted name: the first part is the DOI name and the rest are SDI names in
		// order.
		if (doiName.contains("."))
		{
			String str[] = doiName.split("\\.");
			doiName = str[0];
			for (int i = 1; i < str.length; i++)
			{
				daiVec.add(str[i]);
			}
		}
		try
		{
			XPath xPath;
			// Names are pasted into the XPath text, so a quote in any of them makes the expression
			// fail, and the catch returns an empty string.
			if (lnType.equals("LLN0"))
			{
				xPath = XPath.newInstance("./default:LDevice[@inst='" + ldName + "']/default:LN0/default:DOI[@name='" + doiName + "']");
			}
			else if (lnPrefix == null)
			{
				xPath = XPath.newInstance("./default:LDevice[@inst='" + ldName + "']/default:LN[@inst='" + lnNumber + "' and @lnClass='" + lnType + "']/default:DOI[@name='" + doiName + "']");
			}
			else
			{
				xPath = XPath.newInstance("./default:LDevice[@inst='" + ldName + "']/default:LN[@inst='" + lnNumber + "' and @prefix='" + lnPrefix + "' and @lnClass='" + lnType + "']/default:DOI[@name='" + doiName + "']");
			}
			xPath.addNamespace("default", server.getNamespaceURI());
			Object obj = xPath.selectSingleNode(server);
			if (obj == null)
			{
				return desc;
			}
			lnNode = (Element) obj;
			Element daiNode = null;
			List dataSets = lnNode.getChildren("DAI", server.getNamespace());
			if (dataSets.size() == 0)
			{
				// not found
			}
			else
			{
				for (Iterator iter = dataSets.iterator(); iter.hasNext();)
				{
					Element element = (Element) iter.next();
					if ("dU".equals(element.getAttributeValue("name")))
					{
						daiNode = element;
						// A dU DAI without a Val child throws here, and the catch returns the
						// empty desc.
						desc = daiNode.getChild("Val", server.getNamespace()).getText();
						return desc;
					}
				}
			}
			// Example: parts phsA and cVal give ./SDI[@name='phsA']/SDI[@name='cVal'], searched
			// from the DOI.
			if (daiVec.size() != 0)
			{
				String strXpath = "";
				for (Iterator iterator = daiVec.iterator(); iterator.hasNext();)
				{
					String strPath = (String) iterator.next();
					strXpath += "/default:SDI[@name='" + strPath + "']";
				}
				XPath xxpath = XPath.newInstance("." + strXpath);
				xxpath.addNamespace("default", server.getNamespaceURI());
				Object obj_xxpath = xxpath.selectSingleNode(lnNode);
				if (obj_xxpath != null)
				{
					Element ele_xxpath = (Element) obj_xxpath;
					List list_xxpath = ele_xxpath.getChildren("DAI", server.getNamespace());
					if (list_xxpath.size() == 0)
					{
						// not found
					}
					else
					{
						for (Iterator iterator = list_xxpath.iterator(); iterator.hasNext();)
						{
							Element element = (Element) iterator.next();
							if ("dU".equals(element.getAttributeValue("name")))
							{
								daiNode = element;
								desc = daiNode.getChild("Val", server.getNamespace()).getText();
								return desc;
							}
						}
					}
				}
			}
			// The fallback reads desc from the DOI, not from the LN.
			if (lnNode.getAttribute("desc") != null)
			{
				desc = lnNode.getAttributeValue("desc");
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return desc;
	}

	/**
	 * Works on each LDevice that has an inst and an LN0. It walks every child that owns DataSets
	 * and has at least one ReportControl; each named report with a datSet becomes a
	 * ReportControlInfo, and the data sets those reports name decide which FCDAs become points.
	 * Setting-group FCDAs become SgcbInfo entries even in unreported sets, as long as that
	 * LDevice's LN0 has a SettingControl. ST and MX FCDAs of reported sets become PointInfo
	 * entries, and their value paths get new digital or analog records. Returns true when a report
	 * control was added.
	 */
	private boolean importDataSets(IedModel bundle, Element server)
	{
		boolean found = false;
		if (server == null && bundle == null) return false;
		// read logical devices
		List deviceList = server.getChildren("LDevice", server.getNamespace());
		if (deviceList.size() > 0)
		{
			// sgcbNo counts the LDevices with a SettingControl so far, and sgcbIndex counts
			// setting entries across the whole IED; neither resets per LDevice. Example: entries
			// of the second such LDevice get sgcbNumber 2, and their numbers continue from the
			// first LDevice's count.
			int sgcbNo = 0;
			int sgcbIndex = 0;
			for (int i = 0; i < deviceList.size(); i++)
			{
				Element domain = (Element) deviceList.get(i);
				if (domain == null) continue;
				String domainName = domain.getAttributeValue("inst");
				if (domainName == null) continue;
				boolean enableSgcb = false;
				Element LN0 = domain.getChild("LN0", server.getNamespace());
				if (LN0 == null) continue;
				if (XmlUtils.hasChild(LN0, "SettingControl"))
				{
					sgcbNo++;
					enableSgcb = true;
				}
				// All child elements are read, LN0 and LN alike, in document order.
				List nodeList = domain.getChildren();
				if (nodeList.size() > 0)
				{
					for (int idx = 0; idx < nodeList.size(); idx++)
					{
						Element node = (Element) nodeList.get(idx);
						if (node == null) continue;
						List rList = node.getChildren("ReportControl", server.getNamespace());
						List dsList = node.getChildren("DataSet", server.getNamespace());
						if (dsList.size() > 0)
						{
							Set dataSets = new HashSet();
							String nodeName;
							// Names the node as prefix, lnClass and inst joined. A missing lnClass
							// or inst is concatenated as the text null, whereas getLnPrefixName
							// omits a missing inst.
							if (node.getAttributeValue("prefix") == null)
							{
								nodeName = node.getAttributeValue("lnClass") + node.getAttributeValue("inst");
							}
							else
							{
								nodeName = node.getAttributeValue("prefix") + node.getAttributeValue("lnClass") + node.getAttributeValue("inst");
							}
							// Data sets of a node without a ReportControl are not read at all, not
							// even for setting groups.
							if (rList.size() == 0)
							{
								// no report control in this node
							}
							else
							{
								for (int j = 0; j < rList.size(); j++)
								{
									Element rNode = (Element) rList.get(j);
									if (rNode == null) continue;
									if (rNode.getAttributeValue("name") == null)
									{
										System.out.println("错误：SCD文件中装置" + bundle.iedName + "第" + j + "报告缺少name属性");
										continue;
									}
									if (rNode.getAttributeValue("datSet") == null)
									{
										System.out.println("错误：SCD文件中装置" + bundle.iedName + "第" + j + "报告缺少datSet属性");
										continue;
									}
									// Records the data set name, so that only FCDAs of reported
									// sets become points below.
									dataSets.add(rNode.getAttributeValue("datSet"));
									ReportControlInfo ctrl = new ReportControlInfo();
									ctrl.domain = domainName;
									String type = "RP";
									// Example: node name LLN0 and a report brcbA with buffered
									// true and datSet dsAin give reference LLN0.BR.brcbA and
									// dataSet LLN0.dsAin. Any other buffered value gives the RP
									// type.
									if (XmlUtils.hasNonEmptyAttribute(rNode, "buffered") && rNode.getAttributeValue("buffered").equals("true"))
									{
										type = "BR";
									}
									if ("true".equals(rNode.getAttributeValue("buffered")))
									{

									}
									ctrl.reference = nodeName + "." + type + "." + rNode.getAttributeValue("name");
									ctrl.dataSet = nodeName + "." + rNode.getAttributeValue("datSet");

									if (rNode.getAttributeValue("rptID") != null)
									{
										ctrl.reportId = rNode.getAttributeValue("rptID");
									}
									if (rNode.getAttributeValue("intgPd") != null)
									{
										ctrl.intgPd = rNode.getAttributeValue("intgPd");
									}
									bundle.reportControls.add(ctrl);
									Element TrgOpsNode = rNode.getChild("TrgOps", server.getNamespace());
									if (TrgOpsNode != null)
									{
										String strDCHG = TrgOpsNode.getAttributeValue("dchg");
										String strPeriod = TrgOpsNode.getAttributeValue("period");
										// Any TrgOps child sets the same fixed trgOps string,
										// whatever its attributes.
										ctrl.trgOps = "44";
									}
									found = true;
								}
								for (int j = 0; j < dsList.size(); j++)
								{
									boolean usefulDs = true;
									Element dNode = (Element) dsList.get(j);
									if (dNode == null) continue;
									if (dNode.getAttributeValue("name").equals("dsDPUAttr")) continue;
									String dName = dNode.getAttributeValue("name");
									// Unreported data sets still run the setting-group step below,
									// then stop before point creation.
									if ((dName == null) || (!dataSets.contains(dName))) usefulDs = false;
									List fdList = dNode.getChildren("FCDA", dNode.getNamespace());
									if (fdList.size() > 0)
									{
										// Channel of the last value point in this data set.
										// Quality and time FCDAs that follow reuse it; before any
										// value point it is 0.
										int lastChannel = 0;
										for (int k = 0; k < fdList.size(); k++)
										{
											Element fdNode = (Element) fdList.get(k);
											if (fdNode == null) break;
											// locate point index
											PointInfo point = new PointInfo();
											point.name = domainName;
											// description is the holding node's name plus the data
											// set name, the same for every FCDA of the set.
											point.description = nodeName + "." + dNode.getAttributeValue("name");
											String ldInst;
											String lnClass;
											String doName;
											String fc;
											// Without ldInst, the FCDA refers to the LDevice that
											// holds the data set.
											if (XmlUtils.hasAttribute(fdNode, "ldInst"))
											{
												ldInst = fdNode.getAttributeValue("ldInst");
											}
											else
											{
												ldInst = domainName;
											}
											point.address = ldInst;
											Element currentLn = null;
											// Without lnClass the FCDA refers to the node that
											// holds the data set. With lnClass, findLogicalNode
											// searches the LDevice named by ldInst.
											if (XmlUtils.hasAttribute(fdNode, "lnClass"))
											{
												currentLn = findLogicalNode(fdNode);
											}
											else
											{
												currentLn = node;
											}
											// An FCDA whose LN cannot be found is skipped and adds
											// no point.
											if (currentLn == null) continue;
											String lnName;
											if (currentLn.getAttributeValue("prefix") == null)
											{
												lnName = currentLn.getAttributeValue("lnClass") + currentLn.getAttributeValue("inst");
											}
											else
											{
												lnName = currentLn.getAttributeValue("prefix") + currentLn.getAttributeValue("lnClass") + currentLn.getAttributeValue("inst");
											}
											if (XmlUtils.hasAttribute(fdNode, "fc"))
											{
												fc = fdNode.getAttributeValue("fc");
											}
											else
											{
												fc = "";
											}
											if (XmlUtils.hasAttribute(fdNode, "doName"))
											{
												doName = fdNode.getAttributeValue("doName");
											}
											else
											{
												doName = "";
											}
											// Example: lnName MMXU1, fc MX and doName TotW give
											// MMXU1.MX.TotW; a daName mag.f later extends it to
											// MMXU1.MX.TotW.mag.f.
											String fcdaPath = lnName + "." + fc + "." + doName;
											// lnClass comes from the FCDA, so it is empty when the
											// FCDA relies on the holding node, and the ATCC and
											// YLTC tests below then never match.
											if (XmlUtils.hasAttribute(fdNode, "lnClass"))
											{
												lnClass = fdNode.getAttributeValue("lnClass");
											}
											else
											{
												lnClass = "";
											}
											// setting group
											if (enableSgcb && fc.equals("SG"))
											{
												// A DO whose CDC cannot be resolved yields no
												// setting entry. A CDC other than ASG, ING or SPG
												// still adds an entry, with reference and type left
												// unset.
												String cdc = this.getDataCdc(currentLn, doName);
												if (cdc == null) continue;
												SgcbInfo sgcb = new SgcbInfo();
												sgcb.domain = ldInst;
												if (cdc.equals("ASG"))
												{
													// Example: LN abPTOC1 and DO StrVal with CDC ASG
													// give abPTOC1.SE.StrVal.setMag.f of type FLOAT32.
													sgcb.reference = this.getLnPrefixName(currentLn) + ".SE." + doName + ".setMag.f";
													sgcb.type = "FLOAT32";
												}
												else if (cdc.equals("ING"))
												{
													sgcb.reference = this.getLnPrefixName(currentLn) + ".SE." + doName + ".setVal";
													sgcb.type = "INT32";
												}
												else if (cdc.equals("SPG"))
												{
													sgcb.reference = this.getLnPrefixName(currentLn) + ".SE." + doName + ".setVal";
													sgcb.type = "BOOLEAN";
												}
												// fillSettingRange receives the LN element and
												// searches its DOI of the same name for desc, minVal
												// and maxVal.
												this.fillSettingRange(currentLn, doName, sgcb);
												sgcbIndex++;
												// Example: the third setting entry of the IED gets
												// number 3, whichever LDevice it is in.
												sgcb.number = String.valueOf(sgcbIndex);
												sgcb.sgcbDomain = domainName;
												sgcb.sgcbNumber = String.valueOf(sgcbNo);
												bundle.sgcbs.add(sgcb);
											}
											if (!usefulDs)
											{
												continue;
											}
											// For ST points the CDC decides the unit and whether
											// the point is YX, stored as digital, or YC, stored as
											// analog.
											if (fc.equals("ST"))
											{
												String cdc = this.getDataCdc(currentLn, doName);
												if (cdc == null)
												{
													System.out.println(doName);
													continue;
												}
												// With a daName, id starts as YX, so a CDC outside
												// the chain below keeps the point digital. Without a
												// daName, id stays unset and such a point is stored
												// as analog.
												if (XmlUtils.hasNonEmptyAttribute(fdNode, "daName"))
												{
													fcdaPath += "." + fdNode.getAttributeValue("daName");
													point.group = fcdaPath;
													point.enabled = false;
													point.readOnly = false;
													point.unitName = "UNIT";
													point.inverted = true;
													point.id = "YX";
												}
												else
												{
													point.group = fcdaPath;
													point.enabled = true;
													point.readOnly = true;
													point.unitName = "UNIT";
													point.inverted = true;
												}
												// SPC and DPC are controllable CDCs, but their ST
												// values are still read as YX status points.
												if (cdc.equals("SPS") || cdc.equals("SPC"))
												{
													point.unitName = "BOOLEAN";
													point.id = "YX";
												}
												else if (cdc.equals("DPS") || cdc.equals("DPC"))
												{
													if (cdc.equals("DPC"))
													{
														point.unitName = "DBPOS";
													}
													else
													{
														point.unitName = "BOOLEAN";
													}
													point.id = "YX";
												}
												else if (cdc.equals("INS") || cdc.equals("INC"))
												{
													point.unitName = "INT32";
													point.id = "YC";
												}
												else if (cdc.equals("ACT") || cdc.equals("ACD"))
												{
													point.unitName = cdc;
													point.id = "YX";
												}
												else if (cdc.equals("BSC") && (lnClass.equals("ATCC") || lnClass.equals("YLTC")))
												{
													point.id = "YC";
													if (fcdaPath.endsWith("posVal"))
													{
														point.unitName = "INT8";
													}
													else if (fcdaPath.endsWith("q"))
													{
														point.unitName = "Quality";
													}
												}
												// Example: the path RDRE1.ST.RcdMade gets the
												// RCDMADE unit whatever its CDC.
												if (fcdaPath.startsWith("RDRE1") && fcdaPath.endsWith("RcdMade"))
												{
													point.unitName = "RCDMADE";
												}
												boolean digit = false;
												if ("YX".equals(point.id))
												{
													digit = true;
												}
												// Any path ending in the letter q or t takes the
												// else branch and shares the previous channel
												// without a new record. That includes a DO name
												// ending in t with no daName, such as a path ending
												// OpCnt.
												if (!fcdaPath.endsWith("q") && !fcdaPath.endsWith("t"))
												{
													// define a new point
													String pointName = this.findDoiValue(server, ldInst, currentLn.getAttributeValue("inst"), currentLn.getAttributeValue("prefix"), currentLn.getAttributeValue("lnClass"), doName);
													if (pointName.equals(""))
													{
														// Without dU or desc text, the record name falls
														// back to the FCDA path.
														pointName = point.group;
													}
													// record flag: 19 for double-point controls, 3 otherwise
													int flag = 3;
													int dataType = 0;
													if (cdc.equals("DPC"))
													{
														flag = 19;
													}
													if (cdc.equals("BSC") && (lnClass.equals("ATCC") || lnClass.equals("YLTC")))
													{
														dataType = IOBoard.MP_DATATYPE_INT;
													}
													// The display text goes into the record name and the
													// FCDA path into noname3, the key updateFromScd uses
													// to match this record on a later update.
													lastChannel = addPoint(pointName, point.group, dataType, flag, digit);
													point.channel = lastChannel + "";
												}
												else
												{
													point.channel = lastChannel + "";
												}
												bundle.dataPoints.add(point);
											}
											else if (fc.equals("MX"))
											{
												if (XmlUtils.hasAttribute(fdNode, "daName"))
												{
													fcdaPath += "." + fdNode.getAttributeValue("daName");
													point.group = fcdaPath;
													point.enabled = false;
													point.readOnly = false;
													if (fcdaPath.endsWith(".f"))
													{
														point.unitName = "FLOAT32";
													}
													else if (fcdaPath.endsWith(".i"))
													{
														point.unitName = "INT32";
													}
													point.id = "YC";
												}
												else
												{
													point.group = fcdaPath;
													point.enabled = true;
													point.readOnly = true;
													if (fcdaPath.endsWith(".f"))
													{
														point.unitName = "FLOAT32";
													}
													else if (fcdaPath.endsWith(".i"))
													{
														point.unitName = "INT32";
													}
													point.id = "YC";
												}
												if (!fcdaPath.endsWith("q") && !fcdaPath.endsWith("t"))
												{
													// define a new point
													String pointName = this.findDoiValue(server, ldInst, currentLn.getAttributeValue("inst"), currentLn.getAttributeValue("prefix"), currentLn.getAttributeValue("lnClass"), doName);
													if (pointName.equals(""))
													{
														pointName = point.group;
													}
													int flag = 3;
													int dataType = 0;
													// values set through an APC control get 256 added to the data type
													ControlPoint ctrl = (ControlPoint) apcControls.get(fcdaPath);
													// Example: the apcControls key
													// abGGIO1.MX.SetPt.setMag.f matches an FCDA of that
													// LN and DO with daName setMag.f. The analog then
													// gets 256 plus MP_DATATYPE_REAL, and the APC
													// control's id1320 gets the analog's ID32.
													if (ctrl != null)
													{
														if (fcdaPath.endsWith(".f"))
														{
															dataType = 256 + IOBoard.MP_DATATYPE_REAL;
														}
														else if (fcdaPath.endsWith(".i"))
														{
															dataType = 256 + IOBoard.MP_DATATYPE_INT;
														}
													}
													int index = addPoint(pointName, point.group, dataType, flag, false);
													point.channel = index + "";
													// Only .f and .i values move lastChannel, so a
													// following q or t FCDA attaches to the last numeric
													// value.
													if (fcdaPath.endsWith(".f") || fcdaPath.endsWith(".i"))
													{
														lastChannel = index;
													}
													if (ctrl != null)
													{
														ctrl.id1320 = index + "";
													}
												}
												else
												{
													point.channel = lastChannel + "";
												}
												bundle.dataPoints.add(point);
											}
										}
									}
								}
							}
						}
					}
				}

			}
		}

		return found;
	}

	/**
	 * Receives the LN element, despite the parameter name. It reads the first DOI named doName and
	 * stores its desc, or doName when desc is empty, in extra. The Val text of minVal and maxVal,
	 * found as a direct DAI or else as the first DAI under an SDI of that name, goes to zero1 and
	 * zero2. A missing DOI leaves the entry untouched; a missing bound becomes an empty string.
	 */
	private void fillSettingRange(Element server, String doName, SgcbInfo sgcb)
	{
		try
		{
			XPath xPath = XPath.newInstance("./default:DOI[@name='" + doName + "']");
			xPath.addNamespace("default", server.getNamespaceURI());
			List doiList = xPath.selectNodes(server);
			if (doiList.size() == 0)
			{
				return;
			}
			Element doiNode = (Element) doiList.get(0);
			String desc = doiNode.getAttributeValue("desc");
			if (desc == null || desc.equals(""))
			{
				desc = doName;
			}
			String minValue = "";
			String maxValue = "";
			xPath = XPath.newInstance("./default:DAI[@name='minVal']/default:Val");
			xPath.addNamespace("default", doiNode.getNamespaceURI());
			List minValList = xPath.selectNodes(doiNode);
			if (minValList.size() != 0)
			{
				minValue = ((Element) minValList.get(0)).getText();
			}
			else
			{
				xPath = XPath.newInstance("./default:SDI[@name='minVal']/default:DAI/default:Val");
				xPath.addNamespace("default", doiNode.getNamespaceURI());
				minValList = xPath.selectNodes(doiNode);
				if (minValList.size() != 0)
				{
					minValue = ((Element) minValList.get(0)).getText();
				}
			}
			xPath = XPath.newInstance("./default:DAI[@name='maxVal']/default:Val");
			xPath.addNamespace("default", doiNode.getNamespaceURI());
			List maxValList = xPath.selectNodes(doiNode);
			if (maxValList.size() != 0)
			{
				maxValue = ((Element) maxValList.get(0)).getText();
			}
			else
			{
				xPath = XPath.newInstance("./default:SDI[@name='maxVal']/default:DAI/default:Val");
				xPath.addNamespace("default", doiNode.getNamespaceURI());
				maxValList = xPath.selectNodes(doiNode);
				if (maxValList.size() != 0)
				{
					maxValue = ((Element) maxValList.get(0)).getText();
				}
			}
			sgcb.extra = desc;
			sgcb.zero2 = (maxValue != null) ? maxValue : "";
			sgcb.zero1 = (minValue != null) ? minValue : "";
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Three parent steps go from the FCDA through the DataSet and LN to the LDevice holding the
	 * data set, and the LDevice named by ldInst is searched instead when the FCDA has one.
	 * lnClass must match. A missing or empty prefix on
	 * one side equals a missing or empty one on the other, and inst is compared with lnInst the
	 * same way. When several LNs match, the last one wins, and null comes back when none does.
	 */
	private Element findLogicalNode(Element node)
	{
		Element ln = null;
		if (node != null && XmlUtils.hasAttribute(node, "lnClass"))
		{
			// server holds an LDevice here, and its parent is the Server element whose LDevices
			// are listed below.
			Element server = XmlUtils.getParentElement(XmlUtils.getParentElement(XmlUtils.getParentElement(node)));
			if (XmlUtils.hasAttribute(node, "ldInst"))
			{
				List lds = XmlUtils.getParentElement(server).getChildren("LDevice", server.getNamespace());
				for (int d = 0; d < lds.size(); d++)
				{
					Element ld = (Element) lds.get(d);
					// If no LDevice has the FCDA's ldInst, the holding LDevice stays selected; if
					// several have it, the last one is used.
					if (node.getAttributeValue("ldInst").equals(ld.getAttributeValue("inst")))
					{
						server = ld;
					}
				}
			}
			// LLN0 returns the LDevice's LN0 without the prefix and inst tests.
			if (node.getAttributeValue("lnClass").equals("LLN0"))
			{
				ln = server.getChild("LN0", server.getNamespace());
			}
			else
			{
				List lns = server.getChildren("LN", server.getNamespace());
				for (int i = 0; i < lns.size(); i++)
				{
					Element tempnode = (Element) lns.get(i);
					boolean lnClass = false;
					boolean lnPrefix = false;
					boolean lnInst = false;
					if (XmlUtils.hasAttribute(tempnode, "lnClass") && XmlUtils.hasAttribute(node, "lnClass"))
					{
						if (tempnode.getAttributeValue("lnClass").equals(node.getAttributeValue("lnClass")))
						{
							lnClass = true;
						}
						else
						{
							continue;
						}
					}
					else
					{
						continue;
					}
					if (XmlUtils.hasAttribute(tempnode, "prefix"))
					{
						// Example: LN prefix ab and FCDA prefix ab match; an empty LN prefix and
						// an FCDA without prefix match; LN prefix ab and an FCDA without prefix do
						// not.
						if (XmlUtils.hasAttribute(node, "prefix"))
						{
							if (tempnode.getAttributeValue("prefix").equals(node.getAttributeValue("prefix")))
							{
								lnPrefix = true;
							}
							else
							{
								lnPrefix = false;
							}
						}
						else
						{
							if (tempnode.getAttributeValue("prefix").equals(""))
							{
								lnPrefix = true;
							}
							else
							{
								lnPrefix = false;
							}
						}
					}
					else
					{
						if (XmlUtils.hasAttribute(node, "prefix"))
						{
							if (node.getAttributeValue("prefix").equals(""))
							{
								lnPrefix = true;
							}
							else
							{
								lnPrefix = false;
							}
						}
						else
						{
							lnPrefix = true;
						}
					}
					if (XmlUtils.hasAttribute(tempnode, "inst"))
					{
						if (XmlUtils.hasAttribute(node, "lnInst"))
						{
							if (tempnode.getAttributeValue("inst").equals(node.getAttributeValue("lnInst")))
							{
								lnInst = true;
							}
							else
							{
								lnInst = false;
							}
						}
						else
						{
							if (tempnode.getAttributeValue("inst").equals(""))
							{
								lnInst = true;
							}
							else
							{
								lnInst = false;
							}
						}
					}
					else
					{
						if (XmlUtils.hasAttribute(node, "lnInst"))
						{
							if (node.getAttributeValue("lnInst").equals(""))
							{
								lnInst = true;
							}
							else
							{
								lnInst = false;
							}
						}
						else
						{
							lnInst = true;
						}
					}
					if (lnClass && lnPrefix && lnInst)
					{
						ln = tempnode;
					}
				}
			}
		}
		return ln;
	}

	/**
	 * Resolves a DO's common data class through DataTypeTemplates. It finds the LNodeType whose id
	 * equals the LN's lnType, then that type's DO named dataName, then the DOType whose id is the
	 * DO's type, and returns its cdc. Example: lnType T1 with DO Pos of type D1, and DOType D1
	 * with cdc DPC, give DPC. A missing link ends in null unless another LNodeType has the same
	 * id, and each call rescans the templates.
	 */
	private String getDataCdc(Element ln, String dataName)
	{
		String cdc = null;
		if (ln == null || dataName == null) return null;
		if (!XmlUtils.hasAttribute(ln, "lnType")) return null;
		String lnType = ln.getAttributeValue("lnType");
		Element root = xmlDocument.getRootElement();
		Element dataTypeTemplates = root.getChild("DataTypeTemplates", root.getNamespace());
		if (dataTypeTemplates == null) return null;
		List lnodeTypeList = dataTypeTemplates.getChildren("LNodeType", root.getNamespace());
		if (lnodeTypeList.size() <= 0) return null;
		for (int i = 0; i < lnodeTypeList.size(); i++)
		{
			Element lnodeTypeNode = (Element) lnodeTypeList.get(i);
			if (!XmlUtils.hasAttribute(lnodeTypeNode, "id")) continue;
			if (!lnodeTypeNode.getAttributeValue("id").equals(lnType)) continue;

			List doList = lnodeTypeNode.getChildren("DO", root.getNamespace());
			// A matching LNodeType without DOs ends the search at once, even if another template
			// has the same id.
			if (doList.size() <= 0) return cdc;
			for (int j = 0; j < doList.size(); j++)
			{
				Element doNode = (Element) doList.get(j);

				if (!XmlUtils.hasAttribute(doNode, "name")) continue;
				if (!doNode.getAttributeValue("name").equals(dataName)) continue;

				String doType = doNode.getAttributeValue("type");
				if (doType == null) break;
				List doTypeList = dataTypeTemplates.getChildren("DOType", root.getNamespace());
				if (doTypeList.size() <= 0) break;
				for (int k = 0; k < doTypeList.size(); k++)
				{
					Element doTypeNode = (Element) doTypeList.get(k);
					if (!XmlUtils.hasAttribute(doTypeNode, "id")) continue;
					if (!doTypeNode.getAttributeValue("id").equals(doType)) continue;
					return doTypeNode.getAttributeValue("cdc");
				}
			}
		}
		return cdc;
	}

	/**
	 * XPath form of the CDC lookup for an LN element. It returns only controllable CDCs: a result
	 * is cached in typeCache under its DOType id, while a non-controllable CDC is added to
	 * invalidCdcs and null is returned. The // search finds DataTypeTemplates anywhere in the
	 * document, and the first match wins. Example: DO Pos of type D1 whose DOType has cdc DPC
	 * caches D1 as DPC; a DOType with cdc SPS gives null.
	 */
	private String lookupCdc(Element doi, String name)
	{
		if (doi == null || name == null) return null;
		if (!XmlUtils.hasAttribute(doi, "lnType")) return null;
		String lnType = doi.getAttributeValue("lnType");
		Element root = xmlDocument.getRootElement();
		try
		{
			XPath xPath = XPath.newInstance("//default:DataTypeTemplates/default:LNodeType[@id='" + lnType + "']/default:DO[@name='" + name + "']");
			xPath.addNamespace("default", doi.getNamespaceURI());
			Element doNode = (Element) xPath.selectSingleNode(root);
			if (doNode == null) return null;
			String doType = doNode.getAttributeValue("type");
			if (doType == null) return null;

			String cdc = (String) typeCache.get(doType);
			if (cdc != null) return cdc;
			if (invalidCdcs.contains(cdc)) return null;

			xPath = XPath.newInstance("//default:DataTypeTemplates/default:DOType[@id='" + doType + "']");
			xPath.addNamespace("default", doi.getNamespaceURI());
			Element doTypeNode = (Element) xPath.selectSingleNode(root);
			if (doTypeNode == null) return null;
			cdc = doTypeNode.getAttributeValue("cdc");
			if (cdc == null) return null;
			if (isControllableCdc(cdc))
			{
				typeCache.put(doType, cdc);
				return cdc;

			}
			else
			{
				invalidCdcs.add(cdc);
				return null;
			}
		}
		catch (JDOMException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Turns the controllable DOIs of one LDevice into ControlPoints and relay records. A DOI
	 * counts when its CDC passes isControllableCdc and it has a ctlModel DAI whose Val is not 0.
	 * ATCC or YLTC BSC objects get three ControlPoints and three relays sharing one path, with
	 * id32 3, 2 and 1 in that order. APC objects get no relay and are kept in apcControls for
	 * importDataSets; every other control gets one relay. Returns true when any control was found.
	 */
	private boolean importControls(IedModel bundle, Element deviceNode)
	{
		boolean found = false;
		if (deviceNode == null && bundle == null) return false;
		// load controllable commands
		List logicalNodes = deviceNode.getChildren();
		if (logicalNodes.size() <= 0) return false;
		for (int i = 0; i < logicalNodes.size(); i++)
		{
			Element logicalNode = (Element) logicalNodes.get(i);
			if (logicalNodes == null) continue;
			String lnClass = logicalNode.getAttributeValue("lnClass");
			List doiList = logicalNode.getChildren("DOI", deviceNode.getNamespace());
			if (doiList.size() <= 0) continue;
			for (int k = 0; k < doiList.size(); k++)
			{
				Element doiNode = (Element) doiList.get(k);
				if (doiNode == null) continue;
				if (!XmlUtils.hasNonEmptyAttribute(doiNode, "name")) continue;
				// get data object CDC
				String cdc = this.getDataCdc(logicalNode, doiNode.getAttributeValue("name"));
				if (!this.isControllableCdc(cdc))
				{
					continue;
				}
				List ctlModel = doiNode.getChildren("DAI", deviceNode.getNamespace());
				if (ctlModel.size() <= 0) continue;
				for (int j = 0; j < ctlModel.size(); j++)
				{
					Element dai = (Element) ctlModel.get(j);
					if (!XmlUtils.hasNonEmptyAttribute(dai, "name")) continue;
					if (!dai.getAttributeValue("name").equals("ctlModel")) continue;
					// A ctlModel Val of 0 takes the break, which leaves the DAI loop and skips
					// this DOI.
					String orCat = dai.getChildText("Val", deviceNode.getNamespace());
					if (orCat.equals("0")) break;
					found = true;
					if ((lnClass.equals("ATCC") || lnClass.equals("YLTC")) && cdc.equals("BSC"))
					{
						ControlPoint ctrl = new ControlPoint();
						ctrl.reference = deviceNode.getAttributeValue("inst");
						ctrl.cdc = this.getLnPrefixName(logicalNode) + ".CO." + doiNode.getAttributeValue("name");
						ctrl.model = cdc;
						ctrl.orCat = orCat;
						ctrl.id32 = "3";
						// The relay path, LDevice inst plus control reference, is stored as
						// strKKS; indexRelaysByDpu groups by it and collectNewControls matches on
						// it. Example: inst LD0 and reference abATCC1.CO.TapChg give
						// LD0.abATCC1.CO.TapChg.
						String ctrlPath = ctrl.reference + "." + ctrl.cdc;
						String ctrlName = this.getDisplayName(doiNode);
						if (ctrlName.equals("")) ctrlName = ctrlPath;
						// The three relays take consecutive I/O orders from the shared counter,
						// and collectNewControls later tells them apart only by these name
						// suffixes.
						int index = addRelayOutput(ctrlName + "_升档", ctrlPath);
						ctrl.id1320 = index + "";
						bundle.controlPoints.add(ctrl);
						ControlPoint ctrl1 = new ControlPoint();
						ctrl1.reference = deviceNode.getAttributeValue("inst");
						ctrl1.cdc = this.getLnPrefixName(logicalNode) + ".CO." + doiNode.getAttributeValue("name");
						ctrl1.model = cdc;
						ctrl1.orCat = orCat;
						ctrl1.id32 = "2";
						index = addRelayOutput(ctrlName + "_降档", ctrlPath);
						ctrl1.id1320 = index + "";
						bundle.controlPoints.add(ctrl1);
						ControlPoint ctrl2 = new ControlPoint();
						ctrl2.reference = deviceNode.getAttributeValue("inst");
						ctrl2.cdc = this.getLnPrefixName(logicalNode) + ".CO." + doiNode.getAttributeValue("name");
						ctrl2.model = cdc;
						ctrl2.orCat = orCat;
						ctrl2.id32 = "1";
						index = addRelayOutput(ctrlName + "_停档", ctrlPath);
						ctrl2.id1320 = index + "";
						bundle.controlPoints.add(ctrl2);
					}
					else
					{
						ControlPoint ctrl = new ControlPoint();
						ctrl.reference = deviceNode.getAttributeValue("inst");
						ctrl.cdc = this.getLnPrefixName(logicalNode) + ".CO." + doiNode.getAttributeValue("name");
						ctrl.model = cdc;
						ctrl.orCat = orCat;
						if (cdc.endsWith("APC"))
						{
							// The key uses the MX setMag.f path, the form importDataSets builds
							// for an FCDA of this LN and DO with daName setMag.f.
							String path = this.getLnPrefixName(logicalNode) + ".MX." + doiNode.getAttributeValue("name") + ".setMag.f";
							apcControls.put(path, ctrl);
						}
						else
						{
							String ctrlPath = ctrl.reference + "." + ctrl.cdc;
							String ctrlName = this.getDisplayName(doiNode);
							if (ctrlName.equals("")) ctrlName = ctrlPath;
							int index = addRelayOutput(ctrlName, ctrlPath);
							ctrl.id1320 = index + "";
						}
						bundle.controlPoints.add(ctrl);
					}
				}
			}
		}
		return found;
	}

	/**
	 * Variant of importControls for one LDevice, whose inst becomes the control reference. It
	 * selects the DOIs of LN0 first, then those of every LN, and takes the CDC from lookupCdc,
	 * which already keeps only controllable ones. ctlModel is read by XPath. Tap changers are not
	 * split into three relays here; APC controls go to apcControls and the others get one relay
	 * through addRelayOutput. Returns true when any control was found.
	 */
	private boolean importLnControls(IedModel bundle, Element lnNode)
	{
		boolean found = false;
		if (lnNode == null && bundle == null) return false;
		// load controllable commands
		try
		{
			XPath xPath;
			// load LLN0 (logical node zero) objects
			xPath = XPath.newInstance("./default:LN0/default:DOI");
			xPath.addNamespace("default", lnNode.getNamespaceURI());
			List doiList = xPath.selectNodes(lnNode);
			// load other objects
			xPath = XPath.newInstance("./default:LN/default:DOI");
			xPath.addNamespace("default", lnNode.getNamespaceURI());
			doiList.addAll(xPath.selectNodes(lnNode));
			for (Iterator iter = doiList.iterator(); iter.hasNext();)
			{
				Element element = (Element) iter.next();
				Element parentNode = element.getParentElement();
				// The DOI's parent is the LN, whose lnType lookupCdc needs.
				String cdc = this.lookupCdc(parentNode, element.getAttributeValue("name"));
				if (cdc == null) continue;

				xPath = XPath.newInstance("./default:DAI[@name='ctlModel']/default:Val");
				xPath.addNamespace("default", lnNode.getNamespaceURI());
				Element ctlModelNode = (Element) xPath.selectSingleNode(element);
				if (ctlModelNode == null) continue;
				String orCat = ctlModelNode.getText();
				if (orCat.equals("0")) continue;

				found = true;
				ControlPoint ctrl = new ControlPoint();
				ctrl.reference = lnNode.getAttributeValue("inst");
				ctrl.cdc = this.getLnPrefixName(parentNode) + ".CO." + element.getAttributeValue("name");
				ctrl.model = cdc;
				ctrl.orCat = orCat;
				if (cdc.endsWith("APC"))
				{
					String path = this.getLnPrefixName(parentNode) + ".MX." + element.getAttributeValue("name") + ".setMag.f";
					apcControls.put(path, ctrl);
				}
				else
				{
					String ctrlPath = ctrl.reference + "." + ctrl.cdc;
					String ctrlName = this.getDisplayName(element);
					if (ctrlName.equals("")) ctrlName = ctrlPath;
					int index = addRelayOutput(ctrlName, ctrlPath);
					ctrl.id1320 = index + "";
				}
				bundle.controlPoints.add(ctrl);
			}
		}
		catch (JDOMException e)
		{
			e.printStackTrace();
		}
		return found;
	}

	/**
	 * Display text of a DOI: the Val of its dU DAI, or its desc when that text is empty or
	 * missing, and otherwise an empty string, which callers replace with the control path.
	 */
	private String getDisplayName(Element doiNode)
	{
		String x = "";
		try
		{
			XPath xPath = XPath.newInstance("./default:DAI[@name='dU']/default:Val");
			xPath.addNamespace("default", doiNode.getNamespaceURI());
			Element val = (Element) xPath.selectSingleNode(doiNode);
			if (val != null)
			{
				x = val.getText();
			}
			if (x.equals("") && doiNode.getAttribute("desc") != null)
			{
				x = doiNode.getAttributeValue("desc");
			}
		}
		catch (JDOMException e)
		{
			e.printStackTrace();
		}
		return x;
	}

	/**
	 * True for a three-letter CDC whose first C is its last letter. Examples: SPC, DPC, INC, APC
	 * and BSC pass; SPS fails, ACT fails because its first C is the second letter, and null fails.
	 */
	private boolean isControllableCdc(String cdc)
	{
		boolean controllable = false;
		if ((cdc != null) && (cdc.length() == 3) && (cdc.indexOf("C") == 2))
		{
			controllable = true;
		}
		return controllable;
	}

	/**
	 * Builds the LN name as prefix, lnClass and inst, leaving out a missing prefix or inst;
	 * returns null when lnClass is missing. Example: prefix ab, lnClass XCBR and inst 1 give
	 * abXCBR1. APC keys built from it must equal the paths importDataSets builds by hand for the
	 * later lookup to succeed.
	 */
	private String getLnPrefixName(Element lnNode)
	{
		String lnPrefixName = null;
		if (lnNode != null && XmlUtils.hasAttribute(lnNode, "lnClass"))
		{
			if (XmlUtils.hasAttribute(lnNode, "prefix"))
			{
				lnPrefixName = lnNode.getAttributeValue("prefix") + lnNode.getAttributeValue("lnClass");
			}
			else
			{
				lnPrefixName = lnNode.getAttributeValue("lnClass");
			}
			if (XmlUtils.hasAttribute(lnNode, "inst"))
			{
				lnPrefixName += lnNode.getAttributeValue("inst");
			}
		}
		return lnPrefixName;
	}

	/**
	 * Adds one analog or digital record for currentDpu during a full import and returns its ID32.
	 * The shared ioOrder gives the I/O order and the kind's own counter gives iIndex. The ID32
	 * holds the DPU id in the top byte, plus the kind (0 analog, 1 digital) times 65536, plus the
	 * I/O order. Example: DPU 5 with ioOrder 0 gives an analog ID32 of 83886080 + 1 = 83886081,
	 * and the next digital at ioOrder 1 gives 83886080 + 65536 + 2 = 83951618. A DPU id of 128 or
	 * more reaches the sign bit, and the ID32 comes out negative.
	 */
	private int addPoint(String pointDescription, String pointName, int dataType, int flag, boolean digit)
	{
		int dpuID = currentDpu.getID32();
		// pointDescription is the display text, and pointName is the FCDA path stored in noname3.
		if (!digit)
		{
			Record_SCADA_Analog analog = new Record_SCADA_Analog();
			analog.set_lDPUID(dpuID);
			analog.set_iNoInDPU(0);
			analog.set_lFlag(flag);
			analog.set_iIndex(analogIndex);
			analog.set_iIOOrder(ioOrder + 1);
			analog.set_strID("AI_" + dpuID + "_" + 0 + "_" + (ioOrder + 1));
			analog.set_strName(pointDescription);
			analog.set_noname3(pointName);
			analog.set_fCoeff(1);
			analog.set_iDataType(dataType);
			int id32 = (dpuID << 24) + (0 * 65536) + (ioOrder + 1);
			analog.set_ID32(id32);
			// add record
			if (analogIndex == 0)
			{
				// The DPU's first analog is added with addRecord, and the returned record gets the
				// index again. Later analogs use addRecordNoBuild2 and rely on the rebuild after
				// all IEDs.
				analog = (Record_SCADA_Analog) dpuManager.tableAnalog.addRecord(analog);
				// update index
				analog.set_iIndex(analogIndex);
			}
			else
			{
				dpuManager.tableAnalog.addRecordNoBuild2(analog);
			}
			analogIndex++;
			ioOrder++;
			return id32;
		}
		else
		{
			Record_SCADA_Digit digital = new Record_SCADA_Digit();
			digital.set_lDPUID(dpuID);
			digital.set_iNoInDPU(1);
			digital.set_lFlag(flag);
			digital.set_iIOOrder(ioOrder + 1);
			digital.set_iIndex(digitalIndex);
			digital.set_strID("DI_" + dpuID + "_" + 1 + "_" + (ioOrder + 1));
			digital.set_strName(pointDescription);
			digital.set_noname3(pointName);
			int id32 = (dpuID << 24) + (1 * 65536) + (ioOrder + 1);
			digital.set_ID32(id32);
			// add record
			if (digitalIndex == 0)
			{
				digital = (Record_SCADA_Digit) dpuManager.tableDigit.addRecord(digital);
				// update index
				digital.set_iIndex(digitalIndex);
			}
			else
			{
				dpuManager.tableDigit.addRecordNoBuild2(digital);
			}
			digitalIndex++;
			ioOrder++;
			return id32;
		}
	}

	/**
	 * Relay counterpart of addPoint, with kind 3 in both the ID32 and strID, and ctrlPath stored
	 * as strKKS. Example: DPU 5 after two records (ioOrder 2) gives 83886080 + 196608 + 3 =
	 * 84082691.
	 */
	private int addRelayOutput(String ctrlName, String ctrlPath)
	{
		int dpuID = currentDpu.getID32();
		Record_SCADA_Relay relay = new Record_SCADA_Relay();

		relay.set_lDPUID(dpuID);
		relay.set_iNoInDPU(3);
		relay.set_iIOOrder(ioOrder + 1);
		relay.set_strID("DO_" + dpuID + "_" + 3 + "_" + (ioOrder + 1));
		relay.set_strName(ctrlName);
		relay.set_strKKS(ctrlPath);
		relay.set_iIndex(relayIndex);
		int id32 = (dpuID << 24) + (3 * 65536) + (ioOrder + 1);
		relay.set_ID32(id32);
		// add record
		if (relayIndex == 0)
		{
			relay = (Record_SCADA_Relay) dpuManager.tableRelay.addRecord(relay);
			// update index
			relay.set_iIndex(relayIndex);
		}
		else
		{
			dpuManager.tableRelay.addRecordNoBuild2(relay);
		}
		ioOrder++;
		relayIndex++;
		return id32;
	}

	/**
	 * Adds the DPU's A and B channel records to database table 21, 2110. Both are bound to the
	 * DPU's ID32 with the same type, run host and stop value, and each takes the next portSeq.
	 * Example: the first DPU gets remote ports 20000 and 20001 and local ports 21000 and 21001,
	 * and the second DPU continues at 20002.
	 */
	private void createChannelRecords(DPU dpu)
	{
		DBTable table = JRDBSet.getInstance().getTable(21, 2110);
		// two channels, A and B, for each DPU
		Record_SCADA_Channel channel1 = new Record_SCADA_Channel();
		channel1.set_strChannelPara("RemoteIP=127.0.0.1 RemotePort=" + (20000 + portSeq) + " LocalIP=0.0.0.0 LocalPort=" + (21000 + portSeq) + " MIP=238.8.8.8 NET=3");
		channel1.set_strName(dpu.getDpuName() + "_A");
		channel1.set_iFlag(1);
		// set DPUID
		channel1.set_uDPUID(dpu.getID32());
		channel1.set_iChannelType(4);
		// set run host
		channel1.set_uRunHostID(1);
		channel1.set_iStopValSet(100);
		table.addRecord(channel1);
		portSeq++;
		Record_SCADA_Channel channel2 = new Record_SCADA_Channel();
		channel2.set_strChannelPara("RemoteIP=127.0.0.1 RemotePort=" + (20000 + portSeq) + " LocalIP=0.0.0.0 LocalPort=" + (21000 + portSeq) + " MIP=238.8.8.8 NET=3");
		channel2.set_strName(dpu.getDpuName() + "_B");
		channel2.set_iFlag(1);
		// set DPUID
		channel2.set_uDPUID(dpu.getID32());
		channel2.set_iChannelType(4);
		// set run host
		channel2.set_uRunHostID(1);
		channel2.set_iStopValSet(100);
		table.addRecord(channel2);
		portSeq++;
	}

	/**
	 * Fills the map with this DPU's analogs keyed by noname3, the FCDA path that addPoint and
	 * addPointRecord store; when two share a path, the later one in table order replaces the
	 * earlier. collectPoints removes the keys it matches, and updateFromScd deletes whatever
	 * stays.
	 */
	private void indexAnalogsByDpu(int dpuId, java.util.Map dpuAnalogs)
	{
		TableRecord[] analogs = dpuManager.tableAnalog.getRecord();
		int nCount = analogs.length;
		for (int i = 0; i < nCount; i++)
		{
			Record_SCADA_Analog recp = (Record_SCADA_Analog) analogs[i];
			if (recp.get_lDPUID() != dpuId) continue;
			dpuAnalogs.put(recp.get_noname3(), recp);
		}
	}

	/**
	 * Same as indexAnalogsByDpu, for digital records.
	 */
	private void indexDigitsByDpu(int dpuId, java.util.Map dpuDigitals)
	{
		TableRecord[] digitals = dpuManager.tableDigit.getRecord();
		int nCount = digitals.length;
		for (int i = 0; i < nCount; i++)
		{
			Record_SCADA_Digit recp = (Record_SCADA_Digit) digitals[i];
			if (recp.get_lDPUID() != dpuId) continue;
			dpuDigitals.put(recp.get_noname3(), recp);
		}
	}

	/**
	 * Groups this DPU's relays into lists by strKKS, because one tap-changer path owns three
	 * relays. Example: three relays with path LD0.abATCC1.CO.TapChg give one key holding a
	 * three-element list.
	 */
	private void indexRelaysByDpu(int dpuId, java.util.Map dpuRelays)
	{
		TableRecord[] relays = dpuManager.tableRelay.getRecord();
		int nCount = relays.length;
		for (int i = 0; i < nCount; i++)
		{
			Record_SCADA_Relay recp = (Record_SCADA_Relay) relays[i];
			if (recp.get_lDPUID() != dpuId) continue;
			String strID = recp.get_strKKS();
			if (dpuRelays.containsKey(strID))
			{
				ArrayList relayArray = (ArrayList) dpuRelays.get(strID);
				relayArray.add(recp);
			}
			else
			{
				ArrayList relayArray = new ArrayList();
				relayArray.add(recp);
				dpuRelays.put(strID, relayArray);
			}
		}
	}

	/**
	 * Brings the DPUs built from an earlier SCD in line with the current file. DPUs with the
	 * 0x1000 flag are matched to IEDs by name. For a match, the existing records are indexed by
	 * path, collectNewControls and collectPoints reuse matched records and add new ones while
	 * consuming the index maps, and records left in the maps are removed. An IED with no matching
	 * DPU is imported as in importScd, and flagged DPUs with no IED are removed along with their
	 * ini file. Tables are rebuilt and the indexes of updated DPUs renumbered at the end.
	 */
	public void updateFromScd()
	{
		// select dpu by name
		java.util.Map dpuMap = new HashMap();
		java.util.Map dpuAnalogs = new HashMap();
		java.util.Map dpuDigitals = new HashMap();
		HashMap dpuRelays = new HashMap();
		ArrayList updatedDpus = new ArrayList();
		// search dpu modules created from the SCD file
		Iterator iter = dpuManager.dpuList.iterator();
		while (iter.hasNext())
		{
			DPU dpu = (DPU) iter.next();
			if ((dpu.getFlag() & 0x1000) != 0)
			{
				dpuMap.put(dpu.getDpuName(), dpu);
			}
		}
		File file = new File(scdPath);
		if (file.exists())
		{
			// xmlDocument must hold this file, because getDataCdc reads its templates from it.
			xmlDocument = parseXml(file);
		}
		if (xmlDocument == null) return;
		// 删除所有dz文件
		String path = JRDBSet.getInstance().ProjectPath + "/config/";
		File project = new File(path);
		if (project.exists())
		{
			File[] files = project.listFiles();
			if (files.length != 0)
			{
				for (int i = 0; i < files.length; i++)
				{
					File eachFile = files[i];
					if (eachFile.getName().endsWith(".dz") || eachFile.getName().equals("dzModel.cfg"))
					{
						eachFile.delete();
					}
				}
			}
		}
		try
		{
			SAXBuilder builder = new SAXBuilder();
			// do not resolve external entities
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// The file is parsed a second time for this loop, and //IED selects IED elements at
			// any depth.
			Document doc = builder.build(new File(scdPath));
			Namespace ns = doc.getRootElement().getNamespace();
			XPath xPath = XPath.newInstance("//default:IED");
			xPath.addNamespace("default", ns.getURI());
			List iedNodes = xPath.selectNodes(doc);
			for (int i = 0; i < iedNodes.size(); i++)
			{
				Element iedNode = (Element) iedNodes.get(i);
				String name = iedNode.getAttributeValue("name");
				if (name == null || name.equals("")) continue;
				if (dpuMap.containsKey(name))
				{
					boolean dzChanged = false;
					currentDpu = (DPU) dpuMap.get(name);
					updatedDpus.add(currentDpu);
					// 生成装置信息
					dpuAnalogs.clear();
					dpuDigitals.clear();
					// The maps are refilled for each IED with that DPU's records only.
					dpuRelays.clear();
					this.indexAnalogsByDpu(currentDpu.dpu_id, dpuAnalogs);
					this.indexDigitsByDpu(currentDpu.dpu_id, dpuDigitals);
					this.indexRelaysByDpu(currentDpu.dpu_id, dpuRelays);
					bundle = new IedModel();
					// ioOrder is not reset here. New tap-changer relays take it from
					// getMaxIoOrder, and addPointRecord and addRelayRecord compute their own
					// order.
					relayIndex = 0;
					analogIndex = 0;
					digitalIndex = 0;
					// Controls come first, so apcControls holds this IED's APC entries before
					// collectPoints assigns data types. Each call returns true only when it added
					// records.
					boolean relayChanged = collectNewControls(dpuRelays, iedNode, bundle);
					boolean channelChanged = collectPoints(dpuAnalogs, dpuDigitals, iedNode, bundle);
					if (relayChanged || channelChanged) dzChanged = true;
					// remove records no longer found in the SCD file
					if (!dpuRelays.isEmpty())
					{
						dzChanged = true;
						Iterator relayIter = dpuRelays.values().iterator();
						while (relayIter.hasNext())
						{
							// Every relay under a leftover path is removed, including all three of
							// a tap changer.
							for (Record_SCADA_Relay relay : (ArrayList<Record_SCADA_Relay>) relayIter.next())
							{
								dpuManager.tableRelay.removeRecord(relay.get_ID32());
							}
						}
					}
					if (!dpuAnalogs.isEmpty())
					{
						dzChanged = true;
						for (Record_SCADA_Analog analog : (Collection<Record_SCADA_Analog>) dpuAnalogs.values())
						{
							dpuManager.tableAnalog.removeRecord(analog.get_ID32());
						}
					}
					if (!dpuDigitals.isEmpty())
					{
						dzChanged = true;
						for (Record_SCADA_Digit digital : (Collection<Record_SCADA_Digit>) dpuDigitals.values())
						{
							dpuManager.tableDigit.removeRecord(digital.get_ID32());
						}
					}
					// The ini file is rewritten only when records were added or removed; the dz
					// config is always written again, after its deletion above.
					if (dzChanged)
					{
						configWriter.writeIedIniFile(bundle, currentDpu.dpu_id);
					}
					configWriter.writeDzConfig(bundle, currentDpu.getAddress(), null, true);
					// Removing the name marks the DPU as still present, so it survives the
					// deletion step after the loop.
					dpuMap.remove(name);
					continue;
				}
				// A new IED needs an addressMap entry. Without one, the exception reaches the
				// catch, and later IEDs, the deletions and the rebuilds are skipped.
				int address = ((IedAddressDialog.IedSetting) addressMap.get(name)).getLogicalAddress();
				currentDpu = createDpu(name, address);
				ioOrder = 0;
				relayIndex = 0;
				analogIndex = 0;
				digitalIndex = 0;
				createChannelRecords(currentDpu);
				bundle = new IedModel();
				this.importServer(iedNode);
				configWriter.writeIedIniFile(bundle, currentDpu.dpu_id);
				configWriter.writeDzConfig(bundle, address, null, true);
			}
			// 删除未出现在SCD文件的DPU
			if (!dpuMap.isEmpty())
			{
				String scdRoot = JRDBSet.getInstance().ProjectPath + "/config/61850cfg";
				Iterator dpuIter = dpuMap.values().iterator();
				while (dpuIter.hasNext())
				{
					DPU dpu = (DPU) dpuIter.next();
					dpuManager.removeDPU(dpu);
					// The ini name uses the DPU address. Example: address 7 gives IED7.ini under
					// config/61850cfg.
					int dpuId = dpu.getAddress();
					File cfgFile = new File(scdRoot, "IED" + dpuId + ".ini");
					if (cfgFile.exists())
					{
						cfgFile.delete();
					}
				}
			}
			// 重建索引
			dpuManager.tableAnalog.rebuild();
			dpuManager.tableDigit.rebuild();
			dpuManager.tableRelay.rebuild();
			// tableDPU is rebuilt as well, since DPUs may have been added or removed above.
			dpuManager.tableDPU.rebuild();
			// renumberPoints runs after the loop, once for every existing DPU that was updated.
			for (int i = 0; i < updatedDpus.size(); i++)
			{
				currentDpu = (DPU) updatedDpus.get(i);
				renumberPoints(); // recount point indexes
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Gives currentDpu's analogs, digitals and relays consecutive zero-based iIndex values in
	 * table order, one sequence per kind, replacing the indexes set during collection. It selects
	 * records whose lDPUID equals dpu_id. Example: a DPU with three analogs gets 0, 1 and 2,
	 * whatever indexes they had before.
	 */
	private void renumberPoints()
	{
		int dpuID = currentDpu.dpu_id;
		int ioIndex = 0; // zero base
		TableRecord[] analogs = dpuManager.tableAnalog.getRecord();
		for (TableRecord r : analogs)
		{
			Record_SCADA_Analog recp = (Record_SCADA_Analog) r;
			if (recp.get_lDPUID() != dpuID) continue;
			recp.set_iIndex(ioIndex++);
		}
		ioIndex = 0; // zero base
		TableRecord[] digitals = dpuManager.tableDigit.getRecord();
		for (TableRecord r : digitals)
		{
			Record_SCADA_Digit recp = (Record_SCADA_Digit) r;
			if (recp.get_lDPUID() != dpuID) continue;
			recp.set_iIndex(ioIndex++);
		}
		ioIndex = 0; // zero base
		TableRecord[] relays = dpuManager.tableRelay.getRecord();
		for (TableRecord r : relays)
		{
			Record_SCADA_Relay recp = (Record_SCADA_Relay) r;
			if (recp.get_lDPUID() != dpuID) continue;
			recp.set_iIndex(ioIndex++);
		}
	}

	/**
	 * Update-time version of importControls that walks the same controllable DOIs but first looks
	 * up the relay path in dpuRelays. A path that is found reuses the existing relays' ID32 values
	 * and is removed from the map; a missing one gets new relays. Returns true only when new
	 * relays were added; the caller deletes relays still left in dpuRelays.
	 */
	private boolean collectNewControls(java.util.Map dpuRelays, Element iedNode, IedModel bundle)
	{
		boolean found = false;
		Element accessPoint = iedNode.getChild("AccessPoint", iedNode.getNamespace());
		if (accessPoint == null)
		{
			return false;
		}
		Element serverNode = accessPoint.getChild("Server", iedNode.getNamespace());
		if (serverNode == null)
		{
			return false;
		}
		List ldList = serverNode.getChildren("LDevice", iedNode.getNamespace());
		if (ldList.size() == 0) return false;

		// When updateFromScd calls this method, this.bundle is the same object as the bundle
		// argument.
		this.bundle.iedName = iedNode.getAttributeValue("name");
		this.bundle.ipAddress = accessPoint.getAttributeValue("name");

		for (int i = 0; i < ldList.size(); i++)
		{
			Element ldNode = (Element) ldList.get(i);
			if (ldNode == null) continue;

			List logicalNodes = ldNode.getChildren();
			if (logicalNodes.size() <= 0) return false;
			for (int j = 0; j < logicalNodes.size(); j++)
			{
				Element logicalNode = (Element) logicalNodes.get(j);
				if (logicalNode == null) continue;
				String lnClass = logicalNode.getAttributeValue("lnClass");
				List doiList = logicalNode.getChildren("DOI", ldNode.getNamespace());
				if (doiList.size() <= 0) continue;
				for (int k = 0; k < doiList.size(); k++)
				{
					Element doiNode = (Element) doiList.get(k);
					if (doiNode == null || !XmlUtils.hasNonEmptyAttribute(doiNode, "name")) continue;
					String name = doiNode.getAttributeValue("name"); // data object identifier
					String cdc = this.getDataCdc(logicalNode, name); // data object CDC
					if (!this.isControllableCdc(cdc)) continue;
					List ctlModel = doiNode.getChildren("DAI", ldNode.getNamespace());
					if (ctlModel.size() <= 0) continue;
					for (int m = 0; m < ctlModel.size(); m++)
					{
						Element dai = (Element) ctlModel.get(m);
						if (!XmlUtils.hasNonEmptyAttribute(dai, "name")) continue;
						if (!dai.getAttributeValue("name").equals("ctlModel")) continue;
						String orCat = dai.getChildText("Val", ldNode.getNamespace());
						if (orCat.equals("0")) break;
						if ((lnClass.equals("ATCC") || lnClass.equals("YLTC")) && cdc.equals("BSC"))
						{
							// This is the strKKS format importControls gives tap-changer relays,
							// so their existing records are found here.
							String ctrlKKS = ldNode.getAttributeValue("inst") + "." + this.getLnPrefixName(logicalNode) + ".CO." + doiNode.getAttributeValue("name");
							if (dpuRelays.containsKey(ctrlKKS))
							{
								ArrayList relayArray = (ArrayList) dpuRelays.get(ctrlKKS);
								for (Iterator iterator = relayArray.iterator(); iterator.hasNext();)
								{
									Record_SCADA_Relay rec_relay = (Record_SCADA_Relay) iterator.next();
									String ctrlName = rec_relay.get_strName();
									// Existing relays keep their ID32. The name suffix given at
									// creation sets id32 to 3, 2 or 1, and a renamed relay without
									// a known suffix leaves id32 unset.
									int index = rec_relay.get_ID32();
									ControlPoint ctrl = new ControlPoint();
									ctrl.reference = ldNode.getAttributeValue("inst");
									ctrl.cdc = this.getLnPrefixName(logicalNode) + ".CO." + doiNode.getAttributeValue("name");
									ctrl.model = cdc;
									ctrl.orCat = orCat;
									ctrl.id1320 = index + "";
									if (ctrlName.endsWith("_升档"))
									{
										ctrl.id32 = "3";
									}
									else if (ctrlName.endsWith("_降档"))
									{
										ctrl.id32 = "2";
									}
									else if (ctrlName.endsWith("_停档"))
									{
										ctrl.id32 = "1";
									}
									bundle.controlPoints.add(ctrl);
								}
								dpuRelays.remove(ctrlKKS);
							}
							else
							{
								found = true;
								ControlPoint ctrl = new ControlPoint();
								ctrl.reference = ldNode.getAttributeValue("inst");
								ctrl.cdc = this.getLnPrefixName(logicalNode) + ".CO." + doiNode.getAttributeValue("name");
								ctrl.model = cdc;
								ctrl.orCat = orCat;
								ctrl.id32 = "3";

								String ctrlName = this.getDisplayName(doiNode);
								if (ctrlName.equals("")) ctrlName = ctrlKKS;
								// New tap-changer relays go through addRelayOutput, which numbers
								// them from the ioOrder field, taken here from getMaxIoOrder.
								ioOrder = getMaxIoOrder(currentDpu.getID32());
								// Example: a highest I/O order of 12 gives the three new relays
								// orders 13, 14 and 15.
								int index = addRelayOutput(ctrlName + "_升档", ctrlKKS);
								ctrl.id1320 = index + "";
								bundle.controlPoints.add(ctrl);

								ControlPoint ctrl1 = new ControlPoint();
								ctrl1.reference = ldNode.getAttributeValue("inst");
								ctrl1.cdc = this.getLnPrefixName(logicalNode) + ".CO." + doiNode.getAttributeValue("name");
								ctrl1.model = cdc;
								ctrl1.orCat = orCat;
								ctrl1.id32 = "2";

								index = addRelayOutput(ctrlName + "_降档", ctrlKKS);
								ctrl1.id1320 = index + "";
								bundle.controlPoints.add(ctrl1);

								ControlPoint ctrl2 = new ControlPoint();
								ctrl2.reference = ldNode.getAttributeValue("inst");
								ctrl2.cdc = this.getLnPrefixName(logicalNode) + ".CO." + doiNode.getAttributeValue("name");
								ctrl2.model = cdc;
								ctrl2.orCat = orCat;
								ctrl2.id32 = "1";

								index = addRelayOutput(ctrlName + "_停档", ctrlKKS);
								ctrl2.id1320 = index + "";
								bundle.controlPoints.add(ctrl2);
							}
						}
						else
						{
							ControlPoint ctrl = new ControlPoint();
							ctrl.reference = ldNode.getAttributeValue("inst");
							ctrl.cdc = this.getLnPrefixName(logicalNode) + ".CO." + doiNode.getAttributeValue("name");
							ctrl.model = cdc;
							ctrl.orCat = orCat;
							if (cdc.endsWith("APC"))
							{
								String path = this.getLnPrefixName(logicalNode) + ".MX." + doiNode.getAttributeValue("name") + ".setMag.f";
								apcControls.put(path, ctrl);
							}
							else
							{
								String ctrlKKS = ctrl.reference + "." + ctrl.cdc;
								if (dpuRelays.containsKey(ctrlKKS))
								{
									ArrayList relayArray = (ArrayList) dpuRelays.get(ctrlKKS);
									// Only the first relay under the path is reused, and it gets
									// the next relayIndex; renumberPoints later replaces that
									// index.
									Record_SCADA_Relay rec_relay = (Record_SCADA_Relay) relayArray.get(0);
									int index = rec_relay.get_ID32();
									rec_relay.set_iIndex(relayIndex);
									relayIndex++;
									ctrl.id1320 = index + "";
									dpuRelays.remove(ctrlKKS);
								}
								else
								{
									String ctrlName = this.getDisplayName(doiNode);
									if (ctrlName.equals("")) ctrlName = ctrlKKS;
									// New relays that are not tap changers go through
									// addRelayRecord, which takes the I/O order from the tables,
									// not from ioOrder.
									int index = addRelayRecord(ctrlName, ctrlKKS);
									ctrl.id1320 = index + "";
									found = true;
								}
							}
							bundle.controlPoints.add(ctrl);
						}
					}
				}
			}
		}
		return found;
	}

	/**
	 * XPath-based variant of collectNewControls over LN0 and LN DOIs, with CDCs from lookupCdc and
	 * no special handling for tap changers. A path present in dpuRelays reuses that relay's ID32
	 * and is removed from the map; otherwise addRelayRecord creates a relay. APC controls are only
	 * registered in apcControls. Returns true when a relay was added.
	 */
	private boolean collectRelayControls(java.util.Map dpuRelays, Element iedNode, IedModel bundle)
	{
		boolean found = false;
		Element accessPoint = iedNode.getChild("AccessPoint", iedNode.getNamespace());
		if (accessPoint == null)
		{
			return false;
		}
		Element serverNode = accessPoint.getChild("Server", iedNode.getNamespace());
		if (serverNode == null)
		{
			return false;
		}
		List ldList = serverNode.getChildren("LDevice", iedNode.getNamespace());
		if (ldList.size() == 0) return false;

		this.bundle.iedName = iedNode.getAttributeValue("name");
		this.bundle.ipAddress = accessPoint.getAttributeValue("name");

		for (int i = 0; i < ldList.size(); i++)
		{
			Element ldNode = (Element) ldList.get(i);
			if (ldNode == null) continue;

			if (ldNode == null && bundle == null) return false;
			// load controllable commands
			try
			{
				XPath xPath;
				// load LLN0 (logical node zero) objects
				xPath = XPath.newInstance("./default:LN0/default:DOI");
				xPath.addNamespace("default", ldNode.getNamespaceURI());
				List doiList = xPath.selectNodes(ldNode);
				// load other objects
				xPath = XPath.newInstance("./default:LN/default:DOI");
				xPath.addNamespace("default", ldNode.getNamespaceURI());
				doiList.addAll(xPath.selectNodes(ldNode));
				for (Iterator iter = doiList.iterator(); iter.hasNext();)
				{
					Element element = (Element) iter.next();
					Element parentNode = element.getParentElement();
					String cdc = this.lookupCdc(parentNode, element.getAttributeValue("name"));
					if (cdc == null) continue;

					xPath = XPath.newInstance("./default:DAI[@name='ctlModel']/default:Val");
					xPath.addNamespace("default", ldNode.getNamespaceURI());
					Element ctlModelNode = (Element) xPath.selectSingleNode(element);
					if (ctlModelNode == null) continue;
					String orCat = ctlModelNode.getText();
					if (orCat.equals("0")) continue;

					ControlPoint ctrl = new ControlPoint();
					ctrl.reference = ldNode.getAttributeValue("inst");
					ctrl.cdc = this.getLnPrefixName(parentNode) + ".CO." + element.getAttributeValue("name");
					ctrl.model = cdc;
					ctrl.orCat = orCat;
					if (cdc.endsWith("APC"))
					{
						String path = this.getLnPrefixName(parentNode) + ".MX." + element.getAttributeValue("name") + ".setMag.f";
						apcControls.put(path, ctrl);
					}
					else
					{
						String ctrlKKS = ctrl.reference + "." + ctrl.cdc;
						if (dpuRelays.containsKey(ctrlKKS))
						{
							Record_SCADA_Relay rec_relay = (Record_SCADA_Relay) dpuRelays.get(ctrlKKS);
							int index = rec_relay.get_ID32();
							rec_relay.set_iIndex(relayIndex);
							relayIndex++;
							ctrl.id1320 = index + "";
							dpuRelays.remove(ctrlKKS);
						}
						else
						{
							String ctrlName = this.getDisplayName(element);
							if (ctrlName.equals("")) ctrlName = ctrlKKS;
							int index = addRelayRecord(ctrlName, ctrlKKS);
							ctrl.id1320 = index + "";
							found = true;
						}
					}
					bundle.controlPoints.add(ctrl);
				}
			}
			catch (JDOMException e)
			{
				e.printStackTrace();
			}
		}
		return found;
	}

	/**
	 * Update-time version of importDataSets with the same report, setting-group and FCDA rules.
	 * Before it creates a value point, it looks up the FCDA path in dpuDigitals for YX points and
	 * in dpuAnalogs otherwise. A hit reuses that record's ID32 and removes the key; a miss adds a
	 * record through addPointRecord. Returns true only when a record was added; updateFromScd
	 * deletes the keys left in the maps.
	 */
	private boolean collectPoints(java.util.Map dpuAnalogs, java.util.Map dpuDigitals, Element iedNode, IedModel bundle)
	{
		boolean found = false;
		if (iedNode == null) return false;
		Element accessPoint = iedNode.getChild("AccessPoint", iedNode.getNamespace());
		if (accessPoint == null)
		{
			return false;
		}
		Element serverNode = accessPoint.getChild("Server", iedNode.getNamespace());
		if (serverNode == null)
		{
			return false;
		}
		if (serverNode == null && bundle == null) return false;
		List ldList = serverNode.getChildren("LDevice", serverNode.getNamespace());
		if (ldList.size() <= 0) return false;
		int sgcbNo = 0;
		int sgcbIndex = 0;
		for (int i = 0; i < ldList.size(); i++)
		{
			Element ldNode = (Element) ldList.get(i);
			if (ldNode == null) continue;
			String domainName = ldNode.getAttributeValue("inst");
			if (domainName == null) continue;
			boolean enableSgcb = false;
			Element LN0 = ldNode.getChild("LN0", serverNode.getNamespace());
			if (LN0 == null) continue;
			if (XmlUtils.hasChild(LN0, "SettingControl"))
			{
				sgcbNo++;
				enableSgcb = true;
			}
			List nodeList = ldNode.getChildren();
			if (nodeList.size() <= 0) continue;
			for (int j = 0; j < nodeList.size(); j++)
			{
				Element logicalNode = (Element) nodeList.get(j);
				if (logicalNode == null) continue;
				List rList = logicalNode.getChildren("ReportControl", serverNode.getNamespace());
				List dsList = logicalNode.getChildren("DataSet", serverNode.getNamespace());
				if (dsList.size() <= 0) continue;
				Set dataSets = new HashSet();
				String nodeName;
				if (logicalNode.getAttributeValue("prefix") == null)
				{
					nodeName = logicalNode.getAttributeValue("lnClass") + logicalNode.getAttributeValue("inst");
				}
				else
				{
					nodeName = logicalNode.getAttributeValue("prefix") + logicalNode.getAttributeValue("lnClass") + logicalNode.getAttributeValue("inst");
				}
				if (rList.size() == 0)
				{
					// no report control in this node
				}
				else
				{
					for (int m = 0; m < rList.size(); m++)
					{
						Element rNode = (Element) rList.get(m);
						if (rNode == null) continue;
						if (rNode.getAttributeValue("name") == null)
						{
							System.out.println("错误：SCD文件中装置" + bundle.iedName + "第" + m + "报告缺少name属性");
							continue;
						}
						if (rNode.getAttributeValue("datSet") == null)
						{
							System.out.println("错误：SCD文件中装置" + bundle.iedName + "第" + m + "报告缺少datSet属性");
							continue;
						}
						dataSets.add(rNode.getAttributeValue("datSet"));
						ReportControlInfo ctrl = new ReportControlInfo();
						ctrl.domain = domainName; // 逻辑设备名称
						String type = "RP";
						if (XmlUtils.hasNonEmptyAttribute(rNode, "buffered") && rNode.getAttributeValue("buffered").equals("true"))
						{
							type = "BR";
						}
						if ("true".equals(rNode.getAttributeValue("buffered")))
						{

						}
						ctrl.reference = nodeName + "." + type + "." + rNode.getAttributeValue("name");
						ctrl.dataSet = nodeName + "." + rNode.getAttributeValue("datSet");
						if (rNode.getAttributeValue("rptID") != null)
						{
							ctrl.reportId = rNode.getAttributeValue("rptID");
						}
						if (rNode.getAttributeValue("intgPd") != null)
						{
							ctrl.intgPd = rNode.getAttributeValue("intgPd");
						}
						bundle.reportControls.add(ctrl);
						Element TrgOpsNode = rNode.getChild("TrgOps", serverNode.getNamespace());
						if (TrgOpsNode != null)
						{
							String strDCHG = TrgOpsNode.getAttributeValue("dchg");
							String strPeriod = TrgOpsNode.getAttributeValue("period");
							ctrl.trgOps = "44";
						}
					}
					for (int m = 0; m < dsList.size(); m++)
					{
						boolean considerable = true;
						Element dNode = (Element) dsList.get(m);
						if (dNode == null) continue;
						if (dNode.getAttributeValue("name").equals("dsDPUAttr")) continue;
						String dName = dNode.getAttributeValue("name");
						if (dName == null || !dataSets.contains(dName)) considerable = false;
						List fdList = dNode.getChildren("FCDA", dNode.getNamespace());
						if (fdList.size() <= 0) continue;
						int lastChannel = 0;
						for (int k = 0; k < fdList.size(); k++)
						{
							Element fdNode = (Element) fdList.get(k);
							if (fdNode == null) break;
							// 0 means no existing record was found; ID32 values built by this
							// class are never 0 while I/O orders stay below 65536.
							int index = 0;
							// locate point index
							PointInfo point = new PointInfo();
							point.name = domainName;
							point.description = nodeName + "." + dNode.getAttributeValue("name");
							String ldInst;
							String lnClass;
							String doName;
							String fc;
							if (XmlUtils.hasAttribute(fdNode, "ldInst"))
							{
								ldInst = fdNode.getAttributeValue("ldInst");
							}
							else
							{
								ldInst = domainName;
							}
							point.address = ldInst;
							Element currentLn = null;
							if (XmlUtils.hasAttribute(fdNode, "lnClass"))
							{
								currentLn = findLogicalNode(fdNode);
							}
							else
							{
								currentLn = logicalNode;
							}
							if (currentLn == null) continue;
							String lnName;
							if (currentLn.getAttributeValue("prefix") == null)
							{
								lnName = currentLn.getAttributeValue("lnClass") + currentLn.getAttributeValue("inst");
							}
							else
							{
								lnName = currentLn.getAttributeValue("prefix") + currentLn.getAttributeValue("lnClass") + currentLn.getAttributeValue("inst");
							}
							if (XmlUtils.hasAttribute(fdNode, "fc"))
							{
								fc = fdNode.getAttributeValue("fc");
							}
							else
							{
								fc = "";
							}
							if (XmlUtils.hasAttribute(fdNode, "doName"))
							{
								doName = fdNode.getAttributeValue("doName");
							}
							else
							{
								doName = "";
							}
							String fcdaPath = lnName + "." + fc + "." + doName;
							if (XmlUtils.hasAttribute(fdNode, "lnClass"))
							{
								lnClass = fdNode.getAttributeValue("lnClass");
							}
							else
							{
								lnClass = "";
							}
							// setting group
							if (enableSgcb && fc.equals("SG"))
							{
								String cdc = this.getDataCdc(currentLn, doName);
								if (cdc == null) continue;
								SgcbInfo sgcb = new SgcbInfo();
								sgcb.domain = ldInst;
								if (cdc.equals("ASG"))
								{
									sgcb.reference = this.getLnPrefixName(currentLn) + ".SE." + doName + ".setMag.f";
									sgcb.type = "FLOAT32";
								}
								else if (cdc.equals("ING"))
								{
									sgcb.reference = this.getLnPrefixName(currentLn) + ".SE." + doName + ".setVal";
									sgcb.type = "INT32";
								}
								else if (cdc.equals("SPG"))
								{
									sgcb.reference = this.getLnPrefixName(currentLn) + ".SE." + doName + ".setVal";
									sgcb.type = "BOOLEAN";
								}
								this.fillSettingRange(currentLn, doName, sgcb);
								sgcbIndex++;
								sgcb.number = String.valueOf(sgcbIndex);
								sgcb.sgcbDomain = domainName;
								sgcb.sgcbNumber = String.valueOf(sgcbNo);
								bundle.sgcbs.add(sgcb);
							}
							if (!considerable) continue;
							if (fc.equals("ST"))
							{
								String cdc = this.getDataCdc(currentLn, doName);
								if (cdc == null)
								{
									System.out.println(doName);
									continue;
								}
								if (XmlUtils.hasNonEmptyAttribute(fdNode, "daName"))
								{
									fcdaPath += "." + fdNode.getAttributeValue("daName");
									point.group = fcdaPath;
									point.enabled = false;
									point.readOnly = false;
									point.unitName = "UNIT";
									point.inverted = true;
									point.id = "YX";
								}
								else
								{
									point.group = fcdaPath;
									point.enabled = true;
									point.readOnly = true;
									point.unitName = "UNIT";
									point.inverted = true;
								}
								if (cdc.equals("SPS") || cdc.equals("SPC"))
								{
									point.unitName = "BOOLEAN";
									point.id = "YX";
								}
								else if (cdc.equals("DPS") || cdc.equals("DPC"))
								{
									if (cdc.equals("DPC"))
									{
										point.unitName = "DBPOS";
									}
									else
									{
										point.unitName = "BOOLEAN";
									}
									point.id = "YX";
								}
								else if (cdc.equals("INS") || cdc.equals("INC"))
								{
									point.unitName = "INT32";
									point.id = "YC";
								}
								else if (cdc.equals("ACT") || cdc.equals("ACD"))
								{
									point.unitName = cdc;
									point.id = "YX";
								}
								else if (cdc.equals("BSC") && (lnClass.equals("ATCC") || lnClass.equals("YLTC")))
								{
									point.id = "YC";
									if (fcdaPath.endsWith("posVal"))
									{
										point.unitName = "INT8";
									}
									else if (fcdaPath.endsWith("q"))
									{
										point.unitName = "Quality";
									}
								}
								if (fcdaPath.startsWith("RDRE1") && fcdaPath.endsWith("RcdMade"))
								{
									point.unitName = "RCDMADE";
								}
								boolean digit = false;
								if ("YX".equals(point.id))
								{
									digit = true;
								}
								if (!fcdaPath.endsWith("q") && !fcdaPath.endsWith("t"))
								{
									// The kind is decided before the lookup. A point whose CDC
									// changed between digital and analog finds no record and gets
									// a new one, and updateFromScd deletes the old record as a
									// leftover.
									if (digit == false)
									{
										if (dpuAnalogs.containsKey(fcdaPath))
										{
											Record_SCADA_Analog analog = (Record_SCADA_Analog) dpuAnalogs.get(fcdaPath);
											index = analog.get_ID32();
										}
									}
									else
									{
										if (dpuDigitals.containsKey(fcdaPath))
										{
											Record_SCADA_Digit digitrec = (Record_SCADA_Digit) dpuDigitals.get(fcdaPath);
											index = digitrec.get_ID32();
										}
									}
									if (fcdaPath.endsWith("Ind1"))
									{
										System.out.println(fcdaPath);
									}
									if (index != 0)
									{
										// existing point
										point.channel = index + "";
										lastChannel = index;
										// Removing the key keeps the record out of updateFromScd's
										// deletion pass.
										if (digit == false) dpuAnalogs.remove(fcdaPath);
										else dpuDigitals.remove(fcdaPath);
									}
									else
									{
										// not found, define a new point
										String pointName = this.findDoiValue(serverNode, ldInst, currentLn.getAttributeValue("inst"), currentLn.getAttributeValue("prefix"), currentLn.getAttributeValue("lnClass"), doName);
										if (pointName.equals(""))
										{
											pointName = point.group;
										}
										// record flag: 19 for double-point controls, 3 otherwise
										int flag = 3;
										int dataType = 0;
										if (cdc.equals("DPC"))
										{
											flag = 19;
										}
										if (cdc.equals("BSC") && (lnClass.equals("ATCC") || lnClass.equals("YLTC")))
										{
											dataType = IOBoard.MP_DATATYPE_INT;
										}
										// addPointRecord numbers from the highest I/O order in the
										// tables, not from the ioOrder field.
										index = addPointRecord(pointName, point.group, dataType, flag, digit);
										point.channel = index + "";
										lastChannel = index;
										found = true;
									}
								}
								else
								{
									point.channel = lastChannel + "";
								}
								// update point
								bundle.dataPoints.add(point);
							}
							else if (fc.equals("MX"))
							{
								if (XmlUtils.hasAttribute(fdNode, "daName"))
								{
									fcdaPath += "." + fdNode.getAttributeValue("daName");
									point.group = fcdaPath;
									point.enabled = false;
									point.readOnly = false;
									if (fcdaPath.endsWith(".f"))
									{
										point.unitName = "FLOAT32";
									}
									else if (fcdaPath.endsWith(".i"))
									{
										point.unitName = "INT32";
									}
									point.id = "YC";
								}
								else
								{
									point.group = fcdaPath;
									point.enabled = true;
									point.readOnly = true;
									if (fcdaPath.endsWith(".f"))
									{
										point.unitName = "FLOAT32";
									}
									else if (fcdaPath.endsWith(".i"))
									{
										point.unitName = "INT32";
									}
									point.id = "YC";
								}
								if (!fcdaPath.endsWith("q") && !fcdaPath.endsWith("t"))
								{
									if (dpuAnalogs.containsKey(fcdaPath))
									{
										Record_SCADA_Analog analog = (Record_SCADA_Analog) dpuAnalogs.get(fcdaPath);
										// MX points are matched against analogs only.
										index = analog.get_ID32();
									}
									if (index != 0)
									{
										// existing point
										point.channel = index + "";
										lastChannel = index;
										dpuAnalogs.remove(fcdaPath);
									}
									else
									{
										// not found, define a new point
										String pointName = this.findDoiValue(serverNode, ldInst, currentLn.getAttributeValue("inst"), currentLn.getAttributeValue("prefix"), currentLn.getAttributeValue("lnClass"), doName);
										if (pointName.equals(""))
										{
											pointName = point.group;
										}

										int flag = 3;
										int dataType = 0;
										// values set through an APC control get 256 added to the data type
										ControlPoint apcPoint = (ControlPoint) apcControls.get(fcdaPath);
										if (apcPoint != null)
										{
											if (fcdaPath.endsWith(".f"))
											{
												dataType = 256 + IOBoard.MP_DATATYPE_REAL;
											}
											else if (fcdaPath.endsWith(".i"))
											{
												dataType = 256 + IOBoard.MP_DATATYPE_INT;
											}
										}
										index = addPointRecord(pointName, point.group, dataType, flag, false);
										point.channel = index + "";
										if (fcdaPath.endsWith(".f") || fcdaPath.endsWith(".i"))
										{
											lastChannel = index;
										}
										if (apcPoint != null)
										{
											apcPoint.id1320 = index + "";
										}
										found = true;
									}
								}
								else
								{
									point.channel = lastChannel + "";
								}
								bundle.dataPoints.add(point);
							}
						}
					}
				}
			}
		}
		return found;
	}

	/**
	 * Highest iIOOrder among the DPU's analog, digital and relay records, or 0 when it has none.
	 * Example: analog orders 1 and 2, a digital at 3 and a relay at 5 give 5, so the next new
	 * record uses 6. dpuID is compared with lDPUID, which the record methods fill from getID32.
	 */
	public int getMaxIoOrder(int dpuID)
	{
		int iIOOrder = 0;
		TableRecord[] analogs = dpuManager.tableAnalog.getRecord();
		for (TableRecord r : analogs)
		{
			Record_SCADA_Analog recp = (Record_SCADA_Analog) r;
			if (recp.get_lDPUID() != dpuID) continue;
			int ioOrder = recp.get_iIOOrder();
			if (ioOrder > iIOOrder)
			{
				iIOOrder = ioOrder;
			}
		}
		analogs = dpuManager.tableDigit.getRecord();
		for (TableRecord r : analogs)
		{
			Record_SCADA_Digit recp = (Record_SCADA_Digit) r;
			if (recp.get_lDPUID() != dpuID) continue;
			int ioOrder = recp.get_iIOOrder();
			if (ioOrder > iIOOrder)
			{
				iIOOrder = ioOrder;
			}
		}
		analogs = dpuManager.tableRelay.getRecord();
		for (TableRecord r : analogs)
		{
			Record_SCADA_Relay recp = (Record_SCADA_Relay) r;
			if (recp.get_lDPUID() != dpuID) continue;
			int ioOrder = recp.get_iIOOrder();
			if (ioOrder > iIOOrder)
			{
				iIOOrder = ioOrder;
			}
		}
		return iIOOrder;
	}

	/**
	 * Update-time counterpart of addPoint. The record comes from the table's create_record, its
	 * I/O order is the table maximum plus one rather than the ioOrder field, and the index counter
	 * is seeded from getMaxIndex. ID32 and strID follow the addPoint layout. Example: with a
	 * highest I/O order of 40 in DPU 5, a new digital gets order 41 and ID32 83886080 + 65536 + 41
	 * = 83951657.
	 */
	private int addPointRecord(String pointDescription, String pointName, int dataType, int flag, boolean digit)
	{
		int dpuID = currentDpu.getID32();
		int iIOOrder = getMaxIoOrder(dpuID);
		if (!digit)
		{
			Record_SCADA_Analog analog = (Record_SCADA_Analog) dpuManager.tableAnalog.create_record();
			analog.set_lDPUID(dpuID);
			analog.set_iNoInDPU(0);
			analog.set_lFlag(flag);
			analog.set_iIOOrder(iIOOrder + 1);
			analog.set_iNoInDPU(0);
			analog.set_strID("AI_" + dpuID + "_0_" + (iIOOrder + 1));
			int id32 = (dpuID << 24) + (0 * 65536) + (iIOOrder + 1);
			analog.set_ID32(id32);
			analog.set_iDataType(dataType);

			analog.set_strName(pointDescription);
			analog.set_noname3(pointName);
			analog.set_fCoeff(1);
			analog.set_iIndex(analogIndex);
			// add record
			if (analogIndex == 0)
			{
				Record_SCADA_Analog added = (Record_SCADA_Analog) dpuManager.tableAnalog.addRecord(analog);
				// update index
				analogIndex = getMaxIndex(0) + 1;
				added.set_iIndex(analogIndex);
			}
			else
			{
				dpuManager.tableAnalog.addRecordNoBuild2(analog);
			}
			analogIndex++;
			return analog.get_ID32();
		}
		else
		{
			Record_SCADA_Digit digital = (Record_SCADA_Digit) dpuManager.tableDigit.create_record();
			digital.set_lDPUID(dpuID);
			digital.set_iNoInDPU(1);
			digital.set_lFlag(flag);
			digital.set_strName(pointDescription);
			digital.set_noname3(pointName);
			digital.set_iNoInDPU(1);
			digital.set_iIOOrder(iIOOrder + 1);
			digital.set_strID("DI_" + dpuID + "_" + 1 + "_" + (iIOOrder + 1));
			int id32 = (dpuID << 24) + (1 * 65536) + (iIOOrder + 1);
			digital.set_ID32(id32);
			digital.set_iIndex(digitalIndex);
			// add record
			if (digitalIndex == 0)
			{
				Record_SCADA_Digit added = (Record_SCADA_Digit) dpuManager.tableDigit.addRecord(digital);
				// update index
				digitalIndex = getMaxIndex(1) + 1;
				added.set_iIndex(digitalIndex);
			}
			else
			{
				dpuManager.tableDigit.addRecordNoBuild2(digital);
			}
			digitalIndex++;
			return digital.get_ID32();
		}
	}

	/**
	 * Update-time counterpart of addRelayOutput: kind 3, an order one past getMaxIoOrder, and the
	 * index counter seeded from getMaxIndex(3) on the first call. The returned id comes from the
	 * record returned by addRecord, or from the value addRecordNoBuild2 returns.
	 */
	private int addRelayRecord(String ctrlName, String ctrlPath)
	{
		int dpuID = currentDpu.getID32();
		int iIOOrder = getMaxIoOrder(dpuID);
		Record_SCADA_Relay relay = (Record_SCADA_Relay) dpuManager.tableRelay.create_record();
		relay.set_lDPUID(dpuID);
		relay.set_iNoInDPU(3);
		relay.set_strName(ctrlName);
		relay.set_strKKS(ctrlPath);
		relay.set_strID("DO_" + dpuID + "_" + 3 + "_" + (iIOOrder + 1));
		int id32 = (dpuID << 24) + (3 * 65536) + (iIOOrder + 1);
		relay.set_ID32(id32);
		relay.set_iIndex(relayIndex);
		// add record
		if (relayIndex == 0)
		{
			relay = (Record_SCADA_Relay) dpuManager.tableRelay.addRecord(relay);
			// update index
			relayIndex = getMaxIndex(3) + 1;
			relay.set_iIndex(relayIndex);
			id32 = relay.get_ID32();
		}
		else
		{
			id32 = dpuManager.tableRelay.addRecordNoBuild2(relay);
		}
		relayIndex++;
		return id32;
	}

	// nKindOfTable: 0 analogs, 1 digits, 3 relays
	private int getMaxIndex(int nKindOfTable)
	{
		// Highest iIndex among currentDpu's records of the chosen kind, comparing lDPUID with
		// dpu_id and starting from 0; an unknown kind or an empty table gives 0. Example: relay
		// indexes 0, 4 and 2 give 4.
		int index = 0;
		// get dpu id
		int dpuID = currentDpu.dpu_id;
		// select table
		TableRecord[] tableRecord = null;
		if (nKindOfTable == 0)
		{
			tableRecord = dpuManager.tableAnalog.getRecord();
			for (TableRecord r : tableRecord)
			{
				Record_SCADA_Analog recp = (Record_SCADA_Analog) r;
				if (recp.get_lDPUID() != dpuID) continue;
				if (recp.get_iIndex() > index)
				{
					index = recp.get_iIndex();
				}
			}
		}
		else if (nKindOfTable == 1)
		{
			tableRecord = dpuManager.tableDigit.getRecord();
			for (TableRecord r : tableRecord)
			{
				Record_SCADA_Digit recp = (Record_SCADA_Digit) r;
				if (recp.get_lDPUID() != dpuID) continue;
				if (recp.get_iIndex() > index)
				{
					index = recp.get_iIndex();
				}
			}
		}
		else if (nKindOfTable == 3)
		{
			tableRecord = dpuManager.tableRelay.getRecord();
			for (TableRecord r : tableRecord)
			{
				Record_SCADA_Relay recp = (Record_SCADA_Relay) r;
				if (recp.get_lDPUID() != dpuID) continue;
				if (recp.get_iIndex() > index)
				{
					index = recp.get_iIndex();
				}
			}
		}
		return index;
	}

	/**
	 * Runs the import as a standalone tool. One dialog picks the SCD file, and a second collects
	 * per-IED settings for that path, which is empty when the first dialog was not confirmed.
	 * After the second dialog is confirmed, the settings are printed and passed in through
	 * setAddressMap before importScd. A separate IedConfigGenerator for the same path then runs
	 * generateConfig(false).
	 */
	public static void main(String[] args)
	{
		String scdPath = "";
		ScdImportDialog oImport = new ScdImportDialog(null);
		if (oImport.confirmed) scdPath = oImport.scdFilePath;
		IedAddressDialog addressDialog = new IedAddressDialog(null, scdPath);

		if (addressDialog.confirmed)
		{
			for (Iterator iter = addressDialog.iedSettings.entrySet().iterator(); iter.hasNext();)
			{
				System.out.println(iter.next());
			}
			ScdImporter importer = new ScdImporter(scdPath);
			importer.setAddressMap(addressDialog.iedSettings);
			importer.importScd();

			IedConfigGenerator generator = new IedConfigGenerator(scdPath);
			generator.generateConfig(false);
			System.out.println("finish");
		}
	}
}
