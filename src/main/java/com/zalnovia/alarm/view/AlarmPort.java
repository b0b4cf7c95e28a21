/*
 * Displays current alarm events as a fixed grid of JTable cells, one event per cell, taken from
 * the inherited eventFilter list at index row*columns+col. The cell text is built from an ordered
 * list of event fields. AlarmSchema holds the grid size, colors, font, blink switch, field list
 * and filter. It is written and read through Save/Load, and configMe edits it through the modal
 * AlarmConfigDialog, which works on a clone that replaces the schema only on OK. initialize must
 * run before rebuild or refreshUI, since it creates tableView. In runtime mode it also adds the
 * popup menu and a one-second timer whose flashFlag the renderer reads to blink unclaimed events.
 */
package com.zalnovia.alarm.view;

import com.jidesoft.swing.JideTabbedPane;
import com.zalnovia.ZPropertyTable.ZPropertyPanel;
import com.zalnovia.alarm.Alarm;
import com.zalnovia.alarm.model.AlarmEvent;
import com.zalnovia.alarm.fields.AlarmField;
import com.zalnovia.alarm.fields.FieldListPanel;
import com.zalnovia.alarm.settings.AlarmConfigPanel;
import com.zalnovia.alarm.settings.AlarmState;
import com.zalnovia.alarm.cache.AlarmManager;
import com.zalnovia.gsrun.GSViewer;
import com.zalnovia.system.Global;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.ComponentPanelInterface;
import com.zalnovia.univers.interfaces.IXStorage;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.Timer;
import javax.swing.WindowConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The panel is its own ActionListener for the blink timer and for both popup menu items, and
 * actionPerformed tells them apart.
 */
public class AlarmPort extends AlarmPanel implements ComponentPanelInterface,ActionListener{
	
	//UI Elements
	JTable tableView;
	
	//Configuration
	public AlarmSchema schema=null;
	
	
	//Data model
	AlarmTableModel dataModel;
	
	//Runtime mode
	boolean isRuntime=false;
	
	/**
	 * Created only in runtime mode. The mouse listener checks it for null, so no menu appears in
	 * design mode.
	 */
	AlarmPopupMenu portMenu=null;
	
	//Variables
	JButton btnStationOK=null,btnLevelOK=null;
	
	//Dialogs
	JDialog stationDlg=null;
	JDialog levelDlg=null;
	
	//Timer
	Timer timer=null;
	
	//Parent frame
	JDialog parent=null;
	
	//Blink state
	boolean flashFlag=false;	

	//Cell under the mouse
	int mouse_row;
	/**
	 * Both are set by the right-click handler before the menu opens and read later by
	 * confirmAlarm, so acknowledging acts on the right-clicked cell, not on a selection.
	 */
	int mouse_col;
	

	
	
	/**
	 * Starts from a default schema and points displayModel at its filter, so the inherited
	 * filtering uses this port's filter from the start.
	 */
	public AlarmPort() {
		super();
		schema=new AlarmSchema();
		this.displayModel=schema.filter;
	}
	
	
    
	/**
	 * All persistence goes through the schema; AlarmSchema.Save defines the stream layout.
	 */
	public void Save(XArchive xa) {
		schema.Save(xa);
	}

	/**
	 * Points displayModel back at the schema's filter once loading is done.
	 */
	public void Load(XArchive xa) {
		schema.Load(xa);
		this.displayModel=schema.filter;
	}
	

	/**
	 * 获得面板
	 *
	 */
	public JPanel getPanel() {
		return this;
	}

	/**
	 * 初始化
	 */
	public void initialize(boolean isRuntimeMode,JFrame parent,Object specials) {
		// The flag must be set before setupTable, which uses it to decide whether to build the
		// popup menu, register and install the coloring renderer.
		isRuntime=isRuntimeMode;
		setupTable();
		// The timer exists only when running with blinking on. rebuild never touches the timer, so
		// turning blinking on later through configMe starts no timer.
		if( isRuntime ){
			if( schema.blinkEnabled==true ){
				// Fires every 1000 ms, and each tick reaches actionPerformed.
				timer=new Timer(1000,this);
				timer.start();
			}
		}
	}
	

	
	public void destroy() {
		
		// Only runtime mode registers and starts the timer, so design mode has nothing to tear
		// down.
		if( isRuntime ){
			super.destroy();
			
			//timer
			if( timer!=null ){
				timer.stop();
				timer=null;
			}
			
			//清除子对话框
			clearDialogs();
		}
		
	}
	
	/**
	 * 清除子对话框
	 *
	 */
	private void clearDialogs(){
		//清除
		if( stationDlg!=null ){
			stationDlg.dispose();
			stationDlg.setVisible(false);
		}
		if( levelDlg!=null ){
			levelDlg.dispose();
			levelDlg.setVisible(false);
		}

		
		//清除
		portMenu=null;
	}

	/**
	 * 配置
	 * @return boolean
	 */
	public boolean configMe( JFrame parent ){
		// The dialog is modal and shows itself from inside its constructor, so this line blocks
		// until OK or Cancel and confirmed is final when it returns.
		AlarmConfigDialog statusDialog=new AlarmConfigDialog(parent,schema); 
		if( statusDialog.confirmed==true ){
			// Takes the edited clone. On cancel the original schema is untouched because the
			// dialog changed only its copy.
			schema=statusDialog.getSchema();
			this.displayModel=schema.filter;
			// Reapplies the new row and column counts, colors and font to the existing table.
			rebuild();
		}
		
		// Returns true whether or not the dialog was confirmed.
		return true;
	}
	
	/**
	 * 拷贝
	 * @param source Object
	 */
	public void copy(Object source){
		// The cast throws ClassCastException for any source that is not an AlarmPort. Settings are
		// copied value by value through copyFrom, while displayModel takes the source port's
		// reference.
		AlarmPort sourcePort=(AlarmPort)source;
		schema.copyFrom(sourcePort.schema);
		this.displayModel=sourcePort.displayModel;
	}	
	
	/**
	 * 获得图标
	 * @return ImageIcon
	 */
	public ImageIcon getIcon(){
		return Alarm.alarmIconFactory.getIcon("alarm.gif");
	}

	/**
	 * 控件名称
	 * @return String
	 */
	public String getName() {
		return RM.gs("实时报警表格");
	}
	
	/**
	 * 控件描述
	 * @return String
	 */
	public String getDescription() {
		return RM.gs("实时报警表格控件实时显示最新报警状态");
	}
	
	/**
	 * 打开报警窗口
	 *
	 */
	public void showAlarmWindow(){
		if( isRuntime==true ){
			// Asks the viewer's first window manager, index 0, to show its alarm view. Design mode
			// does nothing.
			GSViewer.getInstance().getWindowManager(0).getViewerFrame().showAlarm(true);
		}
	}
	
	/**
	 * 确认鼠标所在单元格的报警
	 *
	 */
	public void confirmAlarm(){
		AlarmEvent event=null;
		// The grid is filled row by row. With 4 columns, the cell at row 1, column 2 maps to index
		// 1*4+2 = 6. A cell past the end of the list holds no event, so nothing is acknowledged.
		int index=mouse_row*schema.columns+mouse_col; 
		if( index>=eventFilter.size() ){
			return;
		}
		// A negative index, from rowAtPoint returning -1 outside the rows, passes the size check.
		// Any exception from get is swallowed and leaves event null.
		try{
			event=eventFilter.get(index);
		}catch(Exception e){}
		if( event!=null ){
			// Records who acknowledged and when, as the current user, "@" and the formatted
			// current time.
			String operator=Alarm.getInstance().cur_usr+"@"+Alarm.timeFormat.format(new Date());
			AlarmManager.getInstance().acknowledge(event,operator,true,false,null);
		}
	}
	
	public void actionPerformed( ActionEvent e ){
		String cmd=e.getActionCommand();
		// Timer ticks are matched by source before the action command is read, because a Swing
		// Timer's action command is null unless set, and cmd.equals would then throw.
		if( e.getSource()==timer ){
			flashFlag=!flashFlag;
			// Only flashFlag changed, so repainting is enough to rerun the renderer with the new
			// colors; the model data stays as it was.
			tableView.revalidate();
			tableView.repaint();
		}else if( cmd.equals("OpenAlarmList")==true ){
			this.showAlarmWindow();
		}else if( cmd.equals("AcknowledgeAlarm")==true ){
			this.confirmAlarm();
		}
	}
	
	/**
	 * 设置表格
	 *
	 */
	private void setupTable(){
		// With no layout manager the table is placed by hand with a 1-pixel inset. The panel
		// background, borderColor, shows through that inset as the border.
		setLayout(null);
		
		Dimension pSize=getSize();
		this.setBackground(schema.borderColor);
		// Splits the height minus the two border pixels evenly between rows. A 202-pixel panel
		// with 2 rows gives 100 per row. Before the panel is sized the height is 0, (0-2)/2 gives
		// -1, and the clamp raises it to 1, because JTable rejects row heights below 1.
		int height=(pSize.height-2)/schema.rows;
		if( height<1 ){
			height=1;
		}
		
		
		if( isRuntime==true ){		
			//弹出菜单
			portMenu=new AlarmPopupMenu();
			
			// Items are created through the menu so it keeps acknowledgeItem for updateEnabled.
			// Both items route to actionPerformed by their action commands.
			JMenuItem acknowledgeItem=portMenu.createAcknowledgeItem();
			acknowledgeItem.addActionListener(this);
			
			JMenuItem openItem=portMenu.createOpenItem();
			openItem.addActionListener(this);
		}
		
		if( isRuntime==true ){
			//Register
			register();
		}

		//Data model
		dataModel=new AlarmTableModel();

		tableView=new JTable();
		
		// A zero preferred size keeps column titles from taking any height.
		tableView.getTableHeader().setPreferredSize(new Dimension(0,0));

		tableView.setModel(dataModel);
		
		tableView.addMouseListener(new MouseAdapter(){
			public void mousePressed(MouseEvent me){       
				// The whole modifier mask is compared, so only a plain right press with no
				// modifier keys opens the menu. The global bRightCheck switch must also be on.
				if (portMenu!=null && me.getModifiers() == MouseEvent.BUTTON3_MASK && Alarm.getInstance().bRightCheck) {          
					Point point = new Point(me.getX(), me.getY());  
					mouse_row=tableView.rowAtPoint(point);
					mouse_col=tableView.columnAtPoint(point);
					
					// Enables acknowledging only when the pressed cell holds an event.
					portMenu.updateEnabled(mouse_row,mouse_col);
					//Show
					portMenu.show(tableView, me.getX(), me.getY());  
				}  
			}
			public void mouseClicked(MouseEvent ke){
				// Opening on double-click is on unless the runtime setting POPUP is set to
				// something other than 1; the default is 1.
				if( Global.runtimeConfig.getValueInt("报警","POPUP",1)==1 ){
					if( ke.getClickCount()==2 ){
						showAlarmWindow();
					}
				}					
			}
		});
		
		tableView.setRowHeight(height);
		tableView.setRowSelectionAllowed(false);
		tableView.setColumnSelectionAllowed(false);
		tableView.setShowVerticalLines(false);
		tableView.setShowHorizontalLines(false);
		tableView.setBackground(schema.backgroundColor);
		// Selection colors equal the normal ones, so a clicked cell never looks highlighted.
		tableView.setSelectionBackground(schema.backgroundColor);
		tableView.setSelectionForeground(schema.foregroundColor);
		tableView.setForeground(schema.foregroundColor);
		tableView.setFont(schema.font);
	
		Dimension spaceNone=new Dimension(0,0);
		// No gap between cells, so the event backgrounds of neighbouring cells touch.
		tableView.setIntercellSpacing(spaceNone);

		add(tableView);
		tableView.setBounds(1,1,pSize.width-2,pSize.height-2);
		
		//设置渲染器
		if( isRuntime==true ){
			//Set the color
			AlarmCellRenderer cRenderer=new AlarmCellRenderer();
	        // The renderer is installed only in runtime mode, so design mode keeps the default
	        // renderer and the table colors. One instance serves every column because it is
	        // reconfigured for each cell it paints.
	        for (int i=0; i < tableView.getColumnModel().getColumnCount(); i++){
				tableView.getColumnModel().getColumn(i).setCellRenderer(cRenderer);
			}			
		}
	}
	
	/**
	 * doLayout
	 */
	public void doLayout(){
		// Swing calls this on resize. With a null layout this is where the table bounds and row
		// height are recomputed, the same way as in setupTable. The null check covers layout
		// before initialize.
		if( tableView!=null ){
			Dimension pSize=getSize();
			
			int height=(pSize.height-2)/schema.rows;
			if( height<1 ){
				height=1;
			}
			
			tableView.setRowHeight(height);
			tableView.setBounds(1,1,pSize.width-2,pSize.height-2);
		}
	}
	
	/**
	 * 重建表格 
	 */
	public void rebuild(){
		this.setBackground(schema.borderColor);
		
		dataModel=null;
		// A new model is needed because cellCount is fixed when a model is constructed. Setting it
		// makes the JTable rebuild its columns for the new column count.
		dataModel=new AlarmTableModel();
		tableView.setModel(dataModel);
		

		Dimension pSize=getSize();
		
		int height=(pSize.height-2)/schema.rows;
		if( height<1 ){
			height=1;
		}
		
		tableView.setRowHeight(height);
		tableView.setBounds(1,1,pSize.width-2,pSize.height-2);
		tableView.setBackground(schema.backgroundColor);
		tableView.setSelectionBackground(schema.backgroundColor);
		tableView.setSelectionForeground(schema.foregroundColor);
		tableView.setForeground(schema.foregroundColor);
		tableView.setFont(schema.font);
		
		//通知
		dataModel.fireTableDataChanged();
		tableView.revalidate();
	}
	
	/**
	 * For debug
	 * @param args
	 */
	public static void main(String[] args) {
		JFrame frame=new JFrame();
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		
		AlarmPort statusPort=new AlarmPort();
		// Design mode, so there is no timer or menu and every cell shows the placeholder text. The
		// panel has no size yet, so the row height clamps to 1 until doLayout recomputes it.
		statusPort.initialize(false, frame, null);
		frame.getContentPane().add(statusPort);
		frame.pack();
		frame.setVisible(true);
	}
	
	/**
	 * 刷新表格
	 *
	 */
	public void refreshUI(){
		
		// Tells the table that every cell may have changed, so getValueAt rereads eventFilter.
		// Clearing the selection drops any left by clicks.
		dataModel.fireTableDataChanged();
		
		tableView.clearSelection();
		tableView.revalidate();
		tableView.repaint();
	}
	
	/**
	 * 
	 * Popup menu
	 */
	class AlarmPopupMenu extends JPopupMenu{
	
		/**
		 * Set by createAcknowledgeItem, which must run before updateEnabled.
		 */
		JMenuItem acknowledgeItem=null;
		
		/**
		 * Constructor
		 */
		public AlarmPopupMenu() {
		}
		
		/**
		 * Enable the acknowledge item only when the cell holds an event
		 * @param row int
		 * @param col int
		 */
		public void updateEnabled( int row,int col ){
			AlarmEvent event=null;
			// Uses the same row*columns+col mapping as confirmAlarm. The size check disables the
			// item but does not return, so the final branch sets the state from whether get
			// produced an event.
			int index=row*schema.columns+col; 
			if( index>=eventFilter.size() ){
				acknowledgeItem.setEnabled(false);
			}
			try{
				event=eventFilter.get(index);
			}catch(Exception e){}
			if( event==null ){
				acknowledgeItem.setEnabled(false);
			}else{
				acknowledgeItem.setEnabled(true);
			}
		}
		
		
		
		/**
		 * Create the acknowledge item
		 * @return JMenuItem
		 */
		public JMenuItem createAcknowledgeItem(){
			JMenuItem newItem=new JMenuItem(RM.gs("确认报警"));
			// Must stay equal to the command string tested in actionPerformed.
			newItem.setActionCommand("AcknowledgeAlarm");
			this.add(newItem);
			acknowledgeItem=newItem;
			return newItem;
		}
		
		
		
		/**
		 * Create the open-window item
		 * @return JMenuItem
		 */
		public JMenuItem createOpenItem(){
			JMenuItem newItem=new JMenuItem(RM.gs("打开报警窗口"));
			// Must stay equal to the command string tested in actionPerformed.
			newItem.setActionCommand("OpenAlarmList");
			this.add(newItem);
			return newItem;
		}		
	}
	
	/**
	 * 显示方案
	 *
	 */
	class AlarmSchema implements IXStorage{
	
		//Filter
		AlarmState filter=new AlarmState();
		
		/**
		 * Each cell holds one event, so rows*columns events are shown: the defaults 2 by 4 give 8
		 * cells. The dialog offers 1 to 10 for each.
		 */
		public int rows=2;
		public int columns=4;
		
		public boolean blinkEnabled=true;
		public Font font=new Font(RM.getFontType("宋体"),Font.PLAIN,15);
		
		public Color backgroundColor=Color.BLACK;
		/**
		 * Fills the 1-pixel margin around the table.
		 */
		public Color borderColor=Color.WHITE;
		public Color foregroundColor=Color.LIGHT_GRAY;
		
		//版本
		int version=2;
		
		/**
		 * The order here is the order in which field texts are joined in each cell.
		 */
		public AlarmField[] alarmFields=null;
		
		/**
		 * Default fields come from rows 5 and 6 of Alarm.DEFAULT_FIELDS, each row read as type
		 * Integer, label String, width Integer.
		 */
		public AlarmSchema() {
			super();
			
			alarmFields=new AlarmField[2];
			alarmFields[0]=new AlarmField();
			alarmFields[0].type=((Integer)Alarm.DEFAULT_FIELDS[5][0]).intValue();
			alarmFields[0].width=((Integer)Alarm.DEFAULT_FIELDS[5][2]).intValue();
			alarmFields[0].label=(String)Alarm.DEFAULT_FIELDS[5][1];
			alarmFields[1]=new AlarmField();
			alarmFields[1].type=((Integer)Alarm.DEFAULT_FIELDS[6][0]).intValue();
			alarmFields[1].width=((Integer)Alarm.DEFAULT_FIELDS[6][2]).intValue();
			alarmFields[1].label=(String)Alarm.DEFAULT_FIELDS[6][1];
		}
		
		/**
		 * 拷贝
		 * @param source AlarmSchema
		 */
		public void copyFrom( AlarmSchema source ){
			// Deep copy: font, colors and each AlarmField are rebuilt from values. The filter is
			// copied into the existing filter object rather than replaced, so references to it
			// held as displayModel stay on this schema's filter.
			this.filter.copyFrom(source.filter);
			this.rows=source.rows;
			this.columns=source.columns;
			this.blinkEnabled=source.blinkEnabled;
			this.font=new Font(source.font.getFontName(),source.font.getStyle(),source.font.getSize());
			this.backgroundColor=new Color(source.backgroundColor.getRGB());
			this.borderColor=new Color(source.borderColor.getRGB());
			this.foregroundColor=new Color(source.foregroundColor.getRGB());	
			if( source.alarmFields!=null ){
				alarmFields=new AlarmField[source.alarmFields.length];
				for( int i=0;i<alarmFields.length;i++ ){
					alarmFields[i]=new AlarmField();
					alarmFields[i].type=source.alarmFields[i].type;
					alarmFields[i].width=source.alarmFields[i].width;
					alarmFields[i].label=source.alarmFields[i].label;
					alarmFields[i].visible=source.alarmFields[i].visible;
				}
			}else{
				alarmFields=null;
			}			
		}
		
		/**
		 * 克隆
		 * @return Object
		 */
		public Object clone(){
			// Unlike copyFrom, this gives the clone a new filter object. A null alarmFields leaves
			// the constructor's two default fields in the clone rather than null.
			AlarmSchema clone=new AlarmSchema();
			clone.filter=this.filter.clone();
			clone.rows=this.rows;
			clone.columns=this.columns;
			clone.blinkEnabled=this.blinkEnabled;
			clone.font=new Font(this.font.getFontName(),this.font.getStyle(),this.font.getSize());
			clone.backgroundColor=new Color(this.backgroundColor.getRGB());
			clone.borderColor=new Color(this.borderColor.getRGB());
			clone.foregroundColor=new Color(this.foregroundColor.getRGB());	
			if( alarmFields!=null ){
				clone.alarmFields=new AlarmField[alarmFields.length];
				for( int i=0;i<clone.alarmFields.length;i++ ){
					clone.alarmFields[i]=new AlarmField();
					clone.alarmFields[i].type=alarmFields[i].type;
					clone.alarmFields[i].width=alarmFields[i].width;
					clone.alarmFields[i].label=alarmFields[i].label;
					clone.alarmFields[i].visible=alarmFields[i].visible;
				}
			}
			
			return clone;
		}
		
		/**
		 * 保存
		 * @param xa XArchive
		 */
		public void Save(XArchive xa){
			
			try{
				//当前版本
				xa.writeInt(version);
				
				//过滤器
				filter.Save(xa);

				xa.writeInt(rows);	
				xa.writeInt(columns);	
				
				xa.writeBoolean(blinkEnabled);
				xa.writeObject(font);
				xa.writeObject(backgroundColor);
				xa.writeObject(borderColor);
				xa.writeObject(foregroundColor);
				
				if( alarmFields!=null ){
					xa.writeInt(alarmFields.length);
					for( int i=0;i<alarmFields.length;i++ ){
						xa.writeInt(alarmFields[i].type);
						xa.writeString(alarmFields[i].label);
						xa.writeInt(alarmFields[i].width);
						xa.writeBoolean(alarmFields[i].visible);
					}
				}else{
					// A null field list is written as count 0. Load replaces the fields only for a
					// count above 0, so it keeps whatever fields the schema already had.
					xa.writeInt(0);
				}
				
			}catch( IOException e ){
				
			}
		}

		/**
		 * 加载
		 * @param xa XArchive
		 */
		public void Load(XArchive xa){
			// For any version other than 1 or the current one, only the number is read and nothing
			// changes. An exception stops reading silently, and fields read before it keep their
			// new values.
			int ver=0;
			
			try{	
				
				//版本
				ver=xa.readInt();	
					
				//版本1
				if( ver==1 ){
					//跳过两个旧标志
					xa.readBoolean();
					xa.readBoolean();
					
					// Version 1 stored two count-prefixed id lists. A non-empty list sets
					// confirmed or linked on the filter, and the ids are appended to the existing
					// relatedIds or linkedIds without clearing them.
					int linkcount=xa.readInt();					
					if( linkcount==0 ){
						filter.confirmed=false;
					}else{
						filter.confirmed=true;
					}
					int stationID=0;				
					for( int i=0;i<linkcount;i++ ){
						stationID=xa.readInt();
						filter.relatedIds.add(new Integer(stationID));	
					}
					
					int levelID=0;
					linkcount=xa.readInt();	
					if( linkcount==0 ){
						filter.linked=false;
					}else{
						filter.linked=true;
					}					
					for( int i=0;i<linkcount;i++ ){
						levelID=xa.readInt();
						filter.linkedIds.add(new Integer(levelID));
					}
				
					//行列、
					rows=xa.readInt();
					columns=xa.readInt();
					// The filter is latched and its priority tied to the cell count: 3 rows by 5
					// columns give 15.
					this.filter.latched=true;
					this.filter.priority=rows*columns;
					
					//闪动
					blinkEnabled=xa.readBoolean();
					
					//字体
					font=(Font)xa.readObject();
					//背景
					backgroundColor=(Color)xa.readObject();
					//边框
					borderColor=(Color)xa.readObject();
					//文字
					foregroundColor=(Color)xa.readObject();
					
					//字段
					int fieldCount=xa.readInt();
					// A count of 0 keeps the fields the schema already has.
					if( fieldCount>0 ){
						alarmFields=new AlarmField[fieldCount];
						for( int i=0;i<fieldCount;i++ ){
							alarmFields[i]=new AlarmField();
							alarmFields[i].type=xa.readInt();
							alarmFields[i].label=xa.readString();
							alarmFields[i].width=xa.readInt();
							alarmFields[i].visible=xa.readBoolean();
						}
					}					
				}else if( ver==this.version ){
					//过滤器
					filter.Load(xa);
					
					//行列、
					rows=xa.readInt();
					columns=xa.readInt();
					// Same latching and priority rule as for version 1, so the priority matches
					// the loaded grid.
					this.filter.latched=true;
					this.filter.priority=rows*columns;
					
					//闪动
					blinkEnabled=xa.readBoolean();
					
					//字体
					font=(Font)xa.readObject();
					//背景
					backgroundColor=(Color)xa.readObject();
					//边框
					borderColor=(Color)xa.readObject();
					//文字
					foregroundColor=(Color)xa.readObject();	
					
					//字段
					int fieldCount=xa.readInt();
					if( fieldCount>0 ){
						alarmFields=new AlarmField[fieldCount];
						for( int i=0;i<fieldCount;i++ ){
							alarmFields[i]=new AlarmField();
							alarmFields[i].type=xa.readInt();
							alarmFields[i].label=xa.readString();
							alarmFields[i].width=xa.readInt();
							alarmFields[i].visible=xa.readBoolean();
						}
					}					
				}
			}catch( Exception e ){
				
			}
		}		
	}	
	
	/**
	 * 表格数据模型
	 * 
	 */
	class AlarmTableModel extends AbstractTableModel{
		
		boolean flashing=false;
		/**
		 * Fixed at construction as rows*columns, 8 for the defaults. rebuild makes a new model so
		 * this follows schema changes.
		 */
		public int cellCount=0;
		
		public AlarmTableModel() {
			super();
			cellCount=schema.rows*schema.columns;
		}

		/**
		 * 表格的列名
		 * @param col int
		 * @return String
		 */
		public String getColumnName(int col){
			// Column names are just indexes, since the header is collapsed.
			return (col)+"";
		}
		
		/**
		 * 表格的行数目 
		 * @return int
		 */
		public int getRowCount(){
			// Read live from the schema on each call.
			return schema.rows;
		}
		
		/**
		 * 表格的列数目
		 * @return int
		 */
		public int getColumnCount(){
			return schema.columns;
		}
		
		/**
		 * 某一列的类型 
		 * @param col int
		 * @return Class
		 */
		public Class getColumnClass(int col){
			return String.class;
		}
		
		/**
		 * 某一单元格是否可以编辑
		 * @param row int
		 * @param col int
		 */
		public boolean isCellEditable(int row,int col){
			return false;
		}
		
		/**
		 * 设置某一单元格的值
		 * @param value Object
		 * @param row int
		 * @param col int
		 */
		public void setValueAt(Object value,int row,int col){
		}
		
		/**
		 * 获取某一单元格的值
		 * @param row int
		 * @param col int
		 * @return Object
		 */
		public Object getValueAt(int row,int col){		
			
			//Not runtime
			if( isRuntime==false ){
				// Design mode shows the same placeholder text in every cell.
				return RM.gs("报警条目");
			}
			
			//Event
			AlarmEvent event=null;
			// The same row-major mapping as confirmAlarm; a cell past the end of the list stays
			// blank.
			int index=row*schema.columns+col; 
			if( index>=eventFilter.size() ){
				return "";
			}
			
			//Retrieve
			try{
				event=eventFilter.get(index);
			}catch(Exception e){}
			if( event==null ){
				return "";
			}
			
			String part="";
			String text="";			
			// Walks the fields in order and joins the non-empty parts with single spaces, so parts
			// "A", "" and "B" give "A B". Type 2 and any type not listed add nothing.
			for( int i=0;i<schema.alarmFields.length;i++ ){
				part="";
				switch( schema.alarmFields[i].type ){
					case 1:
						part=event.groupName;
						break;
					case 2:
						part="";
						break;
					case 3:
						part=event.unitName;
						break;
					case 4:
						part=event.pointName;
						break;
					case 5:
						part=event.pointDesc;
						break;
					case 6:
						// Category 1 shows the value as is. Categories 2 and 32 cast it to int
						// first, dropping any fractional part. Other categories show nothing.
						if( event.category==1 ){
							part=event.value+"";
						}else if( event.category==2 ||
								  event.category==32 ){
							int value=(int)event.value;
							part=value+"";
						}else{
							part="";
						}
						break;
					case 7:
						part=event.stateName;
						break;
					case 8:
						part=event.alarmText;
						break;
					case 9:
						part=event.tag;
						break;
					case 10:
						part=event.stateText;
						break;
					case 11:
						part=event.areaName;
						break;
					case 12:
						part=event.sourceName;
						break;
				}
				
				if( part.length()>0 ){
					if( text.length()>0 ){
						text=text+" "+part;
					}else{
						text=text+part;
					}
				}
			}
			
			return text;
		}
		
		public void setFlashing( boolean flag ){
			flashing=flag;
		}
	}
	
	/**
	 * Custom render
	 */
	class AlarmCellRenderer extends DefaultTableCellRenderer{
		
		/**
		 * Default cell render
		 */
		public AlarmCellRenderer() {
			super();
		}
	
	
		/**
		 * 获得单元格
		 */
		public Component getTableCellRendererComponent(JTable table,
												                Object value,
												                boolean isSelected,
												                boolean hasFocus,
												                int row, 
												                int column ){
			
			AlarmEvent event=null;
			// Colors come from the event in this cell, found with the same index mapping. Empty or
			// out-of-range cells use the schema colors.
			int index=row*schema.columns+column; 
			if( index<eventFilter.size() ){
			
				//Retrieve
				try{
					event=eventFilter.get(index);
				}catch(Exception e){}
			}
			
			//No event
			if( event==null ){
				setBackground(schema.backgroundColor);
				setForeground(schema.foregroundColor);
			}else{
			
				//A blinking cell
				if( schema.blinkEnabled==true ){
					
					// With blinking on, a claimed event stops blinking and shows its text color on
					// the schema background. An unclaimed one alternates each tick between its own
					// color pair and the same pair swapped.
					if( event.claimed==true ){
						setBackground(schema.backgroundColor);
						setForeground(event.textColor);						
					}else{
					
						//Flashing flag
						if( flashFlag==true ){
							setForeground(event.textColor);
							setBackground(event.backColor);							
						}else{
							setForeground(event.backColor);
							setBackground(event.textColor);
						}
					}
				}else{
					// With blinking off, unclaimed events keep their own fixed colors and claimed
					// ones look as they do under blinking.
					if( event.claimed==true ){
						setBackground(schema.backgroundColor);
						setForeground(event.textColor);						
					}else{
						setBackground(event.backColor);									
						setForeground(event.textColor);
					}
					
				}
			}
	
			//Set tooltip text
			setToolTipText(value.toString());
			
			//Set the other properties
			return super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
		}		
	}	
	
	
	/**
	 * Configuration dialog
	 *
	 */
	class AlarmConfigDialog extends JDialog implements ActionListener{

		//UI
		JButton okButton=new JButton(RM.gs("确定"));
		/**
		 * Both buttons report to this dialog's actionPerformed, which compares the source.
		 */
		JButton cancelButton=new JButton(RM.gs("取消"));
		
		//Data model
		AlarmSchema schemaCopy=null;
		
		public JideTabbedPane tabPane=new JideTabbedPane();
		AlarmSchemaPanel schemaPanel=null;
		AlarmConfigPanel filterPanel=null;
		FieldListPanel fieldPanel=null;
		
		/**
		 * Set only by OK. configMe reads it once the modal dialog has closed.
		 */
		public boolean confirmed=false;
		
		/**
		 * Constructor
		 * @param frame JFrame
		 * @param schema AlarmSchema
		 */
		public AlarmConfigDialog( JFrame frame,AlarmSchema schema ) {
			// Works on a clone so Cancel leaves the caller's schema untouched. buildUi ends by
			// showing the modal dialog, so the constructor returns only after it closes.
			super(frame,RM.gs("报警工厂方案配置"),true);
			schemaCopy=(AlarmSchema)schema.clone();
			buildUi();
		}
		
		/**
		 * Constructor
		 * @param frame JDialog
		 * @param schema AlarmSchema
		 */
		public AlarmConfigDialog( JDialog frame,AlarmSchema schema ) {
			// The same as the JFrame-owned constructor, for an owning dialog.
			super(frame,RM.gs("报警工厂方案配置"),true);
			schemaCopy=(AlarmSchema)schema.clone();
			buildUi();
		}		
				
		/**
		 * UI building
		 *
		 */
		private void buildUi(){
						
			//Create all the panels
			schemaPanel=new AlarmSchemaPanel(this);
			// The filter tab edits the copy's filter. OK replaces it with the panel's collected
			// options.
			filterPanel=new AlarmConfigPanel(this,schemaCopy.filter);
			fieldPanel=new FieldListPanel(true);
			if( schemaCopy.alarmFields!=null ){
				// A row counts as selected when some selected field's type equals its row index i.
				// The array is sized as the row count minus the selected count, so with N rows and
				// 2 selected fields there are N-2 slots. This assumes each selected field matches
				// exactly one distinct row.
				AlarmField[] available=new AlarmField[Alarm.ALARM_FIELDS.length-schemaCopy.alarmFields.length];
				
				boolean selected=false;
				int cursor=0;
				for( int i=0;i<Alarm.ALARM_FIELDS.length;i++ ){
					selected=false;
					for( int j=0;j<schemaCopy.alarmFields.length;j++ ){
						if( schemaCopy.alarmFields[j].type==i ){
							selected=true;
							break;
						}
					}
					if( selected==false ){
						available[cursor]=new AlarmField();
						available[cursor].type=((Integer)Alarm.ALARM_FIELDS[i][0]).intValue();
						available[cursor].label=(String)Alarm.ALARM_FIELDS[i][1];
						available[cursor].width=((Integer)Alarm.ALARM_FIELDS[i][2]).intValue();
						cursor++;
					}
				}
				fieldPanel.setAvailableFields(available);
				fieldPanel.setSelectedFields(schemaCopy.alarmFields);
			}else{
				// With no selected fields every known field is offered and none is selected.
				AlarmField[] available=new AlarmField[Alarm.ALARM_FIELDS.length];
				for( int i=0;i<available.length;i++ ){
					available[i]=new AlarmField();
					available[i].type=((Integer)Alarm.ALARM_FIELDS[i][0]).intValue();
					available[i].label=(String)Alarm.ALARM_FIELDS[i][1];
					available[i].width=((Integer)Alarm.ALARM_FIELDS[i][2]).intValue();
				}
				fieldPanel.setAvailableFields(available);
				fieldPanel.setSelectedFields(null);
			}
			
			JPanel pane=(JPanel)this.getContentPane();
			pane.setLayout(new BorderLayout());
			
			tabPane.addTab(RM.gs("报警方案"),schemaPanel);
			tabPane.addTab(RM.gs("报警过滤"),filterPanel);
			tabPane.addTab(RM.gs("报警字段"),fieldPanel);
			tabPane.setTabShape(8);
			pane.add(tabPane,BorderLayout.CENTER);

			//button panel
			JPanel buttonPanel=new JPanel();
			buttonPanel.setLayout(new FlowLayout());
			okButton.addActionListener(this);
			buttonPanel.add(okButton);
			
			cancelButton.addActionListener(this);
			buttonPanel.add(cancelButton);
			
			pane.add(buttonPanel,BorderLayout.SOUTH);
			
			this.pack();
			
			Dimension pSize=Toolkit.getDefaultToolkit().getScreenSize();
			int height=400;
			int width = 500;
			// pack is overridden by a fixed 500 by 400 window centered on the screen. On a 1920 by
			// 1080 screen it is placed at 710, 340.
			setBounds((pSize.width-width)/2,(pSize.height-height)/2,width,height);
			// The dialog is modal, so this call blocks until a button disposes the dialog.
			setVisible(true);
		}	

		/**
		 * button pressed
		 * @param e ActionEvent
		 */
		public void actionPerformed( ActionEvent e ){
			Object source=e.getSource();
			if( source==okButton ){
				
				//The filter
				schemaCopy.filter=this.filterPanel.collectOptions();
				
				//collect fields
				schemaCopy.alarmFields=null;
				// Fields are kept in the order the panel lists them as selected.
				schemaCopy.alarmFields=new AlarmField[fieldPanel.selectedFields.size()];
				for( int i=0;i<fieldPanel.selectedFields.size();i++ ){
					schemaCopy.alarmFields[i]=(AlarmField)fieldPanel.selectedFields.get(i);
				}
				
				// Set before closing, so the value is in place when the blocked setVisible returns
				// to configMe.
				confirmed=true;
				this.dispose();
				this.setVisible(false);
			}else if( source==cancelButton ){
				// Cancel leaves confirmed false, so configMe keeps its current schema.
				this.dispose();
				this.setVisible(false);
			}
		}
		
		/**
		 * 获得方案
		 * @return AlarmSchema
		 */
		public AlarmSchema getSchema(){
			return schemaCopy;
		}
		
		/**
		 * 方案属性页
		 * 
		 */
		class AlarmSchemaPanel extends ZPropertyPanel{
			
			/**
			 * The values 1 to 10 offered for rows and columns; levelLabels gives the matching text
			 * for each.
			 */
			Object[] levelValues={ new Integer(1),
    							   new Integer(2),
    							   new Integer(3),
    							   new Integer(4),
    							   new Integer(5),
    							   new Integer(6),
    							   new Integer(7),
    							   new Integer(8),
    					   		   new Integer(9),
    							   new Integer(10) };  
			String[] levelLabels={"1","2","3","4","5","6","7","8","9","10"};		
			
			String groupName=RM.gs("报警方案");
			String rowsLabel=RM.gs("行数");			
			String columnsLabel=RM.gs("列数");	
			String blinkLabel=RM.gs("闪烁");	
			
			String fontLabel=RM.gs("字体");
			String backgroundLabel=RM.gs("背景色");	
			String borderLabel=RM.gs("边框色");	
			String foregroundLabel=RM.gs("前景色");	
			String rowsHint=RM.gs("报警工厂的行数");		
			String columnsHint=RM.gs("报警工厂的列数");	
			String blinkHint=RM.gs("未确认时闪烁");	
			
			String fontHint=RM.gs("报警工厂的字体");
			String backgroundHint=RM.gs("指定背景颜色");	
			String borderHint=RM.gs("指定报警工厂的边框颜色");	
			String foregroundHint=RM.gs("指定前景颜色");	
			
			/**
			 * Constructor
			 * @param frame JDialog
			 */
			public AlarmSchemaPanel( JDialog frame ) {
				super(frame);
				this.setShowToolbar(false);
				

				//Init properties
				addProperty(groupName,rowsLabel,rowsHint,16,0,levelValues,levelLabels);
				addProperty(groupName,columnsLabel,columnsHint,16,0,levelValues,levelLabels);
				addProperty(groupName,blinkLabel,blinkHint,6,0,null,null);
				addProperty(groupName,fontLabel,fontHint,11,0,null,null);
				addProperty(groupName,backgroundLabel,backgroundHint,8,0,null,null);
				addProperty(groupName,borderLabel,borderHint,8,0,null,null);
				addProperty(groupName,foregroundLabel,foregroundHint,8,0,null,null);
				refresh();
			}
			
			/**
			 * 获得属性值
			 * @param groupName String
			 * @param propertyName String
			 * @return Object
			 */
			public Object getValue(String groupName,String propertyName){
				// Properties are told apart by their localized label, so labels must be distinct.
				// An unknown label gives null.
				if( propertyName.equals(fontLabel)==true ){
					return schemaCopy.font;
				}else if( propertyName.equals(rowsLabel)==true ){
					return new Integer(schemaCopy.rows);
				}else if( propertyName.equals(columnsLabel)==true ){
					return new Integer(schemaCopy.columns);
				}else if( propertyName.equals(backgroundLabel)==true ){
					return schemaCopy.backgroundColor;
				}else if( propertyName.equals(borderLabel)==true ){
					return schemaCopy.borderColor;
				}else if( propertyName.equals(foregroundLabel)==true ){
					return schemaCopy.foregroundColor;
				}else if( propertyName.equals(blinkLabel)==true ){
					return new Boolean(schemaCopy.blinkEnabled);
				}
				return null;
			}
			
			/**
			 * 获得属性列表
			 * @param groupName String
			 * @return ArrayList
			 */
			public ArrayList getZProperties(String groupName){
				return null;
			}
			
			/**
			 * 设置属性值
			 * @param groupName String
			 * @param propertyName String
			 * @param value Object
			 */
			public void setValue(String groupName,String propertyName,Object value){
				// Writes straight into schemaCopy. For most properties a null value falls back to
				// a fixed default.
				if( propertyName.equals(fontLabel)==true ){
					if( value==null ){
						schemaCopy.font=new Font(RM.getFontType("宋体"),Font.PLAIN,13);
					}else{
						schemaCopy.font=(Font)value;
					}
				}else if( propertyName.equals(rowsLabel)==true ){
					if( value==null ){
						schemaCopy.rows=2;
					}else{
						// Parsing the text form accepts an Integer choice or its label alike, so
						// "3" becomes 3.
						schemaCopy.rows=Integer.parseInt(value.toString());
					}
				}else if( propertyName.equals(columnsLabel)==true ){
					if( value==null ){
						schemaCopy.columns=4;
					}else{
						schemaCopy.columns=Integer.parseInt(value.toString());
					}
				}else if( propertyName.equals(backgroundLabel)==true ){
					if( value==null ){
						schemaCopy.backgroundColor=Color.BLACK;
					}else{
						schemaCopy.backgroundColor=(Color)value;
					}
				}else if( propertyName.equals(borderLabel)==true ){
					if( value==null ){
						schemaCopy.borderColor=Color.white;
					}else{
						schemaCopy.borderColor=(Color)value;
					}
				}else if( propertyName.equals(foregroundLabel)==true ){
					if( value==null ){
						schemaCopy.foregroundColor=Color.WHITE;
					}else{
						schemaCopy.foregroundColor=(Color)value;
					}
				}else if( propertyName.equals(blinkLabel)==true ){
					// There is no null fallback here; a null value throws NullPointerException
					// when unboxed.
					schemaCopy.blinkEnabled=((Boolean)value).booleanValue();
				}
			}
		}
	}	

}
