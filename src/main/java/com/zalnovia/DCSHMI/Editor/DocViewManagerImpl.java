/*
 * DocViewManagerImpl opens, finds and activates editor documents through the shared
 * DocumentManager, using each document's title as its key. Most open methods follow one pattern.
 * They look the title up, and if it is found they activate that document and return it. Otherwise
 * they build the document with a factory, open it, activate it under the same title and return it,
 * or return null when the factory gives null. The activation step only finds the new document if
 * the title built here matches the name the factory gave it. createDoc wraps a plain panel and
 * attaches a listener that reports activation and closing back to DocumentManager. onMessage and
 * onError open record documents for message and error ids.
 */
package com.zalnovia.DCSHMI.Editor;

import RalraVio.Base.Releasable;
import RalraVio.Base.X2;
import RalraVio.GUI.CasperLibBase;

import com.jidesoft.document.DocumentComponent;
import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;
import com.zalnovia.DCSHMI.Editor.DocView.DesignDocView;
import com.zalnovia.DCSHMI.Editor.DocView.DocContentPanel;
import com.zalnovia.DCSHMI.Editor.DocView.FileDocumentView;
import com.zalnovia.DCSHMI.Editor.DocView.GraphDocumentComponent;
import com.zalnovia.DCSHMI.Editor.DocView.ManageScreenDocView;
import com.zalnovia.DCSHMI.Editor.DocView.RecordDocument;
import com.zalnovia.DCSHMI.PlugIn.channeldebug.MessageListener2;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyChangeNotify;
import com.zalnovia.report.ReportView;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.DocViewManager;
import com.x3.RalraVio.docview.EditorPanel;
import com.x3.RalraVio.docview.ManagedDocument;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class DocViewManagerImpl implements DocViewManager,MessageListener2 {
  /**
   * -1 means no limit; openEditDoc checks it only when it differs from -1.
   */
  private int maxDocCount = -1;

  public DocViewManagerImpl() { //可以开画面的最大数
    // The current -1 is passed as the fallback, so without a configured entry the limit stays off.
    maxDocCount = X2.getConfServer().
        GetConfig( "画面编辑",
                  "最大画面限制", maxDocCount);
  }

  /**
   * Accepts every name and node without looking at them.
   */
  public boolean acceptDoc(String name, Object node) {
    return true;
  }

  public boolean activeDoc(String name) {
    DocumentManager.getInstance().setActiveDocument(name);
    return true;
  }

  /**
   * The name is used as both key and title of the new ManagedDocument. If a document with that
   * name is already open, the wrapper built here is dropped and the existing one is activated
   * instead, and the result is true in both cases.
   */
  public boolean createDoc(String name, javax.swing.JPanel doc,
                           javax.swing.ImageIcon icon) {
    JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout());
    DocContentPanel c = new DocContentPanel(doc);
    panel.add(c, "Center");
    ManagedDocument mdoc = new ManagedDocument(panel, doc, name, name,
                                               icon);
    // The wrapper and the document point at each other, so the close handler can get from the
    // document back to the original panel through getDocPanel.
    mdoc.setDefaultFocusComponent(doc);
    mdoc.setDocPanel(c);
    c.setDocument(mdoc);
    // Only panels that implement PropertyChangeNotify get a notifier; for others it is left unset.
    if (doc instanceof PropertyChangeNotify) {
      mdoc.setPropertyNotifier( (PropertyChangeNotify) doc);
    }
    mdoc.addDocumentComponentListener(new DocumentComponentAdapter() {
      public void documentComponentClosing(DocumentComponentEvent dce) {
     }

      // Frees the wrapped content before DocumentManager is told. A Releasable panel is released,
      // otherwise a ReportView is destroyed. A panel that is both only gets release.
      public void documentComponentClosed(DocumentComponentEvent dce) {
     ManagedDocument doc=(ManagedDocument)dce.getDocumentComponent();
     JPanel pane = ((DocContentPanel)doc.getDocPanel()).
                               getContentPanel();
      if((pane!=null)&&(pane instanceof Releasable)){
        ((Releasable)pane).release();
      }
     else if((pane!=null)&&(pane instanceof ReportView)){
       ((ReportView)pane).destroy();
     }
     DocumentManager.getInstance().onDocClosed(doc);
      }

      // Activation is passed on so DocumentManager can update the frame title and the tool
      // listeners.
      public void documentComponentActivated(DocumentComponentEvent dce) {
        ManagedDocument doc=(ManagedDocument)dce.getDocumentComponent();
        DocumentManager.getInstance().onDocActivated(doc);
      }

      public void documentComponentDeactivated(DocumentComponentEvent dce) {
      }
    });

    // The listener is attached before the open, so a document opened here already reports its
    // events.
    if ( (DocumentManager.getInstance().getDocument(name) == null)) {
      DocumentManager.getInstance().openDocument(mdoc);
      DocumentManager.getInstance().setActiveDocument(name);
    }
    else {
      DocumentManager.getInstance().setActiveDocument(name);
    }
    return true;
  }

  public boolean isDocOpened(String name) {
    if (DocumentManager.getInstance().getDocument(name) != null) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * The name is treated as a graph path. A new graph is opened and activated, and then its
   * children get their image maps rebuilt.
   */
  public com.jidesoft.document.DocumentComponent openGraphDoc(String name) {
    com.x3.RalraVio.docview.ManagedDocument doc = DocumentManager.getInstance().
                               getDocument(name);
    if (doc != null) {
      DocumentManager.getInstance().setActiveDocument(name);
      return doc;
    }
    else {
      GraphDocumentComponent comp = GraphDocumentComponent.openGraphFromPath(name);
      if(comp!=null){
        DocumentManager.getInstance().openDocument(comp);
        DocumentManager.getInstance().setActiveDocument(name);
        drawLoadedComponents(comp);
        return comp;
      }
    }
    return null;
  }

  public DocumentComponent openEditDoc(String name) {
    ManagedDocument doc = DocumentManager.getInstance().getDocument(name);
    if (doc != null) {
      DocumentManager.getInstance().setActiveDocument(name);
      return doc;
    }

    // Opening is refused only when the current count is greater than maxDocCount. An already open
    // document skips this check because it returned above.
    if( maxDocCount!=-1&&DocumentManager.getInstance().
        getDocumentCount()>maxDocCount) {
      JOptionPane.showMessageDialog(com.zalnovia.DCSHMI.Editor.EditorApp.
                                    getInstance().frame,
                                    RM.
                                    gs("已经达到了最大画面限制，请关闭一些画面！"),
                                    RM.gs("提醒"),
                                    JOptionPane.ERROR_MESSAGE);
      return null;
    }

    // A null from openGraphDocument is returned to the caller unchanged, and nothing is opened.
    doc = GraphDocumentComponent.openGraphDocument(name);
    if (doc != null) {
      DocumentManager.getInstance().openDocument(doc);
      DocumentManager.getInstance().setActiveDocument(name);
      drawLoadedComponents(doc);
    }
    return doc;
  }

  /** Once the graph shows, its loaded tables and trees get the image maps they are drawn from. */
  private static void drawLoadedComponents(ManagedDocument doc) {
    // Documents that are not graphs are skipped. Every child from getAllChilds(true) is cast to
    // XUIComponent, and its draw object is rebuilt against this document's panel and the main
    // frame.
    if (doc instanceof GraphDocumentComponent)
      for (Object c : ((GraphDocumentComponent) doc).getGraphObject().getAllChilds(true))
        ((RalraVio.GUI.XUIComponent) c).GetDrawObject().reconstructImageMap(((GraphDocumentComponent) doc).getDocPanel(), EditorApp.getInstance().frame);
  }

  public boolean openCommDesign() {
    // The title RM.gs gives is both the lookup key and the activation key. The provider's default
    // document is activated under that same title, so it is expected to carry that name.
    ManagedDocument com = DocumentManager.getInstance().getDocument(RM.gs("通信设计"));
    if(com!=null) {
      DocumentManager.getInstance().setActiveDocument(RM.gs("通信设计"));
      return true;
    }
    com=EditorApp.provider.getDefaultDocument();
    if(com!=null) {
      DocumentManager.getInstance().openDocument(com);
      DocumentManager.getInstance().setActiveDocument(RM.gs("通信设计"));
    }
    // Returns true even when the provider has no default document.
    return true;
  }

   /**
    * Activates by doc.getName() rather than by id, since the record document's name need not equal
    * the id.
    */
   public void onMessage(String id) {
     RecordDocument doc = RecordDocument.createRecord(id);
     if (doc!=null) {
       DocumentManager.getInstance().openDocument(doc);
       DocumentManager.getInstance().setActiveDocument(doc.getName());
     }
   }

   /**
    * The id is the document key. An open one is only activated, otherwise the record file is
    * opened under that id.
    */
   public void onError(String id) {
     if (DocumentManager.getInstance().getDocument(id) != null) {
       DocumentManager.getInstance().setActiveDocument(id);
     }
     else {
       RecordDocument doc = RecordDocument.openRecordFile(id);
       if (doc!=null) {
         DocumentManager.getInstance().openDocument(doc);
         DocumentManager.getInstance().setActiveDocument(id);
       }
     }
   }

  public ManageScreenDocView openMonitorDoc(String id) {
    // The title is the RM.gs prefix followed by the id. The cast below assumes whatever is open
    // under that title is a ManageScreenDocView.
    String title=RM.gs("管理画面:")+id;
    ManagedDocument doc = DocumentManager.getInstance().getDocument(title);
    if (doc != null) {
      DocumentManager.getInstance().setActiveDocument(title);
      return (ManageScreenDocView)doc;
    }
    else {
      ManageScreenDocView view = ManageScreenDocView.createManageView(id);
      if (view!=null) {
        DocumentManager.getInstance().openDocument(view);
        DocumentManager.getInstance().setActiveDocument(title);
        return view;
      }
    }
    return null;
  }

  public FileDocumentView openSpecialDoc(String name) {
     ManagedDocument doc = DocumentManager.getInstance().getDocument(name);
     if (doc != null) {
       DocumentManager.getInstance().setActiveDocument(name);
       // The cast assumes the document open under this name is a FileDocumentView.
       return (FileDocumentView)doc;
     }
     else {
       FileDocumentView view=FileDocumentView.openFile(name);
       if (view!=null) {
         DocumentManager.getInstance().openDocument(view);
         DocumentManager.getInstance().setActiveDocument(name);
         return view;
       }
     }
    return null;
  }

  public DesignDocView openCreativeDoc(CasperLibBase lib,String path,
                                       String badge, boolean isAlias) {
    // For path "a/b" and badge "x" the title is the RM.gs prefix followed by "[a/b]:x". isAlias
    // only reaches the factory and plays no part in the title.
    String title=RM.gs("创造精灵")+"["+path+"]:"+badge;
    ManagedDocument doc = DocumentManager.getInstance().getDocument(title);
    if (doc != null) {
      DocumentManager.getInstance().setActiveDocument(title);
      return (DesignDocView)doc;
    }
    else {
      DesignDocView view = DesignDocView.createDesignView(lib,path,badge,isAlias);
      if (view!=null) {
        DocumentManager.getInstance().openDocument(view);
        DocumentManager.getInstance().setActiveDocument(title);
        return view;
      }
    }
    return null;
  }

  /**
   * Goes through open documents by index, turning each index into a name and the name into a
   * document. It stops at the first DesignDocView.
   */
  public boolean hasCreativeDoc() {
    String name;
    int count = DocumentManager.getInstance().getDocumentCount();
    for (int i = 0; i < count; i++) {
      name = DocumentManager.getInstance().getDocumentName(i);
      if (DocumentManager.getInstance().getDocument(name) instanceof DesignDocView) {
        return true;
      }
    }
    return false;
  }

  /**
   * Same scan as hasCreativeDoc, looking for a GraphDocumentComponent.
   */
  public boolean hasGraphDoc() {
    String name;
    int count=DocumentManager.getInstance().getDocumentCount();
    for(int i=0;i<count;i++) {
      name=DocumentManager.getInstance().getDocumentName(i);
      if (DocumentManager.getInstance().getDocument(name) instanceof
          GraphDocumentComponent) {
        return true;
      }
    }
      return false;
  }

  public  boolean openFormulaDoc(String path) {
    // Only activates a formula document that is already open under this tag; it creates nothing,
    // and the result is true either way.
    String tag = RM.gs("公式设计:") + path;
    if (DocumentManager.getInstance().getDocument(tag) != null) {
      DocumentManager.getInstance().setActiveDocument(tag);
    }
    return true;
  }

  public boolean openGraphStyleDoc(String path) {
    String tag = RM.gs("图形样式编辑:") + path;
    if (DocumentManager.getInstance().getDocument(tag) != null) {
      DocumentManager.getInstance().setActiveDocument(tag);
    }
    else {
      // The tag, not the path, becomes the document's title, so later calls with the same path
      // find it.
      GraphDocumentComponent com = GraphDocumentComponent.openGraphObject(path, tag);
      DocumentManager.getInstance().openDocument(com);
      DocumentManager.getInstance().setActiveDocument(tag);
    }
    return true;
  }

  public javax.swing.JPanel getDocPanel(String path) {
    ManagedDocument doc = DocumentManager.getInstance().getDocument(path);
    if (doc != null) {
      // A DocContentPanel is unwrapped, so callers get the panel first passed to createDoc. Any
      // other EditorPanel is returned as it is.
      EditorPanel managed=doc.getDocPanel();
      if(managed instanceof DocContentPanel){
        return ((DocContentPanel)managed).getContentPanel();
      }
      return managed;
    }
    return null;
  }
}
