// Stand-in for com.f1j.util.F1Exception (Formula One spreadsheet engine, not served by any
// registry): the checked error the book's calls report.
package com.f1j.util;

public class F1Exception extends Exception {
    public F1Exception(String message) {
        super(message);
    }

    public F1Exception(String message, Throwable cause) {
        super(message, cause);
    }
}
