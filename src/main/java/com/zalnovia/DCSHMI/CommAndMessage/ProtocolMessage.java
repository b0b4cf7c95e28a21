package com.zalnovia.DCSHMI.CommAndMessage;

/**
 * A named protocol message: PM_Type_QA is a command sent with its expected response,
 * PM_Type_AQ a request received with the reply sent back.
 */
public class ProtocolMessage extends MessageBase {
    /**
     * type is expected to hold one of these two values; the constructor does not check it.
     */
    public static final int PM_Type_QA = 0;
    public static final int PM_Type_AQ = 1;

    private String name;
    private String desc;
    private int type;

    public ProtocolMessage(String name, String desc, int type) {
        this.name = name;
        this.desc = desc;
        this.type = type;
    }

    public String toString() {
        // Name and description separated by one space.
        return name + " " + desc;
    }
}
