/*
 * Collects compiler and editor messages in a list and lets the user act on them: postMessage and
 * postMessageWithPanel append an AlarmItem to the AlarmListModel and bring the output dock frame
 * forward for level-1 entries. AlarmCellRenderer picks an icon and colour from each item's level.
 * AlarmMouseListener opens an AlarmPopupMenu on a right press. On a double click it forwards the
 * item's id, panel and value to every PanelActionListener in the shared items vector. The list's
 * registered model must stay an AlarmListModel, because each post and clear casts getModel() to
 * that type.
 */
package com.zalnovia.DCSHMI.Editor.DockFrame;

import RalraVio.i18n.MyResourceManager;

import com.zalnovia.CyberLogic.Model.CompileLog;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.IconLoader;
import com.zalnovia.DCSHMI.Editor.UiFonts;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * Message list that also serves as a CompileLog, so compile output reaches it through log and is
 * shown at level 1.
 */
public class AlarmList extends JList implements CompileLog {
	
        /**
         * PanelActionListeners registered through addListener; AlarmMouseListener reads this
         * vector on each qualifying double click.
         */
        private Vector items = new Vector();

	public AlarmList(){
		super();
		setModel(new AlarmListModel());
		setCellRenderer(new AlarmCellRenderer());
		addMouseListener(new AlarmMouseListener());
	}
	
	/**
	 * Level 0 is drawn as a black alarm entry; any other level is drawn as a red alert entry.
	 */
	public void postMessage(int level,String msg){
		((AlarmListModel)getModel()).addElement(level,msg);
		// Only level 1 raises the output frame, looked up through the docking manager by the same
		// resource-string title the frame is registered under.
		if(level==1){
			EditorApp.getInstance().frame.getDockingManager().showFrame(RM.gs("输出信息"));
		}
		// Repainting and revalidating after the model event makes the new row and any change in
		// preferred size visible at once.
		repaint();
		revalidate();
	}
	
	/**
	 * Same as postMessage, but the stored item also carries a panel, an id and a value that are
	 * passed on to listeners when the entry is double-clicked.
	 */
	public void postMessageWithPanel(int level,String msg,JPanel panel, int id, Object value){
		((AlarmListModel)getModel()).addElementWithPanel(level,msg,panel, id, value);
		if(level==1){
			EditorApp.getInstance().frame.getDockingManager().showFrame(RM.gs("输出信息"));
		}
		repaint();
		revalidate();
	}
        
    public void addListener(PanelActionListener listener) {
        items.add(listener);
    }
    
    /**
     * Compares by identity and stops at the first match, so a listener added twice has to be
     * removed twice.
     */
    public void removeListener(PanelActionListener listener) {
        for (Iterator iterator = items.iterator(); iterator.hasNext();) {
            PanelActionListener t = (PanelActionListener) iterator.next();
            if (listener == t) {
                items.remove(listener);
                break;
            }
        }
    }
	
	/**
	 * Empties the model; lastSelected in the mouse listener is not reset here.
	 */
	public void clearMessages(){
		((AlarmListModel)getModel()).clear();
		repaint();
		revalidate();
	}

    /**
     * Every logged line is posted at level 1, so each call also brings the output frame forward.
     */
    public void log(String s) {
		postMessage(1, s);
	}
	
    /**
     * Looks the key up in three tables of the shared JRDBSet in turn and returns the strID of the
     * first hit, so an id present in both the analog and digital tables yields the analog name.
     */
    public String lookupMessage(int id) {
        // analog, digital and relay tables are searched in turn
        DBTable anaTable = JRDBSet.getInstance().getTable(21, 2105);
        DBTable digTable = JRDBSet.getInstance().getTable(21, 2106);
        DBTable emuTable = JRDBSet.getInstance().getTable(21, 2108);
        
        Record_SCADA_Analog anaRecord = (Record_SCADA_Analog)anaTable.findByKey(id);
        if (anaRecord != null)
          return anaRecord.get_strID();

        Record_SCADA_Digit digRecord = (Record_SCADA_Digit)digTable.findByKey(id);
        if (digRecord != null)
          return digRecord.get_strID();

        Record_SCADA_Relay emuRecord = (Record_SCADA_Relay)emuTable.findByKey(id);
        if (emuRecord != null) {
          return emuRecord.get_strID();
        }
        // An empty string means no table held the key.
        return "";
    }
    
        /**
         * Draws each AlarmItem with the text its toString gives, adding an icon and colour chosen
         * by level.
         */
        class AlarmCellRenderer extends DefaultListCellRenderer {
		private ImageIcon alertIcon = IconLoader.loadIcon("Image/ProjectTree/alert3.png");
		private ImageIcon alarmIcon = IconLoader.loadIcon("Image/ProjectTree/alarm3.png");
                
	    public Component getListCellRendererComponent(
                    JList list, Object value,int index, boolean isSelected,  boolean cellHasFocus) {
            // The superclass sets the label text from value.toString(), which for an AlarmItem is
            // its message text.
            Component ret=super.getListCellRendererComponent(list,value,index,isSelected,cellHasFocus);            
            AlarmItem item=(AlarmItem)value;
            // Selected rows always use white text so they stay readable on the selection
            // background; unselected alarm rows are black and unselected alert rows are red.
            if (item.level==0){
                    setIcon(alarmIcon);
                    if(isSelected) {
                        setForeground(Color.WHITE);
                    }
                    else {
                            setForeground(Color.BLACK);
                    }
            }
            else {
                    setIcon(alertIcon);
                    if(isSelected) {
                        setForeground(Color.WHITE);
                    }
                    else {
                            setForeground(Color.RED);
                    }
            }
            return ret;
    }
        
}
    
	
        /**
         * Right-click menu whose entries come from menuItems; actions are matched back by
         * comparing the command string with the same labels.
         */
        public class AlarmPopupMenu extends JPopupMenu implements ActionListener {

                String[] menuItems = {MyResourceManager.Clear, RM.gs("保存纪录..."),};

                public AlarmPopupMenu() {
                        buildMenu();
                }

                protected void buildMenu() {
                        int nMenuCounts = menuItems.length;
                        for(int i=0; i<nMenuCounts; i++){
                                // An entry spelled as a single underscore becomes a separator
                                // instead of a menu item.
                                if(menuItems[i].equals("_")){
                                        this.addSeparator();
                                }else{
                                        JMenuItem item = new JMenuItem(menuItems[i]);
                                        item.setFont(UiFonts.defaultFont);
                                        item.addActionListener(this);
                                        add(item);
                                }
                        }
                }

                /**
                 * The Clear entry empties the whole list through the enclosing AlarmList.
                 */
                public void actionPerformed(ActionEvent e) {
                        if (e.getActionCommand().equals(MyResourceManager.Clear)) {
                                clearMessages();
                        }
                        else if(e.getActionCommand().equals(RM.gs("保存纪录...")))
                        {

                        }
                }

        }

        /**
         * Handles the right-press popup and double-click forwarding for the list.
         */
        class AlarmMouseListener extends MouseAdapter{
                /**
                 * Remembers the last forwarded item, so double-clicking the same item again does
                 * not notify listeners a second time until another one has been forwarded.
                 */
                AlarmItem lastSelected=null;
                public void mousePressed(MouseEvent event){
                    JList list=(JList)event.getSource();

                    // Exact equality means the popup opens only for a right press with no modifier
                    // keys held.
                    if( event.getModifiers()==MouseEvent.BUTTON3_MASK){
                            AlarmPopupMenu popup=new AlarmPopupMenu();
                            popup.show(list, event.getX(),event.getY());
                    }
                }
                public void mouseClicked(MouseEvent event) {
                	JList list = (JList) event.getSource();
                	if (event.getClickCount() == 2) {
                            AlarmItem t = (AlarmItem) list.getSelectedValue();
                            // Nothing is forwarded when no row is selected or the item is level 0.
                            if (t == null || t.level == 0 || lastSelected == t) {
                                return;
                            } else {
                                lastSelected = t;
                            }

                            // Each registered listener receives the item's detail id, its panel
                            // and its detail value; items built without a panel pass null, id 0
                            // and null.
                            for (Iterator iter = items.iterator(); iter.hasNext();) {
                                PanelActionListener listener = (PanelActionListener) iter
                                                .next();
                                listener.onPanelAction(t.detail.id, t.panel, t.detail.value);
                            }
                	}
                }
	};
        
        /**
         * Backing store for the list, held in a Vector in insertion order.
         */
        public class AlarmListModel extends AbstractListModel {
                Vector elements=new Vector();
                
                public Object getElementAt(int index) {
                        return elements.elementAt(index);
                }

                public int getSize() {
                        return elements.size();
                }
                public void addElement(int level,String text){
                        elements.add(new AlarmItem(level, text));
                        // Each add reports the whole range 0 to size-1 as changed instead of a
                        // single inserted row; with three items that is rows 0 through 2.
                        fireContentsChanged(this,0,elements.size()-1);
                }
                public void addElementWithPanel(int level,String text,JPanel panel, int id, Object value){
                        elements.add(new AlarmItem(level, text , panel, id, value));
                        fireContentsChanged(this,0,elements.size()-1);
                }
                public void clear(){
                        int size=elements.size();
                        elements.clear();
                        // The removal event is fired only for a non-empty list, because an empty
                        // one would give the invalid range 0 to -1.
                        if(size>0) fireIntervalRemoved(this,0,size-1);
                }
        }
        
        /**
         * One message row: level selects the renderer style, and panel and detail are only filled
         * by the five-argument constructor.
         */
        public class AlarmItem{

                public int level;
                public String text;
                public JPanel panel;
                /**
                 * Created with every item, so listeners can read detail.id and detail.value
                 * without a null check.
                 */
                public AlarmItemDetail detail = new AlarmItemDetail();

                public AlarmItem() {

                }

              public AlarmItem(int level, String text) {
                      this.level=level;
                      this.text=text;
              }

              public AlarmItem(int level, String text, JPanel panel, int id, Object value) {
                      this.level=level;
                      this.text=text;
                      this.panel=panel;
                      detail.id=id;
                      detail.value=value;
              }

              /**
               * The renderer and JList show this text, so a null text shows as an empty row label.
               */
              public String toString(){
                      return text;
                }
            	/**
            	 * Holds the id and value that a double click forwards to PanelActionListeners.
            	 */
            	public class AlarmItemDetail{
            	    int id;
                    Object value;
            	    public AlarmItemDetail(){
            		
            	    }
            	    public AlarmItemDetail(int id, Object value){
            		this.id = id;
            		this.value = value;
            	    }
		};
		}

}
