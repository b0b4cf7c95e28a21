/*
 * XML model for a list of AFC entries, with a loader that unmarshals it from a file and a lookup
 * by numeric type. The list is bound to repeated AFC elements and is created lazily on first
 * access.
 */
package RalraVio.Logical.XMLModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class TFBLib {
    @XmlElement(name = "AFC", type = TAFC.class)
    protected List afc;

    /**
     * Returns the live list, creating it if absent, so edits to the result change this object.
     */
    public List getAFC() {
        if (afc == null) {
            afc = new ArrayList();
        }
        return this.afc;
    }

    /**
     * Scans the list in order and returns the first entry whose type's intValue equals _type, or
     * null when none matches.
     */
    public TAFC findTAFC(int _type)
    {
        List afcs=getAFC();
        for (Iterator iter = afcs.iterator(); iter.hasNext();) {
                TAFC element = (TAFC)iter.next();
                if (element.getType().intValue()==_type)
                    return element;

        }
        return null;
    }

    /**
     * Any failure, including a root that is not a TFBLib, is printed and yields null. When the
     * root comes back wrapped in a JAXBElement, the file is read again and the value is unwrapped.
     */
    public static TFBLib createTAFCLibFromFile(String s) {
        TFBLib tfb=null;
        try {
            JAXBContext context = JAXBContext.newInstance("RalraVio.Logical.XMLModel");
            Unmarshaller um = context.createUnmarshaller();
            Object obj = um.unmarshal(new File(s));
            if ((obj instanceof JAXBElement))
                tfb = (TFBLib) ((JAXBElement)um.unmarshal(new File(s))).getValue();
            else {
                 tfb = (TFBLib)obj;
            }

            if (tfb==null)
                return null;
            else return tfb;
        } catch (JAXBException e) {
            System.out.println(e);
            return null;
        }catch(Exception ex)
        {
            System.out.println("TFBLib createerror:"+ex);
            return null;
        }

    }
}
