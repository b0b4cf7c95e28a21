/*
 * Exposes system information as a property table, almost all of it read-only. The constructor
 * fills the cached fields: the version text from an XML file, plus the single-version flag and
 * four server ids from SysConfig.ini. It also opens runtimeconfig.ini for later reads and writes.
 * getPropTbl declares what is shown, and getProp answers each name from the cached fields or live
 * from the host, project, real-time database and config objects. dispatchProps writes back the few
 * values it accepts.
 */
package com.zalnovia.DCSHMI.Mixed;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.X2;
import RalraVio.Base.PropertyValue;
import RalraVio.World.JWorldObj;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.RealDBConfig;
import com.zalnovia.realdb.record.Record_SYSTEM_NetNode;
import com.zalnovia.system.Global;
import com.zalnovia.toolkits.utils.ConfigFile;
import com.zalnovia.toolkits.utils.RM;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 *	系统基本信息
 */
public final class SystemInfoObj extends JWorldObj
{
    /**
     * Filled by loadVersion with version_build_patch for each module; it stays empty if the XML
     * file cannot be read.
     */
    String versionString;
    boolean singleVersion = false;
    /**
     * Slots 0 to 3 back the properties Server1 to Server4.
     */
    String[] serverIds = new String[4];
    /**
     * Read and written under the translated system section for the NewFEP property.
     */
    ConfigFile runtimeConfig = null;

    /**
     * Source of every History property; getProp reads those keys from index 2.
     */
    RealDBConfig hisDbConfig = new RealDBConfig();
    public SystemInfoObj()
    {
        loadVersion();

        loadSysConfig();

        runtimeConfig = new ConfigFile(X2.getConfServer().GetConfig(RM.gs("配置目录")) + "/runtimeconfig.ini");
    }

    private void loadSysConfig()
    {
	    ConfigFile conf = new ConfigFile(X2.getConfServer().GetConfig(RM.gs("配置目录")) + "/SysConfig.ini");

	    // A missing key defaults to 1, so the flag is true unless the file sets another value.
	    if(conf.getValueInt("RTDB", "SingleVersion", 1) == 1)
		{
		    singleVersion = true;
		}

        // An absent id yields an empty string rather than null.
        serverIds[0] = conf.getValueString(RM.gs("节点参数"), "Server1ID", "");
        serverIds[1] = conf.getValueString(RM.gs("节点参数"), "Server2ID", "");
        serverIds[2] = conf.getValueString(RM.gs("节点参数"), "Server3ID", "");
        serverIds[3] = conf.getValueString(RM.gs("节点参数"), "Server4ID", "");

    }

    private void loadVersion()
    {
        // Reset before parsing; if an exception occurs part way, the text appended up to that
        // point is kept.
        versionString = "";
        try
	    {
	       SAXBuilder builder = new SAXBuilder();
	       // 不解析外部实体
	       builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
	       builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            Document doc = builder.build(new File(X2.getConfServer().GetConfig(MyResourceManager.RalraVio_Common_GlobalConfigDir) + "/vf.xml"));

	        Element root = doc.getRootElement();

	        // Only the first version, build and patch child of each module is used, because each
	        // loop breaks after one pass. For example, version 2.1, build 40 and patch 3 give
	        // "2.1_40_3". The parts of several modules are appended one after another.
	        for(Object o : root.getChildren("Module"))
	        {
		        Element module = (Element)o;

		        for(Object ts : module.getChildren("version"))
		        {
			        Element child = (Element)ts;
			        versionString += child.getText() + "_";
			        break;
		        }

		        for(Object ts : module.getChildren("build"))
		        {
			        Element child = (Element)ts;
			        versionString += child.getText() + "_";
			        break;
		        }

		        for(Object ts : module.getChildren("patch"))
		        {
			        Element child = (Element)ts;
			        versionString += child.getText();
			        break;
		        }
	        }
	    }
	    catch (JDOMException |  NullPointerException | IOException e)
	    {
	    }
    }

    /**
     * Every declared property is disabled for editing. LoginMode is declared under both General
     * and FEP, and because getProp ignores the category, both show the same value.
     */
    @Override
    public boolean getPropTbl(PropertiesTblObj propTblObj)
    {
        // 基本信息(只读)
        propTblObj.addProp("General", "ProjectName", "String").disableedit();
        propTblObj.addProp("General", "ProjectType", "String").disableedit();
        propTblObj.addProp("General", "HostName", "String").disableedit();
	    propTblObj.addProp("General", "bSingleVersion", "Boolean").disableedit();
        propTblObj.addProp("General", "Server1", "String").disableedit();
        propTblObj.addProp("General", "Server2", "String").disableedit();
        propTblObj.addProp("General", "Server3", "String").disableedit();
        propTblObj.addProp("General", "Server4", "String").disableedit();

        propTblObj.addProp("General", "PatchVersion", "String").disableedit();	// 只读

        propTblObj.addProp("General", "LoginName", "String").disableedit();	// 只读
        propTblObj.addProp("General", "LoginMode", "String").disableedit();	// 只读

        // 历史数据运行参数
        propTblObj.addProp("History", "HisRunMode", "String").disableedit();	// 只读

        propTblObj.addProp("History", "HisMainServerType", "Integer").disableedit();	// 只读
        propTblObj.addProp("History", "HisMainServerIP1", "String").disableedit();	// 只读
        propTblObj.addProp("History", "HisMainServerIP2", "String").disableedit();	// 只读

        propTblObj.addProp("History", "HisBackServerType", "Integer").disableedit();	// 只读
        propTblObj.addProp("History", "HisBackServerIP1", "String").disableedit();	// 只读
        propTblObj.addProp("History", "HisBackServerIP2", "String").disableedit();	// 只读

        propTblObj.addProp("History", "FreeSpace", "String").disableedit();	// 只读

	    propTblObj.addProp("FEP", "LoginMode", "String").disableedit();
	    propTblObj.addProp("Appserver", "isStart", "String").disableedit();
	    propTblObj.addProp("CyberDomain", "isStart", "String").disableedit();
        return false;
    }

    @Override
    public Object getProp(String category, String name)
    {
        // Matching uses the name only; category is not consulted.
        if(name.equals("PatchVersion") ) {
            return versionString;
        }
        else if(name.equals("bSingleVersion") ) {
            return singleVersion;
        }
        else if(name.equals("HostName") ) {
            // Returns null when the local host name cannot be resolved.
            try {
                return InetAddress.getLocalHost().getHostName();
            } catch (UnknownHostException e) {
                return null;
            }
        }
        else if(name.equals("ProjectName") ) {
            return EditorApp.project.getTitle();
        }
        else if(name.equals("ProjectType") ) {
            return EditorApp.project.getAppKey();
        }
        else if(name.equals("Server1") ) {
            return serverIds[0];
        }
        else if(name.equals("Server2") ) {
            return serverIds[1];
        }
        else if(name.equals("Server3") ) {
            return serverIds[2];
        }
        else if(name.equals("Server4") ) {
            return serverIds[3];
        }
        else if(name.equals("LoginName") ) {
            return RDBTools.getInstance().GetCurrentUserName();
        }
        else if(name.equals("LoginMode") ) {
            // Defaults to 0 when the authentication key is absent.
            return Global.realDBConfig.getValueInt(1, RM.gs("认证方式"), 0);
        }

        else if(name.equals("HisRunMode") ) {
            // Defaults are 0 for the run mode, -1 for the server types and an empty string for the
            // IPs, so an unset entry is distinguishable from a configured one.
            return hisDbConfig.getValueInt(2, RM.gs("单独运行"), 0);
        }
        else if(name.equals("HisMainServerType") ) {
            return hisDbConfig.getValueInt(2, RM.gs("主数据库类型"), -1);
        }
        else if(name.equals("HisMainServerIP1") ) {
            return hisDbConfig.getValueString(2, RM.gs("主数据库IP1"), "");
        }
        else if(name.equals("HisMainServerIP2") ) {
            return hisDbConfig.getValueString(2, RM.gs("主数据库IP2"), "");
        }
        else if(name.equals("HisBackServerType") ) {
            return hisDbConfig.getValueInt(2, RM.gs("备数据库类型"), -1);
        }
        else if(name.equals("HisBackServerIP1") ) {
            return hisDbConfig.getValueString(2, RM.gs("备数据库IP1"), "");
        }
        else if(name.equals("HisBackServerIP2") ) {
            return hisDbConfig.getValueString(2, RM.gs("备数据库IP2"), "");
        }
        else if(name.equals("NewFEP") ) {
            return runtimeConfig.getValueInt(RM.gs("系统"), "SFEP", 0);
        }
        else if(name.equals("FEPServerList") ) {
           // Always returns an empty string.
           return "";
        }
	    else if(name.equals("AppServerRun") ) {
		    return Global.realDBConfig.getValueInt(1, "DERBY", 0);   //服务
	    }
	    else if(name.equals("isCyberDomainServer") ) {
		    return Global.realDBConfig.getValueInt(64, "isMainCyberDomainServer", 0);   //服务
	    }
	    else if(name.equals("isCyberDomainRun") ) {
		    return Global.realDBConfig.getValueInt(64, "WorkEnable", 0);   //服务
	    }
	    else if(name.equals("FEPNodes") ) {
		    // Joins the names of net-node records whose iAllowProcess has the 4 bit set, each
		    // followed by a comma. Nodes A with 5 and B with 2 give "A,", since 5&4 is 4 and 2&4
		    // is 0.
		    DBTable table = JRDBSet.getInstance().getTable(1, 101);

		    String ans = "";
		    for (int i = 0; i < table.getRecordCount(); i++)
		    {
			    Record_SYSTEM_NetNode rec = (Record_SYSTEM_NetNode) table.getRecord(i);
			    if((rec.get_iAllowProcess() & 4) != 0)
			    {
				    ans += rec.get_strName() + ",";
			    }
		    }
		    return ans;
	    }

        // Any unmatched name, including the FEP and Appserver isStart entries listed in the table,
        // yields null.
        return null;
    }

    @Override
    public boolean dispatchProps(String category, String name, Object data)
    {
        // Only LoginMode, NewFEP and AppServerRun are stored; other names are ignored. The result
        // is false in every case. Each value is converted with PropertyValue.toInt before writing.
        if (name.equals("LoginMode") )
        {
            int loginMode = PropertyValue.toInt(data);

            // Writes to the section named "RtServer", whereas getProp reads this key through index
            // 1 of the same config object.
            Global.realDBConfig.setValue("RtServer",RM.gs("认证方式"),loginMode);
        }
        else if(name.equals("NewFEP") ) {
            int v = PropertyValue.toInt(data);
            runtimeConfig.setValue(RM.gs("系统"), "SFEP", v);
        }
	    else if(name.equals("AppServerRun") ) {
		    int v = PropertyValue.toInt(data);
		    Global.realDBConfig.setValue("RtServer","DERBY", v);
	    }

	    return false;
    }

    /**
     * duplicate, Clone and getPropValueByIndex all return null, so this object yields no copies
     * and no indexed values.
     */
    @Override
    public JWorldObj duplicate(String prefix, int index)
    {
        return null;
    }

    @Override
    public Object Clone(boolean flag) {
        return null;
    }

    @Override
    public PropertyValue getPropValueByIndex(int index) {
        return null;
    }
}
