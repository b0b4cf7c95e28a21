/*
 * Abstract base for checks: a subclass implements validate() against the Domain and WorldObjFilter
 * given at construction or swapped in together by bind.
 */
package RalraVio.Utility;

import RalraVio.World.Domain;

public abstract class Validator {
	protected WorldObjFilter context;
	
	protected Domain widget;
	
	public Validator(Domain owner, WorldObjFilter context) {
		this.context = context;
		widget = owner;
	}
	
	public void bind(Domain owner, WorldObjFilter context) {
		this.context = context;
		this.widget = owner;
	}
	public abstract boolean validate();
	
}
