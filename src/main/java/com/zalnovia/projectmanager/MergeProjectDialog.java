/*
 * Lets the user pick another project to merge with the named one, offering every other project in
 * ProjectManager.projects whose type is 0 or 1. The constructor fills the combo, centres the modal
 * dialog over the owner's frame and shows it, so it returns only after the dialog closes. OK then
 * passes the chosen name and this project's name on to MergeDialog.
 */
package com.zalnovia.projectmanager;

import com.zalnovia.toolkits.utils.ConfigFile;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class MergeProjectDialog extends JDialog implements ActionListener {
	ProjectManager owner;
	String projectName;
	String projectType=null;
	JComboBox projectCombo = new JComboBox();
	JButton okButton = new JButton(RM.gs("确定"));
	JButton cancelButton = new JButton(RM.gs("取消"));
	
	public MergeProjectDialog(ProjectManager owner,String projectName){
		super(owner.frameWindow,RM.gs("选择合并的工程"),true);
		
		this.owner=owner;
		this.projectName=projectName;
		projectType=readProjectType(projectName);
		Iterator<ProjectEntry> itProject=ProjectManager.projects.iterator();
		while(itProject.hasNext()){
			ProjectEntry project=itProject.next();
			// The named project itself is never offered as a merge source.
			if(project.projectName.equals(projectName))
				continue;
			//只列出类型为0或1的工程
			if(project.projectType!=0 && project.projectType!=1)
				continue;
			projectCombo.addItem(project.projectName);
		}
		// If no project qualifies, the combo stays empty and OK passes a null name on.
		if(projectCombo.getItemCount()>0)
			projectCombo.setSelectedIndex(0);
		projectCombo.setBorder(BorderFactory.createTitledBorder(RM.gs("选择注入的工程")));
		
		JPanel buttonPanel=new JPanel();
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(projectCombo, BorderLayout.CENTER);
		getContentPane().add(buttonPanel,BorderLayout.SOUTH);
	    pack();	      
	    Dimension dlgSize=getSize();
		Rectangle frameBounds=owner.frameWindow.getBounds();
		// Centres the packed dialog on the owner's frame, e.g. frame x 100, width 800 and dialog
		// width 300 give x = 100 + (800 - 300) / 2 = 350.
		setBounds((frameBounds.width-dlgSize.width)/2 + frameBounds.x, (frameBounds.height-dlgSize.height)/2 +frameBounds.y, dlgSize.width, dlgSize.height);
		setVisible(true);		
	}

	/**
	 * Reads the project's 工程性质 entry from its runtimeconfig.ini under 全局配置, passing "DCS" as the
	 * default.
	 */
	private String readProjectType(String projectName){
		String cfgFileName=ProjectManager.homePath + "/project/" + projectName + "/config/runtimeconfig.ini";
		ConfigFile cfgFile=new ConfigFile(cfgFileName);
		return cfgFile.getValueString("全局配置", "工程性质", "DCS");
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		Object source=e.getSource();
		if(source==okButton){
			dispose();
			setVisible(false);
			String injectProjectName=(String)projectCombo.getSelectedItem();
			// The chosen project goes first as the one injected, and this dialog's project goes
			// second.
			new MergeDialog(owner,injectProjectName,projectName);
		}else if(source==cancelButton){
			dispose();
			setVisible(false);
		}
	}

	public static void main(String[] args){
		new MergeProjectDialog(new ProjectManager(),"p1");
		String str="11$5$2101$50397185;"
				+ "11$5$2101$16908290;"
				+ "11$5$2101$16908291;";
		// "\\$" matches a literal dollar in the pattern and yields one in the replacement, so
		// "11$5$2101$50397185;" becomes "11$5$2105$50397185;".
		str=str.replaceAll("\\$2101\\$", "\\$2105\\$");
		System.out.println(str);
	}
	
}
