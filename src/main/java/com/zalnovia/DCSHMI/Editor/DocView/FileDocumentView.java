/*
 * Opens a text file as a tabbed document with a searchable editor panel, and writes the text back
 * when the tab closes. openFile builds the panel and document, loads the file into the panel, and
 * registers the flow-chart tools as an observer. It also adds a listener whose closing hook calls
 * doSave(true, true) and whose closed and activated hooks notify the DocumentManager. doSave may
 * ask through a Yes/No/Cancel dialog, writes the editor text, and when serializing sets whether
 * the tab may close.
 */
package com.zalnovia.DCSHMI.Editor.DocView;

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

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

public class FileDocumentView extends ManagedDocument {

    /**
     * Only openFile assigns this, so a document built directly through a constructor leaves it
     * null for getDocPanel and doSave.
     */
    public SearchableEditorPanel editorPanel ;
    public FileDocumentView(JComponent component, String title, String tabTitle, Icon icon) {
        super(component, title, tabTitle, icon);
    }

    public FileDocumentView(JComponent component, String tabTitle) {
        super(component,tabTitle);
    }

    public FileDocumentView(JComponent component, String documentTitle, String tooltip) {
        super(component, documentTitle,  tooltip);
    }

    /**
     * Returns the document itself as its metadata object.
     */
    @Override
    public Object GetMetaObj() {
        return this;
    }

    @Override
    public void ppPropChangedNotify(Object oSrc, Object prop, String typeID, String typeSubID, Object oPreData, boolean boolReverse) {

    }


	@Override
	public EditorPanel getDocPanel() {
		return editorPanel ;
	}


    /**
     * The file name becomes both title and tab title, and doSave later derives its output paths
     * from that title. Returns null, with no listener attached, when the file is missing or cannot
     * be read.
     */
    public static FileDocumentView openFile(String Filename ) {

        final SearchableEditorPanel	rtep	=new SearchableEditorPanel();

        FileDocumentView document = new FileDocumentView(rtep, Filename,Filename, IconLoader.loadIcon("Image/standard/broadcast.png"));
        document.setDefaultFocusComponent(rtep);


        rtep.setDocument(document);
        document.editorPanel		= rtep ;



        // Each line read gets "\n" appended, so line endings become "\n" and a final newline is
        // always added: a file holding "a\r\nb" loads as "a\nb\n".
        String rts	= "" ;

        try{
            Object o	= null ;
            FileReader fr1 = new FileReader(Filename) ;
            BufferedReader br1=new BufferedReader(fr1);
            o	= br1.readLine();
            while(o!=null){
                rts+=o ;
                rts+="\n" ;
                o	= br1.readLine();
            }
        }
        catch(FileNotFoundException e1){
            return null ;
        }
        catch(IOException e1){
            return null ;
        }

        rtep.editorPane.setText(rts);
        rtep.setDocument(document);


        document.addObserver (EditToolRegistry.getInstance().getFlowChartTools()) ;


        // Closing runs doSave(true, true), which may prompt and can veto the close through
        // setAllowClosing(false).
        document.addDocumentComponentListener(new DocumentComponentAdapter() {
            public void documentComponentClosing(DocumentComponentEvent documentComponentEvent) {
                FileDocumentView documentComponent  = (FileDocumentView)documentComponentEvent.getDocumentComponent();
                documentComponent.doSave(true,true);
            }

            @Override
            public void documentComponentClosed(DocumentComponentEvent documentComponentEvent) {
                FileDocumentView documentComponent  = (FileDocumentView)documentComponentEvent.getDocumentComponent();
                DocumentManager.getInstance().onDocClosed(documentComponent);
            }

            @Override
            public void documentComponentActivated(DocumentComponentEvent documentComponentEvent) {
                FileDocumentView documentComponent  = (FileDocumentView)documentComponentEvent.getDocumentComponent();
                DocumentManager.getInstance().onDocActivated(documentComponent);
            }

            @Override
            public void documentComponentDeactivated(DocumentComponentEvent documentComponentEvent) {
            }
        });

        return document;
    }

    @Override
    public boolean doSave(boolean boolSilence,boolean boolSerializing) {
        // 1 means write below. Only "No" sets it to 0; dismissing the dialog without choosing
        // (CLOSED_OPTION) acts like Cancel.
        int optionSave	= 1 ;
        // The dialog appears only when boolSilence is true and the document reports changes;
        // otherwise a changed document is written without asking.
        if(boolSilence&&isDirty2()){
            int dr = JOptionPane.showConfirmDialog(
                    EditorApp.getInstance().frame,
                    "<HTML><B>"+RM.gs("文件已经更改，是否要保存文件")+"?<BR>"+
                            "&nbsp;&nbsp;&nbsp;"+RM.gs("是")+": "+RM.gs("关闭和保存")+"<BR>"+
                            "&nbsp;&nbsp;&nbsp;"+RM.gs("否")+": "+RM.gs("不保存关闭视图")+"<BR>"+
                            "&nbsp;&nbsp;&nbsp;"+RM.gs("取消")+": "+RM.gs("返回视图")+"</B><BR><BR>",
                    RM.gs("确认"),
                    JOptionPane.YES_NO_CANCEL_OPTION);

            // Yes writes the text to the full title and ignores write errors. optionSave stays 1,
            // so the block below also runs if isDirty2 still reports changes.
            if(dr == JOptionPane.YES_OPTION){
                Object o	= null ;
                String rts	= "" ;

                try{
                    FileWriter fw = new FileWriter(this.getTitle() );

                    BufferedWriter bw = new BufferedWriter(fw);
                    bw.write(editorPanel.editorPane.getText());
                    bw.close();
                }
                catch(FileNotFoundException e1){

                }
                catch(IOException e1){


                }
            }
            else if(dr == JOptionPane.NO_OPTION){
                // No skips writing, but the modified flag is not cleared, and closing is still
                // allowed below.
                optionSave	= 0 ;
            }
            else if(dr == JOptionPane.CANCEL_OPTION || dr == JOptionPane.CLOSED_OPTION){
                // Cancel vetoes the close only when serializing; either way the caller gets false.
                if(boolSerializing){
                    this.setAllowClosing(false);
                }
                return false ;
            }
        }

        if(optionSave!=0 &&  this.isDirty2())
        {
            Object o	= null ;
            String rts	= "" ;
            try{
                // This path drops the title's first character: a title "Xnotes.txt" writes to
                // "notes.txt".
                String fname		= this.getTitle().substring(1);
                FileWriter fw = new FileWriter(fname);
                BufferedWriter bw = new BufferedWriter(fw);
                bw.write(editorPanel.editorPane.getText());
                bw.flush();
                bw.close();
                fw.close();
            } catch(FileNotFoundException e1){
                e1.printStackTrace();
                if(boolSerializing){
                    this.setAllowClosing(false);
                }
                return false ;
            } catch(IOException e1){
                e1.printStackTrace();
                if(boolSerializing){
                    this.setAllowClosing(false);
                }
                return false ;
            }
            // Runs only after the write succeeded, so a failure keeps the document marked as
            // changed for the next attempt.
            this.clearModified();
        }

        // Reached after No, after a successful write, or when isDirty2 reports no changes; each of
        // these lets a serializing close proceed.
        if(boolSerializing){
            this.setAllowClosing(true);
        }

        return true;
    }


}
