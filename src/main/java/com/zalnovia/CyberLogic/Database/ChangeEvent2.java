/*
 * Event type passed to RecordDatabase.onChange; it carries no data.
 */
package com.zalnovia.CyberLogic.Database;

public class ChangeEvent2 {

public ChangeEvent2() {
}
}
