/*
 * Single shared map from int keys to ColorProvider objects. getInstance is synchronized, keys are
 * boxed to Integer, and getNode returns null for any key never put.
 */
package RalraVio.GUI.annotation;

import java.util.HashMap;

/**
 * @pattern		单件(singleton)
 * @bearings 	用于实现节点寻址
 */

public final class NodeRegistry {
	private static NodeRegistry instance; 
	private HashMap nodes = new HashMap();
	
	private NodeRegistry(){ };
	
	public static synchronized NodeRegistry getInstance(){
		if (instance == null){
			instance = new NodeRegistry();
		}
		return instance; 
	}
	
	public ColorProvider getNode(int key){
		return (ColorProvider) nodes.get(key); 
	}
	
	
	public void putNode(int key, ColorProvider pro){
		nodes.put(key,pro); 
	}
}
