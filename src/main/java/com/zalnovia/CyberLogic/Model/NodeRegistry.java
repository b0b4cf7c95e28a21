package com.zalnovia.CyberLogic.Model;

/**
 * 节点注册表：按节点号给出节点信息（Vdpu.getName优先取其中的名称）
 */
public interface NodeRegistry {
	NodeInfo getNodeInfo(int nodeId);
}
