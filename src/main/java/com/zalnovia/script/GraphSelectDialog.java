/*
 * Shows a modal list of script file entries drawn as checkboxes and, on OK, writes the ticked ones
 * to a configuration file. A click on a row flips that entry's own flag and repaints only that
 * row; the flags live in the entries, not in the list selection. OK saves first and then disposes;
 * Cancel only disposes. Because the dialog is modal and made visible inside the constructor, the
 * constructor does not return until the user closes it.
 */
package com.zalnovia.script;

import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SysProperty;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class GraphSelectDialog extends JDialog implements ActionListener{
    private JButton okButton = new JButton(RM.gs("确定"));
    private JButton cancelButton = new JButton(RM.gs("取消"));
    JFrame parent = null;
    JList graphList = null;

    /**
     * 构造函数
     * @param parent JFrame
     */
    public GraphSelectDialog(JFrame parent) {
        super(parent,RM.gs("选择web发布的图形"),true);
        this.parent = parent;
        this.graphList = new JList(new ScriptFileListModel());
        graphList.setCellRenderer( new CheckBoxListRenderer() );
        // List selection only highlights a row; the ticks written on save come from each entry's
        // flag.
        graphList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        graphList.addMouseListener(new MouseAdapter(){
            @Override
            public void mouseClicked(MouseEvent e) {
                // locationToIndex returns the nearest row, so a click in the empty area below the
                // last row toggles the last entry.
                int index = graphList.locationToIndex(e.getPoint());
                ScriptFileEntry entry = (ScriptFileEntry)(graphList.getModel().getElementAt(index));
                entry.setSelected(!entry.isSelected());
                // Only the clicked row is repainted, because the tick is read from the entry when
                // the renderer next paints that row.
                Rectangle rc = graphList.getCellBounds(index,index);
                graphList.repaint(rc);
            }
        });

        this.okButton.addActionListener(this);
        this.cancelButton.addActionListener(this);

        this.getContentPane().setLayout( new BorderLayout() );
        JScrollPane scrollPane = new JScrollPane(this.graphList);
        this.getContentPane().add( scrollPane,BorderLayout.CENTER );
        JPanel panel = new JPanel();
        panel.add(okButton);
        panel.add(cancelButton);
        this.getContentPane().add(panel,BorderLayout.SOUTH);
        this.setPreferredSize( new Dimension(600,400) );
        this.pack();
        JideSwingUtilities.centerWindow(this);
        // For a modal dialog this call blocks until dispose, so every action handled in
        // actionPerformed runs while the constructor is still waiting here.
        this.setVisible(true);
    }

    /**
     * actionPerformed
     *
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
        if( e.getSource() == this.okButton ){
            // The selection is written before the dialog is disposed; if the write fails, the
            // dialog still closes.
            saveSelection();
            this.dispose();
        }
        else if( e.getSource() == this.cancelButton ){
            this.dispose();
        }
    }

    private void saveSelection(){
        // The path is built from the environment value named by HOMEBASE, followed by a fixed
        // relative location.
        String strFile = SysProperty.getEnv(JRDBSet.getInstance().HOMEBASE) + "/web/webapps/ccweb/webGraph.cfg";
        if( !new File(strFile).exists() ) new File(strFile);
        try {
            // FileWriter creates the file or truncates it, so only the entries ticked now remain;
            // with nothing ticked, the file ends up empty.
            FileWriter fw = new FileWriter(strFile);
            BufferedWriter writer = new BufferedWriter(fw);
            Object object;
            int count = graphList.getModel().getSize();
            for( int i= 0; i < count;i++){
                object = graphList.getModel().getElementAt(i);
                // Each ticked entry is written as its toString text, one per line, in model order.
                if( ((ScriptFileEntry)object).isSelected()){
                    writer.write( object.toString() );
                    writer.newLine();
                }
            }
            writer.close();
        }
        catch (IOException ex) {
            // An I/O error is only printed; the caller gets no signal.
            ex.printStackTrace();
        }
    }

    public static void main(String[] args) {
        // Opens the dialog with no owner frame; the blocking constructor is the whole run.
        GraphSelectDialog graphSelectDialog1 = new GraphSelectDialog(null);
    }
}
