/*
 * Holds an ordered list of ConditionalStyle rules and reads or writes them field by field through
 * an XArchive. save and load must keep the same field order. Both recompute each rule's
 * directLookup flag from its expression: plain expressions are checked with isIdentifierOrQuoted,
 * and expression-mode ones with isPlaceholder. copyFrom and clone build new ConditionalStyle
 * objects rather than sharing them.
 */
package RalraVio.GUI.Driver;

import RalraVio.Base.GlobalFlags;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;
import java.util.ArrayList;

public class ConditionItemList {
	private ArrayList items = new ArrayList();

	public ArrayList getItems() {
		return items;
	}

	public String toString() {
		return RM.gs("已配置") + items.size() + RM.gs("个条件式");
	}

	public int size() {
		return items.size();
	}

	public void addItem(ConditionalStyle style) {
		items.add(style);
	}

	public ConditionalStyle getItem(int index) {
		return (ConditionalStyle) items.get(index);
	}

	public void save(XArchive xa) throws IOException, ClassNotFoundException
	{
		int size = this.items.size();
		xa.writeInt(size);

		// Per rule the order is useExpression, expression, blink settings, color change settings,
		// hide settings, continueOnMatch and useDefault; load reads them back in this order.
		for (int i = 0; i < size; i++) {
			ConditionalStyle cs = (ConditionalStyle) items.get(i);
			xa.writeBoolean(cs.useExpression);
			xa.writeString(cs.expression);
			xa.writeBoolean(cs.allowBlink);
			xa.writeObject(cs.blinkColor);
			xa.writeObject(cs.blinkFillColor);
			xa.writeInt(cs.blinkFrequency);
			xa.writeBoolean(cs.allowColorChange);
			xa.writeObject(cs.changedColor);
			xa.writeObject(cs.changedFillColor);
			xa.writeBoolean(cs.hideWhenSatisfied);
			xa.writeString(cs.hiddenChildren);
			xa.writeBoolean(cs.continueOnMatch);
			xa.writeBoolean(cs.useDefault);
			// directLookup is not written to the archive; it is only refreshed on the in-memory
			// rule here and rebuilt by load.
			if (!cs.useExpression) {
				cs.directLookup = isIdentifierOrQuoted(cs.expression);
			} else {
				cs.directLookup = isPlaceholder(cs.expression);
			}
		}
	}

	public void load(XArchive xa) throws IOException, ClassNotFoundException { int count = xa.readInt();
		for (int i = 0; i < count; i++) {
			ConditionalStyle cs = new ConditionalStyle();
			cs.useExpression = xa.readBoolean();
			cs.expression = xa.readString();
			cs.allowBlink = xa.readBoolean();
			cs.blinkColor = (java.awt.Color) xa.readObject();
			cs.blinkFillColor = (java.awt.Color) xa.readObject();
			cs.blinkFrequency = xa.readInt();
			cs.allowColorChange = xa.readBoolean();
			cs.changedColor = (java.awt.Color) xa.readObject();
			cs.changedFillColor = (java.awt.Color) xa.readObject();
			cs.hideWhenSatisfied = xa.readBoolean();
			cs.hiddenChildren = xa.readString();
			cs.continueOnMatch = xa.readBoolean();
			cs.useDefault = xa.readBoolean();
			if (!cs.useExpression) {
				cs.directLookup = isIdentifierOrQuoted(cs.expression);
			} else {
				cs.directLookup = isPlaceholder(cs.expression);
			}
			items.add(cs);
		}
	}
	private boolean isPlaceholder(String s) {
		if (s.indexOf("@Object") >= 0) {
			s = s.replace("@Object", "hl");
			return isIdentifierOrQuoted(s);
		}
		if (!(s.startsWith("@") && s.endsWith("@")))
			return false;
		for (int i = 1; i < s.length() - 1; i++) {
			if (s.charAt(i) == '@')
				return false;
		}
		return true;
	}

	/**
	 * True for a double-quoted string, for a plain identifier such as "_ab1" (but not "1ab"), or,
	 * when GlobalFlags.enabled is set, for an AI$ or DI$ name with another '$' later.
	 */
	private boolean isIdentifierOrQuoted(String s) {
		if (s.startsWith("\"") && s.endsWith("\""))
			return true;
		if (GlobalFlags.enabled
				&& (s.startsWith("AI$") || s.startsWith("DI$"))) {
			boolean foundDollar = false;
			// Starts after the three-character prefix; characters before the second '$' are not
			// checked, and those after it must be letters, digits, '_' or '$'. For example,
			// "AI$pump$1" passes and "AI$pump" fails for lacking a second '$'.
			for (int i = 3; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c == '$')
					foundDollar = true;
				else if (foundDollar && !Character.isLetterOrDigit(c)
						&& c != '_' && c != '$')
					return false;
			}
			return foundDollar;
		}
		// An empty string passes this loop and returns true.
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (i == 0) {
				if (!Character.isLetter(c) && c != '_' && c != '$')
					return false;
			} else if (!Character.isLetterOrDigit(c) && c != '_' && c != '$')
				return false;
		}
		return true;
	}

	/**
	 * The list is cleared before copying, so copying a list onto itself leaves it empty.
	 */
	public void copyFrom(ConditionItemList other) {
		items.clear();
		int size = other.size();
		for (int i = 0; i < size; i++) {
			ConditionalStyle cs = other.getItem(i);
			ConditionalStyle newCs = new ConditionalStyle();
			newCs.copyFrom(cs);
			items.add(newCs);
		}
	}

	public ConditionItemList clone() {
		ConditionItemList newList = new ConditionItemList();
		newList.copyFrom(this);
		return newList;
	}
}
