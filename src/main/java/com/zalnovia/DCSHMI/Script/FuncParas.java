/*
 * Maps the funcParas XML element to a list of FuncPara entries. The getter creates the list
 * lazily, so callers add parameters to it directly.
 */
package com.zalnovia.DCSHMI.Script;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"funcPara"
})
@XmlRootElement(name = "funcParas")
public class FuncParas {

	protected List<FuncPara> funcPara;

	public List<FuncPara> getFuncPara() {
		if (funcPara == null) {
			funcPara = new ArrayList<FuncPara>();
		}
		return this.funcPara;
	}

}
