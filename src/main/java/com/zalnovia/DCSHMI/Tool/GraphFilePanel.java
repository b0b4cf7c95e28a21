/*
 * Builds a browser panel for HMI graph files, with a file-system tree on the left, a thumbnail
 * page for one folder's .drw files above a full-size preview, and a progress status bar below. A
 * plain left double-click on a tree node starts a background scan of that directory, which renders
 * one thumbnail per graph that loads. The icon page sends its events to the preview panel, so
 * double-clicking a thumbnail loads that graph and right-clicking opens an import or delete menu.
 * The icon page's filePaths entries and its buttons share indexes, and getFilePath and
 * removeButton rely on that.
 */
package com.zalnovia.DCSHMI.Tool;

import RalraVio.Base.X2;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.ImageFolderResource;
import RalraVio.GUI.ImageLibraryRegistry;
import RalraVio.GUI.IntTriple;
import RalraVio.GUI.ResourceLibrary;
import RalraVio.GUI.ShapeFunc;
import RalraVio.GUI.XUIComponent;
import RalraVio.GUI.XUIConst;
import RalraVio.UIPlatform.GraphicsPlatform;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.status.LabelStatusBarItem;
import com.jidesoft.status.ProgressStatusBarItem;
import com.jidesoft.status.StatusBar;
import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideSplitPane;
import com.zalnovia.DCSHMI.Editor.ThirdParty.BgEventProcess;
import com.zalnovia.DCSHMI.Editor.ThirdParty.StaticIconPage;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;

public class GraphFilePanel extends JPanel {
	public JFileTree fileTree = new JFileTree();

	protected int selectedIndex;

	protected GraphPreviewPanel previewPanel;

	protected ResourceIconPage iconPage;

	/**
	 * Shared by the status bar, which shows it, and by the icon page's scan, which updates it.
	 */
	final ProgressStatusBarItem progressItem = new ProgressStatusBarItem();

	StatusPanel statusPanel = null;

	public GraphFilePanel() {
		buildLayout();
	}

	public void buildLayout() {
		fileTree.setRowHeight(20);

		// Starts the tree at the project folder under the configured HomePath. If selecting it
		// throws, for example because the folder does not exist, the tree keeps its default state.
		File initialDir = new File(X2.getConfServer().GetConfig(
				"HomePath")
				+ "/project/");
		try {
			fileTree.setSelectFile(initialDir);
		} catch (Exception e) {
		}
		fileTree.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				e.consume();
				JTree tree = (JTree) e.getSource();
				int selRow = tree.getRowForLocation(e.getX(), e.getY());
				if (selRow == -1) {
					return;
				}
				FileNode node = (FileNode) tree.getLastSelectedPathComponent();
				if (node == null)
					return;
				// 16 is InputEvent.BUTTON1_MASK, so only a left double-click without modifier keys
				// starts a scan. The directory comes from the selected node, not from the clicked
				// row.
				if (e.getClickCount() == 2 && e.getModifiers() == 16) {
					String dir = node.getFile().getPath();
					iconPage.scheduleScan(dir);
				}
			}

		});

		JideSplitPane topPane = new JideSplitPane(
				JideSplitPane.HORIZONTAL_SPLIT);
		JideSplitPane verticalPane = new JideSplitPane(
				JideSplitPane.VERTICAL_SPLIT);

		topPane.setShowGripper(true);
		verticalPane.setShowGripper(true);

		JScrollPane thumbnailScrollPane = new JScrollPane(fileTree);

		thumbnailScrollPane.getViewport().setBackground(Color.WHITE);

		JPanel thumbnailnPanel = new JPanel(new BorderLayout(6, 6));

		thumbnailnPanel.add(thumbnailScrollPane, BorderLayout.CENTER);

		thumbnailnPanel.add(new JLabel("Local File System: "),
				BorderLayout.PAGE_START);

		iconPage = new ResourceIconPage();
		previewPanel = new GraphPreviewPanel(); 

		// The preview panel receives the icon page's click callbacks, which is how a thumbnail
		// opens in the preview or gets a context menu.
		iconPage.setbgEventProcess(previewPanel);
		JScrollPane previewScrollPane = new JScrollPane(previewPanel);

		JPanel previewp = new JPanel(new BorderLayout());
		
		previewp.add(previewScrollPane, BorderLayout.CENTER);
		
		previewp.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		previewScrollPane.setBorder(BorderFactory
				.createBevelBorder(BevelBorder.LOWERED));

		JPanel resourcep = new JPanel(new BorderLayout());
		JPanel resourceContainer = new JPanel(new BorderLayout());
		resourcep.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		resourceContainer.setBorder(BorderFactory
				.createBevelBorder(2));
		resourcep.add(resourceContainer, BorderLayout.CENTER);
		resourceContainer.add(new JScrollPane(iconPage), BorderLayout.CENTER);

		verticalPane.add(resourceContainer, JideBoxLayout.VARY);
		iconPage.setMinimumSize(new Dimension(0, 200));

		verticalPane.add(previewp, JideBoxLayout.FLEXIBLE);

		JPanel thumbnailp = new JPanel(new BorderLayout());
		thumbnailp.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		thumbnailp.add(thumbnailnPanel, BorderLayout.CENTER);

		topPane.add(thumbnailp, JideBoxLayout.FLEXIBLE);

		JPanel verticalp = new JPanel(new BorderLayout());
		verticalp.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		verticalp.add(verticalPane, BorderLayout.CENTER);
		topPane.add(verticalp, JideBoxLayout.VARY);

		setLayout(new BorderLayout());
		add(topPane, BorderLayout.CENTER);

		statusPanel = new StatusPanel();
		add(statusPanel, BorderLayout.PAGE_END);

	}

	/**
	 * Popup with import and delete for one scanned file; index is the icon page button position
	 * that matches filePath.
	 */
	public class ResourceMenu extends JPopupMenu implements ActionListener {

		private String filePath;

		private int index;

		
		public ResourceMenu(int index, String filePath) {
			this.filePath = filePath;
			this.index = index;
			buildMenu();

		}

		protected void buildMenu() {
			JMenuItem tmpItem;

			tmpItem = new JMenuItem(RM.gs("引入..."));
			tmpItem.setFont(XUIConst.systemFont);
			tmpItem.addActionListener(this);
			add(tmpItem);
			tmpItem = new JMenuItem(MyResourceManager.Del);
			tmpItem.setFont(XUIConst.systemFont);
			tmpItem.addActionListener(this);
			add(tmpItem);

		}
		
		public void actionPerformed(ActionEvent e) {
			String cmd = e.getActionCommand();

			// Items are matched by action command, which for a JMenuItem defaults to its text, so
			// these strings must stay the same as the labels set in buildMenu.
			if (cmd.equals(RM.gs("引入..."))) {				
				EditorApp.project.getResourceMgr().importResource("",
						filePath);
				
			}else if (cmd.equals(MyResourceManager.Del)) {
				if (JOptionPane
						.showConfirmDialog(EditorApp.getInstance().frame,
								RM.gs("确认要删除")
										+ filePath +  RM.gs("吗？")
										, RM.gs("确认"),
								JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
					// The button is removed only after the user confirms, whatever delete returns,
					// which keeps filePaths and the buttons aligned.
					new File(filePath).delete();
					iconPage.removeButton(index);
				}
				
			}
		}

	}

	public class GraphPreviewPanel extends JPanel implements BgEventProcess {
		GraphObject graph = null;
		Timer refreshTimer = null;
		
		public GraphPreviewPanel() {
			setLayout(null);
			setDoubleBuffered(true);
		}

		/**
		 * Sizes the panel to the graph's own size so the enclosing scroll pane covers the whole
		 * graph. It then queues a repaint and starts a timer whose listener stops it after its
		 * first run.
		 */
		public void loadGraph(String filePath) {
			graph = GraphObject.CreateGraphFromPath(filePath);
			setPreferredSize(new Dimension((int) graph.GetGraphSize()
					.getWidth(), (int) graph.GetGraphSize().getHeight()));
			setBounds(0, 0, (int) graph.GetGraphSize().getWidth(),
					(int) graph.GetGraphSize().getHeight());
			repaint();
			refreshTimer = new Timer(1, new ImageMapRefresher(this));
			refreshTimer.start();
		}

		@Override
		public void paint(Graphics g) {

			super.paint(g);
			Rectangle invalidRect = getVisibleRect();
	
			Graphics2D g2 = (Graphics2D) g;

			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
					RenderingHints.VALUE_COLOR_RENDER_SPEED);

			
			if(graph == null)
				return;

			
			double gph = graph.GetGraphHeader().width;
			double gpw = graph.GetGraphHeader().height;

			// Draw Background
			if (graph.GetPattern().length() == 0
					|| (graph.GetPattern().equals(MyResourceManager.NotAssign))) {
				graph.GetGraphHeader().m_BackGround.Draw(g2,
						new Rectangle2D.Double(0.0, 0.0, gph, gpw));
			} else {
				GraphicsPlatform.getStyleSet().drawStyle(g2,
						graph.GetPattern(),
						graph.GetActiveZoomRate(), new Rectangle2D.Double(0.0,
								0.0, gph, gpw), graph.GetBackGround(), false);
			}

			// Children are rendered only inside the currently visible part of the panel.
			g2.setClip(invalidRect);

			IntTriple svpt = new IntTriple();
			
			
			graph.Render(g2, svpt,invalidRect,null);
			g2.dispose();
			g2 = null;
		}
		
		/**
		 * The menu is built for the entry at resourceType, and index and mode are passed to show
		 * as the popup's x and y within comp.
		 */
		public void onRButtonDown(Object menuProc,int index, int mode, Component comp, int resourceType) {
			ResourceMenu contextMenu = new ResourceMenu(resourceType,iconPage.getFilePath(resourceType));
			contextMenu.show(comp, index, mode);
		}
		
		public void onLDBClick(Object menuProc,int resourceType){
			loadGraph(iconPage.getFilePath(resourceType));
		}
		public void onClick(Object menuProc,int resourceType)
		{
		}
		
		/**
		 * Runs once: it rebuilds every child's image map against this panel and the editor frame,
		 * repaints, then stops the timer.
		 */
		class ImageMapRefresher implements ActionListener{
			JPanel panel;
			public ImageMapRefresher(JPanel panel){
				this.panel = panel;
			}
			public void actionPerformed(ActionEvent e){
				LinkedList components = graph.getAllChilds();
				Iterator it = components.iterator();
				while(it.hasNext()){
					XUIComponent comp = (XUIComponent)it.next();
					comp.GetDrawObject().reconstructImageMap(panel, EditorApp.getInstance().frame);
				}
				
				panel.repaint();
				refreshTimer.stop();
			}
		}

	}

	public class StatusPanel extends StatusBar {
		LabelStatusBarItem tipItem;

		public StatusPanel() {

			initItem();
		}

		private void initItem() {

			tipItem = new LabelStatusBarItem("Tip");
			tipItem.setText("");
			tipItem.setPreferredWidth(60);
			tipItem.setAlignment(SwingConstants.LEFT);

			add(progressItem, JideBoxLayout.VARY);

		}

		public void setTip(String tip) {
			tipItem.setText(tip);

		}

		public void updateProgress(int value, String status) {
			progressItem.setProgressStatus(status);
			progressItem.setProgress(value);

		}
	}

	public class ResourceIconPage extends StaticIconPage {
		
		private Vector filePaths = new Vector();
		
		boolean scanning = false;

		public ResourceIconPage() {
			super(new Dimension(200, 200));

			setBackground(new Color(242, 242, 242));

		}
		
		public String getFilePath(int index){
			return (String)filePaths.get(index);
		}
		
		@Override
		public void removeButton(int index){
			super.removeButton(index);
			filePaths.remove(index);
		}

		/**
		 * While a scan runs, further requests are ignored. ScanTask sets the flag on its own
		 * thread and clears it in finally, even if the scan throws.
		 */
		public void scheduleScan(String filePath) {
			if (scanning)
				return;
			Thread t = new Thread(new ScanTask(filePath));
			t.start();
		}

		public class ScanTask implements Runnable {
			String path;

			public ScanTask(String path) {
				this.path = path;
			}

			public void run() {
				scanning = true;
				try {
					scanDirectory(path);
				} finally {
					scanning = false;
				}
			}

		}

		// looks for an avi folder inside the given path or beside it
		private String findAviDir(String drwFilePath){
			// Paths are split on backslashes, so "D:\g\x" checks "D:\g\x\avi" and then "D:\g\avi".
			// A path with no backslash makes lastIndexOf return -1, the substring throws, and the
			// method returns null.
			String path = drwFilePath;
			if ((new File(drwFilePath + "\\avi")).exists()){
				return drwFilePath + "\\avi\\";
			}
			else{
				try{
					path = path.substring(0,path.lastIndexOf("\\"));
				}catch(Exception e){
					return null;
				}
				
				if(path == null || path.length() == 0)
					return null;
				if ((new File(path+"\\avi\\")).exists()){
					return path + "\\avi\\";
				}
					
			}
			return null;
		}
		public void scanDirectory(String filePath) {
			// Clearing comes first, so a missing folder, a non-directory or a folder with no drw
			// files leaves the page empty.
			this.clear();
			filePaths.clear();
			File dir = new File(filePath);
			if (!dir.exists() || !dir.isDirectory()) {
				revalidate();
				repaint();
				return;
			}
			File[] files = dir.listFiles();
			Vector tmpList = new Vector();
			for (int ii = 0; ii < files.length; ii++) {
				if (files[ii].isDirectory())
					continue;
				
				// Matches any name ending in drw; no dot is required.
				if (files[ii].getName().endsWith("drw"))
					tmpList.add(files[ii]);
			}

			if (tmpList.size() == 0)
				return;
			
			GraphObject pgraphfile = null;
		
			ResourceLibrary orgSystemLib = null;
			
			String aviDir = findAviDir(filePath);
			
			// register the avi folder as the "System" image library
			if(aviDir != null){
				// The current System library is kept so it can be put back after the loop. It is
				// restored only if getLibrary returned non-null; otherwise the avi folder library
				// stays registered.
				orgSystemLib = ImageLibraryRegistry.getInstance().getLibrary("System");
				ImageFolderResource systemLib = new ImageFolderResource(aviDir, "System", false);
				ImageLibraryRegistry.getInstance().registerLibrary("System",systemLib);
			}
				
			for (int ii = 0; ii < tmpList.size(); ii++) {

				File file = (File) tmpList.get(ii);

				// Percent of files handled so far; with 3 files it shows 33, 66, then 100.
				progressItem
						.setProgress((int) (((ii + 1.0)
								/ tmpList.size() * 100)));
				progressItem.setProgressStatus(RM.gs("扫描文件：")
						+ file.getName());


				pgraphfile = GraphObject.CreateGraphFromPath(file.getPath());
				if (pgraphfile == null)
					continue;

				// Added only for graphs that loaded, in the same order as addIcon, so indexes
				// match the icons.
				filePaths.add(file.getPath());

				// Scale that fits the graph into 180 by 180 and keeps its aspect. For example,
				// 1280 by 1024 gives min(0.1406, 0.1758) = 0.1406 and a 180 by 144 thumbnail.
				double r1 = 180.0 / pgraphfile.GetGraphHeader().width;
				double r2 = 180.0 / pgraphfile.GetGraphHeader().height;
				double ratio = Math.min(r1, r2);

				addIcon(file.getName(), new ImageIcon(renderThumbnail(
						pgraphfile, ratio)), file.getName());

				pgraphfile = null;
			}
			
			if( orgSystemLib != null){
				ImageLibraryRegistry.getInstance().registerLibrary("System",orgSystemLib);
			}
			
			progressItem.setProgress(0);
			progressItem.setProgressStatus("");
			
			this.revalidate();
			this.repaint();
		}

		/**
		 * Draws into an image of the scaled size: the background, then the graph, then a gray
		 * frame. All three use graph coordinates under the scale transform.
		 */
		public Image renderThumbnail(GraphObject graph, double ratio) {
			Image graphImage = new BufferedImage(
					(int) (graph.GetGraphHeader().width * ratio),
					(int) (graph.GetGraphHeader().height * ratio),BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2 = (Graphics2D) graphImage.getGraphics();
			
			// Anti-alias
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
					RenderingHints.VALUE_COLOR_RENDER_SPEED);

			g2.scale(ratio, ratio);
			

		
			graph.GetGraphHeader().m_BackGround.Draw(g2,
					new Rectangle2D.Double(0.0, 0.0, graph.GetGraphHeader().width,graph.GetGraphHeader().height));
			

			graph.Render(g2);
			
			ShapeFunc.DrawPanel(g2,
					new Rectangle2D.Double(0.0, 0.0, graph.GetGraphHeader().width,graph.GetGraphHeader().height),2,
					Color.GRAY,true);	
		
			g2.scale(1.0 / ratio, 1.0 / ratio);
			g2.dispose();
			return graphImage;
		}
	}
}
