/*
 * Wraps a text record shown in a ScriptEditorView as a managed editor document, with two
 * factories. createRecord starts a new, already-modified record whose title is a timestamped path
 * under the configured record directory, and openRecordFile loads an existing file. Both factories
 * wire the same listener, which runs doSave(true,true) when the tab is closing, so the user's
 * answer can veto the close, and report close and activation to DocumentManager. The title doubles
 * as the save path, and contentPane must be set before getDocPanel or doSave are used.
 */
package com.zalnovia.DCSHMI.Editor.DocView;

import RalraVio.Base.X2;

import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;
import com.zalnovia.DCSHMI.Editor.DocumentManager;
import com.zalnovia.DCSHMI.Editor.EditToolRegistry;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.IconLoader;
import com.zalnovia.toolkits.utils.RM;
import com.x3.RalraVio.docview.EditorPanel;
import com.x3.RalraVio.docview.ManagedDocument;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * 处理和管理，历史记录文本文档的类 
 */
public class RecordDocument extends ManagedDocument
{
  @Override
  public Object GetMetaObj()
  {
    // The document itself serves as its meta object.
    return this;
  }
  public ScriptEditorView contentPane;
    
  public RecordDocument(JComponent component, String key, String title, Icon icon)
  {
    super(component,key,title,icon);
  }
  public RecordDocument(JComponent component, String key)
  {
    super(component,key);
  }
  public RecordDocument(JComponent component, String key,String title)
  {
    super(component,key,title);
  }
  
  /**
   * Property change notifications are ignored by records.
   */
  @Override
  public void ppPropChangedNotify(Object obj, Object event,String propname,String proptype,Object propval,boolean bOldVal) 
  {  
  }
  @Override
  public EditorPanel getDocPanel() 
  {
    return contentPane;
  }
  
  
  public static RecordDocument createRecord(String file)
  {
    ScriptEditorView sxpane = new ScriptEditorView();
    // The pattern separates hour, minute and second with hyphens, so the generated name contains
    // no colons.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
    Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(System.currentTimeMillis());
    String varTitle = "FEPRecord(" + sdf.format(cal.getTime()) + ")";
    RecordDocument cpv = 
     new RecordDocument(sxpane,varTitle,varTitle,IconLoader.loadIcon("Image/standard/fullcanvas.gif"));
    cpv.setDefaultFocusComponent(sxpane); 
    cpv.contentPane = sxpane; 
    // The argument is put into the editor as its text, not read as a path.
    sxpane.editorPane.setText(file);
    sxpane.setDocument(cpv);
    // 缺省保存名称为执行时刻的时间串
    cpv.setTitle(X2.getConfServer().GetConfig(RM.gs("历史报文文件目录")) + "/" + varTitle + ".fre");

    // Marking the new record modified makes closing it prompt for a save.
    cpv.markModified();
    cpv.addObserver(EditToolRegistry.getInstance().getFlowChartTools());
    
    //这里进行关闭窗口后，看是否需要保存
    cpv.addDocumentComponentListener(new DocumentComponentAdapter() 
    {
      // doSave with bCloseDialog true decides through setAllowClosing whether the close proceeds,
      // so Cancel keeps the tab open.
      public void documentComponentClosing(DocumentComponentEvent e) 
      {
        RecordDocument doc = (RecordDocument) e.getDocumentComponent();
        doc.doSave(true,true);
      }
      public void documentComponentClosed(DocumentComponentEvent e) 
      {
        RecordDocument doc = (RecordDocument) e.getDocumentComponent();
        DocumentManager.getInstance().onDocClosed(doc);
      }
      public void documentComponentActivated(DocumentComponentEvent e) 
      {
        RecordDocument doc = (RecordDocument) e.getDocumentComponent();
        DocumentManager.getInstance().onDocActivated(doc);
      }
      public void documentComponentDeactivated(DocumentComponentEvent e) 
      {
      }
    });
    
    return cpv;
  }
  public static RecordDocument openRecordFile(String file)
  {
    ScriptEditorView  sxpane = new ScriptEditorView();
    RecordDocument cpv = 
      new RecordDocument(sxpane,file,file,IconLoader.loadIcon("Image/standard/fullcanvas.gif"));
    cpv.setDefaultFocusComponent(sxpane); 
    cpv.contentPane = sxpane; 
    String txt = "";
    try
    {    
      String fn = file;
      FileReader fr = new FileReader(fn);
      BufferedReader br = new BufferedReader(fr);
      // Each line is appended followed by a newline, so line separators become \n and non-empty
      // content always ends with one.
      String line = br.readLine();
      while (line != null)
      {
         txt += line;
         txt += "\n";
         line = br.readLine();
      }
      br.close();   
      fr.close();
    }
    catch (java.io.FileNotFoundException fex)
    {      
      // A missing or unreadable file yields null, so callers must check before showing the
      // document.
      return null;
    }
    catch (java.io.IOException ioex)
    {
      return null;
    }
    // An opened record is not marked modified, so closing it unchanged writes nothing.
    sxpane.editorPane.setText(txt);
    sxpane.setDocument(cpv);
    
    cpv.addObserver(EditToolRegistry.getInstance().getFlowChartTools());
    //这里进行关闭窗口后，看是否需要保存
    cpv.addDocumentComponentListener(new DocumentComponentAdapter() 
    {
      public void documentComponentClosing(DocumentComponentEvent e) 
      {
        RecordDocument doc = (RecordDocument) e.getDocumentComponent();
        doc.doSave(true,true);
      }
      public void documentComponentClosed(DocumentComponentEvent e) 
      {
        RecordDocument doc = (RecordDocument) e.getDocumentComponent();
        DocumentManager.getInstance().onDocClosed(doc);
      }
      public void documentComponentActivated(DocumentComponentEvent e) 
      {
        RecordDocument doc = (RecordDocument) e.getDocumentComponent();
        DocumentManager.getInstance().onDocActivated(doc);
      }
      public void documentComponentDeactivated(DocumentComponentEvent e) 
      {
      }
    });
    
    return cpv;
  }
  /**
   * With bBin true the user is asked first; with bBin false a dirty record is written without
   * asking. Returns false on Cancel or a failed write, which also vetoes closing when
   * bCloseDialog is set.
   */
  @Override
  public boolean doSave(boolean bBin, boolean bCloseDialog) 
  { 
    boolean bQuit = true;
    // The question is asked only when bBin is true and the record is dirty.
    if (bBin && isDirty2())
    {
        int answer =  JOptionPane.showConfirmDialog (EditorApp.getInstance().frame,
                                                     "<HTML><B>"+ RM.gs("文件已经更改，是否要保存文件")+"?" +
                                                                  "<BR>&nbsp;&nbsp;&nbsp;" + RM.gs("是")+ ": "+ RM.gs("关闭和保存") +    
                                                                  "<BR>&nbsp;&nbsp;&nbsp;" + RM.gs("否")+ ": "+ RM.gs("不保存关闭视图") + 
                                                                  "<BR>&nbsp;&nbsp;&nbsp;" + RM.gs("取消")+ ": "+ RM.gs("返回视图") +"</B>"+
                                                                  "<BR><BR>", 
                                                     RM.gs("确认"), 
                                                     JOptionPane.YES_NO_CANCEL_OPTION);
        // Yes writes the text to the title path and leaves bQuit true, so the block below also
        // runs if isDirty2 still holds.
        if (answer == JOptionPane.YES_OPTION)
        {
            FileWriter fw = null;
            String fn=getTitle();
            try
             {
              fw = new FileWriter(fn);
              BufferedWriter bw = new BufferedWriter(fw);
              bw.write(contentPane.editorPane.getText());
              bw.close();
             }
            catch(FileNotFoundException fex){}
            catch(IOException ioex){}
        }
        else if (answer == JOptionPane.NO_OPTION)
        {
          // No skips writing entirely and still allows the close.
          bQuit = false;
        }
        else if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION)
        {
          // Cancel or dismissing the dialog vetoes the close and reports failure.
          if (bCloseDialog) setAllowClosing(false);
          return false;
        } 
    }
    if (bQuit && isDirty2())
    {
      String program = "";
      FileWriter fw = null;
      // This write targets the title without its first character.
      String fn=getTitle().substring(1);
      try
      {
        fw = new FileWriter(fn);
        BufferedWriter bw = new BufferedWriter(fw);
        bw.write(contentPane.editorPane.getText());
        bw.flush();
        bw.close();
        fw.close();
      }
      catch(FileNotFoundException fex)
      {
        fex.printStackTrace();
        if (bCloseDialog) setAllowClosing(false);
        return false;
      }
      catch(IOException ioex)
      {
        ioex.printStackTrace();
        if (bCloseDialog) setAllowClosing(false);
        return false;
      }
      // The modified flag is cleared only after this write succeeds.
      clearModified();
    }
    
    // Reaching here permits the close, whether or not anything was written.
    if (bCloseDialog) setAllowClosing(true);
    return true;
  }
}
