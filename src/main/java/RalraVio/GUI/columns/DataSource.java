/*
 * Base for table data providers: subclasses report a row count and a value for each (row, column)
 * pair, and carry a type string set by their constructor, such as "TEXT".
 */
package RalraVio.GUI.columns;

import RalraVio.Base.IXClone;
import RalraVio.Base.XProperty;

import com.zalnovia.univers.interfaces.IXStorage;

//数据源有3种，分别是 文本内容源，文件源，对象列表源，这三种源定义的数据格式不同
//数据源给出行数和相关数据
public  abstract  class DataSource  implements IXClone,XProperty,IXStorage{
    public abstract int getRowCount();
    public abstract Object getValue(int x,int y);
    String type;

    public DataSource(String my_type) {
        type = my_type;
    }

    public String getType() {
        return type;
    }

    public void setType(String my_type) {
        type = my_type;
    }
}
