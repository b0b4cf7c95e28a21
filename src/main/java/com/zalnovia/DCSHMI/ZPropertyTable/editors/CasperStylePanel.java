/*
 * Lets the user pick one ZCasper drawing element from a group of the graphics library and returns
 * it as a QualifiedName of group and element name. setValue5 fills the inner CasperGallery
 * straight from the saved group, or, when the saved group is empty, adds a group combo whose
 * actionPerformed loads the gallery instead. casperList and the gallery share positions, because
 * each cell's item id is the index of its element in casperList. Clicking a cell sets the
 * gallery's selected value, which validateValue and getValue2 then read. SpacedFlowLayout lays the
 * cells out as a single horizontal row with fixed gaps.
 */
package com.zalnovia.DCSHMI.ZPropertyTable.editors;

import RalraVio.Base.QualifiedName;
import RalraVio.GUI.ZCasper;
import RalraVio.UIPlatform.GraphicsPlatform;
import RalraVio.UIPlatform.IDrawLibServer;

import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditorPanel;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

public class CasperStylePanel extends PropertyEditorPanel implements ActionListener
{
	private JScrollPane scrollPane = null;
	private CasperGallery gallery = null;
	private JComboBox groupCombo;
	/**
	 * ZCasper objects shown in the gallery, in cell order; null until a group has been loaded, and
	 * setValue5 uses that null as its "not loaded yet" test.
	 */
	private ArrayList casperList = null;
	public CasperStylePanel()
	  {
		gallery = new CasperGallery();
		scrollPane = new JScrollPane(gallery);
		// Each scroll unit moves 20 pixels.
		scrollPane.getVerticalScrollBar().setUnitIncrement(20);
		this.setLayout(new BorderLayout());
	    JToolBar toolbar =new JToolBar();
	    toolbar.setFloatable(false);
	    // The toolbar holds only a 2000x10 separator, so it serves as a blank strip above the
	    // gallery.
	    toolbar.addSeparator(new Dimension(2000,10));
	    
	    add(toolbar, BorderLayout.NORTH);

	    add(scrollPane, BorderLayout.CENTER);
	    
	    // The gallery is a single row of cells, so only horizontal scrolling is left, under the
	    // scroll pane's default policy.
	    this.scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
	    this.setPreferredSize(new Dimension(600, 120));
	  }

	@Override
	public String validateValue()
	  {
	    // The gallery reports -1 after clearAll and before any cell is picked, so an empty or
	    // unpicked gallery fails validation; any id of 0 or more passes.
	    if(gallery.getSelectedValue()<0)
	    {
	      return RM.gs("未选择有效的精灵.");
	    }
	    else
	    {
	      return "OK";
	    }
	  }

	@Override
	public Object getValue2()
	{
		// Both loading paths pass the casperList index as the item id, so the selected value is
		// used directly as a list position: clicking the third cell gives 2 and casperList.get(2).
		int index = gallery.getSelectedValue();
		if (index < 0)
			return null;
		else {
			int col = index;
			ZCasper casper = (ZCasper) casperList.get(col);
			return new QualifiedName(casper.getgroup(), casper
					.getname());//casper name with group identifer
		}
	};

	@Override
	public void setValue5(Object value)
	{
		// Runs only while nothing is loaded; once casperList is set, later calls change nothing.
		// value must be a non-null QualifiedName whose scope is the group and whose name is the
		// element to preselect.
		if (casperList == null) {
			QualifiedName grCaName = (QualifiedName) value;
			if (grCaName.scope.length() != 0)//保存的组名不为空，使用保存的组名
			{
				IDrawLibServer server = GraphicsPlatform
						.findServerByGroup(grCaName.scope);
				// With no server for the group, casperList stays null, so a later call tries the
				// load again.
				if (server != null) {
					casperList = server.getCaspersOfGroup(grCaName.scope);
					gallery.clearAll();
					int selPos = -1;
					for (int i = 0; i < casperList.size(); i++) {
						ZCasper cas = (ZCasper) casperList.get(i);
						// If several elements share the saved name, the last of them is the one
						// selected.
						if (cas.getname().equals(grCaName.name))
							selPos = i;
						ArrayList item = new ArrayList();
						// Each cell gets a single 60x60 bitmap, so its icon list holds one entry.
						item.add(cas.getBitmapFromDraw(new Dimension(60, 60)));
						gallery.addCasper(item, i, cas.getname());
					}
					if (selPos != -1)
						gallery.selectPosition(selPos);
					// Scroll back to the top after replacing the contents.
					scrollPane.getVerticalScrollBar().setValue(0);
					revalidate();
				}
			} else {
				// No saved group: a combo of every group is added at the bottom edge, and its
				// listener is registered before the first group is selected, so that selection can
				// load the gallery through actionPerformed.
				Vector vname = GraphicsPlatform.getAllGroups();
				groupCombo = new JComboBox(vname);
				this.add(groupCombo, BorderLayout.SOUTH);
				groupCombo.addActionListener(this);
				if (vname.size() > 0)
					groupCombo.setSelectedIndex(0);
			}
		}
	};
	
	@Override
	public ImageIcon getIcon(Object value)
	{
		return null;
	};
	
	@Override
	public String getText2(Object value)
	{
		if (value != null)
			return value.toString();
		else
			return RM.gs("样子");
	};
	
	@Override
	public String getTitle()
	{
		return RM.gs("设置外观");
	};
	/**
	 * Reloads the gallery from the chosen group and replaces casperList, so getValue2 then
	 * resolves ids against the new group. No element is preselected here; the user picks one by
	 * clicking.
	 */
	public void actionPerformed(ActionEvent e) {
		if (groupCombo.getSelectedIndex() >= 0) {
			String selGroup = groupCombo.getSelectedItem().toString();
			IDrawLibServer server = GraphicsPlatform
					.findServerByGroup(selGroup);
			if (server != null) {
				casperList = server.getCaspersOfGroup(selGroup);
				gallery.clearAll();
				int selPos = -1;
				for (int i = 0; i < casperList.size(); i++) {
					ZCasper cas = (ZCasper) casperList.get(i);
					ArrayList item = new ArrayList();
					item.add(cas.getBitmapFromDraw(new Dimension(60, 60)));
					gallery.addCasper(item, i, cas.getname());
				}
				if (selPos != -1)
					gallery.selectPosition(selPos);
				scrollPane.getVerticalScrollBar().setValue(0);
				revalidate();
			}
		}
	}

	/**
	 * Holds four structures that must stay aligned by cell position: the container's JLabel
	 * children, casperLists (icon list per cell), indexes (item id per cell) and iconIndexes (icon
	 * currently shown per cell). addCasper appends to all four and removeCell removes from all
	 * four at the same position.
	 */
	class CasperGallery extends JPanel
	  {
	    private JPanel container = new JPanel();

	    private int selectedIndex = -1; //item id of the selected cell, -1 if none
	    private ArrayList casperLists = new ArrayList();//ArrayList<ArrayList<ImageIcon>>, icons of each cell
	    private ArrayList indexes = new ArrayList();//ArrayList<Integer>,
	    private ArrayList iconIndexes = new ArrayList();//ArrayList<Integer>, index of selected bitmap
	    /**
	     * A single listener shared by every cell; it finds the clicked cell by comparing the event
	     * source with each label.
	     */
	    private CellClickListener clickListener = new CellClickListener();
	    private Border selectedBorder = BorderFactory.createBevelBorder(BevelBorder.RAISED);
	    public CasperGallery()
	    {
	      container.setLayout(new SpacedFlowLayout(10,5));

	      container.setBackground(new Color(167, 194, 224));
	      add(container, BorderLayout.CENTER);
	      container.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
	    }

	    public void setGrid(int hgap, int vgap)
	    {
	      container.setLayout(new SpacedFlowLayout(hgap, vgap));
	      container.doLayout();
	    }

	    public JPanel getContainer()
	    {
	      return container;
	    }

	    /**
	     * items is a list of ImageIcons, and the first one is shown. A null or empty list shows a
	     * text label instead and records icon index -1.
	     */
	    public void addCasper(ArrayList items, int itemId, String toolTip)
	    {
	      casperLists.add(items);
	      // The id is kept apart from the position so that selectValue can find a cell by id.
	      indexes.add(new Integer(itemId));

	      JLabel jl = new JLabel();
	      jl.setHorizontalAlignment(JLabel.CENTER);
	      jl.setVerticalAlignment(JLabel.CENTER);
	      jl.setIconTextGap(0);
	      jl.setToolTipText(toolTip);
	      jl.setText(null);
	      jl.setPreferredSize(new Dimension(60,60));
	      if(items!=null && items.size()>0)
	      {
	    	jl.setIcon((ImageIcon)items.get(0));
	        iconIndexes.add(new Integer(0));
	      }
	      else
	      {
	        jl.setText(RM.gs("空元件"));
	        iconIndexes.add(new Integer(-1));
	      }

	      container.add(jl);
	      jl.revalidate();
	      jl.addMouseListener(clickListener);
	      container.doLayout();
	    }
	    /**
	     * Finds the position of the cell whose id is val; if no cell has that id, pos stays 0.
	     * Cells are repainted only for val above 0, but selectedIndex takes val in every case.
	     */
	    public void selectValue(int val)
	    {
	      int pos = 0;
	      for(int i=0;i<indexes.size();i++)
	      {
	        if(((Integer)indexes.get(i)).intValue()==val)
	        {
	          pos = i;
	          break;
	        }
	      }

	      if(val>0)
	      {
	        JLabel jl = (JLabel)getCell(pos);
	        jl.setBorder(selectedBorder);
	        jl.setBackground(Color.red);

	        //clear other cell
	        for(int i=0;i<getCellCount();i++)
	        {
	          if(i!=pos)
	          {
	        	getCell(i).setBackground(Color.white);
	        	((JLabel)getCell(i)).setBorder(null);
	          }
	        }
	      }
	      selectedIndex = val;
	    }
	    
	    /**
	     * pos is a cell position and must lie within indexes. A cell with a negative id is not
	     * highlighted, yet its id still becomes the selected value, so validateValue then fails.
	     */
	    public void selectPosition(int pos)
	    {
	      if(((Integer)indexes.get(pos)).intValue()>=0)
	      {
	        JLabel jl = (JLabel)getCell(pos);
	        jl.setBorder(selectedBorder);
	        jl.setBackground(Color.red);

	        //clear other cell
	        for(int i=0;i<getCellCount();i++)
	        {
	          if(i!=pos)
	          {
	        	getCell(i).setBackground(Color.white);
		       	((JLabel)getCell(i)).setBorder(null);
	          }
	        }
	      }
	      selectedIndex = ((Integer)indexes.get(pos)).intValue();
	    }
	    /**
	     * Resets only how the cells look; selectedIndex keeps its value.
	     */
	    public void clearSelection()
	    {
	      //clear all cells
	      for(int i=0;i<getCellCount();i++)
	      {
	    	getCell(i).setBackground(Color.white);
	       	((JLabel)getCell(i)).setBorder(null);
	      }
	    }

	    public int getSelectedValue()
	    {
	      return selectedIndex;
	    }
	    /**
	     * Removes the same position from the container and from all three lists, which keeps them
	     * aligned.
	     */
	    public void removeCell(int cellPos)
	    {
	      container.remove(cellPos);
	      indexes.remove(cellPos);
	      casperLists.remove(cellPos);
	      iconIndexes.remove(cellPos);
	      container.doLayout();
	    }

	    public Component getCell(int i)
	    {

	      return container.getComponent(i);
	    }

	    public int getCellCount()
	    {
	      return container.getComponentCount();
	    }

	    /**
	     * Removing position 0 until no cells remain empties everything; resetting selectedIndex to
	     * -1 makes getValue2 return null until a new pick.
	     */
	    public void clearAll()
	    {
	      while(getCellCount()>0)
	      {
	        removeCell(0);
	      }
	      indexes.clear();
	      casperLists.clear();
	      iconIndexes.clear();
	      selectedIndex = -1;
	    }
	    class CellClickListener extends MouseAdapter
	    {
	      @Override
	      public void mousePressed(MouseEvent e)
	      {
			  if(e.getModifiers()==MouseEvent.BUTTON3_MASK)
			  {
			  }
	      }

	      @Override
	      public void mouseClicked(MouseEvent e)
	      {
	        Object src = e.getSource();
	        // A double click also delivers a first event with count 1, so it selects the cell
	        // before the count-2 event arrives.
	        if(e.getClickCount()==1)
	        {
	          for(int i=0;i<CasperGallery.this.getCellCount();i++)
	          {
	            if(src==CasperGallery.this.getCell(i))
	            {
	              // Only cells with a non-negative id can be selected by clicking.
	              if(((Integer)CasperGallery.this.indexes.get(i)).intValue()>=0)
	            	  CasperGallery.this.selectPosition(i);
	              break;
	            }
	          }
	        }
	        else if(e.getClickCount()>=2)
	        {
	          for(int i=0;i<CasperGallery.this.getCellCount();i++)
	          {
	            if(src==CasperGallery.this.getCell(i))
	            {
	              ArrayList itemList = (ArrayList)casperLists.get(i);
	              int iconIndex = ((Integer)iconIndexes.get(i)).intValue();
	              if(itemList!=null && itemList.size()>0)
	              {
	                // Cycles to the next icon and wraps around: with 3 icons, index 2 goes to 3
	                // and then back to 0.
	                iconIndex++;
	                if(iconIndex>=itemList.size()) iconIndex = 0;
	                iconIndexes.set(i, new Integer(iconIndex));
	                ((JLabel)src).setIcon((ImageIcon)itemList.get(iconIndex));
	              }

	              break;
	            }
	          }
	        }
	      }
	    }


	  }

	  //自定义布局，布局组件间有间隔
	  class SpacedFlowLayout  implements LayoutManager
	  {
	    int vgap = 0;
	    int hgap = 0;
	    public SpacedFlowLayout()
	    {
	    }
	    public SpacedFlowLayout(int hgap,int vgap)
	    {
	      this.hgap = hgap;
	      this.vgap = vgap;
	    }
	    /**
	     * No per-component state is kept; both layout methods read the container's children
	     * directly each time.
	     */
	    public void addLayoutComponent(String name, Component comp) {
	    }
	    public void removeLayoutComponent(Component comp) {
	    }
	    public Dimension preferredLayoutSize(Container target)
	    {
	      // Holds the AWT tree lock so that the set of children can't change while sizes are added
	      // up.
	      synchronized (target.getTreeLock())
	      {
	        Dimension dim = new Dimension(0, 0);
	        Insets insets = target.getInsets();
	        int nmembers = target.getComponentCount();

	        int h = 0;
	        int w = 0;
	        for (int i = 0; i < nmembers; i++)
	        {
	          Component m = target.getComponent(i);

	          Dimension d = m.getPreferredSize();
	          if(h<d.height)
	            h= d.height;
	          w += d.width + hgap;
	        }


	        // Width is the sum of (preferred width + hgap) over all cells, plus 2*hgap, plus
	        // insets; height is the tallest cell plus 2*vgap. For three 60x60 cells with hgap 10,
	        // vgap 5 and zero insets: 3*70+20 = 230 wide, 60+10 = 70 high.
	        dim.width = insets.left + insets.right + w + 2 * hgap;
	        dim.height = insets.top + insets.bottom + h + 2 * vgap;
	        return dim;
	      }
	    }

	    public Dimension minimumLayoutSize(Container target) {
	      return preferredLayoutSize(target);
	    }

	    public void layoutContainer(Container target) {
	      synchronized (target.getTreeLock()) {
	        Insets insets = target.getInsets();
	        int nmembers = target.getComponentCount();
	        // An empty container needs no layout.
	        if(nmembers==0) return;
	        int width, height;
	        int xpos, ypos;
	        // Cells start one hgap in from the left inset, and each one advances x by its
	        // preferred width plus hgap.
	        xpos = insets.left + hgap;

	        for (int i = 0; i < nmembers; i++)
	        {
	          Component m = target.getComponent(i);

	          width  = m.getPreferredSize().width;
	          // Each cell is given the container's inner height less a vgap above and below.
	          height = target.getHeight() - insets.top - insets.bottom - 2*vgap;
	          ypos   = insets.top + vgap;

	          m.setBounds(xpos, ypos, height, width);
	          xpos += width + hgap;
	        }
	      }
	    }

	    @Override
	    public String toString() {
	      return getClass().getName();
	    }

	  }
}
