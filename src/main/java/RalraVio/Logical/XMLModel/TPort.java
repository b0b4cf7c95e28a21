package RalraVio.Logical.XMLModel;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Holds one Port entry of the XML model. All seven properties start null. The numeric ones are
 * BigInteger, so a caller narrowing them to int must handle null and values beyond int range.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TPort {
    protected BigInteger portflag;
    protected String portType;
    protected String portName;
    protected BigInteger portID;
    protected String portDesc;
    protected String portDataType;
    protected BigInteger portIndex;
    /**
     * Gets the value of the portflag property.
     *
     * @return
     *     possible object is
     *     {@link BigInteger }
     *
     */
    public BigInteger getPortflag() {
        return portflag;
    }

    /**
     * Sets the value of the portflag property.
     *
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *
     */
    public void setPortflag(BigInteger value) {
        this.portflag = value;
    }

    /**
     * Gets the value of the portType property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getPortType() {
        return portType;
    }

    /**
     * Sets the value of the portType property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setPortType(String value) {
        this.portType = value;
    }

    /**
     * Gets the value of the portName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getPortName() {
        return portName;
    }

    /**
     * Sets the value of the portName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setPortName(String value) {
        this.portName = value;
    }

    /**
     * Gets the value of the portID property.
     *
     * @return
     *     possible object is
     *     {@link BigInteger }
     *
     */
    public BigInteger getPortID() {
        return portID;
    }

    /**
     * Sets the value of the portID property.
     *
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *
     */
    public void setPortID(BigInteger value) {
        this.portID = value;
    }

    /**
     * Gets the value of the portIndex property. It is null until set.
     */
    public BigInteger getPortIndex() {
        return portIndex;
    }

    /**
     * Sets the value of the portIndex property.
     *
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *
     */
    public void setPortIndex(BigInteger value) {
        this.portIndex = value;
    }
    /**
     * Gets the value of the portDesc property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getPortDesc() {
        return portDesc;
    }

    /**
     * Sets the value of the portDesc property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setPortDesc(String value) {
        this.portDesc = value;
    }

    /**
     * Gets the value of the portDataType property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getPortDataType() {
        return portDataType;
    }

    /**
     * Sets the value of the portDataType property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setPortDataType(String value) {
        this.portDataType = value;
    }

}
