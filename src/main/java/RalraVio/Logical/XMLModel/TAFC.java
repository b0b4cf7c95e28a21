package RalraVio.Logical.XMLModel;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * One AFC entry (a function block) of the XML model: its name, description, group, type number,
 * ports and coefficients.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TAFC {
    protected String name;
    protected String description;
    protected String group;
    protected BigInteger type;
    @XmlElement(name = "Port", type = TPort.class)
    protected List port;
    @XmlElement(name = "Coff", type = TCoff.class)
    protected List coff;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getGroup() {
        return group;
    }

    public BigInteger getType() {
        return type;
    }

    /** The live port list (TPort), created on first call. */
    public List getPort() {
        // With field access JAXB leaves the field null when no Port elements exist. The list is
        // created here and returned live, so additions become part of the model.
        if (port == null)
            port = new ArrayList();
        return port;
    }
}
