/*
 * Holds six public int constants, a color table and parseColor, which turns either a color name
 * from the table or an "r,g,b" string into a java.awt.Color.
 */
package RalraVio.GUI;

import RalraVio.Utility.Utility;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;

public class ColorRegistry {
    public static final int VALUE_0 = 0;//收敛
    public static final int VALUE_1 = 1;//发散
    public static final int VALUE_2 = 2;//收敛到指定值
    public static final int VALUE_3 = 3;//发散到指定值
    public static final int VALUE_4 = 4;//按百分比收敛到指定值
    public static final int VALUE_5 = 5;//按百分比兼无级差发散到指定值

    public final static void drawLabel(String text,Graphics2D g,int x,int y,int w,int h,int paderX,int paderY,boolean lt2rb,Color bkc,Font ft){

    }

    /**
     * Each row pairs a Color with its exact upper-case name, and parseColor searches the rows in
     * order.
     */
    public static Object[][] COLORS = new Object[][]{
            {Color.BLACK,"BLACK"},
            {Color.BLUE,"BLUE"},
            {Color.CYAN,"CYAN"},
            {Color.DARK_GRAY,"DARK_GRAY"},
            {Color.GRAY,"GRAY"},
            {Color.GREEN,"GREEN"},
            {Color.LIGHT_GRAY,"LIGHT_GRAY"},
            {Color.MAGENTA,"MAGENTA"},
            {Color.ORANGE,"ORANGE"},
            {Color.PINK,"PINK"},
            {Color.RED,"RED"},
            {Color.WHITE,"WHITE"},
            {Color.YELLOW,"YELLOW"},
    };
    /**
     * A name must match a table row exactly, including case, so "red" is not found by name and
     * falls through to the comma split. Otherwise exactly three comma-separated parts are parsed
     * as red, green and blue, so "255,128,0" gives Color(255,128,0). Any other part count returns
     * null. A non-numeric part throws NumberFormatException, and a component outside 0 to 255
     * makes the Color constructor throw IllegalArgumentException.
     */
    public static Color parseColor(String s){
        for(int i=0;i<COLORS.length;i++){
            if(COLORS[i][1].equals(s)){
                return (Color)COLORS[i][0];
            }
        }

        String[] pars=Utility.seperateString(s,",");
        if(pars!=null){
            if(pars.length==3){
                int r=Integer.parseInt(pars[0]);
                int g=Integer.parseInt(pars[1]);
                int b=Integer.parseInt(pars[2]);
                return new Color(r,g,b);
            }
        }
        return null;
    }
}
