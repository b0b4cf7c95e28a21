package RalraVio.Utility.c;

import javax.swing.JTextField;

/**
 * Text field for an address such as an IP ("127.0.0.1").
 */
public class ChoiceField extends JTextField {

    public ChoiceField(String address) {
        super(address);
    }

    public void setAddress(String address) {
        setText(address);
    }

    /**
     * Surrounding spaces are dropped from the returned value; the field's text stays as typed.
     */
    public String getValue() {
        return getText().trim();
    }
}
