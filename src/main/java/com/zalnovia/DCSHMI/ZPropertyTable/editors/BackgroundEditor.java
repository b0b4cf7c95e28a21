/*
 * Edits a BackRender background through mode radio buttons, colour and combo-box parameters, an
 * image file chooser and a live preview. setValue5 keeps the given object as originalBackground,
 * creates editedBackground from it, points the preview at that new object and loads its fields
 * into the controls. Every control reports to actionPerformed, which writes the matching field of
 * editedBackground and repaints the preview; getValue2 returns editedBackground. The mode is
 * stored as a type code: noneRadio 4, solidRadio 0, gradientRadio 1, bitmapRadio 3. initComponents
 * runs in the constructor before any value exists, so the controls show real data only after
 * setValue5.
 */
package com.zalnovia.DCSHMI.ZPropertyTable.editors;

import RalraVio.Base.X2;
import RalraVio.GUI.BackRender;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.combobox.ColorComboBox;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditorPanel;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

/**
 * Property editor panel for a {@link BackRender} background.
 */
public class BackgroundEditor
	extends PropertyEditorPanel
    implements ActionListener
{
	private JPanel contentPanel;
	
	/**
	 * The value handed in, read for the icon; getText2 may replace it with its argument, and this
	 * class writes none of its fields.
	 */
	private BackRender originalBackground;
	/**
	 * Object that every edit is written to and that getValue2 returns; null until setValue5 runs.
	 */
	private BackRender editedBackground;
	private BackgroundPreview preview;
	
	private JRadioButton solidRadio;
	private JRadioButton bitmapRadio;
	private JRadioButton noneRadio;
	private JRadioButton gradientRadio;
	private JButton chooseImageButton;
	
	private JTextField bitmapPathField;
	
	private ColorComboBox color1Box;
	private ColorComboBox color2Box;
	private JComboBox	  gradientTypeBox;
	private JComboBox     bitmapModeBox; 

	/**
	 * Creates the editor panel.
	 */
	public BackgroundEditor()
	{
		initComponents();
	}

    /**
     * Gets the cell editor value.
     *
     * @return the edited value
     */
	@Override
	public Object getValue2()
	{
		return editedBackground;
	}
	@Override
	public void setValue5(Object anObject)
	{
		// editedBackground and the preview are set before the controls. Combo-box selection
		// changes can fire actionPerformed, and this order makes them write into the new object
		// instead of reaching a null field.
		originalBackground = (BackRender)anObject;
		editedBackground = new BackRender(originalBackground);
		preview.background = editedBackground;
		
		this.color1Box.setSelectedColor(editedBackground.m_crFillColor);
		// A missing second colour becomes red, so the second colour box and any later gradient
		// mode have a colour to use.
		if(editedBackground.m_crFillColor2==null)
		{
			editedBackground.m_crFillColor2 = Color.RED;
		}
		this.color2Box.setSelectedColor(editedBackground.m_crFillColor2);
		// The stored gradient type must lie in 0..3 and the bitmap mode in 0..2, the indexes of
		// the entries added in initComponents.
		this.gradientTypeBox.setSelectedIndex(editedBackground.m_sGradiantType);
		this.bitmapPathField.setText(editedBackground.m_lpszBitmapPath);
		this.bitmapModeBox.setSelectedIndex(editedBackground.m_sBitmapMode);
		// setSelected on a radio button fires no action event, so the control states set in
		// actionPerformed are not applied here; only the bitmap case enables the image button
		// directly. A type code other than 0, 1, 3 or 4 leaves the radio selection as it was.
		if(editedBackground.m_sBkType==4)
		{
			this.noneRadio.setSelected(true);
		}
		if(editedBackground.m_sBkType==0)
		{
			this.solidRadio.setSelected(true);
		}
		if(editedBackground.m_sBkType==1)
		{
			this.gradientRadio.setSelected(true);
		}
		if(editedBackground.m_sBkType==3)
		{
			this.bitmapRadio.setSelected(true);
			this.chooseImageButton.setEnabled(true);
		}
	}
	/**
	 * Returns a small icon that previews the current background.
	 *
	 * @param anObject	           not used
	 * @return                     the preview icon
	 */
	@Override
	public ImageIcon getIcon(Object anObject)
	{
		// Draws a 40x20 swatch of originalBackground, or just an outline rectangle when none is
		// known. The argument is ignored, so the icon shows the last value passed to setValue5 or
		// getText2.
		Image icon = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = (Graphics2D) icon.getGraphics();
		if(originalBackground==null)
		{
			g2.draw(new Rectangle2D.Double(0,0,40,20));
		}
		else
		{
			originalBackground.Draw(g2,new Rectangle2D.Double(0,0,40,20));
		}
		g2.dispose();
		Object filter = null;
		return new ImageIcon(icon);
	}
	@Override
	public String getText2(Object anObject)
	{
		// Storing a non-null argument lets a following getIcon call draw this same value.
		if(anObject!=null)
		{
			originalBackground = (BackRender)anObject;
		}
		return MyResourceManager.PropType_BackGround;
	}
	
	@Override
	public String getTitle(){return RM.gs("设置背景");}
	
	public void actionPerformed(ActionEvent e)
	{
		// Dispatches on the event source. Each radio case sets which controls are editable, stores
		// its type code and repaints; the solid and gradient cases also push the stored colours
		// and gradient type back into the controls.
		Object o = e.getSource();
		if(o.equals(this.noneRadio))
		{
			this.chooseImageButton.setEnabled(false);
			this.bitmapPathField.setEditable(false);
			this.color1Box.setEditable(false);
			this.color2Box.setEditable(false);
			this.gradientTypeBox.setEditable(false);
			this.bitmapModeBox.setEditable(false);
			
			this.editedBackground.m_sBkType = 4;
			this.preview.repaint();
		}
		else if(o.equals(this.solidRadio))
		{
			this.chooseImageButton.setEnabled(false);
			this.bitmapPathField.setEditable(false);
			this.color1Box.setEditable(true);
			this.color2Box.setEditable(false);
			this.gradientTypeBox.setEditable(false);
			this.bitmapModeBox.setEditable(false);
			
			this.editedBackground.m_sBkType = 0;
			
			this.color1Box.setSelectedColor(editedBackground.m_crFillColor);
			this.color2Box.setSelectedColor(editedBackground.m_crFillColor2);
			this.gradientTypeBox.setSelectedIndex(editedBackground.m_sGradiantType);
			
			this.preview.repaint();
		}
		else if(o.equals(this.bitmapRadio))
		{
			this.chooseImageButton.setEnabled(true);
			this.bitmapPathField.setEditable(false);
			this.color1Box.setEditable(false);
			this.color2Box.setEditable(false);
			this.gradientTypeBox.setEditable(false);
			this.bitmapModeBox.setEditable(true);
			
			this.editedBackground.m_sBkType = 3;
			
			this.preview.repaint();
		}
		else if(o.equals(this.gradientRadio))
		{
			this.chooseImageButton.setEnabled(false);
			this.bitmapPathField.setEditable(false);
			this.color1Box.setEditable(true);
			this.color2Box.setEditable(true);
			this.gradientTypeBox.setEditable(true);
			this.bitmapModeBox.setEditable(false);
			
			this.editedBackground.m_sBkType = 1;
			
			this.color1Box.setSelectedColor(editedBackground.m_crFillColor);
			this.color2Box.setSelectedColor(editedBackground.m_crFillColor2);
			this.gradientTypeBox.setSelectedIndex(editedBackground.m_sGradiantType);
			
			this.preview.repaint();
		}
		else if(o.equals(this.chooseImageButton))
		{
			// The chooser lists directories and files ending in jpg, gif or png. It starts in the
			// avi folder under a directory read from the configuration server, and only an
			// approved choice changes the path.
			String types[] = {"jpg","gif","png"};
			JFileChooser chooser =
					new JFileChooser();
			chooser.addChoosableFileFilter(new ImageFileFilter(types));
			chooser.setFileSelectionMode(chooser.FILES_ONLY);
			chooser.setCurrentDirectory(new java.io.File(X2.getConfServer().GetConfig(RM.gs("本地资源目录"))+"/avi"));
			chooser.revalidate();
			chooser.setRequestFocusEnabled(false);
			int rval = chooser.showOpenDialog(this);
			
			if(rval==chooser.APPROVE_OPTION)
			{
				java.io.File file = chooser.getSelectedFile();
	            this.bitmapPathField.setText(file.getPath());
	            editedBackground.m_lpszBitmapPath =  file.getPath();
	            this.preview.repaint();
			}
		}
		else if(o.equals(this.gradientTypeBox))
		{
			// The combo-box index is stored directly as the gradient type, so entry order in
			// initComponents fixes the codes.
			editedBackground.m_sGradiantType = (short)(this.gradientTypeBox.getSelectedIndex());
            this.preview.repaint();
		}
		else if(o.equals(this.bitmapModeBox))
		{
			editedBackground.m_sBitmapMode = (short)this.bitmapModeBox.getSelectedIndex();
			this.preview.repaint();
		}
		else if(e.getSource().equals(this.color1Box))
		{
			// A cleared colour selection is not stored; the box is reset to the colour already in
			// editedBackground.
			if(this.color1Box.getSelectedColor()==null)
			{
				this.color1Box.setSelectedColor(editedBackground.m_crFillColor);
			}
			else
			{
				editedBackground.m_crFillColor = this.color1Box.getSelectedColor();
				this.preview.repaint();
			}
		}
		else if(e.getSource().equals(this.color2Box))
		{
			if(this.color2Box.getSelectedColor()==null)
			{
				this.color2Box.setSelectedColor(editedBackground.m_crFillColor2);
			}
			else
			{
				editedBackground.m_crFillColor2 = this.color2Box.getSelectedColor();
				this.preview.repaint();
			}
		}
	}
	
    /**
     * Builds a vertical stack of the mode panel, the parameter grid and the preview. When called
     * from the constructor, both background fields are still null, so the null checks fall
     * through, noneRadio starts selected and the preview has nothing to draw.
     */
    public void initComponents()
    {
    	
		this.setLayout(new BorderLayout(2,2));
		Box mainView = Box.createVerticalBox();
		this.add(mainView,BorderLayout.CENTER);
		
		JPanel paramPanel = new JPanel();
		paramPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),RM.gs("参数设置")));
		// Two-column grid: each label sits left of its control, and the image button shares a row
		// with the read-only path field.
		paramPanel.setLayout(new java.awt.GridLayout(0,2));
		paramPanel.add(new JLabel(RM.gs("颜色1")));
		this.color1Box = new ColorComboBox();
		if(originalBackground!=null)
		{
			this.color1Box.setSelectedColor(originalBackground.m_crFillColor);
		}
		this.color1Box.addActionListener(this);
		paramPanel.add(this.color1Box);
		paramPanel.add(new JLabel(RM.gs("颜色2")));
		this.color2Box = new ColorComboBox();
		if(originalBackground!=null)
		{
			this.color2Box.setSelectedColor(originalBackground.m_crFillColor2);
		}
		this.color2Box.addActionListener(this);
		paramPanel.add(this.color2Box);
		paramPanel.add(new JLabel(RM.gs("渐变类型")));
		this.gradientTypeBox = new JComboBox();
		this.gradientTypeBox.addItem(RM.gs("水平"));
		this.gradientTypeBox.addItem(RM.gs("垂直"));
		this.gradientTypeBox.addItem(RM.gs("中间向两侧辐射"));
		this.gradientTypeBox.addItem(RM.gs("中间向上下辐射"));
		if(this.originalBackground!=null)
		{
			this.gradientTypeBox.setSelectedIndex(originalBackground.m_sGradiantType);
		}
		// The listener is attached only after the initial selection, so setting that selection
		// does not reach actionPerformed, which writes into editedBackground.
		this.gradientTypeBox.addActionListener(this);
		paramPanel.add(this.gradientTypeBox);
		this.chooseImageButton = new JButton(RM.gs("位图选择"));
		this.chooseImageButton.setEnabled(false);
		this.chooseImageButton.addActionListener(this);
		paramPanel.add(this.chooseImageButton);
		if(this.originalBackground!=null)
		{
            this.bitmapPathField = new JTextField(originalBackground.m_lpszBitmapPath);
		}
		else
		{
            this.bitmapPathField = new JTextField("");
		}
        this.bitmapPathField.setEditable(false);
        paramPanel.add(this.bitmapPathField);
        paramPanel.add(new JLabel(RM.gs("位图绘制方式")));
        this.bitmapModeBox = new JComboBox();
        this.bitmapModeBox.addItem(RM.gs("居中"));
        this.bitmapModeBox.addItem(RM.gs("平铺"));
        this.bitmapModeBox.addItem(RM.gs("延展"));
		if(this.originalBackground!=null)
		{
            this.bitmapModeBox.setSelectedIndex(originalBackground.m_sBitmapMode);
		}
		this.bitmapModeBox.addActionListener(this);
        paramPanel.add(this.bitmapModeBox);
		
		JPanel bkModePanel = new JPanel();
		bkModePanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
				RM.gs("背景模式定义")));
		bkModePanel.setLayout(new java.awt.GridLayout(0,4));
		this.noneRadio = new JRadioButton(RM.gs("无模式"));
		this.solidRadio = new JRadioButton(RM.gs("单色模式"));
		this.gradientRadio = new JRadioButton(RM.gs("渐变色模式"));
		this.bitmapRadio = new JRadioButton(RM.gs("位图模式"));
		if(this.editedBackground!=null)
		{
			if(editedBackground.m_sBkType==4)
			{
				this.noneRadio.setSelected(true);
			}
			if(editedBackground.m_sBkType==0)
			{
				this.solidRadio.setSelected(true);
			}
			if(editedBackground.m_sBkType==1)
			{
				this.gradientRadio.setSelected(true);
			}
			if(editedBackground.m_sBkType==3)
			{
				this.bitmapRadio.setSelected(true);
			}
		}
		else
		{
			this.noneRadio.setSelected(true);
		}
		// The group lets only one of the four mode buttons be selected at a time.
		ButtonGroup bg = new ButtonGroup();
		bg.add(this.noneRadio);
		bg.add(this.solidRadio);
		bg.add(this.gradientRadio);
		bg.add(this.bitmapRadio);
		this.noneRadio.addActionListener(this);
		this.solidRadio.addActionListener(this);
		this.bitmapRadio.addActionListener(this);
		this.gradientRadio.addActionListener(this);
		bkModePanel.add(this.noneRadio);
		bkModePanel.add(this.solidRadio);
		bkModePanel.add(this.gradientRadio);
		bkModePanel.add(this.bitmapRadio);
		
		preview = new BackgroundPreview(originalBackground);
		mainView.add(bkModePanel);
		mainView.add(paramPanel);
		mainView.add(preview);
		
		this.setPreferredSize(new java.awt.Dimension(400,260));
    }
	
	public static void setFileTypes(String imageTypes[])
	{
	}
	
	/**
	 * Filters the chooser by file extension, compared without regard to case.
	 */
	public class ImageFileFilter extends FileFilter 
	{
	   private String extensions[];
	   public ImageFileFilter(String extensions[]) 
	   {
	      this.extensions = extensions;
	   }

	   @Override
	   public boolean accept(java.io.File file) 
	   {
	      // Directories are accepted so the user can move through them in the chooser.
	      if (file.isDirectory()) 
	      {
	         return true;
	      }
	      String extension = getFileExtension(file);
	      if (extension != null && extensions != null) 
	      {
	         for (int i = 0; i < extensions.length; i++) 
	         {
	            if (extension.equalsIgnoreCase(extensions[i])) 
	            {
	               return true;
	            }
	         }
	      }
	      return false;
	   }

	   @Override
	   public String getDescription() 
	   {
	      // Builds a pattern list such as "*.jpg *.gif *.png " with a trailing space.
	      String description = "";
	      for (int i = 0; i < extensions.length; i++) 
	      {
	         description += ("*." + extensions[i] + " ");
	      }
	      return description;
	   }
	   
	   public String getFileExtension(java.io.File file) 
	   {
		      String extension = null;
		      String filename = file.getName();
		      // The dot must be neither first nor last: "Photo.PNG" gives "png", while ".png" and
		      // "photo." give null, which accept then rejects.
		      int index = filename.lastIndexOf('.');
		      if(index > 0 && index < filename.length() - 1) 
		      {
		         extension = filename.substring(index+1).toLowerCase();
		      }
		      return extension;
	   }
	}

	/**
	 * Panel that paints the background it holds over its visible area; setValue5 assigns that
	 * field directly.
	 */
	public class BackgroundPreview extends JPanel
	{
		private BackRender background;
		
		public BackgroundPreview(BackRender background)
		{
			this.background = background;
		}
		
		
		@Override
		public void paint(java.awt.Graphics g)
		{
			// super.paint clears the panel first, so with no background the preview shows only the
			// plain panel.
			super.paint(g);
			if(background==null)
			{
				return;
			}
			java.awt.Rectangle rect = this.getVisibleRect();
			double centreWidth = rect.getCenterX();
			double centreHeight = rect.getCenterY();
			Rectangle2D rect2 = new Rectangle2D.Double(centreWidth-20,centreHeight-20,centreWidth+20,centreHeight+20);
			Graphics2D g2 = (Graphics2D)g;
			background.Draw(g2,rect);
			g2.dispose();
			g2 = null;
		}
		
		@Override
		public java.awt.Dimension getPreferredSize() 
		{
			// A fixed 100x50 preferred and maximum size keeps the preview from stretching in the
			// vertical box.
			return new java.awt.Dimension(100, 50);
		}
		@Override
		public java.awt.Dimension getMaximumSize() 
		{
			return new java.awt.Dimension(100, 50);
		}
		@Override
		public java.awt.Dimension getMinimumSize() 
		{
			return new java.awt.Dimension(100, 150);
		}
		
	}
}
