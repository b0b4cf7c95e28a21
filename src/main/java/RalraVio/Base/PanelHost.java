/*
 * Supplies a titled Swing panel that can attach to a JFrame and refresh.
 */
package RalraVio.Base;

import javax.swing.JFrame;
import javax.swing.JPanel;

public interface PanelHost {

    JPanel getPanel();


    String getTitle();

    void attach(JFrame frame);

    void refresh();
}
