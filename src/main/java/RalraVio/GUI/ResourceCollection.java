/*
 * Merges several CasperRepository sources, kept in insertion order. List queries concatenate every
 * source's results, and single-item queries return the first non-null hit.
 */
package RalraVio.GUI;

import com.zalnovia.toolkits.utils.RM;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;

public class ResourceCollection
{
    protected Vector sources = new Vector();

    public void addSource(CasperRepository src)
    {
        sources.add(src);
    }

    /**
     * 根据类型名获取模板名listing；
     * @param type
     * @return
     */
    public String[] getNamesWithNone(String type)
    {
        Vector entries = new Vector();
        for (Object oSource : sources)
        {
            CasperRepository source = (CasperRepository) oSource;
            java.util.List objs = source.getCasperNames(type);
            entries.addAll(objs);
        }

        String[] items = new String[entries.size() + 1];
        items[0] = RM.gs("无");
        for (int i = 0; i < entries.size(); i++)
        {
            items[i + 1] = (String)entries.get(i);
        }

        return items;
    }

    /**
     * Sources that return null entries are skipped rather than aborting the merge.
     */
    public Vector getNames(String type)
    {
        Vector entries = new Vector();
        for (Object oSource : sources)
        {
            CasperRepository source = (CasperRepository) oSource;
            Vector objs = source.getCasperEntries(type);
            if (null != objs)
                entries.addAll(objs);
        }

        return entries;
    }

    /**
     * The first source with an icon for the type wins. The method returns null if none has one.
     */
    public ImageIcon getIcon(String type)
    {
        for (Object oSource : sources)
        {
            CasperRepository source = (CasperRepository) oSource;
            ImageIcon image = source.getTypeIcon(type);
            if (image != null) return image;
        }

        return null;
    }
    /**
     * 获取所有类型
     * @return
     */
    public Vector getAllNames()
    {
        // Group names are appended per source with no deduplication, so a group shared by two
        // sources appears twice.
        Vector<String> allNames = new Vector<String>();
        for (Object oSource : sources)
        {
            CasperRepository source = (CasperRepository) oSource;
            Vector<String> names = source.getGroupNames();
            allNames.addAll(names);
        }
        return allNames;
    }
    /**
     * 获取指定图元
     * @param drawGroup 类型
     * @param drawName 模板名
     * @return
     */
    public BaseDrawOb getDraw(String drawGroup, String drawName)
    {
        // Sources are tried in the order they were added, and the first non-null draw object is
        // returned.
        for (Iterator it = sources.iterator(); it.hasNext(); )
        {
            CasperRepository source = (CasperRepository) it.next();
            BaseDrawOb obj = source.getDrawObject(drawGroup, drawName);
            if (obj != null) return obj;
        }

        return null;
    }


}
