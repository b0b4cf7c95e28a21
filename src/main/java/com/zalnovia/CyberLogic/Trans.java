/*
 * The entry point creates the SketchFrame titled Translate and makes it visible.
 */
package com.zalnovia.CyberLogic;

public class Trans {

    private static SketchFrame eWindow;
    
    public static void main(String[] args) {
    	eWindow = new SketchFrame("Translate");
        eWindow.setVisible(true);
    }
    
}
