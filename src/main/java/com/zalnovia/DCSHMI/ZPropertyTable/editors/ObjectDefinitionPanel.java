/*
 * Edits a Vector of PropertyEntry records in a table editor. ObjectDefinitionList wraps that
 * Vector, ObjectDefinitionAdapter translates the editor's row operations into calls on the current
 * definitions field, and the panel acts as the PropertyProvider that creates empty PropertyEntry
 * rows. setValue5 wraps the caller's Vector without copying it, so edits land in that Vector and
 * getValue2 returns it.
 */
package com.zalnovia.DCSHMI.ZPropertyTable.editors;

import RalraVio.Base.IXClone;
import RalraVio.Base.PropertyEntry;
import RalraVio.Base.XProperty;
import RalraVio.Utility.Utility;

import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditorPanel;
import com.zalnovia.DCSHMI.Editor.PropertyProvider;
import com.zalnovia.DCSHMI.Editor.RecordModel;
import com.zalnovia.DCSHMI.Editor.VectorProvider;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.ImageIcon;

public final class ObjectDefinitionPanel extends PropertyEditorPanel implements PropertyProvider{
    ObjectDefinitionList definitions=new ObjectDefinitionList();

    com.zalnovia.DCSHMI.Editor.TableEditorPanel editor=null;

    /**
     * Wraps a Vector whose elements must all be PropertyEntry, since get and copyFrom cast each
     * one.
     */
    private class ObjectDefinitionList implements IXClone{
        public Vector items=new Vector();

        public ObjectDefinitionList(){

        }

        /**
         * Keeps the given Vector itself, so changes made through this wrapper are changes to the
         * caller's Vector.
         */
        public ObjectDefinitionList(Vector owner){
            this.items=owner;
        }

        /**
         * Ignores the clone flag and always copies entry by entry through copyFrom; rhs must be an
         * ObjectDefinitionList or the cast fails.
         */
        public boolean Copy(Object rhs, boolean clone) {
            copyFrom((ObjectDefinitionList)rhs);
            return true;
        }

        @Override
        public String toString(){
            return RM.gs("\u5b9a\u4e49\u5bf9\u8c61\u5c5e\u6027");
        }
        public void clear(){
            items.clear();
        }
        public void removeAt(int index){
            items.remove(index);
        }

        public void addNew(){
            items.add(new PropertyEntry());
        }
        public int size(){return items.size();}
        public PropertyEntry get(int index){
            return (PropertyEntry)items.get(index);
        }
        public void set(int index,PropertyEntry s){
            items.set(index,s);
        }

        /**
         * Clears this list first and then adds the result of clone() for each entry of rhs; rhs
         * must be a different list, because clearing this one first would leave a count of zero to
         * copy.
         */
        public void copyFrom(ObjectDefinitionList rhs){
            items.clear();
            int count=rhs.items.size();
            for(int i=0;i<count;i++){
                PropertyEntry p=(PropertyEntry)rhs.items.get(i);
                items.add(p.clone());
            }
        }

        /**
         * The deep flag is not consulted; the new list is always filled through copyFrom.
         */
        public Object Clone(boolean deep) {
            ObjectDefinitionList p=new ObjectDefinitionList();
            p.copyFrom(this);
            return p;
        }
    }

    /**
     * Every call goes through the outer definitions field, so when setValue5 replaces that field
     * the adapter follows the new list without being rebuilt; set uses its first argument as the
     * row index.
     */
    private class ObjectDefinitionAdapter implements RecordModel,VectorProvider{
        public boolean add3(Object cl) {
            definitions.addNew();
            return true;
        }

        public Object get(int index) {
            return definitions.get(index);
        }

        public boolean set(int col, Object wp) {
            definitions.set(col,(PropertyEntry)wp);
            return true;
        }

        public void clear() {
            definitions.clear();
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

        public boolean validate(int col, String columnName, Object value) {
            return true;
        }

        /**
         * Offers no lookup vector and no backing Vector; this and getVector both return null.
         */
        public VectorProvider lookupVector(String name) {
            return null;
        }

        public int size3() {
            return definitions.size();
        }

        public boolean remove2(int row) {
            definitions.removeAt(row);
            return true;
        }

        public Vector getVector() {
            return null;
        }
    }
    public ObjectDefinitionPanel() {
        setLayout(new BorderLayout());

        editor=new com.zalnovia.DCSHMI.Editor.TableEditorPanel(this,new ObjectDefinitionAdapter());
        add(editor,BorderLayout.CENTER);

    }

    @Override
    public Object getValue2() {
        // Returns the wrapped Vector itself: the Vector passed to the latest setValue5 once that
        // has run, or the initial empty one before.
        return definitions.items;

    }

    @Override
    public void setValue5(Object v) {
        // v must be a Vector of PropertyEntry; it is wrapped rather than copied, and after the
        // reload the first three columns are fitted to their contents.
        definitions=new ObjectDefinitionList((Vector)v);
        editor.reload();
        Utility.packColumn(editor.getTable(),0);
        Utility.packColumn(editor.getTable(),1);
        Utility.packColumn(editor.getTable(),2);

    }

    @Override
    public ImageIcon getIcon(Object value) {
        return null;
    }

    @Override
    public String getText2(Object value) {
        // The summary is a fixed label whatever the value holds.
        return RM.gs("\u5b9a\u4e49\u5bf9\u8c61");
    }

    @Override
    public String getTitle() {
        return RM.gs("\u6570\u636e\u7ed3\u6784\u5b9a\u4e49");
    }

    public XProperty getProperty() {
        return new PropertyEntry();
    }


}
