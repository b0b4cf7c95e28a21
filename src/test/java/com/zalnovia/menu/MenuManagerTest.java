package com.zalnovia.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdbprovider.SystemVarProvider;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.Test;

/**
 * A custom menu as the runtime uses it: stored in the project, loaded again, shown as a popup menu
 * (as a graph's menu event does), and its item's script runs when chosen.
 */
public class MenuManagerTest {

    @Test
    public void storedMenuShowsAndRunsItsScript() throws Exception {
        JRDBSet.getInstance().attachAllDB();
        // The menus already in the project are loaded first, so that adding this one is checked
        // against them.
        MenuManager.getInstance().load();
        CustomMenuItem menu = new CustomMenuItem("test-menu");
        CustomMenuItem2 item = new CustomMenuItem2();
        item.itemType = 1;
        item.sortOrder = 1;
        item.name = "set";
        // When the item is chosen, the script sets $CurrentDPUID to 9, which the test then waits
        // for.
        item.commandName = "System.set('$CurrentDPUID', 9);";
        menu.submenus.add(item);
        assertTrue(MenuManager.getInstance().addMenu(menu));

        // Clearing before loading makes the popup come from what was stored, not from the menu
        // still held in memory.
        MenuManager.getInstance().menus.clear();
        MenuManager.getInstance().load();
        JPopupMenu popup = MenuManager.getInstance().getPopupMenuByName("test-menu");
        JMenuItem shown = (JMenuItem) popup.getComponent(0);
        assertEquals("set", shown.getText());
        shown.doClick();

        Object value = null;
        // The script's effect is not there at once after the click, so the loop polls every 100 ms
        // for at most 10 s.
        for (int i = 0; i < 100 && !"9".equals(String.valueOf(value)); i++) {
            Thread.sleep(100);
            value = SystemVarProvider.getVarValue("$CurrentDPUID");
        }
        assertEquals("9", String.valueOf(value));
    }

    @Test
    public void loadingAgainKeepsEachMenuOnce() throws Exception {
        JRDBSet.getInstance().attachAllDB();
        MenuManager.getInstance().load();
        int count = MenuManager.getInstance().menus.size();
        // A second load must not add the same menus again.
        MenuManager.getInstance().load();
        assertEquals(count, MenuManager.getInstance().menus.size());
    }
}
