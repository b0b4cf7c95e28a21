package RalraVio.Logical;

import RalraVio.Base.PropConstraint;

/**
 * 属性描述信息.
 */
public class PropertyDescriptor2 {
    /// <summary>
    /// 元素类型编号.
    /// </summary>
    public int typeId;

    /**
     * 显示名称,显示于用户交互界面.
     */
    public String label;

    /**
     * 单位比例.
     */
    public double scale;

    /**
     * 属性约束条件.
     */
    public PropConstraint constraint;

    /**
     * 设置属性约束信息
     *
     * @param value 值
     */
    public void setConstraint(String value) {
        // Replaces any earlier constraint with what PropConstraint.parse returns for the text.
        constraint = PropConstraint.parse(value);
    }
}
