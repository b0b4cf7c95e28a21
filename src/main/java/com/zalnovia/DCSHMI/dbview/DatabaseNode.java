/*
 * Builds the tree node for one realtime database and fills it with a child node per visible table.
 * The display name comes from the locale-specific database name, and an entry keyed by that name
 * in the "系统翻译" section of the GS_HOME config file replaces it. A second config file under the
 * HOMEBASE directory then controls which tables appear. For database 21, five of the table nodes
 * are given the node of table 2101 as their parent.
 */
package com.zalnovia.DCSHMI.dbview;

import RalraVio.Base.ConfigFile;
import RalraVio.UIPlatform.NodeContainer;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.Database;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SysProperty;

public class DatabaseNode extends NodeContainer
{
	
	private Database database;
	/**
	 * The database must be assigned before loadConfig runs, because loadConfig reads it
	 * immediately.
	 */
	public DatabaseNode(Database database)
	{
		super();
		this.database=database;
		loadConfig();
	}
	private void loadConfig()
	{
		
	    name=  (RM.isChinese()? database.getCname():database.getName());
	    String GS_DIR = SysProperty.getEnv("GS_HOME");
		ConfigFile cf = new ConfigFile(GS_DIR+"/config/RtdbEdit.ini");
		String tn = cf.getValueString("系统翻译",name,null);
		if (tn!=null){
			name=tn;
		}
	// This ini is found through JRDBSet.HOMEBASE, which can differ from GS_HOME, so the two
	// lookups may read different files.
	String HOME = SysProperty.getEnv(JRDBSet.HOMEBASE);
	String inifile = HOME+"/config/RtdbEdit.ini";
    cf = new ConfigFile(inifile);
	String hd = cf.getValueString(database.getCname(),"隐藏",null);
	// A hide value of "1" sets expanded and adds no table children at all.
	if (hd!=null&&hd.equals("1")){
		expanded=true;
	}else{	
		
		RtdbTableNode TagNode=null;
		RtdbTableNode AyrecNode=null;
		RtdbTableNode DirecNode=null;
		RtdbTableNode AoutNode=null;
		RtdbTableNode DoutNode=null;
		RtdbTableNode RelayNode=null;
		
		for (int i=0;i<database.getTableCount();i++){
			DBTable  table = database.getTable(i);		
			// Each table is looked up in the database's section by its table cname, and a value of
			// "0" skips that table.
			String name = cf.getValueString(database.getCname(),table.getCname(),null);
			if (name!=null&&name.equals("0")){
				
			}else{
				RtdbTableNode tableNode = new RtdbTableNode(this,table,false);
				if (table.getTableid()==2101){
					TagNode = tableNode;
				}else if (table.getTableid()==2105){
					AyrecNode = tableNode;
				}else if (table.getTableid()==2106){
					DirecNode = tableNode;
				}else if (table.getTableid()==2108){
					AoutNode = tableNode;
				}else if (table.getTableid()==2109){
					DoutNode = tableNode;
				}else if (table.getTableid()==2107){
					RelayNode = tableNode;
				}
				// Every table that is not skipped stays in this node's children, including the
				// ones re-parented below.
				children.add(tableNode);
			}
		}
		//实时库中的点表关联到 DPU 表节点
		if (database.getDbid()==21){
			if(AyrecNode!=null)
				AyrecNode.setParent(TagNode);
			if(DirecNode!=null)
				DirecNode.setParent(TagNode);
			if(AoutNode!=null)
				AoutNode.setParent(TagNode);
			if(DoutNode!=null)
				DoutNode.setParent(TagNode);
			if(RelayNode!=null)
				RelayNode.setParent(TagNode);
		}
	}

	}
	
}
