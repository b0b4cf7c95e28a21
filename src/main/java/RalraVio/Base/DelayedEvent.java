/*
 * Carries a minimum and a maximum limit, a kind code and a scale on a PropConstraint built with
 * 500.
 */
package RalraVio.Base;

public class DelayedEvent extends PropConstraint{
	
	public double minLimit;
	public double maxLimit;
	public int kind;
	public double scale;
	public DelayedEvent(double min,double max,int kind,double scale){
		super(500);
		minLimit=min;maxLimit=max;
		this.kind=kind;
		this.scale=scale;
	}
	
}
