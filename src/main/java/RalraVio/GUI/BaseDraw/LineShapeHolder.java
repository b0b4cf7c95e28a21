/*
 * Declares the single method through which a drawing object hands out its polyline.
 */
package RalraVio.GUI.BaseDraw;

/**
 * 可取得其折线形状的图元
 */
public   interface LineShapeHolder {
	public  Polyline2 getLineShape();
}
