/*
 * Icon factory for the editor; it passes its image path unchanged to IconFactory.
 */
package com.zalnovia.rtdbeditor;

import com.zalnovia.toolkits.utils.IconFactory;

public class EditorIconFactory extends IconFactory {
	
	public EditorIconFactory(String thePath)
	{
		super(thePath);
	}

}
