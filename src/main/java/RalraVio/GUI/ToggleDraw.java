/*
 * Adds an idle or active state to BaseDrawOb, starting idle, with a setter and a check for each
 * value.
 */
package RalraVio.GUI;

public class ToggleDraw extends BaseDrawOb {
    /**
     * These constants are not final, so reassigning them changes what isIdle and isActive compare
     * against.
     */
    public static int
            STATE_IDLE = 0,
            STATE_ACTIVE = 1;

    protected int state2 = STATE_IDLE;

    public ToggleDraw() {
    }

    public ToggleDraw(int obtype) {
        super(obtype);
    }

    public void setStateIdle() {
        this.state2 = STATE_IDLE;
    }

    public void setStateActive() {
        this.state2 = STATE_ACTIVE;
    }

    public boolean isIdle() {
        return state2 == STATE_IDLE;
    }

    public boolean isActive() {
        return state2 == STATE_ACTIVE;
    }
}
