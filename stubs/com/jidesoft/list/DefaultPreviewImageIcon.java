// Stand-in for the commercial JIDE list DefaultPreviewImageIcon: an image and its title, one entry
// of an ImagePreviewList.
package com.jidesoft.list;

import javax.swing.ImageIcon;

public class DefaultPreviewImageIcon {
    private final ImageIcon imageIcon;
    private final String title;

    public DefaultPreviewImageIcon(ImageIcon imageIcon, String title) {
        this.imageIcon = imageIcon;
        this.title = title;
    }

    public ImageIcon getImageIcon() {
        return imageIcon;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return title;
    }
}
