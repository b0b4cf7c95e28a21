/*
 * Callback pair notified when a drawn object is selected or clicked.
 */
package RalraVio.GUI;

public interface CompSelectListner
{
	public void compSelect(BaseDrawOb oDrawObj);
	public void compClick(BaseDrawOb oDrawObj);
}
