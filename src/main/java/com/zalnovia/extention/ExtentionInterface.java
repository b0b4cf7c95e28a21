package com.zalnovia.extention;

/**
 * Every extension class must implement this; ExtendObject hands out an instance only after
 * checkDepends() returns true.
 */
public interface ExtentionInterface {
	
	/**
	 * 获取版本的接口
	 * @return	当前插件的版本
	 */
	public String getVersion();
	
	/**
	 * 检查插件的依赖关系，如果不满通过依赖性检查则不能加载本插件
	 * @return 是否能通过依赖性检查，若否，则不能加载本插件
	 */
	public boolean checkDepends();
	
	/**
	 * 在检查依赖性遇到问题后获取问题相关信息
	 * @return 不能通过依赖性检查的相关原因信息
	 */
	public String getDependsInfo();
	
	/**
	 * 初始化函数
	 * @param	is_mdi	是否是MDI模式
	 */
	public void initialize(boolean is_mdi);
}
