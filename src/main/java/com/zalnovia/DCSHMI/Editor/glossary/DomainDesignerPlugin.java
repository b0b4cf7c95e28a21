/*
 * Assembles the domain designer: a split pane with the domain list on one side and tabs on the
 * other, holding the object-definition panel and the glossary panel. The domain list passes every
 * selection change to both panels. Construction sets the editor's CustomDesign property, and
 * release() removes it.
 */
package com.zalnovia.DCSHMI.Editor.glossary;

import RalraVio.Base.PropertyTypeRegistry;
import RalraVio.Base.Releasable;
import RalraVio.Storage.StorageTypeRegistry;

import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.plaf.office2003.Office2003Painter;
import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.utils.Lm;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public final class DomainDesignerPlugin extends JPanel implements Releasable
{
    JideSplitPane splitPane=new JideSplitPane(0);
    JideTabbedPane tabs=new JideTabbedPane();

    GlossaryPanel termPanel=new GlossaryPanel();
    DomainListPanel domainPanel=new DomainListPanel();
    DomainDesignPanel designPanel=new DomainDesignPanel();

  public DomainDesignerPlugin() {
    super();

    try {
      // Called before the panels are built; an exception here or during layout skips the rest,
      // including setting the CustomDesign property.
      StorageTypeRegistry.getInstance();
      layoutPanels();
      EditorApp.getInstance().putProperty("CustomDesign", "DomainDesigner");
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void layoutPanels() {
    splitPane.add(domainPanel,"flexible");
    splitPane.add(tabs,"vary");
    splitPane.setShowGripper(true);
    tabs.addTab(RM.gs("对象定义"), designPanel);
    tabs.addTab(RM.gs("术语表"), termPanel);

    // Listeners run in the order they are added: the glossary panel gets the domain first, then
    // the design panel.
    domainPanel.addListener(termPanel);
    domainPanel.addListener(designPanel);

    setLayout(new BorderLayout());
    add(splitPane,BorderLayout.CENTER);
  }

  public static void main(String[] args) {
    // setup the license with the issued key
    Lm.verifyLicense("Example Licensee Inc.", "DCSHMI", "YOUR_LICENSE_KEY");
    // Standalone start: installs the look and feel, then builds the plugin; the panel is not
    // placed in any window here.
    LookAndFeelFactory.installDefaultLookAndFeelAndExtension();
    LookAndFeelFactory.installJideExtension(3);
    ((Office2003Painter) Office2003Painter.getInstance()).setColorName("Default");

    PropertyTypeRegistry.getInstance();
    new DomainDesignerPlugin();
  }

  public void release() {
    // Removes the property set in the constructor.
    EditorApp.getInstance().removeProperty("CustomDesign");
  }
}
