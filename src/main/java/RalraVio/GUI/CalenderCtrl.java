/*
 * A date and time picker placed on the drawing canvas. In the editor it paints a grey placeholder.
 * At runtime InsComp builds a Swing panel holding a date combo box, a time spinner or both,
 * depending on displayMode. getDate merges the widget values and setDate pushes a value into them.
 * A change in either widget goes to the data-binding notifier under "DateTime" when one is set;
 * otherwise it runs the script attached to event 40. displayMode is the only state copied, saved
 * and loaded; the widget values are not.
 */
package RalraVio.GUI;

import RalraVio.Base.DataBindable;
import RalraVio.Base.IntStr;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.ValueSetter;
import RalraVio.GUI.BaseDraw.DrawContext;
import RalraVio.GUI.BaseDraw.RectDrawObj2;

import com.jidesoft.combobox.DateComboBox;
import com.jidesoft.spinner.DateSpinner;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class CalenderCtrl extends RectDrawObj2 implements DataBindable, ChangeListener, ActionListener {
	/**
	 * Mode codes, also offered as the enum choices in getPropConstraintPara; any other value makes
	 * getDate return null and setDate do nothing.
	 */
	private static final int DATE_MODE = 0x0;
	private static final int TIME_MODE = 0x1;
	private static final int DATETIME_MODE = 0x2;
	
	private int displayMode = TIME_MODE;

	private JPanel panel = null;
	/**
	 * Both widgets exist in every mode; InsComp adds only those the mode needs, and getDate reads
	 * only those.
	 */
	private DateComboBox dateBox = new DateComboBox();
	private DateSpinner timeSpinner = new DateSpinner("HH:mm:ss");

	public CalenderCtrl() {
		super(96);
	}

	public CalenderCtrl(Point2D posTL, Point2D posBR) {
		super(96, posTL, posBR);
	}

	public CalenderCtrl(Rectangle2D wrect) {
		super(96, wrect);
	}

	public String getFormatDate(String format) { 
		// A new SimpleDateFormat is built on each call, e.g. the pattern "HH:mm" formats the
		// current value as hours and minutes.
		java.util.Date now = getDate();
		
		SimpleDateFormat CSformator = new SimpleDateFormat(format);
		return CSformator.format(now);
	}
	public long getDateAsLong () { 
		java.util.Date now = getDate();
		return now.getTime(); 
	}

	public Date getDate() {
		if( displayMode == DATE_MODE) {
			return  this.dateBox.getDate();
		} else 
		if( displayMode == TIME_MODE) {
			return (Date) this.timeSpinner.getValue();
		} else 			
		if( displayMode == DATETIME_MODE) {
			Date dateData = this.dateBox.getDate();
			Date timeData = (Date) this.timeSpinner.getValue();
			
			// date part from the combo box, time of day from the spinner
			Calendar calDate = Calendar.getInstance(); calDate.setTime(dateData);
			Calendar calTime = Calendar.getInstance(); calTime.setTime(timeData);
			
			// Hours, minutes and seconds come from the spinner and the day from the combo box,
			// e.g. a spinner at 14:05:30 gives that day at 14:05:30. Milliseconds are kept from
			// the combo value, and the default time zone is used.
			calDate.set(Calendar.HOUR_OF_DAY, calTime.get(Calendar.HOUR_OF_DAY));
			calDate.set(Calendar.MINUTE     , calTime.get(Calendar.MINUTE));
			calDate.set(Calendar.SECOND     , calTime.get(Calendar.SECOND));
			
			return new Date(calDate.getTimeInMillis());
		}
		return null;
	}
	
	public void setDate(Date newDate) { 
		if (displayMode == DATE_MODE) {
			this.dateBox.setDate(newDate);
		} else 
		if (displayMode == TIME_MODE) {
			this.timeSpinner.setValue(newDate);
		} else 
		if (displayMode == DATETIME_MODE) {
			this.dateBox.setDate(newDate);
			// Both widgets get the same instant, and each shows its own part of it.
			this.timeSpinner.setValue(newDate);
		}
	}
	
	public void setDateByLong(Object obj) {

		Date d = null;
		// Number types are cut to whole milliseconds (1500.9 becomes 1500). Other objects are
		// parsed from toString as a long, which throws on non-numeric text.
		if(obj instanceof Long)
			d = new Date((Long)obj);
		else if(obj instanceof Double)
			d = new Date(((Double)obj).longValue());
		else if(obj instanceof Float)
			d = new Date(((Float)obj).longValue());
		else
			d = new Date(Long.parseLong(obj.toString()));
				
		setDate(d);
	}
	
	@Override
	public boolean NeedInsCtrl() {
		return true;
	}
	
	
	
	@Override
	public JComponent InsComp(final JFrame frame, GraphPanelFactory fty) { 
		// The panel is built once, so the listeners attach only at the first call; changing
		// displayMode afterwards does not rebuild it.
		if(panel == null) {
			// One row and two columns: in DATETIME_MODE the combo box sits left and the spinner
			// right.
			panel = new JPanel(new GridLayout(1, 2, 1, 1));
			dateBox.addActionListener(this);
			timeSpinner.addChangeListener(this);

			if( displayMode == DATE_MODE|| displayMode == DATETIME_MODE) 
				panel.add(dateBox);

			if( displayMode == TIME_MODE|| displayMode == DATETIME_MODE) 
				panel.add(timeSpinner);
		}
		return panel;
	}
	
	@Override
	public JComponent GetComp() {
		return panel;
	}

	@Override
	public void comRepaint() {
		// Expects InsComp to have run first, because panel is null until then.
		panel.repaint();
	}
	
	@Override
	public int[] getSupportDriverMode() {
		return new int[] {719};
	}

	
	@Override
	public boolean Copy(Object obj, boolean bCopy) {
		super.Copy(obj, bCopy);
		
		CalenderCtrl ctrl = (CalenderCtrl)obj;
		// Only the mode is copied; the widget values are not.
		displayMode = ctrl.displayMode;
		
		return true;
	}

	@Override
	public Object Clone(boolean bCopy) {
		CalenderCtrl clone = new CalenderCtrl();
		clone.Copy(this, true);

		return clone;
	}
	

	@Override
	public boolean getPropTbl(PropertiesTblObj ox) {
		if (ox == null)	return false;
		super.getPropTbl(ox);
		
		// An integer property whose choices come from getPropConstraintPara.
		ox.addProp(RM.gs("时间控件配置"), RM.gs("格式"), "Integer").setInternalEnumIntConstraint();
		
		return true;
	}
	

	@Override
	public Object getProp(String propCat, String prop) { 
		{
			Object o = super.getProp(propCat, prop);
			if(o!=null) return o;
		}
		
		if(prop.equals(RM.gs("格式"))) {
			return displayMode;
		}
		return null;
	}
	
	
	@Override
	public boolean dispatchProps(String propCat, String prop, Object o) {
		
		// A null value is rejected before the base class sees it.
		if(o==null) return false;
		
		if(super.dispatchProps(propCat, prop, o))
			return true;
		
		if(prop.equals(RM.gs("格式"))) {
			// The value must be an Integer; no range check is done here.
			displayMode = (Integer)o;
			return true;
		}

		return false;
	}

	
	@Override
	public Object getPropConstraintPara(String propName) {
		{
			Object o = super.getPropConstraintPara(propName);
			if(o!=null) return o;
		}
		
		if(propName.equals(RM.gs("格式"))) {
			Vector vec = new Vector();
			vec.add(new IntStr(DATE_MODE, RM.gs("日期格式")));
			vec.add(new IntStr(TIME_MODE, RM.gs("时间格式")));
			vec.add(new IntStr(DATETIME_MODE, RM.gs("时间+日期格式")));
			
			return vec;
		}
		return null;
	}


	@Override
	public void Render(java.awt.Graphics2D g, double dScale, DrawContext drawCtrlCtx) {
		Rectangle2D rx = this.GetRect(dScale);
		// A null bda means the editor, where a grey box stands in for the control; at runtime
		// nothing is drawn here.
		if(this.bda == null) {
			g.setColor(Color.LIGHT_GRAY);
			g.fill(rx);
			ShapeFunc.DrawPanel(g, rx, 1, Color.LIGHT_GRAY, true);
		} else {
			if(panel != null) {
			}
		}
	}
	
	@Override
	public boolean Save(XArchive ar, int nObjcnt, int nMajorVersion ) {
		
		try {
			super.Save(ar, nObjcnt, nMajorVersion);
			// Written after the base data; Load reads the mode back in the same position.
			ar.writeInt(displayMode);
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	@Override
	public boolean Load(XArchive ar, int nObjcnt, int nMajorVersion) {
		try {
			super.Load(ar, nObjcnt, nMajorVersion);
			displayMode = ar.readInt();
			
			// After loading, the widgets show the current time because the value itself is not
			// saved. IO errors make Load return false.
			setDate(new java.util.Date(System.currentTimeMillis()));
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	public String[] enumBindableDataItem() {
		// The single bindable item; it is the same name the notifier receives.
		String[] str = new String[] {"DateTime"};
		return str;
	}
	
	@Override
	public int[] getEventList() {
		return new int[] {40};
	}


	@Override
	public boolean isSupportDualBind(String detail) {
		return true;
	}
	@Override
	public boolean writeBindData(String detail, Object _new) {
		// detail is ignored, and _new must be a Date.
		setDate((Date)_new);
		return true;
	}
	
	/**
	 * Once a notifier is set, widget changes update the binding instead of running the event
	 * script.
	 */
	ValueSetter notifier;
	public void setDataChangeNotifier(ValueSetter _notifier) {
		this.notifier = _notifier;
	}

	public void actionPerformed(ActionEvent e) {
		if(notifier!=null) {
			// The combo box reports through this ActionEvent handler, the spinner through
			// stateChanged, and both do the same work.
			notifier.setValue("DateTime", getDate());
		} else {
			GSEventProcess eventProcess = getEventProcess(40);
			if(eventProcess != null && this.bda!=null && this.bda.scriptInterface != null) {
				// Event 40 is the one listed by getEventList; its process is treated as a script
				// process.
				String script = ((GSEventProcess.GSScriptProcess)eventProcess).script;
				if(script != null && script.length()>0) {
					bda.scriptInterface.runScript(script, dateBox);
				}
			}
		}
	}
	@Override
	public void stateChanged(ChangeEvent e) {
		if(notifier!=null) {
			notifier.setValue("DateTime", getDate());
		} else {
			GSEventProcess eventProcess = getEventProcess(40);
			if(eventProcess != null  && this.bda!=null && this.bda.scriptInterface != null) {
				String script = ((GSEventProcess.GSScriptProcess)eventProcess).script;
				if(script != null && script.length()>0) {
					// The script gets the date combo box as its argument even when the change came
					// from the spinner.
					bda.scriptInterface.runScript(script, dateBox);
				}
			}
		}
	}
}
