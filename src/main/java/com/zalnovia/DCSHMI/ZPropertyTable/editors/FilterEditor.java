/*
 * Provides a property-editor panel for building an ordered chain of image filters. A list on the
 * left shows the filters, and a property page on the right edits whichever one is selected.
 * FilterListModel reads straight from the config field, so after setValue5 replaces config,
 * refresh must run to redraw the list. Selecting, adding or deleting a filter hands the current
 * filter to the page through SetPropertyOwner. Property edits therefore act on the filter objects
 * inside config, which getValue2 returns.
 */
package com.zalnovia.DCSHMI.ZPropertyTable.editors;

import RalraVio.Base.InternalPropConstraintHook;
import RalraVio.GUI.XUIConst;
import RalraVio.GUI.imagefilter.FilterChain;
import RalraVio.GUI.imagefilter.ImageFilter;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditor;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditorPanel;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FilterEditor extends PropertyEditorPanel implements ActionListener, ListSelectionListener {

  JButton newButton, deleteButton;

  public JList filterList;

  PropertyEditor propertyPanel;
  /**
   * The chain being edited. getValue2 returns this object itself, and FilterListModel indexes into
   * it on every call.
   */
  FilterChain config = new FilterChain();
  JFrame frame;
  public FilterEditor(JFrame frame) {
    this.frame = frame;
    buildUi();

  }

  @Override
  public Object getValue2() {
    return this.config;
  }

  @Override
  public void setValue5(Object value) {
    if (value != null) {
      // The selection is cleared and the property page detached before config is swapped, so the
      // page is not left pointing at a filter from the previous chain.
      this.filterList.clearSelection();
      this.propertyPanel.SetPropertyOwner( (RalraVio.Base.XProperty) null);
      this.config = (FilterChain) ( (FilterChain) value).Clone(true);
      ( (FilterListModel) this.filterList.getModel()).refresh();
    }
  }

  @Override
  public ImageIcon getIcon(Object value) {
    return null;
  }

  @Override
  public String getText2(Object value) {
    if (value == null) {
      return MyResourceManager.NotConfig;
    }else
      return value.toString();
  }

  @Override
  public String getTitle() {
     return RM.gs("配置滤镜");
  }

  private void buildUi() {
    this.setLayout(new BorderLayout());
    JPanel mainPanel = new JPanel();
    // Two equal columns: the filter list with its buttons on the left, the property page on the
    // right.
    mainPanel.setLayout(new GridLayout(0, 2, 3, 3));

    JPanel actionPanel = new JPanel();
    actionPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
       RM.gs("滤镜列表") ));
    actionPanel.setLayout(new BorderLayout());
    this.filterList = new JList(new FilterListModel());
    this.filterList.setFont(XUIConst.systemFont);
    this.filterList.setSelectionMode(
        ListSelectionModel.SINGLE_SELECTION);
    JPanel buttonHolder = new JPanel();
    Box box = Box.createVerticalBox();
    buttonHolder.add(box);

    JPanel tempButtonPanel = new JPanel();
    tempButtonPanel.setLayout(new GridLayout(0, 2, 2, 2));
    newButton = new JButton(MyResourceManager.New);
    deleteButton = new JButton(MyResourceManager.Del);
    tempButtonPanel.add(newButton);
    tempButtonPanel.add(deleteButton);
    box.add(tempButtonPanel);

    actionPanel.add(new JScrollPane(filterList), BorderLayout.CENTER);
    actionPanel.add(buttonHolder, BorderLayout.SOUTH);

    JPanel propertyPanel = new JPanel();
    propertyPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
        RM.gs("滤镜属性") ));
    propertyPanel.setLayout(new BorderLayout());
    // The local propertyPanel JPanel shadows the field of the same name. The field receives the
    // PropertyEditor page, which is placed inside the bordered local panel.
    this.propertyPanel = PropertyEditor.createPage(frame);
    propertyPanel.add(this.propertyPanel, BorderLayout.CENTER);

    mainPanel.add(actionPanel);
    mainPanel.add(propertyPanel);

    this.filterList.addListSelectionListener(this);
    this.newButton.addActionListener(this);
    this.deleteButton.addActionListener(this);
    mainPanel.setPreferredSize(new Dimension(500, 500));
    this.add(mainPanel, BorderLayout.CENTER);
  }

  public void valueChanged(ListSelectionEvent e) {
    // getSelectedValue is null when nothing is selected, so clearing the selection passes null to
    // SetPropertyOwner.
    ImageFilter filter = (ImageFilter)this.filterList.getSelectedValue();
    propertyPanel.SetPropertyOwner(filter);

  }

  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    if (source.equals(this.newButton)) {
      // 显示类型选择对话框
      String[] options = {MyResourceManager.OK, MyResourceManager.Cancel};
      FilterTypePanel panel = new FilterTypePanel();
      // Only OK (option index 0) adds a filter; Cancel or closing the dialog leaves the chain
      // unchanged.
      if (JOptionPane.showOptionDialog(this, panel, RM.gs("请选择"),
                                       JOptionPane.DEFAULT_OPTION,
                                       JOptionPane.PLAIN_MESSAGE, null, options, null) == 0) {
        String selectedType = panel.getSelectedType();
        FilterListModel model = (FilterListModel)filterList.getModel();
        model.addFilter(ImageFilter.createFilter(selectedType));
        // The new filter is appended at the end, selected, and handed to the property page so it
        // can be edited at once. Changing the selection also fires valueChanged, which sets the
        // same owner.
        filterList.setSelectedIndex(model.getSize() - 1);

        ImageFilter filter = (ImageFilter)this.filterList.getSelectedValue();
        propertyPanel.SetPropertyOwner(filter);
      }

    }
    else if (source.equals(this.deleteButton)) {
      int index = this.filterList.getSelectedIndex();
      FilterListModel model = ( (FilterListModel) this.filterList.getModel());
      // removeFilter returns false for any index outside 0 to size-1, including -1 when nothing is
      // selected, so Delete without a selection changes nothing.
      if (model.removeFilter(index)) {
        if (model.getSize() == 0)
          this.propertyPanel.SetPropertyOwner( (RalraVio.Base.XProperty) null);
        else {
          // After a removal the first filter is selected, not the neighbour of the one removed.
          this.filterList.setSelectedIndex(0);
          ImageFilter filter = (ImageFilter) this.filterList.getSelectedValue();
          propertyPanel.SetPropertyOwner(filter);
        }
      }
    }
  }

  public Object getDefaultValue() {
    return null;
  }

  public InternalPropConstraintHook getConstraintHook() {
    return null;
  }

  public class FilterListModel extends AbstractListModel {

    public Object getElementAt(int index) {
      return config.get(index);
    }

    public int getSize() {
      return config.size();
    }

    public void addFilter(ImageFilter filter) {
      config.add(filter);
      // Each change reports rows 0 to size-1 as changed, so the JList rereads every element from
      // config.
      fireContentsChanged(this, 0, config.size() - 1);
    }

    public boolean removeFilter(int index) {
      if (index < 0 || index >= config.size())
        return false;
      config.remove(index);
      fireContentsChanged(this, 0, config.size() - 1);
      return true;
    }

    public void refresh() {
      fireContentsChanged(this, 0, config.size() - 1);
    }
  }

  private static class FilterTypePanel extends JPanel {
    private JComboBox typeCombo = null;

    public FilterTypePanel() {
      super();
      setLayout(new GridLayout(2, 0));
      add(new JLabel(RM.gs("请选择滤镜类型")));
      // The combo is filled from getFilterNames with index 0 preselected, so getSelectedType
      // returns a name even if the user never opens the list.
      typeCombo = new JComboBox(ImageFilter.getFilterNames());
      add(typeCombo);
      typeCombo.setSelectedIndex(0);
    }

    public String getSelectedType() {
      return typeCombo.getSelectedItem().toString();
    }
  }
}
