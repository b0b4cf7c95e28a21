package com.zalnovia.DCSHMI.ECS.ClassStyleFactory;

import RalraVio.Base.X2;
import RalraVio.GUI.annotation.AnnotationProvider;
import RalraVio.GUI.annotation.AnnotationScheme;

import com.zalnovia.toolkits.utils.RM;

/**
 * Lazily created singleton holding the ECS digital-icon (EcsDigitIconStyle) and CscStyle schemes. The active scheme is picked
 * by the configured name, which defaults to the digital-icon scheme name.
 */
public class ClassStyleManager extends AnnotationProvider {
    private static ClassStyleManager instance = null;

    private ClassStyleManager() {
		EcsDigitIconStyle hitInfo = new EcsDigitIconStyle();
		CscStyle cscStyle = new CscStyle();
		this.schemeName = hitInfo.getName();
		this.schemes.put(hitInfo.getName(), hitInfo);
		this.schemes.put(cscStyle.getName(), cscStyle);

		schemeName= X2.getConfServer().GetConfig(RM.gs("全局设置"), "ECS设备标注方案", schemeName);
		scheme = (AnnotationScheme) this.schemes.get(schemeName);
    }

    public static ClassStyleManager getInstance() {
        if (null == instance) {
            instance = new ClassStyleManager();
        }
		return instance;
    }

    /**
     * After the base reset, writes the current scheme name back to the configuration.
     */
    @Override
    public boolean resetAll() {
    	super.resetAll();
    	X2.getConfServer().SetConfig(RM.gs("全局设置"), "ECS设备标注方案", schemeName);
    	return true;
	}
}
