/*
 * Draws XY curves: each CurveItem holds a data model whose points are mapped through the x and y
 * axes and painted as a renderer polyline, point markers, vertical bars, or single colored pixels
 * for range data. Points arrive by several paths: updateData appends one live (x, y) pair per item
 * from variables or expressions, or swaps in a model from an attached history source.
 * applySettings, loadConfigFile and loadItemData rebuild models from a metrics object, a config
 * file or a text file of x y pairs, while refreshItem and load pull stored points from a
 * registered CurveQueryProvider. paint and updateData enter the same CriticalSection so a repaint
 * and a data update do not interleave. The property table, dispatchProps, save, load and Copy keep
 * the settings fields in step.
 */
package RalraVio.GUI.Curve;

import RalraVio.Base.ExpressionEvaluator;
import RalraVio.Base.IVarPropvider;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.CurveConfig;
import RalraVio.GUI.RenderMetrics;
import RalraVio.UIPlatform.His.ColorRange;
import RalraVio.UIPlatform.His.FileHisDataSource;
import RalraVio.UIPlatform.His.ObjectDataSetHisDataProvider;
import RalraVio.UIPlatform.His.CurveHisDataLoader;
import RalraVio.Utility.TextFileReader;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.CriticalSection;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class XyCurve extends CurveBase {
	/**
	 * maxPoints is the capacity given to each BufferedDataModel this curve creates; dispatchProps
	 * accepts only 1 to 10000.
	 */
	public int maxPoints=100, scanPeriod=1000; //保存点数， 扫描周期
	/**
	 * When dynamicCurve is false this is a config file path read by loadConfigFile; when true it
	 * is a name looked up in CurveProviderRegistry by refreshItem and load.
	 */
	public String dataSource=""; //配置文件或预设数据对象
	public boolean dynamicCurve=true; //动态曲线选项
	public boolean barStyle=false; //画为柱图
	/**
	 * Shared by paint and updateData around their passes over curveItems.
	 */
	CriticalSection lock=new CriticalSection();
	
	//曲线色板
	public Color linePalette[]={Color.red,Color.pink, Color.orange, Color.yellow, Color.green, Color.magenta,
		Color.cyan, Color.blue, Color.white, Color.lightGray, Color.gray, Color.darkGray, Color.black};
	
	
	/**
	 * Both axes get a DataAxisModel, which applySettings and loadConfigFile later cast to in order
	 * to set their ranges.
	 */
	public XyCurve()
	{
		xAxis=new JXAxis(new DataAxisModel());
		yAxis=new ModelAxis(new DataAxisModel());
	}
	
	public CurveDataModel createDataModel()
	{
		// Each new item gets a rolling buffer sized by the current maxPoints.
		return new XyCurve.BufferedDataModel(maxPoints);
	}
	
	public boolean isDynamic()
	{
		return dynamicCurve;
	}
	
	/**
	 * Works only when exactly one item exists; returns sample iNo mapped through axis 0, or null
	 * when there is no model or getAt gives null for an out-of-range index.
	 */
	public SamplePoint getPointInfo(int iNo)
	{
		if (curveItems.size()!=1)
			return null;
		CurveItem ci=(CurveItem) curveItems.get(0);
		if (ci.getCurveDataModel()==null)
			return null;
		
		BufferedDataModel.DataPoint dp=((BufferedDataModel.DataPoint)ci.getCurveDataModel().getAt(iNo));
		if (dp==null)
			return null;
		
		int x=xAxis.mapCo(dp.xValue, 0);
		int y=yAxis.mapCo(dp.yValue, 0);
		return new SamplePoint(x, y, dp.xValue, dp.yValue);
	}
	
	/**
	 * Hit test: scans samples in order and returns the first whose mapped pixel is under 4 pixels
	 * away on both axes, e.g. a point at (100, 50) matches a click at (103, 47) but not at (104,
	 * 50).
	 */
	public int findPointIndex(Point p)
	{
		if (curveItems.size()!=1)
			return -1;
		CurveItem ci=(CurveItem) curveItems.get(0);
		if (ci.getCurveDataModel()==null)
			return -1;
		
		int size=ci.getCurveDataModel().size();
		for (int i=0; i<size; ++i)
		{
			BufferedDataModel.DataPoint dp=((BufferedDataModel.DataPoint)ci.getCurveDataModel().getAt(i));
			if (dp==null)
				continue;
			
			int x=xAxis.mapCo(dp.xValue, 0);
			int y=yAxis.mapCo(dp.yValue, 0);
			if (Math.abs(x-p.x)<4&&Math.abs(y-p.y)<4)
				return i;
		}
		return -1;
	}
	
	public void paint(Graphics2D g)
	{
		lock.enter();
		
		g.setColor(panelColor);
		g.fill(bounds);
		
		// gridStyle 1 turns on the y-axis grid, 2 the x-axis grid, 3 both; any other value draws
		// none.
		boolean bYGrid=false;
		boolean bXGrid=false;
		if (gridStyle==1||gridStyle==3)
			bYGrid=true;
		if (gridStyle==2||gridStyle==3)
			bXGrid=true;
		xAxis.render(g, bXGrid, bounds.height,gridColor, true);
		yAxis.render(g, bYGrid, bounds.width, gridColor, true);
		// The caller's clip is saved so curves can be cut to the plot bounds and the clip restored
		// after all items are drawn.
		Rectangle oldBounds=g.getClipBounds();
		g.setClip(bounds);
		
		for(int i=0; i<curveItems.size();++i)
		{
			CurveItem ci=(CurveItem)curveItems.get(i);
			if (ci.getCurveDataModel()==null)
				continue;
			
			int pointNum=ci.getCurveDataModel().size();
			// History models hold ColorRange entries; each becomes one pixel at (lower bound,
			// upper bound) in its own color, with item index i choosing the axis scale.
			if (ci.getCurveDataModel() instanceof HisDataModel)
			{
				for (int j=0; j<pointNum; ++j)
				{
					ColorRange color=(ColorRange)ci.getCurveDataModel().getAt(j);
					int x=xAxis.mapCo(color.getLowerBound(), i);
					int y=yAxis.mapCo(color.getUpperBound(), i);
					g.setColor(color.getColor());
					g.fillRect(x, y, 1, 1);
				}
				continue;
			}
			
			CurverRenderer cr=ci.getCurverRenderer();
			// The renderer is reset per item so points from an earlier item are not joined to this
			// one.
			cr.reset(ci);
			
			//压缩曲线绘制
			boolean compress=false;
			if (pointNum<bounds.getWidth())
				compress=false;
			
			int x=0, y=0;
			// The x axis start row is the base line each bar is drawn to.
			int xzero=xAxis.m_ptStart.y;
			for (int j=0; j<pointNum;++j)
			{
				// getAt returns null for an index that has gone out of range, so such samples are
				// skipped.
				if (ci.getCurveDataModel() instanceof BufferedDataModel)
				{
					BufferedDataModel.DataPoint dp=(BufferedDataModel.DataPoint)ci.getCurveDataModel().getAt(j);
					if (dp==null)
						continue;
					
					x=xAxis.mapCo(dp.xValue, i);
					y=yAxis.mapCo(dp.yValue, i);
				}
				else if (ci.getCurveDataModel() instanceof GeneralDataModel)
				{
					x=xAxis.mapCo(((GeneralDataModel)ci.getCurveDataModel()).getf1(j), i);
					y=yAxis.mapCo(((GeneralDataModel)ci.getCurveDataModel()).getf2(j), i);
				}
				
				g.setColor(ci.crLine);
				// Style 2 draws a square and style 1 a circle of iBlockSize centered on the point,
				// e.g. size 6 at (100, 50) fills from (97, 47).
				if (ci.iPointStyle==2)
				{
					g.fillRect(x-ci.iBlockSize/2, y-ci.iBlockSize/2, ci.iBlockSize, ci.iBlockSize);
				}
				else if (ci.iPointStyle==1 || compress)
				{
					g.fillOval(x-ci.iBlockSize/2, y-ci.iBlockSize/2, ci.iBlockSize, ci.iBlockSize);
				}
				
				// In line mode points are collected and drawn together by the renderer after the
				// loop; in bar mode each point is drawn at once.
				if (!barStyle)
					cr.addPoint(x, y);
				else
				{
					// Thickness is floored at 1 so a zero or negative setting still draws.
					float lw=ci.iLineThick;
					if (lw<1)
						lw=1;
					BasicStroke s;
					// Style 0 is solid, 1 a dash pattern of 5, any other value a dash pattern of
					// 2; a one-entry pattern uses the same length for dash and gap.
					if (ci.iLineStyle==0)
					{
						s = new BasicStroke( lw, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);						
					}
					else if (ci.iLineStyle==1)
					{
						float dashPattern [] = new float  [1] ;
						dashPattern[0] = 5;
						s=new BasicStroke ( lw, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1.0f, dashPattern, 0.0f);
					}
					else
					{
						float dashPattern [] = new float  [1] ;
						dashPattern[0] = 2;
						s=new BasicStroke ( lw, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1.0f, dashPattern, 0.0f);
					}
					g.setStroke(s);
					// Vertical bar from the sample's y to the axis base row.
					g.drawLine(x, y, x, xzero);
				}
			}
			
			if (!barStyle)
			{
				// A render failure is printed and the loop goes on to the next item, so the clip
				// and lock are still restored.
				try
				{
					cr.render(g);
				}
				catch (Exception e)
				{
					e.printStackTrace();;
				}
			}
		}
		
		g.setClip(oldBounds);
		lock.leave();
	}
	
	/**
	 * Rebinds item num to two data names, clears its points and, for a dynamic curve with a named
	 * source, refills it from the provider, each CurveBuffer giving samples[0] as x and samples[1]
	 * as y through putData.
	 */
	public void refreshItem(int num, String dataname1, String dataname2)
	{
		CurveItem ci=(CurveItem) curveItems.get(num);
		ci.strData=dataname1;
		ci.strData2=dataname2;
		
		// The clear happens even when no provider is found, leaving the item empty.
		ci.getCurveDataModel().clear();
		if (dynamicCurve&&dataSource.length()>0)
		{
			//读取历史变量
			CurveQueryProvider cp=CurveProviderRegistry.getInstance().find(dataSource);
			if (cp!=null)
			{
				ArrayList points=cp.getPoints(new DataNamePair(ci.strData, ci.strData2), -1L, -1L);
				if (points!=null)
				{
					for (Iterator iter=points.iterator();iter.hasNext();)
					{
						CurveBuffer cf=(CurveBuffer)iter.next();
						ci.getCurveDataModel().putData(cf.samples[0], cf.samples[1]);
					}
				}
			}
		}
	}
	
	/**
	 * Runs once per scan under the lock, giving each item either a fresh model from its history
	 * source or one new live sample.
	 */
	public void updateData(final IVarPropvider op)
	{
		lock.enter();
		try {
		for (int i=0; i<curveItems.size(); ++i)
		{
			CurveItem ci=(CurveItem)curveItems.get(i);
			if (ci.getCurveDataModel()==null)
				continue;
			
			// A file history source replaces the model with a HisDataModel of its ColorRange
			// records; null records keep the current model.
			if (ci.hisPro!=null&&ci.hisPro instanceof FileHisDataSource)
			{
				HisDataModel fes=new HisDataModel();
				
				ArrayList ranges=((FileHisDataSource)ci.hisPro).loadRecords();
				if (ranges==null)
					continue;
				
				for (Iterator iterator=ranges.iterator();iterator.hasNext();)
				{
					ColorRange cd=(ColorRange)iterator.next();
					fes.addPoint(cd);
				}
				ci.setCurveDataModel(fes);
			}
			
			// The buffer is sized to the returned list, so no point is dropped for capacity,
			// though putData still skips repeats of the last point.
			if (ci.hisPro!=null && ci.hisPro instanceof ObjectDataSetHisDataProvider)
			{
				ObjectDataSetHisDataProvider odp=(ObjectDataSetHisDataProvider)ci.hisPro;
				ArrayList points=odp.queryData(null);
				if (points==null)
					continue;
				
				BufferedDataModel cd=new BufferedDataModel(points.size());
				for (BufferedDataModel.DataPoint dp: (ArrayList<BufferedDataModel.DataPoint>)points)
				{
					cd.putData(dp.xValue, dp.yValue);					
				}
				ci.setCurveDataModel(cd);
			}
			
			// Items with a loader take no live sample, as the continue skips the code below.
			if (ci.hisPro!=null&&ci.hisPro instanceof CurveHisDataLoader)
			{
				CurveHisDataLoader cdl=(CurveHisDataLoader)ci.hisPro;
				BufferedDataModel cd=new BufferedDataModel(15000);
				cdl.setCurveItem(ci);
				cdl.fillCurveModel(cd);
				continue;
			}
			
			// Type 0 reads strData and strData2 as variable names; other types evaluate them as
			// expressions, where any failure drops this sample without notice.
			if (ci.iCurveDataType==0)
			{
				Object idx=op.getVar(ci.strData);
				Object val=op.getVar(ci.strData2);
				if (idx!=null&&val!=null)
					ci.getCurveDataModel().putData(Double.parseDouble(idx.toString()), Double.parseDouble(val.toString()));
			}
			else
			{
				try
				{
					Object idx=ExpressionEvaluator.getInstance().evaluate(ci.strData, null, op);
					Object val=ExpressionEvaluator.getInstance().evaluate(ci.strData2, null, op);
					if (idx!=null&&val!=null)
						ci.getCurveDataModel().putData(Double.parseDouble(idx.toString()), Double.parseDouble(val.toString()));
				}
				catch(Exception e)
				{}
			}
		}
		} finally {
		// Released in finally so an exception in one item does not leave paint blocked.
		lock.leave();
		}
	}
	
	/**
	 * The copy takes all settings through Copy, which also reloads the config file for a
	 * non-dynamic curve.
	 */
	public Object Clone(boolean bDebug)
	{
		XyCurve nc=new XyCurve();
		nc.Copy(this, true);
		return nc;
	}
	
	/**
	 * The legend group is removed; the data-source row is a file picker when the curve is static
	 * and a string when dynamic, and the dynamic row is marked for refresh so the table is rebuilt
	 * to swap it.
	 */
	public boolean getPropTbl(PropertiesTblObj o)
	{
		super.getPropTbl(o);
		o.RemovePropGroup(MyResourceManager.Legend);
		o.addProp(RM.gs("XY曲线设置"), RM.gs("保存点数"), "Integer");
		o.addProp(RM.gs("XY曲线设置"), MyResourceManager.ScanCycle, MyResourceManager.ScanCycle);
		o.addProp(RM.gs("XY曲线设置"), RM.gs("柱状线"), "Boolean");
		o.addProp(RM.gs("XY曲线设置"), RM.gs("动态曲线"), "Boolean").setneedrefresh();
		if (!dynamicCurve)
		{
			o.addProp(RM.gs("XY曲线设置"), RM.gs("配置信息"), MyResourceManager.MyFile);
		}
		else
			o.addProp(RM.gs("XY曲线设置"), RM.gs("预设数据对象"), "String");
		return true;
	}
	
	/**
	 * The base class is asked first; both data-source names map to the same field.
	 */
	public Object getProp(String strGrp, String strName)
	{
		Object r=super.getProp(strGrp, strName);
		if (r!=null)
			return r;
		
		if (strName.equals(RM.gs("保存点数")))
			return maxPoints;
		if (strName.equals(MyResourceManager.ScanCycle))
			return scanPeriod;
		if (strName.equals(RM.gs("柱状线")))
			return barStyle;
		if (strName.equals(RM.gs("动态曲线")))
			return dynamicCurve;
		if (strName.equals(RM.gs("配置信息"))||strName.equals(RM.gs("预设数据对象")))
			return dataSource;
		return null;
	}
	
	/**
	 * The y axis is padded by 10% of the data range on each side, e.g. minimum 0 and maximum 100
	 * give start -10 and span 120, showing -10 to 110.
	 */
	public void applySettings(RenderMetrics metrics)
	{
		xAxis.strTitle=metrics.getFormatPattern();
		((DataAxisModel)xAxis.getAxisModel()).setLogicParameter(metrics.getScale(), metrics.getStep()-metrics.getScale());
		yAxis.strTitle=metrics.getLabel();
		double range=metrics.getMaximum()-metrics.getMinimum();
		((DataAxisModel)yAxis.getAxisModel(0)).setLogicParameter(metrics.getMinimum()-range*0.1, range*1.2);
		
		// Items are rebuilt from scratch, one per metrics row.
		curveItems.clear();
		
		try
		{
			for(int i=0; i<metrics.getRows(); ++i)
			{
				CurveItem ci=new CurveItem();
				//设置曲线颜色，如果在设置画布单元颜色，以此色为优先
				//设置曲线颜色，如果没有在设置画布单元颜色，以色板为准
				Color cl=metrics.getTextColor();
				// A text color from the metrics overrides the palette; otherwise the 13-color
				// palette cycles, so row 13 reuses red.
				if (cl!=null)
					ci.crLine=cl;
				else
					ci.crLine=linePalette[i%linePalette.length];
				//设置点集合
				double pt[][]=metrics.getCellMatrix(i);
				
				// Each matrix row is one (x, y) pair; entries past index 1 are ignored.
				Vector v=new Vector();
				for (int j = 0; j < pt.length; j++)
				{
					BufferedDataModel.DataPoint dp = new BufferedDataModel.DataPoint(pt[j][0], pt[j][1]);
					v.add(dp);
				}
				
				ci.setCurveDataModel(new BufferedDataModel(maxPoints, v));
				curveItems.add(ci);
			}
		}
		catch (NumberFormatException ne)
		{
			// A bad number ends the loop; items built before it stay.
			System.out.println(RM.gs("读取曲线数据文件错误：")+ne);
			return;
		}		
	}
	
	/**
	 * Reads a CurveConfig from the dataSource path, sets both axes without the padding
	 * applySettings adds, then builds one item per row from a text file of x y lines.
	 */
	private void loadConfigFile()
	{
		if (dataSource.length()==0)
			return;
		
		CurveConfig cc=new CurveConfig();
		try
		{
			// A false result returns before the axes or items are touched.
			boolean b=cc.load(dataSource);
			if (!b)
				return;
		}
		catch (Exception e)
		{
			System.out.println(RM.gs("读取曲线配置文件错误：")+e);
		}
		
		xAxis.strTitle=cc.getFormatPattern();
		((DataAxisModel)xAxis.getAxisModel()).setLogicParameter(cc.getScale(), cc.getStep()-cc.getScale());
		yAxis.strTitle=cc.getLabel();
		((DataAxisModel)yAxis.getAxisModel(0)).setLogicParameter(cc.getMinimum(), cc.getMaximum()-cc.getMinimum());
		
		curveItems.clear();
		
		try
		{
			for(int i=0; i<cc.getRows(); ++i)
			{
				CurveItem ci=new CurveItem();

				//设置曲线颜色
				ci.crLine=linePalette[i%linePalette.length];
				//设置点集合文件
				Vector v=new Vector();
				//读取文件
				TextFileReader tfr=new TextFileReader(cc.getFileNames()[i], "#");
				//判断文件是否合法
				if(tfr.isValid())
				{
					String line;
					float fx=0, fy;
					// Each line is trimmed and tabs become spaces; the first token is x and the
					// second y, and later tokens are ignored, e.g. "1.5\t2.0 9" adds (1.5, 2.0)
					// while a one-token line adds nothing.
					while((line=tfr.readValidLine())!=null)
					{
						//去除TAB和空格开头的空白行
						line=line.trim();
						line=line.replace("\t", " ");
						int m=0;
						//对该行语句进行分割成字符串
						StringTokenizer token=new StringTokenizer(line);
						// A line with no tokens ends reading of the rest of this file.
						if(!token.hasMoreTokens())
						{
							break;
						}
						while (token.hasMoreTokens())
						{
							//分解字符串得到x、y坐标
							if (m==0)
							{
								fx=Float.parseFloat(token.nextToken());
								m++;
							}
							else if (m==1)
							{
								fy=Float.parseFloat(token.nextToken());
								BufferedDataModel.DataPoint dp = new BufferedDataModel.DataPoint(fx, fy);
								v.add(dp);
								break;
							}
						}
					}
				}
				
				ci.setCurveDataModel(new BufferedDataModel(maxPoints, v));
				
				curveItems.add(ci);
			}
		}
		catch (NumberFormatException ne)
		{
			// A bad number aborts all remaining rows; items added before it stay.
			System.out.println(RM.gs("读取曲线数据文件错误：")+ne);
			return;
		}
	}
	
	/**
	 * The base class handles its properties first; an out-of-range point count is ignored but
	 * still reported as handled.
	 */
	public boolean dispatchProps(String strGrp, String strName, Object value)
	{
		if (super.dispatchProps(strGrp, strName, value))
			return true;
		
		if (strName.equals(RM.gs("保存点数")))
		{
			int psize=((Integer)value).intValue();
			if (psize>=1&&psize<=10000)
				maxPoints=psize;
			return true;
		}
		
		if (strName.equals(MyResourceManager.ScanCycle))
			scanPeriod=((Integer)value).intValue();
		else
		if (strName.equals(RM.gs("柱状线")))
			barStyle=((Boolean)value).booleanValue();
		else
		if (strName.equals(RM.gs("动态曲线")))
		{
			// Turning dynamic on clears dataSource so a config path is not used as a provider
			// name.
			dynamicCurve=((Boolean)value).booleanValue();
			if (dynamicCurve)
				dataSource="";
		}
		else
		if (strName.equals(RM.gs("配置信息"))||strName.equals(RM.gs("预设数据对象")))
		{
			// Only the config-file property reloads at once; the preset-object name is used on the
			// next refreshItem or load.
			dataSource=value.toString();
			if (strName.equals(RM.gs("配置信息")))
				loadConfigFile();
		}

		return false;
	}
	
	/**
	 * The five fields follow the base class data, in the order load reads them back.
	 */
	public void save(XArchive ia, int iSMode, int iTotalBlockNum)
	{
		try
		{
			super.save(ia, iSMode, iTotalBlockNum);
			
			ia.writeInt(maxPoints);
			ia.writeInt(scanPeriod);
			ia.writeBoolean(barStyle);
			ia.writeBoolean(dynamicCurve);
			ia.writeString(dataSource);
		}
		catch(IOException ex)
		{
		}
	}
	
	/**
	 * Reads in save order; archives whose iTotalBlockNum is below 497 carry no barStyle, and below
	 * 440 no dynamicCurve or dataSource, so those fields keep their current values.
	 */
	public void load (XArchive ia, int iSMode, int iTotalBlockNum)
	{
		try
		{
			super.load(ia, iSMode, iTotalBlockNum);
			
			maxPoints=ia.readInt();
			scanPeriod=ia.readInt();
			if (iTotalBlockNum>=497)
				barStyle=ia.readBoolean();
			if (iTotalBlockNum>=440)
			{
				dynamicCurve=ia.readBoolean();
				dataSource=ia.readString();
				if (!dynamicCurve)
					loadConfigFile();
			}
			
			// Existing buffers take the loaded capacity; the cast expects each item to hold a
			// BufferedDataModel here.
			for(int i=0;i<curveItems.size();++i)
			{
				((BufferedDataModel)((CurveItem)curveItems.get(i)).getCurveDataModel()).setCapacity(maxPoints);
			}
			
			// Stored points for each item are then pulled from the named provider.
			if (dynamicCurve&&dataSource.length()>0)
			{
				//读取历史变量
				CurveQueryProvider cp=CurveProviderRegistry.getInstance().find(dataSource);
				if (cp!=null)
				{
					for (int i=0; i<curveItems.size(); ++i)
					{
						CurveItem ci=(CurveItem) curveItems.get(i);
						ArrayList points=cp.getPoints(new DataNamePair(ci.strData, ci.strData2), -1L, -1L);
						if (points!=null)
						{
							for (Iterator iter=points.iterator();iter.hasNext();)
							{
								CurveBuffer cf=(CurveBuffer)iter.next();
								float f1=cf.samples[0];
								float f2=cf.samples[1];
								ci.getCurveDataModel().putData(f1,f2);
							}
						}
					}
				}
			}
		}
		catch (IOException ex)
		{
		}
	}
	
	/**
	 * Base fields are copied first, then the settings; a static curve reloads its items from the
	 * config file.
	 */
	public boolean Copy(Object copy, boolean bDebug)
	{
		XyCurve gs=(XyCurve)copy;
		super.Copy(copy, bDebug);
		maxPoints=gs.maxPoints;
		scanPeriod=gs.scanPeriod;
		barStyle=gs.barStyle;
		dataSource=gs.dataSource;
		dynamicCurve=gs.dynamicCurve;
		if (!dynamicCurve)
			loadConfigFile();
		return true;
	}
	
	/**
	 * An index past the last item is ignored; a history file gives a HisDataModel, and any other
	 * file is read as x y lines with the same rules as loadConfigFile.
	 */
	public void loadItemData(int num, String fileName, boolean isHisFile)
	{
		if (num>curveItems.size()-1)
			return;
		
		CurveItem ci=(CurveItem) curveItems.get(num);
		if (ci==null)
			return;
		
		if (isHisFile)
		{
			HisDataModel fes=new HisDataModel();
			FileHisDataSource fhp=new FileHisDataSource();
			fhp.setFileName(fileName);
			ArrayList ranges=fhp.loadRecords();
			if (ranges==null)
				return;
			for (ColorRange cd: (ArrayList<ColorRange>)ranges)
			{
				fes.addPoint(cd);
			}
			ci.setCurveDataModel(fes);
		}
		else
		{
			//设置点集合文件
			Vector v=new Vector();
			TextFileReader tfr=new TextFileReader(fileName, "#");
			if(tfr.isValid())
			{
				String line;
				float fx=0, fy;
				while((line=tfr.readValidLine())!=null)
				{
					line=line.trim();
					line=line.replace("\t", " ");
					int m=0;
					StringTokenizer token=new StringTokenizer(line);
					if(!token.hasMoreTokens())
					{
						break;
					}
					while (token.hasMoreTokens())
					{
						if (m==0)
						{
							fx=Float.parseFloat(token.nextToken());
							m++;
						}
						else if (m==1)
						{
							fy=Float.parseFloat(token.nextToken());
							BufferedDataModel.DataPoint dp = new BufferedDataModel.DataPoint(fx, fy);
							v.add(dp);
							break;
						}
					}
				}
			}
			
			ci.setCurveDataModel(new BufferedDataModel(maxPoints, v));
		}
	}
	
	//历史数据查询所用的两个数据名
	private static class DataNamePair implements IndexedSource
	{
		/**
		 * The two names handed to the provider as a history query key.
		 */
		String dataName1;
		String dataName2;
		
		public DataNamePair(String dataName1, String dataName2)
		{
			this.dataName1=dataName1;
			this.dataName2=dataName2;
		}
		
		/**
		 * Always two names; getAt2 returns the first for index 0 and the second for any other
		 * index.
		 */
		public int size2()
		{
			return 2;
		}
		
		public Object getAt2(int i)
		{
			return i==0? dataName1: dataName2;
		}
	}
	
	/**
	 * Holds ColorRange entries in insertion order; its statistics and lookups return 0 or null and
	 * putData ignores its input, so only addPoint fills it.
	 */
	public static class HisDataModel extends CurveDataModel
	{
		private Vector points;
		
		public void clear()
		{
			points.clear();
		}
		
		public CurveDataModel clone()
		{
			// Gives an empty model, not a copy of the entries.
			return new HisDataModel();
		}
		
		public HisDataModel()
		{
			points=new Vector();
		}
		
		public void addPoint(int x1, int x2, int y)
		{
			points.add(new ColorRange(x1, x2, y));
		}
		
		public void addPoint(ColorRange e)
		{
			points.add(e);
		}
		
		public int size()
		{
			return points.size();
		}
		
		public double averageValue()
		{
			return 0;
		}
		
		public double maxValue()
		{
			return 0;
		}
		
		public double minValue()
		{
			return 0;
		}
		
		public void putData(Object indexValue, double dataValue)
		{			
		}
		
		public double nearValue(Object indexValue, boolean leftDir)
		{
			return 0;
		}
		
		public Object getAt(int no)
		{
			return points.get(no);
		}
		
		public double getData(Object index)
		{
			return 0;
		}
		
		public Object[] keySets()
		{
			return null;
		}
	}
	
	/**
	 * Rolling buffer of DataPoint samples: putData appends at the end and, once full, drops the
	 * oldest.
	 */
	public static class BufferedDataModel extends CurveDataModel
	{
		CriticalSection lock=new CriticalSection();
		
		public static class DataPoint
		{
			public double xValue;
			public double yValue;
			
			public DataPoint(double x, double y)
			{
				xValue=x;
				yValue=y;
			}
		}
		
		private Vector samples;
		int capacity;
		
		public BufferedDataModel(int psize)
		{
			samples=new Vector();
			capacity=psize;
		}
		
		/**
		 * All entries of v are copied as given.
		 */
		public BufferedDataModel(int psize, Vector v)
		{
			samples=new Vector();
			capacity=psize;
			samples.addAll(v);
		}
		
		public void setCapacity(int c)
		{
			capacity=c;
		}
		
		public int size()
		{
			return samples.size();
		}
		
		/**
		 * An out-of-range index returns null instead of throwing; paint and getPointInfo skip such
		 * nulls.
		 */
		public Object getAt(int no)
		{
			try
			{
				return samples.get(no);
			}
			catch (Exception e)
			{
				return null;
			}
		}
		
		public CurveDataModel clone()
		{
			// Copies only the capacity, not the samples.
			return new BufferedDataModel(capacity);
		}
		
		public double nearValue(Object indexValue, boolean leftDir)
		{
			return Double.NaN;
		}
		
		public void clear()
		{
			samples.clear();
		}
		
		/**
		 * minimum value
		 * @return
		 */
		public double minValue()
		{
			if (samples==null)
			{
				return 0;
			}
			
			// Smallest yValue, or 0 when empty.
			double minValue=0;

			for (int i=0;i<samples.size();++i)
			{
				if (i==0)
				{
					minValue=((DataPoint)samples.get(i)).yValue;
				}
				else
				{
					if (minValue>((DataPoint)samples.get(i)).yValue)
						minValue=((DataPoint)samples.get(i)).yValue;
				}
			}

			return minValue;
		}
		
		/**
		 * maximum value
		 * @return
		 */
		public double maxValue()
		{
			if (samples==null)
			{
				return 0;
			}
			// Largest yValue, or 0 when empty.
			double maxValue=0;

			for (int i=0;i<samples.size();++i)
			{
				if (i==0)
				{
					maxValue=((DataPoint)samples.get(i)).yValue;
				}
				else
				{
					if (maxValue<((DataPoint)samples.get(i)).yValue)
						maxValue=((DataPoint)samples.get(i)).yValue;
				}
			}

			return maxValue;
		}
		
		/**
		 * caculate average value
		 * @return
		 */
		public double averageValue()
		{
			// Mean of yValue, e.g. 2, 4 and 9 give 5; 0 when empty.
			double dSum=0;
			if (samples==null||samples.size()==0)
			{
				return 0;
			}
			for (int i=0;i<samples.size();++i)
			{
					dSum +=((DataPoint)samples.get(i)).yValue;
			}
			return dSum/samples.size();
		}
		
		/**
		 * The index is parsed from its text; a point equal to the last one within 1e-7 in both x
		 * and y is skipped, so repeated scans of an unchanged pair add nothing.
		 */
		public void putData(Object indexValue, double dataValue)
		{
			int len=samples.size();
			double dIndex=Double.parseDouble(indexValue.toString());
			if (len>0)
			{
				double dPreIndex=((DataPoint)samples.get(len-1)).xValue;
				double dPreValue=((DataPoint)samples.get(len-1)).yValue;
				if (Math.abs(dIndex-dPreIndex)<1e-7&&Math.abs(dataValue-dPreValue)<1e-7)
                    return;
			}
			
            // When full the oldest sample is removed first, e.g. capacity 3 holding x 1, 2, 3
            // keeps 2, 3, 4 after adding 4; the len>0 check means a capacity of 0 never removes
            // from an empty buffer.
            if (len>0&&len==capacity)
            {
                samples.remove(0);
            }
			samples.add(new DataPoint(dIndex, dataValue));
		}
		
		public double getData(Object index)
		{
			// The index must be a Double; returns the y of the first exact x match, or 0 when
			// none.
			double dIndex=((Double)index).doubleValue();
			for(Iterator i=samples.iterator();i.hasNext();)
			{
				DataPoint dp=(DataPoint)i.next();
				if (dp.xValue==dIndex)
					return dp.yValue;
			}
			return 0;
		}
		
		/**
		 * x values in buffer order, oldest first.
		 */
		public Object[] keySets()
		{
			Double[] d=new Double[samples.size()];
			for (int i=0;i<samples.size();++i)
			{
				d[i]=((DataPoint)samples.get(i)).xValue;
			}
			return d;
		}
	}
}
