/*
 * Edits a list of conditional styles as rows of a table editor and converts between that list and
 * a ConditionItemList. setValue5 fills the panel's own list with copies of the incoming items and
 * reloads the editor, which works on that same list through ArrayRecordModel. getValue2 packs the
 * rows back into a new ConditionItemList, and getText2 gives a short count summary.
 */
package com.zalnovia.DCSHMI.ZPropertyTable.editors;

import RalraVio.Base.XProperty;
import RalraVio.GUI.Driver.ConditionItemList;
import RalraVio.GUI.Driver.ConditionalStyle;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditorPanel;
import com.zalnovia.DCSHMI.Editor.ArrayRecordModel;
import com.zalnovia.DCSHMI.Editor.PropertyProvider;
import com.zalnovia.DCSHMI.Editor.TableEditorPanel;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.ImageIcon;

public class CompoundDriverPanel extends PropertyEditorPanel  {
    /**
     * Holds the ConditionalStyle rows; it is handed to ArrayRecordModel in the constructor and
     * afterwards is only cleared and refilled, never reassigned, so the editor keeps working on
     * the same list.
     */
    private ArrayList properties=new ArrayList();
    private TableEditorPanel editor;

    public CompoundDriverPanel(){
       DriverItemSettingProvider p=new DriverItemSettingProvider();
        editor=new TableEditorPanel(p,new ArrayRecordModel(properties));
        editor.setPreferredSize(new Dimension(1000,500));

      setLayout(new BorderLayout());
      add(editor,BorderLayout.CENTER);
    }


    @Override
    public Object getValue2() {
        // Builds a fresh ConditionItemList on each call from the current rows; every row must be a
        // ConditionalStyle or the cast fails.
        ConditionItemList v=new ConditionItemList();
        for(int i=0;i<this.properties.size();i++){
            v.addItem((ConditionalStyle)properties.get(i));
        }
        return v;
    }

    @Override
    public void setValue5(Object v) {
        // v must be a non-null ConditionItemList; each item is copied into a newly created
        // ConditionalStyle, so the rows edited here are separate objects from the caller's items,
        // and reload makes the table show the refilled list.
        properties.clear();
        ConditionItemList  settings=(ConditionItemList )v;
        for(int i=0;i<settings.size();i++){
            ConditionalStyle it=settings.getItem(i);
            ConditionalStyle clone=new ConditionalStyle();
            clone.copyFrom(it);
            properties.add(clone);
        }
        editor.reload();
    }

    @Override
    public ImageIcon getIcon(Object value) {
        return null;
    }

    @Override
    public String getText2(Object value) {
      // With a value, the count comes from that value; without one it falls back to the panel's
      // own rows, with a separate message when there are none, e.g. three rows give the count
      // message built around 3.
      if(value!=null){
   		  ConditionItemList  settings=(ConditionItemList )value;
   		  return RM.gs("\u5171\u8bbe\u7f6e\u4e86")+settings.size()+RM.gs("\u9879");
   	  	}else{
   	  		if(properties==null || properties.size()==0){
   	  			return RM.gs("\u672a\u8fdb\u884c\u8bbe\u7f6e");
   	  		}
   	  		else{
   	  			return  RM.gs("\u5171\u8bbe\u7f6e\u4e86")+properties.size()+RM.gs("\u9879");
   	  		}
   	  	}
    }
    @Override
    public String getTitle() {
        return MyResourceManager.CC_CompoundDriverSetting;
    }

    public static class DriverItemSettingProvider implements PropertyProvider {

        /**
         * Passed to the table editor as its provider; each call yields a new, empty
         * ConditionalStyle.
         */
        public XProperty getProperty() {
            return new ConditionalStyle();
        }
    }


}
