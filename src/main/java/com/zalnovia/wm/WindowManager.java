/*
 * Hosts one JDesktopPane inside a BorderLayout panel, surrounds it with optional side, bottom and
 * status panels, and decides how each FrameWindow is opened, reused, limited, placed and closed.
 * addFrame is the entry point. It reuses an open frame that selectFrame finds by wp.description.
 * Otherwise it builds a FrameWindow, calls initialize, and passes the frame to showWindow or to
 * the DeskFrame tab container. The limits depend on app mode, desk mode and multi-view mode.
 * Panels loaded through graphManager are cached by name in panelBuffer, so setGraphManager must
 * run before setLayoutPanel for them to appear. Modal windows need the JFrame from setJFrame.
 * statusProperty is static and shared by every instance.
 */
package com.zalnovia.wm;

import com.zalnovia.gsrun.AlertWindow;
import com.zalnovia.gsrun.DeskFrame;
import com.zalnovia.gsrun.GSStatusBar;
import com.zalnovia.gsrun.LogoTaskManager;
import com.zalnovia.gsrun.StatusProperty;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RealDBConfig;
import com.zalnovia.system.Global;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.GraphManager;
import com.zalnovia.univers.interfaces.ModuleCommander;
import com.zalnovia.univers.interfaces.RuntimeLayout;
import com.zalnovia.univers.interfaces.ViewerFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.Image;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyVetoException;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.DefaultDesktopManager;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.MouseInputAdapter;

public class WindowManager {
	/**
	 * Owner window set by setJFrame and null until then; showWindow puts a modal frame's glass
	 * pane on it and the desk-mode replace dialog is parented to it.
	 */
	JFrame parentFrame = null;
	public JDesktopPane desktop = null;

	/**
	 * Frame that was selected when a modal window opened; GlassPaneCloser reselects it when the
	 * modal closes, and each new modal overwrites it.
	 */
	FrameWindow lastFrame = null;
	public GraphManager graphManager = null;
	public ViewerFrame viewerFrame = null;

	//应用程序图标
	public static ImageIcon icon = null;
	/**
	 * Built once from icon on the first getScaledIcon call and kept in a static field, so a later
	 * change of icon does not rebuild it.
	 */
	private static ImageIcon scaledIcon = null;

	public String currentWindow = null;
	/**
	 * FrameRecord entries for main views (popup_type 1) opened without a modal and outside
	 * navigation, oldest first, trimmed at MAX_BUDDY_COUNT by showWindow.
	 */
	private ArrayList history = new ArrayList();
	/**
	 * Points at the history entry last shown; previousFrame and nextFrame move it with
	 * wrap-around, and showWindow resets it to the newest entry.
	 */
	private int historyIndex = -1; //最后打开的画面索引
	/**
	 * True only while previousFrame or nextFrame is inside graphManager.openGraph, so that
	 * showWindow does not append the reopened view to history a second time.
	 */
	private boolean navigating = false; //前进后退

	/**
	 * Passed to graphManager.openPanel/openGraph and to AlertWindow; addFrame declares locals with
	 * the same name that hide it.
	 */
	public int index = 0;
	public JPanel thePanel = new JPanel();
	public GSStatusBar statusBar = null;
	//状态属性，所有的线程公用同一个对象
	public static StatusProperty statusProperty = null;
	//缓存frame内容，防止反复读取文件
	public HashMap panelBuffer = new HashMap();

	public boolean isAppMode = false;
	boolean isShowTitle = false;
	public String initGraph = null;
	public LogoTaskManager logoTaskManager = null;
	public GraphicsDevice gd = null;
	public ModuleCommander moduleCommander = null;

	/**
	 * Read in every mode; a value of 0 or less disables the count of open form windows (popup_type
	 * 2) in addFrame.
	 */
	private int popupLimit = 0; //表单窗口个数

	/**
	 * Tab limit for the DeskFrame in desk mode; when not in app mode it comes from configuration,
	 * otherwise it stays 3.
	 */
	private int maxFrames = 3;
	public boolean isDeskMode = false;
	/**
	 * At the desk-mode tab limit, true lets the user pick the tab to replace and false replaces
	 * the current tab.
	 */
	private boolean replaceOnOpen = true;

	/**
	 * Cap on main views in multi-view mode; it stays 5 unless MultiView is on, and then the
	 * configured MaxView (default 4) replaces it.
	 */
	private int maxViews = 5;
	public boolean isMultiView = false;
	public int viewType = VIEW_C;
	public final static int VIEW_C = 0;
	public final static int VIEW_T = 1;

	//历史记录最大条数，超过后移除最早的记录
	public int MAX_BUDDY_COUNT = 2000;

	/**
	 * Reads all window settings once. In app mode the THEME keys are skipped, so isDeskMode stays
	 * false, maxFrames stays 3 and replaceOnOpen stays true. The static icon is overwritten by
	 * every new instance.
	 */
	public WindowManager(JDesktopPane desktop, ImageIcon icon, int index, boolean isAppMode, String initGraph,
			GraphicsDevice gd) {
		this.desktop = desktop;
		WindowManager.icon = icon;
		this.index = index;
		this.isAppMode = isAppMode;
		this.initGraph = initGraph;
		this.gd = gd;
		//应用程序窗口是否显示标题栏
		if (Global.runtimeConfig.getValueInt("窗口", "应用窗口显示标题条", 0) == 1) {
			isShowTitle = true;
		} else {
			isShowTitle = false;
		}
		// Frames that carry the client property dragMode = "fixed" ignore drags through this
		// manager.
		desktop.setDesktopManager(new DragLockDesktopManager());

		initStatusProperty();
		popupLimit = Global.runtimeConfig.getValueInt("窗口", "MAX_POP", 0);
		if (!isAppMode) {
			isDeskMode = (Global.runtimeConfig.getValueInt("THEME", "TITLE_THEME", 1)) == 2;
			maxFrames = Global.runtimeConfig.getValueInt("THEME", "MAX_FRAMES", 3);
			replaceOnOpen = (Global.runtimeConfig.getValueInt("THEME", "OPEN_MODE", 0) == 0);
		}

		RealDBConfig config = new RealDBConfig();
		// The section argument is passed as it stands; only a value of 1 turns multi-view on.
		isMultiView = config.getValueInt(64, "MultiView", 0) == 1;
		if (isMultiView) {
			maxViews = config.getValueInt(64, "MaxView", 4);
		}
	}

	/**
	 * statusProperty is static, so only the first WindowManager creates and loads it, and later
	 * instances reuse the loaded object.
	 */
	private void initStatusProperty() {
		if (this.statusProperty == null) {
			this.statusProperty = new StatusProperty();
			this.statusProperty.load();
		}
	}

	/**
	 * Returns null while icon is null; otherwise it scales the image to 16x16 on the first call
	 * and returns the same cached icon after that.
	 */
	public static ImageIcon getScaledIcon() {
		if (icon != null) {
			if (scaledIcon == null) {
				scaledIcon = new ImageIcon();
				Image tool16img = icon.getImage().getScaledInstance(16, 16, Image.SCALE_DEFAULT);
				scaledIcon.setImage(tool16img);
			}
			return scaledIcon;
		} else {
			return null;
		}
	}

	public JPanel getLayoutPanel() {
		return thePanel;
	}

	public void setModuleCommander(ModuleCommander moduleCommander) {
		this.moduleCommander = moduleCommander;
	}

	/**
	 * The panel is already displayed when this is called, so it is laid out, revalidated and
	 * repainted at once.
	 */
	public void setLogoTaskBar(Component curComponent) {
		thePanel.add(curComponent, BorderLayout.PAGE_START);
		thePanel.doLayout();
		thePanel.revalidate();
		thePanel.repaint();
	}

	//调用系统配置文件中定义的面板
	//用于版面性质为边框式，根据需求显示系统框
	//type=0:display top frame
	//type=1:display right frame
	//type=3:display left frame
	public void showLayoutChild(RuntimeLayout runTimeLayout, int type, boolean isDisplay) {

		// Only panels already cached in panelBuffer by setLayoutPanel can be toggled; an uncached
		// name, or a type other than 0, 1 or 3 (such as a bottom frame), changes nothing but still
		// relayouts.
		if (isAppMode) {
			return;
		}

		if (runTimeLayout == null) {
			return;
		}
		JPanel curPanel = null;
		switch (type) {
		case 0:
			curPanel = (JPanel) panelBuffer.get(runTimeLayout.strTopFrameName);
			if (curPanel != null) {
				if (isDisplay) {
					thePanel.add(curPanel, BorderLayout.NORTH);
				} else {
					thePanel.remove((Component) curPanel);
				}
			}
			break;

		case 1:
			curPanel = (JPanel) this.panelBuffer.get(runTimeLayout.strRightFrameName);
			if (curPanel != null) {
				if (isDisplay) {
					this.thePanel.add(curPanel, BorderLayout.EAST);
				} else {
					this.thePanel.remove((Component) curPanel);
				}
			}
			break;

		case 3:
			curPanel = (JPanel) this.panelBuffer.get(runTimeLayout.strLeftFrameName);
			if (curPanel != null) {
				if (isDisplay) {
					this.thePanel.add(curPanel, BorderLayout.WEST);
				} else {
					this.thePanel.remove((Component) curPanel);
				}
			}
			break;
		}
		// Adding or removing children of a visible panel needs a relayout and repaint before the
		// change shows.
		thePanel.doLayout();
		thePanel.revalidate();
		thePanel.repaint();
	}

	/**
	 * Rebuilds the whole host panel from scratch on each call, reusing cached panels from
	 * panelBuffer and the existing statusBar so panels are not loaded again.
	 */
	public void setLayoutPanel(RuntimeLayout runTimeLayout) {
		//清空原有内容
		thePanel.setLayout(new BorderLayout());
		thePanel.removeAll();

		// App mode ignores runTimeLayout: it creates a new LogoTaskManager on every call, adds
		// only a status area at the bottom, and puts the desktop in the center.
		if (isAppMode) {
			logoTaskManager = new LogoTaskManager(this);
			int theme = Global.runtimeConfig.getValueInt("THEME", "THEME_NO", 1);
			if (theme == 1) {
				//从统计/告警状态文件里获取这个数值。
				if (statusBar == null) {
					statusBar = new GSStatusBar(statusProperty, this);
				}
				thePanel.add(statusBar, BorderLayout.PAGE_END);
			} else {
				String graphName = Global.runtimeConfig.getValueString("THEME", "THEME_GRAPH", null);
				JPanel statusPanel = null;
				if (graphManager != null) {
					statusPanel = (JPanel) panelBuffer.get(graphName); //缓存frame内容，防止反复读取文件
					if (statusPanel == null) {
						statusPanel = graphManager.openPanel(graphName, index);
						if (statusPanel != null) {
							panelBuffer.put(graphName, statusPanel);
						}
					}
					if (statusPanel != null) {
						thePanel.add(statusPanel, BorderLayout.PAGE_END);
					}
				}
			}
			// The background colour is set explicitly here because the desktop is made opaque.
			thePanel.add(desktop, BorderLayout.CENTER);
			desktop.setOpaque(true);
			desktop.setBackground(new Color(58, 110, 165));
		} else {
			// With no layout description only the desktop is shown, with no side panels or status
			// bar.
			if (runTimeLayout == null) {
				//只有中间的面板
				thePanel.add(desktop, BorderLayout.CENTER);
			} else {
				JPanel curPanel = null;
				// Each side panel needs its show flag, a name and a graphManager; it is loaded on
				// the first use, cached, and skipped when openPanel returns null.
				if (runTimeLayout.isShowTopFrame && runTimeLayout.strTopFrameName != null && graphManager != null) {
					curPanel = (JPanel) panelBuffer.get(runTimeLayout.strTopFrameName);
					if (curPanel == null) {
						curPanel = graphManager.openPanel(runTimeLayout.strTopFrameName, index);
						if (curPanel != null) {
							panelBuffer.put(runTimeLayout.strTopFrameName, curPanel);
						}
					}
					if (curPanel != null) {
						thePanel.add(curPanel, BorderLayout.NORTH);
					}
				}
				if (runTimeLayout.isShowLeftFrame && runTimeLayout.strLeftFrameName != null && graphManager != null) {
					curPanel = (JPanel) panelBuffer.get(runTimeLayout.strLeftFrameName);
					if (curPanel == null) {
						curPanel = graphManager.openPanel(runTimeLayout.strLeftFrameName, index);
						if (curPanel != null) {
							panelBuffer.put(runTimeLayout.strLeftFrameName, curPanel);
						}
					}
					if (curPanel != null) {
						thePanel.add(curPanel, BorderLayout.WEST);
					}
				}

				if (runTimeLayout.isShowRightFrame && runTimeLayout.strRightFrameName != null && graphManager != null) {
					curPanel = (JPanel) panelBuffer.get(runTimeLayout.strRightFrameName);
					if (curPanel == null) {
						curPanel = graphManager.openPanel(runTimeLayout.strRightFrameName, index);
						if (curPanel != null) {
							panelBuffer.put(runTimeLayout.strRightFrameName, curPanel);
						}
					}
					if (curPanel != null) {
						thePanel.add(curPanel, BorderLayout.EAST);
					}
				}

				// Bottom panel and status area share one wrapper: the bottom panel fills its
				// center and the status bar or status graph sits at its PAGE_END.
				JPanel bottomPanel = null; //底框
				JPanel statusPanel = null; //统计/告警条
				JPanel bottomFrame = new JPanel(new BorderLayout());
				if (runTimeLayout.isShowBottomFrame && runTimeLayout.strBottomFrameName != null && graphManager != null) {
					bottomPanel = (JPanel) panelBuffer.get(runTimeLayout.strBottomFrameName); //缓存frame内容，防止反复读取文件
					if (bottomPanel == null) {
						bottomPanel = graphManager.openPanel(runTimeLayout.strBottomFrameName, index);
						if (bottomPanel != null) {
							panelBuffer.put(runTimeLayout.strBottomFrameName, bottomPanel);
						}
					}
					if (bottomPanel != null) {
						bottomFrame.add(bottomPanel, BorderLayout.CENTER);
					}
				}

				if (runTimeLayout.isShowStatusBar) {
					int theme = Global.runtimeConfig.getValueInt("THEME", "THEME_NO", 1);
					if (theme == 1) {
						//从统计/告警状态文件里获取这个数值。
						if (statusBar == null) {
							statusBar = new GSStatusBar(statusProperty, this);
						}
						bottomFrame.add(statusBar, BorderLayout.PAGE_END);
					} else {
						String graphName = Global.runtimeConfig.getValueString("THEME", "THEME_GRAPH", null);
						if (graphManager != null) {
							statusPanel = (JPanel) panelBuffer.get(graphName); //缓存frame内容，防止反复读取文件
							if (statusPanel == null) {
								statusPanel = graphManager.openPanel(graphName, index);
								if (statusPanel != null) {
									panelBuffer.put(graphName, statusPanel);
								}
							}
							if (statusPanel != null) {
								bottomFrame.add(statusPanel, BorderLayout.PAGE_END);
							}
						}

					}
				}
				// The wrapper is attached only when a bottom panel, a status panel or the
				// statusBar field is non-null; statusBar is a field, so it can stay set from an
				// earlier call.
				if ((statusBar != null || bottomPanel != null || statusPanel != null)) {
					thePanel.add(bottomFrame, BorderLayout.SOUTH);
				}
				thePanel.add(desktop, BorderLayout.CENTER);
			}
		}
		thePanel.doLayout();
		desktop.doLayout();

		// After the layout changes, every FrameWindow and DeskFrame on the desktop is asked to
		// resize to the new desktop area.
		JInternalFrame[] frames = null;
		FrameWindow fr = null;
		frames = desktop.getAllFrames();
		fr = null;
		for (int i = 0; i < frames.length; i++) {
			if (frames[i] instanceof FrameWindow) {
				fr = (FrameWindow) frames[i];
				if (fr != null) {
					fr.resizeMe();
				}
			} else if (frames[i] instanceof DeskFrame) {
				((DeskFrame) frames[i]).resizeMe();
			}
		}

		thePanel.revalidate();
		thePanel.repaint();
	}

	public void setGraphManager(GraphManager graphManager) {
		this.graphManager = graphManager;
	}

	public void setViewerFrame(ViewerFrame viewerFrame) {
		this.viewerFrame = viewerFrame;
	}

	public ViewerFrame getViewerFrame() {
		return this.viewerFrame;
	}

	/**
	 * Returns the frame shown or reused, or null when initialize fails, a limit is reached or the
	 * user cancels a replacement; on every null path the new FrameWindow is dropped without being
	 * shown.
	 */
	public FrameWindow addFrame(WindowProperty wp, FramePanel p, FrameWindow parent, Object initData) {
		if (isAppMode) {
			// App-mode main view: the window type is chosen from isShowTitle, and wp.description
			// is overwritten with the panel type, so there is at most one main frame per panel
			// type; an existing one gets the new parameters through setParameter.
			if (wp.getPopup_type() == 1) {
				int wType;
				if (isShowTitle) {
					wType = 1545;
				} else {
					wType = 8;
				}
				wp.setWindow_type(wType);
				wp.description = p.getType();
				wp.title = p.getDescription();
				FrameWindow f = selectFrame(wp.description);
				if (f == null) {
					f = new FrameWindow(wp, null, p, this);
					if (f.initialize(initData)) {
						showWindow(f);
						f.setMaximizable(true); //应用程序模式下保留最大化按钮
						// logoTaskManager is only assigned by setLayoutPanel in app mode, so that
						// call must come before the first main view opens here.
						logoTaskManager.addTask(p);
					} else {
						return null;
					}
				} else {
					f.setParameter(wp, p, initData);
				}
				return f;
			}
			// Other app-mode windows are reused by description, and new ones get extra type bits
			// ORed onto their configured window type; no count limit applies.
			FrameWindow f = selectFrame(wp.description);
			if (f == null) {
				// The bits are ORed in, so flags already present in the configured type are kept.
				wp.setWindow_type(wp.getWindow_type() | 0x4403);
				f = new FrameWindow(wp, parent, p, this);
				if (f.initialize(initData)) {
					showWindow(f);
				} else {
					return null;
				}
			}
			return f;
		} else {
			// Desk mode puts main views into DeskFrame tabs. Under maxFrames a new tab is appended
			// (index -1). At the limit one existing tab is replaced, either the one the user picks
			// or the current one.
			if (isDeskMode) {
				if (wp.getPopup_type() == 1) {
					DeskFrame deskFrame = this.getDeskFrame();
					FrameWindow frameWindow = deskFrame.activeFrame(wp);
					if (frameWindow == null) {
						//判断是否达到窗口个数上限，达到时提供替换面板
						if (deskFrame.getFrameSize() < maxFrames) {
							FrameWindow frameWin = new FrameWindow(wp, parent, p, this);
							if (frameWin.initialize(initData)) {
								deskFrame.addFrame(frameWin, -1);
								return frameWin;
							} else {
								return null;
							}
						} else {
							// The new frame is initialized before the chosen tab is closed, so a
							// failed initialize leaves the old tab in place. Example: maxFrames 3,
							// three tabs, current tab 1 and replaceOnOpen false gives a new frame
							// in tab 1.
							if (replaceOnOpen) {
								DeskFrame.WindowSelectPanel selAction = deskFrame.getDeskWindowSelector();
								String cmds = "确定";
								String cmds2 = "取消";
								int clicked = JOptionPane.showOptionDialog(this.getJFrame(), selAction,
										"WorkingArea",
										JOptionPane.OK_CANCEL_OPTION,
										JOptionPane.PLAIN_MESSAGE, null,
										new String[] { cmds, cmds2 },
										null);
								if (clicked == JOptionPane.OK_OPTION) {
									// This local hides the index field; it is a tab position from
									// the selector, and -1 means nothing was picked.
									int index = selAction.getSelectedIndex();
									if (index >= 0) {
										FrameWindow frameWin = new FrameWindow(wp, parent, p, this);
										if (frameWin.initialize(initData)) {
											deskFrame.closeFrame(index);
											deskFrame.addFrame(frameWin, index);
											return frameWin;
										} else {
											return null;
										}
									}
								}
								return null;
							} else { //替换当前页面
								int index = deskFrame.getCurrentFrameIndex();
								if (index >= 0) {
									FrameWindow frameWin = new FrameWindow(wp, parent, p, this);
									if (frameWin.initialize(initData)) {
										deskFrame.closeFrame(index);
										deskFrame.addFrame(frameWin, index);
										return frameWin;
									} else {
										return null;
									}
								} else {
									return null;
								}
							}
						}
					}
					return frameWindow;
				}

				//已打开的窗口直接置为最前
				FrameWindow f = selectFrame(wp.description);
				// In desk mode the form-window limit applies to every new non-main window,
				// whatever its own popup type. Example: popupLimit 2 with two forms open refuses
				// any such window and returns null.
				if (f == null) {
					boolean canShow = true;
					// Counting stops as soon as the limit is reached, because only the comparison
					// with popupLimit matters.
					if (popupLimit > 0) {
						//统计已打开的表单窗口个数
						int popupWindowCounts = 0;
						JInternalFrame[] frames = null;
						FrameWindow fr = null;
						frames = desktop.getAllFrames();
						for (int i = 0; i < frames.length; i++) {
							if (frames[i] instanceof FrameWindow) {
								fr = (FrameWindow) frames[i];
								if (fr != null && fr.wp.getPopup_type() == 2) {
									popupWindowCounts++;
									if (popupWindowCounts >= popupLimit) {
										break;
									}
								}
							}
						}

						if (popupWindowCounts >= popupLimit) {
							canShow = false;
						}
					}
					if (canShow) { //达到窗口数目时不再打开新面板。
						f = new FrameWindow(wp, parent, p, this);
						if (f.initialize(initData)) {
							showWindow(f);
						} else {
							return null;
						}
					} else {
						return null;
					}
				}
				return f;
			} else {
				//已打开的窗口直接置为最前
				FrameWindow f = selectFrame(wp.description);
				if (f == null) {
					boolean canShow = true;
					// In single-view mode only a new form window (popup_type 2) is counted against
					// popupLimit; other types always open.
					if (!isMultiView) {
						if (wp.getPopup_type() == 2 && popupLimit > 0) {
							//统计已打开的表单窗口个数
							int popupWindowCounts = 0;
							JInternalFrame[] frames = null;
							FrameWindow fr = null;
							frames = desktop.getAllFrames();
							for (int i = 0; i < frames.length; i++) {
								if (frames[i] instanceof FrameWindow) {
									fr = (FrameWindow) frames[i];
									if (fr != null && fr.wp.getPopup_type() == 2) {
										popupWindowCounts++;
										if (popupWindowCounts >= popupLimit) {
											break;
										}
									}
								}
							}

							if (popupWindowCounts >= popupLimit) {
								canShow = false;
							}
						}
					} else {
						// In multi-view mode only main views are counted, and forms have no limit.
						// Example: with maxViews 4, the fourth view opens (count 3) and the fifth
						// is refused with a message.
						if (wp.getPopup_type() == 1) { //多窗口模式下需要判断是否达到上限
							int popupCounts = 0;
							JInternalFrame[] frames = desktop.getAllFrames();
							for (int i = 0; i < frames.length; i++) {
								if (frames[i] instanceof FrameWindow) {
									if (((FrameWindow) frames[i]).wp.getPopup_type() == 1) {
										popupCounts++;
									}
								}
							}
							if (popupCounts == maxViews) {
								canShow = false;
								String cmd = RM.gs("已达到多窗口模式的最大窗口数目！");
								JOptionPane.showMessageDialog(desktop, cmd);
							}
						}
					}

					if (canShow) { //达到窗口数目时不再打开新面板。
						// Main views are created with no parent frame; other windows keep the
						// parent that was passed in.
						if (wp.getPopup_type() == 1) {
							f = new FrameWindow(wp, null, p, this);
						} else {
							f = new FrameWindow(wp, parent, p, this);
						}
						if (f.initialize(initData)) {
							showWindow(f);
						} else {
							return null;
						}
					} else {
						return null;
					}
				}
				return f;
			}
		}
	}

	public String getActiveFrame() {
		return currentWindow;
	}

	/**
	 * Selects the first FrameWindow whose description matches and returns true even if the
	 * selection is vetoed; it never opens anything.
	 */
	public boolean activeFrameOnly(String graphName) {
		JInternalFrame[] frames = null;
		FrameWindow fr = null;
		frames = desktop.getAllFrames();
		fr = null;
		for (int i = 0; i < frames.length; i++) {
			if (frames[i] instanceof FrameWindow) {
				fr = (FrameWindow) frames[i];
				if (fr != null && fr.wp.description.equals(graphName)) {
					try {
						fr.setSelected(true);
					} catch (java.beans.PropertyVetoException e) {
					}
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Like activeFrameOnly, but when no frame matches outside app mode it asks graphManager to
	 * open graphName. It returns true without checking whether that open succeeded.
	 */
	public boolean activeFrame(String graphName) {
		JInternalFrame[] frames = null;
		FrameWindow fr = null;
		frames = desktop.getAllFrames();
		fr = null;
		for (int i = 0; i < frames.length; i++) {
			if (frames[i] instanceof FrameWindow) {
				fr = (FrameWindow) frames[i];
				if (fr != null && fr.wp.description.equals(graphName)) {
					try {
						fr.setSelected(true);
					} catch (java.beans.PropertyVetoException e) {
					}
					return true;
				}
			}
		}
		if (isAppMode) {
			return false;
		}
		if (graphManager != null) {
			graphManager.openGraph(graphName, index);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Builds a newline-terminated list of graph_name values in getAllFrames order, or "" when no
	 * FrameWindow is open; the local variable hides the currentWindow field.
	 */
	public String currentWindows() {
		String currentWindow = "";
		JInternalFrame[] frames = null;
		FrameWindow fr = null;
		frames = desktop.getAllFrames();
		fr = null;
		for (int i = 0; i < frames.length; i++) {
			if (frames[i] instanceof FrameWindow) {
				fr = (FrameWindow) frames[i];
				if (fr != null) {
					currentWindow += fr.wp.getGraph_name() + "\n";
				}
			}
		}
		return currentWindow;
	}

	/**
	 * Returns the first FrameWindow whose wp.description equals graphName and also selects it; a
	 * vetoed selection is ignored and the frame is still returned.
	 */
	private FrameWindow selectFrame(String graphName) {
		JInternalFrame[] frames = null;
		FrameWindow fr = null;
		frames = desktop.getAllFrames();
		fr = null;
		for (int i = 0; i < frames.length; i++) {
			if (frames[i] instanceof FrameWindow) {
				fr = (FrameWindow) frames[i];
				if (fr != null && fr.wp.description.equals(graphName)) {
					try {
						fr.setSelected(true);
					} catch (java.beans.PropertyVetoException e) {
					}
					return fr;
				}
			}
		}
		return null;
	}

	/**
	 * Same match as selectFrame but leaves the selection unchanged.
	 */
	public FrameWindow findFrame(String graphName) {
		JInternalFrame[] frames = null;
		FrameWindow fr = null;
		frames = desktop.getAllFrames();
		fr = null;
		for (int i = 0; i < frames.length; i++) {
			if (frames[i] instanceof FrameWindow) {
				fr = (FrameWindow) frames[i];
				if (fr != null && fr.wp.description.equals(graphName)) {
					return fr;
				}
			}
		}
		return null;
	}

	/**
	 * Matches on wp.graph_name (the file name) instead of the description.
	 */
	public FrameWindow findFrameByFileName(String fileName) {
		JInternalFrame[] frames = null;
		FrameWindow fr = null;
		frames = desktop.getAllFrames();
		fr = null;
		for (int i = 0; i < frames.length; i++) {
			if (frames[i] instanceof FrameWindow) {
				fr = (FrameWindow) frames[i];
				if (fr != null && fr.wp.graph_name.equals(fileName)) {
					return fr;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first DeskFrame on the desktop, or null when desk mode has not put one there.
	 */
	public DeskFrame getDeskFrame() {
		JInternalFrame[] frames = null;
		frames = desktop.getAllFrames();
		for (int i = 0; i < frames.length; i++) {
			if (frames[i] instanceof DeskFrame) {
				return (DeskFrame) frames[i];
			}
		}
		return null;
	}

	/**
	 * Does nothing when no frame has that description; closeFrameByFileName below does the same by
	 * file name.
	 */
	public void closeFrame(String graphName) {
		FrameWindow fr = findFrame(graphName);
		if (fr != null) {
			fr.close();
		}
	}

	public void closeFrameByFileName(String fileName) {
		FrameWindow fr = findFrameByFileName(fileName);
		if (fr != null) {
			fr.close();
		}
	}

	/**
	 * Only a selected FrameWindow is handled. In desk mode a main view is closed through the
	 * DeskFrame so its tab goes with it, and every other window closes directly.
	 */
	public void closeCurrentFrame() {
		JInternalFrame wnd = desktop.getSelectedFrame();
		if (wnd != null && wnd instanceof FrameWindow) {
			FrameWindow fw = (FrameWindow) wnd;
			if (fw.wp.getPopup_type() == 1) {
				if (isDeskMode) {
					DeskFrame df = getDeskFrame();
					if (df != null) {
						df.closeCurrentFrame();
					}
				} else { //应用窗口状态
					fw.close();
				}
			} else {
				fw.close();
			}
		}
	}

	/**
	 * Needs at least two history entries; it steps back and wraps from the first entry to the
	 * last. Example: entries [A,B,C] at index 0 move to 2 (C).
	 */
	public void previousFrame() {
		if (history.size() > 1) {
			if (historyIndex > 0) {
				historyIndex--;
			} else {
				historyIndex = history.size() - 1;
			}
			// An open frame is just selected; otherwise the graph is reopened with navigating set,
			// so a showWindow reached during openGraph does not add a history entry.
			FrameRecord fr = (FrameRecord) history.get(historyIndex);
			FrameWindow f = selectFrame(fr.description);
			if (f == null) {
				navigating = true;
				graphManager.openGraph(fr.graphName, index);
				navigating = false;
			}
		}
	}

	/**
	 * Selects the first main view in getAllFrames order and stops after that one attempt, even if
	 * the selection is vetoed.
	 */
	public void activeOther() {
		FrameWindow fw = null;
		JInternalFrame[] frames = desktop.getAllFrames();
		for (int i = 0; i < frames.length; i++) {
			if (frames[i] instanceof FrameWindow) {
				fw = (FrameWindow) frames[i];
				if (fw != null && fw.wp.getPopup_type() == 1) {
					try {
						fw.setSelected(true);
						break;
					} catch (PropertyVetoException pe) {
						break;
					}
				}
			}
		}
	}

	/**
	 * Mirror of previousFrame: it steps forward and wraps from the last entry to the first.
	 */
	public void nextFrame() {
		if (history.size() > 1) {
			if (historyIndex < history.size() - 1) {
				historyIndex++;
			} else {
				historyIndex = 0;
			}
			FrameRecord fr = (FrameRecord) history.get(historyIndex);
			FrameWindow f = selectFrame(fr.description);
			if (f == null) {
				navigating = true;
				graphManager.openGraph(fr.graphName, index);
				navigating = false;
			}
		}
	}

	/**
	 * History entry: description finds an open frame through selectFrame, and graphName reopens it
	 * through graphManager.openGraph.
	 */
	class FrameRecord {
		String description;
		String graphName;

		public FrameRecord(String d, String g) {
			description = d;
			graphName = g;
		}
	}

	public JFrame getJFrame() {
		return this.parentFrame;
	}

	public void setJFrame(JFrame jF) {
		this.parentFrame = jF;
	}

	/**
	 * Reads names from config/sync_graphs.txt under the project path, one per line with empty
	 * lines skipped. Read errors are swallowed, leaving the names read so far. It then alerts the
	 * user about open main views whose graph name matches a listed name, ignoring case.
	 */
	public void reOpen() {
		StringBuilder builder = new StringBuilder();
		JRDBSet set = JRDBSet.getInstance();
		File file = new File(builder.append(set.ProjectPath).append("/config").toString(), "sync_graphs.txt");
		ArrayList tempArrayList = new ArrayList();
		if (file.exists()) {
			try {
				FileReader fr = new FileReader(file);
				BufferedReader bf = new BufferedReader(fr);
				String str = bf.readLine();
				while (str != null) {
					// A missing or empty file leaves the list empty, so no alert is shown.
					if (str.length() > 0) {
						tempArrayList.add(str);
					}
					str = bf.readLine();
				}
				bf.close();
				fr.close();
			} catch (Exception ex) {
			}
		}

		// App mode checks only the first main view whose panel type is "GRAPH" and shows a fixed
		// message.
		if (isAppMode) {
			JInternalFrame[] frames = desktop.getAllFrames();
			FrameWindow fr = null;
			String graph = null;
			for (int i = 0; i < frames.length; i++) {
				if (frames[i] instanceof FrameWindow) {
					fr = (FrameWindow) frames[i];
					if (fr != null && fr.wp.getPopup_type() == 1) {
						if (fr.panel.getType().equals("GRAPH")) {
							graph = fr.wp.getGraph_name();
							break;
						}
					}
				}
			}
			if (graph != null) {
				boolean isContains = false;
				if (tempArrayList.size() > 0) {
					Iterator it = tempArrayList.iterator();
					while (it.hasNext()) {
						String name = (String) it.next();
						if (name.equalsIgnoreCase(graph)) {
							isContains = true;
							break;
						}
					}
				}
				if (isContains) {
					String cmd = "当前画面已更新，请重新打开！";
					AlertWindow.getInstance().showAlert(cmd, true, index);
				}
			}
		} else {
			// Outside app mode every open main view is checked, and the matching names are listed
			// one per line in an HTML message.
			JInternalFrame[] frames = desktop.getAllFrames();
			FrameWindow fr = null;
			ArrayList graphs = new ArrayList();
			ArrayList updateGraphs = new ArrayList();
			for (int i = 0; i < frames.length; i++) {
				if (frames[i] instanceof FrameWindow) {
					fr = (FrameWindow) frames[i];
					if (fr != null && fr.wp.getPopup_type() == 1) {
						graphs.add(fr.wp.getGraph_name());
					}
				}
			}

			for (int i = 0; i < graphs.size(); i++) {
				String name = (String) graphs.get(i);
				boolean isContains = false;
				if (tempArrayList.size() > 0) {
					Iterator it = tempArrayList.iterator();
					while (it.hasNext()) {
						String m = (String) it.next();
						if (m.equalsIgnoreCase(name)) {
							isContains = true;
							break;
						}
					}
				}
				if (isContains) {
					updateGraphs.add(name);
				}
			}

			if (updateGraphs.size() > 0) {
				String result = "<html>";
				System.getProperty("line.separator");
				String cmd = "下列画面已更新，请重新打开：";
				result += cmd + "<br>";
				for (int i = 0; i < updateGraphs.size(); i++) {
					String m = (String) updateGraphs.get(i);
					result += m + "<br>";
				}
				result += "</html>";
				AlertWindow.getInstance().showAlert(result, true, index);
			}
		}
	}

	/**
	 * curBtn follows the JOptionPane constants: YES_OPTION (0) closes graph frames and desk tabs;
	 * 1 (YES_NO_CANCEL_OPTION, equal to NO_OPTION) closes only graph frames; CANCEL_OPTION (2)
	 * closes only desk tabs; any other value closes nothing.
	 */
	public void closeAllGraph(int curBtn) {
		JInternalFrame[] frames = desktop.getAllFrames();
		FrameWindow fr = null;
		boolean isCloseAllGraph = true;
		boolean isCloseAllDesk = true;
		if (curBtn == JOptionPane.YES_OPTION || curBtn == JOptionPane.YES_NO_CANCEL_OPTION) {
			isCloseAllGraph = true;
		} else {
			isCloseAllGraph = false;
		}

		if (curBtn == JOptionPane.YES_OPTION || curBtn == JOptionPane.CANCEL_OPTION) {
			isCloseAllDesk = true;
		} else {
			isCloseAllDesk = false;
		}

		// Iterates over a snapshot array, so frames closing during the loop do not disturb it.
		for (int i = 0; i < frames.length; i++) {
			if (frames[i] instanceof FrameWindow) {
				if (isCloseAllGraph) {
					fr = (FrameWindow) frames[i];
					if (fr != null) {
						fr.close();
					}
				}
			}
		}

		if (isCloseAllDesk) {
			DeskFrame df = getDeskFrame();
			int count = df != null ? df.tabpanel.getTabCount() : 0;
			// Tabs are removed from the last index down, so the indices of the tabs still to
			// remove stay valid.
			for (int i = count - 1; i >= 0; i--) {
				df.removeTask(i, false);
			}
		}
	}

	/**
	 * Modal windows go onto a mouse-blocking glass pane over the parent JFrame; other windows are
	 * added to the desktop layers. In single-view mode, showing a main view closes other frames
	 * flagged closeOnOtherOpen.
	 */
	private void showWindow(FrameWindow f) {
		// Needs setJFrame to have been called, since the glass pane is sized from and installed on
		// that JFrame.
		if (f.wp.isApplicationModal()) {
			JFrame fr = this.getJFrame();
			JInternalFrame wnd = desktop.getSelectedFrame();
			if (wnd instanceof FrameWindow) {
				lastFrame = (FrameWindow) wnd;
				try {
					if (lastFrame != null) {
						lastFrame.setSelected(false);
					}
				} catch (java.beans.PropertyVetoException e) {
				}
			}
			// The null layout means the frame keeps the location set below; mouse blocking is done
			// by GlassPaneCloser.
			JPanel glassPane = new JPanel(null);
			glassPane.setBounds(fr.getBounds());
			glassPane.setOpaque(false);
			f.addInternalFrameListener(new GlassPaneCloser(glassPane));
			fr.setGlassPane(glassPane);
			glassPane.setVisible(true);

			// The glass pane covers the whole JFrame, so positions are shifted by the content
			// pane's offset inside it.
			Point frPt = fr.getContentPane().getLocation();
			// Size allowance: 6 px for a border, plus 19 px of height for a title or close button.
			// Example: 400x300 with border and title gives 406x325.
			int extraWidth = f.wp.isNoBorder() ? 0 : 6; //边框
			int extraHeight = f.wp.isNoBorder() ? 0 : 6;
			if (f.wp.isShowTitle() || f.wp.isShowClose()) {
				extraHeight += 19;
			} //加上插件本身的关闭按钮高度或本身的标题高度
			if (f.wp.isFullScreen()) {
				f.setLocation(0 + frPt.x, 0 + frPt.y);
				f.setSize(fr.getSize());
			} else if (f.wp.isCenterOnMouse()) {
				// The mouse position is converted to JFrame coordinates and then clamped into the
				// desktop bounds.
				Point curLocation = MouseInfo.getPointerInfo().getLocation();
				SwingUtilities.convertPointFromScreen(curLocation, fr); //相对于容器的位置
				int pX = curLocation.x;
				int pY = curLocation.y;
				//对话框是否超出系统桌面边界
				Rectangle rect = desktop.getBounds();
				int width = rect.width; //该属性来自组件，表示组件的宽度，该宽度必须为非负整数
				int height = rect.height; //该属性来自组件，表示组件的高度，该高度必须为非负整数
				// The right and bottom edges are clamped first, then x and y are floored at 0, so
				// a frame larger than the desktop is pinned to the top-left. Example: width 800,
				// frame 406, mouse x 600 gives x 394.
				if (pX > width - (f.wp.width + extraWidth)) {
					pX = width - (f.wp.width + extraWidth);
				}
				if (pY > height - (f.wp.height + extraHeight)) {
					pY = height - (f.wp.height + extraHeight);
				}
				if (pX < 0) {
					pX = 0;
				}
				if (pY < 0) {
					pY = 0;
				}
				f.setLocation(pX + frPt.x, pY + frPt.y);
				f.setPreferredSize(
						new Dimension(f.wp.width + extraWidth, f.wp.height + extraHeight));
			} else {
				// Other modal frames use the configured wp.x and wp.y, offset into the content
				// pane.
				f.setLocation(f.wp.x + frPt.x, f.wp.y + frPt.y);
				f.setPreferredSize(
						new Dimension(f.wp.width + extraWidth, f.wp.height + extraHeight));
			}
			f.setVisible(true);
			glassPane.add(f);
		} else {
			// Only main views outside navigation are recorded; at the cap the oldest entry is
			// dropped, and the index jumps to the newest entry.
			if (f.wp.popup_type == 1) {
				if (!navigating) {
					FrameRecord fr = new FrameRecord(f.wp.description, f.wp.graph_name);
					if (history.size() >= MAX_BUDDY_COUNT) {
						history.remove(0);
					}
					history.add(fr);
					historyIndex = history.size() - 1;
				}
			}
			synchronized (desktop) {
				// Main and other non-form windows in single-view mode go to PALETTE_LAYER; forms,
				// and every window in multi-view mode, go to the higher POPUP_LAYER.
				if (f.wp.popup_type != 2 && (!isMultiView)) {
					desktop.add(f, JLayeredPane.PALETTE_LAYER);
				} else {
					desktop.add(f, JLayeredPane.POPUP_LAYER);
				}
			}
			// A vetoed selection is ignored, and the frame stays visible.
			try {
				f.setVisible(true);
				f.setSelected(true);
			} catch (java.beans.PropertyVetoException e) {
			}
		}

		/** multi view 调整 */
		if (f.wp.getPopup_type() == 1) {
			// Runs for modal and non-modal main views alike; in multi-view mode nothing is closed
			// here.
			if (!isMultiView) {
				JInternalFrame[] frames = desktop.getAllFrames();
				FrameWindow fr = null;
				for (int i = 0; i < frames.length; i++) {
					if (frames[i] instanceof FrameWindow) {
						fr = (FrameWindow) frames[i];
						if (fr != null && fr != f) {
							if (fr.wp.isCloseOnOtherOpen()) {
								fr.close(); //关闭非模态窗口
							}
						}
					}
				}
			}
		}
	}

	/** 多页面下计算排列方式 */
	public void setViewType(int type) {
		// Lays out only main views (popup_type 1): cascade gives each one half the desktop size,
		// and tile splits the desktop into columns. The result is stored in each lastRect.
		this.viewType = type;
		JInternalFrame[] frames = desktop.getAllFrames();
		ArrayList mds = new ArrayList();
		for (int i = 0; i < frames.length; i++) {
			if (frames[i] instanceof FrameWindow) {
				if (((FrameWindow) frames[i]).wp.getPopup_type() == 1) {
					mds.add((FrameWindow) frames[i]);
				}
			}
		}
		Rectangle rect = null;
		int width;
		int height;

		// Each view is shifted 20 px more than the one before. Example: a 1000x800 desktop puts
		// the first at (20,20) 500x400 and the second at (40,40); each is selected in turn, so the
		// last one ends up on top.
		if (viewType == VIEW_C) { //层叠
			rect = desktop.getBounds();
			width = rect.width;
			height = rect.height;
			int offset = 0;
			for (int i = 0; i < mds.size(); i++) {
				FrameWindow fw = (FrameWindow) mds.get(i);
				if (fw != null) {
					offset += 20;
					fw.setLocation(offset, offset);
					fw.setSize(width / 2, height / 2);
					fw.lastRect = new Rectangle(offset, offset, width / 2, height / 2);
				}
				selectFrame(fw.wp.description);
			}
		} else if (viewType == VIEW_T) { //平铺
			rect = desktop.getBounds();
			width = rect.width;
			height = rect.height;
			//先计算，多页面下列的个数
			int row = 1; //行
			int col = 1; //列
			int lastCol = 0; //最后一列的个数
			// Search for rows and columns. Example: 5 views gives col 2, row 2, lastCol 1; 6 gives
			// col 3, row 2, lastCol 0. With 2 views the loop finds nothing and ends at col 2, row
			// 1.
			int frameSize = mds.size(); //要显示的窗口的个数
			//未找到合适的行列时，列数取循环结束时的值
			for (col = 1; col < frameSize; col++) {
				if (col * col < frameSize) {
					if (frameSize - col * col < col) {
						row = col;
						lastCol = frameSize - col * col;
						break;
					}
				} else if (col * col == frameSize) {
					row = col;
					lastCol = 0;
					break;
				} else {
					if (col * col > frameSize && (col * (col - 1) < frameSize || col * (col - 1) == frameSize)) {
						row = col - 1;
						lastCol = frameSize - col * (col - 1);
						break;
					}
				}
			}
			//演算列的显示
			ArrayList list = new ArrayList();

			// An exact grid fills it column by column, top to bottom. Integer division leaves any
			// remainder pixels on the right and bottom uncovered.
			if (lastCol == 0) { //若最后一列的数量为0，则横纵剖分

				int w = width / col;
				int h = height / row;
				for (int j = 0; j < col; j++) {
					for (int i = 0; i < row; i++) {
						list.add(new Rectangle(j * w, i * h, w, h));
					}
				}
			} else {
				// row equal to col adds an extra first column holding lastCol views stacked over
				// the full height. Example: 5 views gives 3 columns holding 1, 2 and 2 views.
				if (row == col) { //如果平均分不了领头重起。
					int w = width / (col + 1);
					int h = height / row;
					int h1 = height / lastCol;
					for (int j = 0; j < (col + 1); j++) {
						if (j == 0) {
							for (int i = 0; i < lastCol; i++) {
								list.add(new Rectangle(0, i * h1, w, h1));
							}
						} else {
							for (int i = 0; i < row; i++) {
								list.add(new Rectangle(j * w, i * h, w, h));
							}
						}
					}
				} else {
					// Otherwise the last lastCol columns hold row+1 views each. Example: 7 views
					// gives 3 columns holding 2, 2 and 3; 3 views gives 2 columns holding 1 and 2.
					int w = width / (col);
					int h = height / row;
					int h1 = height / (row + 1);
					for (int j = 0; j < col; j++) {
						if (j < (col - lastCol)) {
							for (int i = 0; i < row; i++) {
								list.add(new Rectangle(j * w, i * h, w, h));
							}
						} else {
							for (int i = 0; i < (row + 1); i++) {
								list.add(new Rectangle(j * w, i * h1, w, h1));
							}
						}
					}
				}
			}
			// Rectangles are handed out in reverse collection order, so the last collected view
			// gets the top-left cell.
			for (int i = 0; i < frameSize; i++) {
				FrameWindow fw = (FrameWindow) mds.get(frameSize - 1 - i);
				if (fw != null) {
					fw.setBounds((Rectangle) list.get(i));
					fw.lastRect = (Rectangle) list.get(i);
				}
			}
		}
	}

	/**
	 * Ties one modal frame to its glass pane: the pane blocks mouse input while the frame is open,
	 * and the pane is hidden again when the frame closes.
	 */
	class GlassPaneCloser extends InternalFrameAdapter {
		Component glassPane;

		/**
		 * Registering an empty mouse listener makes the glass pane the target of mouse events, so
		 * they do not reach the components underneath.
		 */
		public GlassPaneCloser(Component c) {
			glassPane = c;
			MouseInputAdapter blockMouse = new MouseInputAdapter() {};

			glassPane.addMouseListener(blockMouse);
			glassPane.addMouseMotionListener(blockMouse);
		}

		/**
		 * Only a real close hides the pane. The frame stored in lastFrame is then reselected, and
		 * a veto is ignored.
		 */
		public void internalFrameClosed(InternalFrameEvent ife) {
			glassPane.setVisible(false);
			try {
				if (lastFrame != null) {
					lastFrame.setSelected(true);
				}
			} catch (java.beans.PropertyVetoException e) {
			}
		}
	}

	/**
	 * Frames whose client property dragMode is "fixed" skip begin, drag and end alike, so they
	 * cannot be moved; all other frames use the default behavior.
	 */
	class DragLockDesktopManager extends DefaultDesktopManager
	{
		public void beginDraggingFrame(JComponent f) {
			if (!"fixed".equals(f.getClientProperty("dragMode")))
				super.beginDraggingFrame(f);
		}

		public void dragFrame(JComponent f, int deltaX, int deltaY) {
			if (!"fixed".equals(f.getClientProperty("dragMode")))
				super.dragFrame(f, deltaX, deltaY);
		}

		public void endDraggingFrame(JComponent f) {
			if (!"fixed".equals(f.getClientProperty("dragMode")))
				super.endDraggingFrame(f);
		}
	}

}
