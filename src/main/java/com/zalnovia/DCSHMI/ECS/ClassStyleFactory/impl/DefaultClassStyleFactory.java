/*
 * Supplies a single shared ResultResolver instance, created lazily on the first getInstance call;
 * the private constructor means every caller receives that same object afterwards.
 */
package com.zalnovia.DCSHMI.ECS.ClassStyleFactory.impl;

import RalraVio.Logical.ResultResolver;
import RalraVio.Logical.ResultSource;

public final class DefaultClassStyleFactory implements ResultResolver {
    private static DefaultClassStyleFactory instance;
    private DefaultClassStyleFactory(){

	}
	
	public static DefaultClassStyleFactory getInstance(){
		if(instance == null){
			instance = new DefaultClassStyleFactory();
		}
		return instance;
	}

	@Override
	public ResultSource resolveSource(Object source) {
		
		return null;
	}
}
