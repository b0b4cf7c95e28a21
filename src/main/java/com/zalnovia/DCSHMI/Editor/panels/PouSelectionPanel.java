package com.zalnovia.DCSHMI.Editor.panels;

import RalraVio.i18n.MyResourceManager;

import com.zalnovia.CyberLogic.Model.DpuRegistry;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditorPanel;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PouSelectionPanel extends PropertyEditorPanel implements ActionListener,ListSelectionListener{
    private  JFrame frame;
    private DpuRegistry pouModel; //本地的pouModel引用
    JPanel  mainPanel       = new JPanel();
    DefaultListModel availableModel = new DefaultListModel();
    DefaultListModel selectedModel  = new DefaultListModel();
    JList   availableList   = new JList(availableModel);
    JList   selectedList    = new JList(selectedModel);
    JScrollPane availableScroll = new JScrollPane(availableList);
    JScrollPane selectedScroll  = new JScrollPane(selectedList);
    JPanel  buttonPanel         = new JPanel();
    JButton allLeftButton       = new JButton();
    JButton leftButton          = new JButton();
    JButton allRightButton      = new JButton();
    JButton rightButton         = new JButton();

    ThreeColumnLayout layout1   = new ThreeColumnLayout();
    public PouSelectionPanel(DpuRegistry pouModel) {
        availableList.addListSelectionListener(this);
        selectedList.addListSelectionListener(this);
        this.pouModel = pouModel;
        buildLayout();
    }

    @Override
    public Object getValue2() {
        // Every name is followed by a comma, e.g. "A,B,". An empty right list gives "".
        String names="";
        for(int i=0;i<selectedModel.getSize();i++){
            names=names+selectedModel.getElementAt(i).toString();
            names=names+",";
        }
        return names;
    }

    @Override
    public void setValue5(Object v){
        // Every logic page ("page.entry") of every DPU in the model is a POU.
        Vector pous=new Vector();
        for(int i=0;i<pouModel.getDpuCount();i++){
            pous.addAll(pouModel.getDpuAt(i).getPageSet().listAllEntries());
        }
        //把全部pous放在左侧
        availableModel.clear();
        for(String n:(Vector<String>)pous){
            availableModel.addElement(n);
        }
        
        //把v中选中的pous放在右侧
        selectedModel.clear();
        // split drops trailing empty strings, so "A,B," from getValue gives exactly A and B. An
        // empty string still gives one empty name.
        String[] names =v.toString().split(",");
        for(int i=0;i<names.length;i++){
            selectedModel.addElement(names[i]);
        }
    }
    @Override
    public ImageIcon getIcon(Object value) {
        return null;
    }

    @Override
    public String getText2(Object value) {
        // A missing value is shown as the library's "none" text.
        if(value==null){
            return MyResourceManager.None;
        }else{
            return value.toString();
        }
    }

    @Override
    public String getTitle() {
        return RM.gs("选择POUs");
    }
    //////////////////////////////////////////////////////////////////////////////////
    private  void buildLayout(){        
        //界面设置
        allLeftButton.setText("<<");
        // Only the single-step buttons get a fixed preferred size.
        leftButton.setPreferredSize(new Dimension(47, 25));
        leftButton.setText("<");
        allRightButton.setText(">>");
        rightButton.setPreferredSize(new Dimension(47, 25));
        rightButton.setText(">");

        //两个ListBox放在两侧,按钮放在中间
        buttonPanel.setSize(60, 1);

        buttonPanel.add(rightButton);
        buttonPanel.add(allRightButton);

        buttonPanel.add(leftButton);
        buttonPanel.add(allLeftButton);

        mainPanel.setLayout(layout1);

        mainPanel.add(availableScroll, ThreeColumnLayout.LEFT_CONSTRAINT);
        mainPanel.add(buttonPanel,ThreeColumnLayout.CENTER_CONSTRAINT);

        mainPanel.add(selectedScroll, ThreeColumnLayout.RIGHT_CONSTRAINT);
        add(mainPanel,BorderLayout.CENTER);
        

        //添加监听事件
        rightButton.addActionListener(this);
        allRightButton.addActionListener(this);
        leftButton.addActionListener(this);
        allLeftButton.addActionListener(this);
        // The arrow buttons are not focusable, so clicking them does not move keyboard focus off
        // the lists.
        rightButton.setFocusable(false);
        allRightButton.setFocusable(false);
        leftButton.setFocusable(false);
        allLeftButton.setFocusable(false);
        // The right list starts empty, so the buttons that move items left start disabled.
        leftButton.setEnabled(false);
        allLeftButton.setEnabled(false);
        availableList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        selectedList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        availableList.addListSelectionListener( null );
    }
    public void actionPerformed(ActionEvent e) {
        Object obj = e.getSource();
        if(obj==rightButton){
            int rightIndex=availableList.getSelectedIndex();
            if(rightIndex==-1){
                return;
            }
            selectedModel.addElement(availableList.getSelectedValue());
            availableModel.remove(rightIndex);
            // The selection stays at the same position, clamped to the new last item. Once the
            // list is empty, index 0 is out of range and JList leaves nothing selected.
            availableList.setSelectedIndex(Math.max(0, Math.min(rightIndex, availableModel.size()-1)));
            // The moved item was appended, so selecting the last index highlights it.
            selectedList.setSelectedIndex(selectedModel.size()-1);
        }else
        if(obj==allRightButton){
            // Items are taken from the head, so they keep their left-side order after any items
            // already on the right.
            while(availableModel.size()!=0){
                selectedModel.addElement(availableModel.get(0));
                availableModel.remove(0);
            }
            selectedList.setSelectedIndex(selectedModel.size()-1);
        }else
        if(obj==leftButton){
            int leftIndex=selectedList.getSelectedIndex();
            if(leftIndex==-1){
                return;
            }            
            availableModel.addElement(selectedList.getSelectedValue());
            selectedModel.remove(leftIndex);
            selectedList.setSelectedIndex(Math.max(0, Math.min(leftIndex, selectedModel.size()-1)));
            availableList.setSelectedIndex(availableModel.size()-1);
        }else
        if(obj==allLeftButton){
            while(selectedModel.size()!=0){
                availableModel.addElement(selectedModel.get(0));
                selectedModel.remove(0);
            }
            availableList.setSelectedIndex(availableModel.size()-1);
        }
        // After every move, each button's state follows whether its source list still has items.
        rightButton.setEnabled(availableModel.size()!=0);
        allRightButton.setEnabled(availableModel.size()!=0);
        leftButton.setEnabled(selectedModel.size()!=0);
        allLeftButton.setEnabled(selectedModel.size()!=0);
        availableList.ensureIndexIsVisible(availableList.getSelectedIndex());
        selectedList.ensureIndexIsVisible(selectedList.getSelectedIndex());
    }
    public void valueChanged(ListSelectionEvent e) {
        Object obj = e.getSource();
        if( obj.equals(selectedList) ){
            if(selectedModel.getSize()!=0){
                if(selectedList.getSelectedIndex()>=0){ leftButton.setEnabled( true ); }
                else{ leftButton.setEnabled( false ); }
                allLeftButton.setEnabled( true );
            }else{
                leftButton.setEnabled( false );
                allLeftButton.setEnabled( false );
            }
        }else{
            if(availableModel.getSize()!=0){
                if(availableList.getSelectedIndex()>=0){ rightButton.setEnabled( true ); }
                else{ rightButton.setEnabled( false ); }
                allRightButton.setEnabled( true );
            }else{
                rightButton.setEnabled( false );
                allRightButton.setEnabled( false );
            }
        }
    }
 /**
  * This layout places three components side by side, one per constraint. The side columns share
  * the remaining width equally and all three take the full inner height. Adding to a slot again
  * replaces the stored component, and removing a component does not clear its slot.
  */
 class ThreeColumnLayout implements LayoutManager, Serializable {
        /** Width between components (translate x coordinate) */
        private int hGap;
        /** Height between components (translate y coordinate) */
        private int vGap;

        /** Constant for use in addLayoutComponent() to put component in left position */
        public static final String LEFT_CONSTRAINT = "LEFT";
        /** Constant for use in addLayoutComponent() to put component in center position */
        public static final String CENTER_CONSTRAINT = "CENTER";
        /** Constant for use in addLayoutComponent() to put component in right position */
        public static final String RIGHT_CONSTRAINT = "RIGHT";
        /** Stored reference to component that is meant to be in left position */
        private Component left;
        /** Stored reference to component that is meant to be in center position */
        private Component center;
        /** Stored reference to component that is meant to be in right position */
        private Component right;

        /**
         * Returns the width between components (translate x coordinate).
         */
        public int getHGap() {
            return(hGap);
        }

        /**
         * Sets the vertical gap between components (translate y coordinate).
         *
         * @param vGap The vertical gap between compents
         */
        public void setVGap(int vGap) {
            this.vGap = vGap;
        }

        /**
         * Sets the horizontal gap between components (translate x coordinate)
         *
         * @param hGap The horizontal gap between compents
         */
        public void setHGap(int hGap) {
            this.hGap = hGap;
        }

        /**
         * Returns the height between components (translate y coordinate).
         */
        public int getVGap() {
            return(vGap);
        }

        /**
         * Creates a new layout manager with a 5 pixel horizontal gap.
         */
        public ThreeColumnLayout() {
            // Only hGap becomes 5. vGap stays 0 until setVGap is called, because the two-argument
            // constructor sets only hGap.
            this(5,5);
        }

        /**
         * Creates a new layout manager with the indicated horizontal gap.
         *
         * @param vGap Not used
         * @param hGap The horizontal gap between compents
         */
        public ThreeColumnLayout(int vGap, int hGap) {
            this.hGap = hGap;
        }

        /**
         * Adds the specified component to the layout, using the specified constraint object.
         *
         * @param constraint   The constraint to be used when laying out the components.
         *                                              Constraints should be LEFT_CONSTRAINT, CENTER_CONSTRAINT
         *                                              or RIGHT_CONSTRAINT
         * @param component     the component to be added
         */
        public void addLayoutComponent(String constraint, Component component) {
            if (constraint.equals(LEFT_CONSTRAINT)) {
                left = component;
            } else if (constraint.equals(CENTER_CONSTRAINT)) {
                center = component;
            } else if (constraint.equals(RIGHT_CONSTRAINT)) {
                right = component;
            } else {
                // Any constraint other than the three constants is rejected, including a null-free
                // but misspelled string.
                throw new IllegalArgumentException("cannot add to layout: unknown constraint: " + constraint);
            }
        }

        /**
         * Removes the specified component from the container.
         *
         * @param component the component to be removed.
         */
        public void removeLayoutComponent(Component component) {}

        /**
         * Determines the precise size of the components in the Container when held in the layout.
         *
         * @param parent The Container that is being laid out
         */
        public Dimension preferredLayoutSize(Container parent) {
            // Preferred width is the sum of all children plus insets and four hGaps. Height is the
            // tallest child plus insets and two vGaps. For example, children 100, 60 and 100 wide
            // with hGap 5 need 260 + 20 = 280 before insets.
            Dimension dim = null;
            synchronized(parent.getTreeLock()) {
                dim = new Dimension(0, 0);
                int count = parent.getComponentCount();
                for (int i = 0 ; i < count; i++) {
                    Component child = parent.getComponent(i);
                    Dimension childDim = child.getPreferredSize();
                    dim.height = Math.max(dim.height, childDim.height);
                    dim.width = dim.width + childDim.width;
                }
                Insets insets = parent.getInsets();
                dim.width = dim.width + insets.left + insets.right + 4*hGap;
                dim.height = dim.height + insets.top + insets.bottom + 2*vGap;
            }
            return(dim);
        }

        /**
         * Returns the minimum dimensions needed to layout the components contained in the
         * specified container.
         *
         * @param parent The Container that is being laid out
         */
        public Dimension minimumLayoutSize(Container parent) {
            // The minimum equals the preferred size, so the parent never asks this layout for
            // less.
            return(preferredLayoutSize(parent));
        }

        /**
         * Lays out the container.
         *
         * @param parent The Container that is being laid out
         */
        public void layoutContainer(Container parent) {
            synchronized(parent.getTreeLock()) {
                Insets insets = parent.getInsets();

                // The center keeps its current width, not its preferred one.
                // buttonPanel.setSize(60, 1) in buildLayout gives it that width before the first
                // layout.
                int center_w = center.getWidth();

                int lc_x = insets.left + hGap;
                int lc_y = insets.top + vGap;
                // The two side columns split the width left after the gaps and the center column.
                // For example, parent 400 wide, no insets, hGap 5, center 60: (400-10-60-10)/2 =
                // 160. So the left column is at x 5, width 160, the center at 170, width 60, and
                // the right at 235, width 160, ending at 395.
                int lc_w = (parent.getWidth() -
                        insets.right -
                        insets.left -
                        2*hGap -
                        center_w - 2*hGap)/2;
                int lc_h = parent.getHeight() - insets.top - insets.bottom - 2*vGap;

                // rc_* places the center component and cc_* the right one.
                int rc_x = lc_x + lc_w + hGap;
                int rc_w = center_w;

                int cc_x = rc_x + rc_w + hGap;
                int cc_w = lc_w;

                left.setBounds(lc_x, lc_y, lc_w, lc_h);
                center.setBounds(rc_x, lc_y, rc_w, lc_h);
                right.setBounds(cc_x, lc_y, cc_w, lc_h);
             }
        }
    }
}
