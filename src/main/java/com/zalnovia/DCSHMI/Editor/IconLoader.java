/*
 * Holds classpath-relative paths for the editor's standard, tool-window and build icons and loads
 * icons through JIDE's IconsFactory, resolving each path relative to this class. Callers pass one
 * of these constants, or another path such as the project-tree images, to loadIcon and get back an
 * ImageIcon. The nested classes only group the path strings; they hold no state and load nothing
 * themselves.
 */
package com.zalnovia.DCSHMI.Editor;

import com.jidesoft.icons.IconsFactory;

import javax.swing.ImageIcon;

/**
 * 装入图标
 * 
 */
public class IconLoader {
	/**
	 * Paths for toolbar actions under Image/standard, followed by tool-window paths under
	 * Image/toolwindows.
	 */
	public static class StandardIcons {
		public static final String addNewItemsIcon = "Image/standard/add_new_items.gif";

		public static final String openIcon = "Image/standard/open.gif";

		public static final String saveIcon = "Image/standard/save.gif";

		public static final String saveAllIcon = "Image/standard/save_all.gif";

		public static final String cutIcon = "Image/standard/cut.gif";

		public static final String copyIcon = "Image/standard/copy.gif";

		public static final String pasteIcon = "Image/standard/paste.gif";

		public static final String undoIcon = "Image/standard/undo.gif";

		public static final String redoIcon = "Image/standard/redo.gif";

		public static final String navigateBackwardIcon = "Image/standard/navigate_backward.gif";

		public static final String navigateForwardIcon = "Image/standard/navigate_forward.gif";

		public static final String startIcon = "Image/standard/start.gif";

		public static final String findInFilesIcon = "Image/standard/find_in_files.gif";

		/**
		 * From here on the paths point into Image/toolwindows rather than Image/standard.
		 */
		public static final String solutionExplorerIcon = "Image/toolwindows/solution_explorer.gif";

		public static final String propertyIcon = "Image/toolwindows/property.gif";

		public static final String toolboxIcon = "Image/toolwindows/toolbox.gif";

		public static final String classViewIcon = "Image/toolwindows/class_view.gif";

		public static final String serverExplorerIcon = "Image/toolwindows/server_explorer.gif";

		public static final String resourceViewIcon = "Image/toolwindows/resource_view.gif";

		public static final String macroExplorerIcon = "Image/toolwindows/macro_explorer.gif";

		public static final String objectBrowserIcon = "Image/toolwindows/object_browser.gif";

		public static final String documentOutlineIcon = "Image/toolwindows/document_outline.gif";

		public static final String tasklistIcon = "Image/toolwindows/tasklist.gif";

		public static final String commandIcon = "Image/toolwindows/command.gif";

		public static final String outputIcon = "Image/toolwindows/output.gif";

		public static final String findResult1Icon = "Image/toolwindows/find_result_1.gif";

		public static final String findResult2Icon = "Image/toolwindows/find_result_2.gif";

		public static final String findSymbolResultIcon = "Image/toolwindows/find_symbol_result.gif";

		public static final String favoritesIcon = "Image/toolwindows/favorites.gif";
	}

	/**
	 * Paths for build actions, all under Image/build.
	 */
	public static class BuildIcons {
		public static final String buildFileIcon = "Image/build/build_file.gif";

		public static final String buildSolutionIcon = "Image/build/build_solution.gif";

		public static final String cancelIcon = "Image/build/cancel.gif";
	}

	/**
	 * A null path returns null without reaching IconsFactory. Callers such as ObjectMarker and
	 * ProjectTreeLegend call getImage() straight on the result, so they depend on passing a
	 * non-null path.
	 */
	public static ImageIcon loadIcon(String path) {
        if(path!=null)
		  return IconsFactory.getImageIcon(IconLoader.class, path);
        else return null;
	}

	// generates the icon html page
	public static void generateHtml(String[] paths) {
		// The page is built from this class through IconsFactory.generateHTML.
		IconsFactory.generateHTML(IconLoader.class);
	}
}
