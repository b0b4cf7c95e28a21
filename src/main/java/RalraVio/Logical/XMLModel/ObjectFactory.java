/*
 * JAXB registry for the unqualified XML elements Port, AFC, FBLib and Coff. The create methods
 * make empty model objects for the unmarshaller to fill. The element methods wrap a value in a
 * JAXBElement carrying the matching empty-namespace name, so the value can be written as that
 * element. JAXBContext.newInstance on this package, as TFBLib does, finds the model classes
 * through this class.
 */
package RalraVio.Logical.XMLModel;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {
    private final static QName _Port_QNAME = new QName("", "Port");
    private final static QName _AFC_QNAME = new QName("", "AFC");
    private final static QName _FBLib_QNAME = new QName("", "FBLib");
    private final static QName _Coff_QNAME = new QName("", "Coff");
    public ObjectFactory() {
    }

    public TPort createTPort() {
        return new TPort();
    }

    public TFBLib createTFBLib() {
        return new TFBLib();
    }
     public TCoff createTCoff() {
        return new TCoff();
    }
    public TAFC createTAFC() {
        return new TAFC();
    }
    /**
     * The null scope makes the element a global declaration rather than one local to another type.
     */
    @SuppressWarnings("unchecked")
    @XmlElementDecl(namespace = "", name = "Port")
    public JAXBElement<TPort> createPort(TPort value) {
        return new JAXBElement<TPort>(_Port_QNAME, TPort.class, null, value);
    }

    @SuppressWarnings("unchecked")
    @XmlElementDecl(namespace = "", name = "AFC")
    public JAXBElement<TAFC> createAFC(TAFC value) {
        return new JAXBElement<TAFC>(_AFC_QNAME, TAFC.class, null, value);
    }

    @SuppressWarnings("unchecked")
    @XmlElementDecl(namespace = "", name = "FBLib")
    public JAXBElement<TFBLib> createFBLib(TFBLib value) {
        return new JAXBElement<TFBLib>(_FBLib_QNAME, TFBLib.class, null, value);
    }
    @SuppressWarnings("unchecked")
    @XmlElementDecl(namespace = "", name = "Coff")
    public JAXBElement<TCoff> createCoff(TCoff value) {
        return new JAXBElement<TCoff>(_Coff_QNAME, TCoff.class, null, value);
    }
}
