/*
 * Opens, from an "ECS" menu action, a modal dialog for editing the properties of each equipment
 * entry. The dialog reloads the status lookup from the world storage and clones every
 * EquipmentProperties entry into a working list. Picking a DPU in the combo fills the IO list with
 * those clones whose IO record belongs to that DPU. Selecting an IO hands the matching clone to
 * the property editor. Edits touch only the clones until Save copies each one back into its live
 * lookup entry and saves the lookup; Cancel disposes the dialog without writing anything.
 */
package com.zalnovia.DCSHMI.ECS.attachment;

import RalraVio.Base.IntStr;
import RalraVio.World.WorldManager2;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.DCSHMI.ECS.acquisition.EquipmentProperties;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditor;
import com.zalnovia.DCSHMI.dbview.RtdbWorldProvider;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.toolkits.utils.RM;
import com.x3.RalraVio.docview.ActionEntry;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class AttachmentPlugin extends ActionEntry
{
    public AttachmentPlugin()
    {
        // Registers the action under the "ECS" group, with a title localized through RM.gs.
        super( "ECS", RM.gs("设备附件信息管理") );
    }

    //////////////////////////////////////////////////////////////////////////////
    ////////
    ////////
    ////////    Override API from base class
    ////////
    ////////////////////////////////////////////////////////////////////////////

    @Override
    public void execute( JFrame owner )
    {
       // The dialog is modal and makes itself visible from its own constructor, so this call
       // blocks until the dialog closes, and no reference to it is kept.
       new AttachmentDialog(owner);
    }

    //////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////

    private static class AttachmentDialog extends JDialog implements ActionListener, ListSelectionListener
    {
        // Working copies of the equipment properties being edited.
        //
        ArrayList attachments = new ArrayList();

        /**
         * Backing data for ItemListModel: IntStr pairs of IO key and IO name for the currently
         * selected DPU. It is cleared and rebuilt in place on each DPU selection.
         */
        Vector listItems = new Vector();

        /**
         * Builds the whole UI and ends with setVisible(true), so the constructor returns only
         * after the modal dialog is closed. Any exception during setup is printed, and
         * construction carries on from there.
         */
        public AttachmentDialog(javax.swing.JFrame owner)
        {
            super(owner, true);
            try
            {
                setTitle(RM.gs("设备附件信息管理"));
                setModal(true);

                getContentPane().setLayout(new BorderLayout(0,4));
                setLayout(new BorderLayout());
                    JideSplitPane splitPanel = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);
                    splitPanel.setShowGripper(true);

                    // Prepare a copy of freshest data for user to edit.
                    //
                    RtdbWorldProvider isu = (RtdbWorldProvider) WorldManager2.getInstance().getStorage(10008);
                    // The lookup is reloaded before cloning, so the working copies start from the
                    // latest stored data. Because they are clones, nothing reaches the live
                    // entries until Save.
                    isu.getStatusLookup().reload();
                    Iterator it = isu.getStatusLookup().entries.iterator();
                    while (it.hasNext()) {
                        EquipmentProperties props = (EquipmentProperties) it.next();
                        this.attachments.add(props.clone());
                    }

                    //
                    // The left side DPU selector and IO list.
                    //
                    Vector vect = WorldManager2.getInstance().queryObjects(18101, null, null);
                    // A leading entry with key 0 and the None text is put first. actionPerformed
                    // treats key 0 as no DPU and returns before rebuilding the IO list.
                    vect.add(0, new IntStr(0, MyResourceManager.None));
                    JPanel page1 =  new JPanel( new BorderLayout(2,3) );
                        JPanel top = new JPanel( new BorderLayout(1,1) );
                        top.add( new JLabel( " Select: "), BorderLayout.WEST);
                        dpuCombo = new JComboBox(vect);
                        dpuCombo.addActionListener(this);
                        top.add( dpuCombo, BorderLayout.CENTER);
                        // The model reads listItems directly, so the list shows whatever listItems
                        // holds as of the last refresh() call.
                        ioList = new JList( new ItemListModel() );
                        ioList.addListSelectionListener(this);
                    page1.add(top, BorderLayout.NORTH);
                    page1.add(new JScrollPane( ioList ), BorderLayout.CENTER);
                    splitPanel.add( page1, "flexible");

                    //
                    // The right hand side property editor
                    //
                    JPanel page2 =  new JPanel( new BorderLayout(10,6) );
                    JPanel rightpanel = new JPanel( new BorderLayout() );
                    rightpanel.setBorder( new TitledBorder( BorderFactory.createEtchedBorder(), MyResourceManager.XProperty));
                    // The editor starts with no owner; valueChanged sets the clone it edits, and a
                    // DPU change clears it.
                    propertyPanel = PropertyEditor.createPage(owner);
                    rightpanel.add( propertyPanel, BorderLayout.CENTER );
                    page2.add(rightpanel, BorderLayout.CENTER);
                    splitPanel.add(page2, "vary");

                // display the split pane
                getContentPane().add(splitPanel, BorderLayout.CENTER );

                //save button
                saveButton = new JButton();
                saveButton.setText(MyResourceManager.Save);
                saveButton.addActionListener( this );

                // cancel button
                cancelButton = new JButton();
                cancelButton.setText(MyResourceManager.Cancel);
                cancelButton.addActionListener( this );

                // sync button
                syncButton = new JButton();
                syncButton.setText(MyResourceManager.Sync);
                syncButton.addActionListener( this );

                // button panel
                JPanel buttonPanel = new JPanel();
                buttonPanel.add(saveButton);
                buttonPanel.add(syncButton);
                buttonPanel.add(cancelButton);

                // display the button.
                getContentPane().add(buttonPanel, BorderLayout.SOUTH);

                // pack() runs before centerWindow so the final size is known when centering.
                // setVisible comes last because, for a modal dialog, it blocks.
                pack();
                JideSwingUtilities.centerWindow(this);
                setResizable( true );
                setVisible(true);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        public void actionPerformed( ActionEvent e )
        {
            // One handler serves the DPU combo and the buttons, told apart by event source.
            if ( e.getSource().equals(this.dpuCombo) )
            {  // Select DPU
                //
                propertyPanel.SetPropertyOwner(null);

                // The editor owner was already cleared above, so no IO from the previous DPU stays
                // in the editor. Choosing None stops here, leaving the previous list contents in
                // place.
                IntStr select = (IntStr) dpuCombo.getSelectedItem();
                if ( select.intX == 0)
                   return;

                listItems.clear();

                // Each working copy's equipId is used as the key into this IO table to find the IO
                // record's DPU and name.
                DBTable table_IOS = JRDBSet.getInstance().getTable(21, 2102);

                Iterator it = attachments.iterator();
                while (it.hasNext()) {
                    EquipmentProperties props = (EquipmentProperties) it.next();
                    Record_SCADA_IO ios = (Record_SCADA_IO) table_IOS.findByKey(props.equipId);

                    // Example: with the selected DPU key 5, only clones whose IO record has lDPU 5
                    // are listed, each as (IO key, IO name).
                    if ( select.intX ==ios.get_lDPU() ) {
                        listItems.add( new IntStr(ios.key(), ios.get_ioName()));
                    }
                }

                ((ItemListModel)ioList.getModel()).refresh();
                // Selecting the first row fires valueChanged, which loads that IO's clone into the
                // editor right away.
                if ( listItems.size()> 0)
                   ioList.setSelectedIndex(0);
            }
            else
            {
                // Cancel only disposes, so the clones and their edits are dropped.
                if ( e.getSource().equals(this.cancelButton) )
                    dispose();
                else if ( e.getSource().equals(this.saveButton) )
                {   // Write the edited copies back and save.
                    //
                    RtdbWorldProvider isu = (RtdbWorldProvider) WorldManager2.getInstance().getStorage(10008);

                    // Each clone is matched to its live entry by equipId, and its fields are
                    // copied over with copyFrom. The lookup is saved after each copy.
                    Iterator it = attachments.iterator();
                    while (it.hasNext()) {
                        EquipmentProperties props = (EquipmentProperties) it.next();
                        EquipmentProperties entry = isu.getStatusLookup().lookup( props.equipId );
                        entry.copyFrom(props);
                        isu.getStatusLookup().save();
                    }
                }
            }
        }

        /**
         * List items carry the IO key, which matches the equipId the IO list was built from. The
         * clone with that equipId becomes the editor's owner. A null selection, as when the list
         * is emptied, leaves the editor as it is.
         */
        public void valueChanged( ListSelectionEvent e)
        {
            IntStr obj = (IntStr) ioList.getSelectedValue();
            if ( obj != null)
            {
               Iterator it = attachments.iterator();
               while ( it.hasNext())
               {
                  EquipmentProperties props = (EquipmentProperties) it.next();
                  if ( props.equipId == obj.intX )
                      propertyPanel.SetPropertyOwner(props);
               }
            }
        }

        JButton            cancelButton;
        JButton            saveButton;
        JButton            syncButton;
        JComboBox          dpuCombo;
        JList              ioList;
        PropertyEditor     propertyPanel;


        /**
         * A list model backed by the outer dialog's listItems vector. It has no add or remove
         * events of its own, so callers must call refresh() after changing listItems.
         */
        private class ItemListModel extends AbstractListModel
        {
            public int getSize()
            {
                return listItems.size();
            }
            public Object getElementAt(int index)
            {
                return listItems.get(index);
            }

            public void refresh()
            {
                // Reports a change over the whole index range, because listItems is rebuilt
                // wholesale rather than through model calls.
                this.fireContentsChanged(this, 0, getSize() );
            }
        }

        Toolkit toolkit = Toolkit.getDefaultToolkit();
    }

}
