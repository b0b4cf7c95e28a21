/*
 * A 16x16 icon marker drawn beside a drawing object. The image is placed at the object's centre
 * shifted by size, and the area it covers is kept in bounds.
 */
package com.zalnovia.DCSHMI.Editor;

import RalraVio.GUI.BaseDrawOb;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public class ObjectMarker {
	public String name="";
	public Image image;
	public boolean visible;
	/**
	 * Used as an offset from the object's centre, not as the image size; the image is always drawn
	 * 16 by 16.
	 */
	public Dimension size = new Dimension(0, 0);
	public String detailText="";
	public Rectangle bounds = null;
	
	public ObjectMarker(){
		
	}
	public ObjectMarker(String name,Image img, Dimension size, boolean visible){
		this.image=img;
		this.visible=visible;
		this.name=name;
		this.size.setSize(size);
	}
	
	public ObjectMarker(String name,String strimage, Dimension size, boolean visible){
		image = IconLoader.loadIcon("Image/ProjectTree/"+strimage).getImage();
		this.visible=visible;
		this.name=name;
		this.size.setSize(size);
	}
	
	public void drawMarker(Graphics2D g2d, BaseDrawOb bdo){
		if(visible){
			Rectangle2D r = bdo.GetRect(1.0);
			bounds=r.getBounds();
			// A centre of (100,50) with size (8,-20) puts the marker at (108,30), 16 pixels wide
			// and high.
			bounds.setBounds((int)(r.getCenterX()+size.getWidth()),(int)(r.getCenterY()+size.getHeight()), 16,16); 
			g2d.drawImage(image, (int)(r.getCenterX()+size.getWidth()),(int)(r.getCenterY()+size.getHeight()), 16,16 ,null);
		}
	}
	
}
