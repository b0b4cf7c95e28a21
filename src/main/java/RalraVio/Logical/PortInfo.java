/*
 * Describes one block port: direction, position, name, description, a numeric type code and a
 * hidden flag, with plain accessors and predicates over the codes.
 */
package RalraVio.Logical;

public class PortInfo  {
	/**
	 * Starts as STATE_0, so isUnset holds until setDirection is called; STATE_1 reads as input and
	 * STATE_2 as output.
	 */
	private int direction = PortConstants.STATE_0;	// direction of port
	private int index = 0;
	private String desc = "";
	private String name = "";
	/**
	 * The default type code 2 passes isValidType.
	 */
	private int type = 2;
	private boolean hidden = false;
	
	public PortInfo() {
		super();
	}
	
	public PortInfo(int portdirection, int portindex, String name, String desc, int type, boolean hidden) {
		super();
		this.direction = portdirection;
		this.desc = desc;
		this.type = type;
		this.name = name;
		this.index = portindex;
		this.hidden = hidden;
	}
	
	public int getIndex() {
		return this.index;
	}
	
	public int getDirection() {
		return this.direction;
	}
	
	/**
	 * Codes 1, 2 and 3 count as valid; 4 is tested by isRefType and 5 by isArrayType, and neither
	 * counts as valid.
	 */
	public boolean isValidType() {
		if (this.type == 1 
			|| this.type == 3
			|| this.type == 2)
			return true;
		return false;
	}

	public boolean isArrayType() {
		if (this.type == 5)
			return true;
		return false;
	}

	public boolean isRefType() {
		if (this.type == 4)
			return true;
		return false;
	}
	
	public boolean isUnset() {
		return direction == PortConstants.STATE_0;
	}

	public boolean isInput() {
		return direction == PortConstants.STATE_1;
	}

	public boolean isOutput() {
		return direction == PortConstants.STATE_2;
	}
	
	public int getType() {
		return this.type;
	}
	
	public String getDesc() {
		return desc;
	}
	
	public boolean isHidden() {
		return hidden;
	}
	
	public String getName() {
		return name;
	}
	
	
	public void setDirection(int direction) {
		this.direction = direction;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}
	
	public void setName(String name) {
		this.name = name;
	}
}
