/*
 * Host app that owns one curve controller, picked by a type name through CurveControllerFactory.
 * The "ManagerType" property selects or clears the controller, and every other property call is
 * passed on to it. bindUI connects each controller item to a same-named UI object in the graph
 * before starting the controller, and termintateApp stops it. Save writes the type name before the
 * controller's own data, and Load creates the controller from that name first so it can read the
 * rest.
 */
package RalraVio.GUI.Curve;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.Curve.Controller.ControllableCurveUI;
import RalraVio.GUI.Curve.Controller.CurveControllItem;
import RalraVio.GUI.Curve.Controller.CurveController;
import RalraVio.GUI.Curve.Controller.CurveControllerFactory;
import RalraVio.GUI.GraphObject;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.XApplication.AbstractXApp;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;

public final class CurveControllerApp extends AbstractXApp {

	// 类型
	String ccType = "";

	// 供外界使用
	public CurveController getCurveController() {
		return cc;
	}

	// 实例
	CurveController cc;

	@Override
	public void copy(AbstractXApp si) {
		this.ccType = ((CurveControllerApp) si).ccType;
		// When the source has no type, this app's existing controller is left as it was.
		if (ccType.length() > 0) {
			// A fresh controller is taken from the factory and then copies its state from the
			// source's controller.
			this.cc = CurveControllerFactory.getInstance().getController(ccType);
			if (this.cc != null) {
				this.cc.Copy(((CurveControllerApp) si).cc);
			}
		}
	}

	@Override
	public void bindUI(GraphObject go) {
		super.bindUI(go);
		if (cc != null) {
			CurveControllItem[] ccis = cc.enumCurveItems();
			if (ccis != null) {
				for (CurveControllItem cci : ccis) {
					BaseDrawOb co = go.get(cci.getUiName());
					// Every item needs a matching ControllableCurveUI; the first missing one ends
					// binding without start(), and items already bound stay bound.
					if (co != null && (co instanceof ControllableCurveUI)) {
						cci.setControllableCurveUI((ControllableCurveUI) co);
					} else {
						return;
					}
				}
			}

			cc.start();
		}
	}

	@Override
	public void termintateApp() {
		// The controller is stopped only if it exists and a graph object is set.
		if (cc != null && graphObject != null) {
			cc.stop();
		}
	}

	@Override
	public boolean getPropTbl(PropertiesTblObj pt) {
		pt.addProp(MyResourceManager.MyObject, "ManagerType", "String").setInternalEnumStringConstraint().setneedrefresh();
		if (cc != null) {
			cc.getPropTbl(pt);
		}

		return true;
	}

	@Override
	public Object getProp(String id, String pn) {
		if (pn.equals("ManagerType")) {
			// An empty type is shown as None in the property table.
			if (ccType.length() == 0) return MyResourceManager.None;
			else return ccType;
		}

		if (cc != null) {
			return cc.getProp(id, pn);
		}

		return null;
	}

	@Override
	public boolean dispatchProps(String id, String pn, Object pv) {
		if (pn.equals("ManagerType")) {
			// Choosing the current type again keeps the existing controller and its settings.
			if (ccType.equals(pv.toString())) return true;

			if (pv.toString().equals(MyResourceManager.None)) {
				this.ccType = "";
				this.cc = null;
			} else {
				this.ccType = pv.toString();
				// The type name is stored even if the factory returns null for it.
				this.cc = CurveControllerFactory.getInstance().getController(pv.toString());
			}

			return true;
		}

		if (cc != null) {
			return cc.dispatchProps(id, pn, pv);
		}

		return false;
	}

	@Override
	public Object getPropConstraintPara(String propName) {
		if (propName.equals("ManagerType")) {
			// The list of known controller types backs the enum choice for ManagerType.
			return CurveControllerFactory.getInstance().enumAllControllerTypes();
		}

		if (cc != null) {
			return cc.getPropConstraintPara(propName);
		}

		return null;
	}

	@Override
	public void Save(XArchive xa) {
		try {
			xa.writeString(ccType);
			if (cc != null) {
				cc.Save(xa);
			}
		} catch (IOException ioEx) {}
	}

	@Override
	public void Load(XArchive xa) {
		try {
			// If the read fails, ccType keeps its previous value and that type's controller reads
			// the rest of the stream.
			this.ccType = xa.readString();
		} catch (IOException ioEx) {}

		if (ccType.length() > 0) {
			cc = CurveControllerFactory.getInstance().getController(ccType);
			if (cc != null) {
				cc.Load(xa);
			}
		}
	}
}
