/*
 * Provides a property-editor panel that edits a MultiConditionColors list in a TableEditorPanel.
 * The panel receives this editor as its PropertyProvider and a ColorListAdapter as its record
 * model. The adapter forwards adds, gets, sets, removals and clears to the colors field, which
 * getValue2 returns directly. setValue5 copies the incoming value into colors, reloads the table
 * and packs its first two columns.
 */
package com.zalnovia.DCSHMI.ZPropertyTable.editors;

import RalraVio.Base.XProperty;
import RalraVio.GUI.Driver.MultiConditionColor;
import RalraVio.GUI.Driver.MultiConditionColors;
import RalraVio.Utility.Utility;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditorPanel;
import com.zalnovia.DCSHMI.Editor.PropertyProvider;
import com.zalnovia.DCSHMI.Editor.RecordModel;
import com.zalnovia.DCSHMI.Editor.TableEditorPanel;
import com.zalnovia.DCSHMI.Editor.VectorProvider;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.ImageIcon;

public class MultiConditionColorEditor extends PropertyEditorPanel implements
    PropertyProvider {
  /**
   * Created once and refilled by setValue5, so getValue2 keeps returning the same object.
   */
  MultiConditionColors colors=new MultiConditionColors();
  TableEditorPanel table = null;

  public MultiConditionColorEditor() {
    setLayout(new BorderLayout());
    table = new TableEditorPanel(this, new ColorListAdapter());
    add(table, BorderLayout.CENTER);
  }

  @Override
  public Object getValue2() {
    return colors;
  }

  @Override
  public void setValue5(Object value) {
    this.colors.Copy(value, true);
    table.reload();
    Utility.packColumn(table.getTable(), 0);
    Utility.packColumn(table.getTable(), 1);
  }

  @Override
  public ImageIcon getIcon(Object value) {
    return null;
  }

  @Override
  public String getText2(Object value) {
    // With a null value, the text of the current colors is shown instead.
    if (value != null)
      return value.toString();
    return colors.toString();
  }

  @Override
  public String getTitle() {
    return MyResourceManager.CC_MultiConditionColor;
  }

  /**
   * Every capability method returns true and validate accepts any value, so the table allows
   * adding, removing, moving and clearing rows without checks.
   */
  private class ColorListAdapter implements RecordModel, VectorProvider {
    /**
     * Ignores newValue, appends an entry made by addDefault, and reports success.
     */
    public boolean add3(Object newValue) {
      colors.addDefault();
      return true;
    }

    public Object get(int index) {
      return colors.get(index);
    }

    public boolean set(int index, Object o) {
      colors.set(index, (MultiConditionColor)o);
      return true;
    }

    public void clear() {
      colors.clear();
    }

    public boolean canMove() {
      return true;
    }

    public boolean canClear() {
      return true;
    }

    public boolean canRemove() {
      return true;
    }

    public boolean canAdd() {
      return true;
    }

    public boolean validate(int index, String key, Object value) {
      return true;
    }

    public VectorProvider lookupVector(String column) {
      return null;
    }

    public int size3() {
      return colors.size();
    }

    public boolean remove2(int index) {
      colors.remove(index);
      return true;
    }

    public Vector getVector() {
      return null;
    }
  }

  /**
   * Supplies a new MultiConditionColor on each call.
   */
  public XProperty getProperty() {
    return new MultiConditionColor();
  }

}
