/*
 * Reads an IEC 61850 SCD file with JDOM and turns its IED models into four lists of ModelEntry
 * points: analogs (YC), digitals (YX), counters (YM) and controls. Both constructors and
 * setFilePath go through reload, which clears the lists, parses the file and, for each IED with a
 * non-empty name, hands that IED to parseServer. parseServer first runs parseControls on each
 * LDevice of the IED's first AccessPoint/Server, then runs parseReportPoints once over the same
 * Server, which only looks at DataSets that some ReportControl references. Both passes resolve a
 * data object's cdc, and the control pass also resolves its ctlModel, by walking the
 * DataTypeTemplates section of the loaded document, so the document field must be set before any
 * parse method runs. Each entry's name is a description taken from a dU/d DAI value or a desc
 * attribute, or else a fallback path, and its key is a dotted reference built from LDevice inst,
 * LN name, fc and DO name.
 */
package com.zalnovia.dpu.tables;

import com.zalnovia.dpu.iec61850.XmlUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

/**
 * 读取SCD文件，生成遥测、遥信、电度和遥控表数据
 */
public class ScdReader {
    /*
     * SCD文件路径
     */
    private String filePath="";
    /*
     * SCD模型中的遥测表
     */
    private ArrayList analogs=new ArrayList();

    /*
     * SCD模型中的遥信表
     */
    private ArrayList digitals=new ArrayList();

    /*
     * SCD模型中的电度表
     */
    private ArrayList counters=new ArrayList();

    /*
     * SCD模型中的遥控表
     */
    private ArrayList controls=new ArrayList();

    /*
     * JDOM的SCD文档对象
     */
    private Document document;

    /*
     * SCD中，当前的IED名称（优先取type属性）
     */
    public String iedName;

    /**
     * DO类型到可遥控cdc的缓存，用于读取遥控点时提升效率
     */
    private Map dataTypeCache=new HashMap();

    /**
     * 已确认不可遥控的cdc列表，避免重复在文档中查找
     */
    private ArrayList invalidCdcs=new ArrayList();

    /**
     * Loading happens inside the constructor, so the lists are already filled when it returns. A
     * missing file or a parse error is only printed, and the lists then stay empty.
     */
    public ScdReader(String filePath){
        this.filePath=filePath;
        reload();
    }

    /**
     * filePath stays "", so reload only clears the lists and returns. document stays null until
     * setFilePath supplies a path.
     */
    public ScdReader(){
        reload();
    }

    /**
     * 获取遥测表（list of ModelEntry）
     *
     * @return 遥测表
     */
    public ArrayList getAnalogs() {
        // Returns the live list, not a copy. reload clears and refills this same object, so a
        // reference the caller keeps changes after setFilePath. It holds ST points with cdc INS or
        // INC, ST points with cdc BSC whose FCDA lnClass is ATCC or YLTC, and MX points.
        return analogs;
    }

    /**
     * 获取遥信表（list of ModelEntry）
     *
     * @return 遥信表
     */
    public ArrayList getDigitals() {
        // Same live-list behaviour as getAnalogs. It holds every ST point whose cdc falls through
        // to the default YX type, for example a cdc such as SPS or DPS, or a BSC whose FCDA
        // lnClass is not ATCC or YLTC.
        return digitals;
    }

    /**
     * 获取电度表（list of ModelEntry）
     *
     * @return 电度表
     */
    public ArrayList getCounters() {
        // Live list of ST points whose data object cdc is BCR. reload refills it on every load.
        return counters;
    }

    /**
     * 获取遥控表（list of ModelEntry）
     *
     * @return 遥控表
     */
    public ArrayList getControls() {
        // Live list filled by parseControls. An ATCC/YLTC data object with cdc BSC contributes
        // three entries that share one key. Every other accepted control object contributes one
        // entry.
        return controls;
    }

    /**
     * 设置文件路径，此方法可覆盖构造函数及上次设置的文件
     *
     * @param filePath SCD 文件路径（绝对路径）
     */
    public void setFilePath(String filePath) {
        this.filePath=filePath;
        // reload clears every list before parsing, so entries from the previous file never mix
        // with those of the new one. Passing "" leaves all four lists empty.
        reload();
    }

    /*
     * 重新加载SCD文档
     */
    private void reload(){
        // Clearing comes before the empty-path check, so a reload with no path also empties the
        // tables.
        this.analogs.clear();
        this.digitals.clear();
        this.controls.clear();
        this.counters.clear();
        // equals is called on filePath outside the try block, so a null path throws here instead
        // of being printed like the other failures.
        if(this.filePath.equals("")){
            return;
        }
        try{
            File f = new File(this.filePath);
            // A missing file is only reported on standard output. The document field keeps
            // whatever it held before, and the lists stay empty.
            if(!f.exists()){
                System.out.println(f.getAbsolutePath()+"不存在");
            }else{
                // readDocument returns null on a missing file or a JDOM/IO error, and in that case
                // nothing is parsed.
                this.document=readDocument(f);
                if(document==null){
                    //文档读取失败时不处理
                }else if(document!=null){
                    Element root = document.getRootElement();

                    // The IED list is read only when the root has an IED child. Otherwise a
                    // message is printed and every table stays empty.
                    if(XmlUtils.hasChild(root,"IED")==false){
                        System.out.println("iCD中没有装置");
                    }else{
                        // Children are selected in the root element's namespace, so IED elements
                        // in any other namespace are not seen.
                        List iedList=root.getChildren("IED",root.getNamespace());
                        if(iedList.size()>0){
                            // 处理所有装置
                            for(int i=0; i<iedList.size(); i++){
                                Element iedNode = (Element)iedList.get(i);
                                // iedName is overwritten for each IED before its points are
                                // parsed, so error messages printed by parseReportPoints name the
                                // IED currently being processed. After reload it holds the type,
                                // or else the name, of the last IED in the file.
                                String iedType = iedNode.getAttributeValue("type");
                                if(iedType!=null){
                                    this.iedName = iedType;
                                }else{
                                    this.iedName = iedNode.getAttributeValue("name");
                                }
                                // Only IEDs with a non-empty name attribute are parsed, but
                                // iedName is still updated for the skipped ones.
                                if(XmlUtils.hasNonEmptyAttribute(iedNode,"name")==true){
                                    String iedNodeName = iedNode.getAttributeValue("name");
                                    //处理SCD遥信遥测遥控
                                    parseServer(iedNode);
                                }
                            }
                        }
                    }
                }else{
                    System.out.println("xmlDocument为空");
                }
            }
        }catch(Exception ex){
            // A runtime error while walking one IED stops processing of all remaining IEDs.
            // Entries that were already added stay in the lists.
            ex.printStackTrace();
        }
    }

    /**
     * A new SAXBuilder is built on every call, with external general and parameter entities
     * switched off, so entity references to outside resources are not pulled into the parsed
     * document. The method returns null instead of throwing.
     */
    private Document readDocument(File f) {
        // 读取XML文档，不解析外部实体
        SAXBuilder builder = new SAXBuilder();
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        try {
            // The existence check repeats the one in reload so that the method stands on its own.
            // JDOM parse errors and I/O errors are printed and turned into null.
            if (f.exists()) {
                return builder.build(f);
            } else {
                System.out.println(f.getAbsolutePath() + "不存在");
                return null;
            }
        } catch (JDOMException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * getChild returns only the first match, so only the first AccessPoint of the IED and the
     * first Server inside it are read. Other access points add no points. All lookups use the IED
     * element's namespace.
     */
    private void parseServer(Element iedNode)
    {
        if (iedNode == null)
        { return; }

        //处理AccessPoint
        Element apNode = iedNode.getChild("AccessPoint", iedNode.getNamespace());
        if (apNode == null)
        { return; }

        Element serverNode = apNode.getChild("Server",iedNode.getNamespace());
        if (serverNode == null)
        { return; }

        List ldList = serverNode.getChildren("LDevice",iedNode.getNamespace());
        // A Server without LDevices adds nothing. The report pass below is skipped as well.
        if (ldList.size() == 0)
        { return; }

        //处理每个LDNode，生成遥控点表
        for (int i = 0; i < ldList.size(); i++)
        {
            Element ldNode = (Element)ldList.get(i);
            if (ldNode == null)
            { continue; }

            // parseControls works on one LDevice at a time. parseReportPoints walks all LDevices
            // of the Server itself, so it is called once after this loop.
            this.parseControls(ldNode);
        }

        //处理遥信表和遥测表
        this.parseReportPoints(serverNode);
    }

    /*
     * 查找DOI节点的文本内容值
     * @param serverNode Server节点
     * @param ldInst
     * @param lnInst
     * @param prefix
     * @param lnClass
     * @param doName
     */
    private String lookupDoiValue(Element serverNode, String ldInst, String lnInst, String prefix, String lnClass, String doName)
    {
        Element doiNode = null;
        // The empty string is the "not found" result. Callers replace it with a path built from
        // the FCDA.
        String value = "";

        //如果doName带有子结点，则第一段是根doName，其余各段是SDI的name
        ArrayList subDoNames = new ArrayList();
        // Example: doName "PhV.phsA" becomes the root DOI name "PhV" plus the SDI list ["phsA"]. A
        // plain "TotW" leaves the list empty, so only the DOI level is searched.
        if(doName.contains("."))
        {
            String[] names = doName.split("\\.");
            doName = names[0];
            for(int i = 1; i < names.length; i++)
            {
                subDoNames.add(names[i]);
            }
        }
        try{
            XPath xp;
            // For LLN0 the query targets LN0 and ignores lnInst and prefix. For other classes, a
            // null prefix drops the prefix predicate entirely, so an LN with any prefix or none
            // can match. selectSingleNode then takes the first match in document order.
            if(lnClass.equals("LLN0"))
            {
                xp = XPath.newInstance("./default:LDevice[@inst='" + ldInst + "']/default:LN0/default:DOI[@name='" + doName + "']");
            }else if (prefix == null)
            {
                xp = XPath.newInstance("./default:LDevice[@inst='" + ldInst + "']/default:LN[@inst='" + lnInst +
                        "' and @lnClass='" + lnClass + "']/default:DOI[@name='" + doName + "']");
            }
            else
            {
                xp = XPath.newInstance("./default:LDevice[@inst='" + ldInst + "']/default:LN[@inst='" + lnInst +
                        "' and @prefix='" + prefix + "' and @lnClass='" + lnClass + "']/default:DOI[@name='" + doName + "']");
            }

            // The "default" prefix is bound to the Server's namespace URI. In XPath 1.0, names
            // without a prefix match only elements that have no namespace, so unprefixed steps
            // would miss elements in the SCL default namespace.
            xp.addNamespace("default", serverNode.getNamespaceURI());
            // The query is relative to serverNode, so only the current IED's Server is searched.
            // If no DOI matches, "" is returned straight away and the desc fallback is not tried.
            Object oDoi = xp.selectSingleNode(serverNode);
            if (oDoi == null)
            { return value; }

            doiNode=(Element)oDoi;
            Element valNode = null;
            //根节点DOI/DAI/Val
            List daiNodes = doiNode.getChildren("DAI",serverNode.getNamespace());
            if (daiNodes.size() != 0)
            {
                for (Object daiNode1 : daiNodes) {
                    Element daiNode = (Element) daiNode1;
                    // On the DOI itself the DAI name is compared case-insensitively with "du"
                    // (matching dU, DU, du) but exactly with "d". The first such DAI that has a
                    // Val returns its text as is, so an empty Val yields "" and the caller falls
                    // back to the path.
                    if ("du".equals(daiNode.getAttributeValue("name").toLowerCase()) || "d".equals(daiNode.getAttributeValue("name"))) {
                        valNode = daiNode.getChild("Val", serverNode.getNamespace());
                        if (valNode != null) {
                            value = valNode.getText();
                            return value;
                        }
                    }
                }
            }

            // The SDI step is reached only when the DOI level gave no dU/d value, so a description
            // on the root DOI takes priority over one on the addressed SDI. Example: "PhV.phsA"
            // builds "./default:SDI[@name='phsA']", evaluated relative to the DOI.
            if(subDoNames.size()!=0)
            {
                String xpath = "";
                for(Object subDoName : subDoNames) {
                    xpath += "/default:SDI[@name='" + subDoName + "']";
                }
                xp=XPath.newInstance("."+xpath);
                xp.addNamespace("default", serverNode.getNamespaceURI());

                Object oSDoi=xp.selectSingleNode(doiNode);

                if(oSDoi!=null)
                {
                    Element subDOI=(Element)oSDoi;
                    // 定位到SubDOI了
                    List subValList = subDOI.getChildren("DAI",serverNode.getNamespace());
                    if(subValList.size()!=0)
                    {
                        for (Object aSubValList : subValList) {
                            Element subValItem = (Element) aSubValList;
                            // At the SDI level the name must be exactly "dU" or "d". Unlike the
                            // DOI level, this comparison is case-sensitive.
                            if ("dU".equals(subValItem.getAttributeValue("name")) || "d".equals(subValItem.getAttributeValue("name"))) {
                                valNode = subValItem.getChild("Val", serverNode.getNamespace());
                                if (valNode != null) {
                                    value = valNode.getText();
                                    return value;
                                }
                            }
                        }
                    }
                }
            }
            //没找到，使用desc属性
            if(doiNode.getAttribute("desc")!=null)
            {
                value = doiNode.getAttributeValue("desc");
                return value;
            }
        }catch(Exception ex){
            // XPath errors and attribute errors are printed, and the method returns value, which
            // is still "" at that point.
            ex.printStackTrace();

        }

        return value;
    }

    /*
     * 处理SCD模型中的遥信表、遥测表和电度表
     */
    private boolean parseReportPoints(Element serverNode)
    {
        // parsed becomes true as soon as any ReportControl with both name and datSet is found,
        // even if its DataSet yields no entries. parseServer ignores the return value.
        boolean parsed = false;

        if (serverNode == null)
        { return parsed; }

        // Walks the Server's LDevices again, independently of parseControls. An LDevice without
        // inst or without LN0 is skipped entirely, including all of its LNs.
        List ldList = serverNode.getChildren("LDevice",serverNode.getNamespace());
        if (ldList.size() <= 0)
        { return parsed; }

        int settingCount = 0;
        int countReports = 0;
        for (int i = 0; i < ldList.size(); i++)
        {
            Element ldNode = (Element)ldList.get(i);
            if (ldNode == null) { continue; }

            String ldInst = ldNode.getAttributeValue("inst");
            if (ldInst == null) { continue; }

            Element ln0 = ldNode.getChild("LN0",serverNode.getNamespace());
            if (ln0 == null) { continue; }

            boolean hasSetting = false;
            if (XmlUtils.hasChild(ln0, "SettingControl")) { settingCount++; hasSetting = true; }
            // getChildren() with no name returns every child element of the LDevice, so LN0 and
            // each LN are all visited as possible holders of ReportControl and DataSet.
            List logicNodes = ldNode.getChildren();
            if (logicNodes.size() > 0)
            {
                for (int j = 0; j < logicNodes.size(); j++)
                {
                    Element lNode = (Element)logicNodes.get(j);

                    if (lNode == null) { continue; }

                    List rptNodes = lNode.getChildren("ReportControl",serverNode.getNamespace());
                    List dsNodes = lNode.getChildren("DataSet",serverNode.getNamespace());
                    // Only nodes that hold at least one DataSet and, checked further down, at
                    // least one ReportControl are processed.
                    if (dsNodes.size() <= 0) { continue; }

                    // rptedSets is rebuilt for each logical node, so a ReportControl only enables
                    // DataSets defined in the same LN or LN0.
                    Set rptedSets = new HashSet();
                    String lnName;
                    if (lNode.getAttributeValue("prefix") == null)
                    { lnName = lNode.getAttributeValue("lnClass") + lNode.getAttributeValue("inst"); }
                    else
                    { lnName = lNode.getAttributeValue("prefix") + lNode.getAttributeValue("lnClass") + lNode.getAttributeValue("inst"); }

                    if (rptNodes.size() == 0)
                    { continue; }

                    for (int k = 0; k < rptNodes.size(); k++)
                    {
                        Element rptNode = (Element)rptNodes.get(k);
                        if (rptNode == null) { continue; }

                        // A ReportControl missing name or datSet is reported with its index k
                        // within this node and otherwise ignored.
                        if (rptNode.getAttributeValue("name") == null) { System.out.println("错误：SCD文件中装置"+iedName+"第"+k+"报告缺少name属性"); }
                        else if (rptNode.getAttributeValue("datSet") == null) { System.out.println("错误：SCD文件中装置"+iedName+"第"+k+"报告缺少datSet属性"); }
                        else
                        {
                            rptedSets.add(rptNode.getAttributeValue("datSet"));
                            parsed = true;
                        }
                    }

                    for (int k = 0; k < dsNodes.size(); k++)
                    {
                        Element dsNode = (Element)dsNodes.get(k);
                        if (dsNode == null) { continue; }

                        //只处理被报告引用的数据集
                        String name = dsNode.getAttributeValue("name");
                        // DataSets that no ReportControl names, and DataSets without a name, add
                        // no points.
                        if ((name == null) || (rptedSets.contains(name) == false)) { continue; }

                        List dataNodes = dsNode.getChildren("FCDA",dsNode.getNamespace());
                        if (dataNodes.size() <= 0) { continue; }

                        long reportCount = 0;
                        for (int m = 0; m < dataNodes.size(); m++)
                        {
                            Element daNode = (Element)dataNodes.get(m);
                            if (daNode == null) { break; }

                            String ldInstName;
                            // ldInstName falls back to the enclosing LDevice's inst when the FCDA
                            // omits ldInst. It is used only for the description lookup.
                            ldInstName = XmlUtils.hasAttribute(daNode, "ldInst") == true ? daNode.getAttributeValue("ldInst") : ldInst;

                            //查找引用的Ln
                            Element refLn = null;
                            // An FCDA without lnClass is resolved to the node that owns the
                            // DataSet. Otherwise the LN is looked up by class, prefix and inst.
                            if (XmlUtils.hasAttribute(daNode, "lnClass")) { refLn = this.findReferencedLn(daNode); }
                            else { refLn = lNode; }

                            String daName = "";
                            // daName is the referenced LN's name, built as prefix + lnClass +
                            // inst. If refLn is null it stays "", so fullPath then starts with
                            // ".".
                            if (refLn != null)
                            {
                                if (refLn.getAttributeValue("prefix") == null)
                                { daName = refLn.getAttributeValue("lnClass") + refLn.getAttributeValue("inst"); }
                                else
                                { daName = refLn.getAttributeValue("prefix")+ refLn.getAttributeValue("lnClass") + refLn.getAttributeValue("inst"); }
                            }

                            String fc;
                            fc = XmlUtils.hasAttribute(daNode, "fc") ? daNode.getAttributeValue("fc") : "";
                            String doName;
                            doName = XmlUtils.hasAttribute(daNode, "doName") ? daNode.getAttributeValue("doName") : "";

                            // Example: FCDA ldInst "PROT", an LN MMXU with inst 1 and no prefix,
                            // fc "MX" and doName "TotW" give fullPath "MMXU1.MX.TotW" and key
                            // "PROT.MMXU1.MX.TotW.TotW". The key reads ldInst straight from the
                            // FCDA attribute rather than from ldInstName, and repeats doName at
                            // the end.
                            String fullPath = daName + "." + fc + "." + doName;

                            String path2 = daNode.getAttributeValue("ldInst") + "." + fullPath + "." + doName;
                            String lnClass="";

                            // lnClass comes from the FCDA, not from refLn. When the FCDA omits
                            // lnClass, the ATCC/YLTC test below therefore sees "", and a BSC point
                            // stays YX.
                            lnClass = XmlUtils.hasAttribute(daNode, "lnClass") ? daNode.getAttributeValue("lnClass") : "";

                            // Only fc ST and fc MX produce entries. FCDAs with any other
                            // functional constraint are passed over.
                            if (fc.equals("ST"))  // 遥信、遥测和电度
                            {
                                String type = "YX";
                                // getDoCdc returns null for a null refLn, so an unresolved LN ends
                                // in the message below and never reaches refLn.getAttributeValue.
                                // A dotted doName also matches no template DO and ends up there.
                                String cdc = this.getDoCdc(refLn, doName);
                                if(cdc==null){
                                    System.out.println("未找到CDC："+doName);
                                }else{
                                    // daName is appended only when it is non-empty, giving for
                                    // example "XCBR1.ST.Pos.stVal".
                                    if (XmlUtils.hasNonEmptyAttribute(daNode,"daName"))  //如果有daName属性
                                    { fullPath=fullPath+"."+daNode.getAttributeValue("daName"); }

                                    // Type selection: BCR goes to counters (YM), INS or INC goes
                                    // to analogs (YC), and BSC goes to analogs only under an ATCC
                                    // or YLTC FCDA lnClass. Every other cdc keeps the default YX
                                    // and goes to digitals.
                                    if (cdc.equals("BCR")) { type = "YM"; }
                                    else if (cdc.equals("INS")|| cdc.equals("INC")) { type = "YC"; }
                                    else if (cdc.equals("BSC"))
                                    {
                                        if (lnClass.equals("ATCC")|| lnClass.equals("YLTC"))
                                        { type = "YC"; }
                                    }

                                    //忽略品质q和时标t
                                    if (!(fullPath.endsWith(".q") || fullPath.endsWith(".t")))
                                    {
                                        // Quality and timestamp members are dropped because their
                                        // fullPath ends in ".q" or ".t". The description lookup
                                        // uses refLn's own inst, prefix and lnClass, but
                                        // ldInstName from the FCDA.
                                        String st = this.lookupDoiValue(serverNode, ldInstName, refLn.getAttributeValue("inst"), refLn.getAttributeValue("prefix"), refLn.getAttributeValue("lnClass"), doName);
                                        // Without a description the entry name is fullPath. With
                                        // one, a daName starting with "cVal." appends only its
                                        // second segment, so "cVal.mag.f" adds "mag".
                                        if (st.equals("")) { st = fullPath; }
                                        else
                                        {
                                            String daNam=daNode.getAttributeValue("daName");
                                            if(daNam!=null)
                                            {
                                                if(daNam.startsWith("cVal."))
                                                {
                                                    String[] daNames=daNam.split("\\.");
                                                    st+=daNames[1];//cVal.f：f; cVal.i:i
                                                }
                                            }
                                        }

                                        // Every ST entry gets path2 as its key, whichever list it
                                        // lands in.
                                        ModelEntry temp = new ModelEntry();
                                        temp.setName(st);
                                        temp.setKey(path2);

                                        if (type.equals("YX")) {
                                            digitals.add(temp);
                                        } else if (type.equals("YC")) {
                                            analogs.add(temp);
                                        } else if (type.equals("YM")) {
                                            counters.add(temp);
                                        }
                                    }
                                }
                            }
                            else if (fc.equals("MX"))  // 遥测
                            {
                                // An unresolved LN silently skips the FCDA in the MX branch,
                                // whereas the ST branch prints a message.
                                if (refLn == null) { continue; }
                                ArrayList values;
                                // When the FCDA already names its data attribute, one entry is
                                // produced below. Otherwise the DOI's instance tree is expanded
                                // into one entry per leaf path.
                                if (XmlUtils.hasAttribute(daNode, "daName"))  //如果有daName属性
                                {
                                    fullPath=fullPath+"."+daNode.getAttributeValue("daName");
                                }
                                else
                                {
                                    //没有daName属性时，枚举DOI下的各个数据属性，如cVal.mag.f
                                    values = this.getDataAttributes(refLn, doName);
                                    // Each path from getDataAttributes starts with ".", for
                                    // example ".phsA.cVal.mag.f", so fullPath + attribute reads
                                    // "MMXU1.MX.PhV.phsA.cVal.mag.f".
                                    if (values.size() > 0)
                                    {
                                        for (int sub = 0; sub < values.size(); sub++)
                                        {
                                            String attribute=(String)values.get(sub);
                                            // The lookup arguments do not change with sub, so
                                            // every entry of this FCDA starts from the same
                                            // description. Only the suffix added below differs.
                                            String st = this.lookupDoiValue(serverNode, ldInstName, refLn.getAttributeValue("inst"), refLn.getAttributeValue("prefix"), refLn.getAttributeValue("lnClass"), doName);
                                            if (st.equals("")) { st = fullPath + attribute; }
                                            else
                                            {
                                                // A path containing "cVal." (any case, so instCVal
                                                // paths too) adds "mag" when it contains "mag." (any
                                                // case), or else "ang" when it contains "ang.".
                                                // Paths without cVal get no suffix. Example:
                                                // description "Ua" with ".phsA.cVal.mag.f" becomes
                                                // "Uamag".
                                                String daNam = daNode.getAttributeValue("daName");
                                                if (daNam != null) {
                                                    if (daNam.startsWith("cVal.")) {
                                                        String[] daNames = daNam.split("\\.");
                                                        st += daNames[1];//cVal.f：f; cVal.i:i
                                                    }
                                                }
                                                if (daNam == null) {
                                                    if (attribute.toLowerCase().contains("cval.")) {
                                                        if (attribute.toLowerCase().contains("mag.")) {
                                                            st += "mag";
                                                        } else if (attribute.contains("ang.")) {
                                                            st += "ang";
                                                        }
                                                    }
                                                }
                                            }

                                            ModelEntry temp = new ModelEntry();
                                            temp.setName(st);
                                            // All entries expanded from one FCDA share the key
                                            // path2, so keys in the analogs list are not unique.
                                            temp.setKey(path2);
                                            analogs.add(temp);
                                        }
                                        // continue skips the single-entry code. When no leaf paths
                                        // were found, execution falls through to it with fullPath
                                        // carrying no attribute suffix.
                                        continue;
                                    }
                                }

                                //忽略品质q和时标t
                                if(!(fullPath.endsWith(".q")|| fullPath.endsWith(".t"))) {
                                    // Same single-entry rule as the ST branch: ".q" and ".t"
                                    // members are dropped, the name is the description or
                                    // fullPath, and the second segment of a "cVal." daName is
                                    // appended.
                                    String st = this.lookupDoiValue(serverNode, ldInstName, refLn.getAttributeValue("inst"), refLn.getAttributeValue("prefix"), refLn.getAttributeValue("lnClass"), doName);
                                    if (st.equals("")) {
                                        st = fullPath;
                                    } else
                                    {
                                        String daNam = daNode.getAttributeValue("daName");
                                        if (daNam != null) {
                                            if (daNam.startsWith("cVal.")){
                                                String[] daNames = daNam.split("\\.");
                                                st += daNames[1];//cVal.f：f; cVal.i:i
                                            }
                                        }
                                    }
                                    ModelEntry temp = new ModelEntry();
                                    temp.setName(st);
                                    temp.setKey(path2);
                                    analogs.add(temp);
                                }
                            }
                        }
                    }
                }
            }
        }

        return parsed;
    }

    /*
     * 获取Doi值为二维数组的各个数据属性的key，如cVal.mag.f, cVal.mag.i
     * @param lnNode 逻辑节点元素
     * @param doName doi/@name值
     * @returns 各个数据属性的路径列表
     */
    private ArrayList getDataAttributes(Element lnNode, String doName)
    {
        // doType holds the cdc string, not a DOType id. collectLeafPaths uses it only to test for
        // SAV, and it can be null when the templates do not resolve.
        String doType = this.getDoCdc(lnNode, doName);//数据对象的cdc

        ArrayList values = new ArrayList();

        List dois = lnNode.getChildren("DOI",lnNode.getNamespace());

        Element doiNode = null;
        // Takes the first DOI whose name equals doName exactly. A dotted doName such as "PhV.phsA"
        // matches only a DOI literally named that, so the result is then empty.
        for (int i = 0; i < dois.size(); i++)
        {
            Element node = (Element)dois.get(i);
            if (XmlUtils.hasAttribute(node, "name") == false) { continue; }

            if (((node).getAttributeValue("name")).equals(doName) == true)
            { doiNode = node; break; }
        }

        // The recursion starts with an empty prefix, so every returned path begins with "."
        // followed by SDI names.
        if (doiNode != null)
        { this.collectLeafPaths(doType, doiNode, values, "", doName); }  //递归调用，其中values是list数组

        return values;
    }

    /**
     * 递归枚举元素包含的数据属性
     * @param doicdc   doi的节点cdc
     * @param doiNode   doi节点
     * @param paths     各数据属性的路径名列表
     * @param prefix    当前路径前缀，初始值为空字符串
     * @param doName    doi/@name值
     */
    private void collectLeafPaths(String doicdc, Element doiNode, ArrayList paths, String prefix, String doName)
    {
        // Only SDI children are inspected. DAIs directly under this node add nothing, apart from
        // the first DAI name read for mag/ang-style SDIs. paths is shared by every recursion level
        // and is only ever appended to.
        List sdis = doiNode.getChildren("SDI",doiNode.getNamespace());

        String currentPrefix = prefix;

        boolean ignoreInstance = false;
        boolean hasCVal = false;
        boolean hasMag = false;
        boolean hasAng = false;
        String[] sNames = null;  //如果doName是sub.name1.name2，则其中sNames是["sub","name1","name2"]
        String subDoName = "";
        // For doName "X.a.b": sNames is [X, a, b] and subDoName is "a.b". Only SDI "a" is followed
        // here, and "a.b" is passed down, where "b" becomes the filter. A name without a dot
        // disables filtering.
        if (!doName.equals("") && doName.contains("."))
        {
            sNames = doName.split("\\.");
            if (sNames.length > 1) { subDoName = doName.substring(sNames[0].length() + 1); }  //得到subDoName是name1.name2
        }

        //以下是SDI的name
        for (int i = 0; i < sdis.size(); i++)
        {
            Element node = (Element)sdis.get(i);
            String sdiName = node.getAttributeValue("name");
            if (sdiName == null) { continue; }

            if (sNames != null)
            {
                //只处理与subDoName第一段同名的SDI
                if (sdiName.equals(subDoName.split("\\.")[0]) == false) { continue; }
            }

            //注：使用了递归
            if(sdiName.equals("cVal")){
                // cVal, mag and ang set ignoreInstance, meaning this level already has a
                // non-instantaneous value, so the default paths after the loop are not added.
                hasCVal=true;
                ignoreInstance=true;
                // The recursion receives subDoName, which is "" when doName had no dot or the name
                // of an earlier sibling SDI. A name without a dot never filters, so the callee
                // sees all of its SDIs.
                collectLeafPaths(doicdc, node, paths, prefix + ".cVal", subDoName);
            }else if(sdiName.equals("instCVal")){
                hasCVal=true;
                collectLeafPaths(doicdc, node, paths, prefix + ".instCVal", subDoName);
            }else if(sdiName.equals("mag")){
                hasMag=true;
                ignoreInstance=true;
                // 为了支持SubDO.mag.i, SubDO.mag.f
                String dataType = this.getFirstDaiName(node);  //如第一个DAI的name是i或是f

                // Only the first named DAI of the SDI decides the path. "i" adds ".mag.i", "f" or
                // no named DAI adds ".mag.f", and any other name adds nothing.
                if (dataType.equals("i"))
                {
                    paths.add(prefix + ".mag.i");
                }
                else if (dataType.equals("f"))
                {
                    paths.add(prefix + ".mag.f");
                }
            }else if(sdiName.equals("instMag")){
                hasMag=true;
                String dataType = this.getFirstDaiName(node);  //判断第一个DAI的name

                if (dataType.equals("i"))
                {
                    paths.add(prefix + ".instMag.i");
                }else if (dataType.equals("f"))
                {
                    paths.add(prefix + ".instMag.f");
                }

                // For cdc SAV, in any case, instMag counts as the real value, so no default
                // ".mag.f" is added for it.
                if(doicdc.equalsIgnoreCase("sav"))
                { ignoreInstance=true; }
            }else if(sdiName.equals("ang")){
                hasAng=true;
                ignoreInstance=true;
                // 为了支持SubDO.ang.i, SubDO.ang.f
                String dataType = this.getFirstDaiName(node);  //如第一个DAI的name是i或是f

                if (dataType.equals("i"))
                {
                    paths.add(prefix + ".ang.i");
                }
                else if (dataType.equals("f"))
                {
                    paths.add(prefix + ".ang.f");
                }
            }else if(sdiName.equals("instAng")){
                // instAng never sets ignoreInstance, so an instAng-only level later also receives
                // a default ".ang.f".
                hasAng=true;
                String dataType = this.getFirstDaiName(node);  //如第一个DAI的name是i或是f

                if (dataType.equals("i"))
                {
                    paths.add(prefix + ".instAng.i");
                }else if (dataType.equals("f"))
                {
                    paths.add(prefix + ".instAng.f");
                }
            }else{
                // For an ordinary SDI such as phsA, its name becomes subDoName only when no dotted
                // filter is active. The recursion then extends the prefix, for example to ".phsA".
                if (sNames == null) { subDoName = sdiName; }  //subDoName只能等于某一个name
                this.collectLeafPaths(doicdc, node, paths, prefix + "." + sdiName, subDoName);
            }
        }

        //只有瞬时值时，补充默认的mag.f、ang.f和cVal路径
        if ((hasMag == true)&&(ignoreInstance == false)) { paths.add(prefix + ".mag.f"); }
        // ignoreInstance is one flag for the whole level, so any cVal, mag or ang here, or an
        // instMag under SAV, suppresses all three defaults at once.
        if ((hasAng == true)&&(ignoreInstance == false)) { paths.add(prefix + ".ang.f"); }
        // Example: SDI phsA holds instCVal, which holds instMag with DAI f. The instCVal call adds
        // ".phsA.instCVal.instMag.f" and then the default ".phsA.instCVal.mag.f". Back in the phsA
        // call, hasCVal is set without ignoreInstance, so both paths are copied with instCVal
        // replaced by cVal, giving four paths.
        if ((hasCVal == true)&&(ignoreInstance == false)) //只有instCVal时，按instCVal生成对应的cVal路径
        {
            ArrayList instCVals = new ArrayList();
            // Copies are first collected in a separate list, because adding to paths while
            // iterating it with for-each would throw ConcurrentModificationException.
            for (Object path1 : paths) {
                String path = (String) path1;
                if (path.startsWith(currentPrefix + ".instCVal") == true)
                { instCVals.add(path.replace(currentPrefix + ".instCVal", currentPrefix + ".cVal")); }
            }

            for (Object instCVal : instCVals) {
                paths.add((String) instCVal);
            }
        }
    }

    /*
     * 查找节点下第一个DAI的name的值
     * @param paNode 父节点
     * @return 第一个DAI节点的name属性值，没有时为f
     */
    private String getFirstDaiName(Element paNode)
    {
        // "f" is returned when the node has no DAI with a name, so a mag SDI without DAIs still
        // yields ".mag.f".
        String value = "f";

        List daiNodes = paNode.getChildren("DAI",paNode.getNamespace());
        for (int i = 0; i < daiNodes.size(); i++)
        {
            Element node = (Element)daiNodes.get(i);
            String name = node.getAttributeValue("name");
            if (name != null) { value = name; break; }
        }

        return value;
    }

    /*
     * 查找daNode引用的LN节点
     * @param daNode FCDA节点
     * @return 对应的LN节点
     */
    private Element findReferencedLn(Element daNode)
    {
        // daNode is expected to sit at LDevice/LN/DataSet/FCDA, because the three parent steps
        // below assume exactly that depth.
        if ((daNode == null)|| (XmlUtils.hasAttribute(daNode, "lnClass") == false)) { return null; }

        Element findLnClass = null;
        Element ldNode = XmlUtils.getParentElement(daNode);
        ldNode = XmlUtils.getParentElement(ldNode);
        // After three steps up, FCDA to DataSet to LN or LN0 to LDevice, ldNode is the LDevice
        // that holds the DataSet.
        ldNode = XmlUtils.getParentElement(ldNode);

        String ldName = daNode.getAttributeValue("ldInst");
        // When the FCDA carries ldInst, the loop scans the LDevices under the same Server and uses
        // the first whose inst equals it. If none matches, the enclosing LDevice is kept.
        if (ldName != null && ldName.equals((ldNode).getAttribute("inst")) == false)
        {
            Element ldParent = XmlUtils.getParentElement(ldNode);
            List ldList = ldParent.getChildren("LDevice",ldParent.getNamespace());
            for (int i = 0; i < ldList.size(); i++)
            {
                Element node = (Element)ldList.get(i);
                if ((XmlUtils.hasAttribute(node, "inst") == true) && (ldName.equals(node.getAttributeValue("inst")) == true))
                { ldNode = node; break; }
            }
        }

        String lnClass = daNode.getAttributeValue("lnClass");
        // LLN0 returns the LDevice's LN0 child directly, without checking prefix or inst. The
        // result is null if the LDevice has no LN0.
        if (lnClass.equals("LLN0") == true)
        { return  ldNode.getChild("LN0",ldNode.getNamespace()); }

        List lnNodes = ldNode.getChildren("LN", ldNode.getNamespace());
        for (int i = 0; i < lnNodes.size(); i++)
        {
            Element node = (Element)lnNodes.get(i);
            //以下变量每个LN都复位
            boolean isClassEqual = false;
            boolean isPrefixEqual = false;
            boolean isInstEqual = false;

            if ((XmlUtils.hasAttribute(node, "lnClass") && XmlUtils.hasAttribute(daNode, "lnClass"))
                    && node.getAttributeValue("lnClass").equals(daNode.getAttributeValue("lnClass")))
            {
                isClassEqual = true;

                if (XmlUtils.hasAttribute(node, "prefix") == true)
                {
                    if (XmlUtils.hasAttribute(daNode, "prefix") == true)
                    { isPrefixEqual = (node.getAttributeValue("prefix").equals(daNode.getAttributeValue("prefix"))); }
                    else
                    { isPrefixEqual = (node.getAttributeValue("prefix").equals("")); }
                }else
                {
                    if (XmlUtils.hasAttribute(daNode, "prefix") == true)
                    { isPrefixEqual = (daNode.getAttributeValue("prefix").equals("")); }
                    else
                    { isPrefixEqual = true; }
                }

                if (XmlUtils.hasAttribute(node, "inst") == true)
                {
                    if (XmlUtils.hasAttribute(daNode, "lnInst") == true)
                    { isInstEqual = node.getAttributeValue("inst").equals(daNode.getAttributeValue("lnInst")); }
                    else
                    { isInstEqual = node.getAttributeValue("inst").equals(""); }
                }else
                {
                    if (XmlUtils.hasAttribute(daNode, "lnInst") == true)
                    { isInstEqual = daNode.getAttributeValue("lnInst").equals(""); }
                    else
                    { isInstEqual = true; }
                }

                // There is no break, so when several LNs match, the last one in document order is
                // returned. The result is null when none match.
                if (isClassEqual == true && isPrefixEqual == true && isInstEqual == true)
                { findLnClass = node; }
            }
        }

        return  findLnClass;
    }

    /**
     * 查找数据对象的cdc
     * @param lnNode 数据对象所在的逻辑节点
     * @param doName 数据对象名称
     * @return 数据类型cdc值
     */
    private String getDoCdc(Element lnNode, String doName)
    {
        // Resolution chain: the LN's lnType, then the LNodeType with that id, then the DO named
        // doName, then the DO's type, then the DOType with that id, and finally its cdc attribute.
        // Any missing link gives null.
        String cdc = null;

        if ((lnNode == null)|| (doName == null)) { return cdc; }

        if(XmlUtils.hasAttribute(lnNode,"lnType")==false){
            return null;
        }

        String lnType = lnNode.getAttributeValue("lnType");

        //定位root
        Element root = document.getRootElement();

        // Needs the document set by reload. The templates are searched in the root element's
        // namespace.
        Element dataTemplate =root.getChild("DataTypeTemplates",root.getNamespace());
        if (dataTemplate == null)
        {return null; }
        else
        {
            List nTypes = dataTemplate.getChildren("LNodeType",root.getNamespace());//查找ID为lnType属性的LNODE节点
            if (nTypes.size() <= 0)
            { return null; }

            for (int i = 0; i < nTypes.size(); i++)
            {
                Element node = (Element)nTypes.get(i);
                if (XmlUtils.hasAttribute(node, "id") == false)
                { continue; }

                String id = node.getAttributeValue("id");
                if (id.equals(lnType) == false)
                { continue; }

                //查找DO属性值为doName的Do节点
                List dos = node.getChildren("DO",root.getNamespace());
                // break leaves only the DO loop. The outer loop then goes on to any later
                // LNodeType with the same id.
                if (dos.size() <= 0) { break; }
                for (int j = 0; j < dos.size(); j++)
                {
                    Element node2 = (Element)dos.get(j);
                    if (XmlUtils.hasAttribute(node2, "name") == false)
                    { continue; }

                    if (node2.getAttributeValue("name").equals(doName))
                    {
                        String doType = node2.getAttributeValue("type");
                        if (doType == null)
                        { break; }

                        //查找根节点下DOType节点
                        List doTypes = dataTemplate.getChildren("DOType",root.getNamespace());
                        if (doTypes.size() <= 0)
                        { break; }

                        for (int k = 0; k < doTypes.size(); k++)
                        {
                            Element elemt = (Element)doTypes.get(k);
                            if (XmlUtils.hasAttribute(elemt, "id") == false) { continue; }
                            // The first DOType with a matching id wins. Its cdc can be null when
                            // that attribute is missing.
                            if ((elemt.getAttributeValue("id")).equals(doType) == true) {
                                cdc = elemt.getAttributeValue("cdc"); //返回cdc
                                return cdc;
                            }
                        }
                    }
                }
            }
        }
        return cdc;
    }

    /**
     * 使用缓存查找数据对象的cdc，只返回可遥控的cdc
     * @param lnNode 数据对象所在的逻辑节点
     * @param doName 数据对象名称
     * @return 数据类型cdc值
     */
    private String getCachedDoCdc(Element lnNode, String doName)
    {
        // Follows the same chain as getDoCdc, but uses "//" XPath searches over the whole document
        // plus a cache. Only cdcs accepted by isControllableCdc are returned or cached.
        String cdc = null;

        if ((lnNode == null)|| (doName == null)) { return cdc; }

        if(XmlUtils.hasAttribute(lnNode,"lnType")==false){
            return null;
        }

        String lnType = lnNode.getAttributeValue("lnType");

        //定位root
        Element root = document.getRootElement();

        //查找ID为lnType属性的LNODE节点
        try{
            // Both lnType and doName are placed inside quoted XPath literals, and selectSingleNode
            // takes the first DO found in document order.
            XPath xp = XPath.newInstance("//default:DataTypeTemplates/default:LNodeType[@id='" + lnType + "']/default:DO[@name='" + doName + "']");
            xp.addNamespace("default",lnNode.getNamespaceURI());
            Object oNodeType=xp.selectSingleNode(root);
            if(oNodeType==null){
                return null;
            }
            Element node2=(Element)oNodeType;
            String doType = node2.getAttributeValue("type");
            if (doType == null){
                //没找到
                return null;
            }

            // The cache is keyed by DOType id and holds its cdc. A hit skips the second XPath
            // query.
            cdc = (String) this.dataTypeCache.get(doType);
            if (cdc != null){
                //找到了
                return cdc;
            }
            if (this.invalidCdcs.contains(cdc)){
                //之前已经确认过该cdc是无效的
                return null;
            }

            xp=XPath.newInstance("//default:DataTypeTemplates/default:DOType[@id='" + doType + "']");
            xp.addNamespace("default",lnNode.getNamespaceURI());
            Object oDoTypeNode = xp.selectSingleNode(root);
            if (oDoTypeNode == null){
                //没找到
                return null;
            }

            Element doTypeNode = (Element)oDoTypeNode;

            // A DOType without a cdc attribute returns null and is neither cached nor recorded.
            cdc = doTypeNode.getAttributeValue("cdc");
            if (cdc == null){
                //没找到
                return null;
            }

            // A controllable cdc is cached under its DOType id. Any other cdc returns null and is
            // added to invalidCdcs.
            if (isControllableCdc(cdc)){
                //新加入缓存的cdc也是有效的，以后就可以在缓存中取，加快运算速度
                this.dataTypeCache.put(doType, cdc);
                return cdc;
            }else{
                //如果这个cdc不被认为是可遥控的，则记录下来，防止再次重复在XML文档中的查找
                this.invalidCdcs.add(cdc);
                return null;
            }
        }catch(JDOMException ex){
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 查找Ctlmodel的值
     *
     * @param lnNode 逻辑节点
     * @param doName 数据对象名称
     * @param defValue 已知的ctlModel枚举文本，为null时从数据类型模板中读取
     * @return 控制方式
     */
    private String lookupCtlModel(Element lnNode, String doName, String defValue)
    {
        // Returns ctlModel as a numeric string. That is either the template's Val when it parses
        // as an integer, or the ord of the EnumVal whose text equals defValue (or equals the
        // template's textual Val). Example: text "direct-with-normal-security" whose EnumVal has
        // ord "1" gives "1".
        String ctlModel = null;

        if ((lnNode == null)|| (doName == null)) { return ctlModel; }

        if(XmlUtils.hasAttribute(lnNode,"lnType")==false){
            return null;
        }

        String lnType = lnNode.getAttributeValue("lnType");

        //定位root
        Element root = document.getRootElement();

        Element dataTemplate =root.getChild("DataTypeTemplates",root.getNamespace());
        if (dataTemplate == null)
        {return null; }
        else
        {
            List nTypes = dataTemplate.getChildren("LNodeType",root.getNamespace());//查找ID为lnType属性的LNODE节点
            if (nTypes.size() <= 0)
            { return null; }

            for (int i = 0; i < nTypes.size(); i++)
            {
                Element node = (Element)nTypes.get(i);
                if (XmlUtils.hasAttribute(node, "id") == false)
                { continue; }

                String id = node.getAttributeValue("id");
                if (id.equals(lnType) == false)
                { continue; }

                //查找DO属性值为doName的Do节点
                List dos = node.getChildren("DO",root.getNamespace());
                if (dos.size() <= 0) { break; }
                for (int j = 0; j < dos.size(); j++)
                {
                    Element node2 = (Element)dos.get(j);
                    if (XmlUtils.hasAttribute(node2, "name") == false)
                    { continue; }

                    if (node2.getAttributeValue("name").equals(doName))
                    {
                        String doType = node2.getAttributeValue("type");
                        if (doType == null)
                        { break; }

                        //查找根节点下DOType节点
                        List doTypes = dataTemplate.getChildren("DOType",root.getNamespace());
                        if (doTypes.size() <= 0)
                        { break; }

                        for (int k = 0; k < doTypes.size(); k++)
                        {
                            Element elemt = (Element)doTypes.get(k);
                            if (XmlUtils.hasAttribute(elemt, "id") == false) { continue; }
                            if ((elemt.getAttributeValue("id")).equals(doType) == true) {
                                // Within the matching DOType, only the DA named ctlModel is used.
                                // Other DAs are passed over.
                                List das = elemt.getChildren("DA",root.getNamespace());//查找DA属性值为ctlModel的Da节点
                                for (int m = 0; m < das.size(); m++)
                                {
                                    Element da = (Element) das.get(m);
                                    String attr = da.getAttributeValue("name");
                                    if ((attr != null) && attr.equals("ctlModel") == true) {
                                        // When the caller passes a textual value taken from the
                                        // instance, the template Val is not read, and defValue is
                                        // translated directly through the enum.
                                        if (defValue == null){
                                            Element valNode = da.getChild("Val", root.getNamespace());
                                            if(valNode!=null){
                                                String text=valNode.getText();
                                                try{
                                                    // parseInt only checks the format. The original text
                                                    // is returned, for example "2".
                                                    int value = Integer.parseInt(text);
                                                    return text;
                                                }catch(Exception e){
                                                    defValue= text;
                                                }
                                            }
                                        }
                                        //查找bType属性值是否为枚举，是枚举，获取枚举值
                                        if (defValue == null) { return null; }
                                        else
                                        {
                                            // Translation needs bType "Enum" and a non-empty type
                                            // naming an EnumType. Otherwise, or when no EnumVal
                                            // text matches, the loops run on and the method ends
                                            // with null.
                                            String bType = da.getAttributeValue("bType");
                                            if ((bType != null) && bType.equals("Enum"))
                                            {
                                                String enumType = da.getAttributeValue("type");
                                                if (enumType != null && enumType.length() > 0)
                                                {
                                                    List enumTypes = dataTemplate.getChildren("EnumType",root.getNamespace());//查找EnumType节点
                                                    for (int n = 0; n < enumTypes.size(); n++)
                                                    {
                                                        Element enumNode = (Element) enumTypes.get(n);
                                                        String eNode = enumNode.getAttributeValue("id");
                                                        if ((eNode != null) && eNode.equals(enumType) == true)
                                                        {
                                                            List enumVales = enumNode.getChildren("EnumVal",root.getNamespace());
                                                            for (int o = 0; o < enumVales.size(); o++)
                                                            {
                                                                Element enumVal = (Element) enumVales.get(o);
                                                                // The text comparison is exact and case-sensitive,
                                                                // and the first matching EnumVal's ord attribute is
                                                                // returned.
                                                                if(enumVal.getText().equals(defValue))
                                                                { return enumVal.getAttributeValue("ord"); }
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
                    }
                }
            }
        }
        return ctlModel;
    }

    /*
     * 处理SCD模型上的遥控表
     */
    private boolean parseControls(Element ldNode)
    {
        String iedInst = "";
        String lnName = "";
        String path = "";

        // parsed becomes true once an object passes the ctlModel filter, even one that is later
        // left out as APC.
        boolean parsed = false;

        if(ldNode==null){
            return false;
        }

        // All child elements of the LDevice, including LN0, are scanned. Controls come only from
        // DOI instances, not from DOs that exist only in the templates.
        List<Element> lnList=ldNode.getChildren();

        if(lnList.size()<=0){
            return false;
        }

        //遍历所有逻辑节点
        for(int i=0;i<lnList.size();i++)
        {
            Element ln=lnList.get(i);

            if(lnList==null){
                continue;
            }

            // lnClass is read here and compared only after a control object has passed both
            // filters below.
            String lnClass=ln.getAttributeValue("lnClass");
            //查找每一个ln节点下的所有doi节点
            List<Element> doiList=ln.getChildren("DOI",ldNode.getNamespace());
            if(doiList.size()<=0){
                continue;
            }

            for(int j=0;j<doiList.size();j++)
            {
                Element doi=doiList.get(j);
                if(doi==null||XmlUtils.hasNonEmptyAttribute(doi,"name")==false){
                    continue;
                }

                String doName=doi.getAttributeValue("name");
                // The cdc is resolved through the templates for every DOI. Only a cdc accepted by
                // isControllableCdc, meaning three letters ending in C, goes on.
                String cdc=this.getDoCdc(ln,doName);
                if(cdc==null||isControllableCdc(cdc)==false){
                    continue;
                }

                //cdc为可遥控类型，接下来查找ctlModel的数值
                List<Element> daiList=doi.getChildren("DAI",ldNode.getNamespace());//定位DAI
                // The instance value comes first. If there is no ctlModel DAI, or the DAI has no
                // Val, the template is used. A textual Val is translated to its enum ord, and a
                // numeric one is kept as is.
                String ctlModel="";

                boolean ctlModelFound=false;
                for(int k=0;k<daiList.size();k++){
                    Element dai=daiList.get(k);
                    if(XmlUtils.hasNonEmptyAttribute(dai,"name")==false){
                        continue;
                    }
                    if(dai.getAttributeValue("name").equals("ctlModel")){
                        ctlModel=dai.getChildText("Val", ldNode.getNamespace());//可能为空(null)。
                        ctlModelFound=true;
                        break;
                    }
                }
                if(ctlModelFound==false){
                    //需要查数据字典，找到ctlModel
                    ctlModel=this.lookupCtlModel(ln,doi.getAttributeValue("name"),null);
                }else{
                    //找到了ctlModel
                    if(ctlModel==null){
                        //需要查数据字典，找到ctlModel
                        ctlModel=this.lookupCtlModel(ln,doi.getAttributeValue("name"),null);
                    }else{
                        try{
                            Integer.parseInt(ctlModel);
                        }catch(Exception e){
                            //ctlModel不是数值，查数据字典得到其枚举数值
                            ctlModel=this.lookupCtlModel(ln,doi.getAttributeValue("name"),ctlModel);
                        }
                    }
                }

                //过滤掉无效的控制命令
                if(ctlModel==null||ctlModel.equals("0")){
                    continue;
                }

                // Objects whose ctlModel could not be resolved, or resolves to "0" (status-only in
                // the IEC 61850 enumeration), were skipped above.
                parsed=true;

                iedInst="";
                lnName="";
                // 获取ld的inst属性
                iedInst=ldNode.getAttributeValue("inst");

                //ATCC/YLTC的BSC档位控制生成升档、降档和停档三个遥控点
                if ((lnClass.equals("ATCC")|| lnClass.equals("YLTC"))&& cdc.equals("BSC"))
                {
                    // Example: LDevice inst "CTRL", an LN with lnClass ATCC and inst 1 without
                    // prefix, and DOI "TapChg" give path "CTRL.ATCC1.CO.TapChg" and key
                    // "CTRL.ATCC1TapChg". There is no dot between the LN name and the DO name in
                    // the key.
                    path = iedInst + "." + getLnName(ln) + ".CO." + doi.getAttributeValue("name");
                    String key = iedInst + "." + getLnName(ln) + doi.getAttributeValue("name");

                    // 生成升档、降档和停档遥控点
                    String desc = this.getDescription(doi);
                    // path serves only as the fallback name when neither a dU/d value nor a desc
                    // attribute exists.
                    if (desc.equals("")) { desc = path; }
                    // The three entries share one key and differ only in the name suffix: 升档
                    // (raise), 降档 (lower) and 停档 (stop), added in that order.
                    ModelEntry entry = new ModelEntry();
                    entry.setName(desc + "_升档");
                    entry.setKey(key);

                    this.controls.add(entry);

                    ModelEntry entry2 = new ModelEntry();
                    entry2.setName(desc + "_降档");
                    entry2.setKey(key);

                    this.controls.add(entry2);

                    ModelEntry entry3 = new ModelEntry();
                    entry3.setName(desc + "_停档");
                    entry3.setKey(key);

                    this.controls.add(entry3);

                    continue;
                }

                String remark = "";

                path = iedInst + "." + getLnName(ln) + ".CO." + doi.getAttributeValue("name");
                String key = iedInst + "." + getLnName(ln) + doi.getAttributeValue("name");

                // A cdc ending in APC is left out of the control table, even though it passed the
                // controllable test.
                if (cdc.endsWith("APC"))  //APC类型不生成遥控点
                {
                    path = getLnName(ln) + ".MX." + doi.getAttributeValue("name") + ".setMag.f";
                    continue;
                }

                // Every other accepted object gets one entry, named by its dU/d value, its desc
                // attribute or the path.
                String desc = this.getDescription(doi);
                if (desc.equals("")) { desc = path; }
                ModelEntry entry = new ModelEntry();
                entry.setName(desc);
                entry.setKey(key);

                this.controls.add(entry);
            }
        }
        return parsed;
    }

    /**
     * 查找描述属性
     * @param doiNode 数据对象节点
     * @return 描述信息
     */
    private String getDescription(Element doiNode)
    {
        String desc = "";
        try{
            // The names dU and d are matched case-sensitively, and the first of them in document
            // order wins. An empty Val text falls back to the desc attribute.
            XPath xp=XPath.newInstance("./default:DAI[@name='dU' or @name='d']/default:Val");
            xp.addNamespace("default",doiNode.getNamespaceURI());

            Object oDU=xp.selectSingleNode(doiNode);
            Element dU=(Element)oDU;

            //查找doiNode元素下name为dU或d的DAI的Val
            if (dU != null)
            { desc = dU.getText(); }

            //查找doiNode元素的desc属性为描述
            if (desc.equals("") == true)
            { if (doiNode.getAttribute("desc") != null) { desc = doiNode.getAttributeValue("desc"); } }
        }catch(JDOMException ex){
            ex.printStackTrace();
        }
        return desc;
    }

    /**
     * 判断指定的cdc是否为可遥控属性
     * @param cdc 数据对象的cdc值
     * @return true -- 可遥控; false -- 不可遥控
     */
    private boolean isControllableCdc(String cdc)
    {
        boolean flag = false;
        // indexOf returns the first "C", so the test means exactly three characters, with the
        // third being C and neither of the first two. "SPC", "DPC", "BSC", "INC" and "APC" pass.
        // "BCR" fails because its C is at index 1. A null cdc would throw here, which is why
        // callers check for null first.
        if ((cdc.length() == 3)&& (cdc.indexOf("C") == 2)) { flag = true; }  //长度为3且以C结尾，如SPC、DPC、BSC
        return flag;
    }

    /**
     * 查找逻辑节点名称
     * @param lnNode 逻辑节点
     * @return 逻辑节点名称
     */
    private String getLnName(Element lnNode)
    {
        // Example: prefix "Q0", lnClass "XCBR" and inst "1" give "Q0XCBR1". Without lnClass the
        // result is null.
        String value = null;

        if ((lnNode != null) && (XmlUtils.hasAttribute(lnNode, "lnClass") == true))
        {
            if (XmlUtils.hasAttribute(lnNode, "prefix") == true)
            {
                value = lnNode.getAttributeValue("prefix") + lnNode.getAttributeValue("lnClass");
            }
            else
            { value = lnNode.getAttributeValue("lnClass"); }

            // inst is appended only when present, so an LN without inst yields just prefix +
            // lnClass.
            if (XmlUtils.hasAttribute(lnNode, "inst") == true)
            { value = value + lnNode.getAttributeValue("inst"); }
        }

        return value;
    }
}
