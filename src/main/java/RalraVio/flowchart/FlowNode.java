/*
 * Final ResizableCtrl subclass that adds no fields or methods.
 */
package RalraVio.flowchart;

public final class FlowNode extends ResizableCtrl {
}
