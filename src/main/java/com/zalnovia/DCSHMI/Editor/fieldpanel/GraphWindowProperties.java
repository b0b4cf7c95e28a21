/*
 * Holds the settings of one graph window and reads and writes them by property name. The settings
 * cover its size, background, style, runtime title, position and a set of on/off window options
 * packed as bits in header.window_type. getPropTbl registers the rows, dispatchProps writes an
 * edited value into the header or the style field, and getProp reads it back, so all three must
 * agree on each name and its value type. The is... helpers test the same bits for other callers.
 * Password state is kept as bit 0 of header.m_nOperateFlag together with header.password.
 */
package com.zalnovia.DCSHMI.Editor.fieldpanel;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.GUI.GRAPHHEADER;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;

public class GraphWindowProperties implements XProperty {
    /**
     * Values held in header.popup_type, set through the window-type property; isPopupTypeOne,
     * isPopupTypeTwo and getPropTbl compare against the first two.
     */
    public static final int POPUP_TYPE_FLOATING = 1;
    public static final int POPUP_TYPE_MODAL = 2;
    public static final int POPUP_TYPE_TOOLTIP = 3;

    public static final int POPUP_TYPE_NONE = 0;
    public static final int ACTION_SHOW = 1;
    public static final int ACTION_HIDE = 2;
    /**
     * Every property except style is stored here; window_type is a bit mask with one bit per
     * boolean option, so each option's getter, setter and helper must use the same bit value.
     */
    protected GRAPHHEADER header = new GRAPHHEADER();
    /**
     * An empty string means no style: getProp shows it as MyResourceManager.None and dispatchProps
     * turns None back into an empty string, so the editor and the stored value round-trip.
     */
    protected String style = "";
    protected String savedName;

    /**
     * Tests bit 0x800, the same bit the scroll-bar option sets and clears in dispatchProps and
     * reports in getProp.
     */
    public boolean isScrollBarDisabled() {
        if ((header.window_type & 0x800) != 0)
            return true;
        return false;
    }
    /**
     * Compares name against each key in turn and acts on the first match; group is ignored.
     * Returns true when the name is handled and the value accepted, false for an unknown name or
     * an oversized graph size. Each branch casts value to the type its row was registered with, so
     * an Integer where a Boolean is expected throws ClassCastException, and a null value fails on
     * unboxing or toString.
     */
    public boolean dispatchProps(String group, String name, Object value) {
        if (name.equals(RM.gs("图形宽度"))) {
            // The cast needs a boxed Integer. Example: 800 sets the width to 800 and keeps the
            // current height; 30000 or more returns false and leaves the size unchanged. Values
            // below 30000, negative ones included, pass.
            int v = (int) value;
            if (v < 30000) {
                header.m_GraphSize.setSize(v, header.m_GraphSize.getHeight());
            } else {
                return false;
            }
        } else if (name.equals(RM.gs("图形高度"))) {
            // Same bound as the width: only values under 30000 are stored, and the width is kept
            // as it is.
            if ((int) value < 30000) {
                header.m_GraphSize.setSize(header.m_GraphSize.getWidth(), (int) value);
            } else {
                return false;
            }
        } else if (name.equals(RM.gs("图形背景"))) {
            // The existing m_BackGround object is updated in place rather than replaced, so
            // getProp keeps returning that same object.
            header.m_BackGround.Copy(value, true);
        } else if (name.equals(RM.gs("底板"))) {
            header.motherback = value.toString();
        } else if (name.equals(RM.gs("样式"))) {
            // MyResourceManager.None is stored as an empty string; any other text is stored as
            // given.
            if (value.toString().equals(MyResourceManager.None)) {
                style = "";
            } else {
                style = value.toString();
            }
        } else if (name.equals(RM.gs("作者"))) {
            header.author = value.toString();
        } else if (name.equals(RM.gs("标注"))) {
            header.modifyHistory = value.toString();
        } else if (name.equals(RM.gs("窗口标题"))) {
            header.title = value.toString();
        } else if (name.equals(RM.gs("窗口描述"))) {
            header.desciption = value.toString();
        } else if (name.equals(RM.gs("显示标题条"))) {
            // Each boolean option follows this pattern: true ORs its bit in, false ANDs with the
            // complement, and the other bits are untouched. Example: window_type 0x803 with this
            // option set false becomes 0x802.
            if ((Boolean) value)
                header.window_type |= 1;
            else
                header.window_type &= (~1);
        } else if (name.equals(RM.gs("显示可关闭按钮"))) {
            if ((Boolean) value)
                header.window_type |= 2;
            else
                header.window_type &= (~2);
        } else if (name.equals(RM.gs("禁止窗口移动"))) {
            if ((Boolean) value)
                header.window_type |= 4;
            else
                header.window_type &= (~4);
        } else if (name.equals(RM.gs("窗口居中"))) {
            if ((Boolean) value)
                header.window_type |= 0x4000;
            else
                header.window_type &= (~0x4000);
        } else if (name.equals(RM.gs("画面内容自动居中"))) {
            if ((Boolean) value)
                header.window_type |= 0x8000;
            else
                header.window_type &= (~0x8000);
        } else if (name.equals(RM.gs("独占窗口"))) {
            if ((Boolean) value)
                header.window_type |= 0x100;
            else
                header.window_type &= (~0x100);
        } else if (name.equals(RM.gs("禁用元件拾取"))) {
            if ((Boolean) value)
                header.window_type |= 0x10000;
            else
                header.window_type &= (~0x10000);
        } else if (name.equals(RM.gs("在鼠标位置弹出"))) {
            if ((Boolean) value)
                header.window_type |= 0x80;
            else
                header.window_type &= (~0x80);
        } else if (name.equals(RM.gs("失去焦点时关闭"))) {
            if ((Boolean) value)
                header.window_type |= 0x10;
            else
                header.window_type &= (~0x10);
        } else if (name.equals(RM.gs("打开其他窗口时关闭"))) {
            if ((Boolean) value)
                header.window_type |= 0x20;
            else
                header.window_type &= (~0x20);
        } else if (name.equals(RM.gs("父窗口关闭时关闭"))) {
            if ((Boolean) value)
                header.window_type |= 0x40;
            else
                header.window_type &= (~0x40);
        } else if (name.equals(RM.gs("全屏显示"))) {
            if ((Boolean) value)
                header.window_type |= 8;
            else
                header.window_type &= (~8);
        } else if (name.equals(RM.gs("无边框"))) {
            if ((Boolean) value)
                header.window_type |= 0x200;
            else
                header.window_type &= (~0x200);
        } else if (name.equals(RM.gs("禁止滚动条"))) {
            if ((Boolean) value)
                header.window_type |= 0x800;
            else
                header.window_type &= (~0x800);
        } else if (name.equals(RM.gs("窗口可调整大小"))) {
            if ((Boolean) value)
                header.window_type |= 0x400;
            else
                header.window_type &= (~0x400);
        } else if (name.equals(RM.gs("自动调整尺寸"))) {
            if ((Boolean) value)
                header.window_type |= 0x1000;
            else
                header.window_type &= (~0x1000);
        } else if (name.equals(RM.gs("等比例"))) {
            if ((Boolean) value)
                header.window_type |= 0x20000;
            else
                header.window_type &= (~0x20000);
        } else if (name.equals(RM.gs("控件窗口"))) {
            if ((Boolean) value)
                header.window_type |= 0x2000;
            else
                header.window_type &= (~0x2000);
        } else if (name.equals(RM.gs("精确刷新"))) {
            if ((Boolean) value)
                header.window_type |= 0x80000;
            else
                header.window_type &= (~0x80000);
        }
        else if (name.equals(RM.gs("窗口类型"))) {
            // Stored with no range check; it also decides which close options getPropTbl lists the
            // next time the table is built.
            header.popup_type = (int) value;
        } else if (name.equals(RM.gs("窗口起始X:"))) {
            // Runtime position and size are stored as given, with no bound, unlike the graph size
            // above.
            header.x = (int) value;
        } else if (name.equals(RM.gs("窗口起始Y:"))) {
            header.y = (int) value;
        } else if (name.equals(RM.gs("窗口宽度"))) {
            header.width = (int) value;
        } else if (name.equals(RM.gs("窗口高度"))) {
            header.height = (int) value;
        } else return false;
        // Reached only by branches that stored their value.
        return true;
    }

    /**
     * Returns the current value for a name, boxed, or null when the name is not known. The group
     * argument is ignored, as in dispatchProps.
     */
    public Object getProp(String group, String name) {
        if (name.equals(RM.gs("图形宽度"))) {
            // Cast to int so the editor gets an Integer, matching the Integer type the row is
            // registered with in getPropTbl.
            return (int) header.m_GraphSize.getWidth();
        } else if (name.equals(RM.gs("图形高度"))) {
            return (int) header.m_GraphSize.getHeight();
        } else if (name.equals(RM.gs("版本号"))) {
            // Version and graph type, like the active layer below, can be read here but have no
            // branch in dispatchProps, so writing them returns false.
            return header.Verion();
        } else if (name.equals(RM.gs("图形类型"))) {
            return header.m_GraphType;
        } else if (name.equals(RM.gs("图形背景"))) {
            return header.m_BackGround;
        } else if (name.equals(RM.gs("作者"))) {
            return header.author;
        } else if (name.equals(RM.gs("标注"))) {
            return header.modifyHistory;
        } else if (name.equals(RM.gs("样式"))) {
            // An empty style is reported as MyResourceManager.None, the inverse of the mapping in
            // dispatchProps.
            if (style.length() == 0)
                return MyResourceManager.None;
            else
                return style;
        } else if (name.equals(MyResourceManager.Active + MyResourceManager.Layer)) {
            return (int) header.m_ActiveLayerIndex;
        } else if (name.equals(RM.gs("窗口类型"))) {
            return header.popup_type;
        } else if (name.equals(RM.gs("窗口标题"))) {
            return header.title;
        } else if (name.equals(RM.gs("窗口描述"))) {
            return header.desciption;
        } else if (name.equals(RM.gs("窗口起始X:"))) {
            return header.x;
        } else if (name.equals(RM.gs("窗口起始Y:"))) {
            return header.y;
        } else if (name.equals(RM.gs("窗口宽度"))) {
            return header.width;
        } else if (name.equals(RM.gs("窗口高度"))) {
            return header.height;
        } else if (name.equals(RM.gs("底板"))) {
            return header.motherback;
        } else if (name.equals(RM.gs("显示标题条"))) {
            // Boolean options are reported by testing the same bit that dispatchProps sets, so a
            // value written there reads back unchanged.
            if ((header.window_type & 1) != 0)
                return true;
            else
                return false;
        } else if (name.equals(RM.gs("显示可关闭按钮"))) {
            if ((header.window_type & 2) != 0)
                return true;
            else
                return false;
        } else if (name.equals(RM.gs("禁止窗口移动"))) {
            if ((header.window_type & 4) != 0)
                return true;
            else
                return false;
        } else if (name.equals(RM.gs("独占窗口"))) {
            if ((header.window_type & 0x100) != 0)
                return true;
            else
                return false;
        } else if (name.equals(RM.gs("禁用元件拾取"))) {
            if ((header.window_type & 0x10000) != 0)
                return true;
            else
                return false;
        } else if (name.equals(RM.gs("在鼠标位置弹出"))) {
            if ((header.window_type & 0x80) != 0)
                return true;
            else
                return false;
        } else if (name.equals(RM.gs("窗口居中"))) {
            if ((header.window_type & 0x4000) != 0)
                return true;
            else
                return false;
        } else if (name.equals(RM.gs("画面内容自动居中"))) {
            if ((header.window_type & 0x8000) != 0)
                return true;
            else
                return false;
        } else if (name.equals(RM.gs("无边框"))) {
            if ((header.window_type & 0x200) != 0)
                return true;
            else
                return false;
        } else if (name.equals(RM.gs("失去焦点时关闭"))) {
            if ((header.window_type & 0x10) != 0)
                return true;
            else
                return false;
        } else if (name.equals(RM.gs("打开其他窗口时关闭"))) {
            if ((header.window_type & 0x20) != 0)
                return true;
            else
                return false;
        } else if (name.equals(RM.gs("父窗口关闭时关闭"))) {
            if ((header.window_type & 0x40) != 0)
                return true;
            else
                return false;
        } else if (name.equals(RM.gs("全屏显示"))) {
            if ((header.window_type & 8) != 0)
                return true;
            else
                return false;
        } else if (name.equals(RM.gs("禁止滚动条"))) {
            if ((header.window_type & 0x800) != 0)
                return true;
            else
                return false;
        } else if (name.equals(RM.gs("窗口可调整大小"))) {
            if ((header.window_type & 0x400) != 0)
                return true;
            else
                return false;
        } else if (name.equals(RM.gs("自动调整尺寸"))) {
            if ((header.window_type & 0x1000) != 0)
                return true;
            else
                return false;
        } else if (name.equals(RM.gs("等比例"))) {
            if ((header.window_type & 0x20000) != 0)
                return true;
            else
                return false;
        } else if (name.equals(RM.gs("控件窗口"))) {
            if ((header.window_type & 0x2000) != 0)
                return true;
            else
                return false;
        }
        else if (name.equals(RM.gs("窗口类型"))) {
            return header.popup_type;
        } else if (name.equals(RM.gs("精确刷新"))) {
            if ((header.window_type & 0x80000) != 0)
                return true;
            else
                return false;
        }
        // Also the result for names dispatchProps accepts but this chain does not list.
        return null;
    }
    /**
     * True when bit 8 of window_type is set, the bit the full-screen option toggles.
     */
    public boolean isFullScreen() {
        if ((header.window_type & 8) != 0)
            return true;
        return false;
    }
    /**
     * True only when popup_type equals 1; the modal check below is the same test against 2.
     */
    public boolean isPopupTypeOne() {
        if (header.popup_type == GraphWindowProperties.POPUP_TYPE_FLOATING)
            return true;
        return false;
    }
    public boolean isPopupTypeTwo() {
        if (header.popup_type == GraphWindowProperties.POPUP_TYPE_MODAL)
            return true;
        return false;
    }
    /**
     * Bit 0x1000 is shared with the auto-size row in the property table.
     */
    public boolean isAutoFit() {
        if ((header.window_type & 0x1000) != 0)
            return true;
        return false;
    }
    /**
     * Bit 0x2000 is shared with the control-window row in the property table.
     */
    public boolean isControlWindow() {
        if ((header.window_type & 0x2000) != 0)
            return true;
        return false;
    }

    /**
     * Compares the stored graph type text with a key; getPropTbl uses the result to lock the
     * window-type row.
     */
    public boolean isOperationPanel() {
        if (header.m_GraphType.equals(RM.gs("操作面板")))
            return true;
        return false;
    }

    /**
     * Bit 0x8000, the same bit the content auto-center row sets.
     */
    public boolean isContentAutoCenter() {
        if ((header.window_type & 0x8000) != 0)
            return true;
        return false;
    }
    /**
     * Adds every row the editor shows, as group, name, description text and a type tag. The tag
     * (Integer, Boolean, String or a MyResourceManager constant) must match the cast dispatchProps
     * applies to that name. Always returns true.
     */
    public boolean getPropTbl(PropertiesTblObj GraghPropTab) {
        // For an operation panel the window-type row is added with disableedit; otherwise it gets
        // setneedrefresh. The close-option rows further down depend on popup_type, so the table
        // built here fits only the popup_type current when it was built.
        if (isOperationPanel()) {
            GraghPropTab.addProp(RM.gs("执行类型选择"), RM.gs("窗口类型"), RM.gs("程序将该类型窗口统一进行属性修改"), RM.gs("窗口类型")).disableedit();
        } else
            GraghPropTab.addProp(RM.gs("执行类型选择"), RM.gs("窗口类型"), RM.gs("程序将该类型窗口统一进行属性修改"), RM.gs("窗口类型")).setneedrefresh();
        // The stated maximum of 30000 matches the check in dispatchProps; the check rejects values
        // equal to 30000 as well.
        GraghPropTab.addProp(RM.gs("图形属性"), RM.gs("图形宽度"), RM.gs("此项用于设定图形的宽度.最大值是30000"), "Integer");
        GraghPropTab.addProp(RM.gs("图形属性"), RM.gs("图形高度"), RM.gs("此项用于设定图形的高度.最大值是30000"), "Integer");
            GraghPropTab.addProp(RM.gs("图形属性"), RM.gs("图形背景"), RM.gs("此项用于设定图形的背景"), MyResourceManager.PropType_BackGround);
            GraghPropTab.addProp(RM.gs("图形属性"), RM.gs("样式"), RM.gs("此项用于设定图形的样式."), RM.gs("样式"));
            GraghPropTab.addProp(RM.gs("图形属性"), RM.gs("底板"), RM.gs("此项用于设定图形的底板."), MyResourceManager.ImageFile);
            GraghPropTab.addProp(RM.gs("图形属性"), RM.gs("标注"), RM.gs("此项用于设定图形的标注."), MyResourceManager.PropType_MultiLineText);

            GraghPropTab.addProp(RM.gs("运行时"), RM.gs("窗口标题"), RM.gs("此项用于设定运行时窗口的标题"), "String");
            GraghPropTab.addProp(RM.gs("运行时"), RM.gs("显示标题条"), RM.gs("此项用于设定运行时窗口是否显示标题条"), "Boolean");
            GraghPropTab.addProp(RM.gs("运行时"), RM.gs("显示可关闭按钮"), RM.gs("此项用于设定运行时窗口是否显示可关闭按钮"), "Boolean");
            GraghPropTab.addProp(RM.gs("运行时"), RM.gs("禁止窗口移动"), RM.gs("此项用于设定运行时窗口是否禁止窗口移动"), "Boolean");
        GraghPropTab.addProp(RM.gs("运行时"), RM.gs("独占窗口"), RM.gs("此项用于设定运行时窗口是否独占窗口"), "Boolean");
        GraghPropTab.addProp(RM.gs("运行时"), RM.gs("在鼠标位置弹出"), RM.gs("此项用于设定运行时窗口是否在鼠标位置弹出"), "Boolean");
        // Modal popups offer the close-on-focus-loss options instead of close-on-open-other
        if (this.header.popup_type != GraphWindowProperties.POPUP_TYPE_MODAL) {
            // A non-modal window gets only this row. Bits 0x10 and 0x40 stay in window_type when
            // their rows are hidden: getProp still reports them and dispatchProps still accepts
            // all three options for any popup type.
            GraghPropTab.addProp(RM.gs("运行时"), RM.gs("打开其他窗口时关闭"), RM.gs("此项用于设定运行时窗口是否打开其他窗口时关闭"), "Boolean");
        } else {
            GraghPropTab.addProp(RM.gs("运行时"), RM.gs("失去焦点时关闭"), RM.gs("此项用于设定运行时窗口是否失去焦点时关闭"), "Boolean");
            GraghPropTab.addProp(RM.gs("运行时"), RM.gs("父窗口关闭时关闭"), RM.gs("此项用于设定运行时窗口是否父窗口关闭时关闭"), "Boolean");
            }
            GraghPropTab.addProp(RM.gs("运行时"), RM.gs("禁用元件拾取"), RM.gs("本选项将禁止当前画面处于元件拾取模式"), "Boolean");
            GraghPropTab.addProp(RM.gs("运行时"), RM.gs("画面内容自动居中"), RM.gs("本选项仅在下列条件满足时起作用：禁止滚动条，覆盖窗口，全屏，未开启自动调整尺寸，内容区域不超过当前显示区域"), "Boolean");
        GraghPropTab.addProp(RM.gs("运行时"), RM.gs("全屏显示"), RM.gs("此项用于设定运行时窗口是否全屏显示"), "Boolean");
        GraghPropTab.addProp(RM.gs("运行时"), RM.gs("无边框"), RM.gs("此项用于设定运行时窗口是否无边框"), "Boolean");
        GraghPropTab.addProp(RM.gs("运行时"), RM.gs("窗口可调整大小"), RM.gs("此项用于设定运行时窗口是否可调整大小"), "Boolean");
        GraghPropTab.addProp(RM.gs("运行时"), RM.gs("禁止滚动条"), RM.gs("此项用于设定运行时窗口是否禁止滚动条"), "Boolean");
        GraghPropTab.addProp(RM.gs("运行时"), RM.gs("自动调整尺寸"), RM.gs("此项用于设定运行时窗口是否自动调整尺寸"), "Boolean");
        GraghPropTab.addProp(RM.gs("运行时"), RM.gs("等比例"), RM.gs("此项用于设定运行时窗口按等比例调整"), "Boolean");
        GraghPropTab.addProp(RM.gs("运行时"), RM.gs("控件窗口"), RM.gs("此项用于设定运行时窗口是否是控件窗口"), "Boolean");
        GraghPropTab.addProp(RM.gs("运行时"), RM.gs("窗口居中"), RM.gs("此项用于设定运行时窗口是否居中显示"), "Boolean");
        GraghPropTab.addProp(RM.gs("运行时"), RM.gs("精确刷新"), RM.gs("此项用于设定运行时窗口是否按照控件所占区域精确刷新"), "Boolean");
        // Four Integer rows for the runtime position and size, stored by dispatchProps without a
        // range check.
        GraghPropTab.addProp(RM.gs("运行时"), RM.gs("窗口起始X:"), RM.gs("此项用于设定运行时窗口起始X"), "Integer");
        GraghPropTab.addProp(RM.gs("运行时"), RM.gs("窗口起始Y:"), RM.gs("此项用于设定运行时窗口起始Y"), "Integer");
        GraghPropTab.addProp(RM.gs("运行时"), RM.gs("窗口宽度"), RM.gs("此项用于设定运行时窗口宽度"), "Integer");
        GraghPropTab.addProp(RM.gs("运行时"), RM.gs("窗口高度"), RM.gs("此项用于设定运行时窗口高度"), "Integer");
        return true;
    }

    // Bit 0 of the operate flag marks that a password is set
    public boolean hasPassword() {
        // Reads only the flag bit, not the string: after setPassword("") this still returns true,
        // and only clearPassword turns it false.
        if ((header.m_nOperateFlag & 1) != 0)
            return true;
        return false;
    }

    /**
     * Bit 0x10000, toggled by the pick-disable option in dispatchProps.
     */
    public boolean isPickDisabled() {
        if ((header.window_type & 0x10000) != 0)
            return true;
        return false;
    }

    /**
     * Returns the stored string as it is, even when the flag bit is clear, for example an empty
     * string after clearPassword.
     */
    public String getPassword() {
        return header.password;
    }

    /**
     * Sets the flag bit and the string together so hasPassword and getPassword agree. Other bits
     * of m_nOperateFlag are left untouched.
     */
    public void setPassword(String pwd) {
        header.m_nOperateFlag |= 1;
        header.password = pwd;
    }

    /**
     * Clears bit 0 and resets the string to empty, the inverse of setPassword, leaving the other
     * operate flags as they are.
     */
    public void clearPassword() {
        header.m_nOperateFlag &= (~1);
        header.password = "";
    }

    /**
     * Returns null for every value, so no property here supplies constraint parameters.
     */
    public Object getPropConstraintPara(String value) {
        return null;
    }
}
