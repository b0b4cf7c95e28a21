package RalraVio.GUI;

import java.awt.geom.Point2D;

import javax.swing.JPanel;

/**
 * 值表格,与单元格绑定
 */
public  interface   ValueGrid{

    /**取网格值接口
     */
    public    Object    getValue(int col);

    /**设网格值接口
     */
    public    void      setValue(int col, Object value);

    /**处理鼠标事件 */
    public    void      onMousePressed(int row, int col, Point2D client_pos, JPanel panel);

    /**处理鼠标事件 */
    public    void      onMouseDragged(int row, int col, Point2D client_pos, JPanel panel);

    /**处理鼠标事件 */
    public    void      onMouseReleased(int row, int col, Point2D client_pos, JPanel panel);


    /**取指定列的单元格类型
     */
    public int         getColumnType(int col);

}
