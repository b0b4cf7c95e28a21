/*
 * Pairs a component with one of its pin indices to form one end of a connector.
 */
package RalraVio.GUI.link;

public class LinkEnd {
	public ComponentDraw drawObject;
	public int			index;
	
	public LinkEnd() {
	
	}
	
	public LinkEnd(ComponentDraw obj, int idx) {
		this.drawObject = obj;
		this.index = idx;
	}
}
