/*
 * Class with no fields or behaviour beyond its no-argument constructor.
 */
package com.zalnovia.CyberLogic.Database;

public class RecordSet {

public RecordSet() {
}
}
