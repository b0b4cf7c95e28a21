/*
 * Shows a modal dialog where the user picks a device template node from an object tree of the
 * current world storage. The tree panel reports selection events to onSelect and onDeselect, which
 * keep the node whenever it is a DeviceScadaNode. OK and Cancel each dispose the dialog and record
 * whether the choice was confirmed. Because the constructor shows the modal dialog, callers read
 * isConfirmed and getTemplateInstance after construction returns.
 */
package com.zalnovia.DCSHMI.ECS.attachment;

import RalraVio.World.WorldManager2;
import RalraVio.World.items.ItemSelectionListener;
import RalraVio.World.items.ObjectTreePanel;
import RalraVio.World.items.TreeNodeData;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.DCSHMI.ECS.acquisition.DeviceScadaNode;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class TemplateSelectDialog extends JDialog
                                  implements ItemSelectionListener,
                                             ActionListener
{
    /**
     * Builds and shows the dialog; since it is modal, the constructor returns only once OK or
     * Cancel disposes it. Setup exceptions are printed rather than thrown.
     */
    public TemplateSelectDialog(javax.swing.JFrame owner)
    {
        super(owner, true);
        try
        {
            setTitle(RM.gs("ECS典型模板实例化"));
            setModal(true);
            getContentPane().setLayout(new BorderLayout());

            // display the tree panel for template instance selection.
            JPanel page1 = new JPanel( new BorderLayout() );
            templatePanel = new ObjectTreePanel(WorldManager2.getInstance().getCurrentStorage(), 0);
            templatePanel.setBorder( BorderFactory.createEmptyBorder(4, 4, 4, 4));
            // Registers the dialog so that tree selection changes reach onSelect and onDeselect.
            templatePanel.addListener(this);
            page1.add(templatePanel, BorderLayout.CENTER );

            getContentPane().add(page1, BorderLayout.CENTER );

            // cancel button
            cancelButton = new JButton();
            cancelButton.setText(MyResourceManager.Cancel);
            cancelButton.addActionListener( this );

            // ok button
            okButton = new JButton();
            okButton.setText(MyResourceManager.OK);
            okButton.addActionListener( this );

            // button panel
            JPanel buttonPanel = new JPanel();
            buttonPanel.add(okButton);
            buttonPanel.add(cancelButton);

            // display the button.
            getContentPane().add(buttonPanel, BorderLayout.SOUTH);

            pack();
            JideSwingUtilities.centerWindow(this);
            setVisible(true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public Object getResult()
    {
        return null;
    }

    public boolean isConfirmed()
    {
        return confirmed;
    }

    public void actionPerformed( java.awt.event.ActionEvent e)
    {
        Object obj = e.getSource();
        // confirmed is set later in this same event handler, before the constructor's modal
        // setVisible call returns, so callers see the final value.
        if ( this.okButton.equals(obj) )
        {
            this.dispose();
            this.confirmed = true;
        }
        else if (this.cancelButton.equals(obj) )
        {
            this.dispose();
            this.confirmed = false;
        }
    }

    public DeviceScadaNode getTemplateInstance()
    {
        return this.templateInstance;
    }

    /**
     * A null object or a node that is not a DeviceScadaNode leaves the previous choice unchanged.
     */
    public void onSelect( TreeNodeData nodeData )
    {
        if ( nodeData.object != null )
        {
            if (nodeData.object instanceof DeviceScadaNode) {
                this.templateInstance = (DeviceScadaNode) nodeData.object;
             }
        }
    }
    /**
     * Deselection also stores the node, so templateInstance holds the last DeviceScadaNode
     * reported by either event.
     */
    public void onDeselect(TreeNodeData nodeData)
    {
        if ( nodeData.object != null )
        {
            if (nodeData.object instanceof DeviceScadaNode) {
                this.templateInstance = (DeviceScadaNode) nodeData.object;
            }
        }
    }

    Toolkit toolkit = Toolkit.getDefaultToolkit();
    JButton cancelButton;
    JButton okButton;

    /**
     * Stays false unless OK is pressed, including when the window is closed some other way.
     */
    boolean confirmed = false;
    ObjectTreePanel templatePanel;

    /**
     * Null until a DeviceScadaNode is reported by the tree.
     */
    DeviceScadaNode templateInstance;
}
