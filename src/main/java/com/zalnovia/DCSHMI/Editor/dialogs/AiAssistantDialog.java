/*
 * Shows one non-modal dialog that lists the current storage's root children in a BrowserPanel and
 * lets the user pick one of two modes. getInstance builds the dialog on first use and keeps it in
 * a static field until the quit button or the window's close box clears that field, so the next
 * call builds a fresh dialog. The ModeSelectPanel toggle buttons set the shared mode field and the
 * browser's property-panel mode together. When the property panel reports an activated cell,
 * onActivated reads that mode and dispatches a value record only in mode 0.
 */
package com.zalnovia.DCSHMI.Editor.dialogs;

import RalraVio.Base.IntStr;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.JideToggleButton;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.IconLoader;
import com.zalnovia.toolkits.utils.RM;
import com.x3.RalraVio.display.models.ValueRecordHolder;
import com.x3.RalraVio.docview.ActionDispatcher;

import RalraVio.World.WorldManager2;
import RalraVio.World.items.BrowserPanel;
import RalraVio.World.items.CellActivationListener;
import RalraVio.World.items.PropRecord;
import RalraVio.World.items.PropertyList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

public class AiAssistantDialog extends JDialog implements ActionListener, CellActivationListener {
    /**
     * Holds the single live dialog, or null when none is open; it is cleared on quit and on window
     * closing so that getInstance rebuilds.
     */
    private static AiAssistantDialog instance	= null;

    public BrowserPanel graphList;
    public JButton quitButton;
    public	Toolkit	toolkit = Toolkit.getDefaultToolkit();
    /**
     * 0 while the create button is selected and 1 for modify; it starts at 0 to match createButton
     * being preselected, and onActivated reads it.
     */
    private int mode = 0;
    
    private AiAssistantDialog(JFrame parent) {
        // false makes the dialog non-modal, so the editor frame stays usable while it is open.
        super(parent, false);
        try {
            setTitle(RM.gs("AI元件助手"));
            // Set layout
            setLayout(new BorderLayout());
            JPanel centerPanel = new JPanel(new BorderLayout());
            centerPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
            
            // The root children of the current storage become the browser's item list, and each
            // element is cast to IntStr; a child of another type throws ClassCastException, which
            // the catch below handles.
            ArrayList items = WorldManager2.getInstance().getCurrentStorage().getRoot().getChildren();
            IntStr[] itemList = null;
            // With no child list, the browser gets one entry with id -1 and the localized label
            // for all.
            if(items == null){
            	itemList = new IntStr[1];
            	itemList[0] = new IntStr(-1, RM.gs("全部"));
            }else{
            	itemList = new IntStr[items.size()];
            	for(int i=0; i<items.size(); i++){
            		itemList[i] = (IntStr)items.get(i);
            	}
            }
            graphList = new BrowserPanel(WorldManager2.getInstance().getCurrentStorage(), 0,
            		itemList
            );
            
            centerPanel.add(new ModeSelectPanel(), BorderLayout.NORTH);
            centerPanel.add(graphList, BorderLayout.CENTER);
            this.add(centerPanel, BorderLayout.CENTER);
            // Cell activations in the property panel call back onActivated on this dialog.
            graphList.propertyPanel.addActivationListener(this);
            
            JPanel buttonPanel = new JPanel();
            quitButton = new JButton();
            quitButton.setText(MyResourceManager.Quit);
            buttonPanel.add(quitButton);
            this.add(buttonPanel, BorderLayout.SOUTH);
            quitButton.addActionListener(this);
            
            Dimension frameSize = new Dimension(400, 500);
            Dimension screenSize = toolkit.getScreenSize();
            Point loc = this.getLocation();
            // Centres a 400x500 box on the screen, offset by the current location; e.g. on a
            // 1920x1080 screen with location 0,0 the top-left corner lands at 760,290. The size is
            // used only for positioning, since pack below sets the real size.
            setLocation((screenSize.width - frameSize.width ) / 2  + loc.x, (screenSize.height - frameSize.height ) / 2 + loc.y);
            this.addWindowListener(new WindowAdapter(){
            	public void windowClosing(WindowEvent e){
            		// Closing with the window's close box clears the singleton as the quit button
            		// does, so a later getInstance does not return the hidden dialog.
            		instance = null;
            	}
            });
            this.pack();
            this.setVisible(true);
        }
        catch (Exception ex) {
            // Any failure while building disposes the half-built window and rethrows unchecked, so
            // getInstance stores nothing and instance stays null.
            ex.printStackTrace();
            this.dispose();
            throw new IllegalStateException(ex);
        }
    }
    
    /**
     * Returns the open dialog if there is one; otherwise it builds and shows a new one owned by
     * the editor's main frame.
     */
    public static AiAssistantDialog getInstance(){
    	if(instance == null) {
    		instance = new AiAssistantDialog(EditorApp.getInstance().frame);
    	}
    	return instance;
    }

	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource().equals(quitButton)){
			// Disposing alone would keep the static reference; clearing it lets the next
			// getInstance create a new dialog.
			dispose();
			instance = null;
		}	
		
	}
	
	// 双击“属性列表”，创建动态显示记录
	@Override
	public void onActivated(int itemId, String properId, String pathTag) {
		// Only mode 0 acts; in mode 1 activations are ignored here.
		if(mode == 0){
			// Builds a record from the activated item id, path tag and property id, then
			// dispatches action code 3 with the record wrapped in a ValueRecordHolder and a null
			// third argument.
			PropRecord rec = new PropRecord(itemId, pathTag, properId); 
			PropertyList propList = new PropertyList();
			propList.kind = 0;
			propList.items = new PropRecord[1];
			propList.count = 0;
			propList.items[0] = rec;
			ActionDispatcher.dispatch(3, new ValueRecordHolder(rec), null);
		}
	}

	/**
	 *
	 * 模式选择面板，可以选择创建动态显示记录，还是修改动态显示关联资源。
	 */
	private class ModeSelectPanel extends JPanel implements ActionListener{
		/**
		 * HTML help texts for the two modes; helpLabel shows one at a time.
		 */
		String createHelp;
		String modifyHelp;
		JLabel helpLabel;
		/**
		 * Grouping the two toggle buttons keeps at most one of them selected.
		 */
		ButtonGroup modeGroup = new ButtonGroup();
		JideToggleButton createButton;
		JideToggleButton modifyButton;		
		
		public ModeSelectPanel(){
			this.setLayout(new BorderLayout());
			this.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.white, Color.lightGray, Color.lightGray, Color.gray));		
			createButton = new JideToggleButton(RM.gs("创建模式"), IconLoader.loadIcon("Image/modify.png"));
			modifyButton = new JideToggleButton(RM.gs("修改模式"), IconLoader.loadIcon("Image/create.png"));
			modeGroup.add(createButton);
			modeGroup.add(modifyButton);
			JPanel createPanel = new JPanel(new BorderLayout());
			createPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
			createPanel.add(createButton, BorderLayout.CENTER);
			add(createPanel, BorderLayout.WEST);
			
			JPanel modifyPanel = new JPanel(new BorderLayout());
			modifyPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
			modifyPanel.add(modifyButton, BorderLayout.CENTER);
			add(modifyPanel, BorderLayout.EAST);
			
			JPanel helpPanel = new JPanel(new BorderLayout());
			helpPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
			createHelp = RM.gs("<HTML><B><U>创建模式</U></B><BR>在此模式下，拖动数据到视图上直接建立对应的数据显示元件，<BR>双击数据则可以在画面的标记点处依次创建数据显示元件，创建<BR>元件使用缺省配置。</HTML>");
			modifyHelp = RM.gs("<HTML><B><U>修改模式</U></B><BR>在此模式下，拖动数据到视图上已经配置好的数据显示元件，则<BR>新数据配置将覆盖已有配置，若配置数据有多个，则需要选择其<BR>中的一个进行配置。</HTML>");
			helpLabel = new JLabel(createHelp);
			helpPanel.add(helpLabel, BorderLayout.CENTER);
			helpLabel.setForeground(Color.RED);
			add(helpPanel, BorderLayout.CENTER);
			
			// Preselects create so that it agrees with mode 0 and with the create help text shown
			// at start.
			createButton.setSelected(true);
			
			/*
			 * add action listeners
			 */
			createButton.addActionListener(this);
			modifyButton.addActionListener(this);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Each button sets the property panel's mode, the help text and the outer mode field
			// together, which keeps the three in step.
			if(e.getSource().equals(createButton)){
				graphList.propertyPanel.setMode(0);
				helpLabel.setText(createHelp);
				mode = 0;
			}
			if(e.getSource().equals(modifyButton)){
				graphList.propertyPanel.setMode(1);
				helpLabel.setText(modifyHelp);
				mode = 1;
			}
			
		}
		
		
	}
}
