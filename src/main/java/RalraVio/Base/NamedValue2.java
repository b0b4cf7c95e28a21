/*
 * Holds a name, a category and an untyped value in public mutable fields; the no-argument
 * constructor leaves all three null.
 */
package RalraVio.Base;

public class NamedValue2 {
	public NamedValue2() {
	}

	public NamedValue2(String name, String category, Object value) {
		this.name = name;
		this.category = category;
		this.value = value;
	}

	public Object value;
	public String name;
	public String category;

}
