/*
 * A numeric axis that maps a value range, starting at minValue and spanning length, onto a pixel
 * span of viewLength. It produces gap1+1 major labels and gap1*gap2+1 evenly spaced tick
 * positions. Setters that change the range or the view length call build() to refresh both arrays,
 * while offset and zoom change minValue and length without calling it. getTip and getTip2 turn
 * pixels into values and getAxisPos turns values into pixels, all with the same linear mapping.
 * Properties, archive save and load, and Copy carry the same six fields: length, minValue, decimal
 * places, percent mode, auto-fit flag and margin.
 */
package RalraVio.GUI.Curve.SecondVersion;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.Curve.AxisModel;
import RalraVio.GUI.Curve.CurveItem;
import RalraVio.GUI.Curve.RangeListener;
import RalraVio.Utility.Utility;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;

/**
 * 具体的double值坐标轴实现
 */
public class DoubleAxisModel
    extends AxisModel implements RangeListener{

  public DoubleAxisModel() {
    // Defaults to the double type with 5 major ticks, 5 sub-ticks per major tick and a range of
    // 1000 starting at 0.
    this(AxisModel.DOUBLE_TYPE,5,5, 1000);
  }

	/**
	 * 初始化指定类型的坐标
	 * @param type int
	 * @param GAP1 int 主刻度数
	 * @param GAP2 int 每个主刻度的子刻度数
	 * @param length double 范围大小
	 */
	public DoubleAxisModel(int type,int GAP1,int GAP2,double length) {
		this.type = type;
		this.gap1 = GAP1;
		this.gap2 = GAP2;
		this.length = length;
		// Both ends get a label, hence gap1+1 entries. The tick array holds every sub-tick plus
		// the end, for example 5*5+1=26 positions.
		labels = new String[gap1+1];
		ruler_pos = new double[gap1*gap2+1];
	}

	/**
	 * 指定坐标的最小值
	 * @param v double 最小值
	 */
  public void setMinValue(double v){
    this.minValue = v;
    build();
  }

  /**
   * 当前坐标值保留的小数位
   * @param digital int
   */
  public void setDecimalPlaces(int digital){
    this.decimalPlaces = digital;
  }

	/**
	 * 指定坐标值的起始值和范围
	 * @param start double 起始值
	 * @param length double 范围大小
	 */
	public void setRange(double start,double length) {
		this.minValue = start;
		this.length = length;
		build();
	}

	/**
	 * 指定坐标的最大值和最小值
	 * @param min double
	 * @param max double
	 */
	public void setMinMaxValue(double min, double max) {
		if (!this.autoFit) {
			this.minValue = min;
			this.length = (max - min);
			build();
		}
		else {
			// Auto-fit widens the range by the margin on each side and keeps the centre. For min
			// 0, max 100 and margin 0.1, length becomes 120 and minValue becomes 50-60=-10.
			this.length = (max - min) * (1 + this.autoFitMargin * 2);
			minValue = (max - min) / 2 + min - (length / 2);
			build();
		}
	}

	/**
	 * 指定坐标的实际长度(像素值)
	 * @param total double
	 */
	public void setViewLength(double total){
		this.viewLength = total;
		build();
	}

	/**
	 * 指定坐标的移动偏移值
	 * @param delta double
	 */
	public void offset(double delta){
		this.minValue += delta;
	}

	/**
	 * 缩放坐标
	 * @param scale double
	 * @param index int
	 * @param isZoomout boolean
	 */
	public void zoom(double scale, int index, boolean isZoomout) {
		// The centre stays fixed. For min 0, length 100, scale 2 and isZoomout false, length
		// becomes 200 and minValue becomes 50-100=-50.
		double middle = this.minValue + this.length / 2;

		if (!isZoomout)
			length *= scale;
		else
			length /= scale;

		minValue = middle - (length / 2);
	}

	private CurveItem curveItem=null;//当前曲线
	/**
	 * 绑定要显示的曲线
	 * @param curve CurveItem
	 */
	public void bindCurveItem(CurveItem curve){
		curveItem = curve;
		// The curve's custom bounds go through setMinMaxValue, so auto-fit margins apply when
		// enabled.
		this.setMinMaxValue(curveItem.dCustomMin, curveItem.dCustomMax);
	}

  public CurveItem getCurveItem(){
    return curveItem;
  }

  public int getDecimalPlaces(){
    return this.decimalPlaces;
  }


	/**
	 * 重新构建坐标
	 */
  protected void build(){
    //构建坐标标签
    double curvalue=this.minValue;
    // With min 0, length 1000 and gap1 5, the step is 200 and the labels are 0, 200, 400, 600, 800
    // and 1000.
    double step = length/gap1;
		for(int i=0;i<labels.length;i++){
      labels[i]=Utility.parseDouble(curvalue,this.decimalPlaces);
      curvalue+=step;
    }
		//构建坐标标尺位置
		if(viewLength!=0){
			double pos = 0;
    	// For example, viewLength 500 over 25 intervals puts ticks 20 pixels apart.
    	double ruler_step = viewLength/(gap1*gap2);
			for(int i=0;i<ruler_pos.length;i++){
				ruler_pos[i]=pos;
        pos+=ruler_step;
      }
		}
	}

	public Object getTip2(double pixelpos,int scope){
		// With no view length this returns a boxed Integer 0, not a Double.
		if(viewLength == 0)
			return 0;
		double tpos = pixelpos / viewLength;
		return Double.valueOf(minValue + length * tpos);
	}

	/**
	 * 根据指定对象获得位置像素值
	 * @param value Object 坐标值对象
	 * @param scope int 作用范围
	 * @return double 位置像素值
	 */
	public double getAxisPos(Object value,int scope){
    double number = Double.parseDouble(value.toString());
		// The value's toString must parse as a double. minValue maps to pixel 0 and
		// minValue+length maps to viewLength.
		return ((number-minValue)/length)*viewLength;
  }

	public double minValue =0;//坐标的起始值
	private boolean autoFit = false;
	private float autoFitMargin = 0.1f;
	private boolean percentMode = false;
	private int decimalPlaces = 2;//坐标值保留的小数位
	/**
	 * 构建坐标主刻度标签
	   * @param index int 主刻度标签的序号
	 * @return String 主刻度标签
	 */
	public String getMajorTip(int index){
  	if(index<0||index>=labels.length) return null;
		if (percentMode) {
			// The already rounded label is parsed back, so decimalPlaces rounding carries into the
			// percentage. A label of 200 with min 0 and length 1000 gives 20%.
			double number = Double.parseDouble(labels[index]);
			return Utility.parseDouble(100 * (number - this.minValue) / length,
									   decimalPlaces) + "%";
		}
    return labels[index];
  }

	/**
	 * 构建坐标主刻度的位置索引
	 * @param index int 主刻度的序号
	 * @return double 主刻度的位置索引
	 */
	public double getMajorRuler(int index){
  	// Valid indexes run from 0 to gap1 inclusive. Major tick i sits at ruler_pos[i*gap2].
  	if(index<0||index>gap1) return 0;
    return ruler_pos[index*gap2];
  }

	/**
	 * 构建坐标子刻度的位置索引
	 * @param major int 主刻度序号
	 * @param minor int 子刻度序号
	 * @return double 子刻度位置
	 */
  public double getMinorRuler(int major,int minor){
  	if(major<0||major>=gap1) return 0;
    // Only minors 1 to gap2-1 are accepted, because minor 0 and minor gap2 fall on major ticks.
    if(minor<=0||minor>=gap2) return 0;
    return ruler_pos[major*gap2+minor];
  }


	/**
	 * 获取对应的x值
	 * @param pixelpos int 实际像素
	 * @param scope int 作用范围
	 * @return String 关联x值
	 */
	public String getTip(double pixelpos,int scope){
  	String tip="";
    if(viewLength!=0){
      double tpos = pixelpos/viewLength;
      // The tip stays an empty string while no view length is set.
      tip = Utility.parseDouble(minValue+length*tpos,decimalPlaces);
		}
    return tip;
  }

	/**
	 * 获得坐标属性表格
	 * @return boolean
	 */
	public boolean getPropTbl(PropertiesTblObj obj){
		super.getPropTbl(obj);
		obj.addProp(RM.gs("坐标轴模型设置"),RM.gs("最小值"),"Double");
		obj.addProp(RM.gs("坐标轴模型设置"),RM.gs("最大值"),"Double");
		obj.addProp(RM.gs("坐标轴模型设置"),RM.gs("数值小数位"),RM.gs("数值小数位"));
		obj.addProp(RM.gs("坐标轴模型设置"),RM.gs(
				"按照百分比显示"), "Boolean");
		return true;
	}

	public Object getProp(String sheme_key, String key) {
    	Object o = super.getProp(sheme_key,key);
    	// Keys known to the superclass take precedence over this axis's own keys.
    	if(o!=null) return o;
		if(key.equals(RM.gs("最小值")))
			return Double.valueOf(this.minValue);
		if (key.equals(RM.gs("最大值")))
			return Double.valueOf(this.minValue + this.length);
		if(key.equals(RM.gs("数值小数位")))
			return Integer.valueOf(this.decimalPlaces);
		if(key.equals(RM.gs("按照百分比显示")))
			return Boolean.valueOf(percentMode);
		if(key.equals(RM.gs("自动适应")))
			return Boolean.valueOf(autoFit);
		if (key.equals(RM.gs("自动适应余度")))
			return Float.valueOf(autoFitMargin);

		return null;
	}

	/**
	 * 属性更改
	 * @param sheme_key String
	 * @param key String
	 * @param value Object
	 */
	public boolean dispatchProps(String sheme_key, String key,
											   Object value) {
	  if(super.dispatchProps(sheme_key,key,value)) return true;
		if(key.equals(RM.gs("最小值"))){
			// Changing the minimum keeps the maximum fixed. With max 1000 and a new min of 200,
			// length becomes 800.
			double maxvalue = this.minValue+this.length;
			this.minValue =((Double)value).doubleValue();
			this.length = maxvalue-this.minValue;
			build();
		}
		else if(key.equals(RM.gs("最大值"))){
			double maxvalue = ((Double)value).doubleValue();
			// Changing the maximum keeps the minimum and only adjusts length.
			this.length = maxvalue-this.minValue;
			build();
		}
		else if(key.equals(RM.gs("数值小数位"))){
			this.decimalPlaces = ((Integer)value).intValue();
		}
		else if (key.equals(RM.gs("按照百分比显示"))) {
			percentMode = ((Boolean)value).booleanValue();
		}
		else if(key.equals(RM.gs("自动适应"))){
			this.autoFit= ((Boolean)value).booleanValue();
		}
		else if (key.equals(RM.gs("自动适应余度"))) {
			this.autoFitMargin= ((Float)value).floatValue();
		}
		else return  false;
		return true;
	}

	/**
	 * 保存对应的坐标刻度尺信息
	 * @param archive XArchive
	 */
	public void Save(XArchive archive, int version, int subversion) {
		try {
			// The write order here must match the read order in Load.
			super.Save(archive, version, subversion);
      archive.writeDouble(this.length);
      archive.writeDouble(this.minValue);
      archive.writeInt(this.decimalPlaces);
			archive.writeBoolean(this.percentMode);
			archive.writeBoolean(this.autoFit);
			archive.writeFloat(autoFitMargin);
		}
		catch (IOException e) {
		}
	}

	/**
	 * 恢复对应的坐标刻度尺信息
	 * @param archive XArchive
	 */
	public void Load(XArchive archive, int version, int subversion) {
		try {
			super.Load(archive, version, subversion);
      this.length = archive.readDouble();
      this.minValue = archive.readDouble();
      this.decimalPlaces = archive.readInt();
			this.percentMode = archive.readBoolean();
			this.autoFit= archive.readBoolean();
			this.autoFitMargin = archive.readFloat();
      // Rebuilds so labels and ticks reflect the restored range.
      build();
		}
		catch (IOException e) {
		}
	}

	/**
	 * 拷贝对应的坐标刻度信息
	 * @param source Object
	 * @return boolean
	 */
	public boolean Copy(Object source, boolean clone_res) {
    // The source must be a DoubleAxisModel, or the cast throws ClassCastException.
    DoubleAxisModel copy = (DoubleAxisModel)source;
    super.Copy(source, clone_res);

    this.length = copy.length;
    this.minValue = copy.minValue;
		this.decimalPlaces = copy.decimalPlaces;
		this.percentMode = copy.percentMode;
		autoFitMargin = copy.autoFitMargin;
		autoFit = copy.autoFit;
    build();
    return true;
	}

	public Object Clone(boolean clone_res) {
		// The new model is built with the same tick counts so its arrays match, then Copy fills in
		// the remaining fields.
		DoubleAxisModel model = new DoubleAxisModel(this.type, gap1,gap2,length);
		model.Copy(this, true);
		return model;
	}

	public void onRangeChanged(double min, double max) {
		// Refits when auto-fit is on, or when the axis has no range yet.
		if(autoFit || length==0)
		{
      // The whole margin is added once here, not on each side as in setMinMaxValue. If min equals
      // max, the width falls back to min*10: min=max=5 gives length 50 starting at 5-25=-20.
      double max2 = ((max - min) * (1 + this.autoFitMargin));
      if(max2==0) max2 = min*10;
			this.setRange(min + ((max - min) / 2) - (max2 / 2), max2);
		}
	}
}
