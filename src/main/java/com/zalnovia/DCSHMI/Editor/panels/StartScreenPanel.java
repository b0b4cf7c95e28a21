package com.zalnovia.DCSHMI.Editor.panels;

import com.zalnovia.DCSHMI.Editor.EditorApp;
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
import java.util.Iterator;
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

/**
 * Two-list picker of start screens. Graphs move between the available list and the selected list,
 * and the value is the selected names in order, comma-joined.
 */
public class StartScreenPanel extends PropertyEditorPanel implements ActionListener, ListSelectionListener {
  private JFrame frame;

  JPanel container = new JPanel();

  DefaultListModel availableModel = new DefaultListModel();
  DefaultListModel selectedModel = new DefaultListModel();
  JList availableList = new JList(availableModel);
  JList selectedList = new JList(selectedModel);
  JScrollPane availableScroll = new JScrollPane(availableList);
  JScrollPane selectedScroll = new JScrollPane(selectedList);
  JPanel buttonPanel = new JPanel();
  JButton removeAllButton = new JButton();
  JButton removeButton = new JButton();
  JButton addAllButton = new JButton();
  JButton addButton = new JButton();
  SlotLayout slotLayout = new SlotLayout();

  public StartScreenPanel() {
    super();
    availableList.addListSelectionListener(this);
    selectedList.addListSelectionListener(this);
    buildUi();
  }

  /**
   * Every name is followed by a comma, e.g. "Main,Alarm,". With nothing selected the result is "".
   */
  @Override
  public Object getValue2() {
    String output = "";
    for(int i = 0; i < selectedModel.getSize(); i++) {
        output = output+selectedModel.getElementAt(i).toString();
        output = output+",";
    }
    return output;
  }

  @Override
  public void setValue5(Object value) {
    // The available list is refilled with every graph, including those already in the selected
    // list.
    Vector graphs = EditorApp.getInstance().project.getResourceMgr().ListClientResourceGeneral();
    availableModel.clear();
    Iterator it = graphs.iterator();
    while(it.hasNext()){
        availableModel.addElement((String)it.next());
    }
    selectedModel.clear();
    // String.split drops trailing empty strings, so "Main,Alarm," yields two names. An empty
    // string yields one empty name.
    String[] graphSel = value.toString().split(",");
    for(int j = 0; j < graphSel.length; j++){
        selectedModel.addElement(graphSel[j]);
    }
  }

  @Override
  public ImageIcon getIcon(Object value) {
    return null;
  }

  @Override
  public String getText2(Object value) {
    return value.toString();
  }

  @Override
  public String getTitle() {
    return RM.gs("选择启动画面");
  }

  private void buildUi() {
    removeAllButton.setText("<<");
    removeButton.setPreferredSize(new Dimension(47, 25));
    removeButton.setText("<");
    addAllButton.setText(">>");
    addButton.setPreferredSize(new Dimension(47, 25));
    addButton.setText(">");
    buttonPanel.setSize(60, 1);
    buttonPanel.add(addButton);
    buttonPanel.add(addAllButton);
    buttonPanel.add(removeButton);
    buttonPanel.add(removeAllButton);
    container.setLayout(slotLayout);
    container.add(availableScroll, SlotLayout.LEFT_CONSTRAINT);
    container.add(buttonPanel, SlotLayout.CENTER_CONSTRAINT);
    container.add(selectedScroll, SlotLayout.RIGHT_CONSTRAINT);
    add(container, BorderLayout.CENTER);

    addButton.addActionListener(this);
    addAllButton.addActionListener(this);
    removeButton.addActionListener(this);
    removeAllButton.addActionListener(this);

    // Buttons do not take focus, so clicking one keeps the list selection it acts on.
    addButton.setFocusable(false);
    addAllButton.setFocusable(false);
    removeButton.setFocusable(false);
    removeAllButton.setFocusable(false);
    // These start disabled until the selected list has items and a selection.
    removeButton.setEnabled(false);
    removeAllButton.setEnabled(false);

    availableList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    selectedList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    availableList.addListSelectionListener(null);

  }

  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();

    if (source == addButton) {
      int index = availableList.getSelectedIndex();
      if (index == -1) {
        return;
      }

      selectedModel.addElement(availableList.getSelectedValue());
      availableModel.remove(index);

      // Select the next item in the availableList.
      index = Math.max(0, Math.min(index, availableModel.size() - 1));
      availableList.setSelectedIndex(index);
      selectedList.setSelectedIndex(selectedModel.size() - 1);
    } else if (source == addAllButton) {
      // Always take the head so the original order is kept in the target list.
      while (availableModel.size() != 0) {
        selectedModel.addElement(availableModel.get(0));
        availableModel.remove(0);
      }

      // Set selection in the selected items.
      selectedList.setSelectedIndex(selectedModel.size() - 1);
    } else if (source == removeButton) {
      // Remove the selected item.
      int index = selectedList.getSelectedIndex();
      if (index == -1) {
        return;
      }

      availableModel.addElement(selectedList.getSelectedValue());
      selectedModel.remove(index);

      // Keep the selection at the same position in the selected list.
      index = Math.max(0, Math.min(index, selectedModel.size() - 1));
      selectedList.setSelectedIndex(index);
      availableList.setSelectedIndex(availableModel.size() - 1);
    } else if (source == removeAllButton) {
      while (selectedModel.size() != 0) {
        availableModel.addElement(selectedModel.get(0));
        selectedModel.remove(0);
      }

      // Set the item selection in the available list.
      availableList.setSelectedIndex(availableModel.size() - 1);
    }

    // Button states follow list sizes after every move.
    addButton.setEnabled(availableModel.size() != 0);
    addAllButton.setEnabled(availableModel.size() != 0);
    removeButton.setEnabled(selectedModel.size() != 0);
    removeAllButton.setEnabled(selectedModel.size() != 0);

    availableList.ensureIndexIsVisible(availableList.getSelectedIndex());
    selectedList.ensureIndexIsVisible(selectedList.getSelectedIndex());
  }

  public void valueChanged(ListSelectionEvent e) {
    // Enable/Disable the remove button as appropriate.
    if (e.getSource().equals(selectedList)) {
      if (selectedModel.getSize() != 0) {
        // Remove needs a selected item; remove-all only needs the list to be non-empty.
        if (selectedList.getSelectedIndex() >= 0) {
          removeButton.setEnabled(true);
        } else {
          removeButton.setEnabled(false);
        }

        removeAllButton.setEnabled(true);
      } else {
        removeButton.setEnabled(false);
        removeAllButton.setEnabled(false);
      }
    }
    // Enable/Disable the add button as appropriate.
    else {
      if (availableModel.getSize() != 0) {
        if (availableList.getSelectedIndex() >= 0) {
          addButton.setEnabled(true);
        } else {
          addButton.setEnabled(false);
        }

        addAllButton.setEnabled(true);
      } else {
        addButton.setEnabled(false);
        addAllButton.setEnabled(false);
      }
    }
  }

  /**
   * Lays out three components in a row. Left and right share the leftover width equally, and the
   * center keeps its own current width.
   */
  class SlotLayout implements LayoutManager, Serializable {

    public int getHgap() {
      return hgap;
    }

    public void setVgap(int vgap) {
      this.vgap = vgap;
    }

    public void setHgap(int hgap) {
      this.hgap = hgap;
    }

    public int getVgap() {
      return vgap;
    }

    // the three components that fill the slots
    private Component leftComponent;
    private Component centerComponent;
    private Component rightComponent;

    // The horizontal gap (in pixels) between the components in the container
    int hgap;

    // The vertical gap (in pixels) between the components in the container
    int vgap;

    // legal constraint strings for the three components
    public static final String LEFT_CONSTRAINT = "LEFT";
    public static final String CENTER_CONSTRAINT = "CENTER";
    public static final String RIGHT_CONSTRAINT = "RIGHT";

    public SlotLayout() {
      this(5, 5);

    }

    public SlotLayout(int hgap, int vgap) {
      this.hgap = vgap;
    }

    /**
     * adds the specified component to the layout,
     * using the specified constraint object.
     * @param constraints   where/how the component is added to the layout.
     * @param comp the component to be added.
     */
    public void addLayoutComponent(String constraints, Component comp) {
      // JPanel.add(comp, String) routes the string here. A second add with the same constraint
      // replaces the slot's earlier component for layout.
      if (constraints.equals(LEFT_CONSTRAINT)) {
        leftComponent = comp;
      } else if (constraints.equals(CENTER_CONSTRAINT)) {
        centerComponent = comp;
      } else if (constraints.equals(RIGHT_CONSTRAINT)) {
        rightComponent = comp;
      } else {
        throw new IllegalArgumentException(
            "cannot add to layout: unknown constraint: " + constraints);
      }
    }

    /**
     * Does nothing; components keep their slots.
     * @param comp the component to be removed.
     */
    public void removeLayoutComponent(Component comp) {
    }

    /**
     * Determines the preferred size of the container argument using this slot layout.
     * @param target the container in which to do the layout.
     * @return the dimension specifying the preferred size of the container.
     */
    public Dimension preferredLayoutSize(Container target) {
      // Width is all preferred widths plus four horizontal gaps: two outer margins and two
      // between. Height is the tallest plus two vertical gaps. E.g. widths 100+60+100 with hgap 5
      // give 280 plus insets.
      synchronized (target.getTreeLock()) {
        Dimension dim = new Dimension(0, 0);
        int nComps = target.getComponentCount();

        for (int i = 0; i < nComps; i++) {
          Component comp = target.getComponent(i);
          Dimension d = comp.getPreferredSize();
          dim.height = Math.max(dim.height, d.height);
          dim.width += d.width;
        }
        Insets insets = target.getInsets();
        dim.width += insets.left + insets.right + hgap * 4;
        dim.height += insets.top + insets.bottom + vgap * 2;
        return dim;
      }
    }

    /**
     * Determines the minimum size of the container argument using this layout.
     * @param target the container in which to do the layout.
     * @return the dimension specifying the minimum size to lay out the subcomponents of the container.
     */
    public Dimension minimumLayoutSize(Container target) {
      return preferredLayoutSize(target);
    }

    /**
     * Lays out the container in the specified container.
     * @param target the container which needs to be laid out.
     */
    public void layoutContainer(Container target) {
      // All three slots must be filled before the first layout.
      synchronized (target.getTreeLock()) {
        Insets insets = target.getInsets();

        int leftWidth, centerWidth, rightWidth;
        int totalHeight;
        int componentX, componentY;
        int targetWidth = target.getWidth();
        int targetHeight = target.getHeight();

        // The center width is read from the component's current size, so buttonPanel.setSize(60,
        // 1) is what gives the middle slot its width. E.g. a 400-wide target with no insets and
        // hgap 5 gives each side (400-10-60-10)/2 = 160, at x = 5, 170 and 235. An odd leftover
        // pixel is dropped.
        centerWidth = centerComponent.getWidth();
        leftWidth = rightWidth =
            (targetWidth - insets.right - insets.left - hgap * 2 - centerWidth -
             hgap * 2) / 2;

        componentY = insets.top + vgap;
        totalHeight = targetHeight - insets.top - insets.bottom - vgap * 2;

        // place left component
        componentX = insets.left + hgap;
        leftComponent.setBounds(componentX, componentY,
                                leftWidth, totalHeight);

        // place center component
        componentX += leftWidth + hgap;
        centerComponent.setBounds(componentX, componentY,
                                  centerWidth, totalHeight);

        // place right component
        componentX += centerWidth + hgap;
        rightComponent.setBounds(componentX, componentY,
                                 rightWidth, totalHeight);
      }
    }
  }
}
