/*
 * Gives the report module its own icon factory, passing the path straight to IconFactory.
 */
package com.zalnovia.report;

import com.zalnovia.toolkits.utils.IconFactory;

public class ReportIconFactory extends IconFactory {
	public ReportIconFactory(String path){
		super(path);
	}
}
