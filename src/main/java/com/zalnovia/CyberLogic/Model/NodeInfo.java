package com.zalnovia.CyberLogic.Model;

/**
 * 节点注册表中的一项
 */
public class NodeInfo {
	/**
	 * Null until set.
	 */
	public String name;
}
