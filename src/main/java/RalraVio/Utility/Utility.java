package RalraVio.Utility;

import java.awt.Component;
import java.awt.Image;
import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

import com.zalnovia.toolkits.utils.Utils;

/**
 * 常用工具函数：字符串分割、路径、文件、图像和表格列宽。
 */
public class Utility {

	/** The tokens of s between any characters of sep, trimmed; empty tokens are skipped. */
	public static String[] SplitStrings(String s, String sep) {
		// A null string gives an empty array, not null.
		if (s == null)
			return new String[0];
		// Each character of sep is a separate delimiter: "a, b;;c" with sep ", ;" gives {"a", "b",
		// "c"}.
		StringTokenizer st = new StringTokenizer(s, sep);
		ArrayList<String> list = new ArrayList<String>();
		while (st.hasMoreTokens()) {
			String t = st.nextToken().trim();
			if (t.length() > 0)
				list.add(t);
		}
		return list.toArray(new String[list.size()]);
	}

	public static String[] seperateString(String s, String sep) {
		return Utils.seperateString(s, sep);
	}

	public static String[] seperateBigString(String s, String sep) {
		return Utils.seperateBigString(s, sep);
	}

	public static String[] seperateBigString(String s, char sep) {
		return Utils.seperateBigString(s, sep);
	}

	public static String convertPath(String path) {
		return Utils.convertPath(path);
	}

	public static String convertWindowsPath(String path) {
		return Utils.convertWindowsPath(path);
	}

	public static String trimPath(String path) {
		return Utils.trimPath(path);
	}

	/** d rounded half-up to dec decimals, with exactly dec digits after the point. */
	public static String parseDouble(double d, int dec) {
		// BigDecimal rejects NaN and infinities, so they come back as "NaN", "Infinity" or
		// "-Infinity".
		if (Double.isNaN(d) || Double.isInfinite(d))
			return String.valueOf(d);
		// Going through Double.toString rounds the printed decimal, not the binary value: 2.675
		// with dec 2 gives "2.68", and -2.5 with dec 0 gives "-3". A negative dec counts as 0.
		return new BigDecimal(Double.toString(d)).setScale(Math.max(dec, 0), BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	public static void copyFile(String src, String target) {
		Utils.copyFile(src, target);
	}

	public static boolean renamefile(String oldPath, String newName) {
		return Utils.renamefile(oldPath, newName);
	}

	public static boolean deleteDir(File dir) {
		return Utils.deleteDir(dir);
	}

	public static boolean removeDir(String path) {
		return Utils.removeDir(path);
	}

	/** The image in the file, fully loaded; null when the file is missing or not an image. */
	public static Image getImage(String path) {
		ImageIcon icon = getImageIcon(path);
		return icon == null ? null : icon.getImage();
	}

	public static ImageIcon getImageIcon(String path) {
		// Checking for a regular file first keeps a missing path from yielding an empty icon.
		if (path == null || !new File(path).isFile())
			return null;
		ImageIcon icon = new ImageIcon(path);
		// A width below zero means the data could not be decoded as an image.
		return icon.getIconWidth() < 0 ? null : icon;
	}

	/** Sets the column's preferred width to fit its header and cells. */
	public static void packColumn(JTable table, int col) {
		TableColumn column = table.getColumnModel().getColumn(col);
		TableCellRenderer r = column.getHeaderRenderer();
		// With no header renderer and no table header, the header adds nothing to the width.
		if (r == null && table.getTableHeader() != null)
			r = table.getTableHeader().getDefaultRenderer();
		int width = 0;
		if (r != null) {
			Component c = r.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, 0, 0);
			width = c.getPreferredSize().width;
		}
		for (int row = 0; row < table.getRowCount(); row++) {
			r = table.getCellRenderer(row, col);
			Component c = r.getTableCellRendererComponent(table, table.getValueAt(row, col), false, false, row, col);
			width = Math.max(width, c.getPreferredSize().width);
		}
		// The result is 4 pixels wider than the widest header or cell component.
		column.setPreferredWidth(width + 4);
	}

	/** A copy of the tree model with new nodes holding the same user objects. */
	public static DefaultTreeModel cloneDTM(DefaultTreeModel model) {
		if (model == null)
			return null;
		TreeNode root = (TreeNode) model.getRoot();
		// The copy keeps asksAllowsChildren; a model with a null root gives a new model with a
		// null root.
		return new DefaultTreeModel(root == null ? null : cloneNode(root), model.asksAllowsChildren());
	}

	private static DefaultMutableTreeNode cloneNode(TreeNode node) {
		// A node that is not a DefaultMutableTreeNode contributes its toString() as the user
		// object.
		Object user = node instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) node).getUserObject() : node.toString();
		DefaultMutableTreeNode copy = new DefaultMutableTreeNode(user, node.getAllowsChildren());
		// Recursion depth equals the depth of the tree.
		for (Enumeration<? extends TreeNode> e = node.children(); e.hasMoreElements();)
			copy.add(cloneNode(e.nextElement()));
		return copy;
	}
}
