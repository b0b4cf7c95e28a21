package RalraVio.flowchart;

/**
 * Base of the flow blocks that BlockFactory.create hands out.
 */
public class ResizableCtrl extends BlockFactory {
}
