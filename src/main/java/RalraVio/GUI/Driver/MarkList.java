/*
 * Holds a mark driver's annotation settings as a Vector of AnnotationProps, with deep copy and
 * archive I/O. saveMarks writes a count followed by nine fields for each mark, and loadMarks reads
 * them back in the same order, appending the results. Copy clears the list and fills it with
 * clones of the source entries.
 */
package RalraVio.GUI.Driver;

import RalraVio.Base.IXClone;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/**
 * <p>Description: 标注设置列表</p>
 */
public class MarkList extends Vector implements IXClone {
    public MarkList() {
    }

    /**
     * 转换成字符串
     * @return String
     */
    @Override
    public String toString() {
        // The count is placed between the two resource strings, and the result is the list's text
        // in property views.
        return RM.gs("已定义") + size() +
                RM.gs("个标注");
    }

    /**
     * 增加一个标注
     */
    public void addMark() {
        add(new AnnotationProps());
    }

    /**
     * 拷贝
     * @param src
     * @param deep
     * @return
     */
    public boolean Copy(Object src, boolean deep) {

        // src must be a MarkList. The list is cleared before iterating, so copying a list onto
        // itself leaves it empty.
        MarkList psrc = (MarkList) src;

        clear();

        Iterator it = psrc.iterator();
        while (it.hasNext()) {
            AnnotationProps mark = (AnnotationProps) it.next();
            // Each entry is added as mark.Clone(true), not as the source object itself.
            add((AnnotationProps) mark.Clone(true));
        }

        return true;
    }

    /**
     * 深度拷贝克隆
     * @param deep
     * @return
     */
    public Object Clone(boolean deep) {
        MarkList pRet = new MarkList();

        pRet.Copy(this, true);

        return pRet;
    }

    /**
     * 保存标注
     * @param arc
     * @param nMode
     * @param iVersion
     */
    public void saveMarks(XArchive arc, int nMode, int iVersion) throws IOException {
        // The count comes first so loadMarks knows how many records follow. The field order below
        // must match loadMarks exactly.
        arc.writeInt(size());
        int i;
        for (i = 0; i < size(); i++) {
            AnnotationProps mark = (AnnotationProps) get(i);
            arc.writeInt(mark.area);
            arc.writeInt(mark.offsetX);
            arc.writeInt(mark.offsetY);
            arc.writeString(mark.iconName);
            arc.writeString(mark.condition);
            arc.writeInt(mark.type);
            arc.writeString(mark.text);
            arc.writeObject(mark.color);
            arc.writeObject(mark.font);
        }
    }

    /**
     * 读取标注
     * @param arc
     * @param nMode
     * @param iVersion
     */
    public void loadMarks(XArchive arc, int nMode, int iVersion) {
        try {
            // Marks read before a failure stay in the list. The rest are dropped, and nothing is
            // reported.
            int count = arc.readInt();

            AnnotationProps mark;
            int i;

            // Entries already in the list are kept, and the loaded marks are appended after them.
            for (i = 0; i < count; i++) {
                mark = new AnnotationProps();
                mark.area = arc.readInt();
                mark.offsetX = arc.readInt();
                mark.offsetY = arc.readInt();
                mark.iconName = arc.readString();
                mark.condition = arc.readString();
                mark.type = arc.readInt();
                mark.text = arc.readString();
                mark.color = (Color) arc.readObject();
                mark.font = (Font) arc.readObject();
                add(mark);
            }
        } catch (IOException e) {

        } catch (ClassNotFoundException e) {

        }
    }
}
