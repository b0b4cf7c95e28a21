/*
 * Wraps a Swing JComboBox as a drawable, property-editable object whose items come from a text
 * file, from a multi-line initial-text property, or from the rows of a sibling dataset component.
 * In design mode Render paints the combo into an offscreen image. Once bda is set, InsComp hands
 * out the real control, and OnAdjustRect and OnOffset keep it positioned. runtimebind subscribes
 * the object to the named dataset, and onDataChanged rebuilds the items together with rowData,
 * whose second column is the value getSelectValue reports. Selection changes flow through
 * actionPerformed to the bound ValueSetter and to the script attached to event 40.
 */
package RalraVio.GUI;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.X2;
import RalraVio.Base.DataBindable;
import RalraVio.Base.ValueSetter;
import RalraVio.GUI.BaseDraw.DataSourceDraw;
import RalraVio.GUI.BaseDraw.DrawContext;
import RalraVio.GUI.BaseDraw.RectDrawObj2;
import RalraVio.UIPlatform.DataSet.DataChangeListener;
import RalraVio.UIPlatform.DataSet.DataSetBase;
import RalraVio.UIPlatform.DataSet.ObjectArray;
import RalraVio.Utility.TextFileReader;
import RalraVio.Utility.TextFileWriter;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class ComboBoxComponent extends RectDrawObj2 implements DataChangeListener, DataBindable, ActionListener
{
	private JComboBox comboBox;
	/**
	 * Raw initial-text property; each non-blank line becomes one item when the property is set, on
	 * archive load and on Clone.
	 */
	private String initText = "";
	/**
	 * Component name of the sibling dataset source; empty means unbound, and the None choice is
	 * stored as empty.
	 */
	private String bindDataset = "";
	private String displayField = "";
	private String dataField = "";
	/**
	 * Filled by onDataChanged with one row per dataset row: column 0 holds the display string,
	 * column 1 the raw data-field value. It stays null until then, so getSelectValue returns null
	 * for file or text items.
	 */
	private Object rowData[][] = null;

	/**
	 * Receives the selected value under the selected-item key on each action event; may be null,
	 * in which case nothing is published.
	 */
	ValueSetter changeNotifier;

	public ComboBoxComponent()
	{
		super(24);
		this.comboBox = new JComboBox();
	}

	public ComboBoxComponent(Point2D DownPoint, Point2D UpPoint)
	{
		super(24, DownPoint, UpPoint);
		this.comboBox = new JComboBox();
	}

	public ComboBoxComponent(Rectangle2D rect)
	{
		super(24, rect);
		this.comboBox = new JComboBox();
	}

	/**
	 * Appends each line of a text file as an item after expanding {$Project} and {$Home} from the
	 * configuration server, when one exists. A missing file leaves the items unchanged, and
	 * existing items are not cleared first.
	 */
	public void Load(String name)
	{

		String Name = name;

		if (X2.getConfServer() != null)
		{
			// 将路径中的特殊变量转化为实际路径
			String ProjectPath = X2.getConfServer().GetConfig(RM.gs("工程目录"));
			String HomePath = X2.getConfServer().GetConfig("HomePath");

			// Project is expanded first, so a project path that itself contains {$Home} also gets
			// that placeholder replaced on the next line.
			Name = Name.replace("{$Project}", ProjectPath);
			Name = Name.replace("{$Home}", HomePath);
		}

		File oFile = new File(Name);

		if (!oFile.exists())
		{
			// 文件不存在
			return;
		}
		Vector contents = TextFileReader.readfile(Name);

		if (contents != null)
		{
			for (String line : (Vector<String>) contents)
			{
				this.addItem(line);
			}
		}
	}

	/**
	 * Writes each item's toString, one write call per item, to the path after the same placeholder
	 * expansion as Load; exceptions are caught here, so the method returns normally either way.
	 */
	public void Save(String name)
	{

		String Name = name;

		if (X2.getConfServer() != null)
		{
			// 将路径中的特殊变量转化为实际路径
			String ProjectPath = X2.getConfServer().GetConfig(RM.gs("工程目录"));
			String HomePath = X2.getConfServer().GetConfig("HomePath");

			Name = Name.replace("{$Project}", ProjectPath);
			Name = Name.replace("{$Home}", HomePath);
		}
		try
		{
			TextFileWriter oFileWriter = new TextFileWriter(Name);
			int iNum = this.comboBox.getItemCount();
			for (int i = 0; i < iNum; i++)
			{
				oFileWriter.write(this.comboBox.getItemAt(i).toString());
			}
			oFileWriter.close();

		}
		catch (Exception e)
		{

		}

	}

	/**
	 * 增加数据项目
	 * 
	 * @param item
	 */
	public void addItem(String item)
	{
		// The listener is detached around the insert because JComboBox fires an action event when
		// the first item is added and becomes selected; without this, filling the list would run
		// actionPerformed and notify the binding.
		this.comboBox.removeActionListener(this);
		this.comboBox.addItem(item);
		this.comboBox.addActionListener(this);
	}

	/**
	 * 删除数据项目
	 * 
	 * @param index
	 */
	public void deleteItem(int index)
	{
		// Out-of-range indices are ignored. Removal goes through the model, and the listener stays
		// attached, so removing the selected item can trigger actionPerformed.
		if ((index >= 0) && (index < this.comboBox.getItemCount()))
			((DefaultComboBoxModel) this.comboBox.getModel()).removeElementAt(index);
	}

	/**
	 * 清除数据
	 */
	public void clear()
	{
		try
		{
			// Clearing with the listener detached keeps the emptied selection from notifying the
			// binding or running the event script.
			this.comboBox.removeActionListener(this);
			this.comboBox.removeAllItems();
			this.comboBox.addActionListener(this);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * 获取当前选择的内容
	 * 
	 * @return
	 */
	public String getSelectText()
	{
		// -1 means nothing is selected, which includes an empty list.
		if (this.comboBox.getSelectedIndex() == -1)
		{
			return "";
		}
		else
		{
			return this.comboBox.getSelectedItem().toString();
		}
	}

	/**
	 * 获取赋值后的当前选择的内容
	 * 
	 * @return
	 */
	public Object getSelectValue()
	{
		// Example: after rows ("Red", 1) and ("Blue", 2), selecting Blue returns 2; with no
		// dataset data or no selection the result is null.
		if (this.rowData == null)
		{
			return null;
		}

		int iRet = this.comboBox.getSelectedIndex();
		if (iRet == -1)
		{
			return null;
		}
		else
		{
			return this.rowData[iRet][1];
		}
	}

	public int getSelectIndex()
	{
		return this.comboBox.getSelectedIndex();
	}

	/**
	 * 清除所有项目
	 */
	public void clearSelection()
	{
		// Removes every item with the listener still attached, unlike clear().
		this.comboBox.removeAllItems();
	}

	public boolean NeedInsCtrl()
	{
		return true;
	}

	public JComponent InsComp(JFrame mainwin, GraphPanelFactory context)
	{
		// Removing before adding keeps a single registration when InsComp runs more than once,
		// since Swing calls a listener once per registration.
		this.comboBox.removeActionListener(this);
		this.comboBox.addActionListener(this);
		return this.comboBox;
	}

	public JComponent GetComp()
	{
		return this.comboBox;
	}

	public void comRepaint()
	{
		this.comboBox.repaint();
	}

	public int[] getEventList()
	{

		return new int[] { 40, 30 };
	}

	public int[] getSupportDriverMode()
	{
		return new int[] { 719 };
	}

	/**
	 * Supplies the choices for the enum-constrained properties. The dataset choice lists None
	 * followed by the names of sibling components of four object types. Both field choices list
	 * None followed by the field names of the currently bound dataset. Any other name yields null.
	 */
	public Object getPropConstraintPara(String propname)
	{

		if (propname.equals(RM.gs("关联对象类型")))
		{

			return this.objType;

		}
		else if (propname.equals(RM.gs("绑定数据集")))
		{

			if (drawFamily == null)
			{
				return new String[] { MyResourceManager.None };
			}

			ArrayList children = drawFamily.findCompListOfType(80);
			children.addAll(drawFamily.findCompListOfType(81));
			children.addAll(drawFamily.findCompListOfType(82));
			children.addAll(drawFamily.findCompListOfType(83));

			// Slot 0 is reserved for None, hence size + 1; two matching components give [None,
			// first, second].
			String[] names = new String[children.size() + 1];
			int i = 0;
			names[i++] = MyResourceManager.None;
			for (XUIComponent oCom : (ArrayList<XUIComponent>) children)
			{
				names[i++] = oCom.GetComName();
			}
			return names;

		}
		else if (propname.equals(RM.gs("显示字段")) || propname.equals(RM.gs("数据字段")))
		{
			// Field choices depend on bindDataset, so they change whenever that property is set.
			if (drawFamily == null || this.bindDataset.length() == 0)
			{
				return new String[] { MyResourceManager.None };
			}

			XUIComponent oCom = drawFamily.findBrother(this.bindDataset);
			if ((oCom == null) || !(oCom.GetDrawObject() instanceof DataSourceDraw))
			{
				return new String[] { MyResourceManager.None };
			}

			String[] FieldNamelist = ((DataSourceDraw) oCom.GetDrawObject()).getDataset().getFieldNames();
			String[] names = new String[FieldNamelist.length + 1];
			int i = 0;
			names[i++] = MyResourceManager.None;
			for (String name : FieldNamelist)
			{
				names[i++] = name;
			}
			return names;
		}

		return null;
	}

	public boolean getPropTbl(PropertiesTblObj tbl)
	{

		if (tbl == null)
		{
			return false;
		}
		super.getPropTbl(tbl);

		tbl.addProp(RM.gs("初始化"), RM.gs("初始化内容"), MyResourceManager.PropType_MultiLineText);
		tbl.addProp(RM.gs("数据绑定"), RM.gs("绑定数据集"), "String").setInternalEnumStringConstraint().setneedrefresh();

		tbl.addProp(RM.gs("数据绑定"), RM.gs("显示字段"), "String").setInternalEnumStringConstraint();

		tbl.addProp(RM.gs("数据绑定"), RM.gs("数据字段"), "String").setInternalEnumStringConstraint();

		return true;
	}

	/**
	 * Base-class properties take precedence; only when the base returns null are this class's four
	 * properties looked up by their localized names.
	 */
	public Object getProp(String category, String name)
	{

		Object oValue = super.getProp(category, name);

		if (oValue != null)
		{

			return oValue;
		}

		if (name.equals(RM.gs("绑定数据集")))
		{
			return this.bindDataset;
		}
		else if (name.equals(RM.gs("显示字段")))
		{
			return this.displayField;
		}
		else if (name.equals(RM.gs("数据字段")))
		{
			return this.dataField;
		}
		else if (name.equals(RM.gs("初始化内容")))
		{
			return this.initText;
		}

		return null;
	}

	/**
	 * Null values are rejected before the base class sees them. Setting the initial text replaces
	 * all items with its non-blank lines. The binding properties store None as an empty string, so
	 * later length checks treat them as unbound. Names handled by neither class return false.
	 */
	public boolean dispatchProps(String categary, String name, Object value)
	{

		if (value == null)
			return false;

		if (super.dispatchProps(categary, name, value))
		{

			return true;
		}

		if (name.equals(RM.gs("初始化内容")))
		{

			this.initText = value.toString();

			this.clear();

			// Splitting is on \n only, so a trailing \r stays in the item text; whitespace-only
			// lines are skipped, so "A\n\nB" yields A and B.
			String[] result = value.toString().split("\n");

			for (String item : result)
			{
				if (item.trim().length() != 0)
					this.addItem(item);
			}

		}
		else if (name.equals(RM.gs("绑定数据集")))
		{

			if (value.toString().equals(MyResourceManager.None))
			{
				this.bindDataset = "";
			}
			else
			{
				this.bindDataset = value.toString();
			}

		}
		else if (name.equals(RM.gs("显示字段")))
		{

			if (value.toString().equals(MyResourceManager.None))
			{
				this.displayField = "";
			}
			else
			{
				this.displayField = value.toString();
			}
		}
		else if (name.equals(RM.gs("数据字段")))
		{
			if (value.toString().equals(MyResourceManager.None))
			{
				this.dataField = "";
			}
			else
			{
				this.dataField = value.toString();
			}

		}
		else
		{

			return false;
		}

		return true;

	}

	/**
	 * Copies only the four property strings, not the combo items, which is why Clone rebuilds the
	 * list from initText afterwards.
	 */
	public boolean Copy(Object objsrc, boolean bDraw)
	{

		super.Copy(objsrc, bDraw);

		this.bindDataset = ((ComboBoxComponent) objsrc).bindDataset;
		this.displayField = ((ComboBoxComponent) objsrc).displayField;
		this.dataField = ((ComboBoxComponent) objsrc).dataField;
		this.initText = ((ComboBoxComponent) objsrc).initText;

		return true;
	}

	public Object Clone(boolean bAddToMgr)
	{

		ComboBoxComponent oCom = new ComboBoxComponent();
		oCom.Copy(this, true);

		// The clone's list is filled only from initText, so items that came from a file or a
		// dataset are not carried over.
		String[] result = oCom.initText.split("\n");

		for (String item : result)
		{
			if (item.trim().length() != 0)
				oCom.addItem(item);
		}

		return oCom;
	}

	/**
	 * In design mode (no bda) the Swing combo is painted into an offscreen image of the
	 * scaled size and then drawn. At runtime the real component draws itself. The scaled rectangle
	 * must be at least 1x1 pixel, or BufferedImage throws.
	 */
	public void Render(Graphics2D g, double scale, DrawContext cxtDraw)
	{

		// 计算绘制矩形
		Rectangle2D oRectangle2D = GetRect(scale);

		// 创建画布用于双缓冲作图
		Image img = new BufferedImage((int) oRectangle2D.getWidth(), (int) oRectangle2D.getHeight(), BufferedImage.TYPE_INT_ARGB);

		Graphics2D g2 = (Graphics2D) img.getGraphics();

		if (this.bda == null)
		{
			// Bounds start at the origin because the combo paints into the image's own
			// coordinates; the image is then placed at the scaled rectangle's corner.
			this.comboBox.setBounds(new Rectangle2D.Double(0, 0, oRectangle2D.getWidth(), oRectangle2D.getHeight()).getBounds());
			this.comboBox.paint(g2);
			g.drawImage(img, (int) oRectangle2D.getMinX(), (int) oRectangle2D.getMinY(), (int) oRectangle2D.getWidth(), (int) oRectangle2D.getHeight(), null);
		}
		else
		{
			return;
		}

	}

	/**
	 * The four strings are written in the order Load reads them: dataset, display field, data
	 * field, initial text.
	 */
	public boolean Save(XArchive oArchive, int iSaveType, int iFileVersion)
	{

		super.Save(oArchive, iSaveType, iFileVersion);

		try
		{
			oArchive.writeString(this.bindDataset);
			oArchive.writeString(this.displayField);
			oArchive.writeString(this.dataField);
			oArchive.writeString(this.initText);
		}
		catch (IOException e)
		{

		}

		return true;
	}

	public boolean Load(XArchive oArchive, int iSaveType, int iFileVersion)
	{
		super.Load(oArchive, iSaveType, iFileVersion);

		// Uses the unscaled rect as restored by the base load.
		this.comboBox.setBounds(this.rect.getBounds());

		// Archives below the first threshold lack these strings, so the fields keep their
		// defaults; between the two thresholds the binding names load but initText does not.
		if (iFileVersion >= 428)
		{
			try
			{
				this.bindDataset = oArchive.readString();
				this.displayField = oArchive.readString();
				this.dataField = oArchive.readString();

				if (iFileVersion >= 430)
				{
					this.initText = oArchive.readString();
				}
			}
			catch (IOException e)
			{

			}
		}

		// Items are appended, not replaced, so any items already present are kept.
		String[] result = this.initText.split("\n");

		for (String item : result)
		{
			if (item.trim().length() != 0)
				this.addItem(item);
		}

		return true;
	}

	/**
	 * Subscribes to the sibling dataset named by bindDataset so that onDataChanged fills the list;
	 * nothing happens when unbound, when there is no family, or when the sibling is not a
	 * DataSourceDraw.
	 */
	public void runtimebind(GraphObject oMapObj, BindContext cxtBind, JPanel oPanajava)
	{

		if (this.drawFamily != null && this.bindDataset.length() > 0)
		{

			XUIComponent oCom = this.drawFamily.findBrother(this.bindDataset);

			if (oCom != null && oCom.GetDrawObject() instanceof DataSourceDraw)
			{
				((DataSourceDraw) oCom.GetDrawObject()).getDataset().addDataSetChanged(this);
			}
		}

	}

	/**
	 * Rebuilds the list from every dataset row with the listener detached, keeping display and
	 * data values side by side in rowData so that combo index i matches rowData row i.
	 */
	public void onDataChanged(DataSetBase oDataSetBase)
	{

		this.comboBox.removeActionListener(this);
		this.comboBox.removeAllItems();

		int iRowCount = oDataSetBase.getResultCount();

		if (iRowCount > 0)
		{
			int iDisplayIndex = oDataSetBase.getFieldIndex(this.displayField);
			int iDataIndex = oDataSetBase.getFieldIndex(this.dataField);

			// -1 for either field leaves the list empty.
			if (iDisplayIndex == -1 || iDataIndex == -1)
			{
				return;
			}

			this.rowData = new Object[iRowCount][2];

			String[] Array = new String[iRowCount];
			int iKeyNum = 0;

			Iterator itRow = oDataSetBase.getDataRowIterator();

			while (itRow.hasNext())
			{
				ObjectArray row = (ObjectArray) itRow.next();

				// Null display values become empty strings so the combo never holds a null item;
				// the data value is kept as is, including null.
				this.rowData[iKeyNum][0] = row.get(iDisplayIndex) == null ? "" : row.get(iDisplayIndex).toString();
				this.rowData[iKeyNum][1] = row.get(iDataIndex);

				Array[iKeyNum] = this.rowData[iKeyNum][0].toString();
				this.comboBox.addItem(this.rowData[iKeyNum][0]);

				iKeyNum++;
			}

			this.comboBox.repaint();
		}

		this.comboBox.addActionListener(this);

	}

	public void OnAdjustRect(Rectangle2D oRect, double fScale)
	{
		super.OnAdjustRect(oRect, fScale);

		// Only the runtime control needs moving; in design mode Render sets the bounds on every
		// paint.
		if (this.bda != null)
		{
			this.comboBox.setBounds(GetRect(fScale).getBounds());
		}
	}

	public void OnOffset(int iOffsetX, int iOffsetY, double fScale)
	{
		super.OnOffset(iOffsetX, iOffsetY, fScale);

		if (this.bda != null)
		{
			this.comboBox.setBounds(GetRect(fScale).getBounds());
		}
	}

	/**
	 * Publishes the data-field value when there is one, otherwise the display text, so an unbound
	 * combo reports the visible string. It then runs the script of event 40 with the combo as
	 * argument, but only when bda and its script interface exist.
	 */
	public void actionPerformed(ActionEvent e)
	{

		if (this.changeNotifier != null)
		{
			Object oValue = this.getSelectValue();
			if (oValue != null)
			{
				this.changeNotifier.setValue(RM.gs("选定项"), oValue);
			}
			else
			{
				this.changeNotifier.setValue(RM.gs("选定项"), this.getSelectText());
			}
		}

		GSEventProcess oProcess = this.getEventProcess(40);
		if (oProcess != null && this.bda != null && this.bda.scriptInterface != null)
		{
			String script = ((GSEventProcess.GSScriptProcess) oProcess).script;
			if (script != null && script.length() > 0)
			{
				this.bda.scriptInterface.runScript(script, this.comboBox);
			}
		}
	}

	public String[] enumBindableDataItem()
	{
		return new String[] { RM.gs("选定项") };
	}

	public boolean isSupportDualBind(String itemname)
	{
		return true;
	}

	/**
	 * A String selects the equal item. Any other value is matched against column 1 of rowData, and
	 * the first equal row is selected. For example, with rows (Red, 1) and (Blue, 2), writing 2
	 * selects index 1. No match leaves the selection as it was, and the result is true in every
	 * case.
	 */
	public boolean writeBindData(String itemname, Object oDataObj)
	{

		if (oDataObj instanceof String)
		{
			this.comboBox.setSelectedItem(oDataObj.toString());
		}
		else if (this.rowData != null)
		{
			for (int i = 0; i < this.rowData.length; i++)
			{
				if (this.rowData[i][1].equals(oDataObj))
				{
					this.comboBox.setSelectedIndex(i);
					return true;
				}
			}
			return true;
		}

		return true;
	}

	public void setDataChangeNotifier(ValueSetter oValueSetter)
	{
		this.changeNotifier = oValueSetter;
	}

}
