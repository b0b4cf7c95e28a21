/*
 * Shows a live log of a front-end server's messages, with toolbar controls to connect to a server,
 * pick a channel, filter, search, clear and optionally capture or open archived message files. Any
 * caller can queue a message with updateValue, which adds it to pendingMessages under queueLock.
 * Once onStateChange reports state 3 a one-second timer starts, and each tick drains that queue
 * and posts a MessageFlushTask to the Swing event thread. That task trims the document, appends
 * each line in a send or receive style and scrolls to the end. Connection state reported through
 * onStateChange decides which controls are enabled and whether the timer runs.
 */
package com.zalnovia.DCSHMI.PlugIn.channeldebug;

import RalraVio.Base.IniConfig;
import com.zalnovia.DCSHMI.PlugIn.channeldebug.ChannelDialogs.FrontNode;
import com.zalnovia.DCSHMI.PlugIn.channeldebug.ChannelDialogs.FrontNodeDialog;
import RalraVio.Base.IntStr;
import RalraVio.Base.Releasable;
import RalraVio.Base.TimerListener;
import RalraVio.Base.TimerThread;
import RalraVio.Base.X2;
import RalraVio.Utility.Gate;
import RalraVio.Utility.WaitDialog;
import RalraVio.Utility.c.InputDialog;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.status.LabelStatusBarItem;
import com.jidesoft.status.StatusBar;
import com.zalnovia.DCSHMI.Common.IconCache;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Channel;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public final class MessageView extends ViewPanel implements ActionListener, Releasable, TimerListener {
    private PluginController controller;
    /**
     * Raw list of MessageEntry objects shared between callers of updateValue and the timer thread,
     * so every access goes through queueLock.
     */
    LinkedList pendingMessages = new LinkedList();
    /**
     * Search direction for findText; flipped by either arrow button, and updateToggleButtons
     * enables only the arrow for the other direction.
     */
    private boolean searchForward = true;
    /**
     * Optional sink for captures and opened files; when null, initToolBar creates no open or
     * capture buttons and registerButtonListeners skips them.
     */
    private MessageListener2 archiver = null;
    private JFrame frame = null;
    /**
     * Single style object reused for every insert; MessageFlushTask overwrites its colour and font
     * before each line.
     */
    private Style messageStyle = null;
    private StyledDocument document = null;
    private JTextPane textPane = null;
    private JTextField searchField = null;
    private JButton openButton = null;
    private JButton connectRemoteButton = null;
    private JButton connectLocalButton = null;
    private JButton disconnectButton = null;
    private JButton receiveToggleButton = null;
    private JButton sendToggleButton = null;
    private JButton findUpButton = null;
    private JButton findDownButton = null;
    private JButton findButton = null;
    private JButton clearButton = null;
    private JButton filterButton = null;
    private JButton viewConfigButton = null;
    private JButton captureButton = null;
    private JButton captureClearButton = null;
    private JToolBar toolBar = null;
    private JPanel toolBarPanel = null;
    private JComboBox channelCombo = null;
    private StatusBar statusBar = null;
    /**
     * Node chosen in the local-connect dialog or passed to connectTo; refreshChannels and
     * updateTargetStatus do nothing useful while it is null.
     */
    private FrontNode selectedServer = null;
    /**
     * Created only when the state becomes 3 and stopped in disconnect or on state 5; while it is
     * null, queued messages are never shown.
     */
    TimerThread refreshTimer = null;
    private Gate queueLock = null;

    /**
     * archiver and frame must be assigned before initLayout runs, because initToolBar decides from
     * archiver whether to build the optional buttons.
     */
    public MessageView(MessageListener2 archiver, JFrame frame) {
        this.toolBarPanel = new JPanel();
        this.channelCombo = new JComboBox();
        this.statusBar = new StatusBar();
        this.selectedServer = null;
        this.refreshTimer = null;
        this.queueLock = new Gate();
        this.archiver = archiver;
        this.frame = frame;
        this.controller = new PluginController();
        // The config path is the configured directory plus "/fepui.config", and the controller is
        // initialised with it before any Swing component of the layout exists.
        IniConfig config = new IniConfig(X2.getConfServer().GetConfig(RM.gs("配置目录")) + "/fepui.config");
        this.controller.init(config, this);
        this.initLayout();
    }

    /**
     * The toolbar must be built first, because registerButtonListeners at the end attaches
     * listeners to buttons that initToolBar creates.
     */
    public void initLayout() {
        this.initToolBar();
        this.textPane = new JTextPane();
        this.textPane.setFont(new Font(RM.getFontType("新宋体"), Font.PLAIN, 12));
        this.document = (StyledDocument)this.textPane.getDocument();
        this.messageStyle = this.document.addStyle("StyleName", (Style)null);
        this.textPane.setSelectionColor(Color.GRAY);
        this.textPane.setAutoscrolls(true);
        if (this.settings != null) {
            this.textPane.setBackground(this.settings.backColor);
        }

        JScrollPane scrollPane = new JScrollPane(this.textPane);
        this.setLayout(new BorderLayout());
        this.add(this.toolBarPanel, "North");
        this.add(scrollPane, "Center");
        // The two status items are registered under the names "Tip" and "Tip2", and setStatusTip,
        // showText and updateTargetStatus look them up by those names.
        LabelStatusBarItem tipItem = new LabelStatusBarItem("Tip");
        tipItem.setText(RM.gs("未连接前置服务器"));
        tipItem.setPreferredWidth(60);
        tipItem.setAlignment(SwingConstants.LEFT);
        this.statusBar.add(tipItem, "vary");
        LabelStatusBarItem targetItem = new LabelStatusBarItem("Tip2");
        targetItem.setText("----");
        targetItem.setPreferredWidth(100);
        targetItem.setAlignment(SwingConstants.LEFT);
        this.statusBar.add(targetItem, "fix");
        this.add(this.statusBar, "Last");
        this.textPane.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent event) {
                // Modifiers equal to 4 match InputEvent.BUTTON3_MASK alone, so only a plain
                // right-button press opens the popup.
                if (event.getModifiers() == 4) {
                    MessageView.this.showPopupMenu(event.getX(), event.getY());
                }

            }
        });
        this.registerButtonListeners();
    }

    /**
     * Called by the refresh timer about once a second while connected; each tick moves whatever
     * has been queued onto the screen.
     */
    public void timeElapsed(TimerThread thread) {
        this.flushPendingMessages();
    }

    // Moves the queued messages out under the lock and appends them on the event thread
    private void flushPendingMessages() {
        // An empty queue returns at once, so idle ticks neither take the lock nor post work to the
        // event thread.
        if (this.pendingMessages.size() != 0) {
            LinkedList batch = new LinkedList();
            this.queueLock.acquire();

            while(this.pendingMessages.size() != 0) {
                batch.add(this.pendingMessages.remove(0));
            }

            // The lock is released before the batch is posted, so updateValue callers wait only
            // for the list copy and not for the document insert.
            this.queueLock.release();
            MessageFlushTask task = new MessageFlushTask(batch);
            SwingUtilities.invokeLater(task);
        }

    }

    /**
     * Sets the left, variable-width status item; showText does the same thing.
     */
    public void setStatusTip(String text) {
        ((LabelStatusBarItem)this.statusBar.getItemByName("Tip")).setText(text);
    }

    /**
     * Shows the node name with the address that actually connected, which MultiServerConnectTask
     * writes into selectedIp.
     */
    public void updateTargetStatus() {
        if (this.selectedServer != null) {
            ((LabelStatusBarItem)this.statusBar.getItemByName("Tip2")).setText(RM.gs("目标机:") + this.selectedServer.nodeName + "(" + this.selectedServer.selectedIp + ")");
        }

    }

    /**
     * The first item toggles the inherited ready flag, and its label shows "show all" while ready
     * is set and "pause all" otherwise; the second clears the pane.
     */
    public void showPopupMenu(int x, int y) {
        JPopupMenu menu = new JPopupMenu();
        String label = RM.gs("显示所有报文");
        if (!this.ready) {
            label = RM.gs("暂停所有报文");
        }

        JMenuItem item = new JMenuItem(label);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                MessageView.this.ready = !MessageView.this.ready;
            }
        });
        menu.add(item);
        item = new JMenuItem(RM.gs("删除所有报文"));
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                MessageView.this.textPane.setText("");
                MessageView.this.textPane.revalidate();
            }
        });
        menu.add(item);
        menu.show(this.textPane, x, y);
    }

    /**
     * Resets the tip, empties the pane, stops the parent and stops the refresh timer, so nothing
     * queued later is drawn until a new state 3 restarts it.
     */
    public void disconnect() {
        this.setStatusTip(RM.gs("未连接前置服务器"));
        this.textPane.setText("");
        this.textPane.revalidate();
        this.parent.stop();
        // The timer reference is cleared after stopping so onStateChange and later calls see that
        // no timer runs.
        if (this.refreshTimer != null) {
            this.refreshTimer.stopTimer();
            this.refreshTimer = null;
        }

    }

    private void initToolBar() {
        this.toolBar = new JToolBar();
        this.connectRemoteButton = new JButton(IconCache.getInstance().getIcon(RM.gs("FEP:连接远程")));
        this.connectRemoteButton.setToolTipText(RM.gs("连接到指定...."));
        this.connectLocalButton = new JButton(IconCache.getInstance().getIcon(RM.gs("FEP:连接本地")));
        this.connectLocalButton.setToolTipText(RM.gs("连接到可用...."));
        this.disconnectButton = new JButton(IconCache.getInstance().getIcon(RM.gs("FEP:断开连接")));
        this.disconnectButton.setToolTipText(RM.gs("断开连接"));
        this.disconnectButton.setEnabled(false);
        // Open, capture and capture-and-clear buttons exist only with an archiver; later code
        // checks archiver before touching them.
        if (this.archiver != null) {
            this.openButton = new JButton(IconCache.getInstance().getIcon("FEP:open"));
            this.openButton.setToolTipText(RM.gs("打开历史报文存储文件"));
            this.captureButton = new JButton(IconCache.getInstance().getIcon("FEP:capture"));
            this.captureButton.setToolTipText(RM.gs("抓取当前报文快照以用于进一步分析"));
            this.captureClearButton = new JButton(IconCache.getInstance().getIcon("FEP:captureandclear"));
            this.captureClearButton.setToolTipText(RM.gs("抓取当前报文快照以用于进一步分析并清除"));
        }

        this.filterButton = new JButton(IconCache.getInstance().getIcon(RM.gs("FEP:过滤器")));
        this.filterButton.setToolTipText(RM.gs("过滤设置"));
        this.filterButton.addActionListener(this);
        this.viewConfigButton = new JButton(IconCache.getInstance().getIcon(RM.gs("FEP:视图配置")));
        this.viewConfigButton.setToolTipText(RM.gs("视图设置"));
        this.viewConfigButton.addActionListener(this);
        this.findButton = new JButton(IconCache.getInstance().getIcon("FEP:key"));
        this.findButton.setToolTipText(RM.gs("关键字"));
        this.clearButton = new JButton(IconCache.getInstance().getIcon("FEP:delete"));
        this.clearButton.setToolTipText(RM.gs("清空"));
        this.searchField = new JTextField(15);
        this.receiveToggleButton = new JButton(RM.gs("接收报文显示"));
        this.sendToggleButton = new JButton(RM.gs("发送报文显示"));
        this.findUpButton = new JButton(IconCache.getInstance().getIcon("FEP:up"));
        this.findDownButton = new JButton(IconCache.getInstance().getIcon("FEP:down"));
        // Sets the initial selected state and tooltips of the toggle and arrow buttons from the
        // current flags.
        this.updateToggleButtons();
        this.findUpButton.setToolTipText(RM.gs("向前查找"));
        this.findDownButton.setToolTipText(RM.gs("向后查找"));
        this.toolBar.add(this.connectLocalButton);
        this.toolBar.add(this.disconnectButton);
        this.toolBar.add(new JLabel(RM.gs(" 选择通道: ")));
        // The combo starts disabled and is enabled only when onStateChange reports state 3.
        this.channelCombo.addActionListener(this);
        this.channelCombo.setPreferredSize(new Dimension(200, 14));
        this.channelCombo.setEnabled(false);
        this.toolBar.add(this.channelCombo);
        this.toolBar.addSeparator();
        if (this.archiver != null) {
            this.toolBar.add(this.openButton);
            this.toolBar.add(this.captureButton);
            this.toolBar.add(this.captureClearButton);
        }

        this.toolBar.add(this.clearButton);
        this.toolBar.add(this.filterButton);
        this.toolBar.add(this.viewConfigButton);
        this.toolBar.addSeparator();
        this.toolBar.add(this.receiveToggleButton);
        this.toolBar.add(this.sendToggleButton);
        this.toolBar.addSeparator();
        this.toolBar.add(this.findButton);
        this.toolBar.add(this.searchField);
        this.toolBar.add(this.findUpButton);
        this.toolBar.add(this.findDownButton);
        this.toolBar.addSeparator();
        this.toolBar.setFloatable(false);
        this.toolBar.putClientProperty("JToolBar.isRollover", Boolean.TRUE);
        this.toolBarPanel.setLayout(new BorderLayout());
        this.toolBarPanel.add(this.toolBar, "West");
        this.enableSearch();
    }

    /**
     * Only enables the keyword button.
     */
    private void enableSearch() {
        int index = 0;
        this.findButton.setEnabled(true);
    }

    public void onReady() {
    }

    /**
     * Every toolbar button reports to this view's actionPerformed, which tells them apart by event
     * source.
     */
    private void registerButtonListeners() {
        this.receiveToggleButton.addActionListener(this);
        this.sendToggleButton.addActionListener(this);
        this.findUpButton.addActionListener(this);
        this.findDownButton.addActionListener(this);
        this.findButton.addActionListener(this);
        this.clearButton.addActionListener(this);
        this.connectRemoteButton.addActionListener(this);
        this.connectLocalButton.addActionListener(this);
        this.disconnectButton.addActionListener(this);
        if (this.archiver != null) {
            this.captureButton.addActionListener(this);
            this.captureClearButton.addActionListener(this);
            this.openButton.addActionListener(this);
        }

    }

    /**
     * Rebuilds the channel list for selectedServer and preselects channelId when it is found; -1
     * means no preselection.
     */
    public void refreshChannels(int channelId) {
        // The listener is detached while items are added and selected, because those changes fire
        // action events that would otherwise send a channel-on request for each one.
        this.channelCombo.removeActionListener(this);
        this.channelCombo.removeAllItems();
        // Index 0 is always a none entry with id 0, so the list is never empty and index 0 is the
        // fallback selection.
        this.channelCombo.addItem(new IntStr(0, MyResourceManager.None));
        if (this.selectedServer == null) {
            this.channelCombo.addActionListener(this);
        } else {
            DBTable table = JRDBSet.getInstance().getTable(21, 2110);
            int selectedIndex = 0;

            for(int row = 0; row < table.getRecordCount(); ++row) {
                Record_SCADA_Channel record = (Record_SCADA_Channel)table.getRecord(row);
                // A record is listed only if its running host equals the server's nodeId and bit
                // value 2 of its run attribute is set.
                if (record.get_uRuningHostID() == this.selectedServer.nodeId && (record.get_iRunAttr() & 2) != 0) {
                    this.channelCombo.addItem(new IntStr(record.get_ID32(), record.get_strName()));
                    // The index is taken after the add, so it counts the none entry; for example,
                    // the third matching channel lands at index 3.
                    if (channelId != -1 && channelId == record.get_ID32()) {
                        selectedIndex = this.channelCombo.getItemCount() - 1;
                    }
                }
            }

            // If channelId matched nothing, index 0, the none entry, is selected.
            this.channelCombo.setSelectedIndex(selectedIndex);
            this.channelCombo.addActionListener(this);
            this.channelCombo.revalidate();
            this.channelCombo.repaint();
        }
    }

    /**
     * Single handler for the combo and all toolbar buttons, dispatching by comparing the event
     * source.
     */
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (source == this.channelCombo) {
            // A channel change is sent only when the hub reports status 3; the selected id goes to
            // the worker and a dashed separator line is queued with level 1, so it shows in the
            // receive style.
            if (this.parent.getHub().getStatus() == 3) {
                IntStr selectedChannel = (IntStr)this.channelCombo.getSelectedItem();
                this.parent.getHub().getWorker().sendChannelOn(selectedChannel.intX);
                this.updateValue("--------------------------------------------------", 1);
            }
        } else {
            String savedServer;
            FrontNodeDialog picker;
            if (source == this.connectRemoteButton) {
                // Status 3 makes this button a no-op, so an existing connection is not replaced.
                if (this.parent.getHub().getStatus() == 3) {
                    return;
                }

                // The last address typed is read back from configuration as the default, and a
                // confirmed entry is saved before the connect attempt.
                savedServer = X2.getConfServer().GetConfig("ONET", "FEPServer", "203.0.113.37");
                String serverAddress = InputDialog.showInputDialog(this.frame, RM.gs("连接指定前置机"), RM.gs("连接..."), RM.gs("请输入FEP服务器IP:"), savedServer);
                if (serverAddress != null) {
                    X2.getConfServer().SetConfig("ONET", "FEPServer", serverAddress);
                    // The typed address is sent to the hub, followed by a channel-on request for
                    // channel 1.
                    this.parent.getHub().sendMessage(serverAddress);
                    this.parent.getHub().getWorker().sendChannelOn(1);
                }
            } else if (source == this.connectLocalButton) {
                if (this.parent.getHub().getStatus() == 3) {
                    return;
                }

                // Only a confirmed pick connects; the chosen node's selectedIp is used as given,
                // and the address is tried once through ServerConnectTask inside a wait dialog.
                picker = new FrontNodeDialog(this.frame);
                if (picker.confirmed) {
                    this.selectedServer = picker.getSelectedNode();
                    ServerConnectTask task = new ServerConnectTask(this, this.selectedServer.selectedIp);
                    WaitDialog dialog = new WaitDialog(this.frame, task, RM.gs("正在连接....."));
                }
            } else if (source == this.disconnectButton) {
                this.parent.getHub().pause();
                // The combo listener stays attached, so this selection goes through the combo
                // branch and sends channel 0 only if the hub still reports status 3.
                this.channelCombo.setSelectedIndex(0);
                this.updateTargetStatus();
            } else if (source == this.filterButton) {
                new FilterDialog(this.frame, this.parent.getPoller().getFilters());
            } else if (source == this.viewConfigButton) {
                if (this.settings != null) {
                    // The background is applied again once the settings dialog returns, so a
                    // colour change shows at once.
                    new ViewSettingsDialog(this.frame, this.settings);
                    this.textPane.setBackground(this.settings.backColor);
                }
            } else if (source == this.findButton) {
                this.findText();
            } else if (source == this.captureButton) {
                // Capture passes the whole pane text to the archiver; capture-and-clear then
                // empties the pane.
                if (this.archiver != null) {
                    this.archiver.onMessage(this.textPane.getText());
                }
            } else if (source == this.captureClearButton) {
                if (this.archiver != null) {
                    this.archiver.onMessage(this.textPane.getText());
                    this.textPane.setText("");
                }
            } else if (source == this.openButton) {
                // Offers a chooser limited to files, with a ".fre" filter and the configured
                // archive directory; an approved path is passed to archiver.onError.
                JFileChooser chooser = new JFileChooser();
                chooser.addChoosableFileFilter(new ExtensionFileFilter(".fre", RM.gs("历史报文存储文件")));
                chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                chooser.setCurrentDirectory(new File(X2.getConfServer().GetConfig(RM.gs("历史报文文件目录"))));
                chooser.revalidate();
                chooser.setRequestFocusEnabled(false);
                int result = chooser.showOpenDialog(this);
                if (result == JFileChooser.APPROVE_OPTION) {
                    File selectedFile = chooser.getSelectedFile();
                    if (this.archiver != null) {
                        this.archiver.onError(selectedFile.getPath());
                    }
                }
            } else if (source == this.clearButton) {
                this.clearText();
            } else if (source == this.receiveToggleButton) {
                // The receive and send buttons flip the inherited running and paused flags, then
                // refresh the button states and tooltips.
                this.running = !this.running;
                this.updateToggleButtons();
            } else if (source == this.sendToggleButton) {
                this.paused = !this.paused;
                this.updateToggleButtons();
            } else if (source == this.findUpButton || source == this.findDownButton) {
                // Either arrow flips the direction, whichever is pressed; updateToggleButtons then
                // leaves only the other arrow enabled.
                this.searchForward = !this.searchForward;
                this.updateToggleButtons();
            }
        }

    }

    /**
     * Syncs the button states and tooltips with running, paused and searchForward; call it after
     * any of those flags change.
     */
    private void updateToggleButtons() {
        this.receiveToggleButton.setSelected(this.running);
        if (this.running) {
            this.receiveToggleButton.setToolTipText(RM.gs("接收显示"));
        } else {
            this.receiveToggleButton.setToolTipText(RM.gs("接收暂停"));
        }

        this.sendToggleButton.setSelected(this.paused);
        if (this.paused) {
            this.sendToggleButton.setToolTipText(RM.gs("发送显示"));
        } else {
            this.sendToggleButton.setToolTipText(RM.gs("发送暂停"));
        }

        // Forward search selects the down arrow and enables only the up arrow, and backward search
        // does the reverse.
        this.findUpButton.setSelected(!this.searchForward);
        this.findDownButton.setSelected(this.searchForward);
        this.findUpButton.setEnabled(this.searchForward);
        this.findDownButton.setEnabled(!this.searchForward);
    }

    private void clearText() {
        this.textPane.setText("");
        this.textPane.revalidate();
    }

    /**
     * Searches from the current selection: forward from its end, backward in the text before its
     * start; a hit is selected and focused.
     */
    private void findText() {
        String keyword = this.searchField.getText();
        // An empty keyword does nothing.
        if (keyword.length() > 0) {
            int lineNumber = 0;
            int selectionEnd = this.textPane.getSelectionEnd();
            int lineIndex = 0;

            try {
                // The end offset of the last line equals the document length, so the forward slice
                // covers everything after the selection.
                int documentEnd = this.getLineEndOffset(this.getLineCount() - 1);
                int found;
                if (this.searchForward) {
                    String tail = this.textPane.getText(selectionEnd, documentEnd - selectionEnd);
                    if (tail.indexOf(keyword) >= 0) {
                        // indexOf works on the slice, so the selection end is added back; for
                        // example, selection end 3 and a hit at 1 in the slice gives offset 4.
                        found = tail.indexOf(keyword) + selectionEnd;
                    } else {
                        found = -1;
                    }
                } else {
                    // lastIndexOf over the text before the selection start finds the nearest
                    // earlier hit, or -1.
                    found = this.textPane.getText(0, this.textPane.getSelectionStart()).lastIndexOf(keyword);
                }

                // A miss in either direction shows an information dialog naming the keyword
                // instead of moving the selection.
                if (found >= 0 && found <= documentEnd) {
                    lineNumber = this.getLineOfOffset(found) + 1;
                    this.textPane.select(found, found + keyword.length());
                    this.textPane.requestFocus(true);
                } else {
                    JOptionPane.showMessageDialog(this, RM.gs("查找的字符串: ") + keyword + RM.gs(" 未找到"), RM.gs("提示:"), JOptionPane.INFORMATION_MESSAGE, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    // Clears the whole text past 30000 characters, otherwise drops the first lines once the line limit is exceeded
    public void trimDocument() {
        // The root element's end offset is one past the document length, so the size test counts
        // that implicit final newline.
        int endOffset = this.document.getDefaultRootElement().getEndOffset();
        if (endOffset > 30000) {
            this.textPane.select(0, endOffset);
            this.textPane.replaceSelection("");
            this.textPane.select(0, 0);
        } else {
            int lineCount = this.getLineCount();
            int maxLines = 500;
            if (this.settings != null) {
                maxLines = this.settings.maxLines;
            }

            if (lineCount > maxLines) {
                Element root = this.document.getDefaultRootElement();
                if (root != null) {
                    int start = root.getElement(0).getStartOffset();
                    // Removes paragraphs 0 through 50, which is 51 lines; for example, with the
                    // default limit of 500 and 501 lines, 450 remain.
                    int end = root.getElement(50).getEndOffset();
                    this.textPane.select(start, end);
                    this.textPane.replaceSelection("");
                    this.textPane.select(0, 0);
                }
            }
        }

    }

    /**
     * Moving the caret to the end makes the pane scroll to the newest line.
     */
    public void scrollToEnd() {
        this.textPane.setCaretPosition(this.document.getLength());
    }

    /**
     * Only queues the line; it appears at the next timer flush, and level 0 is drawn with the send
     * style while any other level uses the receive style.
     */
    @Override
    public void updateValue(String text, int level) {
        this.queueLock.acquire();
        this.pendingMessages.add(new MessageEntry(level, text));
        this.queueLock.release();
    }

    /**
     * Counts paragraph elements of the root; an empty document still has one, so the result is at
     * least 1.
     */
    public int getLineCount() {
        Element root = this.document.getDefaultRootElement();
        root.getEndOffset();
        return root.getElementCount();
    }

    /**
     * Converts a line index to the offset where it ends, throwing BadLocationException for a
     * negative or too-large index.
     */
    public int getLineEndOffset(int line) throws BadLocationException {
        int lineCount = this.getLineCount();
        if (line < 0) {
            throw new BadLocationException("Negative line", -1);
        } else if (line >= lineCount) {
            throw new BadLocationException("No such line", this.document.getLength() + 1);
        } else {
            int endOffset = this.document.getDefaultRootElement().getElement(line).getEndOffset();
            return line == lineCount - 1 ? endOffset - 1 : endOffset;
        }
    }

    /**
     * Accepts offsets from 0 to the document length inclusive and returns the index of the
     * paragraph containing it.
     */
    public int getLineOfOffset(int offset) throws BadLocationException {
        if (offset < 0) {
            throw new BadLocationException("Can't translate offset to line", -1);
        } else if (offset > this.document.getLength()) {
            throw new BadLocationException("Can't translate offset to line", this.document.getLength() + 1);
        } else {
            return this.document.getDefaultRootElement().getElementIndex(offset);
        }
    }

    /**
     * Stand-alone launcher with no archiver or frame, so the optional archive buttons are absent;
     * it still reads the configuration in the constructor.
     */
    public static void main(String[] args) {
        JDialog dialog = new JDialog();
        MessageView view = new MessageView((MessageListener2)null, (JFrame)null);
        dialog.getContentPane().setLayout(new BorderLayout());
        dialog.getContentPane().add(view, "Center");
        dialog.setVisible(true);
        dialog.pack();
    }

    /**
     * Writes to the same "Tip" status item as setStatusTip.
     */
    @Override
    public void showText(String text) {
        ((LabelStatusBarItem)this.statusBar.getItemByName("Tip")).setText(text);
    }

    /**
     * Release goes through disconnect, which also stops the parent and the refresh timer.
     */
    public void release() {
        this.disconnect();
    }

    /**
     * The superclass handler runs first; then states 1, 4 and 5 leave only local connect enabled,
     * state 2 disables all three controls, and state 3 enables channel selection and starts the
     * flush timer.
     */
    @Override
    public void onStateChange(int state, String message) {
        super.onStateChange(state, message);
        switch(state) {
            case 1:
            case 4:
            case 5:
                this.connectLocalButton.setEnabled(true);
                this.channelCombo.setEnabled(false);
                this.disconnectButton.setEnabled(false);
                this.updateTargetStatus();
                // Of the three idle states, only 5 stops the refresh timer, so after 1 or 4 an
                // existing timer keeps flushing.
                if (state == 5 && this.refreshTimer != null) {
                    this.refreshTimer.stopTimer();
                    this.refreshTimer = null;
                }
                break;
            case 2:
                this.channelCombo.setEnabled(false);
                this.connectLocalButton.setEnabled(false);
                this.disconnectButton.setEnabled(false);
                this.updateTargetStatus();
                break;
            // Channels are reloaded with no preselection, and a one-second TimerThread reporting
            // to timeElapsed starts flushing queued messages.
            case 3:
                this.connectLocalButton.setEnabled(false);
                this.disconnectButton.setEnabled(true);
                this.channelCombo.setEnabled(true);
                this.refreshChannels(-1);
                this.channelCombo.revalidate();
                this.channelCombo.repaint();
                this.updateTargetStatus();
                this.refreshTimer = new TimerThread(1000, this);
                this.refreshTimer.start();
                break;
            default:
                break;
        }

    }

    /**
     * Pauses the hub, waits 500 ms, tries the server's addresses in a wait dialog, then selects
     * the server and reloads its channels preselecting channelId.
     */
    public void connectTo(FrontNode server, int channelId) {
        this.parent.getHub().pause();
        this.updateTargetStatus();

        try {
            // An interrupt only shortens the pause; it is ignored and the connect goes ahead.
            Thread.sleep(500L);
        } catch (InterruptedException e) {
        }

        MultiServerConnectTask task = new MultiServerConnectTask(this, server);
        WaitDialog dialog = new WaitDialog(this.frame, task, RM.gs("正在连接....."));
        // selectedServer is set after the connect task, which has already stored the working
        // address on the node for the status text.
        this.selectedServer = server;
        this.refreshChannels(channelId);
        // The channel-on request is sent only if the hub reached status 3 after the attempt.
        if (this.parent.getHub().getStatus() == 3) {
            this.parent.getHub().getWorker().sendChannelOn(channelId);
        }

        this.updateTargetStatus();
    }

    /**
     * Drains the queue like timeElapsed when its action fires, holding only a reference to the
     * view.
     */
    static class RefreshActionListener implements ActionListener {
        MessageView view;

        public RefreshActionListener(MessageView view) {
            this.view = view;
        }

        public void actionPerformed(ActionEvent event) {
            this.view.flushPendingMessages();
        }
    }

    // Tries each address of the server in turn until one connects
    private static class MultiServerConnectTask implements WaitDialog.CloseCondition {
        MessageView view;
        FrontNode server;

        public MultiServerConnectTask(MessageView view, FrontNode server) {
            this.view = view;
            this.server = server;
        }

        /**
         * Skips null addresses, reports each attempt to the dialog and stops at the first address
         * whose sendMessage returns true, storing it as selectedIp.
         */
        public boolean shouldClose(WaitDialog dialog) {
            try {
                for (String address : this.server.ips) {
                    if (address != null) {
                        dialog.output("Connet to " + address);
                        if (this.view.parent.getHub().sendMessage(address)) {
                            this.server.selectedIp = address;
                            dialog.output("Connet to " + address + " OK!");
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
            }

            // Returns true on success, after all addresses fail or after an exception, so the
            // dialog closes in each case and a failure leaves selectedIp unchanged.
            return true;
        }
    }

    /**
     * Makes a single connect attempt to one given address.
     */
    private static class ServerConnectTask implements WaitDialog.CloseCondition {
        MessageView view;
        String serverAddress;

        public ServerConnectTask(MessageView view, String serverAddress) {
            this.view = view;
            this.serverAddress = serverAddress;
        }

        /**
         * The result and any exception are ignored and true is returned, so the dialog always
         * closes after one attempt.
         */
        public boolean shouldClose(WaitDialog dialog) {
            try {
                this.view.parent.getHub().sendMessage(this.serverAddress);
            } catch (Exception e) {
            }

            return true;
        }
    }

    /**
     * Chooser filter by name suffix, with the description shown in the file-type list.
     */
    class ExtensionFileFilter extends FileFilter {
        String extension;
        String description;

        public ExtensionFileFilter(String extension, String description) {
            this.extension = extension;
            this.description = description;
        }

        @Override
        public String getDescription() {
            return this.description;
        }

        @Override
        public boolean accept(File file) {
            // Directories always pass so the user can navigate; files pass only if the name ends
            // with the extension, with case counted.
            if (file.isDirectory()) {
                return true;
            }
            if (file.getName().endsWith(this.extension)) {
                return true;
            }
            return false;
        }
    }

    /**
     * Runs on the Swing event thread with a batch that flushPendingMessages has already taken out
     * of the shared queue, so it needs no lock.
     */
    private class MessageFlushTask implements Runnable {
        LinkedList messages;

        public MessageFlushTask(LinkedList messages) {
            this.messages = messages;
        }

        public void run() {
            // The document is trimmed before appending, keeping it under the character and line
            // limits before the batch lands.
            MessageView.this.trimDocument();

            try {
                for (MessageEntry entry : (LinkedList<MessageEntry>) this.messages) {
                    // Level 0 uses the send colour and font (red if there are no settings), and
                    // any other level uses the receive ones (blue if there are none).
                    if (entry.level == 0) {
                        StyleConstants.setForeground(MessageView.this.messageStyle, MessageView.this.settings != null ? MessageView.this.settings.sendTextColor : Color.red);
                        StyleConstants.setBold(MessageView.this.messageStyle, false);
                        if (MessageView.this.settings != null) {
                            StyleConstants.setFontFamily(MessageView.this.messageStyle, MessageView.this.settings.sendTextFont);
                            StyleConstants.setFontSize(MessageView.this.messageStyle, MessageView.this.settings.sendTextFontSize);
                        }
                    } else {
                        StyleConstants.setForeground(MessageView.this.messageStyle, MessageView.this.settings != null ? MessageView.this.settings.recvTextColor : Color.blue);
                        StyleConstants.setBold(MessageView.this.messageStyle, false);
                        if (MessageView.this.settings != null) {
                            StyleConstants.setFontFamily(MessageView.this.messageStyle, MessageView.this.settings.recvTextFont);
                            StyleConstants.setFontSize(MessageView.this.messageStyle, MessageView.this.settings.recvTextFontSize);
                        }
                    }

                    int length = MessageView.this.document.getLength();
                    MessageView.this.document.insertString(length, entry.text + "\n", MessageView.this.messageStyle);
                }

                // The batch is cleared only after every line is inserted; an exception skips this,
                // prints the trace and still scrolls to the end.
                this.messages.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }

            MessageView.this.scrollToEnd();
        }
    }

    /**
     * One queued line: its text and the level that picks the send or receive style.
     */
    private static class MessageEntry {
        int level;
        String text;

        public MessageEntry(int level, String text) {
            this.level = level;
            this.text = text;
        }
    }
}
