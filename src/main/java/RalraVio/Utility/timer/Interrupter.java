/*
 * Polled before each RepeatTask step; true from shouldStop triggers onCancel and ends the run.
 */
package RalraVio.Utility.timer;

public interface Interrupter {

    public boolean shouldStop();
    
    public void onCancel();

}
