/*
 * Keeps style pattern sheets as XML files named after the sheet in one directory, and holds the
 * parsed patterns of the current sheet. Create, delete, rename and copy work on the files directly
 * and report conflicts as SheetException. setCurrentSheet loads a sheet into memory and notifies
 * listeners. saveSheet writes a sheet, and when it is the current sheet it also replaces the
 * in-memory patterns and notifies listeners. findPattern and getPatternNames see only the current
 * sheet.
 */
package RalraVio.GUI;

import RalraVio.Utility.Utility;

import com.zalnovia.toolkits.utils.RM;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public final class PatternSheetStore
{
    /**
     * An empty name means that no sheet has been loaded yet.
     */
    private String currentSheet = "";
    /**
     * StyleDef objects parsed from the current sheet.
     */
    private Vector patterns = new Vector();
    private Vector listeners = new Vector();
    private String directory = "";
    private String extra = "";

    public PatternSheetStore(String directory)
    {
        this.directory = directory;
    }

    public Vector getPatternNames()
    {
        Vector vector = new Vector();
        for (Iterator iterator = patterns.iterator(); iterator.hasNext();)
        {
            StyleDef styledef = (StyleDef)iterator.next();
            vector.add(styledef.getName());
        }

        return vector;
    }

    /**
     * Returns the names of plain files in the directory that end in xml, with the last four
     * characters cut off; for example, basic.xml gives basic. Subdirectories are skipped.
     */
    public Vector listSheetNames()
    {
        Vector names = new Vector();
        File dir = new File(directory);
        File files[] = dir.listFiles();
        for (int i = 0; i < files.length; i++)
        {
            if (files[i].isFile())
            {
                String fileName = files[i].getName();
                if (fileName.endsWith("xml"))
                    names.add(fileName.substring(0, fileName.length() - 4));
            }
        }

        return names;
    }

    /**
     * Refuses a name that already exists, then writes a sheet with only an empty root element.
     * When flag is set, the new sheet also becomes current, which loads it and notifies listeners.
     */
    public boolean createSheet(String s, boolean flag)
        throws SheetException
    {
        File file = new File(directory + "/" + s + ".xml");
        if (file.exists())
            throw new SheetException(RM.gs("\u540C\u540D\u6837\u5F0F\u5E93\u5DF2\u7ECF\u5B58\u5728"));
        saveSheet(s, null);
        if (flag)
            setCurrentSheet(s);
        return true;
    }

    public boolean deleteSheet(String s)
        throws SheetException
    {
        if (s.equals(currentSheet))
            throw new SheetException(RM.gs("\u8BE5\u6837\u5F0F\u5E93\u6B63\u5728\u88AB\u4F7F\u7528\uFF0C\u65E0\u6CD5\u5220\u9664!"));
        File file = new File(directory + "/" + s + ".xml");
        if (!file.exists())
            throw new SheetException(RM.gs("\u8BE5\u6837\u5F0F\u5E93\u4E0D\u5B58\u5728!"));
        file.delete();
        return true;
    }

    /**
     * The new name must be non-empty and not already taken; the old file is given by full path,
     * the new one by file name only.
     */
    public boolean renameSheet(String s, String s1)
        throws SheetException
    {
        if (s1.length() == 0)
            throw new SheetException(RM.gs("\u6837\u5F0F\u5E93\u540D\u79F0\u4E0D\u8BB8\u4E3A\u7A7A!"));
        File file = new File(directory + "/" + s1 + ".xml");
        if (file.exists())
            throw new SheetException(RM.gs("\u540C\u540D\u6837\u5F0F\u5E93\u5DF2\u7ECF\u5B58\u5728"));
        Utility.renamefile(directory + "/" + s + ".xml", s1 + ".xml");
        return true;
    }

    /**
     * Applies the same checks as renameSheet, then copies the source file under the new name and
     * leaves the source in place.
     */
    public boolean copySheet(String s, String s1)
        throws SheetException
    {
        if (s1.length() == 0)
            throw new SheetException(RM.gs("\u6837\u5F0F\u5E93\u540D\u79F0\u4E0D\u8BB8\u4E3A\u7A7A!"));
        File file = new File(directory + "/" + s1 + ".xml");
        if (file.exists())
            throw new SheetException(RM.gs("\u540C\u540D\u6837\u5F0F\u5E93\u5DF2\u7ECF\u5B58\u5728"));
        else
            Utility.copyFile(directory + "/" + s + ".xml", directory + "/" + s1 + ".xml");
        return true;
    }

    public void addListener(SheetListener sheetlistener)
    {
        listeners.add(sheetlistener);
    }

    public void removeListener(SheetListener sheetlistener)
    {
        listeners.remove(sheetlistener);
    }

    /**
     * A null, empty or unchanged name returns early, so the file is not re-read and no listener is
     * notified. Otherwise the sheet's patterns replace the in-memory list before every listener is
     * told of the change.
     */
    public void setCurrentSheet(String s)
    {
        if (s == null || s.length() == 0 || currentSheet.equals(s))
        {
            return;
        } else
        {
            currentSheet = s;
            patterns = parsePatterns(directory + "/" + s + ".xml");
            for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ((SheetListener)iterator.next()).onSheetChanged());
            return;
        }
    }

    public String getCurrentSheet()
    {
        return currentSheet;
    }

    /**
     * Parses a sheet without making it current and without notifying listeners.
     */
    public Vector readSheet(String s)
    {
        return parsePatterns(directory + "/" + s + ".xml");
    }

    /**
     * Expects a root whose PatternAtom children carry PatternName and PatternDesc attributes and
     * hold AtomItem children with PropName, PropType and PropValue attributes; each atom becomes
     * one StyleDef, in document order.
     */
    private Vector parsePatterns(String s)
    {
        Vector vector = new Vector();
        try
        {
            Document document = (new SAXBuilder()).build(new File(s));
            Element element = document.getRootElement();
            for (Iterator iterator = element.getChildren("PatternAtom").iterator(); iterator.hasNext();)
            {
                Element element1 = (Element)iterator.next();
                StyleDef styledef = new StyleDef();
                styledef.setName(element1.getAttributeValue("PatternName"));
                styledef.setDescription(element1.getAttributeValue("PatternDesc"));
                for (Iterator iterator1 = element1.getChildren("AtomItem").iterator(); iterator1.hasNext();)
                {
                    Element element2 = (Element)iterator1.next();
                    styledef.addItem(new StyleDef.StyleItem(element2.getAttributeValue("PropName"), element2.getAttributeValue("PropType"), element2.getAttributeValue("PropValue")));
                }
                vector.add(styledef);
            }
        }
        // a missing or malformed sheet yields the patterns read so far
        catch (JDOMException _ex) { }
        catch (NullPointerException _ex) { }
        catch (FileNotFoundException _ex) { }
        catch (IOException ioexception) { }
        return vector;
    }

    /**
     * Calls onSheetChanged on every listener except one that equals obj; passing null notifies all
     * of them.
     */
    public void notifyListenersExcept(Object obj)
    {
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
        {
            SheetListener sheetlistener = (SheetListener)iterator.next();
            if (obj == null || !obj.equals(sheetlistener))
                sheetlistener.onSheetChanged();
        }

    }

    /**
     * Saving the current sheet first replaces the in-memory patterns with vector and notifies
     * every listener, all before the file is written. Each StyleDef becomes a PatternAtom with one
     * AtomItem per item, in getItemNames order, and each value is stored through toString. A null
     * vector writes an empty sheet.
     */
    public boolean saveSheet(String s, Vector vector)
    {
        Element element = new Element("PatternSheet");
        Document document = new Document(element);
        if (s.equals(currentSheet))
        {
            patterns.clear();
            patterns.addAll(vector);
            notifyListenersExcept(null);
        }
        if (vector != null)
        {
            for (Iterator iterator = vector.iterator(); iterator.hasNext();)
            {
                StyleDef styledef = (StyleDef)iterator.next();
                Element element1 = new Element("PatternAtom");
                element1.setAttribute(new Attribute("PatternName", styledef.getName()));
                element1.setAttribute(new Attribute("PatternDesc", styledef.getDescription()));
                String as[] = styledef.getItemNames();
                for (int i = 0; i < as.length; i++)
                {
                    StyleDef.StyleItem styleitem = styledef.findItem(as[i]);
                    Element element2 = new Element("AtomItem");
                    element2.setAttribute(new Attribute("PropName", styleitem.name));
                    element2.setAttribute(new Attribute("PropType", styleitem.dataType));
                    element2.setAttribute(new Attribute("PropValue", styleitem.value.toString()));
                    element1.addContent(element2);
                }

                element.addContent(element1);
            }
        }
        FileOutputStream fileoutputstream = null;
        try
        {
            // The file is written in GBK with two-space indentation, using the same element and
            // attribute names that parsePatterns reads.
            Format format = Format.getCompactFormat();
            format.setEncoding("GBK");
            format.setIndent("  ");
            XMLOutputter xmloutputter = new XMLOutputter(format);
            fileoutputstream = new FileOutputStream(directory + "/" + s + ".xml");
            xmloutputter.output(document, fileoutputstream);
        }
        catch (IOException ioexception)
        {
            // write failures are ignored
        }
        finally
        {
            if (fileoutputstream != null)
            {
                try
                {
                    fileoutputstream.close();
                }
                catch (IOException ioexception) { }
            }
        }
        return true;
    }

    /**
     * Returns the first pattern of the current sheet with the given name, or null if there is
     * none.
     */
    public StyleDef findPattern(String s)
    {
        for (Iterator iterator = patterns.iterator(); iterator.hasNext();)
        {
            StyleDef styledef = (StyleDef)iterator.next();
            if (styledef.getName().equals(s))
                return styledef;
        }

        return null;
    }

    public static class SheetException extends Exception
    {

        public SheetException(String s)
        {
            super(s);
        }
    }

    /**
     * Notified through onSheetChanged when the current sheet is switched or saved, and through
     * notifyListenersExcept.
     */
    public static interface SheetListener
    {

        public abstract void onSheetChanged();
    }

    public static class SheetHolder
    {

        String tag;

        public SheetHolder()
        {
            tag = "";
        }
    }

}
