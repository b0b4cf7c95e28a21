/*
 * Wraps another XProperty and keeps its own copy of every property value, so edits can be staged
 * without touching the wrapped object. The constructor snapshots each property listed in the
 * wrapped table, getProp and dispatchProps read and write only that snapshot, and applyOverrides
 * pushes every stored value back through the wrapped dispatchProps. Table layout and constraint
 * parameters still come from the wrapped object.
 */
package RalraVio.Base;

import java.util.HashMap;
import java.util.Set;

public class PropertyOverlay implements XProperty {
	private XProperty wrapped;
	private String name;
	/**
	 * Keyed by QualifiedName(group, property); each lookup builds a fresh key, so it relies on
	 * QualifiedName equality.
	 */
	private HashMap overrides = new HashMap();

	public PropertyOverlay(String name, XProperty wrap) {
		this.name = name;
		this.wrapped = wrap;
		PropertiesTblObj ptbl = new PropertiesTblObj();
		wrap.getPropTbl(ptbl);
		for (int i = 0; i < ptbl.GetPropNum(); i++) {
			XProp p = ptbl.GetPropRecord(i);
			// Values are captured through PropertyValue.copyValue at construction; getProp never reads
			// the wrapped object afterwards.
			Object val = PropertyValue.copyValue(wrap.getProp(p.m_strGroup, p.m_strProp));
			overrides.put(new QualifiedName(p.m_strGroup, p.m_strProp), val);
		}
	}

	@Override
	public String toString() {
		return this.name;
	}

	public XProperty getWrapped() {
		return wrapped;
	}

	public void applyOverrides() {
		// Values are pushed in HashMap key order, which need not match the order of the property
		// table.
		for (QualifiedName qn : (Set<QualifiedName>) overrides.keySet()) {
			wrapped.dispatchProps(qn.scope, qn.name, overrides.get(qn));
		}
	}

	@Override
	public boolean getPropTbl(PropertiesTblObj pObj) {
		wrapped.getPropTbl(pObj);
		return true;
	}

	@Override
	public Object getProp(String strPropGroup, String strPropName) {
		// Returns null for any group and name pair that was not in the table at construction and
		// was never dispatched.
		return overrides.get(new QualifiedName(strPropGroup, strPropName));
	}

	@Override
	public boolean dispatchProps(String strPropGroup, String strPropName, Object property) {
		overrides.put(new QualifiedName(strPropGroup, strPropName), property);
		return true;
	}

	@Override
	public Object getPropConstraintPara(String type) {
		return wrapped.getPropConstraintPara(type);
	}

}
