/*
 * Builds a browser view with an ObjectTreePanel on the left and a titled PropertyTablePanel on the
 * right, optionally stacked above a titled ItemListPanel in a second split pane. The tree is
 * registered to feed its selections to the property panel, and when the list exists the property
 * panel feeds its activations to the list, so a choice flows from tree to properties to list. The
 * public constructors differ only in whether the list is built and whether it allows multiple
 * selection. The list-building ones then preselect items in it.
 */
package RalraVio.World.items;

import RalraVio.Base.IntStr;
import RalraVio.World.model.core.ObjectContainer;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.JideSplitPane;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class BrowserPanel extends JPanel
{

    /**
     * Private so callers pick a public variant; with multiTab false, collectionPanel stays null,
     * so only the two list-building constructors may use it afterwards.
     */
    private BrowserPanel(ObjectContainer world, int mode, IntStr filters[], boolean multiTab, boolean multiSelect)
    {
    	
        treePanel = null;
        propertyPanel = null;
        collectionPanel = null;
        setLayout(new BorderLayout());
        JideSplitPane splitPane = new JideSplitPane(1);
        splitPane.setShowGripper(true);
        treePanel = new ObjectTreePanel(world, mode);
        treePanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        splitPane.add(treePanel, "flexible");
        JPanel rightPanel = new JPanel(new BorderLayout(10, 6));
        JPanel attribsPanel = new JPanel(new BorderLayout());
        attribsPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), MyResourceManager.DBDataSet));
        propertyPanel = new PropertyTablePanel(world, filters,mode);
        propertyPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        treePanel.addListener(propertyPanel);
        attribsPanel.add(propertyPanel);
        JPanel attachPanel = null;
        
        if(multiTab)
        {
            attachPanel = new JPanel(new BorderLayout());
            attachPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), MyResourceManager.CollectionSet));
            collectionPanel = new ItemListPanel(world, multiSelect, mode);
            collectionPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
            propertyPanel.addActivationListener(collectionPanel);
            attachPanel.add(collectionPanel);
        }
        // attachPanel is non-null exactly when multiTab was true, which chooses between the
        // stacked split and a plain centred attributes panel.
        if(attachPanel != null)
        {
            JideSplitPane splitPane2 = new JideSplitPane(0);
            splitPane2.setShowGripper(true);
            splitPane2.add(attribsPanel, "flexible");
            splitPane2.add(attachPanel, "vary");
            rightPanel.add(splitPane2);
        } else
        {
            rightPanel.add(attribsPanel, "Center");
        }
        splitPane.add(rightPanel, "vary");
        add(splitPane);
    }

    public BrowserPanel(ObjectContainer world, int mode, IntStr filters[], int selectedId)
    {
        this(world, mode, filters, true, false);
        // collectionPanel is non-null here because the delegated call passed multiTab true.
        collectionPanel.showItem(selectedId);
    }

    public BrowserPanel(ObjectContainer world, int mode, IntStr filters[], int selectedIds[])
    {
        this(world, mode, filters, true, true);
        collectionPanel.setSelectedIds(selectedIds);
    }

    public BrowserPanel(ObjectContainer world, int mode, IntStr filters[])
    {
        this(world, mode, filters, false, false);
    }

    public ObjectTreePanel treePanel;
    public PropertyTablePanel propertyPanel;
    public ItemListPanel collectionPanel;
}
