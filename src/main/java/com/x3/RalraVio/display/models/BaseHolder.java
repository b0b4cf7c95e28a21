/*
 * Holds one QualifiedName in a public, mutable base field.
 */
package com.x3.RalraVio.display.models;

import RalraVio.Base.QualifiedName;

public class BaseHolder {
    public QualifiedName base;

    public BaseHolder(QualifiedName qname) {
        this.base = qname;
    }

}
