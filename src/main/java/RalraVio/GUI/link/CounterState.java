/*
 * BaseValue subclass built with 2 that keeps one int as its flags; clone makes a new instance
 * carrying the same int.
 */
package RalraVio.GUI.link;

public final class CounterState extends BaseValue {
    private int val;

    public CounterState() {
        super(2);

    }

    public int getFlags() {
        return val;
    }

    public void setFlags(int i) {
       this.val=i;
    }
    public BaseValue clone()
    {
          CounterState counterState=new CounterState();
          counterState.setFlags(this.val);
          return counterState;
    }

}
