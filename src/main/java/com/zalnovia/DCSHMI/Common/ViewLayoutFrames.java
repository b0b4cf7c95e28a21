/*
 * Models a window layout made of four optional edge frames (top, bottom, left, right) plus
 * menu-bar and status-bar flags. It stores the layout in a small text file and can paint a scaled
 * preview of it. Show flags and frame graph names live in the public RuntimeLayout. Frame sizes,
 * the menu-bar flag, and the painted rectangles and images are private. fitToRect scales the
 * 1600x1200 design into a target rectangle and calls updateFrames, which rebuilds each visible
 * frame's rectangle and snapshot image; paintFrames draws from that state, so one of them must run
 * first. Property edits arrive through dispatchProps, while loadLayout and saveLayout share one
 * five-line comma format.
 */
package com.zalnovia.DCSHMI.Common;

import RalraVio.Base.X2;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.GUI.GraphObject;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.RuntimeLayout;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class ViewLayoutFrames  implements XProperty
{
    /**
     * Shared with callers. Its show flags decide which frames updateFrames, paintFrames and
     * getPropTbl handle, and its name fields hold the graph file names for the frames.
     */
    public RuntimeLayout layout=new RuntimeLayout();
	
    
    /**
     * The scaled design area in the target's coordinates, set by fitToRect. Every frame rectangle
     * is derived from it.
     */
    private Rectangle2D bounds=new Rectangle2D.Double(0,0,0,0);
    private String layoutName="";
    
    //frame rect for painting
    private Rectangle2D leftFrameRect,rightFrameRect,topFrameRect,bottomFrameRect;
    
    /**
     * A frame image stays null when no graph is named or the graph fails to load. paintFrames then
     * fills a colored rectangle in its place.
     */
    private Image leftFrameImage,rightFrameImage,topFrameImage,bottomFrameImage;
    private Image spareImage;
    
    //frame size
    private int topFrameHeight=0, bottomFrameHeight=0, leftFrameWidth=0, rightFrameWidth=0;
    /**
     * Kept here rather than in layout. It is persisted as the first field of the file's first
     * line.
     */
    public boolean showMenuBar=false;
    
   

    /**
     * Stored frame sizes are in these design units, and updateFrames multiplies them by scale to
     * get screen sizes.
     */
    private Dimension designSize=new Dimension(1600,1200);

    /**
     * Zero until fitToRect runs. Until then every computed frame rectangle has zero size.
     */
    private double scale;
   
    
    /**
     * The name becomes the layout file's base name, with ".lot" appended by loadLayout and
     * saveLayout.
     */
    public ViewLayoutFrames(String name)
	{
		layoutName = name;
	}
    
    /**
     * Uses the stored unscaled sizes and subtracts all four whether or not each frame is shown.
     * Example: a 1600x1200 display with left 200, right 0, top 80, bottom 40 and the status bar on
     * gives 1400 by 1059.
     */
    public Dimension computeClientSize(Dimension displayDim)
    {
        // 21 pixels are reserved for the status bar
        if(layout.isShowStatusBar)
            return new Dimension(displayDim.width-leftFrameWidth-rightFrameWidth,displayDim.height-topFrameHeight-bottomFrameHeight-21);
        else
            return new Dimension(displayDim.width-leftFrameWidth-rightFrameWidth,displayDim.height-topFrameHeight-bottomFrameHeight);
    }

    /**
     * Keeps the design's aspect ratio and centers it. Example: a rect at 0,0 of 800x400 gives
     * scale min(0.5, 0.333) = 1/3, bounds 533.3x400 at x 133.3, y 0.
     */
    public void fitToRect(Rectangle2D rect)
    {
        scale=Math.min(rect.getWidth()/designSize.getWidth(),rect.getHeight()/ designSize.getHeight());

        bounds.setRect(rect.getCenterX()-designSize.getWidth()*scale/2,
                rect.getCenterY()-designSize.getHeight()*scale/2,designSize.getWidth()*scale , designSize.getHeight()*scale);
        updateFrames();
    }
   
    /**
     * Top and bottom are handled before left and right because the side frames use the scaled top
     * and bottom heights for their vertical extent. Those heights stay 0 when top or bottom is
     * hidden, so the side frames then span the full height.
     */
    public void updateFrames()
    {
        double topFrameScaleHeight=0;
        double bottomFrameScaleHeight=0;
        // Stored sizes are kept, so a frame that is hidden or has no loadable graph keeps its
        // stored size.
        
		GraphObject graph = null;

		// The rectangle is first built from the stored height, then rebuilt if a graph loads and
		// supplies its own height.
		if (layout.isShowTopFrame)
        {
            topFrameScaleHeight=topFrameHeight*scale;
            topFrameRect=new Rectangle2D.Double(bounds.getMinX(),bounds.getMinY(),bounds.getWidth(),topFrameHeight*scale);
            topFrameImage=null;
			if(layout.strTopFrameName!=null&& layout.strTopFrameName.length()!=0) {
                // The configured directory and the frame name are joined with no separator
                // inserted, so the configured value has to end with one.
                graph=GraphObject.CreateGraphFromPath(X2.getConfServer().GetConfig(RM.gs("本地资源目录")) + layout.strTopFrameName);
                if(graph!=null) {
                    topFrameImage=graph.GetSnapshotImage(scale);
                    // The graph header overwrites the stored height, so a later getProp or
                    // saveLayout reports the graph's size rather than the one loaded from file.
                    topFrameHeight=graph.GetGraphHeader().height;
                    topFrameScaleHeight=topFrameHeight*scale;
                    topFrameRect=new Rectangle2D.Double(bounds.getMinX(),bounds.getMinY(),bounds.getWidth(),topFrameHeight*scale);
                }
            }
        }

		if (layout.isShowBottomFrame)
        {
            bottomFrameScaleHeight=bottomFrameHeight*scale;
            // Anchored to the bottom of bounds. Example: bounds at y 0 with height 400, scale 1/3
            // and height 60 place it at y 380 with height 20.
            bottomFrameRect=new Rectangle2D.Double(bounds.getMinX(),bounds.getMinY()+bounds.getHeight()-bottomFrameHeight* scale,bounds.getWidth(),bottomFrameHeight*scale);
            bottomFrameImage=null;
			if(layout.strBottomFrameName!=null&& layout.strBottomFrameName.length()!=0) {
                graph=GraphObject.CreateGraphFromPath(X2.getConfServer().GetConfig(RM.gs("本地资源目录")) + layout.strBottomFrameName);
                if(graph!=null) {
                    bottomFrameImage=graph.GetSnapshotImage(scale);
                    bottomFrameHeight=graph.GetGraphHeader().height;
                    bottomFrameScaleHeight=bottomFrameHeight*scale;
                    bottomFrameRect=new Rectangle2D.Double(bounds.getMinX(),bounds.getMinY()+bounds.getHeight()-bottomFrameHeight* scale,bounds.getWidth(),bottomFrameHeight*scale);
                }
            }        
        }

		if (layout.isShowLeftFrame)
        {
            // Spans between the top and bottom frames. Example: bounds height 400, scaled top 30
            // and scaled bottom 20 give a rectangle starting 30 down with height 350.
            leftFrameRect=new Rectangle2D.Double(bounds.getMinX(),bounds.getMinY()+topFrameScaleHeight,leftFrameWidth*scale,bounds.getHeight()-topFrameScaleHeight-bottomFrameScaleHeight);
            leftFrameImage=null;
			if(layout.strLeftFrameName!=null&& layout.strLeftFrameName.length()!=0) {
                graph=GraphObject.CreateGraphFromPath(X2.getConfServer().GetConfig(RM.gs("本地资源目录")) + layout.strLeftFrameName);
                if(graph!=null) {
                    leftFrameImage=graph.GetSnapshotImage(scale);
                    leftFrameWidth=graph.GetGraphHeader().width;
                    leftFrameRect=new Rectangle2D.Double(bounds.getMinX(),bounds.getMinY()+topFrameScaleHeight,leftFrameWidth*scale,bounds.getHeight()-topFrameScaleHeight-bottomFrameScaleHeight);
                }
            }
        }

		if (layout.isShowRightFrame)
        {
            // Right-aligned: x is the right edge of bounds minus the scaled width.
            rightFrameRect=new Rectangle2D.Double(bounds.getMinX()+bounds.getWidth()-scale*rightFrameWidth,bounds.getMinY()+topFrameScaleHeight,rightFrameWidth*scale,bounds.getHeight()-topFrameScaleHeight-bottomFrameScaleHeight);
            rightFrameImage=null;
			if(layout.strRightFrameName!=null&& layout.strRightFrameName.length()!=0) {
                graph=GraphObject.CreateGraphFromPath(X2.getConfServer().GetConfig(RM.gs("本地资源目录")) + layout.strRightFrameName);
                if(graph!=null) {
                    rightFrameImage=graph.GetSnapshotImage(scale);
                    rightFrameWidth=graph.GetGraphHeader().width;
                    rightFrameRect=new Rectangle2D.Double(bounds.getMinX()+bounds.getWidth()-scale*rightFrameWidth,bounds.getMinY()+topFrameScaleHeight,rightFrameWidth*scale,bounds.getHeight()-topFrameScaleHeight-bottomFrameScaleHeight);
                }
            }        
        }                      
    }

    @Override
    public Object getPropConstraintPara(String name) {
        return null;
    }

    /**
     * Each frame's selector row is added only while that frame is shown, and the four frame
     * show-flag rows call setneedrefresh, so the rows listed depend on the current flags. The size
     * keys are not listed here, though getProp and dispatchProps accept them.
     */
    @Override
    public boolean getPropTbl(PropertiesTblObj propTbl) {
        propTbl.addProp(RM.gs("视窗布局"), RM.gs("显示标题条"),"Boolean").setneedrefresh();
        if(layout.isShowTopFrame)
            propTbl.addProp(RM.gs("视窗布局"), RM.gs("选择标题窗口"),RM.gs("图形列表"));
        propTbl.addProp(RM.gs("视窗布局"), RM.gs("显示菜单条"), "Boolean");
        propTbl.addProp(RM.gs("视窗布局"), RM.gs("显示底端窗口"), "Boolean").setneedrefresh();
        if(layout.isShowBottomFrame)
            propTbl.addProp(RM.gs("视窗布局"), RM.gs("选择底端窗口"), RM.gs("图形列表"));
        propTbl.addProp(RM.gs("视窗布局"), RM.gs("显示左侧窗口"), "Boolean").setneedrefresh();
        if(layout.isShowLeftFrame)
            propTbl.addProp(RM.gs("视窗布局"), RM.gs("选择左侧窗口"), RM.gs("图形列表"));
        propTbl.addProp(RM.gs("视窗布局"), RM.gs("显示右侧窗口"), "Boolean").setneedrefresh();
        if(layout.isShowRightFrame)
            propTbl.addProp(RM.gs("视窗布局"), RM.gs("选择右侧窗口"), RM.gs("图形列表"));
        propTbl.addProp(RM.gs("视窗布局"), RM.gs("显示状态条"), "Boolean");
        return true;
    }

    /**
     * typeName is ignored and propName is compared against each localized key in turn. An empty or
     * null frame name is reported as MyResourceManager.None, and an unknown name returns null.
     * Sizes come back boxed as Integer.
     */
    @Override
    public Object getProp(String typeName, String propName) {
        if (propName.equals(RM.gs("显示标题条"))) {
            return layout.isShowTopFrame;
        } else if (propName.equals(RM.gs("选择标题窗口"))) {
            if(layout.strTopFrameName!=null&& layout.strTopFrameName.length()!=0)
                return layout.strTopFrameName;
            else
                return MyResourceManager.None;
        }else if (propName.equals(RM.gs("标题窗口尺寸"))) {
            return topFrameHeight;
        }  else if (propName.equals(RM.gs("显示菜单条"))) {
            return showMenuBar;
        }else if (propName.equals(RM.gs("显示底端窗口"))) {
                return layout.isShowBottomFrame;
        }  else if (propName.equals(RM.gs("选择底端窗口"))) {
            if(layout.strBottomFrameName!=null&& layout.strBottomFrameName.length()!=0)
                return layout.strBottomFrameName;
            else
                return MyResourceManager.None;
        }  else if (propName.equals(RM.gs("底端窗口尺寸"))) {
            return bottomFrameHeight;
        } else if (propName.equals(RM.gs("显示左侧窗口"))) {
            return layout.isShowLeftFrame;
        } else if (propName.equals(RM.gs("选择左侧窗口"))) {
            if(layout.strLeftFrameName!=null&& layout.strLeftFrameName.length()!=0)
                return layout.strLeftFrameName;
            else
                return MyResourceManager.None;
        }  else if (propName.equals(RM.gs("左侧窗口尺寸"))) {
            return leftFrameWidth;
        } else if (propName.equals(RM.gs("显示右侧窗口"))) {
            return layout .isShowRightFrame;
        } else if (propName.equals(RM.gs("选择右侧窗口"))) {
            if(layout.strRightFrameName!=null&& layout.strRightFrameName.length()!=0)
                return layout.strRightFrameName;
            else
                return MyResourceManager.None;
        } else if (propName.equals(RM.gs("右侧窗口尺寸"))) {
            return rightFrameWidth;
        }  else if (propName.equals(RM.gs("显示状态条"))) {
            return layout.isShowStatusBar;
        }

        return null;
    }

    /**
     * propValue is cast straight to Boolean or Integer, so a value of the wrong type throws
     * ClassCastException. Choosing MyResourceManager.None stores an empty name, so updateFrames
     * skips loading it and saveLayout omits it. An unrecognized name returns false without
     * recomputing anything.
     */
    @Override
    public boolean dispatchProps(String typeName, String propName, Object propValue) {
        if (propName.equals(RM.gs("显示标题条"))) {
            layout.isShowTopFrame=(Boolean)propValue;
        } else if (propName.equals(RM.gs("选择标题窗口"))) {
            layout.strTopFrameName=propValue.toString();
            if(layout.strTopFrameName.equals(MyResourceManager.None))
                layout.strTopFrameName="";
        } else if (propName.equals(RM.gs("标题窗口尺寸"))) {
            topFrameHeight=(Integer)propValue;
        } else if (propName.equals(RM.gs("显示菜单条"))) {
            showMenuBar = (Boolean) propValue;
        } else if (propName.equals(RM.gs("显示底端窗口"))) {
            layout.isShowBottomFrame=(Boolean)propValue;
        } else if (propName.equals(RM.gs("底端窗口尺寸"))) {
            bottomFrameHeight=(Integer)propValue;
        }  else if (propName.equals(RM.gs("选择底端窗口"))) {
            layout.strBottomFrameName=propValue.toString();
            if(layout.strBottomFrameName.equals(MyResourceManager.None))
                layout.strBottomFrameName="";
        } else if (propName.equals(RM.gs("显示左侧窗口"))) {
            layout.isShowLeftFrame=(Boolean)propValue;
        } else if (propName.equals(RM.gs("选择左侧窗口"))) {
            layout.strLeftFrameName=propValue.toString();
            if(layout.strLeftFrameName.equals(MyResourceManager.None))
                layout.strLeftFrameName="";
        } else if (propName.equals(RM.gs("左侧窗口尺寸"))) {
            leftFrameWidth=(Integer)propValue;
        } else if (propName.equals(RM.gs("显示右侧窗口"))) {
            layout.isShowRightFrame=(Boolean)propValue;
        } else if (propName.equals(RM.gs("选择右侧窗口"))) {
            layout.strRightFrameName=propValue.toString();
            if(layout.strRightFrameName.equals(MyResourceManager.None))
                layout.strRightFrameName="";
        } else if (propName.equals(RM.gs("显示状态条"))) {
            layout.isShowStatusBar=(Boolean)propValue;
        } else if (propName.equals(RM.gs("右侧窗口尺寸"))) {
            rightFrameWidth=(Integer)propValue;
        } else return false;

       // Runs after every accepted change. For example, picking a top graph loads it at once and
       // resets topFrameHeight from its header.
       updateFrames();
        return true;
    }

   /**
    * Needs updateFrames to have run with each shown frame's rectangle set. First the whole bounds
    * are filled gray. Then each shown frame is drawn as its snapshot or filled as a placeholder
    * (top yellow, bottom red, left green, right blue), and each is finally outlined in dashed
    * white.
    */
   public void paintFrames(Graphics2D g)
    {

        g.setColor(Color.GRAY);
       g.fill(bounds);

       g.setColor(Color.BLACK);
		if (layout.isShowTopFrame) {
			// The snapshot was already taken at scale, so it is drawn at its own size from the
			// rectangle's top-left, truncated to int.
			if (topFrameImage != null)
				g.drawImage(topFrameImage, (int) topFrameRect.getMinX(), (int) topFrameRect.getMinY(), null);
			else {
				g.setColor(Color.YELLOW);
				g.fill(topFrameRect);

			}
		}
		if (layout.isShowBottomFrame) {
			if (bottomFrameImage != null)
				g.drawImage(bottomFrameImage, (int) bottomFrameRect.getMinX(), (int) bottomFrameRect.getMinY(), null);
			else {
				g.setColor(Color.red);
				g.fill(bottomFrameRect);

			}
		}
		if (layout.isShowLeftFrame) {
			if (leftFrameImage != null)
				g.drawImage(leftFrameImage, (int) leftFrameRect.getMinX(), (int) leftFrameRect.getMinY(), null);
			else {
				g.setColor(Color.GREEN);
				g.fill(leftFrameRect);
			}
		}
		if (layout.isShowRightFrame) {
			if (rightFrameImage != null)
				g.drawImage(rightFrameImage, (int) rightFrameRect.getMinX(), (int) rightFrameRect.getMinY(), null);
			else {
				g.setColor(Color.BLUE);
				g.fill(rightFrameRect);
			}
		}

        // A dash array of {2} alternates 2 units drawn and 2 skipped. The stroke and color stay
        // set on g after this returns.
        float[] dash1 = {2f};
        g.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, dash1, 0.0f));
        g.setColor(Color.WHITE);
	if (layout.isShowTopFrame)
       g.draw(topFrameRect);
	if (layout.isShowBottomFrame)
       g.draw(bottomFrameRect);
	if (layout.isShowLeftFrame)
       g.draw(leftFrameRect);
	if (layout.isShowRightFrame)
       g.draw(rightFrameRect);
    }

    /**
     * Reads, in order, "menu,status" and then "show,size[,name]" for the top, bottom, left and
     * right frames. Any nonzero flag means true. Fields are assigned as each line is parsed, so a
     * false return can leave earlier lines applied. No frames are recomputed here; fitToRect or
     * updateFrames must run before painting.
     */
    public boolean loadLayout()
    {
        String fileFullPath = X2.getConfServer().GetConfig(RM.gs("布局文件")) + layoutName + ".lot";

        try {
            FileReader reader = new FileReader(fileFullPath);
            BufferedReader buf = new BufferedReader(reader);

            String str = buf.readLine().trim();
            // Example: "1,0" sets showMenuBar true and the status bar false. Any field count other
            // than two returns false.
            String pars[]=str.split(",");
            if(pars.length!=2)
                return false;
            int isShowMenuBar=Integer.parseInt(pars[0]);
            int isShowStatusBar=Integer.parseInt(pars[1]);
            if(isShowMenuBar==0)
                showMenuBar=false;
            else
                showMenuBar=true;
            if(isShowStatusBar==0)
                layout.isShowStatusBar=false;
            else
                layout.isShowStatusBar=true;

            str = buf.readLine().trim();
            pars=str.split(",");
            // Example: "1,80,hdr" shows the top frame with a stored height of 80 and graph name
            // "hdr", while "0,80" clears the name.
            if(pars.length<2)
                return false;
            int isShow=Integer.parseInt(pars[0]);
            topFrameHeight=Integer.parseInt(pars[1]);
             if(isShow==0)
                layout.isShowTopFrame=false;
            else
                layout.isShowTopFrame=true;
            // Only the third field is kept, so a name containing a comma is cut at its first
            // comma.
            if(pars.length>2)
                layout.strTopFrameName=pars[2];
            else
                layout.strTopFrameName="";

            str = buf.readLine().trim();
            pars=str.split(",");
            if(pars.length<2)
                return false;
            isShow=Integer.parseInt(pars[0]);
            bottomFrameHeight=Integer.parseInt(pars[1]);
             if(isShow==0)
                layout.isShowBottomFrame=false;
            else
                layout.isShowBottomFrame=true;
             if(pars.length>2)
                 layout.strBottomFrameName=pars[2];
             else
                 layout.strBottomFrameName="";


            str = buf.readLine().trim();
            pars=str.split(",");
            if(pars.length<2)
                return false;
            isShow=Integer.parseInt(pars[0]);
            leftFrameWidth=Integer.parseInt(pars[1]);
            if(isShow==0)
                layout.isShowLeftFrame=false;
            else
                layout.isShowLeftFrame=true;
            if(pars.length>2)
                layout.strLeftFrameName=pars[2];
            else
                layout.strLeftFrameName="";

            str = buf.readLine().trim();
            pars=str.split(",");
            if(pars.length<2)
                return false;
            isShow=Integer.parseInt(pars[0]);
            rightFrameWidth=Integer.parseInt(pars[1]);
           if(isShow==0)
                layout.isShowRightFrame=false;
            else
                layout.isShowRightFrame=true;
           if(pars.length>2)
               layout.strRightFrameName=pars[2];
           else
               layout.strRightFrameName="";

        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
       return true;
    }

    /**
     * Writes the format loadLayout reads. An empty or null name is left out, so that line has two
     * fields and reads back as an empty name. Flags are written as 1 or 0, and there is no newline
     * after the last line.
     */
    public void saveLayout()
    {

        String fileFullPath = X2.getConfServer().GetConfig(RM.gs("布局文件")) + layoutName + ".lot";

        try {
            FileWriter fw=new FileWriter(fileFullPath);
            BufferedWriter writer=new BufferedWriter(fw);
            // Example: menu bar shown and status bar hidden write "1,0".
            writer.write((showMenuBar?"1":"0")+","+(layout.isShowStatusBar ?"1":"0"));
            writer.newLine();
            writer.write((layout.isShowTopFrame?"1":"0")+","+String.valueOf(topFrameHeight)+
                    ((layout.strTopFrameName==null||layout.strTopFrameName.length()==0)?"":","+layout.strTopFrameName));
            writer.newLine();
            writer.write((layout.isShowBottomFrame?"1":"0")+","+String.valueOf(bottomFrameHeight)+
                    ((layout.strBottomFrameName==null||layout.strBottomFrameName.length()==0)?"":","+layout.strBottomFrameName));
            writer.newLine();
            writer.write((layout.isShowLeftFrame?"1":"0")+","+String.valueOf(leftFrameWidth)+
                    ((layout.strLeftFrameName==null||layout.strLeftFrameName.length()==0)?"":","+layout.strLeftFrameName));
            writer.newLine();
            writer.write((layout.isShowRightFrame?"1":"0")+","+String.valueOf(rightFrameWidth)+
                    ((layout.strRightFrameName==null||layout.strRightFrameName.length()==0)?"":","+layout.strRightFrameName));
            writer.flush();
            writer.close();
            fw.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }

    }
}
