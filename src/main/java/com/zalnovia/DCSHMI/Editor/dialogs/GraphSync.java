/*
 * Pushes selected graph files to all nodes and then asks the runtime to reload them.
 * showSyncDialog shows a checklist of client resources plus a data-sync box, optionally informs
 * the runtime of data changes, confirms the chosen names and hands them to a SyncTask on a new
 * thread; syncGraph and syncGraphs start the same task directly. Each SyncTask builds a path from
 * the project name, an encoding-dependent graph folder and the graph name, syncs that path to
 * every node, writes progress to the editor output, and finally passes all built paths to
 * informRuntimeGraph.
 */
package com.zalnovia.DCSHMI.Editor.dialogs;

import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.CheckBoxList;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

public class GraphSync {
	public void reportStatus(String message){
		
	}
		
	
	/**
	 * show the node sync dialog
	 */
	public void showSyncDialog() {	
		String[] choices = { MyResourceManager.OK, MyResourceManager.Cancel, };
		GraphSyncPanel syncPanel = new GraphSyncPanel();
		// With DEFAULT_OPTION and custom choices, the result is the index of the pressed button,
		// so OK at index 0 equals YES_OPTION below; closing the window gives CLOSED_OPTION.
		int choice = JOptionPane.showOptionDialog(EditorApp.getInstance().frame, syncPanel, RM.gs("图形文件同步"),
				JOptionPane.DEFAULT_OPTION,
				JOptionPane.PLAIN_MESSAGE, null, choices, null);

		    
		if (choice == JOptionPane.YES_OPTION) { //start sync program
			Vector selectedGraphs = syncPanel.getSelectedGraphs();
			// The data notice is sent before the empty check, so a run with only the data box
			// ticked still notifies the runtime.
			if(syncPanel.isDataSyncSelected()){
				JRDBSet.getInstance().informRuntime(); //inform runtime node data changed.
			}
			if(selectedGraphs.size() == 0) return;
			String message = RM.gs("<BR><B>图形:</B>");
			// Builds an HTML list with one indented line per graph, appended to the confirmation
			// text.
			for (String name : (Vector<String>)selectedGraphs) {				
				message += "<BR>&nbsp;&nbsp;";
				message += name;
			}
			message += "<BR><BR>";
			int ok = JOptionPane.showConfirmDialog(
					EditorApp.getInstance().frame,
					RM.gs("<HTML><B>您将选择同步如下图形资源,请确认后选择确定开始文件同步,或者选择取消退出.<B>")
							+ message, RM.gs("确认"),
					JOptionPane.YES_NO_OPTION);
			// The work runs on a new thread so the file transfer does not block the Swing event
			// thread.
			if (ok == JOptionPane.YES_OPTION) {
				// start sync task
				new Thread(new SyncTask(selectedGraphs)).start();
			}
		}
	}
	
	/**
	 * synchronize a single graph
	 */
	public static void syncGraph(String graphName){
		Vector<String> selectedGraphs = new Vector<String>();
		selectedGraphs.add(graphName);
		// Wraps the one name in a list and uses the list form of SyncTask, so run takes the
		// multi-graph branch.
		new Thread(new SyncTask(selectedGraphs)).start();
	}
	/**
	 * inform RTDB to synchronize a group of Graphs.
	 */
	public static void syncGraphs(Vector graphNames){
		// Null or empty input returns without starting a thread.
		if(graphNames == null || graphNames.size() == 0) return;
		new Thread(new SyncTask(graphNames)).start();
		String[] toReload = new String[graphNames.size()];
		int i=0;
		for (String name : (Vector<String>)graphNames) {
		    toReload[i++] = name;	
		}
	}
	
	private class GraphSyncPanel extends JPanel{
		/*
		 * 待同步的图形名称
		 */
		CheckBoxList checkBoxList;
		/*
		 * 同步数据
		 */
		JCheckBox syncDataBox;
		
		public GraphSyncPanel(){
			buildUi();
		}
		
		public void buildUi(){
			this.setLayout(new BorderLayout());
			// The client resource list fills the check box list; getSelectedGraphs later casts its
			// checked elements to String.
			Vector groups = EditorApp.getInstance().project.getResourceMgr().ListClientResourceGeneral();
			JPanel listPanel = new JPanel();
			listPanel.setLayout(new BorderLayout());
			listPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), RM.gs("请选择需同步图形")));
			checkBoxList = new CheckBoxList(groups);
			listPanel.add(new JScrollPane(checkBoxList), BorderLayout.CENTER);
			
			this.add(listPanel, BorderLayout.CENTER);
			
			/*
			 * 同步数据Button
			 */
			syncDataBox = new JCheckBox(RM.gs("同步数据"));
			this.add(syncDataBox, BorderLayout.SOUTH);
			// The data box is enabled, and then pre-ticked, only when the data set reports
			// changes; otherwise it stays disabled and clear, so isDataSyncSelected returns false.
			if(JRDBSet.getInstance().isDBChanged()){
				syncDataBox.setEnabled(true);
				syncDataBox.setSelected(true);
			}else{
				syncDataBox.setEnabled(false);
				syncDataBox.setSelected(false);
			}
		}
		
		public boolean isDataSyncSelected(){
			return syncDataBox.isSelected();
		}

		public Vector getSelectedGraphs(){
			// Copies the checked values into a new Vector, which is empty when nothing is ticked.
			Object[] checkboxes = checkBoxList.getCheckBoxListSelectedValues();
			Vector selected = new Vector();
			for (Object selectedGraph : checkboxes) {
			    selected.add((String)selectedGraph);
			}
			return selected;
		}
		
	}
	
	/*
	 * 文件同步的工作线程。
	 */
	 public static class SyncTask implements Runnable {
    	private Vector graphNames;
    	private String graphName;
    	/**
    	 * Chooses which branch run takes; the constructor used sets it.
    	 */
    	private boolean singleGraph; 
    	public SyncTask(Vector names){
    		graphNames = names; 
    		singleGraph = false;   		
    	}
    	
    	public SyncTask(String singleGraphName){
    		graphName = singleGraphName;
    		singleGraph = true;
    	}
    	/**
    	 * synchronized locks only this task instance, so separate tasks started by separate calls
    	 * can run at the same time.
    	 */
    	public synchronized void run(){
    		// Single-name path: syncs one path, then asks the runtime to reload it. The path is
    		// /project/, the project name, drws under UTF-8 or the localized folder otherwise,
    		// then the name; e.g. project P and graph g1 under UTF-8 give /project/P/graph/drwsg1.
    		if(singleGraph && graphName.length() != 0){
    			EditorApp.getInstance().addOutputText(0, RM.gs("开始全网同步文件。"));
    	    	RDBTools.getInstance().synchronize2AllNode("/project/" + JRDBSet.getInstance().ProjectName 
    	    			+ (JRDBSet.getInstance().RtdbEncoding.equals("UTF-8") ? "/graph/drws" : "/graph/图形资源" ) + graphName);
    			EditorApp.getInstance().addOutputText(0, RM.gs("结束全网同步文件。"));
    			String pathToFile= "/project/" + JRDBSet.getInstance().ProjectName 
		    		+ (JRDBSet.getInstance().RtdbEncoding.equals("UTF-8") ? "/graph/drws" : "/graph/图形资源" ) + graphName;
    			String[] toReload = {pathToFile};
					
				JRDBSet.getInstance().informRuntimeGraph(toReload);
    		}else if(graphNames.size() != 0){
    			EditorApp.getInstance().addOutputText(0, RM.gs("开始全网同步文件。"));    			
    			// A failed node sync is reported but does not stop the loop, so later graphs still
    			// sync and every name is still sent for reload.
    			for (String name : (Vector<String>)graphNames) {
    				EditorApp.getInstance().addOutputText(0, RM.gs("全网同步文件:") + name);
    				if(!RDBTools.getInstance().synchronize2AllNode("/project/" + JRDBSet.getInstance().ProjectName 
    						+ (JRDBSet.getInstance().RtdbEncoding.equals("UTF-8") ? "/graph/drws" : "/graph/图形资源" ) + name)){
    					EditorApp.getInstance().addOutputText(0, RM.gs("同步失败，请检查网络。"));
    				}
    			    
    			}
    			EditorApp.getInstance().addOutputText(0, RM.gs("结束全网同步文件。"));
    			/*
    			 * also informing realdb runtime to reload these changed graphs.
    			 */
    			String[] toReload = new String[graphNames.size()];
    			// Reload paths are rebuilt with the same rule as the sync paths, one per name and
    			// in the same order.
    			for(int i=0;i< graphNames.size(); i++){
    				toReload[i] =  "/project/" + JRDBSet.getInstance().ProjectName 
			    	+ (JRDBSet.getInstance().RtdbEncoding.equals("UTF-8") ? "/graph/drws" : "/graph/图形资源" ) + (String)graphNames.get(i);	
    			}    			
    			JRDBSet.getInstance().informRuntimeGraph(toReload);
    		}
    	}
    }
    
}
