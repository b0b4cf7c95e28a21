package com.zalnovia.DCSHMI.Editor.pages;

import com.zalnovia.DCSHMI.Editor.graph.SimulationPointList;

public interface SimulationListener {
	public void onChange(Object value,SimulationPointList pointList);
}
