package com.zalnovia.JSF3D.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener of a GraphCanvas: each press and drag moves the canvas's last point and delta.
 */
public class MouseHandler extends MouseAdapter {

	protected GraphCanvas canvas;

	public void setCanvas(GraphCanvas canvas) {
		this.canvas = canvas;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Events are dropped until a canvas is set. Presses and drags both go through trackMouse.
		if (this.canvas != null)
			this.canvas.trackMouse(e);
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (this.canvas != null)
			this.canvas.trackMouse(e);
	}
}
