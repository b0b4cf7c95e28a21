/*
 * Hosts an application model, created by name through AppModelRegistry, as a rectangle on the
 * drawing canvas. Choosing the app type in the property table creates the app. The app's own
 * properties are then shown, plus one script property for each message it lists in enumMessage.
 * Scripts are stored by message id, saved and loaded together with the app name and app state. At
 * runtime runtimebind hands the panel and this listener to the app, and it takes the script runner
 * from the BindContext. Scripts can only run after that call.
 */
package RalraVio.GUI;

import RalraVio.Base.IntStr;
import RalraVio.GUI.BaseDraw.DrawContext;
import RalraVio.GUI.BaseDraw.RectDrawObj2;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.XApplication.AbstractXApp;
import com.zalnovia.DCSHMI.XApplication.AppModelRegistry;
import com.zalnovia.DCSHMI.XApplication.MessageResponsorListener;
import com.zalnovia.univers.interfaces.ScriptInterface;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

import javax.swing.JPanel;

public final class AppModelDraw extends RectDrawObj2 implements MessageResponsorListener {

	private String appName = "";
	private AbstractXApp app;
	
	// event id -> script
	private java.util.HashMap scriptByEvent = new java.util.HashMap();
	/**
	 * Set only by runtimebind when a BindContext is given; while it is null, both message
	 * callbacks do nothing.
	 */
	private ScriptInterface    scriptRunner;
	
	public AppModelDraw() {
		super(85);
	}

	public AppModelDraw(Point2D posTL, Point2D posBR) {
		super(85, posTL, posBR);
	}

	public AppModelDraw(Rectangle2D wrect) {
		super(85, wrect);
	}

	public AbstractXApp getApp() { return app; }
	
	@Override
	public Object Clone(boolean bCopy) {
		AppModelDraw rd = new AppModelDraw();
		return rd;
	}
	
	@Override
	public boolean Copy(Object obj, boolean bCopy) {
		super.Copy(obj, bCopy); 
		
		// The map is copied into a separate HashMap, and a fresh app of the same name is created
		// and loaded with the source app's state, so the two objects do not share an app instance.
		appName = ((AppModelDraw)obj).appName;
		scriptByEvent = new java.util.HashMap(((AppModelDraw)obj).scriptByEvent);
		if(appName.length()>0) {
			app = AppModelRegistry.getInstance().createXApp(appName);
			if(app!=null)
				app.copy(((AppModelDraw)obj).app);
		}
		return true;
	}
	
	@Override
	public void clear() {
		if(app!=null) {
			// Only terminates the app; the app reference, the name and the scripts stay as they
			// are.
			app.termintateApp();
		}
	}
	
	@Override
	public boolean getPropTbl(RalraVio.Base.PropertiesTblObj ox) {
		if (ox == null)	return false;
		super.getPropTbl(ox);
		// Marked for refresh because changing the app type changes which app properties and event
		// rows appear after it.
		ox.addProp(MyResourceManager.AppConfig, MyResourceManager.AppType, "String")
		.setInternalEnumStringConstraint().setneedrefresh();
		if(app!=null) {
			app.getPropTbl(ox);
			
			IntStr[] msg = app.enumMessage();
			if(msg!=null) {
				// Each message becomes a row in the event category, named by its display text
				// strX.
				for(IntStr is : msg)
					ox.addProp(MyResourceManager.ConfigAppEvent, is.strX, MyResourceManager.Script);
			}
		}

		return true;
	}

	@Override
	public Object getProp(String propCat, String prop) { 
		{
			Object o = super.getProp(propCat, prop);
			if(o!=null) return o;
		}
		
		// Reached only when the base class returned null for this property, so base properties
		// take precedence over the app type, the app's properties and the event scripts.
		if(prop.equals(MyResourceManager.AppType)) {
			if(appName.length()==0)
				return MyResourceManager.NotConfig;
			return appName;
		}

		if(app!=null) {
			{
				Object o = app.getProp(propCat, prop);
				if(o!=null) return o;
			}
			IntStr[] msg = app.enumMessage();
			if(msg!=null) {
				for(IntStr is : msg) {
					// Rows are matched by display text, but the script is looked up by the numeric
					// id intX; a message with no script yet shows an empty string.
					if(is.strX.equals(prop)) {
						String s = (String)scriptByEvent.get(is.intX);
						if(s == null)
							return "";
						return s;
					}
				}
			}
		}
		
		return null;
	}
	
	@Override
	public boolean dispatchProps(String propCat, String prop, Object o) {
		
		if(super.dispatchProps(propCat, prop, o))
			return true;

		if(prop.equals(MyResourceManager.AppType)) {
			String s = o.toString();
			// NotConfig drops the app and every script. Picking a different name also clears the
			// scripts, because their ids belong to the old app's messages. Picking the same name
			// again keeps both.
			if(s.equals(MyResourceManager.NotConfig)) {
				appName = "";
				app = null;
				scriptByEvent.clear();
				return true;
			} else {
				if(!appName.equals(s)) {
					scriptByEvent.clear();
					appName = s;
					app = AppModelRegistry.getInstance().createXApp(appName);
				}
			}
			return true;
		}
		
		if(app!=null) {
			if(app.dispatchProps(propCat, prop, o)) {
				return true;
			}
			IntStr[] msg = app.enumMessage();
			if(msg!=null) {
				for(IntStr is : msg) {
					if(is.strX.equals(prop)) {
						// Every message whose name matches receives the script; the method still
						// returns true when nothing matched.
						scriptByEvent.put(is.intX, o.toString());
					}
				}
			}
		}

		return true;
	}

	@Override
	public Object getPropConstraintPara(String propName) {
		if(propName.equals(MyResourceManager.AppType)) {
			String[] names = AppModelRegistry.getInstance().getRegisteredNames();
			// Slot 0 is NotConfig and the registered names follow in registry order, e.g. {A, B}
			// becomes {NotConfig, A, B}.
			String[] o = new String[names.length+1];
			o[0] = MyResourceManager.NotConfig;
			for(int i=0;i<names.length;i++) o [i+1]= names[i];
			return o;
		}
		
		if(app!=null) {
			// Other constraint lookups go straight to the app without consulting the base class.
			return app.getPropConstraintPara(propName);
		}
		return null;
	}

	@Override
	public boolean Save(XArchive ar, int nObjcnt, int nMajorVersion ) {
		try {
			super.Save(ar, nObjcnt, nMajorVersion);
			// Record layout is: base data, app name, then (only when an app exists) app state,
			// entry count and id/script pairs. Load reads the same order and expects that block
			// only when the name is non-empty and the registry can build the app.
			ar.writeString(appName);

			if(app != null) {
				app.Save(ar);
				
				ar.writeInt(scriptByEvent.size());
				for(Object obj : scriptByEvent.keySet()) {
					ar.writeInt((Integer)obj);
					ar.writeString((String)scriptByEvent.get(obj));
				}
			}
			return true;
		} catch (IOException e1) {
		}
		return false;
	}

	@Override
	public boolean Load(XArchive ar, int nObjcnt, int nMajorVersion) {
		try {
			super.Load(ar, nObjcnt, nMajorVersion);
			appName = ar.readString();
			if(appName.length() > 0) {
				app = AppModelRegistry.getInstance().createXApp(appName);
				if(app != null) {
					app.Load(ar);
					int cnt = ar.readInt();
					for(int i=0;i<cnt;i++) {
						int key = ar.readInt();
						String script = ar.readString();
						// Entries are added to the map already held; it is not cleared first.
						scriptByEvent.put(key, script);
					}
				}
			}
			return true;
			
		} catch (IOException e1) {
		}
		return false;
	}

	@Override
	public boolean NeedInsCtrl() {
		return false;
	}

	@Override
	public void runtimebind(GraphObject ctrlPanel, BindContext cdc, JPanel panel) {
		if(app!=null) {
			// The panel and this responsor are handed to the app before bindUI is called.
			app.setPanel(panel);
			app.setMessageResponsor(this);
			app.bindUI(ctrlPanel);
			
			if(cdc != null)
				this.scriptRunner = cdc.scriptInterface;
		}
	}

	@Override
	public boolean isVisibleInRuntime() {
		// Hidden at runtime, so the orange frame from Render is seen only in the editor.
		return false;
	}
	
	@Override
	public void Render(Graphics2D g2d, double fScale, DrawContext ctx) {

		Rectangle2D rx = this.GetRect(fScale);

		// The orange frame is drawn only while editing, when bda is still null.
		if (this.bda == null) {
			ShapeFunc.DrawPanel(g2d, rx, 1, Color.orange, true);
		}
	}

	@Override
	public void onMessageResponsor(int msgID, String name) {
		if(scriptRunner!=null) {
			// Messages without a stored script are ignored; the script receives this object as its
			// argument.
			String script = (String) scriptByEvent.get(msgID);
			if(script != null) {
				scriptRunner.runScript(script, this);
			}
		}
	}

	@Override
	public void onRawMessageResponsor(Object msgArg1, String script) {
		if(scriptRunner!=null && script!=null) {
			java.util.HashMap scriptPara = new java.util.HashMap();
			// The script comes with the message itself, and the raw argument reaches it under the
			// key "Event".
			scriptPara.put("Event", msgArg1);
			scriptRunner.runScript(script, scriptPara);
		}
	}

	
}
