package com.zalnovia.CyberLogic.storage;

import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import RalraVio.Base.X2;
import RalraVio.GUI.link.ControlPermissions;

import com.zalnovia.DCSHMI.Common.Global;

/**
 * A block on a new logic page is drawn in the colours the project's Graph.config (section 逻辑编辑)
 * gives; on the sample they must differ from the page's own colour, or only the pins show.
 */
public class PageTest {

	@Test
	public void blocksAndLinesShowOnANewPage() {
		// Runs before the Page and ControlPermissions are created; the colours compared come from
		// the project's configuration.
		X2.Initialize(null, Global.getGlobalConfig());
		Page page = new Page(null, "main", "P1", null);
		ControlPermissions colours = ControlPermissions.getInstance();
		assertNotEquals(page.getColor(), colours.blockFrameColor);
		assertNotEquals(page.getColor(), colours.blockTextColor);
	}
}
