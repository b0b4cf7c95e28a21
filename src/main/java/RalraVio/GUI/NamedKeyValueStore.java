/*
 * Keeps a named, labelled map from string keys to string values that can be archived, copied and
 * searched. Save writes the name, the label, the entry count and then each key and value. Load
 * reads the same sequence and adds the pairs to whatever entries already holds. Copy replaces this
 * store's contents with another store's, and Clone builds a new store through Copy.
 * replaceInValues rewrites whole-name matches inside every value.
 */
package RalraVio.GUI;

import RalraVio.Base.IXClone;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.univers.interfaces.IXStorage;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Map<String,String>，支持IXStorage, IXClone接口
 */
public class NamedKeyValueStore
        implements IXStorage, IXClone {

    /**
     * An empty name makes toString report the undefined text, and hasName treats both null and
     * empty as unnamed.
     */
    public String name="";
    public String label="";

    public HashMap<String, String> entries = new HashMap<String, String>();

    @Override
    public String toString()
    {
        // A null name throws here, because length() is called on it.
        if (name.length()==0) {
            return MyResourceManager.UnDefined+MyResourceManager.PopWindow;
        }
        return MyResourceManager.Defined+ MyResourceManager.PopWindow +name;
    }

    public void clearEntries()
    {
        entries.clear();
    }


    public boolean hasName() {
        if ((name==null) || (name.length()==0))
            return false;
        return true;
    }

    public String getName() {
        return name;
    }


    public String getLabel() {
        return label;
    }


    public void Save(XArchive ar) {
        try{
            ar.writeString(name);
            ar.writeString(label);
            ar.writeInt(entries.size());
            // Pairs are written in HashMap iteration order. Load does not depend on that order,
            // since it only puts the pairs back into a map.
            Iterator<String> iterator = entries.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String val = entries.get(key);
                ar.writeString(key);
                ar.writeString(val);
            }

        }
        catch (IOException ex) {
            // Rethrown unchecked so that callers still see a write failure despite the void
            // signature.
            throw new java.io.UncheckedIOException(ex);
        }
    }

    public void Load(XArchive ar) {
        try{
            this.name = ar.readString();
            this.label = ar.readString();
            // n comes from the archive and sets how many pairs are read. entries is not cleared
            // first, so loading twice merges the data, and a repeated key keeps the last value
            // read.
            int n = ar.readInt();
            for(int i=0;i<n;i++) {
                String key = ar.readString();
                String val = ar.readString();
                entries.put(key,val);
            }
        }
        catch (IOException ex) {

        }
    }

    /**
     * Node is cast, so anything that is not a NamedKeyValueStore throws ClassCastException. bDeep
     * is not consulted; the strings are immutable and are shared as they are.
     */
    public boolean Copy(Object Node, boolean bDeep) {

        NamedKeyValueStore nn = (NamedKeyValueStore)Node;
        this.name = nn.name;
        this.label = nn.label;
        // Cleared first so that keys missing from Node do not survive the copy.
        entries.clear();
        Iterator<String> iterator = nn.entries.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            entries.put(key,nn.entries.get(key));
        }

        return true;

    }

    public Object Clone(boolean bDeep) {
        NamedKeyValueStore xx = new NamedKeyValueStore();
        xx.Copy(this,true);
        return xx;
    }

    /**
     * Only whole names are replaced: renaming "A1" leaves "A10" as it is. Putting back an
     * existing key does not change the map's structure, so the iteration is not broken. A null
     * value throws here.
     */
    public void replaceInValues(String oldStr,String newStr) {
        Iterator<String> iterator = entries.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String val = entries.get(key);
            // Example: with oldStr "A1" and newStr "B2", the value "A1+x.A1+A10" becomes
            // "B2+x.A1+A10". The lookbehind rejects a preceding word character or dot, and the
            // lookahead rejects a following word character. quoteReplacement keeps any $ or \ in
            // newStr literal.
            String newVal = Pattern.compile("(?<![\\w.])" + Pattern.quote(oldStr) + "(?!\\w)",
                    Pattern.UNICODE_CHARACTER_CLASS).matcher(val).replaceAll(Matcher.quoteReplacement(newStr));
            entries.put(key,newVal);
        }

    }

    /**
     * Returns a new Vector filled in map iteration order, so changing the Vector does not touch
     * entries.
     */
    public Vector getValues() {
        Collection<String> values = this.entries.values();
        Vector vvv = new Vector();
        Iterator<String> it = values.iterator();
        while(it.hasNext()) {
            vvv.add(it.next());
        }
        return vvv;
    }

}
