package com.zalnovia.dpu;

/**
 * 监听DPU的添加、修改和选中（DPUManager通知，DPUTreeManager实现）
 */
public interface DPUListener {
	public void addDPU(DPU dpu);
	public void modifyDPU(DPU dpu);
	/**
	 * sender is the object the selection came from; it is passed on along with the selected DPU.
	 */
	public void selectDPU(Object sender,DPU dpu);
}
