/*
 * Looks up group names, the casper names and entries of a group, a group's icon, and the draw
 * object for a group and casper name.
 */
package RalraVio.GUI;

import javax.swing.ImageIcon;

public interface CasperRepository
{
	public java.util.Vector getCasperNames(String groupName);
	public java.util.Vector getCasperEntries(String groupName);

	public ImageIcon getTypeIcon(String groupName);

	public java.util.Vector getGroupNames();
	public BaseDrawOb getDrawObject(String groupname, String casperName);
 }
