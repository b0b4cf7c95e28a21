/*
 * Callbacks for a casper being modified, removed or renamed in a named library, and for a library
 * reload.
 */
package RalraVio.GUI;

public interface CasperObserver
{
	public void onCasperModified(String libName, String casperName, ZCasper newCasper);

	public void onReload();

	public void onCasperRemoved(String libName, String casperName);

	public void onCasperRenamed(String libName, String newName);
}
