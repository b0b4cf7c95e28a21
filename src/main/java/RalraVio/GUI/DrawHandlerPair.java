/*
 * Holds a drawable together with its timer script handler; the constructor fills both public
 * fields without checks.
 */
package RalraVio.GUI;

// draw object paired with a handler
public class DrawHandlerPair
{
    public BaseDrawOb drawOb;
    public GSEventProcess.GSTimerScriptProcess handler;
    
    public DrawHandlerPair(BaseDrawOb drawOb, GSEventProcess.GSTimerScriptProcess handler)
    {
        this.drawOb = drawOb;
        this.handler = handler;
    }
}
