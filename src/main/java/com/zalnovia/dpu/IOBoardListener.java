package com.zalnovia.dpu;

/**
 * 监听IO板卡的添加、修改和选中（IOManager通知，DPUTreeManager实现）
 */
public interface IOBoardListener {
	public void addIOBoard(DPU dpu,IOBoard io);
	public void modifyIOBoard(DPU dpu,IOBoard io);
	/**
	 * Each call names the owning DPU along with the board, for add, modify and select alike.
	 */
	public void selectIOBoard(Object sender,DPU dpu,IOBoard io);
}
