/*
 * Looks up a logic block and its drawing object by block address.
 */
package RalraVio.Logical;

import RalraVio.GUI.link.ComponentDraw;

public interface BlockProvider {
    // 返回指定位置的逻辑元件。
    LogicBlock getBlock(int blockAddr);

    // 返回与给定地址关联的绘图对象。
    ComponentDraw getDrawObject(int blockAddr);
}
