/*
 * Builds a docked panel for picking fill colors and fill styles, and keeps it in step with the
 * workspace defaults. The two color combos feed refreshPreviews, which renders one shared
 * RectObject into small images for four tabs: parallel fills at several angles, center fills,
 * named patterns and named textures. Clicking a preview sends the matching fill properties to the
 * selected component of the active document view, then copies them into the workspace and notifies
 * its listeners. The panel is also a workspace listener, so color changes made elsewhere reload
 * the combos and redraw the previews.
 */
package com.zalnovia.DCSHMI.Editor.DockFrame;

import RalraVio.GUI.BaseDraw.RectObject;
import RalraVio.GUI.XUIComponent;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.combobox.ColorComboBox;
import com.jidesoft.swing.JideTabbedPane;
import com.zalnovia.DCSHMI.Editor.DocView.DocViewPanel;
import com.zalnovia.DCSHMI.Editor.DocumentManager;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.IconLoader;
import com.zalnovia.DCSHMI.Editor.ThirdParty.ButtonPanel2;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyChangeNotify;
import com.zalnovia.toolkits.utils.RM;
import com.x3.RalraVio.docview.EditorPanel;
import com.x3.RalraVio.docview.EditorSettings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class FillStylePanel extends JPanel implements ButtonPanel2.ButtonEventListener,ActionListener,EditorSettings.ChangeListener2
{
	
	private ButtonPanel2 parallelList = null;
	private ButtonPanel2 centerList = null;
	private ButtonPanel2 patternList = null;
	private ButtonPanel2 textureList = null;
	private Dimension previewSize = new Dimension(48,32);

	private Rectangle2D previewBounds;
	private ColorComboBox fillColorBox = new ColorComboBox();
	private ColorComboBox gradientColorBox = new ColorComboBox();
	private Vector patternNames = null;
	private Vector textureNames = null;
	/**
	 * Fill-type codes for the center tab; a button id on that tab is an index into this array, so
	 * its order must match the order of the previews.
	 */
	private static final int[] centerStyles = new int[]{10,11,12,13};

	/**
	 * Holds the style and angle behind each parallel preview, in the order the buttons were added;
	 * onClick looks entries up by button id.
	 */
	private Vector fillSettings = new Vector();
	
	public FillStylePanel()
	{
		setLayout(new BorderLayout());
		
		JPanel colorPanel = new JPanel();
		Box box = Box.createVerticalBox();
		colorPanel.add(box);
		
		fillColorBox.setPreferredSize(new Dimension(150,25));
		gradientColorBox.setPreferredSize(new Dimension(150,25));
		JPanel cp1 = new JPanel();
		box.add(cp1);
		Box box1 = Box.createHorizontalBox();
		cp1.add(box1);
		box1.add(new JLabel(RM.gs("颜色1：")));
		box1.add(fillColorBox);
		// Both combos start from the workspace colors, so the first previews match the current
		// defaults.
		fillColorBox.setSelectedColor(EditorApp.getInstance().getWorkspace().fillColor);
		
		
		JPanel cp2 = new JPanel();
		Box box2 = Box.createHorizontalBox();
		cp2.add(box2);
		box2.add(new JLabel(RM.gs("颜色2：")));
		box2.add(gradientColorBox);
		box.add(cp2);
		gradientColorBox.setSelectedColor(EditorApp.getInstance().getWorkspace().gradientColor);
		
		JPanel main = new JPanel();
		main.setLayout(new BorderLayout());
		JideTabbedPane tabPane = new JideTabbedPane();
		
		JideTabbedPane tempPanel = new JideTabbedPane();
		tempPanel.setAutoscrolls(false);
		parallelList = new ButtonPanel2();
		parallelList.setEventListener(this);
		tabPane.addTab(RM.gs("平行"), IconLoader.loadIcon("Image/standard/parafill.png"), new JScrollPane(parallelList));
		
		centerList = new ButtonPanel2();
		centerList.setEventListener(this);
		tabPane.addTab(RM.gs("放射"), IconLoader.loadIcon("Image/standard/center.png"), new JScrollPane(centerList));
		
		patternList = new ButtonPanel2();
		patternList.setEventListener(this);
		tabPane.addTab(RM.gs("纹理"), IconLoader.loadIcon("Image/standard/pattern.png"), new JScrollPane(patternList));
		
		// Texture buttons are 64x64 rather than the default size, and refreshPreviews renders
		// textures at that size to match.
		textureList = new ButtonPanel2(new Dimension(64,64));
		textureList.setEventListener(this);
		tabPane.addTab(MyResourceManager.TextureFill, IconLoader.loadIcon("Image/standard/texture.png"), new JScrollPane(textureList));
		
		main.add(tabPane,"Center");
		
		this.add(colorPanel,BorderLayout.NORTH);
		this.add(main,BorderLayout.CENTER);
		
		fillColorBox.addActionListener(this);
		gradientColorBox.addActionListener(this);
		
		// Must run before any click, since it fills patternNames, textureNames and fillSettings,
		// which onClick indexes by button id.
		refreshPreviews();
		
		// Registers last, after every list and combo exists, because valueChanged2 uses them all.
		EditorApp.getInstance().getWorkspace().addListener(this);
	}
	
	/**
	 * Ignores notifications whose source is this panel, such as those sent from actionPerformed
	 * and onClick. Any other source reloads both colors from the workspace and redraws every
	 * preview.
	 */
	public void valueChanged2(String name,Object component)
	{
		if (component.equals(this) != false) return;
		fillColorBox.setSelectedColor(EditorApp.getInstance().getWorkspace().fillColor);
		
		gradientColorBox.setSelectedColor(EditorApp.getInstance().getWorkspace().gradientColor);
		
		refreshPreviews();
	}
	
	/**
	 * Clears and rebuilds all four lists from the current combo colors. A single RectObject is
	 * reused, so each render first sets only the fields that differ, and every preview gets a
	 * fresh transparent ARGB image.
	 */
	public void refreshPreviews()
	{
		RectObject rectObj = new RectObject(true);
		
		// Sizes the shape to the 48x32 preview so it fills the whole image; the texture pass
		// resizes it later.
		rectObj.OnAdjustRect(new Rectangle2D.Double(0,0,previewSize.getWidth(),previewSize.getHeight()),1);
		rectObj.SetFillColor(fillColorBox.getSelectedColor());
		rectObj.SetFillColor2(gradientColorBox.getSelectedColor());
		rectObj.SetEdgeType(0);
		
		parallelList.clear();
		// parallel fill styles, each previewed at every angle below
		int[] cys = new int[]{2,3,4,5};
		int[] angles = new int[]{0,30,45,60,120,135,150,210,225,240,300,330};
		// Angles form the outer loop and styles the inner one, giving 12 x 4 = 48 buttons, and
		// fillSettings is filled in the same order. For example, button id 5 is angle index 1 (30)
		// with style index 1 (fill type 3).
		for (int i=0;i < angles.length;i++)
		{
			for (int j=0;j < cys.length;j++)
			{
				Image buffer = new BufferedImage((int)previewSize.getWidth(),(int)previewSize.getHeight(),BufferedImage.TYPE_INT_ARGB);
				Graphics2D g2  = (Graphics2D)buffer.getGraphics(); 
				rectObj.SetFillType(cys[j]);
				rectObj.setSlopeRate(angles[i]);
				rectObj.Render(g2, 1, null);
				ImageIcon icon = new ImageIcon(buffer);
				
				parallelList.addIcon("",icon,"");
				
				FillSetting fillSetting = new FillSetting(cys[j],angles[i]);
				fillSettings.add(fillSetting);
			}
		}
		
		parallelList.repaint();
		
		centerList.clear();
		for (int j=0;j < centerStyles.length;j++)
		{
			Image buffer = new BufferedImage((int)previewSize.getWidth(),(int)previewSize.getHeight(),BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2 = (Graphics2D)buffer.getGraphics();
			rectObj.SetFillType(centerStyles[j]);
			rectObj.Render(g2, 1, null);
			ImageIcon icon = new ImageIcon(buffer);
			centerList.addIcon("",icon,"");
		}
		
		centerList.repaint();
		
		patternList.clear();
		// Pattern names come from the platform at each refresh, and each name is also passed to
		// addIcon as the button's text argument.
		patternNames = RalraVio.UIPlatform.GraphicsPlatform.getStyleFill().getNames();
		for (int i=0;i < patternNames.size();i++)
		{
			Image buffer = new BufferedImage((int)previewSize.getWidth(),(int)previewSize.getHeight(),BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2  = (Graphics2D)buffer.getGraphics(); 
			rectObj.SetFillType(9);
			rectObj.SetPatternName((String)patternNames.get(i));
			rectObj.SetFillColor(fillColorBox.getSelectedColor());
			rectObj.SetFillColor2(gradientColorBox.getSelectedColor());
			rectObj.Render(g2, 1, null);
			ImageIcon icon = new ImageIcon(buffer);
			
			patternList.addIcon("",icon,(String)patternNames.get(i));
		}
		patternList.repaint();
		
		textureList.clear();
		textureNames = RalraVio.UIPlatform.GraphicsPlatform.getTextureFill().getTextureNames();
		// Textures are drawn at 64x64 to match textureList's button size.
		rectObj.OnAdjustRect(new Rectangle2D.Double(0,0,64,64),1);
		
		for (int i=0;i < textureNames.size();i++)
		{
			Image buffer = new BufferedImage(64,64,BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2  = (Graphics2D)buffer.getGraphics(); 
			rectObj.SetFillType(8);
			rectObj.SetPatternName((String)textureNames.get(i));
			rectObj.Render(g2, 1, null);
			// Draws a raised border around each texture preview so it stands apart from its
			// neighbours.
			g2.draw3DRect(0,0,64,64, true);
			ImageIcon icon = new ImageIcon(buffer);
			
			textureList.addIcon("",icon,(String)textureNames.get(i));
		}
		textureList.repaint();
	}
	
	
	/**
	 * A combo that yields a null color is reset to the workspace color and nothing is stored. A
	 * real color refreshes the previews first, then becomes the workspace default, and listeners
	 * are told with this panel as source.
	 */
	public void actionPerformed(ActionEvent e)
	{
		Object cSource = e.getSource();
		if (cSource.equals(fillColorBox))
		{
			Color cr = fillColorBox.getSelectedColor();
			if (cr == null)
			{
				fillColorBox.setSelectedColor(EditorApp.getInstance().getWorkspace().fillColor);
				refreshPreviews();
			}
			else
			{
				refreshPreviews();
				EditorApp.getInstance().getWorkspace().fillColor = cr;
				EditorApp.getInstance().getWorkspace().notifyListeners(this);
			}
		}
		else if (cSource.equals(gradientColorBox))
		{
			Color cr = gradientColorBox.getSelectedColor();
			if (cr == null)
			{
				gradientColorBox.setSelectedColor(EditorApp.getInstance().getWorkspace().gradientColor);
				refreshPreviews();
			}
			else
			{
				refreshPreviews();
				EditorApp.getInstance().getWorkspace().gradientColor = cr;
				EditorApp.getInstance().getWorkspace().notifyListeners(this);
			}
		}
	}

	/**
	 * Dispatches on the list that was clicked. Each branch sends its fill properties to the
	 * selected component, but only when the active content is a DocViewPanel with a selection. It
	 * then stores the same values as workspace defaults, whether or not anything was selected, and
	 * notifies listeners.
	 */
	public void onClick(Object component, int buttonId)
	{
		if (component.equals(parallelList) != false)
		{
			// The button id indexes fillSettings directly; see the loop order in refreshPreviews.
			FillSetting fillSetting = (FillSetting)fillSettings.get(buttonId);
			EditorPanel view = DocumentManager.getInstance().getActiveContent();
			if (view != null && view instanceof DocViewPanel)
			{
				XUIComponent c = ((DocViewPanel)view).getDrawManager().getSelectedComponent();
				if (c != null)
				{
					((PropertyChangeNotify)view.getDocument()).ppPropChangedNotify(this, c,
							MyResourceManager.Appearance,MyResourceManager.FillColor,fillColorBox.getSelectedColor(),false);
					
					((PropertyChangeNotify)view.getDocument()).ppPropChangedNotify(this, c,
							MyResourceManager.Appearance,MyResourceManager.GradiantColor,gradientColorBox.getSelectedColor(),false);
					
					((PropertyChangeNotify)view.getDocument()).ppPropChangedNotify(this, c,
							MyResourceManager.Appearance,MyResourceManager.FillStyle,fillSetting.fillStyle,false);
					
					((PropertyChangeNotify)view.getDocument()).ppPropChangedNotify(this, c,
							MyResourceManager.Appearance,RM.gs("旋转填充角度"),fillSetting.angle,false);
				}
			}
			
			// Both colors, the style and the angle become the new workspace defaults.
			EditorApp.getInstance().getWorkspace().fillColor = fillColorBox.getSelectedColor();
			EditorApp.getInstance().getWorkspace().gradientColor = gradientColorBox.getSelectedColor();
			EditorApp.getInstance().getWorkspace().fillStyle = fillSetting.fillStyle;
			EditorApp.getInstance().getWorkspace().rotateFillAngle = fillSetting.angle;
			
			EditorApp.getInstance().getWorkspace().notifyListeners(this);
		
		}
		else if (component.equals(patternList) != false)
		{
			EditorPanel view = DocumentManager.getInstance().getActiveContent();
			if (view != null && view instanceof DocViewPanel)
			{
				XUIComponent c = ((DocViewPanel)view).getDrawManager().getSelectedComponent();
				if (c != null)
				{
					((PropertyChangeNotify)view.getDocument()).ppPropChangedNotify(this, c,
							MyResourceManager.Appearance,MyResourceManager.FillColor,fillColorBox.getSelectedColor(),false);
					
					((PropertyChangeNotify)view.getDocument()).ppPropChangedNotify(this, c,
							MyResourceManager.Appearance,MyResourceManager.FillStyle,9,false);
					
					((PropertyChangeNotify)view.getDocument()).ppPropChangedNotify(this, c,
							MyResourceManager.Appearance,RM.gs("填充色2"),gradientColorBox.getSelectedColor(),false);
					
					((PropertyChangeNotify)view.getDocument()).ppPropChangedNotify(this, c,
							MyResourceManager.Appearance,MyResourceManager.StyleFill,patternNames.get(buttonId),false);
				}
			}
			
			EditorApp.getInstance().getWorkspace().fillColor = fillColorBox.getSelectedColor();
			EditorApp.getInstance().getWorkspace().gradientColor = gradientColorBox.getSelectedColor();
			// Fill type 9 is the code refreshPreviews uses when drawing pattern previews.
			EditorApp.getInstance().getWorkspace().fillStyle = 9;
			EditorApp.getInstance().getWorkspace().fillPattern = (String)patternNames.get(buttonId);
			
			EditorApp.getInstance().getWorkspace().notifyListeners(this);
		}
		else if (component.equals(centerList) != false)
		{
			EditorPanel view = DocumentManager.getInstance().getActiveContent();
			if (view != null && view instanceof DocViewPanel)
			{
				XUIComponent c = ((DocViewPanel)view).getDrawManager().getSelectedComponent();
				if (c != null)
				{
					((PropertyChangeNotify)view.getDocument()).ppPropChangedNotify(this, c,
							MyResourceManager.Appearance,MyResourceManager.FillColor,fillColorBox.getSelectedColor(),false);
					
					((PropertyChangeNotify)view.getDocument()).ppPropChangedNotify(this, c,
							MyResourceManager.Appearance,MyResourceManager.GradiantColor,gradientColorBox.getSelectedColor(),false);
					
					((PropertyChangeNotify)view.getDocument()).ppPropChangedNotify(this, c,
							MyResourceManager.Appearance,MyResourceManager.FillStyle,centerStyles[buttonId],false);
				}
			}
			
			
			EditorApp.getInstance().getWorkspace().fillColor = fillColorBox.getSelectedColor();
			EditorApp.getInstance().getWorkspace().gradientColor = gradientColorBox.getSelectedColor();
			EditorApp.getInstance().getWorkspace().fillStyle = centerStyles[buttonId];
			
			EditorApp.getInstance().getWorkspace().notifyListeners(this);
		}
		else if (component.equals(textureList) != false)
		{
			EditorPanel view = DocumentManager.getInstance().getActiveContent();
			if (view != null && view instanceof DocViewPanel)
			{
				XUIComponent c = ((DocViewPanel)view).getDrawManager().getSelectedComponent();
				if (c != null)
				{
					((PropertyChangeNotify)view.getDocument()).ppPropChangedNotify(this, c,
							MyResourceManager.Appearance,MyResourceManager.FillStyle,8,false);
					
					((PropertyChangeNotify)view.getDocument()).ppPropChangedNotify(this, c,
							MyResourceManager.Appearance,MyResourceManager.StyleFill,textureNames.get(buttonId),false);
				}
			}
			
			// Texture clicks set only the style and the texture name; the workspace colors are
			// left as they are.
			EditorApp.getInstance().getWorkspace().fillStyle = 8;
			EditorApp.getInstance().getWorkspace().fillPattern = (String)textureNames.get(buttonId);
			
			EditorApp.getInstance().getWorkspace().notifyListeners(this);
			
		}
	}

	public void onRButtonDown(Object button, int buttonId, int p, Component c,
			int n0)
	{
	}

	
	public void onLDBClick(Object comp, int n0)
	{
	}
	
	/**
	 * Pairs one parallel fill-type code with its rotation angle in degrees, for one preview
	 * button.
	 */
	public class FillSetting
	{
		public int fillStyle;
		public int angle;
		
		public FillSetting(int fillStyle,int angle)
		{
			this.fillStyle = fillStyle;
			this.angle = angle;
		}
	}
}
