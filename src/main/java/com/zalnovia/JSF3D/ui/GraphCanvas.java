/*
 * AWT canvas that hosts a graphics device and drives it from paint. A DeviceEventHandler must be
 * set and start called before paint does anything. On first use, paint initializes the device
 * against this canvas and tells the handler the canvas size, then renders through the handler when
 * the device check returns a negative value. Mouse events update cursor deltas, and key events ask
 * the handler whether to repaint.
 */
package com.zalnovia.JSF3D.ui;

import RalraVio.GUI.D3.JSFWindow;

import com.zalnovia.JSF3D.Draw.Operation.DeviceEventHandler;
import com.zalnovia.JSF3D.Graph.Device.JSFGraphDevice;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

public class GraphCanvas extends Canvas {

	protected MouseHandler mouseHandler;
	protected ActionFinishListener keyHandler;
	protected JSFGraphDevice device;
	protected JSFWindow window;
	protected DeviceEventHandler deviceEventHandler;
	protected boolean started;
	protected Point lastPoint;
	protected Point delta;
	protected boolean middleDown;

	public GraphCanvas() {
		this.deviceEventHandler = null;

		this.started = false;
		this.device = new JSFGraphDevice();
		this.mouseHandler = null;
		this.lastPoint = new Point();
		this.delta = new Point();
		this.lastPoint.setLocation(0, 0);
		this.middleDown = false;
		// mouseHandler was just set to null, so the listeners are always created here.
		if (this.mouseHandler == null) {
			this.mouseHandler = new MouseHandler();
			this.keyHandler = new ActionFinishListener();
			addMouseListener(this.mouseHandler);
			addKeyListener(this.keyHandler);
		}
		this.mouseHandler.setCanvas(this);
	}

	public void release() {
		if (this.deviceEventHandler != null) {
			this.deviceEventHandler.attachDevice(this.device);
		}

		if (this.device != null) {
			this.device.destroy();
		}
		this.device = null;
		if (this.deviceEventHandler != null) {
			this.deviceEventHandler.reset();
		}
	}

	public int setEventHandler(DeviceEventHandler eventHandler) {
		if (eventHandler == null) {
			return -1;
		}
		this.deviceEventHandler = eventHandler;
		return 0;
	}

	/**
	 * Fails with -1 until setEventHandler has supplied a handler, because paint calls the handler
	 * without a null check.
	 */
	public int start() {
		if (this.deviceEventHandler == null) {
			return -1;
		}
		this.started = true;
		this.repaint();
		return 0;
	}

	public void setWindow(JComponent window) {
		this.window = ((JSFWindow) window);
		if (this.window != null)
			this.window.setCanvas(this);
	}

	/**
	 * A zero stored coordinate yields a zero delta on that axis: last (0,5) and event (10,8) give
	 * delta (0,3), and last then becomes (10,8).
	 */
	public void trackMouse(MouseEvent mouseEvent) {
		this.delta.x = 0;
		this.delta.y = 0;
		if (this.lastPoint.x != 0)
			this.delta.x = (mouseEvent.getPoint().x - this.lastPoint.x);
		if (this.lastPoint.y != 0)
			this.delta.y = (mouseEvent.getPoint().y - this.lastPoint.y);
		this.lastPoint = mouseEvent.getPoint();
	}

	@Override
	protected void processKeyEvent(KeyEvent keyEvent) {
		// Repaints only when the handler reports a positive result.
		if ((this.deviceEventHandler != null) && (this.deviceEventHandler.onKeyEvent(keyEvent) > 0)) {
			repaint();
		}
		super.processKeyEvent(keyEvent);
	}

	@Override
	public void update(Graphics g) {

		// Calls paint directly, skipping the default AWT background clear before painting.
		paint(g);
	}

	@Override
	protected void processMouseEvent(MouseEvent mouseEvent) {
		this.delta.x = 0;
		this.delta.y = 0;

		if (mouseEvent.getButton() == MouseEvent.BUTTON2)
			this.middleDown = true;

		this.delta.x = (mouseEvent.getPoint().x - this.lastPoint.x);
		this.delta.y = (mouseEvent.getPoint().y - this.lastPoint.y);
		this.lastPoint = mouseEvent.getPoint();
		super.processMouseEvent(mouseEvent);
	}

	@Override
	public void paint(Graphics g) {
		if ((this.started) && (this.device != null)) {
			createBufferStrategy(3);

			if (!this.device.isActive()) {

				if (this.device.initialize(this) < 0) {
					return;
				}

				this.deviceEventHandler.onDeviceEvent(this.device, getWidth(), getHeight());
			}

			// Rendering happens only on a negative result; with no handle the check returns 0 and
			// nothing is drawn.
			if (this.device.checkDeviceLost() < 0) {
				this.deviceEventHandler.updateDevice(this.device);
				this.device.render();

				this.deviceEventHandler.detachDevice(this.device);
			}
		}
	}

}
