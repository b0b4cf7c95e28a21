/*
 * Checked exception carrying a message about a flowchart template problem.
 */
package RalraVio.flowchart;

/**
 * 流程图相关异常
 */
public final class FlowException extends Exception {
    
    public FlowException(String msg)
    {
        super(msg);
    }
    
}
