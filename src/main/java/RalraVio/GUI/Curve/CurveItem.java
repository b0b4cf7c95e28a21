/*
 * Holds the settings of one plotted curve (style, colour, data binding, scale range, unit, history
 * data source, renderer and add-ons) together with drawing state that is never saved. A property
 * editor works through getPropTbl, getProp and dispatchProps; each one first lets a non-singleton
 * history provider and then the renderer handle a property before falling back to the item's own
 * fields. Save and Load must keep the same field order, and Load branches on the archive's
 * original version and on marker strings. Copy and Clone give the new item its own add-ons and
 * renderer, and its own provider when that provider is not a singleton.
 */
package RalraVio.GUI.Curve;

import RalraVio.Base.IXClone;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.Base.VarReferenceHelper;
import RalraVio.GUI.Curve.AddOn.CurveAddOn;
import RalraVio.GUI.Curve.AddOn.CurveAddOnRegistry;
import RalraVio.GUI.Curve.SecondVersion.HisDrawMarkModel;
import RalraVio.GUI.FillPainter;
import RalraVio.GUI.VariableIdMapper;
import RalraVio.UIPlatform.His.HisDataProFactory;
import RalraVio.UIPlatform.His.XHisDataProvider;
import RalraVio.i18n.GUIGlossary;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.IXStorage;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

public class CurveItem implements IXClone,XProperty,VarReferenceHelper
{
	public Color crLine=Color.RED;
	public int iPointStyle=0;
	public int iLineStyle=0;
	public int iLineThick=1;
	public int iBlockSize=3;

	public final static int CURVESTYLE_LINE=0;
	public final static int CURVESTYLE_POINT=1;
	public final static int CURVESTYLE_LADDER=2;
	public final static int CURVESTYLE_ZONE=3;
	public final static int CURVESTYLE_CURVE=4;
	public final static int CURVESTYLE_BAR=5;


	public final static int CURVEDATASOURCE_VAR=0;
	public final static int CURVEDATASOURCE_EXPR=1;

	/**
	 * The factory builds the renderer from this value in dispatchProps and Load, so setting the
	 * field directly leaves the current renderer in place.
	 */
	public int iCurveStyle=CURVESTYLE_LINE;
	/**
	 * Decides only whether strData and strData2 appear in the property table as variable rows or
	 * as expression rows; the same two fields store either kind.
	 */
	public int iCurveDataType=CURVEDATASOURCE_VAR;
	public String strData="";
	public String strData2="";
	public String strCurveName="";
	public String strDesc="";
	public double dCustomMin=0;//定制的标尺左边
	public double dCustomMax=1000;//定制的标尺的右边
	public String strUnit="";
	public boolean bShow=true;//是否显示此曲线


	public String CustomMinVar="";//定制的标尺左边的变量
	public String CustomMaxVar="";//定制的标尺右边的变量
	public String CustomUnitVar="";//单位的变量

	/**
	 * Offered in the property table only when the style is CURVESTYLE_ZONE, but it is saved and
	 * copied whatever the style.
	 */
	public String fillTplDrawName="";//填充的模板
	public FillPainter fillPara;

	/**
	 * An empty name means the default source; it is saved joined to fillTplDrawName by a comma.
	 */
	public String datasourceName="";
	/**
	 * Looked up by name from HisDataProFactory; singleton providers are shared, so they are never
	 * asked for properties, saved or cloned per item.
	 */
	public XHisDataProvider hisPro=null;
	public GeneralPath renderPath=null;
	/**
	 * Raw list whose entries are used as CurveAddOn; Save writes them in this order and Load
	 * rebuilds them in the same order.
	 */
	public ArrayList addOns=new ArrayList();
	private VirtualCurve owner;
	
	//---------------------------------------以下为无需保存的内容
	private CurveDataModel curveDataModel=null;
	
	public int iid=0;
	public float samplingspace=0;//采样点间距
	public int prewritePos=-1;
	public int prewritePos2=-1;
	public float fCurTimeSpan=0.0f;//当前曲线的时间跨度

	
	/**
	 * clear() sets this to null, so code that runs afterwards must assign a new Vector before
	 * using it.
	 */
	public Vector curvePoints=new Vector();

	/**
	 * Starts as a line renderer and is replaced whenever the curve style changes or an item is
	 * loaded.
	 */
	private CurverRenderer curverRenderer=new CurveLineRenderer();
	
	protected HisDrawMarkModel hdmm=new HisDrawMarkModel();
	
	public CurverRenderer getCurverRenderer()
	{
		return  curverRenderer;
	}
	
	public CurveItem() {}
	public CurveItem(String crvName)
	{
		strCurveName=crvName;
	}

	/**
	 * Only setCurveDataModel registers add-ons as data-change listeners, so an add-on added after
	 * the model was set is hooked up only when the model is set again.
	 */
	public void addCurveAddOn(CurveAddOn p) throws Exception
	{
		p.setOwner(this);
		addOns.add(p);
	}
	/**
	 * The points vector is dropped, the add-on list is emptied but kept, and the data model is
	 * cleared but still referenced.
	 */
	public void clear()
	{
		if(curvePoints!=null)
		{
			curvePoints.clear();
			curvePoints=null;
		}
		
		if(addOns!=null)
		{
			addOns.clear();
		}
		if(curveDataModel!=null)
		{
			curveDataModel.clear();
		}
	}
	public int sizeOfAddOn()
	{
		return addOns.size();
	}
	/**
	 * An index of -1 removes all add-ons; any other index removes one entry, and an index out of
	 * range throws from the list.
	 */
	public void removeCurveAddOn(int iindex)
	{
		if(iindex==-1)
		{
			addOns.clear();
		}
		else
		{
			this.addOns.remove(iindex);
		}
	}
	public CurveAddOn getAddOn(int iindex)
	{
		return (CurveAddOn)addOns.get(iindex);
	}
	public HisDrawMarkModel getHisDrawMarkModel()
	{
		return hdmm;
	}
	
	public CurveDataModel getCurveDataModel() {
		return curveDataModel;
	}

	public VirtualCurve getOwner() {
		return owner;
	}

	/**
	 * Registers every add-on that implements CurveDataChanged with the new model; a null model
	 * registers nothing.
	 */
	public void setCurveDataModel(CurveDataModel curveDataModel) {
		this.curveDataModel = curveDataModel;
		if(this.curveDataModel!=null)
		{
			for(CurveAddOn p:(ArrayList<CurveAddOn>)addOns)
			{
				if(p instanceof CurveDataChanged)
				{
					if(curveDataModel!=null)
					{
						this.curveDataModel.addDataChangeListner((CurveDataChanged)p);
					}
				}
			}
		}
	}
	
	public void setOwner(VirtualCurve owner) {
		this.owner = owner;
	}
	@Override
	public String toString()
	{
		return strCurveName;
	}
	public String toString2()
	{
		String ret="";
		// The substring is taken only when a '$' appears after index 0; with no '$', or with one
		// at index 0, the curve name is returned.
		if(strData.length()!=0)
		{
			int ipos=strData.indexOf("$");
			if(ipos>0) ret=strData.substring(3, strData.length()-5);//修改为绑定（屏蔽掉前面Var和后面.data）
			else ret=strCurveName;
		}
		else	ret=strCurveName;
		return ret;
	}
	
	/**
	 * Because the curve style row is marked for refresh, the table is rebuilt after a style change
	 * and picks up the zone-only fill row and the new renderer's rows, which are added last.
	 */
	@Override
	public boolean getPropTbl(PropertiesTblObj p)
	{
		p.addProp(RM.gs("曲线属性设置"),RM.gs("曲线名称"),"String");
		p.addProp(RM.gs("曲线属性设置"),MyResourceManager.LineColor,"Color");
		p.addProp(RM.gs("曲线属性设置"),RM.gs("曲线描点"),RM.gs(RM.gs("曲线描点")));
		p.addProp(RM.gs("曲线属性设置"),MyResourceManager.LineWidth,MyResourceManager.LineWidth);
		p.addProp(RM.gs("曲线属性设置"),RM.gs("曲线描点大小"),"Integer");

		p.addProp(RM.gs("曲线属性设置"), GUIGlossary.CurveStyle,"Integer").setInternalEnumIntConstraint().setneedrefresh();
		
		if(iCurveStyle==CURVESTYLE_ZONE)
		{
			p.addProp(RM.gs("曲线属性设置"),RM.gs("填充模板"),"String");
		}

		p.addProp(RM.gs("曲线属性设置"),RM.gs("曲线数据类型"),RM.gs(RM.gs("曲线数据类型")));
		if(iCurveDataType==CURVEDATASOURCE_VAR)
		{
			p.addProp(RM.gs("曲线属性设置"),RM.gs("数据点"),MyResourceManager.Variant);
			p.addProp(RM.gs("曲线属性设置"),RM.gs("数据点2"),MyResourceManager.Variant);
		}
		else
		{
			p.addProp(RM.gs("曲线属性设置"),MyResourceManager.Expr,MyResourceManager.Expr);
			p.addProp(RM.gs("曲线属性设置"),RM.gs("表达式2"),MyResourceManager.Expr);
		}

		p.addProp(RM.gs("曲线属性设置"),RM.gs("最小值"),"Double");
		p.addProp(RM.gs("曲线属性设置"),RM.gs("最小值变量"),MyResourceManager.Variant);
		p.addProp(RM.gs("曲线属性设置"),RM.gs("最大值"),"Double");
		p.addProp(RM.gs("曲线属性设置"),RM.gs("最大值变量"),MyResourceManager.Variant);
		p.addProp(RM.gs("曲线属性设置"),RM.gs("单位"),"String");
		p.addProp(RM.gs("曲线属性设置"),RM.gs("单位变量"),MyResourceManager.Variant);
		p.addProp(RM.gs("曲线属性设置"),RM.gs("曲线描述"),"String");
		
		//----关联的历史数据源
		p.addProp(RM.gs("曲线属性设置"), MyResourceManager.DataSource,RM.gs("历史数据源")).setneedrefresh();
		// Provider rows are appended only for a provider owned by this item, that is, one that is
		// not a singleton.
		if(hisPro!=null && hisPro.isSingleton()==false)
		{
			((XProperty)hisPro).getPropTbl(p);
		}
		//渲染器也有属性
		curverRenderer.getPropTbl(p);

		return true;
	}
	
	@Override
	public Object getProp(String catalogName,String Name)
	{
		// The first non-null answer wins, so a provider or renderer property with the same name
		// hides the item's own field of that name.
		if(hisPro!=null && hisPro.isSingleton()==false)
		{
			Object ret=((XProperty)hisPro).getProp(catalogName,Name);
			if(ret!=null) return ret;
		}
		
		Object tempob=curverRenderer.getProp(catalogName,Name);
		if(tempob!=null)return tempob;
		
		if(Name.equals(MyResourceManager.LineColor))
		{
			return crLine;
		}
		else if(Name.equals(RM.gs("曲线名称")))
		{
			return strCurveName;
		}
		else if(Name.equals(RM.gs("填充模板")))
		{
			return fillTplDrawName;
		}
		else if(Name.equals(MyResourceManager.DataSource))
		{
			// An empty name is shown as the localized default label, which dispatchProps maps back
			// to an empty name.
			if(datasourceName.length()==0)
			{
				return RM.gs("缺省");
			}
			return datasourceName;
		}
		else if(Name.equals(RM.gs("曲线描点")))
		{
			return iPointStyle;
		}
		else if(Name.equals(MyResourceManager.LineStyle))
		{
			return iLineStyle;
		}
		else if(Name.equals(MyResourceManager.LineWidth))
		{
			return iLineThick;
		}
		else if(Name.equals(RM.gs("曲线描点大小")))
		{
			return iBlockSize;
		}
		else if(Name.equals(GUIGlossary.CurveStyle))
		{
			return iCurveStyle;
		}
		else if(Name.equals(RM.gs("曲线数据类型")))
		{
			return iCurveDataType;
		}
		else if(Name.equals(RM.gs("数据点"))
				||Name.equals(MyResourceManager.Expr)
				)
		{
			return strData;
		}
		else if(Name.equals(RM.gs("数据点2"))
				||Name.equals(RM.gs("表达式2"))
				)
		{
			return strData2;
		}
		else if(Name.equals(RM.gs("单位")))
		{
			return strUnit;
		}
		else if(Name.equals(RM.gs("曲线描述")))
		{
			return strDesc;
		}
		else if(Name.equals(RM.gs("最小值")))
		{
			// For example, min 500 and max 100 are stored as min 100 and max 500 on this read, so
			// later reads of both values see an ordered pair.
			if(dCustomMin>dCustomMax) //若最小值大于最大值，则交换一下
			{
				double aaa=dCustomMin;
				dCustomMin=dCustomMax;
				dCustomMax=aaa;
			}
			return dCustomMin;
		}
		else if(Name.equals(RM.gs("最大值")))
		{
			if(dCustomMin>dCustomMax) //若最小值大于最大值，则交换一下
			{
				double aaa=dCustomMin;
				dCustomMin=dCustomMax;
				dCustomMax=aaa;
			}
			return dCustomMax;
		}
		else if(Name.equals(RM.gs("最小值变量")))
		{
			return CustomMinVar;
		}
		else if(Name.equals(RM.gs("最大值变量")))
		{
			return CustomMaxVar;
		}
		else if(Name.equals(RM.gs("单位变量")))
		{
			return CustomUnitVar;
		}
		else
		{
			return null;
		}

	}
	
	@Override
	public Object getPropConstraintPara(String ParaName)
	{
		// Curve style is the only property with an enumeration, listing every style the renderer
		// factory knows.
		if(ParaName.equals(GUIGlossary.CurveStyle))
		{
			return GUICurveRenderFactory.getFactory().enumAllCurveStyle();
		}
		return null;
	}
	
	@Override
	public boolean dispatchProps(String catalogName, String propName,
			Object newvalue) {
		
		
		
		
		// Uses the same delegation order as getProp; returning true means the provider or renderer
		// has taken the value.
		if(hisPro!=null && hisPro.isSingleton()==false && ((XProperty)hisPro).dispatchProps(catalogName, propName, newvalue))
		{
			return true;
		}
		
		
		if(curverRenderer.dispatchProps(catalogName, propName, newvalue))
		{
			return true;
		}

		
		if(propName.equals(MyResourceManager.LineColor))
		{
			crLine=( (Color)newvalue);
		}
		else if(propName.equals(RM.gs("曲线名称")))
		{
			strCurveName=newvalue.toString();
		}
		else if(propName.equals(MyResourceManager.DataSource))
		{
			datasourceName=newvalue.toString();
			// Picking the default label clears both the name and the provider, so Save writes no
			// provider state.
			if(this.datasourceName.equals(RM.gs("缺省")))
			{
				this.datasourceName="";
				hisPro=null;
			}
			else
			{
				hisPro=HisDataProFactory.getHisDataProFactory().getXHisDataProvider(datasourceName);
			}
		}
		else if(propName.equals(RM.gs("填充模板")))
		{
			fillTplDrawName=newvalue.toString();
		}
		else if(propName.equals(RM.gs("曲线描点")))
		{
			iPointStyle=((Integer)newvalue).intValue();
		}
		else if(propName.equals(MyResourceManager.LineStyle))
		{
			iLineStyle=((Integer)newvalue).intValue();
		}
		else if(propName.equals(MyResourceManager.LineWidth))
		{
			iLineThick=((Integer)newvalue).intValue();
		}
		else if(propName.equals(RM.gs("曲线描点大小")))
		{
			iBlockSize=((Integer)newvalue).intValue();
		}
		else if(propName.equals(GUIGlossary.CurveStyle))
		{
			iCurveStyle=((Integer)newvalue).intValue();
			
			// The renderer is replaced by the one the factory returns for the new style, and its
			// rows change with it.
			curverRenderer=GUICurveRenderFactory.getFactory().createCurverRenderer(iCurveStyle);
			
		}
		else if(propName.equals(RM.gs("曲线数据类型")))
		{
			iCurveDataType=((Integer)newvalue).intValue();
		}
		else
			if(propName.equals(RM.gs("数据点"))
					|| propName.equals(MyResourceManager.Expr)
					)
		{
			strData=newvalue.toString();
		}
		else
			if(propName.equals(RM.gs("数据点2"))
					|| propName.equals(RM.gs("表达式2"))
					)
		{
			strData2=newvalue.toString();
		}
		else if(propName.equals(RM.gs("最小值")))
		{
			double dd=((Double)newvalue).doubleValue();
			// With min 0 and max 1000, setting min to 1200 returns false and leaves min at 0; a
			// value equal to the maximum is accepted.
			if(dd>dCustomMax) //最小值不允许设置为比最大值还大
			{
				return false;
			}
			dCustomMin=dd;
		}
		else if(propName.equals(RM.gs("最大值")))
		{
			double dd=((Double)newvalue).doubleValue();
			if(dd<dCustomMin)
			{
				return false;//如果最大值比最小值还小则不允许设置
			}
			dCustomMax=dd;
		}
		else if(propName.equals(RM.gs("单位")))
		{
			strUnit=newvalue.toString();
		}
		else if(propName.equals(RM.gs("曲线描述")))
		{
			strDesc=newvalue.toString();
		}
		else if(propName.equals(RM.gs("最小值变量")))
		{
			CustomMinVar=newvalue.toString();
		}
		else if(propName.equals(RM.gs("最大值变量")))
		{
			CustomMaxVar=newvalue.toString();
		}
		else if(propName.equals(RM.gs("单位变量")))
		{
			CustomUnitVar=newvalue.toString();
		}
		else 
		{
			// Unknown property names return false, meaning this item did not consume the value.
			return false;
		}
		
		return true;
	}
	
	/**
	 * Layout: add-on marker, count, then type name and data for each add-on, then the base fields,
	 * the two scale variables, the APPENDINFO marker, the unit variable, the "source,template"
	 * string, the provider state when it applies, and the renderer state last.
	 */
	public void Save(XArchive p,int iVersion,int OriVersion)
	{
		try
		{
			p.writeString("@MARKMORE");
			p.writeInt(addOns.size());
			for(CurveAddOn add:(ArrayList<CurveAddOn>)addOns)
			{
				p.writeString(add.getType());
				add.Save(p,iVersion,OriVersion);
			}

			p.writeString(strCurveName);
			p.writeObject(crLine);
			p.writeInt(iPointStyle);
			p.writeInt(iLineStyle);
			p.writeInt(iLineThick);
			p.writeInt(iBlockSize);

			p.writeInt(iCurveStyle);
			p.writeInt(iCurveDataType);
			p.writeString(strData);
			p.writeString(strData2);
			p.writeDouble(dCustomMin);
			p.writeDouble(dCustomMax);
			p.writeString(strUnit);
			p.writeString(strDesc);

			p.writeString(CustomMinVar);
			p.writeString(CustomMaxVar);

			// Written in the slot where Load reads CustomUnitVar for archives at version 458 or
			// later; Load treats a match as the sign that the extended block follows.
			p.writeString("APPENDINFO");
		    p.writeString(CustomUnitVar);
		    p.writeString(datasourceName+","+this.fillTplDrawName);
		    
		    if(this.datasourceName.length()!=0)
		    {
		    	if(hisPro!=null && hisPro.isSingleton()==false)
		    	{
		    		((IXStorage)hisPro).Save(p);
		    	}
		    }
			
		    curverRenderer.Save(p, iVersion, OriVersion);
		}
		catch(IOException ex)
		{
		}
	}

	public void Load(XArchive p,int iVersion,int OriVersion)
	{
		try
		{
			// The first string is either the add-on marker or, in archives without add-ons, the
			// curve name itself.
			strCurveName=p.readString();
			if(strCurveName.equals("@MARKMORE"))
			{
				int isize=p.readInt();
				for(int i=0;i<isize;i++)
				{
					String type=p.readString();
					CurveAddOn add=CurveAddOnRegistry.getInstance().create(type);
					add.setOwner(this);
					add.Load(p, iVersion, OriVersion);
					addOns.add(add);
				}
				strCurveName=p.readString();
			}
			crLine=(Color)p.readObject();
			iPointStyle=p.readInt();
			iLineStyle=p.readInt();
			iLineThick=p.readInt();
			
			iBlockSize=p.readInt();

			iCurveStyle=p.readInt();
			iCurveDataType=p.readInt();
			strData=p.readString();
			strData2=p.readString();
		
			// Archives whose original version is 237 or 238 carry an int and three doubles here
			// that are read only to keep the stream position.
			if(OriVersion>=237 && OriVersion<239)
			{
				p.readInt();
				p.readDouble();
				p.readDouble();
				p.readDouble();
			}
			// Older archives leave min, max and unit at their defaults of 0, 1000 and "".
			if(OriVersion>=243)
			{
				dCustomMin=p.readDouble();
				dCustomMax=p.readDouble();
				strUnit=p.readString();
			}
			if(OriVersion>=247)
			{
				strDesc=p.readString();
			}

			if(OriVersion>=458)
			{
				CustomMinVar=p.readString();
				CustomMaxVar=p.readString();
				CustomUnitVar=p.readString();

				// If the third string is not the marker, it is the unit variable itself, and no
				// data source, fill template or provider state follows.
				String mk=CustomUnitVar;
				if(mk.equals("APPENDINFO"))
				{
				    CustomUnitVar=p.readString();
				    String tmp=p.readString();
				    // "src,tpl" gives the name "src" and the template "tpl"; ",tpl" gives an empty
				    // name; "," splits to an empty array, so both fields keep their values.
				    if(tmp.indexOf(',')>=0)
				    {
				    	String []ary=tmp.split(",");
				    	if(ary.length>0)
				    	{
				    		this.datasourceName=ary[0];
					    	if(ary.length>1)
					    	{
					    		fillTplDrawName=	ary[1] ;
					    	}
				    	}
				    }
				    else
				    {
				    	this.datasourceName=tmp;
				    }
				    
			    	// Mirrors Save: provider state is read only for a non-empty name whose
			    	// provider is not a singleton.
			    	if(this.datasourceName.length()!=0)
			    	{
			    		hisPro=HisDataProFactory.getHisDataProFactory().getXHisDataProvider(datasourceName);
			    		if(hisPro!=null && hisPro.isSingleton()==false)
			    		{
			    			((IXStorage)hisPro).Load(p);
			    		}
			    	}
				}
			}

			// The renderer is recreated from the loaded style before its own data is read, because
			// that data always comes last.
			curverRenderer=GUICurveRenderFactory.getFactory().createCurverRenderer(iCurveStyle);
			curverRenderer.Load(p, iVersion, OriVersion);
		}
		catch(ClassNotFoundException ex1)
		{
		}
		catch(IOException ex1)
		{
		}
	}

	/**
	 * Despite its name, dst is the source. Color values are shared as they are immutable, and a
	 * singleton provider is shared while any other one is cloned. Add-ons and the renderer are
	 * cloned, while iid, points, the data model, owner and the mark model are not copied.
	 */
	@Override
	public boolean Copy(Object obj,boolean cloneWhenNeed)
	{
		CurveItem dst=(CurveItem)obj;
		this.bShow=dst.bShow;
		crLine=dst.crLine;
		this.iPointStyle=dst.iPointStyle;
		this.iLineStyle=dst.iLineStyle;
		this.fillTplDrawName=dst.fillTplDrawName;
		this.iLineThick=dst.iLineThick;
		this.iBlockSize=dst.iBlockSize;
		this.iCurveStyle=dst.iCurveStyle;
		this.iCurveDataType=dst.iCurveDataType;
		this.strData=dst.strData;
		this.strData2=dst.strData2;
		this.strCurveName=dst.strCurveName;
		this.dCustomMin=dst.dCustomMin;
		this.dCustomMax=dst.dCustomMax;
		this.strUnit=dst.strUnit;
		this.strDesc=dst.strDesc;

		this.CustomMinVar=dst.CustomMinVar;
		this.CustomMaxVar=dst.CustomMaxVar;
		this.CustomUnitVar=dst.CustomUnitVar;

		this.datasourceName=dst.datasourceName;
		this.hisPro=dst.hisPro;
		if(this.hisPro!=null && hisPro.isSingleton()==false)
		{
			hisPro=(XHisDataProvider)((IXClone)this.hisPro).Clone(true);
		}

		this.addOns.clear();
		for(CurveAddOn aa:(ArrayList<CurveAddOn>)dst.addOns)
		{
			addOns.add(aa.Clone());
		}
		
		this.curverRenderer=dst.curverRenderer.Clone();
		
		return true;
	}

	@Override
	public Object Clone(boolean cloneWhenNeed)
	{
		CurveItem ret=new CurveItem();
		ret.Copy(this,true);
		return ret;
	}

	@Override
	public Vector seekVarConsumerInfo(VariableIdMapper vmap)
	{
		return null;
	}

	/**
	 * Collects the non-empty values among the two data strings and the three scale variables, in
	 * that order, keeping duplicates.
	 */
	@Override
	public Vector seekAllRefVar(VariableIdMapper vmap)
	{
		Vector ret=new Vector();
		if(strData.length()!=0) ret.add(strData);
		if(this.strData2.length()!=0) ret.add(strData2);
		
		if(CustomMinVar.length()!=0) ret.add(CustomMinVar);
		if(CustomMaxVar.length()!=0) ret.add(CustomMaxVar);
		if(CustomUnitVar.length()!=0) ret.add(CustomUnitVar);
		return ret;
	}

	@Override
	public void ApplyVarRepalce(HashMap replaceTbl,VariableIdMapper m)
	{
		// Each key replaces every literal occurrence in all five strings, in the key set's
		// iteration order, so one key can match text that an earlier key inserted.
		Set<String> keys=(Set<String>)replaceTbl.keySet();
		for(String aa:keys)
		{
			String bb=(String)replaceTbl.get(aa);
			if(this.strData.length()>0) strData=strData.replace(aa,bb);
			if(this.strData2.length()>0) strData2=strData2.replace(aa,bb);
			
			if(this.CustomMinVar.length()>0) CustomMinVar=CustomMinVar.replace(aa,bb);
			if(this.CustomMaxVar.length()>0) CustomMaxVar=CustomMaxVar.replace(aa, bb);
			if(this.CustomUnitVar.length()>0) CustomUnitVar=CustomUnitVar.replace(aa, bb);
		}
	}

	/**
	 * Identity rests only on the curve name, so two items with the same name collide in hashed
	 * collections.
	 */
	@Override
	public int hashCode()
	{
		return this.strCurveName.hashCode();
	}
	@Override
	public boolean equals(Object obj)
	{
		// Compares against obj.toString(), so a String holding the same name also counts as equal.
		return this.strCurveName.equals(obj.toString());
	}

}
