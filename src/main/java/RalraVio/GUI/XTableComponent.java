/*
 * Shows a list of world objects in a Swing JTable placed on a drawing surface, with columns
 * described by a DataBinding of TableColumn2 entries and optional paging. At design time, bindK
 * and the property methods turn the bound data source or application data model into an
 * ObjectType. That type drives column editors and renderers, and reconstructImageMap paints the
 * table into an image that Render draws. At runtime, InsComp hands out the live panel; runtimebind
 * either takes rows straight from an application collection or registers for data-set callbacks,
 * and onDataChanged refills objList and rebuilds the view. Every cell read and write goes through
 * ObjectTableModel, which maps page-local rows onto objList using currentPage and rowsPerPage, and
 * Save and Load must keep one field order gated by archive version.
 */
package RalraVio.GUI;

import RalraVio.Base.ExpressionEvaluator;
import RalraVio.Base.PropConstraint;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertyType;
import RalraVio.Base.PropertyTypeRegistry;
import RalraVio.Base.PropertyValue;
import RalraVio.Base.XProp;
import RalraVio.GUI.BaseDraw.DataSourceDraw;
import RalraVio.GUI.BaseDraw.DrawContext;
import RalraVio.GUI.BaseDraw.RectDrawObj2;
import RalraVio.GUI.table.CellEditorFactory2;
import RalraVio.GUI.table.CellRendererFactory;
import RalraVio.GUI.table.ColumnCellRenderer;
import RalraVio.GUI.table.DelegatingCellRenderer;
import RalraVio.GUI.table.DrawCellRenderer;
import RalraVio.GUI.table.ObjCellRenderer;
import RalraVio.GUI.table.HitInfo;
import RalraVio.UIPlatform.DataSet.CustomObjDataSet;
import RalraVio.UIPlatform.DataSet.DataChangeListener;
import RalraVio.UIPlatform.DataSet.DataSetBase;
import RalraVio.UIPlatform.DataSet.ObjectDataSet;
import RalraVio.Utility.TextFileWriter;
import RalraVio.Utility.Utility;
import RalraVio.World.JWorldObj;
import RalraVio.World.ObjectKey;
import RalraVio.World.ObjectType;
import RalraVio.World.WorldManager2;
import RalraVio.World.WorldObjCollection;
import RalraVio.World.WorldObjList;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.grid.SortableTableModel;
import com.zalnovia.DCSHMI.XApplication.AbstractXApp;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import sun.swing.table.DefaultTableCellHeaderRenderer;

/**
 * Acts both as a drawable object and as the host of live Swing components, and listens for
 * data-set changes and for table selection changes.
 */
public final class XTableComponent extends RectDrawObj2 implements HitInfo, DataChangeListener, ListSelectionListener {
	/**
	 * Gets a fresh model on every rebuildColumns call; it is shown inside scrollPane, which
	 * mainPanel holds.
	 */
	private JTable table;

	/**
	 * Holds the column definitions in items and the ObjectType that column editors, renderers and
	 * enum items are resolved against; its items are written and read by Save and Load.
	 */
	private DataBinding tableConfig = new DataBinding();

	private JScrollPane scrollPane = null;

	/**
	 * Snapshot painted by reconstructImageMap at the rectangle's size, and drawn by Render only
	 * while bda is null.
	 */
	public Image img;
	/**
	 * Shared evaluator for non-property column expressions; getValueAt resets it before each
	 * evaluation so one cell's state does not carry into the next.
	 */
	protected ExpressionEvaluator Formular = new ExpressionEvaluator();

	/**
	 * Either a data source component name, or componentName.dataModelName for an application
	 * model; empty means unbound and is shown as MyResourceManager.None.
	 */
	private String bindName = "";

	/**
	 * Name of a sibling component whose drawing becomes the column header renderer at runtime;
	 * empty for none.
	 */
	private String headerTemplateName = "";
	// 绘制的对象列表，不draw绘制，而是使用私有的jtable对象
	private WorldObjCollection objList = new WorldObjList();
	/**
	 * Set by runtimebind from the header template; applyHeaderRenderer reinstalls it after
	 * rebuildColumns has replaced the columns.
	 */
	private DrawCellRenderer headerRenderer;
	/**
	 * Data set found by bindK for a plain binding name; setValueAt notifies it after a successful
	 * property write.
	 */
	private DataSetBase dataSet;
	/**
	 * Components collected by bindK from three component types; changeDataSet searches only this
	 * list.
	 */
	private ArrayList bindableComps = new ArrayList();

	/**
	 * Row height in pixels; dispatchProps accepts only values from 2 to 200.
	 */
	private int rowHeight = 30;

	private boolean autoResizeColumns = true;

	/**
	 * When true, columns are fitted into the viewport instead of scrolling horizontally, as chosen
	 * in rebuildColumns.
	 */
	private boolean scrollBarDisabled = false;

	private Font headerFont = new Font("Dialog", Font.PLAIN, 14);

	private Color headerColor = Color.BLACK;

	// 分页显示
	private JPanel mainPanel = null;
	private JPanel pagerPanel = null;
	/**
	 * When true, the model reports rowsPerPage rows and mainPanel carries pagerPanel above the
	 * table.
	 */
	private boolean paged = false;
	private int rowsPerPage = 20;
	/**
	 * Page index starting at 1; row r on page p maps to objList index (p - 1) * rowsPerPage + r.
	 */
	private int currentPage = 1;
	private int pageCount = 1;
	/**
	 * Choices for the per-page combo box; the selected one is parsed with Integer.parseInt.
	 */
	private Object[] perPageOptions = { "5", "10", "20", "50", "100", "200", "500", "1000" };
	private JButton prevButton = null;
	private JButton nextButton = null;
	private JButton firstButton = null;
	private JButton lastButton = null;
	JComboBox cbPerPage = null;

	class PageNavPanel extends JPanel {
		public int currentPage = 1;
		public int pageCount = 1;
		public JLabel pageLabel;
		public JLabel countLabel;
		public JButton firstButton = new JButton("<<");
		public JButton prevButton = new JButton("<");
		public JButton nextButton = new JButton(">");
		public JButton lastButton = new JButton(">>");

		public PageNavPanel() {
		}
	}

	/**
	 * Each constructor creates the table and its scroll pane before calling buildPanel, because
	 * buildPanel places scrollPane into the new mainPanel.
	 */
	public XTableComponent() {
		super(33);
		table = new JTable();
		scrollPane = new JScrollPane(table);
		buildPanel();
	}

	public XTableComponent(Point2D start, Point2D end) {
		super(33, start, end);
		table = new JTable();
		scrollPane = new JScrollPane(table);
		buildPanel();
	}

	public XTableComponent(Rectangle2D bounds) {
		super(33, bounds);
		table = new JTable();
		scrollPane = new JScrollPane(table);
		buildPanel();
	}

	/**
	 * Creates a fresh mainPanel on each call; the pager row is created and added only when paged
	 * is already true, so paged must be set before this runs.
	 */
	private void buildPanel() {
		mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(scrollPane, BorderLayout.CENTER);
		if (paged) {
			createPagerButtons();

			mainPanel.add(pagerPanel, BorderLayout.NORTH);
		}
	}

	/**
	 * Needs pagerPanel to exist, so callers run it only while paged. Rebuilding the columns
	 * installs a new model, which makes the visible rows follow the current currentPage and
	 * rowsPerPage.
	 */
	private void refreshPage() {
		rebuildColumns();
		table.revalidate();
		table.repaint();

		rebuildPager();
		pagerPanel.repaint();
		mainPanel.revalidate();
		mainPanel.repaint();
	}

	// 刷新分页数量
	private void updatePageCount() {
		// Example: 45 objects at 20 per page gives 45 % 20 = 5, so 45 / 20 + 1 = 3 pages, while 40
		// objects gives exactly 2. An empty list leaves pageCount and currentPage unchanged, and
		// any non-empty list returns to page 1.
		if (objList != null) {
			int n0 = objList.size();
			if (n0 > 0) {
				if (n0 % rowsPerPage > 0)
					pageCount = n0 / rowsPerPage + 1;
				else
					pageCount = n0 / rowsPerPage;
				currentPage = 1;
			}

		}
	}

	private void createPagerButtons() {
		prevButton = new JButton(RM.gs("<"));
		firstButton = new JButton(RM.gs("<<"));
		nextButton = new JButton(RM.gs(">"));
		lastButton = new JButton(RM.gs(">>"));

		// Decrements without a lower-bound check and relies on this button being disabled on page
		// 1; rebuildPager, reached through refreshPage, recomputes every button's enabled state
		// anyway.
		prevButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				currentPage = currentPage - 1;
				if (currentPage == 1) {
					prevButton.setEnabled(false);
					firstButton.setEnabled(false);
				}
				if (currentPage < pageCount) {
					nextButton.setEnabled(true);
					lastButton.setEnabled(true);
				}
				refreshPage();
			}
		});
		firstButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				currentPage = 1;
				prevButton.setEnabled(false);
				firstButton.setEnabled(false);
				if (currentPage < pageCount) {
					nextButton.setEnabled(true);
					lastButton.setEnabled(true);
				}
				refreshPage();
			}
		});
		// Same pattern as the previous button, relying on this button being disabled on the last
		// page.
		nextButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				currentPage = currentPage + 1;
				if (currentPage == pageCount) {
					nextButton.setEnabled(false);
					lastButton.setEnabled(false);
				}
				if (currentPage > 1) {
					prevButton.setEnabled(true);
					firstButton.setEnabled(true);
				}
				refreshPage();
			}
		});
		lastButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				currentPage = pageCount;
				nextButton.setEnabled(false);
				lastButton.setEnabled(false);
				if (currentPage > 1) {
					prevButton.setEnabled(true);
					firstButton.setEnabled(true);
				}
				refreshPage();
			}
		});
		cbPerPage = new JComboBox();
		DefaultComboBoxModel model = new DefaultComboBoxModel(perPageOptions);
		cbPerPage.setModel(model);
		cbPerPage.setSelectedItem("20");
		// A new page size recomputes pageCount and jumps back to page 1 before the view is
		// rebuilt.
		cbPerPage.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				String object = cbPerPage.getSelectedItem().toString();
				rowsPerPage = Integer.parseInt(object);
				updatePageCount();
				refreshPage();

			}
		});
		pagerPanel = new JPanel();
		// Two cells: page count and page size on the left, navigation on the right.
		pagerPanel.setLayout(new GridLayout(1, 2));

		rebuildPager();
	}

	/**
	 * Rebuilt from scratch on every refresh so the page-count and current-page labels show the
	 * latest values; the combo box and the four buttons are reused and only added again.
	 */
	private void rebuildPager() {
		pagerPanel.removeAll();

		JPanel pageCountPanel = new JPanel();
		pageCountPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		JLabel countLabel = new JLabel(RM.gs("总页数：") + pageCount);
		JLabel numberLabel = new JLabel(RM.gs("每页记录数："));
		pageCountPanel.add(countLabel);
		pageCountPanel.add(numberLabel);
		pageCountPanel.add(cbPerPage);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		JLabel pageLabel = new JLabel(currentPage + "");

		buttonPanel.add(firstButton);

		buttonPanel.add(prevButton);
		buttonPanel.add(pageLabel);
		buttonPanel.add(nextButton);
		buttonPanel.add(lastButton);
		// The two settings here are overridden by the checks below, which derive every button from
		// currentPage and pageCount: with 3 pages on page 1, next and last are enabled while first
		// and prev are disabled.
		prevButton.setEnabled(false);
		firstButton.setEnabled(false);

		if (currentPage < pageCount) {
			nextButton.setEnabled(true);
			lastButton.setEnabled(true);
		} else {
			nextButton.setEnabled(false);
			lastButton.setEnabled(false);
		}
		if (currentPage > 1) {
			prevButton.setEnabled(true);
			firstButton.setEnabled(true);
		} else {
			prevButton.setEnabled(false);
			firstButton.setEnabled(false);
		}
		pagerPanel.add(pageCountPanel);
		pagerPanel.add(buttonPanel);
	}

	@Override
	public void reconstructImageMap(Object argDraw, Object drawCtx) {
		// Adds the scroll pane to the panel passed as argDraw for the moment it needs to lay out
		// and paint into an ARGB image of the rectangle's size at zoom 1.0, then removes it again.
		Rectangle2D drawRect = GetRect(1.0d);
		scrollPane.setBounds(0, 0, (int) drawRect.getWidth(), (int) drawRect.getHeight());
		((JPanel) argDraw).add(scrollPane);
		if (img != null)
			img = null;
		img = new BufferedImage((int) drawRect.getWidth(), (int) drawRect.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = (Graphics2D) img.getGraphics();
		scrollPane.paintAll(g2d);
		((JPanel) argDraw).remove(scrollPane);
	}

	/**
	 * Design-time binding: resolves bindName into the ObjectType used by rebuildColumns, links
	 * custom-rendered columns to their sibling components, and records the components
	 * changeDataSet can switch to.
	 */
	@Override
	public void bindK(GraphObject aDrawObj) {
		if (aDrawObj != null) {
			if (bindName.length() > 0) {
				// A dotted name is componentName.dataModelName on an application-model component;
				// any other name refers to a data source whose data set decides the type.
				if (bindName.contains(".")) {
					String[] s0 = Utility.seperateString(bindName, ".");
					XUIComponent dComp = this.drawFamily.findBrother(s0[0]);
					if (dComp != null && dComp.GetDrawObject() instanceof AppModelDraw) {
						ObjectType objType = ((AppModelDraw) dComp.GetDrawObject()).getApp().getDataModel(s0[1]);
						this.tableConfig.setWorld(objType);
					}

				} else {
					XUIComponent dComp = aDrawObj.findBrother(this.bindName);
					if (dComp != null && dComp.GetDrawObject() instanceof DataSourceDraw) {
						dataSet = ((DataSourceDraw) dComp.GetDrawObject()).getDataset();
						if (dataSet instanceof ObjectDataSet) {
							ObjectType objType = WorldManager2.getInstance().getTypeInfo(((ObjectDataSet) dataSet).objectType);
							tableConfig.setWorld(objType);
						} else if (dataSet instanceof CustomObjDataSet) {
							tableConfig.setWorld(((CustomObjDataSet) dataSet).getPrivateObjModel());
						}
					}
				}
			}
			// A column with the custom renderer that names a sibling gets that sibling's drawing
			// as owner, and rebuildColumns then renders it through ObjCellRenderer.
			for (TableColumn2 col : (Vector<TableColumn2>) tableConfig.items) {
				if (col.renderer.equals(RM.gs("自定义")) && col.customRendererArg != null && col.customRendererArg.length() > 0) {
					XUIComponent dComp = aDrawObj.findBrother(col.customRendererArg);
					if (dComp != null) {
						col.owner = dComp.GetDrawObject();
					}
				}
			}
			this.bindableComps = drawFamily.findCompListOfType(80);
			this.bindableComps.addAll(drawFamily.findCompListOfType(83));
			this.bindableComps.addAll(drawFamily.findCompListOfType(85));
		}
		if (paged)
			this.refreshPage();
		this.rebuildColumns();

	}

	/**
	 * Only dotted names take effect, and the component is looked up in bindableComps, so bindK
	 * must have run first. objList is replaced rather than refilled, so the new collection is what
	 * getObjList returns afterwards.
	 */
	public void changeDataSet(String dataSetName) {
		if (dataSetName.contains(".")) {
			String[] s0 = Utility.seperateString(dataSetName, ".");
			XUIComponent dComp = null;
			for (XUIComponent a : (ArrayList<XUIComponent>) bindableComps) {
				if (a.GetComName().equals(s0[0])) {
					dComp = a;
					break;
				}
			}
			if (dComp != null && dComp.GetDrawObject() instanceof AppModelDraw) {
				objList = ((AppModelDraw) dComp.GetDrawObject()).getApp().getDataCollection(s0[1]);
				if (table != null) {
					table.revalidate();
					table.repaint();
				}
			}
		}
	}

	@Override
	public void runtimebind(GraphObject aDrawObj, BindContext aDataCtx, JPanel argDraw) {
		// Rows for a dotted binding are taken from the application's collection once here; a data
		// source instead calls onDataChanged later, which refills objList.
		if (drawFamily != null && bindName.length() > 0) {
			Object obj = null;
			if (bindName.contains(".")) {
				String[] s0 = Utility.seperateString(bindName, ".");
				XUIComponent dComp = this.drawFamily.findBrother(s0[0]);
				if (dComp != null && dComp.GetDrawObject() instanceof AppModelDraw) {
					objList = ((AppModelDraw) dComp.GetDrawObject()).getApp().getDataCollection(s0[1]);
				}

			} else {
				XUIComponent dComp = drawFamily.findBrother(bindName);
				if (dComp != null && dComp.GetDrawObject() instanceof DataSourceDraw) {
					((DataSourceDraw) dComp.GetDrawObject()).getDataset().addDataSetChanged(this);
				}
			}
			// Installs the header renderer on as many columns as tableConfig lists, so the column
			// model must already hold at least that many columns.
			XUIComponent dComp = drawFamily.findBrother(headerTemplateName);
			if (dComp != null && dComp.GetDrawObject() instanceof ZCompoundDraw) {
				headerRenderer = new DrawCellRenderer((ZCompoundDraw) dComp.GetDrawObject());
				for (int i = 0; i < tableConfig.items.size(); i++) {
					table.getColumnModel().getColumn(i).setHeaderRenderer(headerRenderer);
				}
			}
		}

	}

	/**
	 * Supplies the choices for the two enum-string properties, with MyResourceManager.None first
	 * in both lists.
	 */
	@Override
	public Object getPropConstraintPara(String paraName) {
		if (paraName.equals(RM.gs("绑定数据集"))) {
			if (drawFamily == null) {
				return new String[] { MyResourceManager.None };
			}
			Vector<String> itemArray = new Vector<String>();
			itemArray.add(MyResourceManager.None);
			ArrayList<XUIComponent> dataSet = drawFamily.findCompListOfType(80);
			dataSet.addAll(drawFamily.findCompListOfType(83));
			for (XUIComponent dComp : dataSet) {
				itemArray.add(dComp.GetComName());
			}
			// Each application model adds one entry per data model type in the form
			// componentName.typeName, the same dotted form that bindK and dispatchProps split on
			// '.'.
			ArrayList<XUIComponent> appModel = drawFamily.findCompListOfType(85);
			for (XUIComponent dComp : appModel) {
				// an application object not yet configured, or whose application names no types
				// (AbstractXApp's null), offers none
				AbstractXApp app = ((AppModelDraw) dComp.GetDrawObject()).getApp();
				if (app == null || app.enumDataModelTypes() == null)
					continue;
				Vector<String> fields = new Vector<String>(java.util.Arrays.asList(((AppModelDraw) dComp.GetDrawObject()).getApp().enumDataModelTypes()));
				for (String field : fields) {
					itemArray.add(dComp.GetComName() + "." + field);

				}
			}

			String[] values = new String[itemArray.size()];
			int p1 = 0;
			for (String str : itemArray) {
				values[p1++] = str;
			}

			return values;
		} else if (paraName.equals(RM.gs("表头模板"))) {

			if (drawFamily == null) {
				return new String[] { MyResourceManager.None };
			}
			// Example: two matching components give an array of three entries, None followed by
			// their names.
			ArrayList<XUIComponent> dataSet = drawFamily.findCompListOfType(23);
			String[] values = new String[dataSet.size() + 1];
			int p1 = 0;
			values[p1++] = MyResourceManager.None;
			for (XUIComponent dComp : dataSet) {
				values[p1++] = dComp.GetComName();
			}

			return values;
		}
		return null;
	}

	@Override
	public boolean NeedInsCtrl() {
		return true;
	}

	@Override
	public JComponent GetComp() {

		return mainPanel;
	}

	public JTable getTable() {
		return table;
	}

	/**
	 * Called when the live control is inserted; positions mainPanel at the rectangle at zoom 1.0
	 * and attaches the double-click and selection listeners.
	 */
	@Override
	public JComponent InsComp(JFrame argFrame, GraphPanelFactory argGPanel) {
		Rectangle2D rc0 = GetRect(1.0);
		mainPanel.setBounds(rc0.getBounds());
		table.addMouseListener(new RowDoubleClickListener());
		table.getSelectionModel().addListSelectionListener(this);
		return mainPanel;
	}

	@Override
	public void comRepaint() {
		mainPanel.repaint();
	}

	/**
	 * 40 is the event run by valueChanged on selection, and 61 the one run by
	 * RowDoubleClickListener on a double click.
	 */
	@Override
	public int[] getEventList() {
		int[] eventTypeList = new int[] { 40, 61 };
		return eventTypeList;
	}

	@Override
	public int[] getSupportDriverMode() {
		return new int[] {};
	}

	@Override
	public boolean getPropTbl(PropertiesTblObj argTbl) {
		if (argTbl == null)
			return false;
		super.getPropTbl(argTbl);
		// Binding and paging are marked with setneedrefresh; the per-page row count below is
		// listed only while paged.
		argTbl.addProp(RM.gs("数据绑定"), RM.gs("绑定数据集"), "String").setInternalEnumStringConstraint().setneedrefresh();
		argTbl.addProp(MyResourceManager.PropertyOf(MyResourceManager.Form), RM.gs("表头模板"), "String").setInternalEnumStringConstraint();
		argTbl.addProp(MyResourceManager.PropertyOf(MyResourceManager.Form), RM.gs("表头字体"), "Font");
		argTbl.addProp(MyResourceManager.PropertyOf(MyResourceManager.Form), RM.gs("表头颜色"), "Color");
		argTbl.addProp(MyResourceManager.PropertyOf(MyResourceManager.Form), RM.gs("行高度"), "Integer");

		argTbl.addProp(MyResourceManager.PropertyOf(MyResourceManager.Form), RM.gs("表格设置"), MyResourceManager.ConfigurationOf(MyResourceManager.Form));
		argTbl.addProp(MyResourceManager.PropertyOf(MyResourceManager.Form), RM.gs("自动调整列宽"), "Boolean");
		argTbl.addProp(MyResourceManager.PropertyOf(MyResourceManager.Form), RM.gs("禁止滚动条"), "Boolean");
		argTbl.addProp(MyResourceManager.PropertyOf(MyResourceManager.Form), RM.gs("分页显示"), "Boolean").setneedrefresh();

		if (this.paged) {
			argTbl.addProp(MyResourceManager.PropertyOf(MyResourceManager.Form), RM.gs("每页显示行数"), "Integer");
		}

		return true;
	}

	@Override
	public Object getProp(String argCategory, String argProperty) {
		// Properties the base class answers take priority; unknown names return null.
		Object obj = super.getProp(argCategory, argProperty);
		if (obj != null)
			return obj;
		else if (argProperty.equals(RM.gs("行高度"))) {
			return rowHeight;
		} else if (argProperty.equals(RM.gs("表格设置"))) {
			return tableConfig;
		} else if (argProperty.equals(RM.gs("绑定数据集"))) {
			if (bindName.length() == 0)
				return MyResourceManager.None;
			return bindName;
		}

		else if (argProperty.equals(RM.gs("表头模板"))) {
			return headerTemplateName;
		}

		else if (argProperty.equals(RM.gs("自动调整列宽"))) {
			return autoResizeColumns;
		} else if (argProperty.equals(RM.gs("禁止滚动条"))) {
			return scrollBarDisabled;
		} else if (argProperty.equals(RM.gs("表头字体"))) {
			return headerFont;
		} else if (argProperty.equals(RM.gs("表头颜色"))) {
			return headerColor;
		} else if (argProperty.equals(RM.gs("分页显示"))) {
			return this.paged;
		} else if (argProperty.equals(RM.gs("每页显示行数"))) {
			return this.rowsPerPage;
		}
		return null;
	}

	@Override
	public boolean dispatchProps(String argCategory, String argProperty, Object argValue) {
		// Returns true when the property was recognised, and false for a null value or an unknown
		// name, after first offering it to the base class.
		if (argValue == null)
			return false;
		else if (super.dispatchProps(argCategory, argProperty, argValue))
			return true;
		else if (argProperty.equals(RM.gs("行高度"))) {
			int val = (Integer) argValue;
			// Out-of-range heights are ignored yet still reported as handled, so the caller sees
			// success.
			if (val < 2 || val > 200)
				return true;
			rowHeight = val;
			table.setRowHeight(rowHeight);
		} else if (argProperty.equals(RM.gs("绑定数据集"))) {
			// Choosing None clears both the name and the bound type; any other name is resolved
			// here as in bindK, but only when drawFamily is available.
			if (argValue.toString().equals(MyResourceManager.None)) {
				bindName = "";
				this.tableConfig.setWorld(null);
			} else
				bindName = argValue.toString();

			if (drawFamily != null && bindName.length() > 0) {
				if (bindName.contains(".")) {
					String[] s0 = Utility.seperateString(bindName, ".");
					XUIComponent dComp = this.drawFamily.findBrother(s0[0]);
					if (dComp != null && dComp.GetDrawObject() instanceof AppModelDraw) {
						ObjectType objType = ((AppModelDraw) dComp.GetDrawObject()).getApp().getDataModel(s0[1]);
						this.tableConfig.setWorld(objType);
					}

				} else {

					XUIComponent dComp = drawFamily.findBrother(bindName);
					if (dComp != null && dComp.GetDrawObject() instanceof DataSourceDraw) {
						DataSetBase dataSet = ((DataSourceDraw) dComp.GetDrawObject()).getDataset();
						if (dataSet instanceof ObjectDataSet) {
							ObjectType objType = WorldManager2.getInstance().getTypeInfo(((ObjectDataSet) dataSet).objectType);
							tableConfig.setWorld(objType);
						} else if (dataSet instanceof CustomObjDataSet) {
							tableConfig.setWorld(((CustomObjDataSet) dataSet).getPrivateObjModel());
						}
					}
				}
			}
		} else if (argProperty.equals(RM.gs("表头模板"))) {
			if (argValue.toString().equals(MyResourceManager.None)) {
				headerTemplateName = "";

			} else
				headerTemplateName = argValue.toString();
		}

		else if (argProperty.equals(RM.gs("表格设置"))) {
			// Copies the edited configuration and rebuilds the columns so renderers and widths
			// match it.
			tableConfig.Copy(argValue, true);
			rebuildColumns();
		}

		else if (argProperty.equals(RM.gs("自动调整列宽"))) {
			// Takes effect on the next onDataChanged, where it decides whether packColumn runs.
			autoResizeColumns = (Boolean) argValue;
		} else if (argProperty.equals(RM.gs("禁止滚动条"))) {
			scrollBarDisabled = (Boolean) argValue;
			rebuildColumns();
		} else if (argProperty.equals(RM.gs("表头字体"))) {
			headerFont = (Font) argValue;
			rebuildColumns();
		} else if (argProperty.equals(RM.gs("表头颜色"))) {
			headerColor = (Color) argValue;
			rebuildColumns();
		} else if (argProperty.equals(RM.gs("分页显示"))) {
			// The pager panel is created by buildPanel, which runs on construction, on loading a
			// paged table and here when paging is first enabled.
			paged = (Boolean) argValue;
			if (paged && pagerPanel == null)
				buildPanel();
		} else if (argProperty.equals(RM.gs("每页显示行数"))) {
			int pageSize = (Integer) argValue;
			// Zero or negative sizes are ignored but reported as handled, which also keeps the
			// division below from failing.
			if (pageSize <= 0)
				return true;
			rowsPerPage = pageSize;
			 // Same page-count arithmetic as updatePageCount; for example, 101 objects at 50 per
			 // page gives 3 pages.
			 if (objList != null) {
				 int n0 = objList.size();
				 if (n0 > 0) {
					 if (n0 % rowsPerPage > 0)
							pageCount = n0 / rowsPerPage + 1;
						else
							pageCount = n0 / rowsPerPage;
						currentPage = 1;
				 }
				
			 }
		} else
			return false;
		return true;

	}

	/**
	 * With JTable's default autoCreateColumnsFromModel, setting a new model recreates the columns,
	 * so every renderer, editor and width is applied again here. A header renderer set by
	 * runtimebind has to be reinstalled afterwards with applyHeaderRenderer.
	 */
	private void rebuildColumns() {
		ObjectTableModel argTableModel = new ObjectTableModel();
		table.setModel(new SortableTableModel(argTableModel));
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// AUTO_RESIZE_OFF keeps the configured widths and lets the scroll pane scroll
		// horizontally; AUTO_RESIZE_NEXT_COLUMN keeps all columns inside the visible width.
		if (!scrollBarDisabled)
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		else
			table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		for (int col = 0; col < tableConfig.items.size(); col++) {
			TableColumn2 column = (TableColumn2) tableConfig.items.get(col);

			// For property columns that parse their property, the property type's list or range
			// constraint becomes the column's enum items, with mode 0 for a list and 1 for a
			// range.
			if (column.property && column.parseProperty && this.tableConfig.getWorld() != null && column.expression.length() != 0) {
				ObjectType objType = this.tableConfig.getWorld();
				if (objType != null) {
					XProp prop = objType.getPropByName(column.expression);
					if (prop != null) {
						PropertyType objPropType = PropertyTypeRegistry.findTypeByName(prop.propTypename);
						{
							if (objPropType.editors != null) {
								for (PropConstraint constraint : objPropType.editors) {
									// 2: list constraint, 4: range constraint
									if (constraint.getKind() == 2) {
										column.setEnumItems(0, ((PropConstraint.ListConstraint) constraint).getListValues(prop.propTypename, null));
									} else if (constraint.getKind() == 4) {
										column.setEnumItems(1, ((PropConstraint.RangeConstraint) constraint).getRangeValues(prop.propTypename, null));
									}
								}
							}

						}
					}

				}

			}
			// A ColumnCellRenderer is installed first and replaced below when an owner or a
			// factory renderer applies.
			table.getColumnModel().getColumn(col).setCellRenderer(new ColumnCellRenderer(column));
			table.getColumnModel().getColumn(col).setWidth(column.columnWidth);
			table.getColumnModel().getColumn(col).setPreferredWidth(column.columnWidth);
			if (column.owner != null) {
				ObjCellRenderer drawRender = new ObjCellRenderer(column.owner, this);
				table.getColumnModel().getColumn(col).setCellRenderer(drawRender);
			} else {
				TableCellEditor cellEditor = CellEditorFactory2.createEditor(this.tableConfig.getWorld(), column.expression, column.renderer, column.customRendererArg);
				if (cellEditor != null)
					table.getColumnModel().getColumn(col).setCellEditor(cellEditor);
				TableCellRenderer cellRender = CellRendererFactory.createRenderer(this.tableConfig.getWorld(), column.expression, column.renderer, column.customRendererArg);
				if (cellRender != null) {
					// On the DZItem type, the column whose expression is the value key gets the
					// factory renderer wrapped together with its column definition.
					if (this.tableConfig.getWorld().typeName.equals("DZItem") && column.expression.equals(RM.gs("数值"))) {
						table.getColumnModel().getColumn(col).setCellRenderer(new DelegatingCellRenderer(cellRender, column));
					} else {
						table.getColumnModel().getColumn(col).setCellRenderer(cellRender);
					}

				} else {// Default renderer

					// Header font, colour and default renderer are table-wide, so each column
					// reaching this branch overwrites them, and the last such column decides the
					// header alignment.
					DefaultTableCellHeaderRenderer r0 = new DefaultTableCellHeaderRenderer();
					if (column.alignStyle == 0)
						r0.setAlignmentX(2.0F);
					else if (column.alignStyle == 1)
						r0.setAlignmentX(4.0F);
					else if (column.alignStyle == 2)
						r0.setAlignmentX(0.0F);
					table.getTableHeader().setFont(headerFont);
					table.getTableHeader().setForeground(headerColor);
					table.getTableHeader().setDefaultRenderer(r0);
				}
			}
		}
		table.revalidate();
		table.repaint();
	}

	/**
	 * Runs the script of event 61 with the table as argument, only for a plain left-button double
	 * click on a row; held modifier keys make the modifiers differ from BUTTON1_MASK, so such
	 * clicks are ignored.
	 */
	private class RowDoubleClickListener extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent evt) {
			evt.consume();
			JTable table = (JTable) evt.getSource();
			Point point = evt.getPoint();
			int row = table.rowAtPoint(point);
			if (!((evt.getModifiers() == InputEvent.BUTTON1_MASK) && (evt.getClickCount() == 2) && (row >= 0))) {
				return;
			}
			evt.consume();
			if (!((evt.getModifiers() == InputEvent.BUTTON1_MASK) && (evt.getClickCount() == 2))) {
				return;
			}
			GSEventProcess eventObj = XTableComponent.this.getEventProcess(61);
			if ((eventObj == null) || (XTableComponent.this.bda == null) || (XTableComponent.this.bda.scriptInterface == null)) {
				return;
			}
			String script = ((GSEventProcess.GSScriptProcess) eventObj).script;
			if ((script != null) && (script.length() > 0))
				XTableComponent.this.bda.scriptInterface.runScript(script, table);
		}
	}

	@Override
	public Object Clone(boolean argFlag) {
		XTableComponent obj = new XTableComponent();
		obj.Copy(this, true);
		return obj;
	}

	/**
	 * Copies the configuration and display settings but not the bound rows; the pager is built
	 * when the source is paged and this object has none yet.
	 */
	@Override
	public boolean Copy(Object ds0, boolean toSave) {
		super.Copy(ds0, toSave);
		XTableComponent obj = (XTableComponent) ds0;

		this.tableConfig.Copy(obj.tableConfig, true);

		this.bindName = obj.bindName;
		this.headerTemplateName = obj.headerTemplateName;
		this.scrollBarDisabled = obj.scrollBarDisabled;

		this.autoResizeColumns = obj.autoResizeColumns;
		this.headerFont = obj.headerFont;
		this.headerColor = obj.headerColor;
		this.rowHeight = obj.rowHeight;
		table.setRowHeight(this.rowHeight);
		this.paged = obj.paged;
		this.rowsPerPage = obj.rowsPerPage;
		if (this.paged && this.pagerPanel == null)
			buildPanel();

		return true;
	}

	@Override
	public void Render(Graphics2D g2d, double zMag, DrawContext drawCtx) {

		Rectangle2D rc0 = GetRect(zMag);

		// The snapshot is drawn only when bda is null; otherwise the live mainPanel shows the
		// table.
		if (this.bda == null && img != null) {

			g2d.drawImage(img, (int) rc0.getMinX(), (int) rc0.getMinY(), (int) rc0.getWidth(), (int) rc0.getHeight(), null);
		}
	}

	/**
	 * While bda is set, moves the live panel so it follows the new rectangle at the given zoom.
	 */
	@Override
	public void OnAdjustRect(Rectangle2D p0, double mag) {
		super.OnAdjustRect(p0, mag);
		if (this.bda != null) {
			mainPanel.setBounds(GetRect(mag).getBounds());
		}
	}

	@Override
	public void OnOffset(int x, int y, double aZoom) {
		super.OnOffset(x, y, aZoom);
		if (this.bda != null) {
			mainPanel.setBounds(GetRect(aZoom).getBounds());
		}
	}

	/**
	 * Field order must match Load: row height, world id, column count and columns, binding name,
	 * header template, the two booleans, font and colour, then paged and, only when paged, rows
	 * per page.
	 */
	@Override
	public boolean Save(XArchive ar, int method, int realVersion) {

		try {
			super.Save(ar, method, realVersion);

			ar.writeInt(this.rowHeight);
			ar.writeInt(this.tableConfig.getWorldId());
			ar.writeInt(this.tableConfig.items.size());
			for (int i = 0; i < this.tableConfig.items.size(); i++) {
				TableColumn2 xCol = (TableColumn2) this.tableConfig.items.get(i);
				xCol.Save(ar);
			}
			ar.writeString(bindName);
			ar.writeString(headerTemplateName);
			ar.writeBoolean(autoResizeColumns);
			ar.writeBoolean(scrollBarDisabled);
			ar.writeObject(headerFont);
			ar.writeObject(headerColor);
			// v506 分页显示
			ar.writeBoolean(paged);
			if(paged)
				ar.writeInt(rowsPerPage);
		} catch (IOException e) {
			return false;
		}

		return true;
	}

	/**
	 * Reads fields in Save's order, with the version deciding what exists: before 468 a list of
	 * object keys is read and dropped in place of the two names; 474 adds the booleans, 505 font
	 * and colour, and 506 paging.
	 */
	@Override
	public boolean Load(XArchive ar, int method, int realVersion) {
		try {
			super.Load(ar, method, realVersion);
			rowHeight = ar.readInt();
			// Read so that the archive position stays in step with Save.
			int bindWorldId = ar.readInt();
			int nColumn = ar.readInt();
			for (int i = 0; i < nColumn; i++) {
				TableColumn2 xCol = new TableColumn2();
				xCol.Load(ar);
				// Columns are appended to the existing items, so this expects an object with no
				// columns yet.
				this.tableConfig.items.add(xCol);
			}
			if (realVersion < 468) {
				int nSize = ar.readInt();
				for (int i = 0; i < nSize; i++) {
					ObjectKey userObj = new ObjectKey();
					userObj.load(ar);
				}

			} else {
				bindName = ar.readString();
				headerTemplateName = ar.readString();
			}
			table.setRowHeight(this.rowHeight);
			if (realVersion >= 474) {
				autoResizeColumns = ar.readBoolean();
				scrollBarDisabled = ar.readBoolean();
			}
			if (realVersion >= 505) {
				headerFont = (Font) ar.readObject();
				headerColor = (Color) ar.readObject();
			}
			// A paged table builds its pager at once so that mainPanel includes it.
			if (realVersion >= 506) {
				this.paged = ar.readBoolean();
				if (this.paged) {
					this.rowsPerPage = ar.readInt();
					buildPanel();
				}
			}
		} catch (IOException e) {
		} catch (Exception ex) {

		}

		return true;
	}

	/**
	 * Table model over objList and tableConfig; it reads the outer fields on every call, so paging
	 * changes appear once the table refreshes.
	 */
	private class ObjectTableModel extends AbstractTableModel {

		public ObjectTableModel() {
			super();
		}

		public int getColumnCount() {
			return tableConfig.items.size();
		}

		/**
		 * While paged, the row count is always rowsPerPage, even on a short last page; getValueAt
		 * returns null for rows past the end, which then show as blank.
		 */
		public int getRowCount() {
			if (objList == null)
				return 0;
			else if (paged) {
				return rowsPerPage;
			} else
				return objList.size();
		}

		@Override
		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			Object a;
			JWorldObj obj;
			if (paged) {
				// 调整
				int index = (currentPage - 1) * rowsPerPage + rowIndex;
				// Example: on page 3 with 20 rows per page, row 4 maps to index 44; rows past the
				// end of the list are ignored.
				if (index >= objList.size())
					return;
				obj = objList.get(index);
			} else {
				obj = objList.get(rowIndex);
			}

			TableColumn2 v0 = (TableColumn2) tableConfig.items.get(columnIndex);
			String propName = v0.expression;

			// 引入渲染：显示可能与整型不一致，通过特定渲染值的转换
			if (v0.renderer.equals(RM.gs("布尔渲染"))) {
				// Boolean-rendered columns store the value as an int, so the edited Boolean is
				// converted before it is written.
				value = PropertyValue.toInt(value);
			} else if (v0.renderer.equals(RM.gs("位渲染器"))) {
				// Bit-rendered columns edit one bit of the stored int: with bit 3, storing true on
				// 1 gives 1 | 8 = 9, and storing false on 9 gives 9 & ~8 = 1.
				int bitpos = PropertyValue.toInt(v0.renderPosition);
				int prev = PropertyValue.toInt(obj.getProp("", propName));
				int cur;
				if ((Boolean) value)
					cur = prev | (1 << bitpos);
				else
					cur = prev & ~(1 << bitpos);
				value = cur;

			}
			// The data set is notified only when the object accepted the property and bindK found
			// a data set.
			if (obj.dispatchProps("", propName, value) && dataSet != null)
				dataSet.notifyObjchanged(this, rowIndex);
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			Object a;

			// Guards the empty list; the page mapping below handles rows beyond the end.
			if (objList.size() == 0)
				return null;
			JWorldObj obj;
			if (paged) {
				// 调整
				int index = (currentPage - 1) * rowsPerPage + rowIndex;
				if (index >= objList.size())
					return null;
				obj = objList.get(index);
			} else
				obj = objList.get(rowIndex);

			TableColumn2 v0 = (TableColumn2) tableConfig.items.get(columnIndex);
			String expression = v0.expression;
			// An empty expression shows an empty string; a non-property expression is evaluated
			// against the row object, and any exception yields null.
			if (expression.length() <= 0)
				return "";
			else if (!v0.isProperty()) {
				try {
					Formular.reset();
					Object ret = Formular.evaluate(expression, null, obj);
					if (ret == null)
						return null;
					else
						return ret.toString();
				} catch (Exception ex) {
					return null;
				}
			} else {
				Object val = obj.getProp("", expression);
				if (val == null)
					return null;
				if (v0.renderer.equals(RM.gs("布尔渲染"))) {
					return PropertyValue.toBoolean(val);
				} else if (v0.renderer.equals(RM.gs("位渲染器"))) {
					// Example: bit position 2 on a value of 6 tests mask 4 and shows true.
					int bitpos = PropertyValue.toInt(v0.renderPosition);
					int data = PropertyValue.toInt(val);
					int mask = 1 << bitpos;
					if ((data & mask) != 0)
						return true;
					else
						return false;
				} else if (v0.renderer.equals(RM.gs("时间格式渲染器"))) {
					// Without a format argument, the pattern yyyyMMdd is used; a value
					// SimpleDateFormat cannot format shows "--".
					String fmt = v0.customRendererArg;
					if (fmt == null || fmt.length() == 0)
						fmt = "yyyyMMdd";
					SimpleDateFormat dateFormat = new SimpleDateFormat(fmt);
					String text = "--";
					try {
						text = dateFormat.format(val);
					} catch (Exception xe) {

					}
					return text;
				} else if (v0.renderer.equals(RM.gs("小数格式渲染器"))) {
					try {

						double number = PropertyValue.toDouble(val);
						// renderPosition gives the number of decimals; with 0, pattern # rounds to
						// a whole number, so 3.7 shows as 4.
						if (v0.renderPosition == 0) {
							DecimalFormat d = new DecimalFormat("#");
							return d.format(number);
						} else {
							// Example: 2 decimals builds #.00, so 0.5 formats as .50 and becomes
							// 0.50, and -0.5 becomes -0.50; a value that cannot be converted is
							// shown unformatted.
							String m = "#.";
							for (int i5 = 0; i5 < v0.renderPosition; i5++)
								m += "0";
							DecimalFormat d = new DecimalFormat(m);

							String ret = d.format(number);
							if (ret.startsWith(".")) {
								ret = "0" + ret;
							} else if (ret.startsWith("-.")) {
								ret = "-0" + ret.substring(1);
							}
							return ret;
						}
					} catch (Exception xex) {
						return val;
					}
				} else {
					return val;
				}

			}

		}

		@Override
		public String getColumnName(int column) {

			TableColumn2 v0 = (TableColumn2) tableConfig.items.get(column);
			return v0.columnName;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			TableColumn2 v0 = (TableColumn2) tableConfig.items.get(columnIndex);

			return v0.isEditable();
		}

	}

	/**
	 * Writes a header line of column names and one comma-joined line per model row, with nulls as
	 * empty fields; while paged, the model covers only the current page's rowsPerPage rows.
	 */
	public void export(String fileName) {
		TextFileWriter writer = new TextFileWriter(fileName);
		TableModel model = table.getModel();
		int col = model.getColumnCount();
		String sTitle = "";
		for (int i = 0; i < col; i++) {
			sTitle += model.getColumnName(i);
			if (i != col - 1)
				sTitle += ",";
		}
		writer.write(sTitle);
		int n = model.getRowCount();
		for (int j = 0; j < n; j++) {
			String sBody = "";
			for (int k = 0; k < col; k++) {
				Object value = model.getValueAt(j, k);
				sBody += value == null ? "" : value.toString();
				if (k != col - 1)
					sBody += ",";
			}
			writer.write(sBody);
		}
		writer.close();
	}

	/**
	 * Produces the same output as export and always returns true.
	 */
	public boolean func_Save(String path) {
		TextFileWriter writer = new TextFileWriter(path);
		TableModel model = table.getModel();
		int col = model.getColumnCount();
		String sTitle = "";
		for (int i = 0; i < col; i++) {
			sTitle += model.getColumnName(i);
			if (i != col - 1)
				sTitle += ",";
		}

		writer.write(sTitle);
		int n = model.getRowCount();
		for (int j = 0; j < n; j++) {
			String sBody = "";
			for (int k = 0; k < col; k++) {
				Object value = model.getValueAt(j, k);
				sBody += value == null ? "" : value.toString();
				if (k != col - 1)
					sBody += ",";
			}
			writer.write(sBody);
		}

		writer.close();
		return true;
	}

	/**
	 * Emits only the constructor call, with the rectangle truncated to ints; columns and bindings
	 * are not part of the script.
	 */
	@Override
	public String toScript() {
		StringBuilder s0 = new StringBuilder();
		String sRect = "" + (int) rect.getX() + "," + (int) rect.getY() + "," + (int) rect.getWidth() + "," + (int) rect.getHeight();
		s0.append("    " + strName + " = new XTableComponent(new Rectangle2D.Double(" + sRect + "));\n");

		return s0.toString();
	}

	/**
	 * Refills objList in place, so the collection returned by getObjList stays the same object.
	 * With paging on, the page count is recomputed, refreshPage rebuilds the columns, the header
	 * renderer is reinstalled, and columns are packed again because rebuilding reset their widths.
	 */
	@Override
	public void onDataChanged(DataSetBase dataset) {
		if (dataset instanceof ObjectDataSet) {
			objList.clear();
			objList.addAll(((ObjectDataSet) dataset).getObjList());
			if (autoResizeColumns) {
				packColumn();
			}
			if (paged) {
				updatePageCount();
				refreshPage();
				applyHeaderRenderer();
				if (autoResizeColumns)
					packColumn();
			} else {
				table.revalidate();
				table.repaint();
			}
		} else if (dataset instanceof CustomObjDataSet) {
			objList.clear();
			objList.addAll(((CustomObjDataSet) dataset).getObjList());
			if (autoResizeColumns) {
				packColumn();
			}
			if (paged) {
				updatePageCount();
				refreshPage();
				applyHeaderRenderer();
				if (autoResizeColumns)
					packColumn();
			} else {
				table.revalidate();
				table.repaint();
			}
		}
	}

	/**
	 * Sizes each configured column through Utility.packColumn.
	 */
	public void packColumn() {
		for (int i = 0; i < tableConfig.items.size(); i++) {
			Utility.packColumn(table, i);
		}
	}

	/**
	 * Does nothing until runtimebind has found a header template.
	 */
	private void applyHeaderRenderer() {
		if (headerRenderer == null)
			return;
		for (int i = 0; i < tableConfig.items.size(); i++) {
			table.getColumnModel().getColumn(i).setHeaderRenderer(headerRenderer);
		}
	}

	/**
	 * Maps the selected view row through the sorting model to its model row, then adds the page
	 * offset: model row 2 on page 2 at 20 per page is objList index 22.
	 */
	public Object getSelectObj() {
		int n0 = table.getSelectedRow();
		if (n0 >= 0) {
			if (table.getModel() instanceof SortableTableModel)
				n0 = ((SortableTableModel) table.getModel()).getActualRowAt(n0);
			if (paged)
				n0 += (currentPage - 1) * rowsPerPage;
			if (n0 < objList.size())
				return objList.get(n0);
		}
		return null;
	}

	/**
	 * Returns the raw view row, without the sort and page mapping that getSelectObj applies.
	 */
	public int getSelectIndex() {
		return table.getSelectedRow();
	}

	/**
	 * Runs the script of event 40 with the table as argument on each selection change, once bda
	 * and its script interface are present.
	 */
	@Override
	public void valueChanged(ListSelectionEvent e) {
		GSEventProcess eventObj = XTableComponent.this.getEventProcess(40);
		if ((eventObj == null) || (XTableComponent.this.bda == null) || (XTableComponent.this.bda.scriptInterface == null)) {
			return;
		}
		String script = ((GSEventProcess.GSScriptProcess) eventObj).script;
		if ((script != null) && (script.length() > 0))
			XTableComponent.this.bda.scriptInterface.runScript(script, table);

	}

	@Override
	public ScriptPanelContext getActionEnv() {
		return bda;
	}

	/**
	 * Returns the live collection the table model reads from.
	 */
	@Override
	public WorldObjCollection getObjList() {
		return objList;
	}
}
