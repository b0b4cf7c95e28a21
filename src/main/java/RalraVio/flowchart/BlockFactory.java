/*
 * Creates a block for a given name: only "Delay" yields a new block, and any other name yields
 * null.
 */
package RalraVio.flowchart;

/**
 * 块产生工厂
 */
abstract public class BlockFactory {
    
    /**
     * 创建特定的块
     */
    public static BlockFactory create(String name)
    {
        // A null name throws here, because equals is called on it.
        if (name.equals("Delay"))
        {
            return new FlowNode();
        }
        
        return null;
    }
    
}
