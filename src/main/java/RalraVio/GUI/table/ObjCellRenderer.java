/*
 * Renders each table row as a preview of a template draw object bound to that row's object from
 * HitInfo.
 */
package RalraVio.GUI.table;

import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.ZCompoundDraw;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public final class ObjCellRenderer extends JPanel implements TableCellRenderer {
	BaseDrawOb drawOb;
	HitInfo source;

	public ObjCellRenderer(BaseDrawOb ob, HitInfo src) {
		drawOb = ob;
		source = src;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Falls back to this empty panel when there is no template, no object list, or the row is
		// past the list's end.
		if ((drawOb != null) && (source.getObjList() != null) && (row < source.getObjList().size())) {
			// Cloned on each call so that binding a row's object never changes the shared
			// template.
			BaseDrawOb obj = (BaseDrawOb) drawOb.Clone(true);
			//23: 组合图形类型
			if (obj.GetDrawObType() == 23) {
				((ZCompoundDraw) obj).ZCompoundType = ZCompoundDraw.ZCompoundType_Group;
			}
			obj.setRealOBj(source.getObjList().get(row));
			obj.BabyWake(source.getActionEnv());
			ObjPreviewComponent result = new ObjPreviewComponent(obj);
			result.setForeground(this.getForeground());
			result.setBackground(this.getBackground());
			// Overrides the background copied just above: dark blue for a selected row, white
			// otherwise.
			if (isSelected) {
				result.setBackground(new Color(0, 0, 128));
			} else {
				result.setBackground(Color.WHITE);
			}
			return result;
		}
		return this;
	}

}
