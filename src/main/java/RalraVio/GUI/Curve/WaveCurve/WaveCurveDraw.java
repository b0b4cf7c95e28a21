/*
 * Hosts a multi-channel waveform display as a drawable, scriptable object: it owns a
 * WaveCurvePanel that holds the channels and does layout and painting, and a CurveMouseHandler
 * (created in runtimebind) that handles view-mode, zoom, pan and undo. Periodic Touch calls
 * refresh channel data, mouse and key messages are routed to the panel or the handler, and script
 * calls arrive through invoke by localized function name. Channels are registered from, and
 * recording tasks are created through, a service looked up as "WaveRecorderServer" and cast to
 * WaveCurveHost. Settings persist through Load/Save, channel data through serialize, and the
 * active channel set through saveState/restoreState.
 */
package RalraVio.GUI.Curve.WaveCurve;

import RalraVio.Base.X2;
import RalraVio.Base.Extended.Task.ControllableTaskInterface;
import RalraVio.Base.FunctionHost;
import RalraVio.Base.Node2;
import RalraVio.Base.NamedValue2;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertyValue;
import RalraVio.GUI.BaseDraw.DrawContext;
import RalraVio.GUI.BaseDraw.RectDrawObj2;
import RalraVio.GUI.Curve.CurveMouseHandler;
import RalraVio.GUI.BindContext;
import RalraVio.GUI.DrawObject;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.ScriptPanelContext;
import RalraVio.GUI.VariableIdMapper;
import RalraVio.Utility.Utility;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;
import com.x3.RalraVio.services.AbstractService;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.TextLayout;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JPanel;

public class WaveCurveDraw extends RectDrawObj2 implements FunctionHost {
	/**
	 * Owns channel slots, layout and painting; serialize modes 1 and 2 replace it with a new
	 * instance, so other references to the old panel go stale.
	 */
	private WaveCurvePanel curveManager;
	/**
	 * Stays null until runtimebind, so every path that calls it (dragging, Render's mode hint,
	 * view-state functions, serialize) needs runtimebind to have run first.
	 */
	private CurveMouseHandler interaction = null;
	private WaveCurveDrawer waveCurveStorage = null;	
	private boolean dragging = false;
	private boolean recordHistory = false;
	/**
	 * Counts in steps of 100 per Touch call, independent of the jiffy argument, and is compared
	 * against scanCycle.
	 */
	private int elapsedTime = 0;
	/**
	 * Refresh interval, kept by dispatchProps between WaveCurveConfig.minStep and
	 * WaveCurveConfig.defaultWindow inclusive; with 500, every fifth Touch call refreshes.
	 */
	private int scanCycle = 500;							
	/**
	 * Number of channel slots given to each new WaveCurvePanel; it is a mutable static, so
	 * changing it affects only panels created afterwards.
	 */
	public static int MAX_SHOWCURVE_NUM = 8;
	/**
	 * Tracks an item drag started by hitTest, separate from the dragging flag used for the
	 * interaction handler.
	 */
	private boolean mousePressed = false;
	private Point lastMousePoint = new Point(0, 0);
	/**
	 * Index returned by curveManager.hitTest on press, or -1 when the press hit nothing; serialize
	 * sets it to 0 after loading channels.
	 */
	private int activeIndex = -1;
	/**
	 * Set by f_LoadSnapshot; f_displayData uses it to locate or write a .txt next to the snapshot
	 * file.
	 */
	private String snapshotPath = "";						// 快照文件路径
	private DataAnalysisListener dataAnalysis;				// 数据解析接口
	
	
	/**
	 * Lays out no area here; layout happens later through OnAdjustRect, Copy or Load, which all
	 * call layoutArea.
	 */
	public WaveCurveDraw() {
		super(79);		 
		this.curveManager = new WaveCurvePanel(this, MAX_SHOWCURVE_NUM);
	}

	public WaveCurveDraw(Point2D startPoint, Point2D endpoint) {		
		super(79, startPoint, endpoint);
        this.curveManager = new WaveCurvePanel(this, MAX_SHOWCURVE_NUM);
        this.curveManager.layoutArea(rect);
	}

	public WaveCurveDraw(Rectangle2D rc) {
		super(79, rc);
		this.curveManager = new WaveCurvePanel(this, MAX_SHOWCURVE_NUM);
		this.curveManager.layoutArea(rect);
	}

	// 设置波形数据分析接口
	public void setWaveDataAnalysisInterface(DataAnalysisListener dataAnalysis) {		
		this.dataAnalysis = dataAnalysis;
	}
	
	public void setWaveCurveStorage(WaveCurveDrawer waveCurveStorage) {
		this.waveCurveStorage = waveCurveStorage;
	}

	
	/**
	 * Exposes the live panel, not a copy.
	 */
	public WaveCurvePanel getSource(){
		return this.curveManager;
	}
	
	@Override
	public void runtimebind(GraphObject parent, BindContext dataContext, JPanel panel) {		
		this.interaction = new CurveMouseHandler(panel, this.curveManager, null);
		if (dataContext != null) {
			this.setWaveCurveStorage(dataContext.waveCurve);
			this.setWaveDataAnalysisInterface(dataContext.waveDraw);
		}
	}

	@Override
	public void Touch(int jiffy) {
		// Skips all refreshing in history-record mode and before a draw context exists. Example:
		// scanCycle 500 means the counter reaches 500 on the fifth call, resets to 0, and channels
		// update unless isDataValid() is true.
		if(this.recordHistory) return;
		if(bda == null) return;
		this.elapsedTime += 100;
		if (this.elapsedTime >= this.scanCycle) {
			this.elapsedTime = 0;
			if(this.curveManager.isDataValid()) return;
			this.curveManager.updateChannels();
			bda.panel.repaint(GetRefreshRect(1).getBounds());
		}
	}

   //对象数据改变后通知显示器更新显示
   public void repaint() {
	   // Needs bda to be set; unlike Touch, this does not check it for null.
	   bda.panel.repaint(GetRefreshRect(1).getBounds());
   }
   
	@Override
	public Rectangle2D GetRefreshRect(double factor_size) {
		
		Rectangle rect = GetRect(factor_size).getBounds();
		rect.x -= 120;
		rect.width += 120;
		rect.height +=30;
		rect.grow(20, 20);
		return rect;
	}

	@Override
	public void OnAdjustRect(Rectangle2D rect, double factor_size) {
		super.OnAdjustRect(rect, factor_size);
		this.curveManager.layoutArea(rect);
	}

	@Override
	public void OnOffset(int xOffset, int yOffset, double factor_size) {
		super.OnOffset(xOffset, yOffset, factor_size);
		this.curveManager.layoutArea(this.rect);
	}
	
	@Override
	public Object Clone(boolean newobj) {
		WaveCurveDraw obj = new WaveCurveDraw();
		obj.Copy(this, newobj);
		return obj;
	}
	
	@Override
	public boolean Copy(Object clone, boolean newobj) {
		super.Copy(clone, newobj);		
		WaveCurveDraw wcd = (WaveCurveDraw) clone;
		this.curveManager.copyFrom(wcd.curveManager, true);
		this.curveManager.layoutArea(this.rect);
		this.scanCycle = wcd.scanCycle;
		this.recordHistory = wcd.recordHistory;
		return true;
	}
	
	@Override
	public boolean dispatchProps(String table, String prop, Object value) {
		if(super.dispatchProps(table, prop, value)){
			return true;
		}
		if (prop.equals(MyResourceManager.ScanCycle)) {
			int d = PropertyValue.toInt(value);
			if (d < WaveCurveConfig.minStep || d > WaveCurveConfig.defaultWindow)
				return false;
			scanCycle = d;
		} else if (prop.equals(RM.gs("历史录波"))){
			recordHistory = PropertyValue.toBoolean(value);
		}
		if(this.curveManager.dispatchProps(table, prop, value)){
			return true;
		}
		return false;
	}

	@Override
	public Object getProp(String table, String prop) {
		Object o = super.getProp(table, prop);
		if(o != null) 
			return o;
		
		if (prop.equals(MyResourceManager.ScanCycle)) {
			return scanCycle;
		} else if (prop.equals(RM.gs("历史录波"))){
			return this.recordHistory;
		}
		o = curveManager.getProp(table, prop);
		if(o != null) 
			return o;
		return null;
	}
	
	@Override
	public boolean getPropTbl(PropertiesTblObj tbl) {
		if (tbl == null) return false;
		super.getPropTbl(tbl);

		this.curveManager.getPropTbl(tbl);
		StringBuffer sb = new StringBuffer();
		sb.append(RM.gs("设置曲线宽度") + "(ms):");
		sb.append(RM.gs("最小值:") + WaveCurveConfig.minStep);
		sb.append("~");
		sb.append(RM.gs("最大值:") + WaveCurveConfig.defaultWindow);
		tbl.addProp(MyResourceManager.SettingOf(MyResourceManager.Curve), MyResourceManager.ScanCycle, "Integer").m_strPropDesc = sb.toString();
        tbl.addProp(MyResourceManager.SettingOf(MyResourceManager.Curve), 
        						RM.gs("历史录波"), 
        						"Boolean");
		return true;
	}
	 
	@Override
    public boolean canOperate() {
        return true;
    }
	
	@Override
	public Shape ToShape(double factor_size)
	{
		Rectangle rc = GetRect(factor_size).getBounds();
		rc.x -= 20;
		rc.width += 20;
		rc.height += 50;
		return(rc);
	}    
    
	@Override
    public int DefaultMessageProcess(DrawObject drawmsg) {	
		switch (drawmsg.kind) {
			// Kind 1 is treated as a press. The panel's own click handling goes first, then an
			// item under the point starts an item drag, and only then, while isDataValid() is true
			// and the point lies inside the body, the interaction handler gets the press.
			case 1:
				if (this.curveManager.handleClick(((DrawObject.PointDrawObject) drawmsg).location)) {
					return 0; 
				}
				activeIndex = curveManager.hitTest(((DrawObject.PointDrawObject)drawmsg).location);
				if (activeIndex != -1) {
					mousePressed = true;
					lastMousePoint.setLocation(((DrawObject.PointDrawObject)drawmsg).location);
					return 0; 
				}
				
				if (curveManager.isDataValid()) {
					if (this.GetRect(1).contains(((DrawObject.PointDrawObject) drawmsg).location)) {
						this.dragging = true;
		                this.interaction.mousePressed(((DrawObject.PointDrawObject) drawmsg).location);
		                return 1;
					}					
				}
				break;

			case 2:
				// Any release ends an item drag; the handler gets the release only if it got the
				// matching press.
				mousePressed = false;
				if (this.dragging) {
	                this.interaction.mouseReleased(((DrawObject.PointDrawObject) drawmsg).location);
	                this.dragging = false;	
	                return 1;
	            }
				break;

			case 7:
				// Offsets are taken from the previous move, not the press point, so each call
				// moves the item incrementally. Example: press at (10,10), move to (14,7) gives
				// dragItem(idx,4,-3); a following move to (15,7) gives (1,0).
				if (mousePressed) {
					int offsetX = ((DrawObject.PointDrawObject) drawmsg).location.x - lastMousePoint.x;
	                int offsetY = ((DrawObject.PointDrawObject) drawmsg).location.y - lastMousePoint.y;
					if( curveManager.dragItem(activeIndex, offsetX, offsetY) ) {
						bda.panel.repaint(GetRefreshRect(1).getBounds());
					}
					lastMousePoint.setLocation(((DrawObject.PointDrawObject) drawmsg).location);
				}
				if (this.dragging) {
	                this.interaction.mouseDragged(((DrawObject.PointDrawObject) drawmsg).location);
	                return 1;
	            }
			    break;			

			case 11:
				if (this.curveManager.isDataValid()) {
					if (this.GetRect(1).contains(((DrawObject.PointDrawObject) drawmsg).location)) {
					}
				}
				break;
			
			case 200:
				// The Tab key cycles the selected channel via f_switchActiveIndex.
				switch (((DrawObject.KeyDrawObject) drawmsg).key.getKeyCode()) {
					case '\t':
						f_switchActiveIndex();
						return 0; 
					default:
						break;
				} 
				break;
		}
		return 0;
    }   
    
	@Override
    public void Render(Graphics2D g, double Factor_size,DrawContext drawContext)
	{
		// The panel paints first so the status hint is drawn on top of the curves.
		this.curveManager.paintOverlay(g, Factor_size, drawContext);
		// 显示冻结、查看状态等标志
		g.setColor(Color.YELLOW);
		g.setFont(new Font(RM.getFontType("宋体"), Font.PLAIN, 15));
		
		StringBuilder hint = new StringBuilder();
		// "PAUSE" and a mode tag are shown only while isDataValid() is true; the mode tag reads
		// modes 1 to 3 from the interaction handler.
		if(this.curveManager.isDataValid()){
			hint.append("PAUSE");
		}
		if(this.curveManager.isDataValid()){
			if(this.interaction.getMode() == 1) {
				hint.append("   VIEWSTATE");
			} else if(this.interaction.getMode() == 2) {
				hint.append("   ZOOMSTATE");
			} else if(this.interaction.getMode() == 3) {
				hint.append("   PATSTATE");
			}
		} 
		if(hint.toString().length() > 0){			
			TextLayout layout = new TextLayout(hint.toString(),
					new Font(RM.getFontType("宋体"), Font.PLAIN, 15), 
					g.getFontRenderContext());
			// Right-aligns the hint 3 pixels from the body's right edge, with its baseline at the
			// text height plus 2 below the top edge.
			layout.draw(g, (float)(this.rect.getX() + this.rect.getWidth() - layout.getBounds().getBounds().getWidth() - 3), 
									(float)(this.rect.getY() + layout.getBounds().getBounds().getHeight() + 2));
		}
	}
	
	@Override
	public boolean Load(XArchive ar, int version_major, int version_sub) {
		try {
			// Read order must match Save exactly: base data, panel settings, scanCycle as int,
			// then recordHistory as boolean.
			super.Load(ar, version_major, version_sub);
			this.curveManager.loadSettings(ar, version_major, version_sub);
			this.curveManager.layoutArea(this.rect);
			this.scanCycle 		= ar.readInt(); 
			this.recordHistory	= ar.readBoolean();
		} catch (IOException e) {
		}
		return true;
	}
	
	@Override
	public boolean Save(XArchive ar, int version_major, int version_sub) {
		try {
			super.Save(ar, version_major, version_sub);
			this.curveManager.saveSettings(ar, version_major, version_sub);
			ar.writeInt(this.scanCycle); 
			ar.writeBoolean(this.recordHistory);
		} catch (IOException e) {
		}
		return true;
	}
	
	@Override
	public Vector seekVarConsumerInfo(VariableIdMapper pKeyConvIdMap){
		Vector vec = new Vector();
		return vec;
	}
	
	@Override
	public Vector seekAllRefVar(VariableIdMapper pKeyConvIdMap){
		Vector vec = new Vector();
    	return vec;
    }
    
	@Override
	public void ApplyVarRepalce(HashMap table, VariableIdMapper pConvTbl) {
		
	}
	
	@Override
	public void BabyWake(ScriptPanelContext con) {
		super.BabyWake(con);
		if(this.recordHistory) return;
	}
	
	@Override
	public void clear() {
		// Does nothing in history-record mode or without a draw context or recorder service;
		// otherwise it queries the service once per channel id.
		if(this.recordHistory) return;
		if(this.bda == null || this.bda.paintProvider == null) return;
		AbstractService host = this.bda.paintProvider.getService("WaveRecorderServer");
		if(host == null) return;
		for(int i=0;i<this.curveManager.channels.length;i++){
			WaveCurveChannel curve = this.curveManager.channels[i];
			((WaveCurveHost)
					host).isChannelValid(curve.getId());
		}
	}
	

	public boolean f_RegisterCurve(int index,Color color,WaveCurveHost host){
		// Fails when the index is already shown or all slots are taken, or when the host returns
		// no sample info for the index.
		if(this.curveManager.hasChannel(index) ||
		   !this.curveManager.hasEmptyChannel()) {
			return false;
		}
		WaveCurveSampleInfo epv =
				host.getChannel(index);
		if (epv != null) { 
			if (this.curveManager.addCurve(color, epv, null)) {
				return true;
			}
		}
		return false;	
	}
	
	
	/**
	 * Looks up the recorder service itself; it reads bda.paintProvider without a null check, so a
	 * draw context must already exist.
	 */
	public boolean f_RegisterCurve(int index,Color color){
		if(this.curveManager.hasChannel(index) ||
				   !this.curveManager.hasEmptyChannel()) {
					return false;
		}
		
		AbstractService host = this.bda.paintProvider.getService("WaveRecorderServer");
		if(host != null) {
			WaveCurveSampleInfo epv =
					((WaveCurveHost)host).getChannel(index);
			if (epv != null) { 
				if (this.curveManager.addCurve(color, epv, null)) {
					return true;
				}
			}	
		}		
		return false;	
	}

	public boolean f_unRegisterCurve(int index){
		// Refused in history-record mode; otherwise the channel is removed and the area repainted
		// only when the recorder service exists.
		if(this.recordHistory) return false;
		if(this.bda == null || this.bda.paintProvider == null) return false;
		AbstractService host = this.bda.paintProvider.getService("WaveRecorderServer");
		if(host != null) {
			 ((WaveCurveHost)host).isChannelValid(index);
			 this.curveManager.removeCurve(index);
			 this.bda.panel.repaint(GetRefreshRect(1).getBounds());
			 return true;
		}
		return false;
	}
	
	// =========================================================
	// 函数接口定义
	// =========================================================
	//调节数据显示宽度
	public boolean f_AdjustDataWindowSize(int windowSize){
		// Both bounds are exclusive: a size equal to WaveCurveConfig.defaultPoints or
		// WaveCurveConfig.maxWindowMs is rejected.
		if(windowSize > WaveCurveConfig.defaultPoints && windowSize < WaveCurveConfig.maxWindowMs){
			this.curveManager.setCurveWidth(windowSize);
			return true;
		}
		return false;
	}
	
	//数据显示区域横向平移
	public void f_xAxis_Offset(int pixels){
		this.interaction.shift(pixels);		
	}
	
	//数据显示区域纵向上移
	public void f_yAxis_Up(){
		// Requires a selected channel; the four vertical-axis functions pass adjust codes 2 (up),
		// 3 (down), 0 (zoom in) and 1 (zoom out), and repaint only when adjust reports a change
		// and isDataValid() is true.
		if(this.curveManager.getSelectedIndex() < 0) return;
		if ((this.curveManager.channels[this.curveManager.getSelectedIndex()]).getAxis().adjust(2)) {
			if(this.curveManager.isDataValid() && bda != null){
				bda.panel.repaint(GetRefreshRect(1).getBounds());
			}
		}
	}
	
	//数据显示区域纵向下移
	public void f_yAxis_Down(){
		if(this.curveManager.getSelectedIndex() < 0) return;
		if ((this.curveManager.channels[this.curveManager.getSelectedIndex()]).getAxis().adjust(3)) {	
			if(this.curveManager.isDataValid() && bda != null){
				bda.panel.repaint(GetRefreshRect(1).getBounds());
			}
		}
	}
	
	//数据显示区域纵向放大
	public void f_yAxis_ZoomIn(){
		if(this.curveManager.getSelectedIndex() < 0) return;
		if ((this.curveManager.channels[this.curveManager.getSelectedIndex()]).getAxis().adjust(0)) {
			if(this.curveManager.isDataValid() && bda != null){
				bda.panel.repaint(GetRefreshRect(1).getBounds());
			}
		}
	}	
	
	//数据显示区域纵向缩小
	public void f_yAxis_ZoomOut(){
		if(this.curveManager.getSelectedIndex() < 0) return;
		if ((this.curveManager.channels[this.curveManager.getSelectedIndex()]).getAxis().adjust(1)) {
			if(this.curveManager.isDataValid() && bda != null){
				bda.panel.repaint(GetRefreshRect(1).getBounds());
			}
		}
	}
	
	// 显示数据
	public void f_displayData() {
		// With a snapshot path, an existing .txt beside the .dat is opened in notepad and nothing
		// is written; otherwise a table is written to that .txt, or to tmp0001.dat in the working
		// directory when there is no snapshot path.
		String displayFile;
		String savePath = "";
		if (snapshotPath.length() != 0) {
			displayFile = this.snapshotPath.replace(".dat",".txt");
			if (new File(displayFile).exists()) {
				try {
					Runtime.getRuntime().exec(new String[] {"notepad.exe", displayFile});
				} catch (IOException e) {
				}
				return;
			}			
			savePath = displayFile;
		} else {
			savePath = System.getProperty("user.dir") + "/tmp0001.dat";
		}
		
		try {
			FileWriter writer  = new FileWriter(savePath);  
			Vector vec = new Vector();
			// Exports only channels that are not clean and hold at least one sample; with none,
			// nothing is written or opened.
			for(int i=0;i<this.curveManager.channels.length; i++){
				WaveCurveChannel channnel = this.curveManager.channels[i];
				if(channnel.isClean()==false){
					float[] values = channnel.getSamples();
					if(values ==null || values.length < 1){
						continue;
					}
					vec.add(channnel);
				}
			}	
			int size = vec.size();
			if(size == 0) return;
			WaveCurveChannel firstChannnel = (WaveCurveChannel)vec.get(0);
			float[] values = firstChannnel.getSamples();
			// The row count comes from the first exported channel. Example: with channels of 3 and
			// 2 samples, row 2 holds only the first channel's value.
			int pointCount = values.length;
			
			// Header line is "time" followed by each channel's data code, separated by comma and
			// tab; each row starts with the sample index.
			writer.write("time,\t");
			for(int j=0;j<size;j++){
				if (j == size - 1) {
					writer.write( ((WaveCurveChannel)vec.get(j)).data.code + "");
				} else {
					writer.write(((WaveCurveChannel)vec.get(j)).data.code + ",\t");
				}
			}
			writer.write("\r\n");
			for(int i=0;i<pointCount;i++){	
				writer.write(i + ",\t");
				for(int j=0;j<size;j++){
					WaveCurveChannel channel = (WaveCurveChannel)vec.get(j);
					values = channel.getSamples();
					if (i <= values.length -1) {
						if (j == size - 1) {
							writer.write(values[i] + "");
						} else {
							writer.write(values[i] + ",\t");
						}
					}
				}
				writer.write("\r\n");
			}
			writer.close();
			Runtime.getRuntime().exec(new String[] {"notepad.exe", savePath});
		} catch (IOException e) {
		} 
	}	
	
	// 上升沿触发
	public boolean f_TriggerUp(){
		return this.curveManager.startTrigger(0);
	}
	
	// 下降沿触发
	public boolean f_TriggerDown(){
		return this.curveManager.startTrigger(1);
	}
	
	public boolean f_freezeCurve() {
		// A running trigger blocks freezing; otherwise the panel starts reading and the handler
		// rebuilds its model from it.
		if(this.curveManager.isTriggered()) return false;
		this.curveManager.startReading();
		this.interaction.refreshModel();
		return true; 
	}
	
	public boolean f_resumeCurve() { 
		// Always returns true: any trigger is cancelled, reading stops, and the view resets to its
		// initial state.
		this.curveManager.cancelTrigger();
		this.curveManager.stopReading();
		this.interaction.resetView();
		return true;
	}
	
	// 还原为初始状态
	public void f_originalState() {
		if(this.curveManager.isDataValid())
			this.interaction.resetView();
	}
	
	// 还原为前一状态
	public void f_preState() {
		if(this.curveManager.isDataValid())
		this.interaction.undo();
	}	
	
	// 进入查看状态
	public void f_setview_normalstate() {			
		if(this.curveManager.isDataValid())
			this.interaction.setMode(1);
	}
	// 进入缩放状态
	public void f_setview_zoomstate() {		
		if(this.curveManager.isDataValid())
			this.interaction.setMode(2);
	}
	// 进入平移状态
	public void f_setview_patstate() {		
		if(this.curveManager.isDataValid())
			this.interaction.setMode(3);
	}
	
	// 曲线快照
	public void f_Snapshot() {
		// Does nothing without storage; otherwise storage attaches this object first, then the
		// data is exported and shown.
		if (waveCurveStorage != null) {
			waveCurveStorage.attach(this);
			f_displayData();
		} 
	}
	// 加载曲线快照数据
	public void f_LoadSnapshot(String localFile) {
		// The path is kept in every mode, so f_displayData can use it; storage attaches the named
		// file only in history-record mode.
		this.snapshotPath = localFile;		
		if(this.recordHistory){
			if(waveCurveStorage != null) {	
				waveCurveStorage.attachNamed(this, localFile);
			}
			else{
				return;
			}
		}	
	}
	
	// 激活不同的通道曲线
	public void f_switchActiveIndex() {		
		curveManager.selectNextChannel();
		bda.panel.repaint(GetRefreshRect(1).getBounds());
	}  
	
	// 启动AC耦合功能
	public void f_EnableACCouping() {
		// AC coupling disables the panel offset and DC coupling enables it; the scripted DC entry
		// in invoke instead toggles the flag directly.
		this.curveManager.disableOffset();
	}
	
	// 关闭AC耦合功能
	public void f_EnableDCCouping() {
		this.curveManager.enableOffset();
	}
	
	// 创建手动录波任务 (多通道录波) 
	public ControllableTaskInterface f_manualTrigger(int triggerMask, int ms) {
		// Counts non-clean channels, updating each, then copies them in slot order into an exactly
		// sized array for the task; returns null when no channel is active or there is no service.
		// The triggerMask argument is not read.
		if(this.bda == null || this.bda.paintProvider == null) return null;
		
		AbstractService host = this.bda.paintProvider.getService("WaveRecorderServer");
		if(host != null) {
			int activeCount = 0; 
			int validCurveIndex = 0;
			for(int i=0;i<this.curveManager.channels.length;i++){
				WaveCurveChannel channel = this.curveManager.channels[i];
				if(channel.isClean()==false){
					activeCount++;
					channel.updateIfReady();
				}
			}	
			// 不存在活动通道 
			if(activeCount == 0)  return null;
			WaveCurveChannel[] channelarray = new WaveCurveChannel[activeCount];
			for(int i=0;i<this.curveManager.channels.length;i++){
				WaveCurveChannel channel = this.curveManager.channels[i];
				if(channel.isClean()==false){
					channelarray[validCurveIndex++] = channel;
				}
			}	
			return ((WaveCurveHost)host).createTask(channelarray, ms);
		}	
		return null;
	} 	
	
	public ControllableTaskInterface f_manualTriggerAll(String normal_channel_mask,int ms) {
		if(this.bda == null || this.bda.paintProvider == null) return null;		
		AbstractService host = this.bda.paintProvider.getService("WaveRecorderServer");
		if(host != null) {
			// Parses a comma list such as "1,3,5" into {1,3,5}; any token that Integer.parseInt
			// rejects, including one with spaces, throws NumberFormatException to the caller.
			String[] normal_indexs = normal_channel_mask.split(",");
			int vec[] = new int[normal_indexs.length];
			for(int i=0;i<normal_indexs.length;i++){
				vec[i] = Integer.parseInt(normal_indexs[i]);
			}
			return ((WaveCurveHost)host).createTaskByIndex(vec, ms);
		}	
		return null;
	}	
	
	// 数据序列化与反序列化
	public void serialize(com.zalnovia.univers.interfaces.XArchive ar, int SerializeType) { 
		try{
			// Mode 0 writes a marker string, the two graph-library version numbers and the channel
			// data; mode 1 reads them back, and a mismatched marker leaves the current panel
			// untouched.
			if (SerializeType == 0) {					
				int[] intVers = GraphObject.glibGetGraphLibVersion();
				ar.writeString("WAVEWAVEWAVE");		
				ar.writeInt(intVers[0]);
				ar.writeInt(intVers[1]);				
				this.curveManager.saveChannelData(ar,intVers[0],intVers[1]);
			} else if (SerializeType == 1) {				
				String headerTab = ar.readString();
				if (headerTab.equals("WAVEWAVEWAVE")) {
					int intVers[] = new int[2];	 
					intVers[0] = ar.readInt();
					intVers[1] = ar.readInt();
					// Loading replaces the panel with a fresh one in reading state, laid out
					// before data is loaded, then points the interaction handler at it.
					this.curveManager  = null;
					this.curveManager = new WaveCurvePanel(this, MAX_SHOWCURVE_NUM);
					this.curveManager.startReading();
					this.curveManager.layoutArea(GetRect(1));			
					this.curveManager.loadChannelData(ar, intVers[0], intVers[1]);
					this.interaction.setView(this.curveManager);
					if(this.curveManager.channels == null || this.curveManager.channels.length <= 0){
						return;
					}
					activeIndex = 0;
				}
			} else if (SerializeType == 2)	{	
				curveManager = null;
				curveManager = new WaveCurvePanel(this, MAX_SHOWCURVE_NUM);
				this.curveManager.startReading();
				curveManager.layoutArea(GetRect(1));
				this.curveManager.loadChannelValues(ar, 0,0);
				this.interaction.setView(this.curveManager);
				if(this.curveManager.channels == null || this.curveManager.channels.length <= 0){
					return;
				}
				activeIndex = 0;				
			}
		} catch (Exception e){
			System.out.println(e); 
		}
	}
	
	// 函数接口注册与调用
	public Object invoke(String fn,Object[] prms) { 
		//1
		if (fn.equals(RM.gs("激活通道"))) {
			// prms[0] may be any object whose string form is an integer; prms[1] must be a Color
			// or the cast throws.
			this.f_RegisterCurve(Integer.parseInt(prms[0].toString()),(Color)prms[1]);
		} 
		//2
		else if (fn.equals(RM.gs("冻结曲线"))) { 
			this.f_freezeCurve();
		} 
		//3
		else if (fn.equals(RM.gs("恢复曲线"))) { 
			this.f_resumeCurve();
		} 
		//4
		else if (fn.equals(RM.gs("曲线快照"))) { 
			this.f_Snapshot();
		} 
		//5
		else if (fn.equals(RM.gs("查看状态"))) { 
			this.f_setview_normalstate();
		}
		//6
		else if (fn.equals(RM.gs("缩放状态"))) { 
			this.f_setview_zoomstate();
		}
		//7
		else if (fn.equals(RM.gs("平移状态"))) { 
			this.f_setview_patstate();
		} 
		//8
		else if (fn.equals(RM.gs("原始状态"))) { 
			this.f_originalState();
		} 
		//9
		else if (fn.equals(RM.gs("前一状态"))) { 
			this.f_preState();
		}
		//10
		else if (fn.equals(RM.gs("向上移动"))) { 
			this.f_yAxis_Up();
		}
		//11
		else if (fn.equals(RM.gs("向下移动"))) { 
			this.f_yAxis_Down();
		}
		//12
		else if (fn.equals(RM.gs("放大"))) { 
			this.f_yAxis_ZoomIn();
		} 
		//13
		else if (fn.equals(RM.gs("缩小"))) { 
			this.f_yAxis_ZoomOut();
		}
		//14
		else if (fn.equals(RM.gs("切换活动曲线"))) { 
			this.f_switchActiveIndex();
		}
		//15
		else if (fn.equals(RM.gs("上升沿触发"))) { 
			this.f_TriggerUp();
		}
		//16
		else if (fn.equals(RM.gs("下降沿触发"))) { 
			this.f_TriggerDown();
		}
		//17
		else if (fn.equals(RM.gs("显示数据"))) { 
			this.f_displayData();
		}
		//18
		else if (fn.equals(RM.gs("直流耦合"))) { 
			this.curveManager.offsetEnabled = !this.curveManager.offsetEnabled;
		}
		//19
		else if (fn.equals(RM.gs("数据分析"))) {
			// Analyzes the selected channel only when a listener is set and the selection is a
			// valid index into channels.
			if(this.dataAnalysis != null && this.curveManager.getSelectedIndex()>=0 && this.curveManager.channels != null && this.curveManager.getSelectedIndex()<this.curveManager.channels.length)
				this.dataAnalysis.analyze(this.curveManager.channels[this.curveManager.getSelectedIndex()]);
		}
		return null;
	}
	
	// 枚举函数
	public Vector enumFunctionNames() { 
		// The list has nineteen entries; only the first takes parameters, defined in
		// getFuncDefine.
		Vector v = new Vector(); 
		v.add(RM.gs("激活通道"));
		v.add(RM.gs("冻结曲线"));
		v.add(RM.gs("恢复曲线"));
		v.add(RM.gs("曲线快照"));
		v.add(RM.gs("查看状态"));
		v.add(RM.gs("缩放状态"));
		v.add(RM.gs("平移状态"));
		v.add(RM.gs("原始状态"));
		v.add(RM.gs("前一状态"));
		v.add(RM.gs("向上移动"));
		v.add(RM.gs("向下移动"));
		v.add(RM.gs("放大"));
		v.add(RM.gs("缩小"));
		v.add(RM.gs("切换活动曲线"));
		v.add(RM.gs("上升沿触发"));
		v.add(RM.gs("下降沿触发"));
		v.add(RM.gs("显示数据"));
		v.add(RM.gs("数据分析"));
		v.add(RM.gs("直流耦合"));
		return v;
	}
	
	// 获取辅助函数定义 
	public Node2 getFuncDefine(String fn) {
		// Defines the channel-index parameter (default 0) and curve-colour parameter (default red)
		// for channel registration; every other function gets a parameterless definition.
		if (fn.equals(RM.gs("激活通道"))) {
			NamedValue2[] prms ={ 
					new NamedValue2(MyResourceManager.Analog, MyResourceManager.Analog, Integer.valueOf(0)),
					new NamedValue2("Color", RM.gs("激活曲线颜色"), Color.RED)
					};
			return new Node2(fn, 0, prms);
		} else {
			return new Node2(fn);
   	     }
	}

	
	/**
	 * Stores the curve width under DW and the non-clean channels under CONTENT as a flat list of
	 * code and RGB pairs. Example: code 3 red and code 7 blue give "3,-65536,7,-16776961".
	 */
	public void saveState() {
		if(X2.getConfServer() == null)
			return;
		X2.getConfServer().SetConfig("PRESENT_PROFILE_WAVE", "DW", this.curveManager.getCurveWidth());
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for(int i=0; i<this.curveManager.channels.length; i++){
			if(this.curveManager.channels[i].isClean()){
				continue;
			}
			if(first){
				first = false;
			}
			else{
				sb.append(",");
			}			
			sb.append(this.curveManager.channels[i].data.code + "");
			sb.append(",");
			sb.append(this.curveManager.channels[i].color.getRGB() + "");
		}		
		X2.getConfServer().SetConfig("PRESENT_PROFILE_WAVE","CONTENT", sb.toString());
	}		
	
	public void restoreState() {		
		if(X2.getConfServer() == null) 
			return;
		// A stored width of 0 means nothing was saved, so the channels are left alone.
		int value = X2.getConfServer().GetConfig("PRESENT_PROFILE_WAVE", "DW", 0);
		if(value == 0){
			return;
		}
		String properties = X2.getConfServer().GetConfig("PRESENT_PROFILE_WAVE", "CONTENT", "");
		if(properties.length()>0){
			String[] subs = Utility.seperateString(properties, ",");
			// Reads CONTENT two items at a time as code then RGB; each pair is registered through
			// f_RegisterCurve, which needs a draw context, and the width is applied only after the
			// channels.
			for(int i=0; i<subs.length; i++){
				int code = Integer.parseInt(subs[i]);
				int rgb = Integer.parseInt(subs[++i]);
				this.f_RegisterCurve(code, new Color(rgb));					
			}
			this.f_AdjustDataWindowSize(value);
		}
	}
	
    // 数据解析接口: 历史录波分析接口
    public interface DataAnalysisListener{
		void analyze(WaveCurveChannel currentWave);
	}
}
