/*
 * Builds a side panel with five tabs, each holding a list of reports for one category index 0 to
 * 4, filled from ReportManager's reportArray right after loadReport. A double-click, or the
 * popup's open command, calls openReport, which reuses a report tab with the same title or creates
 * a ReportView in the shared ReportTabPanel. One popup serves all five lists: each right-click
 * stores the row and category in it before it is shown, and its actionPerformed reads them back.
 * The popup's command branches create, remove, rename, copy, schedule or sync report model files.
 * They keep reportArray, the matching JList and the schedule list in step.
 */
package com.zalnovia.report;

import com.jidesoft.pane.FloorTabbedPane;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.ftp.FileTransporter;
import com.zalnovia.report.print.PrintSchedule;
import com.zalnovia.report.print.PrintScheduleDialog;
import com.zalnovia.report.struct.NamedItem;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.Utils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.MenuElement;

public class ControlPanel extends JPanel implements ActionListener
{
	/**
	 * The renderer picks iconOpen or iconClose from each item's selected flag; iconReport marks
	 * the five category tabs.
	 */
	ImageIcon iconReport = ReportManager.reportIconFactory.getIcon("report.gif");
	ImageIcon iconClose = ReportManager.reportIconFactory.getIcon("window.gif");
	ImageIcon iconOpen = ReportManager.reportIconFactory.getIcon("window1.gif");
	
	/**
	 * Indexed by category number, the same index used by reportArray and NamedItem.number; slots
	 * are filled by createReportList.
	 */
	JList[] reportList=new JList[5];
	
	/**
	 * A single popup shared by every list; its row and category are overwritten on each
	 * right-click.
	 */
	ReportPopupMenu popup=null;
	ReportTabPanel report=null;

	public ControlPanel(ReportTabPanel r)
	{
		report=r;
		popup=new ReportPopupMenu();
	
		setLayout(new BorderLayout());
		add(createTabbedPane(),BorderLayout.CENTER);

		this.setPreferredSize(new Dimension(200,100));
	}
	
	public void actionPerformed(ActionEvent event)
	{
    	event.getActionCommand();		
	}
	
	private JComponent createTabbedPane() 
	{
	    FloorTabbedPane tabbedPane = new FloorTabbedPane();
	    
	    // Must run before the lists are built, because createReportList reads reportArray for each
	    // category.
	    ReportManager.getInstance().loadReport();
		
		// The tab order must match the category index passed to createReportList. openReport
		// builds tab titles from these same labels, so a label change must be made in both places.
		tabbedPane.addTab(RM.gs("日报表"), iconReport, createReportList(0),RM.gs("日报表"));
		tabbedPane.addTab(RM.gs("月报表"), iconReport, createReportList(1),RM.gs("月报表"));
		tabbedPane.addTab(RM.gs("年报表"), iconReport, createReportList(2),RM.gs("年报表"));
		tabbedPane.addTab(RM.gs("实时报表"), iconReport, createReportList(3),RM.gs("实时报表"));
		tabbedPane.addTab(RM.gs("差值报表"), iconReport, createReportList(4),RM.gs("差值报表"));
		
	    tabbedPane.setBorder(null);
	    return tabbedPane;
	}
				    
	private JComponent createReportList(int type)
	{
	    JList item=new JList();
	    // Kept so openReport and the popup can refresh the list for a category.
	    reportList[type]=item;
		
	    item.addMouseListener(new ReportListMouseListener(type));
		// The list holds a snapshot array, so later changes to reportArray only show after
		// setListData is called again, as the popup actions do.
		item.setListData(ReportManager.getInstance().reportArray[type].toArray());
		item.revalidate();

		// Single selection lets getSelectedIndex name exactly one report for opening or the popup.
		item.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	    JScrollPane result = new JScrollPane(item);
	    result.setBorder(null);
	    return result;
	}
	
	/**
	 * Gives each report at most one tab, titled "category label-name", and closes the oldest tab
	 * when the container limit is reached.
	 */
	public void openReport(NamedItem item)
	{
		String tabName="";
		int newReport;
		
		// A number outside 0 to 4 leaves tabName empty, and the method still goes on with that
		// empty title.
		switch(item.number)
		{
		case 0:
			tabName=RM.gs("日报表") + "-" + item.name;
			break;
		case 1:
			tabName=RM.gs("月报表") + "-" + item.name;
			break;
		case 2:
			tabName=RM.gs("年报表") + "-" + item.name;
			break;
		case 3:
			tabName=RM.gs("实时报表") + "-" + item.name;
			break;
		case 4:
			tabName=RM.gs("差值报表") + "-" + item.name;
			break;
		}
		
		// Exact title match; when nothing matches, newReport ends equal to the tab count, which
		// the next test uses to mean not open.
		for(newReport=0;newReport<report.getTabs().getTabCount();newReport++)
		{
			if(report.getTabs().getTitleAt(newReport).equals(tabName))
				break;
		}
		if(newReport>=report.getTabs().getTabCount())
		{
			// containerMax of -1 means no limit. Otherwise the tab at index 0 is closed first; for
			// example, with a limit of 5 and 5 tabs open, tab 0 goes and the new one makes 5
			// again.
			if(ReportTabPanel.containerMax!=-1 && report.getTabs().getTabCount()>=ReportTabPanel.containerMax)
			{
				ReportView viewer=(ReportView)report.tabs.getComponentAt(0);
				// The user is asked only when the view has changes: non-runtime views save their
				// model, runtime views save their format.
				if(viewer.isModified==true)
				{
					String order=RM.gs("报表:")+viewer.reportItem.name+RM.gs(" 已更改，是否保存？");
					if(JOptionPane.showConfirmDialog(report.frame,order,RM.gs("询问"),JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION)
					{
						if(viewer.isRuntime==false)
							viewer.saveModel();
						else
							viewer.saveFormat();
					}
				}
				
				// The tab is removed from the container before its view is destroyed.
				report.removeReportTab(viewer,0);
				viewer.destroy();
			}
							
			ReportView newItem=new ReportView(item);
			// The view is initialized before it is added as a tab.
			newItem.initialize(true, report.frame,null);
			report.addReportTab(tabName,newItem);
		}
		else
			report.selectTab(newReport);
		// Marks the item open; the renderer shows iconOpen for it, and remove and rename refuse
		// while it is set. The repaint makes the icon change visible.
		item.selected=true;
		reportList[item.number].repaint();
		reportList[item.number].revalidate();
	}
	
	class ReportListMouseListener extends MouseAdapter 
	{
		/**
		 * Category index of the list this listener is attached to.
		 */
		int index=0;
		
		public ReportListMouseListener(int num)
		{
			super();
			index=num;
		}
		
		public void mouseClicked(MouseEvent e)
		{
			// Any click count of two or more opens the report, and nothing happens when no row is
			// selected.
			if(e.getClickCount()>=2)
			{
				int itemIndex=reportList[index].getSelectedIndex();
				if(itemIndex==-1)
					return;
				
				// The list index lines up with reportArray because the list data is that list's
				// own array.
				NamedItem item=(NamedItem)ReportManager.getInstance().reportArray[index].get(itemIndex);
				openReport(item);
			}
		}
		
		public void mousePressed(MouseEvent e)
		{
			int modif = e.getModifiers();
			// Exact equality with BUTTON3_MASK, so a right-click while Shift or Ctrl is held shows
			// no popup.
			if (modif == InputEvent.BUTTON3_MASK)
			{
				// The list's current selection is used, -1 when none, which disables the open
				// item.
				int row=reportList[index].getSelectedIndex();
				
				popup.setSelectedRow(row);
				// Both setters must run before show, since actionPerformed later relies on these
				// values.
				popup.setDirectoryByType(index);
				popup.show(reportList[index], e.getX(), e.getY());
			}
		}
		
	}
	
    /**
     * Swaps the icon by the item's selected flag; it assumes every list value is a NamedItem.
     */
    class ReportCellRenderer extends DefaultListCellRenderer
    {
    	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    	{
    	    // super sets text and colours first and returns this renderer, so the setIcon calls
    	    // below change the returned component.
    	    Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

    	    if(((NamedItem)value).selected==true)
    	    	setIcon(iconOpen);
    	    else
    	    	setIcon(iconClose);
    	    	
    	    return comp;
    	}
    }
    
	private class ReportPopupMenu extends JPopupMenu implements ActionListener
	{
		/**
		 * Row and category from the last right-click, set before the popup is shown.
		 */
		private int selectedRow;
		private int tabIndex;
		
		/**
		 * Report directory for the current category, chosen by setDirectoryByType.
		 */
		String dirPath="";
		
		/**
		 * Each row holds icon file, label and action command; a null icon adds a separator and a
		 * null label skips the row. The label also becomes the item's component name.
		 */
		private String[][] menuItems = {
				{"number.gif", com.zalnovia.toolkits.utils.RM.gs("打开报表"), "OpenReport"},
			};

		public ReportPopupMenu()
		{
			for (int i = 0; i < menuItems.length; ++i)
			{
				if (menuItems[i][0] == null)
					addSeparator();
				else if (menuItems[i][1] != null)
				{
					// The SyncReport item is added only when the file transporter is in
					// LOCAL_MODE.
					if(menuItems[i][2].equals("SyncReport"))
					{
						if(ReportManager.getInstance().fileTransporter.mode != FileTransporter.LOCAL_MODE)
							continue;
					}
					JMenuItem mnuItem = new JMenuItem(menuItems[i][1]);
					// Naming the item by its label is what lets setMenuItemEnabled find it.
					mnuItem.setName(menuItems[i][1]);
					mnuItem.setActionCommand(menuItems[i][2]);
					mnuItem.setIcon(ReportManager.reportIconFactory.getIcon(menuItems[i][0]));
					mnuItem.addActionListener(this);
					add(mnuItem);
				}
			}
		}
		
		/**
		 * Values other than 0 to 4 set tabIndex but keep the previous dirPath.
		 */
		public void setDirectoryByType(int type)
		{
			tabIndex=type;
			if(type==0)
				dirPath = ReportManager.DayDir;
			else if(type==1)
				dirPath = ReportManager.MonthDir;
			else if(type==2)
				dirPath = ReportManager.YearDir;
			else if(type==3)
				dirPath = ReportManager.RealDir;
			else if(type==4)
				dirPath = ReportManager.GapDir;
		}
		
		public void setSelectedRow(int row)
		{
			selectedRow=row;
			// A negative row disables opening, so the open branch never reads index -1.
			if(selectedRow<0)
			{
				setMenuItemEnabled(RM.gs("打开报表"),false);
			}
			else
			{
				setMenuItemEnabled(RM.gs("打开报表"),true);
			}
		}
		
		private void setMenuItemEnabled(String name, boolean enabled)
		{
			// Stops at the first item whose name matches.
			MenuElement[] allItem = this.getSubElements();
			for(int i=0; i<allItem.length;i++)
			{
				Component aItem=allItem[i].getComponent();
				if(name.equals(aItem.getName()))
				{
					aItem.setEnabled(enabled);
					break;
				}
			}
		}

		public void actionPerformed(ActionEvent e)
		{
			String action = e.getActionCommand();
			if(action.equals("OpenReport"))
			{
				// selectedRow is at least 0 here because the open item is disabled otherwise.
				NamedItem item =(NamedItem)ReportManager.getInstance().reportArray[tabIndex].get(selectedRow);
				openReport(item);
			}
			else if(action.equals("CreateReport"))
			{
				String reportName = JOptionPane.showInputDialog(report.frame,
							com.zalnovia.toolkits.utils.RM.gs("输入报表名称:"), JRDBSet.getSystemName(), JOptionPane.QUESTION_MESSAGE);

				// null means the dialog was cancelled.
				if(reportName ==null || reportName.length()<=0)						
					return;
					
				if(Utils.isValidFileName(reportName)==false)
				{
					JOptionPane.showMessageDialog(report.frame,
							com.zalnovia.toolkits.utils.RM.gs("文件名称中有非法字符。"), JRDBSet.getSystemName(),
							JOptionPane.ERROR_MESSAGE);
					return;
				}

				// Case-insensitive: an existing "Sales" blocks a new "sales".
				for(int i=0;i<ReportManager.getInstance().reportArray[tabIndex].size();i++)
				{
					if(((NamedItem)ReportManager.getInstance().reportArray[tabIndex].get(i)).name.compareToIgnoreCase(reportName)==0)
					{
						JOptionPane.showMessageDialog(report.frame,
								com.zalnovia.toolkits.utils.RM.gs("报表名称与已有名称重复"), JRDBSet.getSystemName(),
								JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
							
				String dataSource="";
							
				// For example "Sales" becomes "Sales(MODEL).rpt"; it is created locally in
				// dirPath, then uploaded.
				String fileName=reportName+"(MODEL).rpt";
				
				ReportManager.getInstance().fileUtils.createFile(dirPath, fileName);
				ReportManager.getInstance().fileTransporter.putFile(dirPath+"/"+fileName, dirPath,fileName,true);//upload to remote file dir

				// The new item gets this category as its number, so openReport can label it.
				NamedItem item=new NamedItem(reportName,tabIndex);
				
				ReportManager.getInstance().reportArray[tabIndex].add(item);							
				reportList[tabIndex].setListData(ReportManager.getInstance().reportArray[tabIndex].toArray());
				reportList[tabIndex].revalidate();
			}
			else if(action.equals("RemoveReport"))
			{
				NamedItem item=(NamedItem)ReportManager.getInstance().reportArray[tabIndex].get(selectedRow);
				
				// An open report cannot be removed.
				if(item.selected==true)
				{
					JOptionPane.showMessageDialog(report.frame,
							com.zalnovia.toolkits.utils.RM.gs("报表已经打开，请先关闭窗口后再删除。"), JRDBSet.getSystemName(),
							JOptionPane.ERROR_MESSAGE);
					return;
				}
	                    
	            if(JOptionPane.showConfirmDialog(report.frame, com.zalnovia.toolkits.utils.RM.gs("是否要删除报表: ")+item.name+"?", JRDBSet.getSystemName(),
						JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
				{
					ReportManager.getInstance().fileTransporter.removeFile(dirPath, item.name, true);

					ReportManager.getInstance().reportArray[tabIndex].remove(selectedRow);							
					reportList[tabIndex].setListData(ReportManager.getInstance().reportArray[tabIndex].toArray());
					reportList[tabIndex].revalidate();
				
					PrintSchedule schedule=null;
					
					for(int i=0;i<ReportManager.getInstance().scheduleList.size();i++)
					{
						schedule=(PrintSchedule)ReportManager.getInstance().scheduleList.get(i);
						// A schedule is tied to a report by frequency equal to the category number
						// and title equal to the name; only the first match is removed, then
						// saved.
						if(schedule.frequency==item.number && schedule.title.equals(item.name))
						{
							ReportManager.getInstance().scheduleList.remove(schedule);
							ReportManager.getInstance().saveSchedule();
							break;
						}
					}
	            }
			}
			else if(action.equals("RenameReport"))
			{
				NamedItem item=(NamedItem)ReportManager.getInstance().reportArray[tabIndex].get(selectedRow);
				
				if(item.selected==true)
				{
					JOptionPane.showMessageDialog(report.frame,
							com.zalnovia.toolkits.utils.RM.gs("报表已经打开，请先关闭窗口后再重命名。"), JRDBSet.getSystemName(),
							JOptionPane.ERROR_MESSAGE);
					return;
				}
					
				String oldName=item.name;
				String newName = JOptionPane.showInputDialog(report.frame,
							com.zalnovia.toolkits.utils.RM.gs("输入新报表名称:"), oldName);

				if(newName==null ||  newName.length()<=0 || newName.equals(oldName))						
					return;
					
				if(Utils.isValidFileName(newName)==false)
				{
					JOptionPane.showMessageDialog(report.frame,
							com.zalnovia.toolkits.utils.RM.gs("文件名称中有非法字符。"), JRDBSet.getSystemName(),
							JOptionPane.ERROR_MESSAGE);
					return;
				}

				for(int i=0;i<ReportManager.getInstance().reportArray[tabIndex].size();i++)
				{
					// Skipping the report's own row lets a case-only rename such as "sales" to
					// "SALES" pass.
					if(i==selectedRow)
						continue;
							
					if(((NamedItem)ReportManager.getInstance().reportArray[tabIndex].get(i)).name.compareToIgnoreCase(newName)==0)
					{
						JOptionPane.showMessageDialog(report.frame,
								com.zalnovia.toolkits.utils.RM.gs("报表名称与已有名称重复"), JRDBSet.getSystemName(),
								JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
					
				// Files are renamed before the in-memory item; the item is changed in place, so
				// the set call stores the same object.
				ReportManager.getInstance().fileTransporter.renameFiles(oldName, newName, dirPath, true);
							
				item.name=newName;
				ReportManager.getInstance().reportArray[tabIndex].set(selectedRow,item);							
				reportList[tabIndex].setListData(ReportManager.getInstance().reportArray[tabIndex].toArray());
				reportList[tabIndex].revalidate();
				
				PrintSchedule schedule=null;
				
				for(int i=0;i<ReportManager.getInstance().scheduleList.size();i++)
				{
					schedule=(PrintSchedule)ReportManager.getInstance().scheduleList.get(i);
					// The matching schedule's title follows the rename so it stays linked to the
					// report.
					if(schedule.frequency==item.number && schedule.title.equals(oldName))
					{
						schedule.title=newName;
						ReportManager.getInstance().saveSchedule();
						break;
					}
				}
			}
			else if(action.equals("SaveAsReport"))
			{
				NamedItem item=(NamedItem)ReportManager.getInstance().reportArray[tabIndex].get(selectedRow);
				
				String oldName=item.name;
				String newName = JOptionPane.showInputDialog(report.frame,
							com.zalnovia.toolkits.utils.RM.gs("输入新报表名称:"), oldName);

				if(newName==null || newName.length()<=0 || newName.equals(oldName))						
					return;
					
				if(Utils.isValidFileName(newName)==false)
				{
					JOptionPane.showMessageDialog(report.frame,
							com.zalnovia.toolkits.utils.RM.gs("文件名称中有非法字符。"), JRDBSet.getSystemName(),
							JOptionPane.ERROR_MESSAGE);
					return;
				}

				for(int i=0;i<ReportManager.getInstance().reportArray[tabIndex].size();i++)
				{
					if(i==selectedRow)
						continue;
							
					if(((NamedItem)ReportManager.getInstance().reportArray[tabIndex].get(i)).name.compareToIgnoreCase(newName)==0)
					{
						JOptionPane.showMessageDialog(report.frame,
								com.zalnovia.toolkits.utils.RM.gs("报表名称与已有名称重复"), JRDBSet.getSystemName(),
								JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
							
				String fileName=newName+"(MODEL).rpt";
				String oldFileName=oldName+"(MODEL).rpt";

				// The old model is fetched into the local home directory, copied under the new
				// name, then uploaded. The list gains the new entry only when putFile returns more
				// than 0.
				if(ReportManager.getInstance().fileTransporter.getFile(dirPath+"/"+oldFileName, dirPath, oldFileName, true))
				{
					Utils.copyFile(ReportManager.homePath+"/"+dirPath+"/"+oldFileName,
											ReportManager.homePath+"/"+dirPath+"/"+fileName);
					if(ReportManager.getInstance().fileTransporter.putFile(dirPath+"/"+fileName,dirPath,fileName,true)>0)
					{
						NamedItem nameItem=new NamedItem(newName,tabIndex);
							
						ReportManager.getInstance().reportArray[tabIndex].add(nameItem);							
						reportList[tabIndex].setListData(ReportManager.getInstance().reportArray[tabIndex].toArray());
						reportList[tabIndex].revalidate();
					}
				}
			}
			else if(action.equals("SchedulerReport"))
			{
				NamedItem item=(NamedItem)ReportManager.getInstance().reportArray[tabIndex].get(selectedRow);
				PrintSchedule schedule=null;
				boolean exist=false;
				
				int i;
				// i is declared outside the loop so the edit branch can remove the schedule by
				// that index.
				for(i=0;i<ReportManager.getInstance().scheduleList.size();i++)
				{
					schedule=(PrintSchedule)ReportManager.getInstance().scheduleList.get(i);
					if(schedule.frequency==item.number && schedule.title.equals(item.name))
					{
						exist=true;
						break;
					}
				}
				
				if(exist==true)//edit
				{
					PrintScheduleDialog dialog=new PrintScheduleDialog(report.frame,schedule);

					// The dialog's result fields are read right after construction.
					if(dialog.confirmed==true)
					{
						// Turning timing off deletes the schedule; otherwise its start month, day,
						// hour and minute are updated in place. Either way the list is saved.
						if(dialog.timedEnabled==false)
							ReportManager.getInstance().scheduleList.remove(i);
						else
						{
							schedule.startMonth=dialog.month;
							schedule.startDay=dialog.day;
							schedule.startHour=dialog.hour;
							schedule.startMinute=dialog.minute;							
						}
						
						ReportManager.getInstance().saveSchedule();
					}
				}
				else
				{
					schedule=new PrintSchedule(item.number,item.name);
					PrintScheduleDialog dialog=new PrintScheduleDialog(report.frame,schedule);

					// A new schedule is kept only when the dialog was confirmed with timing
					// enabled.
					if(dialog.confirmed==true && dialog.timedEnabled==true)
					{
						schedule.startMonth=dialog.month;
						schedule.startDay=dialog.day;
						schedule.startHour=dialog.hour;
						schedule.startMinute=dialog.minute;

						ReportManager.getInstance().scheduleList.add(schedule);
						ReportManager.getInstance().saveSchedule();
					}
				}
			}
			else if(action.equals("SyncReport"))
			{
				NamedItem item=(NamedItem)ReportManager.getInstance().reportArray[tabIndex].get(selectedRow);

				// Pushes this report's model file to all nodes; the completion message is shown
				// afterwards whatever that call did.
				RDBTools.getInstance().synchronize2AllNode(dirPath+"/"+item.name+"(MODEL).rpt");
				
				JOptionPane.showMessageDialog(report.frame,
						com.zalnovia.toolkits.utils.RM.gs("报表网络同步完成"), JRDBSet.getSystemName(),
						JOptionPane.INFORMATION_MESSAGE);
			}
		}
		
	}
}
