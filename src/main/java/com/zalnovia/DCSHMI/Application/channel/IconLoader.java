/*
 * Loads an ImageIcon from a resource path resolved relative to IconLoader.
 */
package com.zalnovia.DCSHMI.Application.channel;

import javax.swing.ImageIcon;

public final class IconLoader {

    public IconLoader() {
    }

    public static ImageIcon loadIcon(String s) {
        return new ImageIcon(IconLoader.class.getResource(s));
    }
}
