/*
 * Process-wide singleton built when the class initializes; its constructor calls License once,
 * keeping getType() as the system type and isDogExist() as the authorization flag, so later
 * license changes are not seen.
 */
package com.zalnovia.MySystem;

import com.zalnovia.toolkits.license.License;

public final class MyCCSystem {
	private static MyCCSystem instance = new MyCCSystem();
	private boolean authorized = false;
	private int systemType = -1;
	private MyCCSystem() {
		systemType = License.getType();
		
		authorized = License.isDogExist();
	}
	public int getSystemType(){
		return systemType;
	}
	public static MyCCSystem thisSystem() {
		return instance;
	}
	
	public static boolean isAuthorizedSystem() {
		if (instance == null)
			instance = new MyCCSystem();
		return instance.authorized;
	}

	public SoftwareInfo getThisSoftWare() {
		return null;
	}
	

}
