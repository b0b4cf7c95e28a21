/*
 * A singleton command provider for points on runtime screens. setContext stores the current point
 * id, frame and panel, and excecute and isEnable read them later, so setContext must be called
 * first. Most commands look up an analog record by that id in realdb table (21, 2105) and then
 * open point info, a curve app with the tag "AI$<strID>$fVal", or a window. getCommandConfig hands
 * out a DialogConfig or ReplaceConfig, each edited through its nested panel and stored by
 * Save/Load, and excecute casts the passed config back to that same type.
 */
package com.zalnovia.DCSHMI.Runtime;

import RalraVio.Base.X2;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.GraphObject;

import com.zalnovia.DCSHMI.Common.Var2IDTranslatorMan;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Runtime.pointinfo.PointInfoRunner;
import com.zalnovia.ZPropertyTable.AbstractPanel;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.ExternalCommander;
import com.zalnovia.univers.interfaces.ExternalConfig;
import com.zalnovia.univers.interfaces.XArchive;
import com.zalnovia.wm.FramePanel;
import com.zalnovia.wm.FrameWindow;
import com.x3.RalraVio.RunEngine.XRuntimeContainer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 画面运行时的点命令实现
 */
public class PointCommander implements ExternalCommander
{
	/**
	 * Created eagerly, so getInstance normally returns this object without building a new one.
	 */
	private static PointCommander instance = new PointCommander();
	private JFrame frame;
	private JPanel panel = null;
	/**
	 * Stays 0 until setContext runs, so lookups before that use key 0.
	 */
	private int pointId = 0; 
	private PointCommander()
	{
	}
	
	public static PointCommander getInstance()
	{
		if (instance == null)
		{
			instance = new PointCommander();
		}
		return instance;
	}
	
	/**
	 * Because the commander is a singleton, each call replaces the context for every caller, and
	 * later commands act on the most recently set point.
	 */
	public void setContext(int pointId,JFrame frame,JPanel panel)
	{
		this.pointId = pointId;
		this.frame = frame;
		this.panel = panel;
	}
	/**
	 * 判断是否支持某一命令
	 */
	public boolean isSupport(String commandName)
	{
		// commandName must be non-null. The set accepted here is the same seven names that
		// getCommandList returns.
		if (commandName.equals(RM.gs("显示点信息")) || 
			commandName.equals(RM.gs("显示实时曲线")) || 
			commandName.equals(RM.gs("显示用户自定义点信息")) ||
			commandName.equals(RM.gs("显示历史曲线")) || 
			commandName.equals(RM.gs("强制操作")) ||
			commandName.equals(RM.gs("弹窗口")) ||
			commandName.equals(RM.gs("报警确认")) )
			return true;
		return false;
	}
	
	
	/**
	 * 取命令的说明
	 */
	public String getCommandDesc(String commandName)
	{
		// Unknown names fall through to an empty string rather than null.
		if (commandName.equals(RM.gs("显示点信息")) )
			return RM.gs("显示量测点的详细信息");
		
		if (commandName.equals(RM.gs("显示实时曲线")) )
			return RM.gs("显示量测点的实时曲线");
		
		if (commandName.equals(RM.gs("显示用户自定义点信息")) )
			return RM.gs("显示用户自定义点信息");
		
		if (commandName.equals(RM.gs("显示历史曲线")) )
			return RM.gs("显示量测点的历史曲线");
		
		if (commandName.equals(RM.gs("报警确认")) )
			return RM.gs("显示量测点的报警确认");
		
		if (commandName.equals(RM.gs("强制操作")) )
			return RM.gs("对测点进行强制和解除强制操作");
		if (commandName.equals(RM.gs("弹窗口")) )
			return RM.gs("弹出指定的窗口");
		return "";
	}
	
	/**
	 * 执行某一命令
	 */
	public void excecute(String commandName,ExternalConfig config)
	{
		// The else-if chain runs at most one branch, and an unmatched name does nothing.
		if (commandName.equals(RM.gs("显示点信息")) )
		{
			// When no record has this key, the method returns quietly. For a strID of "P1" the tag
			// passed on is "AI$P1$fVal".
			Record_SCADA_Analog r = (Record_SCADA_Analog)JRDBSet.getInstance().getTable(21,2105).findByKey(this.pointId);
			if (r == null) return;
			PointInfoRunner.showPointInfo("AI$"+r.get_strID()+"$fVal", frame); 
		}else 
		if (commandName.equals(RM.gs("显示用户自定义点信息")) )
		{
			Record_SCADA_Analog r = (Record_SCADA_Analog)JRDBSet.getInstance().getTable(21,2105).findByKey(this.pointId);
			if (r == null) return;
			// The config must come from getCommandConfig for this command, otherwise the cast
			// throws ClassCastException.
			ReplaceConfig rconfig = (ReplaceConfig)config;
			
			String title = r.get_strID();
			HashMap map = new HashMap();
			String path = rconfig.windowPath;
			String searchString = rconfig.sourceText;
			Vector vi = null;
			// An empty windowPath leaves vi null, so the method returns before opening anything.
			if (path.length()!=0)
			{
				// windowPath is relative: the string returned by X2's config server for the
				// resource-directory key is prepended to it.
				String p = X2.getConfServer().GetConfig(RM.gs("本地资源目录"))+path;
				GraphObject go = GraphObject.CreateGraphFromPath(p);
				if (go!=null)
				{
					vi = go.seekAllRefVar(Var2IDTranslatorMan.getInstance());				}
			}
			if (vi == null) return;
			for (int i=0;i<vi.size();i++)
			{
				String id = (String)vi.get(i);
				// Each referenced id is mapped to itself with every occurrence of sourceText
				// replaced by the record's strID; for example sourceText "P1", strID "P7" and id
				// "AI$P1$fVal" give "AI$P7$fVal". An empty sourceText maps each id to itself.
				String newid = searchString.length()==0 ? id : id.replace(searchString,r.get_strID());
				map.put(id,newid);
			}
			// panel must be a DCSRuntimeGraphContainer, and its host's frame window becomes the
			// parent. The window opens with the record's strID as its title, the id map as a
			// MapAction and mode 0.
			DCSRuntimeGraphContainer con = (DCSRuntimeGraphContainer)this.panel;
			DCSRuntimeApp.GetInstance().openWindow(path,con.host.getFrameWindow(),title,new RuntimeAction.MapAction(map),0);
		}else 
		if (commandName.equals(RM.gs("显示实时曲线")) )
		{
			
			Record_SCADA_Analog r = (Record_SCADA_Analog)JRDBSet.getInstance().getTable(21,2105).findByKey(this.pointId);
			if (r == null) return;
			// The tag is passed as the only argument when activating the trend app.
			XRuntimeContainer.currentContainer().activeApp("TrendCurveApp",new Object[] {"AI$"+r.get_strID()+"$fVal"});
		}else 
		if (commandName.equals(RM.gs("显示历史曲线")) )
		{
			Record_SCADA_Analog r = (Record_SCADA_Analog)JRDBSet.getInstance().getTable(21,2105).findByKey(this.pointId);
			if (r == null) return;
			XRuntimeContainer.currentContainer().activeApp("HisCurveApp",new Object[] {"AI$"+r.get_strID()+"$fVal"});
		}else 
		if (commandName.equals(RM.gs("强制操作")) )
		{
			Record_SCADA_Analog r = (Record_SCADA_Analog)JRDBSet.getInstance().getTable(21,2105).findByKey(this.pointId);
		}else 
		if (commandName.equals(RM.gs("弹窗口")) )
		{
			// The draw object from the service state is used only for the title in display mode 1.
			BaseDrawOb ob = com.x3.RalraVio.services.ServiceManager.getInstance().getState().getDrawObject();
			String path = ((DialogConfig)config).windowPath;
			if (path.length()!=0)
			{
				// The configured mode defaults to 0. Mode 0 and any value other than 1 leave the
				// title empty, and mode 1 uses the draw object's name.
				int dispMode = X2.getConfServer().GetConfig(RM.gs("运行态配置"), "弹出窗口标题显示模式", 0);
				String title = "";
				switch (dispMode)
				{
				case 0:
					title = "";
					break;
				case 1:
					title = ob.strName;
					break;
				}
				FrameWindow fw = null;
				// The parent stays null when the state data is null or prints as "0"; otherwise
				// the data must be a FramePanel.
				if (com.x3.RalraVio.services.ServiceManager.getInstance().getState().getData()==null ||
					com.x3.RalraVio.services.ServiceManager.getInstance().getState().getData().toString().equals("0"))
					fw = null;
				else
					fw = ((FramePanel)com.x3.RalraVio.services.ServiceManager.getInstance().getState().getData()).getFrameWindow();
				// The state's mode is passed through, and no RuntimeAction is attached.
				DCSRuntimeApp.GetInstance().openWindow(path,fw,title,null,com.x3.RalraVio.services.ServiceManager.getInstance().getState().getMode());
			}
		}else 
		if (commandName.equals(RM.gs("报警确认")) )
		{
			DBTable t = JRDBSet.getInstance().getTable(21,2105);
			Record_SCADA_Analog r = (Record_SCADA_Analog)t.findByKey(this.pointId);
			if (r!=null)
			{
				// Only bit 0x80 is cleared and the other bits are kept: flag 0x88 becomes 0x08.
				int flag = r.get_lDynaFlag();
				//清除报警标志位 0x80
				r.set_lDynaFlag(flag&(~0x80));
				// The broadcast comes after set_lDynaFlag, so it is issued once the flag has
				// already changed.
				t.broadcastAtID32(this.pointId);
			}
		}
	}
	
	/**
	 * 取支持的命令清单
	 */
	public String[] getCommandList()
	{
		// This order is the listing order and differs from the order of checks in isSupport.
		return new String[] {
			RM.gs("弹窗口"),
			RM.gs("显示点信息"),
			RM.gs("显示用户自定义点信息"),
			RM.gs("显示实时曲线"),
			RM.gs("显示历史曲线"),
			RM.gs("报警确认"),
			RM.gs("强制操作")};
	}

	/**
	 * 强制操作 and unknown names reach the final false, and the other names are always enabled except
	 * 报警确认.
	 */
	public boolean isEnable(String commandName)
	{
		if (commandName.equals(RM.gs("显示点信息")) )
			return true;
		else if (commandName.equals(RM.gs("显示实时曲线"))  )
			return true;
		else if (commandName.equals(RM.gs("显示用户自定义点信息")) )
			return true;
		else if (commandName.equals(RM.gs("显示历史曲线")) )
			return true;
		else if (commandName.equals(RM.gs("弹窗口")) )
			return true;
		else if (commandName.equals(RM.gs("报警确认")) )
		{
			boolean enable = false;
			Record_SCADA_Analog r = (Record_SCADA_Analog)JRDBSet.getInstance().getTable(21,2105).findByKey(this.pointId);
			if (r!=null)
			{
				int flag = r.get_lDynaFlag();
				//报警标志位 0x80 置位且任一状态位 (8, 0x10, 2, 4) 置位时可确认
				if ((flag&0x80)!=0)
				{
					// Together these branches mean (flag & 0x1E) != 0. For example 0x88 enables
					// the command, while 0x80 alone or 0x08 without 0x80 does not.
					if ((flag&8)!=0)
					{
						enable=true;
					}
					else if ((flag&0x10)!=0)
					{
						enable=true;
					}
					else if ((flag&2)!=0)
					{
						enable=true;
					}
					else if ((flag&4)!=0)
					{
						enable=true;
					}
						
				}
			}
			return enable;
		}
		
		return false;
	}
	
	/**
	 * 显示名
	 */
	public String getDisplayName(String commandName)
	{
		if (commandName.equals(RM.gs("强制操作")) )
			return null;
		
		return null;
	}
	/**
	 * Only 弹窗口 and 显示用户自定义点信息 get a fresh config, and each type matches the cast excecute applies
	 * to that command. Other names get null.
	 */
	public ExternalConfig getCommandConfig(String commandName)
	{
		if (commandName.equals(RM.gs("弹窗口")) )
			return new DialogConfig();
		else if (commandName.equals(RM.gs("显示用户自定义点信息")) )
			return new ReplaceConfig();
		
		return null;
	}
	
	
	
	
	
	
	
	
	
	/**
	 * excecute reads only windowPath. The dialog field is neither copied nor saved, so clones and
	 * loaded copies keep it null.
	 */
	private static class DialogConfig implements ExternalConfig
	{
		public String sourceText = "";
		public String windowPath = "";
		public String targetText = "";
		
		public boolean enabled = true;
		public JDialog dialog = null;
		
		
		/**
		 * 返回一个配置框
		 */
		public JPanel getConfigPanel()
		{
			return new DialogConfigPanel();
		}
		
		/**
		 * con must be a DialogConfig, and all four persisted fields are copied.
		 */
		public void copy(ExternalConfig con)
		{
			sourceText = ((DialogConfig)con).sourceText;
			windowPath = ((DialogConfig)con).windowPath;
			targetText = ((DialogConfig)con).targetText;
			enabled = ((DialogConfig)con).enabled;
		}
		
		/**
		 * 克隆自身
		 */
		public Object clone()
		{
			DialogConfig com = new DialogConfig();
			com.copy(this);
			return com;
		}
		
		
		/**
		 * Edits a private DialogConfig: setValue loads it into the widgets and getValue writes the
		 * widgets back into it.
		 */
		private static class DialogConfigPanel extends AbstractPanel
		{
			public JComboBox viewCombo = null;  //画面选择框
			public JTextField sourceField = new JTextField();
			public JTextField targetField = new JTextField();
			public DialogConfig config = new DialogConfig();
			public DialogConfigPanel()
			{
				this.setLayout(new BorderLayout());
				Box bv = Box.createVerticalBox();
				{
					JPanel p = new JPanel();
					{
						p.setLayout(new BorderLayout());
						JLabel label = new JLabel(RM.gs("选择画面: "));
						label.setHorizontalAlignment(JLabel.RIGHT);
						label.setHorizontalTextPosition(JLabel.RIGHT);
						label.setPreferredSize(new Dimension(100,25));
						p.add(label,BorderLayout.WEST);
						Vector vi = EditorApp.getInstance().project.getResourceMgr().ListClientResourceGeneral();
						// Index 0 is an empty entry, which stands for "no window" and gives an
						// empty windowPath.
						vi.add(0,"");
						viewCombo = new JComboBox(vi);
						viewCombo.setSelectedIndex(0);
						p.add(viewCombo,BorderLayout.CENTER);
					}
					bv.add(p);
				}
				bv.add(Box.createVerticalStrut(2));
				{
					JPanel p = new JPanel();
					{
						p.setLayout(new BorderLayout());
						JLabel label = new JLabel(RM.gs("置换字符串:"));
						label.setHorizontalAlignment(JLabel.RIGHT);
						label.setHorizontalTextPosition(JLabel.RIGHT);
						label.setPreferredSize(new Dimension(100,25));
						p.add(label,BorderLayout.WEST);
						p.add(this.sourceField,BorderLayout.CENTER);
					}
					bv.add(p);
				}
				bv.add(Box.createVerticalStrut(2));
				{
					JPanel p = new JPanel();
					{
						p.setLayout(new BorderLayout());
						JLabel label = new JLabel(RM.gs("置换为:"));
						label.setHorizontalAlignment(JLabel.RIGHT);
						label.setHorizontalTextPosition(JLabel.RIGHT);
						label.setPreferredSize(new Dimension(100,25));
						p.add(label,BorderLayout.WEST);
						p.add(this.targetField,BorderLayout.CENTER);
					}
					bv.add(p);
				}
				bv.add(Box.createVerticalStrut(2));
				
				this.add(bv,BorderLayout.CENTER);
				
			}
			
			/**
			 * 取对象值
			 */
			public Object getValue()
			{
				// The combo always has a selected item because index 0 is selected at
				// construction. Returning a clone keeps the caller's object separate from the
				// panel's config, and enabled carries over from the last setValue.
				config.windowPath = this.viewCombo.getSelectedItem().toString();
				config.sourceText = this.sourceField.getText();
				config.targetText = this.targetField.getText();
				return config.clone();
			}
			
			
			/**
			 * 设置对象值
			 */
			public void setValue(Object obj)
			{
				config.copy((DialogConfig)obj);
				// A path that is not in the list leaves the non-editable combo's selection
				// unchanged.
				viewCombo.setSelectedItem(config.windowPath);
				sourceField.setText(config.sourceText);
				targetField.setText(config.targetText);
			}
			
			public ImageIcon getImageIcon(Object obj)
			{
				return null;
			}
			
			public String getRenderString(Object obj)
			{
				// A non-null obj takes priority over the panel's own config. An empty path yields
				// the 未配置 message, and any other path yields 弹出 followed by the path.
				String path = "";
				if (obj!=null)
					path = ((DialogConfig)obj).windowPath;
				else
					path = config.windowPath;
				if (path.length()==0)
					return RM.gs("未配置弹出式窗口");
				else
					return RM.gs("弹出")+path;
			}
			
			public String getTitle()
			{
				return RM.gs("配置弹出式窗口");
			}

		}
	
		
		
		/**
		 * Load reads the same four values in the same order, so both methods must change together.
		 */
		public void Save(XArchive archive)
		{
			try {
				archive.writeString(sourceText);
				archive.writeString(windowPath);
				archive.writeString(targetText);
				archive.writeBoolean(this.enabled);
			} catch (IOException e) {
			}
		}
		
		public void Load(XArchive archive)
		{
			// If an IOException occurs, fields read before the failure keep their new values and
			// the rest keep their old ones.
			try {
				sourceText = archive.readString();
				windowPath = archive.readString();
				targetText = archive.readString();
				this.enabled = archive.readBoolean();
			} catch (IOException e) {
			}
		}
	}
	
	
	/**
	 * Holds the window to open and the text to replace in its variable ids. Save writes windowPath
	 * before sourceText, which is the reverse of DialogConfig's order.
	 */
	private static class ReplaceConfig implements ExternalConfig
	{
		String windowPath = "";
		String sourceText = "";
		
		public void Save(XArchive archive)
		{
			try {
				archive.writeString(windowPath);
				archive.writeString(sourceText);
			} catch (IOException e) {
			}
		}
		
		public void Load(XArchive archive)
		{
			try {
				windowPath = archive.readString();
				sourceText = archive.readString();
			} catch (IOException e) {
			}
		}
		
		public JPanel getConfigPanel()
		{
			return new ReplaceConfigPanel();
		}
		
		public Object clone()
		{
			ReplaceConfig con = new ReplaceConfig();
			con.copy(this);
			return con;
		}
		
		/**
		 * obj must be a ReplaceConfig.
		 */
		public void copy(ExternalConfig obj)
		{
			windowPath = ((ReplaceConfig)obj).windowPath;
			sourceText = ((ReplaceConfig)obj).sourceText;
		}
			
		/**
		 * Works like DialogConfigPanel but has no target field.
		 */
		private static class ReplaceConfigPanel extends AbstractPanel
		{
			public JComboBox viewCombo = null;  //画面选择框
			public JTextField sourceField = new JTextField();
			public ReplaceConfig config = new ReplaceConfig();
			public ReplaceConfigPanel()
			{
				this.setLayout(new BorderLayout());
				Box bv = Box.createVerticalBox();
				{
					JPanel p = new JPanel();
					{
						p.setLayout(new BorderLayout());
						JLabel label = new JLabel(RM.gs("选择画面: "));
						label.setHorizontalAlignment(JLabel.RIGHT);
						label.setHorizontalTextPosition(JLabel.RIGHT);
						label.setPreferredSize(new Dimension(100,25));
						p.add(label,BorderLayout.WEST);
						Vector vi = EditorApp.getInstance().project.getResourceMgr().ListClientResourceGeneral();
						vi.add(0,"");
						viewCombo = new JComboBox(vi);
						viewCombo.setSelectedIndex(0);
						p.add(viewCombo,BorderLayout.CENTER);
					}
					bv.add(p);
				}
				bv.add(Box.createVerticalStrut(2));
				{
					JPanel p = new JPanel();
					{
						p.setLayout(new BorderLayout());
						JLabel label = new JLabel(RM.gs("置换字符串:"));
						label.setHorizontalAlignment(JLabel.RIGHT);
						label.setHorizontalTextPosition(JLabel.RIGHT);
						label.setPreferredSize(new Dimension(100,25));
						p.add(label,BorderLayout.WEST);
						p.add(this.sourceField,BorderLayout.CENTER);
					}
					bv.add(p);
				}
				bv.add(Box.createVerticalStrut(2));
				this.add(bv,BorderLayout.CENTER);
			}
			/**
			 * 取对象值
			 */
			public Object getValue()
			{
				// Returns a clone, so the caller never shares the panel's config.
				config.windowPath = this.viewCombo.getSelectedItem().toString();
				config.sourceText = this.sourceField.getText();
				return config.clone();
			}
			
			public void setValue(Object obj)
			{
				config.copy((ReplaceConfig)obj);
				viewCombo.setSelectedItem(config.windowPath);
				sourceField.setText(config.sourceText);
			}
			
			public ImageIcon getImageIcon(Object obj)
			{
				return null;
			}
			
			public String getRenderString(Object obj)
			{
				String path = "";
				if (obj!=null)
					path = ((ReplaceConfig)obj).windowPath;
				else
					path = config.windowPath;
				if (path.length()==0)
					return RM.gs("未配置弹出式窗口");
				else
					return RM.gs("弹出")+path;
			}
			
			public String getTitle()
			{
				return RM.gs("配置点信息窗口");
			}
		}
		
	}

	
}
