/*
 * Provides one process-wide RGB image that callers share for drawing. getInstance creates it on
 * first use and later builds a new image only when the requested size differs, so an Image fetched
 * earlier may no longer be current.
 */
package com.zalnovia.DCSHMI.PlugIn.faultrecord;

import java.awt.Image;
import java.awt.image.BufferedImage;

public class SharedImageBuffer {

    private int width;
    private int height;

    protected Image image = null; 
    
    private static SharedImageBuffer instance = null;
    
    private SharedImageBuffer(int w, int h){
    	
    	width = w;
    	height = h;
    	// The image is one row taller than the requested height.
    	image = new BufferedImage(width, height+1, BufferedImage.TYPE_INT_RGB);
    }
    
    private void resize(int w, int h){
    	
    	if(width != w || height != h){
    		
    		if(image != null){
    			
    			image = null;
    		}
    		
    		width = w;
    		height = h;
    		image = new BufferedImage(width, height+1, BufferedImage.TYPE_INT_RGB);
    	}
    }

    
	public Image getImage() {
		return image;
	}

	public static SharedImageBuffer getInstance(int w, int h) {
		
		if(instance == null){
			
			instance = new SharedImageBuffer(w, h);
		}else{
			 
			instance.resize(w, h);
		}
	
		return instance;
	}

}
