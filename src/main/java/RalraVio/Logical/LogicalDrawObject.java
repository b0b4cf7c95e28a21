/*
 * Links a block number to a drawing object and keeps a ListenerList of bindings. Each binding ties
 * a ComponentDraw to one slot of that component's logic block. bind adds a binding unless one
 * already exists for the same block and slot. unbind drops a binding by address or, given null,
 * sends a clear to every binding.
 */
package RalraVio.Logical;

import RalraVio.GUI.BaseDraw.DrawContext;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.HitResult;
import RalraVio.GUI.link.BaseValue;
import RalraVio.GUI.link.ComponentDraw;
import RalraVio.GUI.link.Renderer;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

//该类用于将逻辑信息与图象相关联。
public final class LogicalDrawObject extends BaseDrawOb {
    private int blockNumber;                    // 逻辑元件的编号。
    private ListenerList bindings = new ListenerList();
    private BlockProvider provider;

    // 构造逻辑元件的绘图对象。
    public LogicalDrawObject(int blockNumber, BlockProvider provider) {
        this.blockNumber = blockNumber;
        this.provider = provider;
    }

    // 返回此逻辑元件的绑定监听器列表。
    public ListenerList getBindings() {
        return bindings;
    }

    // 返回此表对象表示的模块的块编号。
    public int getBlockNumber() {
        return blockNumber;
    }

    /**
     * 绑定指定对象到特定槽
     *
     * @param val  绑定对象
     * @param slot 槽索引
     * @return 成功则返回true
     */
    public boolean bind(ComponentDraw val, int slot) {
        return bindings.addListener(new BindingListener(val, slot));
    }

    /**
     * 移除绑定在指定槽上的监听器,地址为null时清除所有绑定
     *
     * @param addr 槽位址
     */
    public void unbind(GridPosition addr) {
        if (addr == null) {
            bindings.clearAll();
            return;
        }
        bindings.removeByAddress(addr);
    }

    @Override
    public HitResult GetHitInfo(Point2D ptWorld, double dblZoom, boolean bLast) {
        return null;
    }

    @Override
    public void Render(Graphics2D graphics, double scale, DrawContext ctx) {
        GetRect(scale);
        Renderer rdrTip = null;
        if (ctx != null)
            rdrTip = (Renderer) ctx.getValue("SSSBaseDraw");
    }


    /**
     * 监听绑定槽位的值变化的侦听器。
     */
    private class BindingListener implements ValueListener {
        ComponentDraw target;
        int slot;
        GridPosition address;

        /**
         * 构造一个指定侦听器。
         *
         * @param val  绑定对象
         * @param slot 槽索引
         */
        public BindingListener(ComponentDraw val, int slot) {
            target = val;
            this.slot = slot;
            // The address comes from the target's logic block number, not from this object's
            // blockNumber field.
            address = new GridPosition(target.getLogic().getBlockNumber(), slot);
        }

        @Override
        public GridPosition getAddress() {
            return address;
        }

        @Override
        public void onChange(int state, Object result) {
            // Only the clear state is acted on. A clear on an empty slot does nothing; otherwise
            // applyOp is called on that slot with 0, null and this object's provider.
            if (state == ValueListener.STATE_CLEAR) {
                BaseValue theOb = target.getLogic().getBlockData().getObject(slot);
                if (theOb != null) {
                    target.getLogic().getBlockData().applyOp(slot, 0, null, provider);
                }
            }
        }
    }
}
