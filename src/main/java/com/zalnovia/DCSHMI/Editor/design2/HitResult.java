/*
 * Describes what a hit test found: the node hit and the kind of hit (body, property, handle or
 * edge). The property field is set only by ofProperty, and instances are built only through the
 * static factories.
 */
package com.zalnovia.DCSHMI.Editor.design2;

import RalraVio.Base.XProperty;

/**
 * 选中结果
 * 不仅仅是标准，也有对象，连线等
 */
public final class HitResult {
	public static int TYPE_BODY =0;//点在标准上
	public static int TYPE_PROPERTY = 1;//点在属性上
	public static int TYPE_HANDLE =2;//点在句柄上
	public static int TYPE_EDGE =3;//点在连接线上
	
	private int type;
	private FieldNode item;
	private XProperty property;
	
	private HitResult(FieldNode item,int type){
		this.type =type;
		this.item =item;
	}
	private HitResult(FieldNode item,XProperty property){
		this.type =TYPE_PROPERTY;
		this.item =item;
		this.property =property;
	}
	public static HitResult ofBody(FieldNode node){
		return new HitResult(node,TYPE_BODY);
	}
	/**
	 * Any int is accepted. Passing TYPE_PROPERTY here leaves property null.
	 */
	public static HitResult ofType(FieldNode node,int type){
		return new HitResult(node,type);
	}
	public static HitResult ofProperty(FieldNode node,XProperty property){
		return new HitResult(node,property);
	}
	public boolean isBody(){
		return type ==TYPE_BODY;
	}
	public boolean isProperty(){
		return type ==TYPE_PROPERTY;
	}
	public boolean isHandle(){
		return type ==TYPE_HANDLE;
	}
	public boolean isEdge(){
		return type ==TYPE_EDGE;
	}
	public XProperty getProperty(){
		return property;
	}
	public FieldNode getItem(){
		return item;
	}
	public int getType(){
		return type;
	}
	@Override
	public boolean equals(Object obj){
		if(this == obj) return true;
		// item and property are compared by reference, and type by value.
		if(item ==((HitResult)obj).getItem() && type == ((HitResult)obj).getType() && property == ((HitResult)obj).getProperty())
			return true;
		return false;
	}
}
