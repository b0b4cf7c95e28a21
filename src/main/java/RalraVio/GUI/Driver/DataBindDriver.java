/*
 * Binds a drawing to the object returned by a data set query. onDataChanged receives the new
 * object and attaches it to the drawing, and when binding is on and the drawing is DataBindable it
 * writes the chosen field into the drawing. With two-way binding the driver registers itself as
 * the drawing's notifier, so setValue writes changed values back to that field of the object.
 * startDriver may run before or after the first data change, and whichever comes second completes
 * the attachment.
 */
package RalraVio.GUI.Driver;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.DataBindable;
import RalraVio.Base.ValueSetter;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.DCSDriver;
import RalraVio.GUI.ScriptPanelContext;
import RalraVio.UIPlatform.DataSet.CustomObjDataSet;
import RalraVio.UIPlatform.DataSet.DataSetBase;
import RalraVio.UIPlatform.DataSet.DataChangeListener;
import RalraVio.UIPlatform.DataSet.ObjectDataSet;
import RalraVio.World.JWorldObj;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Rectangle;
import java.io.IOException;

public final class DataBindDriver extends DCSDriver implements DataChangeListener, ValueSetter {

	String objectSource = "";
	/**
	 * Set by startDriver; until then onDataChanged only keeps the received object in worldObj.
	 */
	BaseDrawOb drawOb = null;
	JWorldObj worldObj = null;

	boolean twoWayBind = false; // 是否双向绑定
	boolean dataBindEnabled = false;
	String dataField = "";

	public DataBindDriver() {
		iDriverType = 719;
		iDriverMode = -1;
	}

	public void startDriver(BaseDrawOb draw) {
		this.drawOb = draw;
		// Applies an object that arrived before the driver started.
		if(worldObj != null) {
			this.drawOb.setRealOBj(worldObj);
		}
	}

	public String getObjectSource() {
		return objectSource;
	}
	/*
	 * 属性列表项
	 */
	public boolean getPropTbl(PropertiesTblObj puo) {
		if (puo == null) {
			return false;
		}
		super.getPropTbl(puo);

		puo.addProp(this.getDriverName(), RM.gs("对象源"), "String").setInternalEnumStringConstraint();
		puo.addProp(this.getDriverName(), RM.gs("启用数据绑定"), "Boolean").setneedrefresh();
		if(dataBindEnabled) {
			puo.addProp(this.getDriverName(), RM.gs("数据对象字段"), "String");
			puo.addProp(this.getDriverName(), RM.gs("启用双向绑定"), "Boolean");
		}

		return true;
	}

	public Object getProp(String category, String sProp) {
		Object obj = super.getProp(category, sProp);
		if (obj != null) {
			return obj;
		}
		if (sProp.equals(RM.gs("对象源"))) {
			// An empty source is shown as the None entry, and dispatchProps maps None back to the
			// empty string.
			if (objectSource.length() == 0) {
				return MyResourceManager.None;
			} else {
				return objectSource;
			}
		} else if(sProp.equals(RM.gs("启用数据绑定"))) {
			return dataBindEnabled;
		} else if(sProp.equals(RM.gs("启用双向绑定"))) {
			return twoWayBind;
		} else if(sProp.equals(RM.gs("数据对象字段"))) {
			return dataField;
		} else {
			return null;
		}
	}

	public boolean dispatchProps(String category, String sProp, Object obj) {
		if (obj == null) {
			return false;
		}

		if (super.dispatchProps(category, sProp, obj)) {
			return true;
		}

		if (sProp.equals(RM.gs("对象源"))) {
			if (obj.toString().equals(MyResourceManager.None)) {
				objectSource = "";
			} else {
				objectSource = obj.toString();
			}
		} else if(sProp.equals(RM.gs("启用数据绑定"))) {
			dataBindEnabled = (Boolean)obj;
		} else if (sProp.equals(RM.gs("启用双向绑定"))) {
			twoWayBind = (Boolean)obj;
		} else if(sProp.equals(RM.gs("数据对象字段"))) {
			dataField = obj.toString();
		} else {
			return false;
		}

		return true;
	}

	public boolean Copy(Object obj, boolean b) {
		super.Copy(obj, b);
		objectSource = ((DataBindDriver) obj).objectSource;
		dataBindEnabled = ((DataBindDriver) obj).dataBindEnabled;
		twoWayBind = ((DataBindDriver) obj).twoWayBind;
		dataField = ((DataBindDriver) obj).dataField;
		return true;
	}

	public Object Clone(boolean b) {
		DataBindDriver driver = new DataBindDriver();
		driver.Copy(this, true);
		return driver;
	}

	public void Load(XArchive ix, int nFlags, int r) {
		super.Load(ix, nFlags, r);
		try {
			objectSource = ix.readString();
			// Archives older than version 478 hold only the source, so the binding fields keep
			// their current values.
			if(r >= 478) {
				dataBindEnabled = ix.readBoolean();
				twoWayBind = ix.readBoolean();
				dataField = ix.readString();
			}
		} catch (IOException e) {
		}
	}

	public void Save(XArchive ix, int nFlags, int r) {
		super.Save(ix, nFlags, r);
		try {
			ix.writeString(objectSource);
			// All four fields are written for every version, which matches the read path for
			// version 478 and later.
			ix.writeBoolean(dataBindEnabled);
			ix.writeBoolean(twoWayBind);
			ix.writeString(dataField);
		} catch (IOException e) {
		}
	}

	@Override
	public void onDataChanged(DataSetBase object) {
		if(object instanceof ObjectDataSet) {
			worldObj = ((ObjectDataSet)object).getQueryResultObj();
		} else if (object instanceof CustomObjDataSet) {
			worldObj = ((CustomObjDataSet)object).getQueryResultObj();
		}

		if(worldObj == null) {
			return;
		}

		if(drawOb == null) {
			return;
		}

		drawOb.setRealObj(worldObj);
		// Bounds are taken before and after the refresh so the repaint covers both extents. For
		// example, a shape moving from (10,10,20,20) to (40,10,20,20) repaints the union
		// (10,10,50,20), grown by 4 pixels to (6,6,58,28).
		Rectangle rectOrg = drawOb.GetRect(1).getBounds();

		if(worldObj == null || !dataBindEnabled || !(drawOb instanceof DataBindable)) {

		} else {
			// 如果支持数据绑定,让其完成初始化

			Object obj = worldObj.getProperty(dataField);
			// If the field has no value, the drawing's current content is left unchanged.
			if(obj != null) {
				((DataBindable)drawOb).writeBindData(dataField, obj);
			}

			// Registration lets the drawing call setValue when its value changes.
			if(twoWayBind) {
				((DataBindable)drawOb).setDataChangeNotifier(this);
			}
		}

		drawOb.forceRefresh();


		ScriptPanelContext bda = drawOb.getBDA();
		Rectangle rectNew = drawOb.GetRect(1).getBounds();
		Rectangle updateArea = rectNew.union(rectOrg);
		updateArea.grow(4, 4);
		bda.panel.repaint(updateArea);
	}

	@Override
	public void setValue(String name, Object value) {
		if(drawOb == null) {
			return;
		}
		// This local variable hides the field and reads the object currently attached to the
		// drawing. The value is written back only when binding and two-way binding are both on.
		JWorldObj worldObj = drawOb.getRealOBj();

		if(worldObj == null || !dataBindEnabled || !(drawOb instanceof DataBindable)) {
			return;
		}

		if(twoWayBind) {
			// 执行回写
			worldObj.setProperty(dataField, value);
		}
	}
}
