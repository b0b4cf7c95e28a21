/*
 * Edits the object types of one Domain in two tables: the first lists the domain's models, the
 * second the properties of the model selected in the first. handle() takes a domain from the
 * domain list, reloads the object table and empties the property table. onSelect() points the
 * property table at the chosen type. Adding an object row gives it a fresh model id and registers
 * it in the domain, and removing a row also removes it from the domain's model map. The two
 * VectorProvider classes supply the choice lists shown for the type columns.
 */
package com.zalnovia.DCSHMI.Editor.glossary;

import RalraVio.Base.IntStr;
import RalraVio.Base.PropertyType;
import RalraVio.Base.PropertyTypeRegistry;
import RalraVio.Base.XProp;
import RalraVio.Base.XProperty;
import RalraVio.World.Domain;
import RalraVio.World.ObjectType;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.JideSplitPane;
import com.zalnovia.DCSHMI.Editor.ArrayRecordModel;
import com.zalnovia.DCSHMI.Editor.PropertyProvider;
import com.zalnovia.DCSHMI.Editor.TableEditorPanel;
import com.zalnovia.DCSHMI.Editor.VectorProvider;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * 域内对象类型设计
 */
public class DomainDesignPanel extends JPanel implements ElementHandler,TableEditorPanel.SelectionConsumer
{
    /**
     * Both models read the outer domain and selectedObject fields, so they must be reloaded
     * whenever those fields change.
     */
    private ObjectPanel objectModel=new ObjectPanel();
    private PropertyPanel propertyModel=new PropertyPanel();

    private TableEditorPanel objectTable;
    private TableEditorPanel propertyTable;

    private Domain domain;
    private ObjectType selectedObject;

    public DomainDesignPanel()
    {
        setLayout(new BorderLayout());

        JideSplitPane split=new JideSplitPane(0);
        split.setShowGripper(true);

        final String domainModelType = RM.gs("域内对象类型");
        // Both property types are registered only when the type named by this resource key is
        // missing; the XProperty type is not checked separately.
        if(PropertyTypeRegistry.findTypeByName(domainModelType)==null) {
          PropertyType ptype=new PropertyType();
          ptype.typeName=MyResourceManager.XProperty;
          ptype.typeId=4;
          PropertyTypeRegistry.addType(ptype);

          ptype=new PropertyType();
          ptype.typeName=domainModelType;
          ptype.typeId=1;
          PropertyTypeRegistry.addType(ptype);
        }

        objectTable=new TableEditorPanel(objectModel,objectModel);
        // Only the object table reports selections to this panel; selections in the property table
        // are not followed.
        objectTable.addSelectionListener(this);

        propertyTable=new TableEditorPanel(propertyModel,propertyModel);

        split.add(objectTable,"flexible");
        split.add(propertyTable,"vary");

        add(split,BorderLayout.CENTER);
    }

    /**
     * Created before any domain is set; they read domain only when getVector is called, so a
     * domain must be in place by then.
     */
    DomainTypeChoices objectTypes=new DomainTypeChoices();
    TypeChoices propertyTypes=new TypeChoices();
    private class DomainTypeChoices implements VectorProvider
    {

      public Vector getVector() {
        // Reads the current domain on every call and puts an IntStr with id 0 in front as the
        // first choice.
        Vector v=domain.getModelIdNames();

        v.add(0, new IntStr(0,RM.gs("无")));
        return v;
      }
    }

    private class TypeChoices implements VectorProvider
    {
      public Vector getVector() {
        // A new list each call: the fixed built-in type names, then the two resource-named types,
        // then the current domain's display definition names.
        Vector ret=new Vector();
        ret.add("Byte");
        ret.add("Short");
        ret.add("Integer");
        ret.add("Long");
        ret.add("Float");
        ret.add("Double");
        ret.add("String");
        ret.add("Boolean");
        ret.add("Time");
        ret.add("RtDataBase");
        ret.add("RtTable");
        ret.add(MyResourceManager.Analog);
        ret.add(MyResourceManager.PropType_DigitSelect);
        ret.addAll(domain.getDisplayInfo().getDefinitionNames());
        return ret;
      }
    }

    public void handle(Domain domain)
    {
      // The domain is set before loadObjects, which reads it, and selectedObject is cleared before
      // loadProperties, so switching from domain A to B leaves no properties of a type from A on
      // screen.
      this.domain=domain;
      objectModel.loadObjects();
      objectTable.reload();

      selectedObject=null;
      propertyModel.loadProperties();
      propertyTable.reload();
    }
    public void onSelect(Object o) {
      // The cast expects ObjectType rows from the object table; passing null empties the property
      // table.
      selectedObject=(ObjectType)o;
      propertyModel.loadProperties();
      propertyTable.reload();
    }

    private class PropertyPanel extends ArrayRecordModel implements PropertyProvider
    {
      public void loadProperties() {
        if(selectedObject!=null){
          // items is set to the list returned by GetPropertyTbl, not filled from it.
          items=selectedObject.getProps().GetPropertyTbl();
        } else {
          items=new ArrayList();
        }
      }

      @Override
      public boolean canMove() {
        return false;
      }
      @Override
      public boolean canClear() {
        return false;
      }
      public XProperty getProperty() {
        // Template object for new property rows.
        return new XProp();
      }

      @Override
      public VectorProvider lookupVector(String arrayPropName) {
        // Only the column named MyResourceManager.XProperty gets a choice list; every other column
        // gets null.
        if(arrayPropName.equals(MyResourceManager.XProperty))
          return propertyTypes;
        return null;
      }
    }

    private class ObjectPanel extends ArrayRecordModel implements PropertyProvider
    {
      public void loadObjects() {
        // Cleared first so that repeated handle calls do not duplicate rows; with a null domain
        // the table stays empty.
        items.clear();
        if(domain!=null) {
          for(Iterator it=domain.getModels().values().iterator();it.hasNext();) {
            ObjectType obj=(ObjectType)it.next();
            items.add(obj);
          }
        }
      }

      @Override
      public boolean add3(Object template) {
        // A template whose typeName already exists in the domain is rejected with false. Otherwise
        // it gets the next model id and is added to both the domain and items, which keeps the two
        // in step.
        ObjectType copy=(ObjectType)template;
        if(domain.findModelByName(copy.typeName)!=null)
        {
          return false;
        }

        copy.typeId=domain.nextModelId();
        domain.addModel(copy);

        items.add(copy);
        return true;
      }
      @Override
      public boolean canAdd() {
        return true;
      }
      @Override
      public boolean remove2(int row) {
        ObjectType copy=(ObjectType)get(row);
        // Removes the type by value through the values view of the model map, which drops its map
        // entry, and then removes the row.
        domain.getModels().values().remove(copy);
        items.remove(row);

        return true;
      }
      @Override
      public boolean canRemove() {
        return true;
      }
      @Override
      public boolean canMove() {
        return false;
      }
      @Override
      public boolean canClear() {
        return false;
      }
      @Override
      public boolean validate(int row,String colName,Object value) {
        // Every edit is accepted without checks.
        return true;
      }
      public XProperty getProperty() {
        // Template object for new object-type rows.
        return new ObjectType();
      }

      @Override
      public VectorProvider lookupVector(String arrayPropName) {
        // Same resource key as the type registered in the constructor, so that column gets the
        // list of domain model ids.
        final String domainModelType = RM.gs("域内对象类型");
        if(arrayPropName.equals(domainModelType))
          return objectTypes;
        return null;
      }
    }
}
