/*
 * Holds an ObjectType reference and a list of LineDef items. Copy shares the world object but
 * clones each LineDef, and Clone builds a new binding through Copy. toString returns a localized
 * prompt for display.
 */
package RalraVio.GUI;

import RalraVio.Base.IXClone;
import RalraVio.World.ObjectType;

import com.zalnovia.toolkits.utils.RM;

import java.util.Vector;

/**World 绑定对象
 */
public class WorldBinding implements IXClone {

    /**
     * 世界对象
     */
    private ObjectType world = null;
    /**
     * 线段序列
     */
    public Vector items = new Vector();

    public String toString() {
        return RM.gs("点击这里进行数据设置");
    }

    /**
     * 设置机器
     */
    public void setWorld(ObjectType world) {
        this.world = world;
    }

    /**
     * 取得所列的机器
     */
    public ObjectType getWorld() {
        return this.world;
    }

    /**
     * 返回默认的机器编号
     *
     * @return 未设置时返回0
     */
    public int getWorldId() {
        if (this.world == null) {
            return 0;
        }
        // getWorldId returns 0 when no world is set; otherwise the world's typeId.
        return this.world.typeId;
    }

    /**
     * 复制
     */
    public boolean Copy(Object other, boolean bUseSame) {
        // other must be a WorldBinding, and every entry in its items must be a LineDef, or a
        // ClassCastException is thrown.
        WorldBinding src = (WorldBinding) other;
        this.world = src.world;

        // Clearing first makes Copy replace the list instead of appending to it.
        this.items.clear();
        for (Object o : src.items) {
            LineDef lineDef = (LineDef) o;
            this.items.add((LineDef) lineDef.Clone(true));
        }
        return true;
    }

    /**
     * 克隆
     */
    public Object Clone(boolean bUseSame) {
        WorldBinding vb = new WorldBinding();
        // Copy always gets true here, whatever bUseSame is.
        vb.Copy(this, true);
        return vb;
    }
}
