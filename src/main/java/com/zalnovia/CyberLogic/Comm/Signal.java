/*
 * A public class with no fields or methods, so it carries no behaviour.
 */
package com.zalnovia.CyberLogic.Comm;

public class Signal {
}
