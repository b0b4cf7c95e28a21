/*
 * A Swing window for picking input files and an output folder, then running translation or opening
 * the simulation dialog. The String constructor lays out six rows of label, text field and chooser
 * button, plus a bottom row of three action buttons, all wired to this frame as a MouseListener.
 * mouseClicked dispatches on the event source: chooser buttons write the picked path into a text
 * field and a static ReadFile field, and the translate button runs ReadFile's steps. The install
 * methods open or reselect tabs in jTabbedPane.
 */
package com.zalnovia.CyberLogic;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.TextField;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.filechooser.FileFilter;

public class SketchFrame extends JFrame implements MouseListener{
	
	private ArithJtree jWinTree1 = new ArithJtree(this);
	private ArithTooBar tBar = new ArithTooBar(this);
	private JTabbedPane jTabbedPane = new JTabbedPane();
	private Project jProject = new Project();
	private ReadFile file =new ReadFile();
	
	private JButton ok,cancel,simButton,selectAnalog,selectDigit,selectDPU,selectXML,
			selectALG,selectStoragePath;
	private TextField text1,text2,text3,text4,text5,text6;
	/**
	 * This is the start folder for the file choosers. Each file pick replaces it with that file's
	 * own path, and JFileChooser then opens in the file's parent folder.
	 */
	private String FileSelectPath = System.getProperty("user.dir");
	
	/**
	 * Leaves the frame without title, size or controls; only the String constructor builds them.
	 */
	public SketchFrame() {
		
	}
	public SketchFrame(String string) {
		this.setTitle(string);
		this.setSize(500, 300);

		JPanel jPanelSouth = new JPanel();
		
		JPanel jPanel1 = new JPanel(new BorderLayout(5,5)); 
		JPanel jPanel2 = new JPanel(new BorderLayout(5,5)); 
		JPanel jPanel3 = new JPanel(new BorderLayout(5,5));
		JPanel jPanel4 = new JPanel(new BorderLayout(5,5));
		JPanel jPanel5 = new JPanel(new BorderLayout(5,5));
		JPanel jPanel6 = new JPanel(new BorderLayout(5,5));
		// Six rows, one per path, each a BorderLayout of label, field and chooser button.
		JPanel jPanel = new JPanel(new GridLayout(6,1,5,5));
		
		// All three actions are wired with addMouseListener, so they react to mouse clicks handled
		// in mouseClicked.
		ok = new JButton("逻辑翻译");
		ok.addMouseListener(this);
		cancel = new JButton("取    消");
		cancel.addMouseListener(this);
		simButton = new JButton("仿真调试");
		simButton.addMouseListener(this);
		
		// Typed text is not copied into ReadFile; only chooser picks set the ReadFile paths, in
		// mouseClicked.
		text1 = new TextField(60);
		text2 = new TextField(60);
		text3 = new TextField(60);
		text4 = new TextField(60);
		text5 = new TextField(60);
		text6 = new TextField(60);
		
		JLabel label1 = new JLabel(" Analog:  ");
		JLabel label2 = new JLabel(" Digit:   ");
		JLabel label3 = new JLabel(" DPU:     ");
		JLabel label4 = new JLabel(" PLCopen: ");
		JLabel label5 = new JLabel("  算法库: ");
		JLabel label6 = new JLabel(" 存储路径:");
		
		selectAnalog = new JButton("-Analog-");
		selectAnalog.addMouseListener(this);
		selectDigit = new JButton("-Digit--");
		selectDigit.addMouseListener(this);
		selectDPU = new JButton("--DPU---");
		selectDPU.addMouseListener(this);
		selectXML = new JButton("--XML---");
		selectXML.addMouseListener(this);
		selectALG = new JButton("--Alg---");
		selectALG.addMouseListener(this);
		selectStoragePath = new JButton("存储路径");
		selectStoragePath.addMouseListener(this);
		
		jPanelSouth.add(ok);
		jPanelSouth.add(simButton);
		jPanelSouth.add(cancel);
		
		jPanel1.add(label1,BorderLayout.WEST);
		jPanel1.add(text1,BorderLayout.CENTER);
		jPanel1.add(selectAnalog,BorderLayout.EAST);
		
		jPanel2.add(label2,BorderLayout.WEST);
		jPanel2.add(text2,BorderLayout.CENTER);
		jPanel2.add(selectDigit,BorderLayout.EAST);
		
		jPanel3.add(label3,BorderLayout.WEST);
		jPanel3.add(text3,BorderLayout.CENTER);
		jPanel3.add(selectDPU,BorderLayout.EAST);
		
		jPanel4.add(label4,BorderLayout.WEST);
		jPanel4.add(text4,BorderLayout.CENTER);
		jPanel4.add(selectXML,BorderLayout.EAST);
		
		jPanel5.add(label5,BorderLayout.WEST);
		jPanel5.add(text5,BorderLayout.CENTER);
		jPanel5.add(selectALG,BorderLayout.EAST);
		
		jPanel6.add(label6,BorderLayout.WEST);
		jPanel6.add(text6,BorderLayout.CENTER);
		jPanel6.add(selectStoragePath,BorderLayout.EAST);
		
		// The grid gives the six rows equal height with 5-pixel gaps.
		jPanel.add(jPanel1);jPanel.add(jPanel2);jPanel.add(jPanel3);
		jPanel.add(jPanel4);jPanel.add(jPanel5);jPanel.add(jPanel6);
		
		JRootPane root = this.getRootPane();
		root.setDefaultButton(cancel);
		Container content = this.getContentPane();
		content.add(jPanelSouth,BorderLayout.SOUTH);
		content.add(jPanel,BorderLayout.CENTER);
	}
	
	/**
	 * Passing opaque as false lets the white outer panel show through the inner panel instead of
	 * its black background.
	 */
	public JPanel createNested(boolean opaque) {
		JPanel outer = new JPanel(new FlowLayout());
		JPanel inner = new JPanel(new FlowLayout());

		outer.setBackground(Color.white);
		inner.setBackground(Color.black);
		inner.setOpaque(opaque);
		inner.setBorder(BorderFactory.createLineBorder(Color.gray));
		inner.add(new JButton("Button"));
		
		outer.add(inner);
		return outer;
	}
	
	/**
	 * If a tab titled with the sheet name plus .inVarible exists, it is selected; otherwise a
	 * table tab over a new ArithVariableMode is added and selected. The model is built before the
	 * check, so a reused tab keeps its own older model.
	 */
	public void installInVariablePane(WorkSheet ws){
		ArithVariableMode mode = new ArithVariableMode(ws);
		for(int i = 0; i < jTabbedPane.getTabCount(); i ++){
			if(jTabbedPane.getTitleAt(i).equals(ws.toString() + ".inVarible")){
				jTabbedPane.setSelectedIndex(i);
				return ;
			}
		}
		JScrollPane sPane = new JScrollPane(new JTable(mode));
		jTabbedPane.add(sPane, ws.toString() + ".inVarible");
		// After adding, the title is searched again to find the new tab's index; the check above
		// makes it the only match.
		for(int i = 0; i < jTabbedPane.getTabCount(); i ++){
			if(jTabbedPane.getTitleAt(i).equals(ws.toString() + ".inVarible")){
				jTabbedPane.setSelectedIndex(i);
			}
		}
	}
	
	/**
	 * Same as installInVariablePane, but with the .outVarible suffix and an ArithOutVariableMode.
	 */
	public void installOutVariablePane(WorkSheet ws){
		ArithOutVariableMode mode = new ArithOutVariableMode(ws);
		for(int i = 0; i < jTabbedPane.getTabCount(); i ++){
			if(jTabbedPane.getTitleAt(i).equals(ws.toString() + ".outVarible")){
				jTabbedPane.setSelectedIndex(i);
				return ;
			}
		}
		JScrollPane sPane = new JScrollPane(new JTable(mode));
		jTabbedPane.add(sPane, ws.toString() + ".outVarible");
		for(int i = 0; i < jTabbedPane.getTabCount(); i ++){
			if(jTabbedPane.getTitleAt(i).equals(ws.toString() + ".outVarible")){
				jTabbedPane.setSelectedIndex(i);
			}
		}
	}
	
	/**
	 * Same pattern, with the .Block suffix and an ArithWorkSheetMode table.
	 */
	public void installWorkSheetPane(WorkSheet ws){
		ArithWorkSheetMode mode = new ArithWorkSheetMode(ws);
		for(int i = 0; i < jTabbedPane.getTabCount(); i ++){
			if(jTabbedPane.getTitleAt(i).equals(ws.toString() + ".Block")){
				jTabbedPane.setSelectedIndex(i);
				return;
			}
		}
		JScrollPane sPane = new JScrollPane(new JTable(mode));
		jTabbedPane.add(sPane, ws.toString() + ".Block");
		for(int i = 0; i < jTabbedPane.getTabCount(); i ++){
			if(jTabbedPane.getTitleAt(i).equals(ws.toString() + ".Block")){
				jTabbedPane.setSelectedIndex(i);
			}
		}
	}
	
	/**
	 * Tabs are keyed by block.fullString(), and a new table gets 25-pixel rows.
	 */
	public void installTablePane(Block block) {
		ArithTableModel model = new ArithTableModel(block);
		for(int i = 0; i < jTabbedPane.getTabCount(); i ++){
			if(jTabbedPane.getTitleAt(i).equals(block.fullString())){
				jTabbedPane.setSelectedIndex(i);
				return;
			}
		}
		JTable tbl = new JTable(model);
		JScrollPane scrollPane = new JScrollPane(tbl);
		jTabbedPane.add(scrollPane, block.fullString());
		tbl.setRowHeight(25);
		for(int i = 0; i < jTabbedPane.getTabCount(); i ++){
			if(jTabbedPane.getTitleAt(i).equals(block.fullString())){
				jTabbedPane.setSelectedIndex(i);
			}
		}
	}
	/**
	 * A cancelled dialog returns null and creates nothing, but a blank name is still passed on.
	 */
	public void newProject() {
		String name = JOptionPane.showInputDialog(null, "请输入工程名");
		if(name != null){
			jWinTree1.newProject(name);
		}	
	}
	/**
	 * Directories pass so the chooser can still navigate; files pass only with a lowercase .txt
	 * suffix, since endsWith is case-sensitive.
	 */
	class TxtFileFilter extends FileFilter {
		public boolean accept(File f){
			if(f.isDirectory()||f.getName().endsWith(".txt")){
				return true;
			}
			else{
				return false;
			}
		}
		public String getDescription(){
			return "txt记事本文件";
		}
	}
	/**
	 * The same rule applies to the .xml suffix.
	 */
	class XmlFileFilter extends FileFilter {
		public boolean accept(File f){
			if(f.isDirectory()||f.getName().endsWith(".xml")){
				return true;
			}
			else{
				return false;
			}
		}
		public String getDescription(){
			return "xml文件";
		}
	} 
	
	@Override
	public void mouseClicked(MouseEvent e) {
		Object obj = e.getSource();
		if(obj.equals(ok)){
			try {
				// ReadScadaTxt, readAlgXml, ReadXml and StorageFile run in that order. The first
				// of the three reads that returns false ends the click silently, and StorageFile's
				// result picks the final message.
				ReadFile readData = new ReadFile();
				
				if(!readData.ReadScadaTxt()){
					return;
				}
				if(!readData.readAlgXml()){
					return;
				}
				if(!readData.ReadXml()){
					return;
				}
				
				if(readData.StorageFile()){
					JOptionPane.showMessageDialog(null, "逻辑翻译完成！");
					return ;
				}
				else{
					JOptionPane.showMessageDialog(this, "文件处理错误");
					return;
				}
				
				} catch (Exception e2) {
				// Any exception in the steps is reported by the first unset path, checked in the
				// order Analog, Digit, DPU, XML; with all four set, the generic file-selection
				// message shows.
				if(ReadFile.AnalogPath == null) {
					JOptionPane.showMessageDialog(this, "未选择Analog文件");
				}
				else if(ReadFile.DigitPath == null){
					JOptionPane.showMessageDialog(this,  "未选择Digit文件");
				}
				else if(ReadFile.DPUPath == null){
					JOptionPane.showMessageDialog(this,  "未选择DPU文件");
				}
				else if(ReadFile.XMLPath == null){
					JOptionPane.showMessageDialog(this,  "未选择XML文件");
				}
				else {
					JOptionPane.showMessageDialog(this,  "文件选择错误");
				}
			}
		}
		else if(obj.equals(cancel)){
			this.dispose();
		} 
		else if(obj.equals(simButton)){
				// Each click passes a newly created JFrame to SimControlPanel.
				JFrame eWindow = new JFrame();
				SimControlPanel.showSimControlDialpg(eWindow);
		}		
		else if(obj.equals(selectAnalog)){
			//选择Analog方法
			JFileChooser chooser = new JFileChooser();
			TxtFileFilter filter = new TxtFileFilter();
			
			chooser.setCurrentDirectory(new File(FileSelectPath));
			chooser.setFileFilter(filter);
			int retval = chooser.showOpenDialog(this);
			
			// Only CANCEL_OPTION returns early. The chosen path then goes to text1,
			// ReadFile.AnalogPath and FileSelectPath, the last so the next chooser starts beside
			// this file.
			if(retval == JFileChooser.CANCEL_OPTION)
				{
				return ;
				}
			String analogpath = chooser.getSelectedFile().getAbsolutePath();
			if (analogpath != null)
			{
				text1.setText(chooser.getSelectedFile().getAbsolutePath());
				ReadFile.AnalogPath = text1.getText();
				FileSelectPath =  text1.getText();
			} 
		}
		else if(obj.equals(selectDigit)){
			//选择Digit方法
			JFileChooser chooser = new JFileChooser();
			// The Digit, DPU, XML and algorithm-library branches repeat the Analog steps, each
			// with its own filter, text field and ReadFile field.
			TxtFileFilter filter = new TxtFileFilter();
			
			chooser.setCurrentDirectory(new File(FileSelectPath));
			chooser.setFileFilter(filter);
			int retval = chooser.showOpenDialog(this);
			if(retval == JFileChooser.CANCEL_OPTION)
				{
				return ;
				}
			String DigitPath = chooser.getSelectedFile().getAbsolutePath();
			if (DigitPath != null)
			{
				text2.setText(chooser.getSelectedFile().getAbsolutePath());
				ReadFile.DigitPath = text2.getText();
				FileSelectPath = text2.getText();
			}
		}
		else if(obj.equals(selectDPU)){
			//选择DPU方法
			JFileChooser chooser = new JFileChooser();
			TxtFileFilter filter = new TxtFileFilter();
			
			chooser.setCurrentDirectory(new File(FileSelectPath));
			chooser.setFileFilter(filter);
			int retval = chooser.showOpenDialog(this);
			if(retval == JFileChooser.CANCEL_OPTION)
				{
				return ;
				}
			String DPUPath = chooser.getSelectedFile().getAbsolutePath();
			if (DPUPath != null)
			{
				text3.setText(chooser.getSelectedFile().getAbsolutePath());
				ReadFile.DPUPath = text3.getText();
				FileSelectPath = text3.getText();
			}
		}
		else if(obj.equals(selectXML)){
			//选择XML方法
			JFileChooser chooser = new JFileChooser();
			XmlFileFilter filter = new XmlFileFilter();
			
			chooser.setCurrentDirectory(new File(FileSelectPath));
			chooser.setFileFilter(filter);
			int retval = chooser.showOpenDialog(this);
			if(retval == JFileChooser.CANCEL_OPTION)
				{
				return ;
				}
			String XMLPath = chooser.getSelectedFile().getAbsolutePath();
			if (XMLPath != null)
			{
				text4.setText(chooser.getSelectedFile().getAbsolutePath());
				ReadFile.XMLPath = text4.getText();
				FileSelectPath = text4.getText();
			}
		}
		else if(obj.equals(selectALG)){
			//选择算法库XML方法
			JFileChooser chooser = new JFileChooser();
			XmlFileFilter filter = new XmlFileFilter();
			
			chooser.setCurrentDirectory(new File(FileSelectPath));
			chooser.setFileFilter(filter);
			int retval = chooser.showOpenDialog(this);
			if(retval == JFileChooser.CANCEL_OPTION)
				{
				return ;
				}
			String XMLPath = chooser.getSelectedFile().getAbsolutePath();
			if (XMLPath != null)
			{
				text5.setText(chooser.getSelectedFile().getAbsolutePath());
				ReadFile.ALGPath = text5.getText();
				FileSelectPath = text5.getText();
			}
		}
		else if(obj.equals(selectStoragePath)){
			JFileChooser chooser = new JFileChooser();
			chooser.setCurrentDirectory(new File(FileSelectPath));
			// Only folders can be picked here, and unlike the file picks this branch leaves
			// FileSelectPath unchanged.
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			int retval = chooser.showOpenDialog(this);
			if(retval == JFileChooser.CANCEL_OPTION)
			{
				return ;
			}
			String CorePath = chooser.getSelectedFile().getAbsolutePath();
			if (CorePath != null)
			{
				text6.setText(chooser.getSelectedFile().getAbsolutePath());
				ReadFile.TransPath = text6.getText();
			}
		}
	}

	/**
	 * The interface requires the remaining MouseListener methods, and each does nothing; only
	 * clicks are handled.
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		
	}

	@Override
	public void mouseExited(MouseEvent e) {
		
	}
}
