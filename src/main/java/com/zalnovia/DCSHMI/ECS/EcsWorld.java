/*
 * Declares the ECS Domain and a fixed table of item codes, 2001 plus 2130 through 2150, with two
 * static switch lookups that translate between external message codes and these item codes.
 * toItemCode and toMessageCode are exact inverses over the same twenty pairs, so changing one pair
 * means changing both switches. The constructor passes fixed identifiers and the range 2000 to
 * 3000 to Domain, then runs an empty initialize step. getWorldObj resolves no objects.
 */
package com.zalnovia.DCSHMI.ECS;

import RalraVio.World.JWorldObj;
import RalraVio.World.IntPair;
import RalraVio.World.Domain;

/**
 * Defines the domain for ECS items.
 * 
 */
public class EcsWorld extends Domain {
    /**
     * Empty hook, run as the last step of the constructor after Domain has been set up.
     */
    private void initialize() {
    }

    /**
     * ItemCode2001 and ItemCode2132 appear in neither lookup, so toMessageCode returns -1 for them
     * and no message code yields them.
     */
    public static final int ItemCode2001 = 2001;
    public static final int ItemCode2130 = 2130;
    public static final int ItemCode2131 = 2131;
    public static final int ItemCode2132 = 2132;
    public static final int ItemCode2133 = 2133;
    public static final int ItemCode2134 = 2134;

    public static final int ItemCode2135 = 2135;
    public static final int ItemCode2136 = 2136;
    public static final int ItemCode2137 = 2137;
    public static final int ItemCode2138 = 2138;
    public static final int ItemCode2139 = 2139;

    public static final int ItemCode2140 = 2140;
    public static final int ItemCode2141 = 2141;
    public static final int ItemCode2142 = 2142;
    public static final int ItemCode2143 = 2143;
    public static final int ItemCode2144 = 2144;

    public static final int ItemCode2145 = 2145;
    public static final int ItemCode2146 = 2146;
    public static final int ItemCode2147 = 2147;
    public static final int ItemCode2148 = 2148;
    public static final int ItemCode2149 = 2149;

    public static final int ItemCode2150 = 2150;

    // Maps a message code to its item code, or -1 if there is none.
    public static int toItemCode(int messageCode) {
        // -1 is returned for any code not listed, including gaps such as 1002 or 1025. Example:
        // 1008 gives 2133, and toMessageCode(2133) gives 1008 back.
        int result = -1;
        switch (messageCode) {
            case 1000:
                result = ItemCode2139;
                break;
            case 1001:
                result = ItemCode2138;
                break;
            case 1003:
                result = ItemCode2149;
                break;
            case 1006:
                result = ItemCode2140;
                break;
            case 1008:
                result = ItemCode2133;
                break;
            case 1009:
                result = ItemCode2131;
                break;
            case 1010:
                result = ItemCode2136;
                break;
            case 1011:
                result = ItemCode2137;
                break;
            case 1012:
                result = ItemCode2143;
                break;
            case 1013:
                result = ItemCode2144;
                break;
            case 1014:
                result = ItemCode2145;
                break;
            case 1015:
                result = ItemCode2146;
                break;
            case 1016:
                result = ItemCode2135;
                break;
            case 1019:
                result = ItemCode2147;
                break;
            case 1020:
                result = ItemCode2150;
                break;
            case 1022:
                result = ItemCode2148;
                break;
            case 1023:
                result = ItemCode2141;
                break;
            case 1024:
                result = ItemCode2142;
                break;
            case 1026:
                result = ItemCode2134;
                break;
            case 1032:
                result = ItemCode2130;
                break;
        }
        return result;
    }

    // Maps an item code back to its message code, or -1 if there is none.
    public static int toMessageCode(int itemCode) {
        // Mirror of toItemCode, and each case here must match one case there. Codes outside 2130
        // to 2150, and 2132 inside that range, fall to default and keep -1.
        int result = -1;
        switch (itemCode) {
            case ItemCode2130:
                result = 1032;
                break;
            case ItemCode2131:
                result = 1009;
                break;
            case ItemCode2133:
                result = 1008;
                break;
            case ItemCode2134:
                result = 1026;
                break;
            case ItemCode2135:
                result = 1016;
                break;
            case ItemCode2136:
                result = 1010;
                break;
            case ItemCode2137:
                result = 1011;
                break;
            case ItemCode2138:
                result = 1001;
                break;
            case ItemCode2139:
                result = 1000;
                break;
            case ItemCode2140:
                result = 1006;
                break;
            case ItemCode2141:
                result = 1023;
                break;
            case ItemCode2142:
                result = 1024;
                break;
            case ItemCode2143:
                result = 1012;
                break;
            case ItemCode2144:
                result = 1013;
                break;
            case ItemCode2145:
                result = 1014;
                break;
            case ItemCode2146:
                result = 1015;
                break;
            case ItemCode2147:
                result = 1019;
                break;

            case ItemCode2148:
                result = 1022;
                break;

            case ItemCode2149:
                result = 1003;
                break;
            case ItemCode2150:
                result = 1020;
                break;
            default:
                break;
        }
        return result;
    }

    public EcsWorld() {
        // Name and label are both ECS, and the IntPair 2000 to 3000 brackets every item code
        // declared above.
        super("ECS", "ECS", 10002,
                new IntPair(2000, 3000));
        initialize();
    }

    @Override
    public JWorldObj getWorldObj(int id) {
        // Returns null for every id, so callers of this domain get no world object.
        return null;
    }
}
