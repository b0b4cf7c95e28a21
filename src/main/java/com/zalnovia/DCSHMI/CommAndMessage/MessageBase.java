/*
 * Declares an empty public class with no fields, constructors or methods of its own.
 */
package com.zalnovia.DCSHMI.CommAndMessage;

public class MessageBase {
}
