/*
 * Pairs a scope with a name. It prints as "scope.name" only when qualified is set, yet equality
 * and hashing use only scope and name. copyFrom does not copy the flag, so copies made through the
 * copy constructor, clone or Clone start unqualified.
 */
package RalraVio.Base;

import com.zalnovia.univers.interfaces.IXStorage;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;

public class QualifiedName implements IXStorage, IXClone, TextSerializable {

	public String scope = "";
	public String name = "";
	public boolean qualified = false;

	public QualifiedName(){}

	public QualifiedName(String aScope, String aName){
		this.scope = aScope;
		this.name = aName;
	}
	
	public QualifiedName(String aScope, String aName, boolean isQualified){
		this.qualified = isQualified;
		this.scope = aScope;
		this.name = aName;
	}
	
	public QualifiedName(QualifiedName qn){
		copyFrom(qn);
	}
	
	public void copyFrom(QualifiedName qn){
		scope = qn.scope;
		name = qn.name;
	}
	public String toString(){
		if (qualified){
			return scope + "." + name;
		}else{
			return name;
		}
	}
	/**
	 * o must be a QualifiedName, or the cast throws.
	 */
	public boolean equals(Object o){
		QualifiedName var = (QualifiedName)o;
		if ( ( var.scope.equals(this.scope)) && (var.name.equals(this.name))){
			return true;
		}else{
			return false;
		}
	}
	public void setQualified(boolean toIt)
	{
		this.qualified = toIt;
	}
	
	protected Object clone() throws CloneNotSupportedException {

		return new QualifiedName( this);
	}
	
	/**
	 * Hashes "scope+name", so names that are equal under equals get equal hashes.
	 */
	public int hashCode(){
		String str = scope + "+" + name;
		return str.hashCode();
	}

	public boolean Copy(Object src, boolean de) {
		copyFrom((QualifiedName)src);
		return true;
	}
	public Object Clone(boolean de) {
		QualifiedName n = new QualifiedName();
		n.copyFrom( this);
		return n;
	}
	public void Save(XArchive ar) {
		try{
			ar.writeString( scope);
			ar.writeString( name);
		} catch (IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}
	/**
	 * Both fields change only when both reads succeed; a failed read keeps the old name.
	 */
	public void Load(XArchive ar) {
		try{
			String aScope = ar.readString();
			String aName = ar.readString();
			scope = aScope;
			name = aName;
		} catch (IOException e) {
		}
	}
	/**
	 * "a.b" sets scope a and name b. Input with no dot or more than one dot, such as "ab" or
	 * "a.b.c", returns false and leaves both fields unchanged.
	 */
	public boolean SerializeFromText(String str) {
		String[] vec = str.split("\\.");
		if (vec!=null && vec.length == 2){
			scope = vec[0];
			name = vec[1];
			return true;
		}
		return false;
	}
	/**
	 * Always includes the dot, whatever the qualified flag says.
	 */
	public String SerializeToText() {
		return scope+"."+name;
	}
	
	
	

}
