/*
 * Keeps a single non-modal helper window for the editor. getInstance builds it on first use with
 * the editor's frame as owner, and closing the window or pressing Quit clears the shared instance,
 * so the next call builds a fresh one. Its body is a BrowserPanel over the current storage listing
 * the root items. Above that sits a panel of two toggle buttons that switch the browser's property
 * panel between mode 0 and mode 1 and swap the help text. The dialog registers itself as
 * activation listener on that property panel and turns each activation into a record passed to
 * ActionDispatcher.
 */
package com.zalnovia.DCSHMI.Editor.dialogs;

import RalraVio.Base.IntStr;
import RalraVio.World.WorldManager2;
import RalraVio.World.items.BrowserPanel;
import RalraVio.World.items.CellActivationListener;
import RalraVio.World.items.PropRecord;
import RalraVio.World.items.PropertyList;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.JideToggleButton;
import com.zalnovia.DCSHMI.Editor.IconLoader;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.ZPropertyTable.editors.AppearanceEditor;
import com.zalnovia.toolkits.utils.RM;
import com.x3.RalraVio.docview.ActionDispatcher;
import com.x3.RalraVio.display.models.TextRecordHolder;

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

public class ElementHelperDialog extends JDialog implements ActionListener,CellActivationListener {


	/**
	 * Null until getInstance builds the dialog, and null again after the window closes or Quit is
	 * pressed.
	 */
	private static ElementHelperDialog instance;

	public BrowserPanel modeList;


	public Toolkit toolkit = Toolkit.getDefaultToolkit();

	public JButton quitButton;
	
	/**
	 * Mirrors the mode last set on modeList.propertyPanel; it starts at 1 to match the setMode(1)
	 * call and the preselected modify button.
	 */
	private int mode=1; //0 创建模式，1 修改模式

	private ElementHelperDialog(JFrame frame) {
		// Passing false makes the dialog non-modal, so the editor stays usable while it is open.
		super(frame, false);
		try {
			this.setTitle(RM.gs("DI元件助手"));
			this.setLayout(new BorderLayout());

			JPanel top = new JPanel(new BorderLayout());
			top.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));


			ArrayList<IntStr> modes = WorldManager2.getInstance().getCurrentStorage().getRoot().getItems();
			IntStr[] list = null;
			// With no root items the browser still gets one entry with id -1, so its list is never
			// empty.
			if (modes==null){
				list= new IntStr[1];
				list[0] = new IntStr(-1,RM.gs("全部"));
			}else{
				// Copies the root items into an array in their original order for BrowserPanel.
				list= new IntStr[modes.size()];
				for (int i=0;i<modes.size();i++){
					list[i] = modes.get(i);
				}
			}

			modeList = new BrowserPanel(WorldManager2.getInstance().getCurrentStorage(),1,list);
			modeList.propertyPanel.setMode(1);


			top.add(new ModeSelectPanel(),BorderLayout.NORTH);

			top.add(modeList,BorderLayout.CENTER );
			this.add(top,BorderLayout.CENTER );


			// Activations in the property panel come back through onActivated.
			modeList.propertyPanel.addActivationListener(this);

			JPanel bot = new JPanel();
			quitButton = new JButton();
			quitButton.setText(MyResourceManager.Quit);
			bot.add(quitButton);
			
			this.add(bot, BorderLayout.SOUTH);
			quitButton.addActionListener(this);
			Dimension dim = new Dimension(400,500);

			Dimension size = toolkit.getScreenSize();
			Point pos = this.getLocation();
			// Centres for an assumed 400x500 size, offset by the current location; e.g. on a
			// 1920x1080 screen with the location at 0,0 this gives (760, 290).
			this.setLocation((size.width - dim.width) / 2 + pos.x, (size.height - dim.height) / 2 + pos.y);
			this.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					// Clearing the reference lets getInstance build a new dialog after the window
					// is closed with the close box.
					instance = null;
				}
			});

			this.pack();

			// The tree panel was filled from the current storage when modeList was built.
			this.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
			// The half-built window is disposed and the error is rethrown, so getInstance
			// propagates it and instance stays null.
			this.dispose();
			throw new IllegalStateException(e);
		}
	}

	private class PropertyPanel extends JPanel implements ActionListener{
		AppearanceEditor propertyTable = null;

		public PropertyPanel(){
		}

		@Override
		public void actionPerformed(ActionEvent e) {

		}

	}



	private class ModeSelectPanel extends JPanel implements ActionListener{
		String createHelp;
		String modifyHelp;

		JLabel helpLabel;

		ButtonGroup modeGroup = new ButtonGroup();
		JideToggleButton createButton;
		JideToggleButton modifyButton;


		public ModeSelectPanel(){
			this.setLayout(new BorderLayout());
			this.setBorder( BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.white, Color.lightGray,Color.lightGray, Color.gray) );
			createButton=new JideToggleButton(RM.gs("创建模式"),IconLoader.loadIcon("Image/modify.png"));
			modifyButton=new JideToggleButton(RM.gs("修改模式"),IconLoader.loadIcon("Image/create.png"));
			// The create button starts disabled, so while it stays so only modify mode can be
			// chosen from this panel.
			createButton.setEnabled(false);
			modeGroup.add(createButton);
			modeGroup.add(modifyButton);

			JPanel temp = new JPanel(new BorderLayout());
			temp.setBorder( BorderFactory.createEmptyBorder(3, 3, 3, 3));
			temp.add(createButton, BorderLayout.CENTER);
			this.add(temp,BorderLayout.WEST );

			temp = new JPanel(new BorderLayout());
			temp.setBorder( BorderFactory.createEmptyBorder(3, 3, 3, 3));
			temp.add(modifyButton, BorderLayout.CENTER);
			this.add(temp,BorderLayout.EAST );

			temp = new JPanel(new BorderLayout());
			temp.setBorder( BorderFactory.createEmptyBorder(3, 3, 3, 3));
			createHelp = RM.gs("<HTML><B><U>创建模式</U></B><BR>在此模式下，拖动数据到视图上直接建立对应的数据显示元件，<BR>双击数据则可以在画面的标记点处依次创建数据显示元件，创建<BR>元件使用缺省配置。</HTML>") ;
			modifyHelp = RM.gs("<HTML><B><U>修改模式</U></B><BR>在此模式下，拖动数据到视图上已经配置好的数据显示元件，则<BR>新数据配置将覆盖已有配置，若配置数据有多个，则需要选择其<BR>中的一个进行配置。</HTML>") ;
			// The initial help text matches the preselected modify mode.
			helpLabel = new JLabel(modifyHelp);
			temp.add(helpLabel, BorderLayout.CENTER);
			helpLabel.setForeground(Color.RED);
			this.add(temp,BorderLayout.CENTER );


			// This runs before the listeners are attached, so actionPerformed does not run for the
			// initial state.
			modifyButton.setSelected(true);

			createButton.addActionListener(this);
			modifyButton.addActionListener(this);
		}


		public void actionPerformed(ActionEvent e) {

			// Keeps three things in step: the property panel's mode, the help text and the mode
			// field, with 0 for create and 1 for modify.
			if(e.getSource().equals(createButton)){
				modeList.propertyPanel.setMode(0);
				helpLabel.setText(createHelp);
				mode=0;
			}
			if(e.getSource().equals(modifyButton)){
				modeList.propertyPanel.setMode(1);
				helpLabel.setText(modifyHelp);
				mode=1;
			}
		}

	}


	public static ElementHelperDialog getInstance() {
		if (instance == null) {
			// Built lazily with the editor's main frame as owner; if the constructor throws,
			// instance stays null and the next call tries again.
			instance = new ElementHelperDialog(EditorApp.getInstance().frame);
		}
		return instance;
	}


	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(quitButton)) {
			// Disposes the dialog and clears the instance; the windowClosing listener does the
			// same for the close box.
			this.dispose();
			instance = null;
		}

	}

	public void onActivated(int id, String name, String describer){
		// The arguments go in a different order from the parameters: describer comes before name.
		PropRecord atr = new PropRecord(id,describer,name);
		PropertyList rec = new PropertyList(); 
		rec.kind  = 1;
		rec.items = new PropRecord[1];
		rec.items[0] = atr;
		// The single record is wrapped in a TextRecordHolder and dispatched with code 3 and a null
		// third argument.
		ActionDispatcher.dispatch(3,new TextRecordHolder(atr)  ,null);
	}

}
