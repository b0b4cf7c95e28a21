package com.ellefen.jdbc.base;

/**
 * Base of each driver's message-number class (OracleLocalMessages, SybaseLocalMessages): the
 * numbers shared by all drivers lie below 7001, a driver's own ones start at 7001.
 */
public class BaseLocalMessages {
    /**
     * This class holds only the revision marker shared by the drivers.
     */
    private static String footprint = "$Revision:   3.0.6.0  $";
}
