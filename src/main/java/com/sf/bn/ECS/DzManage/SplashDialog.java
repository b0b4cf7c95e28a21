/*
 * Builds a splash window that shows an animated image with a status label laid over its lower
 * part. SetInfoText replaces that label's text while loading goes on. The image is loaded as a
 * resource relative to DzManageFrame's class.
 */
package com.sf.bn.ECS.DzManage;

import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SplashDialog extends JDialog {
    JLabel infoLabel =new JLabel("1234567890");
    
 public SplashDialog(DzContainer container, String title,
            boolean isModal) {
        super(container.frame, title, isModal);
        
        getContentPane().setLayout(new BorderLayout());
        // Specify an image to be displayed
        JLabel imageLabel = new JLabel();
        String strFle = "images/flash3.gif";
                
        ImageIcon lThisIcon =
        new ImageIcon(com.sf.bn.ECS.DzManage.DzManageFrame.class.getResource(strFle));
        imageLabel.setIcon(lThisIcon);
        
        getContentPane().add(imageLabel, BorderLayout.CENTER);
        JPanel cbPanel = new JPanel()
        {
	        // Large top and left insets push the label down and to the right inside the image,
	        // away from its edges.
	        Insets insets = new Insets(120,80,20,10);
	        @Override
	        public Insets getInsets()
	        {
	            return insets;
	        }
        };
        cbPanel.add(infoLabel);
		// Making the panel transparent lets the image show behind the label.
		cbPanel.setOpaque(false);
        imageLabel.setLayout(new BorderLayout(50,40));
        imageLabel.add(cbPanel, BorderLayout.SOUTH);
                
		Font newFont = new Font(RM.getFontType("宋体"),Font.BOLD,14);
		infoLabel.setFont(newFont);
    }
//修改Splash动画显示为的提示
public void SetInfoText(String Info)
{
	infoLabel.setText(Info);
    
}
	
}
