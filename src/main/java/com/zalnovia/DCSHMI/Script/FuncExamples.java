/*
 * Maps the funcExamples XML element to a list of string examples through JAXB field access. The
 * getter creates the list lazily, so it is never null and callers modify it in place.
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
		"funcExample"
})
@XmlRootElement(name = "funcExamples")
public class FuncExamples {

	protected List<String> funcExample;

	public List<String> getFuncExample() {
		if (funcExample == null) {
			funcExample = new ArrayList<String>();
		}
		return this.funcExample;
	}

}
