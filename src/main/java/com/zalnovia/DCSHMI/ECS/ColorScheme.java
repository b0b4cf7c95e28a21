/*
 * Every method returns Color.RED whatever the argument, so the status, normal, selected and fault
 * colours are all identical.
 */
package com.zalnovia.DCSHMI.ECS;

import java.awt.Color;

public class ColorScheme {
    public static Color colorOf(int status){
        return Color.RED;
    }

    public static Color normalColor(){
        return Color.RED;
    }

    public static Color selectedColor(){
        return Color.RED;
    }

    public static Color faultColor(){
        return Color.RED;
    }
}
