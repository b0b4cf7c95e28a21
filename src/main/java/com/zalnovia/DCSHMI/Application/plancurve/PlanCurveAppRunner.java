package com.zalnovia.DCSHMI.Application.plancurve;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.AppRunner;
import com.x3.RalraVio.RunEngine.XRuntimeContainer;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class PlanCurveAppRunner implements AppRunner{

          public PlanCurveAppRunner(){
          }
        public void destroy() {
        }

        /**
         * Passes the action on so the container activates the app registered as "PlanCurveApp".
         */
        public void runApp(Object action,JFrame desktop)
        {
                XRuntimeContainer.currentContainer().activeApp("PlanCurveApp", new Object[] { action });
        }

        public boolean isClosable() {
                return true;
        }

        public String getAppDescription() {
                return RM.gs("计划曲线管理");
        }

        public ImageIcon getIcon() {
                return new ImageIcon(getClass().getResource("images/newcurve.png"));
        }

        /**
         * action.toString() must be a decimal integer, or parseInt throws NumberFormatException.
         * setCurveType then rebuilds the curve combo for that type; a null action (the app list)
         * keeps the shared curve types.
         */
        public JPanel createApp(Object action,JFrame desktop) {

                PlanCurvePanel curvePanel = new PlanCurvePanel(desktop,new PlanCurveManager());
                if (action != null)
                        curvePanel.setCurveType(Integer.parseInt(action.toString()));
                return curvePanel;
        }

}
