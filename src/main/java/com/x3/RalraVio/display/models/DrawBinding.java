/*
 * Pairs a draw object with an integer kind; both fields are public.
 */
package com.x3.RalraVio.display.models;

import RalraVio.GUI.BaseDrawOb;

public class DrawBinding {
    public int kind;
    public BaseDrawOb drawObject;

    public DrawBinding(int kind, BaseDrawOb obj) {
        this.kind = kind;
        this.drawObject = obj;
    }
}
