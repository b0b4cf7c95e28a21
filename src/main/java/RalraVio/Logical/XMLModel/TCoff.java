package RalraVio.Logical.XMLModel;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Holds one Coff entry of the XML model. Every property starts null and stays null unless set, so
 * callers must check before converting coffType or using coffInitValue.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TCoff {
    /**
     * Kept as BigInteger, so values beyond int range survive until a caller narrows them.
     */
    protected BigInteger coffType;
    protected String coffName;
    protected String coffInitValue;

    /**
     * Gets the value of the coffType property.
     *
     * @return
     *     possible object is
     *     {@link BigInteger }
     *
     */
    public BigInteger getCoffType() {
        return coffType;
    }

    /**
     * Sets the value of the coffType property.
     *
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *
     */
    public void setCoffType(BigInteger value) {
        this.coffType = value;
    }

    /**
     * Gets the value of the coffName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getCoffName() {
        return coffName;
    }

    /**
     * Sets the value of the coffName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setCoffName(String value) {
        this.coffName = value;
    }

    /**
     * Gets the value of the coffInitValue property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getCoffInitValue() {
        return coffInitValue;
    }

    /**
     * Sets the value of the coffInitValue property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setCoffInitValue(String value) {
        this.coffInitValue = value;
    }

}
