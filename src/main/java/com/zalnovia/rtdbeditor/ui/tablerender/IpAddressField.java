package com.zalnovia.rtdbeditor.ui.tablerender;

/**
 * Text field for a dotted IPv4 address. The int form packs the four parts high byte first, as
 * RadixCellRenderer(32) shows it; an empty or unparsable field gives 0.
 */
@SuppressWarnings("serial")
public class IpAddressField extends PatternTextField {

    public IpAddressField() {
        super("([0-9]{0,3}\\.){0,3}[0-9]{0,3}");
        setColumns(15);
    }

    public void setIpAddress(String ip) {
        setText(ip == null ? "" : ip.trim());
    }

    public String getIpAddress() {
        return getText().trim();
    }

    public void setIpValue(int ip) {
        // Shift first, then mask, so a negative int still prints each part as 0 to 255.
        setText(((ip >> 24) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 8) & 0xff) + "." + (ip & 0xff));
    }

    public int getIpValue() {
        String[] s = getIpAddress().split("\\.");
        if (s.length != 4) return 0;
        int ip = 0;
        try {
            for (int i = 0; i < 4; i++)
                ip = (ip << 8) | (s[i].length() == 0 ? 0 : Integer.parseInt(s[i]) & 0xff);
        } catch (NumberFormatException e) {
            return 0;
        }
        return ip;
    }

}
