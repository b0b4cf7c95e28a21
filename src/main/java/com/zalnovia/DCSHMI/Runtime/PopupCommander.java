/*
 * Supplies one external command that opens a configured panel as a window for the currently
 * selected drawing object. The command host asks this singleton whether an id is supported and
 * gets a fresh PopupConfig for it. The config's settings panel lets the user pick a panel name
 * from the project's general client resources, and the config saves and loads that name through an
 * archive. At run time, excecute pairs the configured panel with the selected object's mark,
 * builds a window title according to a configured title mode, logs the request and asks the
 * runtime app to open the window.
 */
package com.zalnovia.DCSHMI.Runtime;

import RalraVio.Base.X2;
import RalraVio.Base.Log2;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.GRAPHHEADER;

import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.ZPropertyTable.AbstractPanel;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.ExternalCommander;
import com.zalnovia.univers.interfaces.ExternalConfig;
import com.zalnovia.univers.interfaces.XArchive;
import com.zalnovia.wm.FramePanel;
import com.x3.RalraVio.services.ServiceManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.IOException;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * 命令ID：弹出对象操作面板
 */
public final class PopupCommander implements ExternalCommander {
    /**
     * Created eagerly when the class loads, and the private constructor keeps callers on
     * getInstance.
     */
    private static PopupCommander instance = new PopupCommander();

    private PopupCommander() {
    }

    public static PopupCommander getInstance() {
        if (instance == null) {
            instance = new PopupCommander();
        }
        return instance;
	}

	/**
	 * Every id is reported as enabled, including ids this commander does not support.
	 */
	public boolean isEnable(String id) {
        return true;
    }

    /**
     * Only the one command name matches; a null id throws NullPointerException from equals.
     */
    public boolean isSupport(String id) {
        if (id.equals(RM.gs("弹出对象操作面板")))
            return true;
        return false;
    }

    /**
     * The supported command's description is its own name, and any other id gets an empty string.
     */
    public String getCommandDesc(String id) {
        if (id.equals(RM.gs("弹出对象操作面板")))
            return RM.gs("弹出对象操作面板");
        return "";
    }

    /**
     * Does nothing unless a drawing object is selected, and the config must be a PopupConfig or
     * the cast throws ClassCastException.
     */
    public void excecute(String id, ExternalConfig config) {
        BaseDrawOb state = ServiceManager.getInstance().getState().getDrawObject();
        if (state == null)
            return;

        if (id.equals(RM.gs("弹出对象操作面板"))) {
            PopupConfig popupConfig = (PopupConfig) config;
            String panel = popupConfig.panelName;
            String objID = state.getObjMark();
            // Both the panel name and the object mark must be non-empty, or an error dialog is
            // shown instead of opening a window.
            if (panel.length() != 0 && objID.length() != 0) {
                // The title mode comes from the runtime configuration and defaults to 0; unknown
                // modes leave the title empty.
                int showTitle = X2.getConfServer().GetConfig(RM.gs("运行态配置"), RM.gs("对象操作面板标题显示模式"), 0);
                String paramTitle = "";
                switch (showTitle) {
                    case 0: {
                        // Mode 0 builds the panel only to read its graph header and returns
                        // without opening anything if no graph is loaded; a title "Pump" with mark
                        // "P1" gives "Pump[P1]", and an empty title falls back to the graph name.
                        GraphFramePanel fp = GraphFramePanel.create(panel, -1);
                        if (fp.graphContainer.graphObj == null)
                        return;

                        GRAPHHEADER header = fp.graphContainer.graphObj.GetGraphHeader();
                        if (!header.title.equals(""))
                            paramTitle = header.title + "[" + objID + "]";
                        else
                            paramTitle = header.m_GraphName + "[" + objID + "]";
                        break;
                    }
                    case 1:
                    paramTitle = state.strName + "[" + objID + "]";
                    break;
                    case 2:
                    paramTitle = objID;
                    break;
                    default:
                    break;
                }
                Log2.log(RM.gs("来自操作面板"), RM.gs("弹出对象标识面板:") + objID);
                // The new window is parented to the frame window of the current state's data,
                // which must be a FramePanel, and it carries the object mark, the object and the
                // current mode.
                DCSRuntimeApp.GetInstance().openWindow(panel, ((FramePanel) ServiceManager.getInstance().getState().getData()).getFrameWindow(), paramTitle, new RuntimeAction.WindowAction(objID, state), ServiceManager.getInstance().getState().getMode());
            } else {
                JOptionPane.showMessageDialog(null, RM.gs("面板未配置或对象标识未配置！"), RM.gs("错误"), JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Returns null for every id.
     */
    public String getDisplayName(String id) {
        return null;
	}

	/**
	 * The list holds exactly the one supported command name.
	 */
	public String[] getCommandList() {
        String[] cmds = new String[1];
        cmds[0] = RM.gs("弹出对象操作面板");
        return cmds;
    }

    /**
     * Each call returns a new config with an empty panel name; unsupported ids get null.
     */
    public ExternalConfig getCommandConfig(String id) {
        if (id.equals(RM.gs("弹出对象操作面板"))) {
            return new PopupConfig();
        }
        return null;
    }

    /**
     * 命令配置类
     */
	private static class PopupConfig implements ExternalConfig {
        public String panelName = ""; //面板

        /**
         * Copies only the panel name, and the source must also be a PopupConfig.
         */
        public void copy(ExternalConfig src) {
            panelName = ((PopupConfig) src).panelName;
		}

		public Object clone() {
			PopupConfig newConfig = new PopupConfig();
			newConfig.copy(this);
			return newConfig;
		}

		public JPanel getConfigPanel() {
			return new PopupConfigPanel();
		}

		/**
		 * Writes the panel name as a single string, which Load reads back in the same order; if
		 * reading fails, the previous name is kept.
		 */
		public void Save(XArchive ar) {
			try {
				ar.writeString(this.panelName);
			} catch (IOException ex) {
			}
		}

		public void Load(XArchive ar) {
			try {
				this.panelName = ar.readString();
			} catch (IOException ex) {
			}
		}
	}

	private static class PopupConfigPanel extends AbstractPanel {
        public javax.swing.JComboBox panelCombo = null;
        public PopupConfig config = new PopupConfig();

        public PopupConfigPanel() {
            setLayout(new BorderLayout());

            Box topBox = Box.createVerticalBox();

            JPanel panelPanel = new JPanel();
            panelPanel.setLayout(new BorderLayout());
            JLabel pathlabel = new JLabel(RM.gs("选择画面: "));
            pathlabel.setHorizontalAlignment(SwingConstants.RIGHT);
            pathlabel.setHorizontalTextPosition(SwingConstants.RIGHT);
            pathlabel.setPreferredSize(new Dimension(100, 25));
            panelPanel.add(pathlabel, BorderLayout.WEST);
            EditorApp.getInstance();
            Vector allGenerelIDs = EditorApp.project.getResourceMgr().ListClientResourceGeneral();
            // An empty first entry lets the user choose no panel, which matches the default empty
            // name and makes the command show its error dialog at run time.
            allGenerelIDs.add(0, "");
            panelCombo = new javax.swing.JComboBox(allGenerelIDs);
            panelCombo.setSelectedIndex(0);
            panelPanel.add(panelCombo, BorderLayout.CENTER);
            topBox.add(panelPanel);

            topBox.add(Box.createVerticalStrut(2));

            add(topBox, BorderLayout.CENTER);
		}

		/**
		 * Stores the current selection in the held config and returns a clone, so the caller never
		 * shares the panel's own object.
		 */
		public Object getValue() {
			config.panelName = panelCombo.getSelectedItem().toString();
			return config.clone();
		}

		public void setValue(Object value) {
			config.copy((PopupConfig) value);
			panelCombo.setSelectedItem(config.panelName);
		}

		public ImageIcon getImageIcon(Object value) {
			return null;
		}

        /**
         * A null value falls back to the held config; an empty name renders as the not-configured
         * text, otherwise the popup label is followed by the panel name.
         */
        public String getRenderString(Object value) {
            String panelName = "";
            if (value != null)
                panelName = ((PopupConfig) value).panelName;
            else
                panelName = config.panelName;

            String render = "";
            if (panelName.length() == 0) {
                render = RM.gs("未配置弹出式窗口");
            } else {
                render = RM.gs("弹出")+panelName;
            }
            return render;

        }

        public String getTitle() {
            return RM.gs("配置弹出面板");
        }
    }
}
