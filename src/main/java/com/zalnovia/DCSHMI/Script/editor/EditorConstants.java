/*
 * Holds the editor's fixed Chinese UI text, code snippet templates and shared styling values as
 * static fields. The strings are final constants. The colours, font and tab size are public static
 * but not final, so any code can reassign them and every later reader sees the new value.
 */
package com.zalnovia.DCSHMI.Script.editor;

import java.awt.Color;
import java.awt.Font;

/**
 * editor环境必要的常量
 * 
 */
public final class EditorConstants {


    /**
     * Menu titles for the file, edit, insert and settings menus.
     */
    public static final String fileMenu = "文件";

    public static final String editMenu = "编辑";

    public static final String insertMenu = "插入";

    public static final String settingsMenu = "设置";

    public static final String fontSizeLabel = "字号";

    public static final String numberInputPrompt = "请输入数字！";

    public static final String fontFamilyLabel = "字体";

    public static final String boldStyleLabel = "粗体";

    public static final String italicStyleLabel = "斜体";

    public static final String keywordColorLabel = "关键字颜色";

    public static final String commentColorLabel = "注释颜色";

    public static final String charColorLabel = "字符颜色";

    /**
     * Short and full templates for control statements; the full forms put a blank line between the
     * braces as room for the body.
     */
    public static final String forTemplate = "for()";

    public static final String forLoopTemplate = "for(i=0;i<x;i++){\n\n}";

    public static final String ifTemplate = "if(){\n\n}";

    public static final String ifElseTemplate = "if(){\n\n}else{\n\n}";

    public static final String whileTrueTemplate = "while(true){\n\n}";

    public static final String switchTemplate = "switch(x){\ncase 1: break;\ncase 2: break;\n}";

    /**
     * Bare statement heads with no braces or body.
     */
    public static final String ifSnippet = "if()";

    public static final String switchSnippet = "switch()";

    public static final String ifElseSnippet = "if()else";

    public static final String whileSnippet = "while()";

    public static final String copyText = "复制";

    public static final String cutText = "剪切";

    public static final String pasteText = "粘贴";

    public static final String selectAllText = "全选";

    public static final String replaceText = "替换";

    public static final String undoText = "撤消";

    public static final String redoText = "重做";

    public static final String openText = "打开";

    public static final String saveText = "保存";

    public static final String exitText = "退出";

    public static final String replaceContentPrompt = "要替换的内容";

    public static final String replaceWithLabel = "替换为";

    public static final String findMenu = "查找";

    public static final String directionLabel = "方向";

    public static final String upText = "向上";

    public static final String downText = "向下";

    public static final String optionsLabel = "选项";

    public static final String wholeWordMatchText = "全字匹配";

    public static final String caseSensitiveText = "区分大小写";

    public static final String findContentText = "查找内容";

    public static final String findNextText = "查找下一个";

    /**
     * FindDialog closes itself when a button's action command equals this value, which is also the
     * text of its cancel button label.
     */
    public static final String cancelText = "取消";

    /**
     * Message texts FindDialog shows for an empty search term and for a search that finds no
     * further match.
     */
    public static final String enterFindContentPrompt = "请输入查找内容";

    public static final String findCompleteText = "查找完成";

    public static final String openFileFailedText = "打开文件失败";

    public static final String saveFileFailedText = "保存文件失败";

    public static final String errorTitle = "错误";

    /**
     * Comment text colour, RGB 0,153,0, a medium green.
     */
    public static Color commentColorValue = new Color(0, 153, 0);

    /**
     * String text colour, RGB 150,0,150, a purple.
     */
    public static Color stringColorValue = new Color(150, 0, 150);

    public static Color keywordColorValue = Color.blue;

    /**
     * 13-point plain Serif font; Serif is a Java logical font name that the runtime maps to an
     * installed font.
     */
    public static Font editorFont = new Font("Serif", Font.PLAIN, 13);

    public static int tabSize = 3;
}
