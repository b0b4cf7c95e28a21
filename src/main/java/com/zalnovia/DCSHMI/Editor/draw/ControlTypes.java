/*
 * Holds the integer codes the editor's drawing code compares against, in numbered groups, plus a
 * five-entry array of conversion labels. Several values between 0 and 63, and 1000, appear under
 * more than one name. Any code matching on these constants sees those names as one value. Two such
 * names also cannot be separate cases in one switch, since Java rejects duplicate case labels.
 */
package com.zalnovia.DCSHMI.Editor.draw;

import com.zalnovia.toolkits.utils.RM;

/**
 * Numeric codes of the editor's control kinds and the labels of the conversion entries.
 */
public class ControlTypes
{
    /**
     * Values 0 through 3 here reappear as code0b to code3b at the end of the class, and 1000
     * reappears as code1000b and code1000c.
     */
    public static final int code100 = 100;
    public static final int code0a   = 0;
    public static final int code1a   = 1;
    public static final int code2a   = 2;
    public static final int code3a   = 3;
    public static final int code1000a  = 1000;
    public static final int code1001 = 1001;
    /**
     * The run from 30 to 64 skips 42 through 45. 48 is bound twice in a row, so code48a equals
     * code48b.
     */
    public static final int code30a  = 30;
    public static final int code31a  = 31;
    public static final int code32  = 32;
    public static final int code33  = 33;
    public static final int code34a  = 34;
    public static final int code35a  = 35;
    public static final int code36  = 36;
    public static final int code37  = 37;
    public static final int code38  = 38;
    public static final int code39  = 39;
    public static final int code40  = 40;
    public static final int code41  = 41;
    public static final int code46 = 46;
    public static final int code47 = 47;
    public static final int code48a   = 48;
    public static final int code48b   = 48;
    public static final int code49a = 49;
    public static final int code50a  = 50;
    public static final int code51a = 51;
    public static final int code52a = 52;
    public static final int code53a = 53;
    public static final int code54a = 54;
    public static final int code55 = 55;
    public static final int code56 = 56;
    public static final int code57 = 57;
    public static final int code58 = 58;
    public static final int code59a = 59;
    public static final int code60a = 60;
    public static final int code61a = 61;
    public static final int code62a = 62;
    public static final int code63a = 63;
    public static final int code64 = 64;

    /**
     * Codes 9 to 18 form one unbroken run; 9 to 14 are repeated by the b-suffixed names in the
     * last group.
     */
    public static final int code9a   = 9;
    public static final int code10a   = 10;
    public static final int code11a   = 11;
    public static final int code12a   = 12;
    public static final int code13a   = 13;
    public static final int code14a   = 14;
    public static final int code15    = 15;
    public static final int code16    = 16;
    public static final int code17    = 17;
    public static final int code18    = 18;

    /**
     * Each name in this block carries the same value as the a-suffixed constant of the same number
     * above, e.g. code49b equals code49a, so no comparison can tell the two apart.
     */
    public static final int code1000b  = 1000;
    public static final int code30b  = 30;
    public static final int code31b  = 31;
    public static final int code34b  = 34;
    public static final int code35b  = 35;
    public static final int code49b = 49;
    public static final int code50b  = 50;
    public static final int code51b = 51;
    public static final int code52b = 52;
    public static final int code53b = 53;
    public static final int code54b = 54;
    public static final int code59b = 59;
    public static final int code60b = 60;
    public static final int code61b = 61;
    public static final int code62b = 62;
    public static final int code63b = 63;

    /**
     * 68 and 69 stand apart from the neighbouring runs and share their values with no other name.
     */
    public static final int code68        = 68;
    public static final int code69        = 69;


    /**
     * 106 through 117 are contiguous; 118 is skipped before 119 and 120, and 130 follows after a
     * further gap.
     */
    public static final int code106  = 106;
    public static final int code107  = 107;

    public static final int code108  = 108;
    public static final int code109  = 109;
    public static final int code110  = 110;
    public static final int code111  = 111;
    public static final int code112  = 112;
    public static final int code113  = 113;
    public static final int code114  = 114;
    public static final int code115  = 115;
    public static final int code116  = 116;
    public static final int code117                = 117;

    public static final int code119                 = 119;
    public static final int code120                 = 120;
    public static final int code130 = 130;


    /**
     * 204 has no name in the 200 series, while the 300 and 400 series have no gaps.
     */
    public static final int code200 = 200;
    public static final int code201 = 201;
    public static final int code202 = 202;
    public static final int code203 = 203;
    public static final int code205 = 205;
    public static final int code206 = 206;

    public static final int code300 = 300;
    public static final int code301 = 301;
    public static final int code302 = 302;
    public static final int code303 = 303;

    public static final int code400 = 400;
    public static final int code401  = 401;

    /**
     * code1000c is a third name for 1000, equal to code1000a and code1000b; 2000 to 2004 follow
     * with no gaps.
     */
    public static final int code1000c = 1000;
    public static final int code2000 = 2000;
    public static final int code2001 = 2001;

    public static final int code2002 = 2002;
    public static final int code2003 = 2003;

    public static final int code2004 = 2004;

    /**
     * Five labels, each the value RM.gs returns for its literal. A label is reached by its
     * position, so reordering the literals changes which label a given index yields.
     */
    public static final String[] labels = {
            RM.gs("转换为发声按钮"),
            RM.gs("转换为文本"),
            RM.gs("转换为图片对象"),
            RM.gs("转换为提示按钮"),
            RM.gs("转换为执行按钮"),
    };

    /**
     * 3009 and 3010 are skipped, so a loop from 3000 to 3017 would meet two values with no name
     * here.
     */
    public static final int code3000 = 3000;
    public static final int code3001 = 3001;
    public static final int code3002 = 3002;
    public static final int code3003 = 3003;
    public static final int code3004 = 3004;
    public static final int code3005 = 3005;
    public static final int code3006 = 3006;
    public static final int code3007 = 3007;
    public static final int code3008 = 3008;
    public static final int code3011 = 3011;
    public static final int code3012 = 3012;
    public static final int code3013 = 3013;
    public static final int code3014 = 3014;
    public static final int code3015 = 3015;
    public static final int code3016 = 3016;
    public static final int code3017 = 3017;

    public static final int code4000 = 4000;

    /**
     * This last run, 0 through 14, overlaps code0a to code3a and code9a to code14a; only 4 to 8
     * are unique to it.
     */
    public static final int code0b = 0;
    public static final int code1b = 1;
    public static final int code2b = 2;
    public static final int code3b = 3;
    public static final int code4 = 4;
    public static final int code5 = 5;
    public static final int code6 = 6;
    public static final int code7 = 7;
    public static final int code8 = 8;
    public static final int code9b = 9;
    public static final int code10b = 10;
    public static final int code11b = 11;
    public static final int code12b = 12;
    public static final int code13b = 13;
    public static final int code14b = 14;
}
