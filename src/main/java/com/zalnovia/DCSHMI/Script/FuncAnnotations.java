/*
 * Maps the funcAnnotations XML element to a list of string entries through JAXB field access. The
 * getter creates the list on first use, so callers add to it directly and never receive null.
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
		"funannotation"
})
@XmlRootElement(name = "funcAnnotations")
public class FuncAnnotations {

	protected List<String> funannotation;

	public List<String> getFunannotation() {
		if (funannotation == null) {
			funannotation = new ArrayList<String>();
		}
		return this.funannotation;
	}

}
