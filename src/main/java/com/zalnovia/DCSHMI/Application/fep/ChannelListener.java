package com.zalnovia.DCSHMI.Application.fep;

import javax.swing.JLabel;

/**
 * Info bar under the channel table: shows the text of the last channel event.
 */
public class ChannelListener extends JLabel {
    public ChannelListener() {
        super(" ");
    }

    public void channelChanged(Channel ch, String text) {
        // The channel prints as its name, or its key when it has none.
        setText(ch + ": " + text);
    }
}
