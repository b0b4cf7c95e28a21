/*
 * Merges the global variables of another project into the current one, offering a panel and a
 * merge action through MergeInterface. initialize must come first, since it sets both project
 * paths under GS_HOME and loads the current variables; getMergePanel then wraps them in the
 * VariableManager that merge needs. Clicking the merge button calls merge, which loads the other
 * project's variables and joins them, asking first when getDiff returns any entries.
 */
package com.zalnovia.projectmanager;

import com.zalnovia.script.GlobalVariable;
import com.zalnovia.script.VariableManager;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.MergeInterface;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class GlobalVariableMerger implements MergeInterface,ActionListener
{
    JButton mergeButton=new JButton(RM.gs("合并"));
    JPanel mergePanel=new JPanel(new BorderLayout());
    VariableManager variables=null;
    JFrame parentFrame=null;
    /**
     * System.getenv returns null when GS_HOME is unset, and string concatenation then gives paths
     * beginning with "null/project/".
     */
    public static String gsHome=System.getenv("GS_HOME");
    String projectPath;
    String mergeProjectPath;
    GlobalVariable currentVariables=new GlobalVariable();
    GlobalVariable mergeVariables=new GlobalVariable();
    public void initialize(JFrame parent,String pp,String mp)
    {
        this.parentFrame=parent;
        this.projectPath=gsHome+"/project/"+pp;
        this.mergeProjectPath=gsHome+"/project/"+mp;
        currentVariables.load(projectPath+"/function/varDefine");
    }
    public String getMergeTitle()
    {
        return RM.gs("全局变量");
    }
    public JPanel getMergePanel()
    {
        variables=new VariableManager(false,currentVariables);
        variables.setBorder(BorderFactory.createTitledBorder(RM.gs("选择待合并的全局变量")));
        JPanel buttonPanel=new JPanel();
        buttonPanel.add(mergeButton);
        mergeButton.addActionListener(this);
        mergePanel.add(variables,BorderLayout.CENTER);
        mergePanel.add(buttonPanel,BorderLayout.SOUTH);
        return mergePanel;
    }
    /**
     * This and the other interface methods below report no pending merge, no conflicts and no
     * change map; the work happens only in merge.
     */
    public boolean trytoMerge()
    {
        return false;
    }
    public String[] getConflicts()
    {
        return null;
    }
    public boolean merge()
    {
        /* 载入待合并的全局变量并检查冲突 */
        mergeVariables.load(mergeProjectPath+"/function/varDefine");
        Vector conflicts=variables.getDiff(mergeVariables);
        if(conflicts.size()==0)
        {
            /* 直接进行合并 */
            variables.join(mergeVariables);
            JOptionPane.showMessageDialog(parentFrame,RM.gs("【全局变量】合并完成。"),"CyberControl",JOptionPane.INFORMATION_MESSAGE);
        }
        else
        {
            JList list=new JList();
            list.setListData(conflicts);
            JScrollPane spane=new JScrollPane(list);
            /* 构造选项 */
            String[] options=new String[]{RM.gs("继续合并"),RM.gs("取消")};
            // options[0] is the continue choice and its index 0 equals YES_OPTION, so only that
            // button joins; cancel returns 1 and closing the dialog returns CLOSED_OPTION, and
            // both leave the variables untouched.
            if(JOptionPane.showOptionDialog(parentFrame,spane,RM.gs("发现冲突"),JOptionPane.YES_NO_OPTION,JOptionPane.PLAIN_MESSAGE,null,options,null)==JOptionPane.YES_OPTION)
            {
                variables.join(mergeVariables);
                JOptionPane.showMessageDialog(parentFrame,RM.gs("【全局变量】合并完成。"),"CyberControl",JOptionPane.INFORMATION_MESSAGE);
            }
        }
        return true;
    }
    public boolean isMergeInProgress()
    {
        return false;
    }
    public void actionPerformed(ActionEvent e)
    {
        if(e.getSource()==mergeButton)
            merge();
    }
    public HashMap getChangeMap()
    {
        return null;
    }
}
