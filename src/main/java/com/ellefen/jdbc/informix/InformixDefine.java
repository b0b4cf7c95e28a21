/*
 * Final class whose only member is a private revision string.
 */
package com.ellefen.jdbc.informix;

public final class InformixDefine {
    private static String footprint = "$Revision:   3.0.6.0  $";
}
