package com.zalnovia.JSF3D.ui;

import java.awt.event.KeyAdapter;

/**
 * Key listener that GraphCanvas registers; the canvas's processKeyEvent hands keys to its device
 * event handler, so this listener adds nothing of its own.
 */
public class ActionFinishListener extends KeyAdapter {
}
