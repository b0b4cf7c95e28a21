/*
 * Builds a numeric entry panel with a text display on top, a keypad in the middle and, when asked,
 * a label with the range below. Every keypad button reports to actionPerformed, which edits the
 * display text directly as a string. The inputEnabled flag gates every button except CE. Any
 * exception during a button action replaces the text with an error message and clears the flag, so
 * only CE makes the panel usable again.
 */
package RalraVio.Utility;

import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

public class CalculatorPanel extends JPanel implements ActionListener {
	/**
	 * Public so callers can read or set the entered text; it is also editable by typing, and typed
	 * text skips the keypad's dot and sign checks.
	 */
	public RangeTextField display;//显示框
	JPanel inputPanel, keypadPanel;//面板，
	JLabel label;
	JButton backspaceButton, clearButton;
	JButton[] digitButtons;
	JButton decimalButton, signButton;//小数点按钮和+/-按钮

	DecimalFormat format;//格式化的数值框
	/**
	 * Cleared only by the exception handler in actionPerformed; set again only by the constructor
	 * or by CE.
	 */
	boolean inputEnabled;//输入的许可（包括数字和小数点和+/-）
	double value;
//============================================================================================
	private JPanel createDisplay(String defaultValue){
//创建显示屏
		format = new DecimalFormat("0.##############");
		display =new RangeTextField();
		display.setText("");														//显示值的区域
		display.setEditable(true);													//是否可编辑
		display.setBackground(new Color(0,0,0));
		display.setForeground(new Color(0,255,0));
		display.setFont(new Font("serif",Font.BOLD,16));
		display.setCaretColor(Color.RED);
		// Replaces the empty text set above; defaultValue is not checked, so a default containing
		// letters makes +/- do nothing until the text is cleared.
		display.setText(defaultValue);
		JPanel displayHolder = new JPanel(new BorderLayout());
		displayHolder.setBorder(BorderFactory.createLineBorder(Color.blue));
		displayHolder.add(display, BorderLayout.CENTER);
		// Only the height of 30 counts: the holder sits in the NORTH slot of a BorderLayout, which
		// stretches it to full width.
		displayHolder.setPreferredSize(new Dimension(0,30));
		return displayHolder; }
	//=========================================================================================
	private JPanel createKeypad(){
//键盘面板
//第一行是退格按钮和CE按钮
//接着是7,8,9；4,5,6；1,2,3三行数字
//最后一行是按钮“0”、+/-和小数点
		JPanel keypad = new JPanel(new GridLayout(5,1,4,4));
		// First of five equal grid rows; the EAST slot packs Backspace and CE against the right
		// edge, with CE outermost.
		JPanel backSpacePanel = new JPanel(new BorderLayout());
		backspaceButton = new JButton("Backspace");
		backspaceButton.setForeground(new Color(255,0,0));
		clearButton = new JButton("CE");
		clearButton.setForeground(new Color(255,0,0));
		backspaceButton.addActionListener(this);
		clearButton.addActionListener(this);
		// Buttons take no focus, so clicking them leaves keyboard focus and the caret in the
		// display.
		backspaceButton.setFocusable(false);
		clearButton.setFocusable(false);
		JPanel extraButtonPanel = new JPanel(new BorderLayout(4,4));
		extraButtonPanel.add(clearButton, BorderLayout.EAST);
		extraButtonPanel.add(backspaceButton, BorderLayout.CENTER);
		backSpacePanel.add(extraButtonPanel, BorderLayout.EAST);
		keypad.add(backSpacePanel);

		decimalButton = new JButton(".");
		decimalButton.setForeground(new Color(0,0,255));
		decimalButton.addActionListener(this);
		decimalButton.setFocusable(false);
		signButton = new JButton("+/-");
		signButton.setForeground(new Color(0,0,255));
		signButton.addActionListener(this);
		signButton.setFocusable(false);
	//生成数字按钮
		digitButtons = new JButton[10];
		// Button i is labelled i; actionPerformed relies on this and appends the index of the
		// pressed button as the digit.
		for(int i=0;i<digitButtons.length;i++){
			digitButtons[i] = new JButton(Integer.toString(i));
			digitButtons[i].setForeground(new Color(0,0,255));
			digitButtons[i].addActionListener(this);
			digitButtons[i].setFocusable(false);	}
		JButton[] numberButtonList1 = {digitButtons[7], digitButtons[8],digitButtons[9]};
		JButton[] numberButtonList2 = {digitButtons[4], digitButtons[5],digitButtons[6]};
		JButton[] numberButtonList3 = {digitButtons[1], digitButtons[2],digitButtons[3]};
		JButton[] numberButtonList4 = {digitButtons[0], signButton,		decimalButton};
		// Rows are held as Object and cast back to JButton[] below; each becomes a 1x3 grid,
		// giving 7 8 9 / 4 5 6 / 1 2 3 / 0 +/- . from top to bottom.
		Object[] numberButtonList = {numberButtonList1, numberButtonList2,numberButtonList3, numberButtonList4};

		for(int i=0;i<numberButtonList.length;i++){
			JPanel rowPanel = new JPanel(new GridLayout(1,3,4,4));
			JButton[] rowData = (JButton[])numberButtonList[i];
			for(int j=0;j<rowData.length;j++){
				rowPanel.add(rowData[j]);
			}
			keypad.add(rowPanel);
		}
		return keypad;
	}
//============================================================================================
public CalculatorPanel(String defaultValue, double minRange, double maxRange, int significant,boolean showRange){
//面板的生成
//上面的面板是显示窗口
//下面的panel是键盘
//南面是范围值
	setLayout(new BorderLayout(2,4));
	inputEnabled=true;			//初始状态可以输入

	add(createDisplay(defaultValue),BorderLayout.NORTH);//显示面板
	add(createKeypad(),BorderLayout.CENTER);			//键盘

	if (showRange){								//显示范围
			JPanel rangePan=new JPanel(new BorderLayout());
			rangePan.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
			 // Both bounds go through Utility.parseDouble with 4 and are joined with "->"; they
			 // are only shown here.
			 String range=Utility.parseDouble(minRange, 4) +"->" +Utility.parseDouble(maxRange, 4);
			rangePan.add(new JLabel(range),BorderLayout.CENTER);
			add(rangePan,BorderLayout.SOUTH);
		}
	}
//=================================================================================================
	@Override
	public void actionPerformed(ActionEvent event){
//ActionListener
		Object source = event.getSource();
		// A single source matches at most one of the checks below; any exception they throw falls
		// to the catch at the end.
		try{
			// Compares the source with all ten buttons; with text "12", pressing 7 gives "127".
			for(int i=0;i<=9;i++){	//全体数字样式按钮
				if(source==digitButtons[i] && inputEnabled==true){
					display.setText(display.getText()+Integer.toString(i));}}
			if(source==decimalButton && inputEnabled==true){
				// dotExist becomes 1 when the text is empty or already holds a '.', so '.' is
				// never first and is added at most once: "12" becomes "12.", while "" and "1.5"
				// stay unchanged.
				int dotExist = 0;
				if(display.getText().length()==0){
					dotExist=1;}
				for(int i=0;i<display.getText().length();i++){
					if('.'==display.getText().charAt(i)){
						dotExist=1;
						break;}}
				if(dotExist==0){
					display.setText(display.getText()+".");}}
			if(source==signButton && inputEnabled==true){
				// Toggles a leading minus only for non-empty text made solely of digits, '.' and
				// '-': "3.5" becomes "-3.5" and then "3.5" again; other text is left alone.
				int isNumber = 1;
				String str = display.getText();
				if(str.length()==0){
					return;}
				for(int i=0;i<str.length();i++){//判断输入是否是数字
					if(('0'<=str.charAt(i) && str.charAt(i)<='9')|| '.'==str.charAt(i) || '-'==str.charAt(i)){
						continue;}
					isNumber=0;
					break; }
				if(isNumber==1){
					if(str.charAt(0)=='-'){
						display.setText("");
						// Rebuilds the text from index 1, dropping only the leading '-'.
						for(int i=1;i<str.length();i++){//依次取各成分添加
							char ch = str.charAt(i);
							display.setText(display.getText()+ch);
						}}
					else{
						display.setText('-'+str);}}}
			if(source == backspaceButton && inputEnabled==true){	//后退键
				// Keeps every character but the last; on empty text the loop runs zero times and
				// the text stays empty.
				String str = display.getText();
				display.setText("");
				for(int i=0;i<str.length()-1;i++){
					char ch = str.charAt(i);
					display.setText(display.getText()+ch);}}
			// Not gated by inputEnabled, so after an error CE is the one button that works; it
			// empties the text and re-enables input.
			if(source == clearButton){//清零
				display.setText("");
				inputEnabled = true; }}
		catch(Exception ex){
			// Disabling input keeps later digits from being appended to the message from RM.gs.
			display.setText(RM.gs("操作非法"));
			inputEnabled=false; } }
//==================================================================================================
	public static void showDemo(String[] args) {
		// Demo with default "10", bounds near plus and minus 1e8 and the range row shown.
		JDialog demoDialog=new JDialog();
		CalculatorPanel panel=new CalculatorPanel("10",-9.9999999E07,9.9999999E07,2,true);
		demoDialog.getContentPane().setLayout(new BorderLayout());
		demoDialog.getContentPane().add(panel,BorderLayout.CENTER);
		demoDialog.setPreferredSize(new Dimension(200,200));
		demoDialog.setVisible(true);
		demoDialog.pack();
	}
//==================================================================================================

}
