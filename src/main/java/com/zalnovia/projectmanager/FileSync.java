/*
 * Finds files that exist at the same relative path under two directory trees and copies files from
 * one tree into the other, with a small Swing panel to drive both. Every path goes through
 * normalizePath, and roots also through ensureTrailingSlash, so prefix tests compare like with
 * like. collectFiles walks a tree into a Vector; findCommonFiles strips each root and matches the
 * two lists, while copyTree walks one tree, swaps its root for the other and calls copyFile.
 */
package com.zalnovia.projectmanager;

import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class FileSync 
{

    /**
     * Appends subdir to both roots, e.g. "/l" and "/r" with "src" compare "/l/src" with "/r/src",
     * and each match returns as "src/" plus its path below that folder.
     */
    public static Vector listCommonFiles(String leftHome,String righHome,String subdir)
    {
        /* 三个参数:左目录、右目录以及公共子目录名称 */
        Vector commons=new Vector();
        /* 查询逻辑:列出两个目录下的所有文件,将两个List互相比较，得出同名同路径文件即为公共文件 */
        commons.addAll(FileSync.findCommonFiles(subdir,FileSync.ensureTrailingSlash(leftHome)+subdir,FileSync.ensureTrailingSlash(righHome)+subdir));
        return commons;
    }
    /**
     * Files flow from dest+relative into src+relative, since copyTree walks its second argument
     * and writes under its first.
     */
    public static void copyRelative(String src,String dest,String relative,boolean overwrite)
    {
        /* 按相对路径拷贝 */
        FileSync.copyTree(FileSync.ensureTrailingSlash(src)+relative,FileSync.ensureTrailingSlash(dest)+relative,overwrite);                
    }
    /**
     * Keeps each list1 entry that equals, case-sensitively, some list2 entry, prefixed with common
     * and "/". Only regular files are listed, so folders present on both sides never show up, and
     * the nested scan costs one comparison per pair of files.
     */
    private static Vector findCommonFiles(String common,String src,String dest)
    {
        Vector commons=new Vector();
        Vector list1=new Vector();
        Vector list2=new Vector();
        collectFiles(src,list1);
        collectFiles(dest,list2); 
        // With src "C:\a", the walked "C:/a/x/y.txt" becomes "x/y.txt", which can then equal the
        // same file found under dest.
        replaceInAll(list1,FileSync.ensureTrailingSlash(src),"");
        replaceInAll(list2,FileSync.ensureTrailingSlash(dest),"");
        /* 比较文件列表，得出公用文件列表 */
        for(Iterator iter1=list1.iterator();iter1.hasNext();)
        {
            String file1=(String)iter1.next();
            for(Iterator iter2=list2.iterator();iter2.hasNext();)
            { 
                String file2=(String)iter2.next();
                if(file1.equals(file2))
                {
                    commons.add(common+"/"+file1);
                    break;
                }
            }
        }
        
        return commons;
    }
    /**
     * Each root is matched as plain text and replaced only where it leads a path.
     */
    private static void replaceInAll(Vector paths,String src, String dest)
    {
        // set replaces entries in place, so the size never changes and the index loop stays valid.
        for(int i=0;i<paths.size();i++)
        {
           String p=(String)paths.get(i);
           if(p.startsWith(src))
               paths.set(i,dest+p.substring(src.length()));  
        }
    }
    /**
     * Nothing is copied when dest is missing or is not a directory; overwrite decides whether
     * files already at the target are replaced.
     */
    public static void copyTree(String src,String dest,boolean overwrite)
    {
        String srcFile;
        String destFile;
        // The trailing slash keeps the prefix test below from matching a sibling such as "/b2/f"
        // when the root is "/b".
        String p_src=FileSync.ensureTrailingSlash(src);
        String p_dest=FileSync.ensureTrailingSlash(dest);
        Vector allfiles=new Vector();
        collectFiles(p_dest,allfiles);
        srcFile=null;
        for(Iterator iter=allfiles.iterator();iter.hasNext();)
        {
             /* 将dest下的文件拷贝到src下的对应路径，并确保其父目录存在 */
             srcFile=((String)iter.next());
             // The walked file sits under dest, so the dest root is swapped for the src root, e.g.
             // "/b/x/y.txt" with roots "/b/" and "/a/" becomes "/a/x/y.txt". The root is matched
             // as plain text at the start only.
             destFile=FileSync.normalizePath(srcFile);
             if(destFile.startsWith(p_dest))
                 destFile=p_src+destFile.substring(p_dest.length());              
             FileSync.ensureParentDir(destFile);
             // With overwrite false an existing target is left as it is, so a merge only adds
             // files.
             if(!(new File(destFile)).exists()||overwrite)
                 copyFile(srcFile,destFile);             
             srcFile=null;             
        }
    }
    /**
     * mkdirs creates every missing directory level. A path without "/" makes substring throw.
     */
    public static void ensureParentDir(String filePath)
    {
        // For "/a/x/y.txt" this is "/a/x"; the mkdirs result is ignored, so a failure surfaces
        // only as copyFile failing to open the target, which it also ignores.
        String pdir=filePath.substring(0,filePath.lastIndexOf("/"));
        File pFile=new File(pdir);
        pFile.mkdirs();
    }
    /**
     * Splits on backslashes and joins the pieces with "/", e.g. "C:\dir\f.txt" gives
     * "C:/dir/f.txt". StringTokenizer skips empty tokens, so doubled, leading and trailing
     * backslashes drop out: "\a\\b\" gives "a/b", and a value of only backslashes has no tokens
     * and comes back unchanged. Null returns null.
     */
    public static String normalizePath(String value)
    {
        if(value!=null&&value!="")
        {
            String result=null;
            StringTokenizer st=new StringTokenizer(value,"\\");
            if(st.countTokens()>0)
            {
                String tmp;
                int i=0;
                while(st.hasMoreTokens())
                {
                    tmp=st.nextToken();
                    if(i==0)
                        result=tmp;
                    else
                        result+="/"+tmp; 
                    i++;
                }
            }
            else
                result=value;
            return result;
        }
        else
            return null;        
    }
    /**
     * Reads in 1024-byte chunks until read returns -1. The source opens first, so a missing source
     * throws before the target is created or emptied; both exception kinds are swallowed, leaving
     * callers no sign of failure.
     */
    public static void copyFile(String src, String dest)
    {
        File file1=new File(src);
        File file2=new File(dest);    
        try 
        {
            FileInputStream in=new FileInputStream(file1);
            FileOutputStream out=new FileOutputStream(file2);
            
            byte[] buffer=new byte[1024];
            int len=0;
            while((len=in.read(buffer))!=-1)
            {
                out.write(buffer,0,len);
            }
            in.close();
            out.close();
        } catch (FileNotFoundException error) 
        {
        }catch(IOException ioerror)
        {
        }
    }
    /**
     * E.g. "C:\proj" becomes "C:/proj/" and "/a/" stays "/a/"; a null path makes normalizePath
     * return null and endsWith throw NullPointerException.
     */
    public static String ensureTrailingSlash(String path)
    {
        String result=FileSync.normalizePath(path);
        if(!result.endsWith("/"))
            result+="/";
        return result;
    }
    /**
     * Depth-first: appends the normalized path of each regular file to result without clearing it,
     * and only descends into folders. A missing path or a plain file adds nothing; entries start
     * with path as given, since File.getPath builds child paths from it.
     */
    private static void collectFiles(String path,Vector result)
    {
        File f1=new File(path);
        if(f1.exists()&&f1.isDirectory())
        {
           for(File subFile:f1.listFiles())
           {
               if(subFile.isDirectory())
               {
                   collectFiles(subFile.getPath(),result);
               }
               else if(subFile.isFile())
                   result.add(FileSync.normalizePath(subFile.getPath()));
           }
        }
    }
    public static void main(String[] args)
    {
        JDialog dialog=new JDialog();
        ComparePanel cp=new ComparePanel();
        dialog.getContentPane().setLayout(new BorderLayout());
        dialog.getContentPane().add(cp,BorderLayout.CENTER);
        dialog.setVisible(true);
        dialog.pack();        
    }
    
    /**
     * The left field names the folder that receives files and the right the folder they come from;
     * this panel listens to all four buttons and tells them apart by event source.
     */
    private static class ComparePanel extends JPanel implements ActionListener
    {
        private JButton selectLeftButton;
        private JButton selectRightButton;
        
        private JButton compareButton;
        private JButton mergeButton;
        
        private JTextField leftPathField;
        private JTextField rightPathField;
        
        private JList resultList;
        /**
         * Shared with resultList: Compare clears and refills this same Vector and hands it back
         * through setListData.
         */
        private Vector results=new Vector();
       
        public ComparePanel()
        {
           super(); 
           this.setLayout(new BorderLayout());
           JPanel inputPanel=new JPanel();
           JPanel lineOne=new JPanel();
           JPanel lineTwo=new JPanel();
           JPanel lineThree=new JPanel();
           inputPanel.setLayout(new GridLayout(3,0,0,5));
           inputPanel.add(lineOne);
           inputPanel.add(lineTwo);
           inputPanel.add(lineThree);
           lineOne.setLayout(new BorderLayout());
           lineTwo.setLayout(new BorderLayout());
           this.add(inputPanel,BorderLayout.NORTH);
           
           resultList=new JList(results);
           this.add(new JScrollPane(resultList),BorderLayout.CENTER);
           
           lineOne.add(new JLabel(RM.gs("请选择当前路径:")),BorderLayout.WEST);
           leftPathField=new JTextField();
           leftPathField.setPreferredSize(new Dimension(200,20));
           lineOne.add(leftPathField,BorderLayout.CENTER);
           selectLeftButton=new JButton(RM.gs("选择"));
           selectLeftButton.setPreferredSize(new Dimension(70,20));
           lineOne.add(selectLeftButton,BorderLayout.EAST);
           
           lineTwo.add(new JLabel(RM.gs("请选择引入路径:")),BorderLayout.WEST);
           rightPathField=new JTextField();
           rightPathField.setPreferredSize(new Dimension(200,20));
           lineTwo.add(rightPathField,BorderLayout.CENTER);
           selectRightButton=new JButton(RM.gs("选择"));
           selectRightButton.setPreferredSize(new Dimension(70,20));
           lineTwo.add(selectRightButton,BorderLayout.EAST);
           
           compareButton=new JButton(RM.gs("比较"));
           mergeButton=new JButton(RM.gs("合并"));
           
           lineThree.add(compareButton);
           lineThree.add(mergeButton);
           
           /* 添加回调 */
           selectLeftButton.addActionListener(this);
           selectRightButton.addActionListener(this);
           compareButton.addActionListener(this);
           mergeButton.addActionListener(this);
           
        }
        public void actionPerformed(ActionEvent e)
        {
            if(e.getSource().equals(this.selectLeftButton))
            {
                JFileChooser fileChooser=null;
                fileChooser=new JFileChooser();
                fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
                fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                fileChooser.setMultiSelectionEnabled(false);
                int result=fileChooser.showDialog(this,null);
                // Only an approved choice changes the field, so cancelling keeps the previous
                // path.
                if(result==JFileChooser.APPROVE_OPTION)
                {
                    File file=fileChooser.getSelectedFile();
                    if(file==null)
                        return ;
                    leftPathField.setText(file.getPath());  
                }                
            }
            else if(e.getSource().equals(this.selectRightButton))
            {
                JFileChooser fileChooser=null;
                fileChooser=new JFileChooser();
                fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
                fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                fileChooser.setMultiSelectionEnabled(false);
                int result=fileChooser.showDialog(this,null);
                if(result==JFileChooser.APPROVE_OPTION)
                {
                    File file=fileChooser.getSelectedFile();
                    if(file==null)
                        return ;
                    rightPathField.setText(file.getPath());  
                }
            }
            else if(e.getSource().equals(this.compareButton))
            {
                /* 检查左右信息是否为空 */
                String leftPath=leftPathField.getText();
                String rightPath=rightPathField.getText();
                // Text is used as typed; a folder that does not exist just yields no matches,
                // since collectFiles adds nothing for it.
                if(leftPath.length()==0||rightPath.length()==0)
                    return ;
                results.clear();
                // Entries come back as "ddd/" plus the shared relative path, e.g. "ddd/x/y.txt".
                results.addAll(FileSync.findCommonFiles("ddd",leftPath, rightPath));
                resultList.setListData(results);
                resultList.revalidate();
                resultList.repaint();
                
            }
            else if(e.getSource().equals(this.mergeButton))
            {
                String leftPath=leftPathField.getText();
                String rightPath=rightPathField.getText();
                if(leftPath.length()==0||rightPath.length()==0)
                    return ;
                // copyTree walks rightPath and writes under leftPath, and overwrite false keeps
                // every file the left side already has. The copy runs on the event thread, so the
                // window stays unresponsive until it ends.
                FileSync.copyTree(leftPath,rightPath,false);
            }
        }
        
    }
}
