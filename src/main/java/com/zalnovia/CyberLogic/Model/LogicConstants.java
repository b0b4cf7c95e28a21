/*
 * An empty final class with no fields or methods of its own.
 */
package com.zalnovia.CyberLogic.Model;

public final class LogicConstants
{
}
