/*
 * Shows channel debug text in a Swing panel. A toolbar picks a channel from the real-time
 * database, and a button starts a background call through a DebugInfoProcessor. The log file that
 * the call names is loaded into a styled text pane, which can be searched by keyword in either
 * direction. The selected channel ID is shared between the event handler and the worker thread,
 * and each call runs register, request, wait and then unregister in that order. Line helpers map
 * between document offsets and paragraph elements for the search.
 */
package com.zalnovia.DCSHMI.PlugIn.channeldebug;

import RalraVio.Base.IntStr;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.status.LabelStatusBarItem;
import com.jidesoft.status.StatusBar;
import com.zalnovia.DCSHMI.Common.IconCache;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Channel;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Style;
import javax.swing.text.StyledDocument;

/**
 * One object listens to every toolbar control and is also the Runnable started on a new thread for
 * each debug call, so its fields are read by both the event thread and that worker.
 */
public final class ChannelDebugPanel extends JPanel implements ActionListener,Runnable {

	/**
	 * Created in initUi; each call registers it before the worker starts and unregisters it when
	 * run ends.
	 */
	private DebugInfoProcessor caller;
	private Style textStyle ;
	private StyledDocument document;
	/**
	 * True searches forward from the selection end, false backward from the selection start;
	 * either direction button flips it.
	 */
	private boolean searchDown = true ;
	
	private JTextField keywordField = null ;
	private JTextPane textPane = null;

	private JToolBar toolBar = null ;
	private JPanel toolBarPanel = new JPanel();
	private JComboBox channelCombo = new JComboBox();
	private StatusBar statusBar = new StatusBar();
	private JButton debugInfoButton = null ;
	private JButton clearButton = null ;
	private JButton findButton = null ;
	private JButton nextButton = null ;
	private JButton prevButton = null ;

	//选中的通道ID
	private int selectedChannel = 0 ;
	
	/**
	 * Status tip, updated when the channel choice changes and when a call starts, succeeds or
	 * times out.
	 */
	final LabelStatusBarItem tipItem = new LabelStatusBarItem("Tip");
	
	public ChannelDebugPanel(){
		initUi();
	}
	
	/**
	 * Builds the toolbar first, which also loads channels and wires listeners, then creates the
	 * text pane whose document findText and the line helpers read.
	 */
	public void initUi(){
		caller = new DebugInfoProcessor();
		buildToolBar();
		textPane = new JTextPane();
		textPane.setFont(new Font(RM.getFontType("新宋体"),Font.PLAIN,12));
		document = (StyledDocument)textPane.getDocument();
		textStyle = document.addStyle("StyleName",null);
		textPane.setSelectionColor(Color.GRAY);
		textPane.setAutoscrolls(true);
		textPane.setBackground(Color.white);
		JScrollPane pane = new JScrollPane(textPane);
		
		setLayout(new BorderLayout());
		add(toolBarPanel,BorderLayout.NORTH);
		add(pane,BorderLayout.CENTER);
		
		tipItem.setText(RM.gs("未选择通道..."));
		tipItem.setPreferredWidth(60);
		tipItem.setAlignment(SwingConstants.LEFT);
		statusBar.add(tipItem,"vary");
		add(statusBar,BorderLayout.PAGE_END);
	}
	
	/**
	 * Order matters: both direction buttons exist before updateDirectionButtons touches them, and
	 * loadChannels runs before addListeners, so filling the combo here never reaches
	 * actionPerformed and the call button stays disabled.
	 */
	private void buildToolBar(){
		toolBar = new JToolBar();
		debugInfoButton = new JButton(new ImageIcon(this.getClass().getResource("call.png")));
		debugInfoButton.setToolTipText(RM.gs("查看通道调试信息"));
		// Enabled only once a channel other than the ID 0 placeholder is chosen.
		debugInfoButton.setEnabled(false);
		
		clearButton = new JButton(IconCache.getInstance().getIcon("FEP:delete"));
		clearButton.setToolTipText(RM.gs("清空显示"));
		
		findButton = new JButton(IconCache.getInstance().getIcon("FEP:key"));
		findButton.setToolTipText(RM.gs("按关键字开始查找"));
		prevButton = new JButton(IconCache.getInstance().getIcon("FEP:up"));
		nextButton = new JButton(IconCache.getInstance().getIcon("FEP:down"));
		updateDirectionButtons();
		prevButton.setToolTipText(RM.gs("向前查找(按下为准)"));
		nextButton.setToolTipText(RM.gs("向后查找(按下为准)"));
		
		toolBar.add(new JLabel(RM.gs(" 选择通道: ")));
		loadChannels();
		channelCombo.setPreferredSize(new Dimension(200,15));
		channelCombo.setEnabled(true);
		toolBar.add(channelCombo);
		toolBar.add(debugInfoButton);
		
		toolBar.addSeparator();
		keywordField = new JTextField(15);
		toolBar.add(clearButton);
		toolBar.add(findButton);
		toolBar.add(keywordField);
		toolBar.add(prevButton);
		toolBar.add(nextButton);
		toolBar.addSeparator();
		
		toolBar.setFloatable(false);
		toolBar.putClientProperty("JToolBar.isRollover", Boolean.TRUE);  
		
		toolBarPanel.setLayout(new BorderLayout());
		toolBarPanel.add(toolBar,BorderLayout.WEST);
		
		addListeners();
	}
	
	/**
	 * The pressed state marks the current direction, while only the other button is enabled; with
	 * searchDown true, next shows pressed and prev is the one clickable.
	 */
	private void updateDirectionButtons(){
		prevButton.setSelected(!searchDown);
		nextButton.setSelected(searchDown);
		prevButton.setEnabled(searchDown);
		nextButton.setEnabled(!searchDown);
	}
	
	//加载通道列表
	public void loadChannels(){
		// The list is rebuilt on each call, and its first item is a placeholder with ID 0, which
		// actionPerformed treats as no channel.
		channelCombo.removeAllItems();
		channelCombo.addItem(new IntStr(0,MyResourceManager.None));
		
		int nfirstcontoler = 0 ;
		DBTable table = JRDBSet.getInstance().getTable(21, 2110);
		for(int i = 0;i < table.getRecordCount();i++){
			Record_SCADA_Channel record = (Record_SCADA_Channel)table.getRecord(i);
			if(record == null)
				continue ;
			// Records that are null, or lack bit value 2 in their run attribute, are left out of
			// the list.
			if((record.get_iRunAttr() & 2)==0)
				continue ;
			
			// The ID is what run later passes to requestDebugInfo, and the name is what the combo
			// displays.
			IntStr is = new IntStr(record.get_ID32(),record.get_strName());
			channelCombo.addItem(is);
		}
		// Index 0 is the placeholder, so after a reload no channel is selected.
		channelCombo.setSelectedIndex(nfirstcontoler);
	}
	
	
	private void clearText(){
		textPane.setText("");
		textPane.revalidate();
	}
	
	private void addListeners() {
		findButton.addActionListener(this);
		clearButton.addActionListener(this);
		prevButton.addActionListener(this);
		nextButton.addActionListener(this);
		debugInfoButton.addActionListener(this);
		channelCombo.addActionListener(this);
	}

	/**
	 * Reads the named file from the project's log folder line by line, adding a newline after
	 * each, and replaces the pane text with the result. A missing file shows a message and returns
	 * true without changing the pane. A read or open error prints a trace and returns false,
	 * leaving the text as it was.
	 */
	@SuppressWarnings("resource")
	public boolean loadLogFile(String fileName){
		File fr = null;
		BufferedReader bw = null;
		String pathname =JRDBSet.getInstance().ProjectPath+"/log/" ;
		fr = new File(pathname+fileName);
		if(fr.exists()==false){
			JOptionPane.showMessageDialog(
					EditorApp.getInstance().frame, 
					RM.gs("通道信息文件不存在！"), 
					"",
					JOptionPane.INFORMATION_MESSAGE);
			return true ;
		}
		
		String line = "";
		String strTemp ="";
		try {
			bw = new BufferedReader(new FileReader(fr));
			try {
				while( (line = bw.readLine() ) != null ){ 
					strTemp += line;
			        strTemp += "\n";
			    }
				bw.close();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}  
		textPane.setText(strTemp);
		textPane.revalidate();

		return true ;
	}

	/**
	 * Undecorated 200 by 60 window with an indeterminate bar, shown while a call waits; run
	 * creates one per call and disposes it on both outcomes.
	 */
	@SuppressWarnings("serial")
	private static class CallProgressDialog extends JDialog{
		public CallProgressDialog(){
			JPanel panel0 = new JPanel();
			panel0.setLayout(new BorderLayout());
			JPanel panel = new JPanel();
			ImageIcon img_call = IconCache.getInstance().getIcon("FEP:call");
			
			JLabel iconLabel = new JLabel(img_call);
			JLabel tipLabel = new JLabel(RM.gs("正在召唤信息,请等待..."));
			panel.setLayout(new BorderLayout());
			panel.add(iconLabel,BorderLayout.WEST);
			panel.add(tipLabel,BorderLayout.CENTER);
			
			JProgressBar bar = new JProgressBar();
			bar.setIndeterminate(true);
			
		    panel0.add(panel,BorderLayout.CENTER);
		    panel0.add(bar,BorderLayout.SOUTH);
		    setBackground(getBackground());
		    getContentPane().add(panel0);
		    setSize(200, 60) ;
		    
		 // 居中显示
			int width = Toolkit.getDefaultToolkit().getScreenSize().width;
			int height = Toolkit.getDefaultToolkit().getScreenSize().height;
			// Puts the top-left corner 100 pixels up and left of screen centre, e.g. (860, 440) on
			// a 1920 by 1080 screen.
			setLocation(width / 2 - 100, height / 2 - 100);
			setUndecorated(true);
			
		}
	}

	/**
	 * Hosts a fresh panel, with its own processor and channel list, in a separate dialog.
	 */
	public static void showInDialog(String[] args){
		JDialog dl = new JDialog();
		ChannelDebugPanel p = new ChannelDebugPanel();
		dl.getContentPane().setLayout(new BorderLayout());
		dl.getContentPane().add(p,BorderLayout.CENTER);
		dl.setVisible(true);
		dl.pack();
	}
	
	public void startCall(){
		caller.register();
	}
	
	public void stopCall(){
		caller.unregister();
	}
	
	@Override
	public void actionPerformed(ActionEvent ev) {
		// Dispatches by comparing the event source with each control, since this one listener
		// serves them all.
		Object source = ev.getSource();
		if(source == clearButton){
			clearText();
		}else if(source == channelCombo){
			IntStr isstr = (IntStr)channelCombo.getSelectedItem();
			// Items are IntStr as loadChannels adds them; an ID of 0 disables the call button.
			selectedChannel = isstr.intX ;
			if(selectedChannel != 0){
				debugInfoButton.setEnabled(true);
				tipItem.setText(RM.gs("可以查看通道调试信息."));
			}else{
				debugInfoButton.setEnabled(false);
				tipItem.setText(RM.gs("未选择通道..."));
			}
		}else if(source == debugInfoButton){
			// Registration happens on the event thread before the worker starts, so it always
			// precedes requestDebugInfo in run, while the blocking wait stays off the event
			// thread.
			startCall();
			tipItem.setText(RM.gs("正在召唤信息,请等待..."));
			new Thread(this).start();
		}else if(source == findButton){
			findText();
		}else if(source == prevButton || source == nextButton){
			// Either button flips the direction, so pressing the enabled one switches to its
			// direction, and updateDirectionButtons then swaps which is enabled.
			searchDown = (searchDown == false)? true:false ;
			updateDirectionButtons();
		}
	}

	/**
	 * Shows the progress dialog, clears the pane, requests info for selectedChannel and blocks in
	 * waitForResponse. A false result loads the log file whose name getDebugText returns, and true
	 * reports a timeout; stopCall runs after either branch.
	 */
	@Override
	public void run() {
		CallProgressDialog pd = new CallProgressDialog();
		pd.setVisible(true);
		clearText();
		caller.requestDebugInfo(selectedChannel);
		boolean btm = caller.waitForResponse();
		if(btm == false){
			//加载本地文件显示
			loadLogFile(caller.getDebugText());
			tipItem.setText(RM.gs("通道调试信息召唤成功."));
			pd.setVisible(false);
			pd.dispose();
		}else{
			pd.setVisible(false);
			pd.dispose();
			tipItem.setText(RM.gs("召唤失败，召唤超时."));
			JOptionPane.showMessageDialog(
					EditorApp.getInstance().frame, 
					RM.gs("召唤失败，召唤超时!"), 
					"",
					JOptionPane.INFORMATION_MESSAGE);
		}
		stopCall();
	}
	
	/**
	 * Starts from the current selection, so repeated clicks step through matches: a found match is
	 * selected, and the next forward search begins at its end.
	 */
	private void findText(){
		String str = keywordField.getText();
		if(str.length()<=0)
			return ;
		String buffer ;
		
		int startIndex = 0 ;
		// 搜索字符串
		int findTextIndex = -1;
		int lastEndPos = textPane.getSelectionEnd(); //光标停留在选择范围结尾处
		try {
			final int nlines = getLineCount() - 1;
	        // This end excludes the implicit trailing newline, so the forward buffer covers the
	        // selection end up to the last real character.
	        final int endOfLastLine = getLineEndOffset(nlines);
	        int pos = 0 ;
			if(searchDown == true){
				// Example: selection ending at 5 and the keyword at buffer index 3 gives pos 8,
				// and 8 to 8 plus the keyword length is selected.
				buffer = textPane.getText(lastEndPos, endOfLastLine - lastEndPos);
				findTextIndex = buffer.indexOf(str);
				if(findTextIndex >= 0){
					pos = lastEndPos + buffer.indexOf(str);
				}else{
					pos = -1;
				}
			}else{
				// Only text before the selection start is searched, so the current match is
				// skipped and lastIndexOf finds the nearest earlier one.
				buffer = textPane.getText(0, textPane.getSelectionStart());
				pos = buffer.lastIndexOf(str);
			}
			// 如果找到了
			if (pos >= 0 && pos <= endOfLastLine) {
				// 选择出指定的范围。
				int line = getLineOfOffset(pos)+1;
				textPane.select(pos, pos + str.length());
				textPane.requestFocus(true);
			} else {
				JOptionPane.showMessageDialog(this, RM.gs("查找的字符串: ")+str+RM.gs(" 未找到"),RM.gs("提示:"), JOptionPane.INFORMATION_MESSAGE, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Counts the root's paragraph elements, one per line; an empty document still has one.
	 */
	public int getLineCount(){
		Element map = document.getDefaultRootElement();
		@SuppressWarnings("unused")
		int j = map.getEndOffset();
		int i = map.getElementCount();
		return i;
	}

	public int getLineEndOffset(int line) throws BadLocationException {
		final int nlines = getLineCount();
		if (line < 0) {
			throw new BadLocationException("Negative line", -1);
		} else if (line >= nlines) {
			throw new BadLocationException("No such line",
					(document.getLength() + 1));
		} else {
			Element lineElement = document.getDefaultRootElement()
					.getElement(line);
			int endOffset = lineElement.getEndOffset();
			// hide the implicit break at the end of the document

			return ((line == nlines - 1) ? (endOffset - 1) : endOffset);
		}
	}
	
	/**
	 * Offsets from 0 up to the document length are accepted, and the end offset maps to the last
	 * line.
	 */
	public int getLineOfOffset(int offset) throws BadLocationException {
		if (offset < 0) {
			throw new BadLocationException("Can't translate offset to line", -1);
		} else if (offset > document.getLength()) {
			throw new BadLocationException("Can't translate offset to line",
					document.getLength() + 1);
		} else {
			Element map = document.getDefaultRootElement();
			return map.getElementIndex(offset);
		}
	}

}
