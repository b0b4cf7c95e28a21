/*
 * Declares the public class CoffParser, which has no members.
 */
package com.zalnovia.CyberLogic;

public class CoffParser {
	}
