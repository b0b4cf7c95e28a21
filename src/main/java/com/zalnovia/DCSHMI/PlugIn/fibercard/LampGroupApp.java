/*
 * Plugs the lamp group into the host framework: runApp asks the current runtime container to
 * activate the app named "CTVGroupApp", passing the model.
 */
package com.zalnovia.DCSHMI.PlugIn.fibercard;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.AppRunner;
import com.x3.RalraVio.RunEngine.XRuntimeContainer;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class LampGroupApp implements AppRunner{
    /**
     * Builds no panel and returns null.
     */
    public JPanel createApp(Object model, JFrame parent) {
        return null;
    }

    public void runApp(Object model, JFrame parent) {
        XRuntimeContainer.currentContainer().activeApp("CTVGroupApp", new Object[]{model});
    }

    public ImageIcon getIcon() {
            // Loads the icon from database.GIF, resolved relative to this class's package.
            return new ImageIcon(this.getClass().getResource("database.GIF"));
        }

        public String getAppDescription() {
            return  RM.gs("智能光子组");
        }

    public boolean isClosable() {
        return true;
    }

    public void destroy() {

    }
}
