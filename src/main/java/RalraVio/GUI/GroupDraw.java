/*
 * Compound drawing type that adds nothing to ZCompoundDraw.
 */
package RalraVio.GUI;

public class GroupDraw extends ZCompoundDraw
{

    /**
     * 构造函数（用于生成新的图形元素）。
     */
    public GroupDraw()
    {

    }


}
