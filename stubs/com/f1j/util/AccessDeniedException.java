// Stand-in for com.f1j.util.AccessDeniedException (Formula One spreadsheet engine): an F1Exception
// for an operation the book does not allow.
package com.f1j.util;

public class AccessDeniedException extends F1Exception {
    public AccessDeniedException(String message) {
        super(message);
    }
}
