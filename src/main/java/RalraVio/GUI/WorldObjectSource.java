/*
 * Declares access to a collection of JWorldObj items: the current selection, lookup by key, by
 * index or by type, a membership test, all index numbers and a title. It also declares creating
 * draw objects from a shape kind and a name.
 */
package RalraVio.GUI;

import RalraVio.World.JWorldObj;
import RalraVio.World.ObjectKey;

import java.util.LinkedList;

/**
 *
 * JWorldObj的存储容器
 */
public interface WorldObjectSource {


    /**
     * 当前选中的对象
     */
      JWorldObj getSelected();
      void setSelected(JWorldObj obj);

    /**
     * 按键查找对象
     */
      JWorldObj findObject(ObjectKey key);

    /**
     * 按索引获取对象
     */
      JWorldObj getObjectAt(int index);

    /**
     * 是否存在对象
     */
      boolean containsObject(JWorldObj obj);

    /**
     * 获取所有对象的索引号
     */
      int[] getIndexes();

    /**
     * 按类型获取对象列表
     */
      LinkedList listByType(int objType);

    /**
     * 根据类型和名称创建图形对象
     */
      BaseDrawOb createDrawObj(int shapeKind, String strName);

    /**
     * 获取标题
     */
      String getTitle();




}
