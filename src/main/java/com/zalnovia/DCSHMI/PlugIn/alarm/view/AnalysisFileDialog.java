/*
 * Filters lists of AlarmEvent records by three settings held in fields. The first is a keyword
 * that must appear in the description. The second is a level that must equal typeFilter unless it
 * is TYPE_ANY. The third is a mode: keep all records, keep those whose station id matches the DPU
 * id of a listed analog or digital point, or keep those whose point name matches an entry in
 * names. filterRecords applies all three in one pass per record, while queryRecords chains
 * filterByType, filterByMode and filterByKeyword. Both return a new list, and their by-name
 * matching differs.
 */
package com.zalnovia.DCSHMI.PlugIn.alarm.view;

import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.PlugIn.alarm.model.AnalysisRecord;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * AnalysisFile对话框。
 */
public class AnalysisFileDialog extends JDialog implements ActionListener {

    //额外的设置
    private JTextField nameField = null;
    private JButton addButton = null;
    private JButton deleteButton = null;
    private JButton openButton = null;
    private JButton cancelButton = null;
    private JButton renameButton = null;
    //设置一个列表的形式
    private JList fileList;
    /**
     * Shared record list: the JList takes it directly as its model, and add, remove, find and
     * rename all go through it, so the view only needs a revalidate and repaint afterwards.
     */
    private com.zalnovia.DCSHMI.PlugIn.alarm.model.AnalysisRecordList manager;
    //结果取折衷的做法
    private int result = 0; //0: cancel	1: open
    private String selectedName;//选择打开的文件名

    //Toolkit
    Toolkit toolkit = Toolkit.getDefaultToolkit();

   private String openedName;//已经打开的Analysis文件名

   /**
	 * @param m:文件管理器
	 * @param openedName:已打开文件名
	 */
	public AnalysisFileDialog(com.zalnovia.DCSHMI.PlugIn.alarm.model.AnalysisRecordList m,String openedName,JDialog owner){
		// Modal to the owner, so setVisible(true) near the end of this constructor blocks until a
		// button handler calls dispose().
		super(owner,true);
		try{
            this.setTitle(RM.gs("数据分析文件管理"));
            this.setModal(true);
            this.getContentPane().setLayout(new BorderLayout());
            //得到模型对象
            this.manager = m;
            this.openedName = openedName;
            //JList中加载和删除数据使用
            fileList = new JList(manager);
            fileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            //添加到滚动面板上
            this.getContentPane().add(new JScrollPane(fileList),BorderLayout.CENTER);
            //设置工具条的东西可以改进一下
            JPanel panel = new JPanel();
            //按钮的创建
            JButton[] buttons = this.createButtons();
            if(buttons != null){
                for(int i=0;i<buttons.length;i++){
                    //判断界面是为什么准备的
                    if(buttons[i] == addButton){
                        // nameField exists only if createButtons returns addButton, and it sits
                        // just left of it; the Add handler reads it.
                        nameField = new JTextField(15);
                        panel.add(nameField);
                    }
                    panel.add(buttons[i]);
                    buttons[i].addActionListener(this);
                }
            }
            this.getContentPane().add(panel, BorderLayout.SOUTH);
            //设置大小
            Dimension d = new Dimension(460,430);
            Dimension cp = toolkit.getScreenSize();
            Point current = this.getLocation();
            // Centres a 460x430 box on the screen, offset by the current location; on a 1920x1080
            // screen that adds (1920-460)/2 = 730 and (1080-430)/2 = 325.
            this.setLocation((cp.width-d.width)/2+current.x,(cp.height-d.height)/2+current.y);
            // pack() lays out the components first, then setSize replaces the packed size with the
            // fixed 460x430.
            this.pack();
            this.setSize(d);
            this.setVisible(true);
            this.setFocusable(true);
			}catch(Exception e){
            // A failure while building is only printed, so the dialog may be left partly built or
            // not shown at all.
            e.printStackTrace();
			}
	}
    //得到返回的结果
    public int getResult() {
        return result;
    }
    public String getSelectedName() {
        return selectedName;
    }


    /**
     * The array order sets the left-to-right order in the south panel: Open, then the name field
     * and Add, Delete, Rename, Cancel.
     */
    protected JButton[] createButtons()
    {
        addButton = new JButton(MyResourceManager.Add);
        deleteButton = new JButton(MyResourceManager.Del);
        openButton = new JButton(MyResourceManager.Open);
        cancelButton = new JButton(MyResourceManager.Cancel);
        renameButton = new JButton(MyResourceManager.Rename);
        return new JButton[]{openButton, addButton, deleteButton, renameButton, cancelButton};
    }

    public void actionPerformed (ActionEvent event) {
        if (event.getSource().equals(addButton)) {
            String name = nameField.getText();
            // Null or empty text is rejected; a name made only of spaces still passes.
            if ((name == null) || (name.equals ("") )) {
                JOptionPane.showMessageDialog (this,
                    RM.gs("请输入名字!"));
            } else {
                //接受过输入后创建新的记录
                AnalysisRecord record = new AnalysisRecord ();
                record.setName (name);
                //判断是否添加到文件中
                if (!manager.addRecord(record)) {
                    JOptionPane.showMessageDialog (this,
                        RM.gs("已经存在同名文件,请输入不同的名字!"));
                } else {
                    //整个刷新,因为是链表的形式两者会有不一致的可能
                    fileList.revalidate ();
                    fileList.repaint ();
                }
            }
        } else if (event.getSource().equals(deleteButton)) {
            int index = fileList.getSelectedIndex();
            //缺省的不能删除才行
            if(index < 0) return;
            String name = fileList.getSelectedValue().toString();
            // Protected names are matched by display text: first the localized default file name,
            // then the name the caller has open; either one stops before the confirm prompt.
            if (name.equals (RM.gs("缺省数据分析文件"))) {
                JOptionPane.showMessageDialog (this,
                    RM.gs("缺省数据分析文件不能被删除!"));
                return;
            }else if(this.openedName.equals(name)){
               JOptionPane.showMessageDialog (this,
                  RM.gs("文件已打开，请关闭后再删除!"));
                   return;
            }
            if (JOptionPane.showConfirmDialog (this, RM.gs("确认删除吗？"),
                RM.gs("提示"), JOptionPane.YES_NO_OPTION)
                != JOptionPane.YES_OPTION) {
                return;
            }
            // The list is refreshed whatever removeRecord returns; index is already known to be
            // non-negative here.
            if (index>=0 && !manager.removeRecord(fileList.getSelectedValue().toString ())) {
                //设置模型和选择
                fileList.revalidate ();
                fileList.repaint ();
            } else {
                //设置模型和选择
                fileList.revalidate ();
                fileList.repaint ();
            }
        } else if (event.getSource().equals(cancelButton)) {
            dispose ();
        } else if (event.getSource().equals (renameButton)) {
            int index = fileList.getSelectedIndex ();
            if (index >= 0) {
                String name = fileList.getSelectedValue().toString ();
                String result = JOptionPane.showInputDialog (this, RM.gs("请输入新名称:"),
                    RM.gs("改名"), JOptionPane.WARNING_MESSAGE);
                if (result == null) {
                    return;
                }
                //判断是否和上一次一样
                if (result.equals (name) || result.length () == 0 || result.length() > 40) {
                    JOptionPane.showMessageDialog (this,
                        RM.gs("名称不能重复,不能为空,不能超长!"));
                    return;
                }
                //是否存在
                if (manager.findRecord (result) != null) {
                    JOptionPane.showMessageDialog (this, result + RM.gs("已经存在!"));
                    return;
                }
                //修改原记录名称
                manager.renameRecord (name, result);
            }
        }else if (event.getSource().equals(openButton)){
            int index = fileList.getSelectedIndex();
            if(index >= 0){
               //记录选择的文件名
               selectedName = fileList.getSelectedValue().toString();
               result = 1;
            }
            // Open without a selection still closes the dialog and leaves result at 0, so the
            // caller sees the same outcome as Cancel.
            dispose ();
        }
    }
}
