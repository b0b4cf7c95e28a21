/*
 * Terminal-style console. Text before inputStart is read-only output; text after it is the line
 * being typed. On Enter, that line is stored in history and sent through the RemoteConnection, and
 * the response is printed in red followed by the prompt. Up and Down replace the typed line with
 * earlier commands. Every text output method appends at the document end on the Swing event thread
 * and then moves inputStart to the new end, so output joins the protected region. Buttons and a
 * popup menu drive connect, disconnect, save, copy and paste through actionPerformed, and
 * setConnected keeps the label and buttons in step.
 */
package com.zalnovia.connect;

import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * 控制器远程调试控制台，文本框上方有连接、断开、保存的工具栏，
 * 控制器的输出显示在文本框中。
 */

public class RemoteConsolePanel   extends   JPanel   implements     TextSink, KeyListener, MouseListener, ActionListener {

	/**
	 * Buttons sit on the left; the status label fills the rest, right-aligned.
	 */
	JPanel toolbar = new JPanel( new BorderLayout() );
	JLabel statusLabel = new JLabel();
	JButton connectButton = new JButton( RM.gs("连接") );
	JButton disconnectButton = new JButton( RM.gs("断开") );
	JButton saveButton = new JButton(  RM.gs("保存") );

	/**
	 * May be null: submitLine then prints an error, and Link and UnLink do nothing.
	 */
	public RemoteConnection connection = null;

	/**
	 * Everything before this offset is output that key handling keeps from being erased; it is
	 * reset to the document length after each output.
	 */
	private   int   inputStart   =   0;    //当前输入的起始位置
	/**
	 * Submitted non-empty commands, oldest first.
	 */
	private   Vector   history   =   new   Vector();
	/**
	 * Partly typed line, saved when history browsing starts and shown again when browsing returns
	 * to index 0.
	 */
	private   String   savedInput;
	/**
	 * 0 means not browsing; n means the nth most recent command is shown.
	 */
	private   int   historyIndex   =   0;
	private JPopupMenu popupMenu;
	private NoWrapTextPane textPane; //不向下换行的文本
	private DefaultStyledDocument    document;
	/**
	 * handleKey sees it true only on the first press after a release, so Enter submits once even
	 * if repeated press events arrive before the key is released.
	 */
	private  boolean   enterArmed = true;
	/**
	 * Printed after each response.
	 */
	private String prompt="->" ;





	public RemoteConsolePanel() {   
		super( new  BorderLayout() );    
		textPane = new NoWrapTextPane();  
		document = new   DefaultStyledDocument(){      
			public   void   copyOrCut(){         
				// Copies when the caret is in the output region and cuts only in the input region,
				// so output is never removed.
				if(textPane.getCaretPosition()   <   inputStart){           
					textPane.copy();
				}
				else{            
					textPane.cut();
				}
			}
			public   void   pasteAtEnd(){
				// Moves the caret out of the output area first, so pasted text never lands inside
				// output.
				moveCaretToEnd();
				textPane.paste();
			}};
			textPane.setDocument( document );
			Font font = new Font("Lucida Console", Font.PLAIN, 14);

			textPane.setText( "" );

			textPane.setFont( font );
			textPane.setMargin( new Insets( 7, 5, 7, 5 ) );
			textPane.addKeyListener( this );
			textPane.setBackground( Color.black );
			textPane.setForeground( Color.green );
			textPane.setCaretColor( Color.white );

			JScrollPane scrollPane= new JScrollPane();
			// Works with NoWrapTextPane, which does not track the viewport width, so long lines
			// scroll sideways instead of wrapping.
			scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			scrollPane.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED );
			scrollPane.setViewportView( textPane );
			setAutoscrolls( true );

			// Both menu items send their action commands to actionPerformed.
			popupMenu   =   new   JPopupMenu(  RM.gs("JConsole菜单"));     //提供了鼠标右键复制粘贴
			JMenuItem copy   =   new   JMenuItem(  RM.gs("复制") );
			copy.setActionCommand( "Copy" );
			copy.addActionListener( this );    
			popupMenu.add( copy );

			JMenuItem paste   =   new   JMenuItem(  RM.gs("粘贴") );
			paste.setActionCommand( "Paste" );
			paste.addActionListener(this);
			popupMenu.add(paste);
			textPane.addMouseListener( this );

			// These action commands select the branches in actionPerformed.
			connectButton.setActionCommand("Link");
			connectButton.addActionListener( this );

			disconnectButton.setActionCommand( "UnLink" );
			disconnectButton.addActionListener( this );

			saveButton.setActionCommand( "Save" );
			saveButton.addActionListener( this );

			JPanel panel = new JPanel(); 
			panel.add(connectButton);
			panel.add(disconnectButton);
			panel.add(saveButton);



			toolbar.add(panel, BorderLayout.WEST);

			statusLabel.setHorizontalAlignment(SwingConstants.RIGHT);	
			toolbar.add(statusLabel, BorderLayout.CENTER);

			add( scrollPane, BorderLayout.CENTER );   
			add( toolbar, BorderLayout.NORTH);
			// Calls the override below, which also focuses the text pane.
			requestFocus();
	}  

	/**
	 * Only updates the label and the buttons; it neither connects nor disconnects.
	 */
	public void setConnected(boolean isConnected){

		if(isConnected){
			statusLabel.setForeground(Color.blue);
			statusLabel.setText( RM.gs("已连接") );
			connectButton.setEnabled(false);
			disconnectButton.setEnabled(true);
		}else{
			statusLabel.setForeground(Color.red);
			statusLabel.setText( RM.gs("已断开") );

			connectButton.setEnabled(true);
			disconnectButton.setEnabled(false);
		}

	}

	/**
	 * Stores the connection only; callers must call setConnected themselves, as main does.
	 */
	public void setConnection(RemoteConnection conn) {
		connection = conn;

	}

	public void requestFocus() {
		super.requestFocus();
		textPane.requestFocus();
	}

	/**
	 * A single key produces press, typed and release events, and all three reach handleKey, so
	 * cases that should act once check the event ID.
	 */
	public void keyPressed(KeyEvent event) {
		handleKey( event );
		enterArmed = false;
	}  

	public void keyTyped(KeyEvent event) {
		handleKey( event );
	}   

	public void keyReleased(KeyEvent event) {
		enterArmed = true;
		handleKey( event );
	}

	/**
	 * Consuming an event stops the text pane from applying it. Backspace, Left and Delete are
	 * consumed when the caret is at or before inputStart. Example: with inputStart 20 and the
	 * caret at 20, Backspace would delete character 19, so it is consumed; with the caret at 21 it
	 * deletes character 20 as usual.
	 */
	private synchronized void  handleKey(KeyEvent event) {  
		switch(event.getKeyCode()) {        
		case KeyEvent.VK_BACK_SPACE:        
		case KeyEvent.VK_LEFT:     
		case KeyEvent.VK_DELETE:            
			if(textPane.getCaretPosition()<=inputStart){                
				event.consume();          
			} 
			break;  

		case KeyEvent.VK_ENTER:            
			// Only an armed press submits. Typed and released Enter events are consumed as well,
			// so the pane inserts no newline of its own; submitLine adds one.
			if(event.getID()==KeyEvent.KEY_PRESSED   &&   enterArmed){ 
				submitLine();                
				// After submitLine the document ends with output, so inputStart moves to the new
				// end and the caret follows it.
				updateInputStart();              
				textPane.setCaretPosition(inputStart);            
			}           
			event.consume();   
			textPane.repaint();
			break;           
		case KeyEvent.VK_HOME:            
			// Home jumps to the start of the input, not to the line start.
			textPane.setCaretPosition(inputStart);            
			event.consume();           
			break;          
		case KeyEvent.VK_UP:          
			// Acting only on KEY_PRESSED makes one keystroke step through history once.
			if(event.getID()==KeyEvent.KEY_PRESSED){   
				historyPrevious();                
			}                    
			event.consume();            
			break;           
		case KeyEvent.VK_RIGHT:           
			onCursorRight();            
			break;            
		case KeyEvent.VK_DOWN:           
			if(event.getID()==KeyEvent.KEY_PRESSED){  
				historyNext();                
			}                    
			event.consume();             
			break;           
		// Modifier, lock and similar keys pass through without moving the caret.
		case KeyEvent.VK_CONTROL:           
		case KeyEvent.VK_ALT:           
		case KeyEvent.VK_PAUSE:            
		case KeyEvent.VK_PRINTSCREEN:            
		case KeyEvent.VK_CAPS_LOCK:            
		case KeyEvent.VK_ESCAPE:           
		case KeyEvent.VK_SCROLL_LOCK:           
		case KeyEvent.VK_SHIFT:           
		case KeyEvent.VK_META:           
		case KeyEvent.VK_INSERT:            
			break;            
		case KeyEvent.VK_C:            
			// With no selection, C press and release events are consumed; with a selection they
			// pass on to the text pane.
			if(textPane.getSelectedText()==null){                    
				if((event.getModifiers()   &   InputEvent.CTRL_MASK)   >   0&&event.getID()==KeyEvent.KEY_PRESSED){                 
				}                    
				event.consume();                
			}           
			break;            
		case KeyEvent.VK_U:           
			// Ctrl+U clears the typed line from inputStart to the end and stops history browsing.
			if((event.getModifiers()   &   InputEvent.CTRL_MASK)   >     0){                
				replaceRange("",   inputStart,   documentLength());                
				historyIndex   =   0;                
				event.consume();            
			}            
			break;           
		case KeyEvent.VK_F1:           
		case KeyEvent.VK_F2:           
		case KeyEvent.VK_F3:           
		case KeyEvent.VK_F4:           
		case KeyEvent.VK_F5:           
		case KeyEvent.VK_F6:            
		case KeyEvent.VK_F7:            
		case KeyEvent.VK_F8:            
		case KeyEvent.VK_F9:           
		case KeyEvent.VK_F10:            
		case KeyEvent.VK_F11:            
		case KeyEvent.VK_F12:
			break;
		default:            
			// Typed characters land here, because KEY_TYPED events report VK_UNDEFINED as their
			// key code. Without Alt, Ctrl or Meta, a caret inside the output is sent to the end,
			// so typing always goes into the input. The masks are distinct bits, so adding them is
			// the same as OR-ing them.
			if((event.getModifiers()&(InputEvent.ALT_MASK+   
					InputEvent.CTRL_MASK+   InputEvent.META_MASK))   ==   0){               
				moveCaretToEnd();            
			}           
			// Catches backspace events that did not match the VK_BACK_SPACE case, such as typed
			// events, by looking at the event's text.
			if(event.paramString().indexOf("Backspace")!=-1){         
				if(textPane.getCaretPosition()<=inputStart){                   
					event.consume();            
				}
			}
			break;        
		} 
	}      

	private   void   updateInputStart()   {          
		// Called after each insert, so new output joins the protected region.
		inputStart   =   documentLength();     
	}      

	/**
	 * Always appends at the end, whatever the caret position, by replacing an empty selection at
	 * the document length.
	 */
	private   void   insertInput(String   aText)   {         
		int   length   =   documentLength();  
		textPane.select(length,   length);          
		textPane.replaceSelection(aText);   
	}      

	/**
	 * Replaces the range from aStart up to anEnd with the text and returns that text. Example:
	 * inputStart 10 and length 15 with "" removes the five typed characters. aString must not be
	 * null, since toString is called on it.
	 */
	private   String   replaceRange(Object   aString,   int   aStart,   int   anEnd)   {  
		String   text   =   aString.toString();     
		String   result   =   text;       
		textPane.select(aStart,   anEnd);          
		textPane.replaceSelection(text);    
		return   result;   
	}     

	/**
	 * Moves only a caret that sits in the output region; a caret inside the input stays put, so
	 * mid-line editing works.
	 */
	private   void   moveCaretToEnd()   {      
		if(textPane.getCaretPosition()<inputStart){            
			textPane.setCaretPosition(documentLength());   
		}
		textPane.repaint();
	}      

	private   void   onCursorRight(){     
		if(textPane.getCaretPosition()<inputStart){
		}
		textPane.repaint();
	
	}      

	/**
	 * Takes the text from inputStart to the end, records it in history only if it is non-empty,
	 * ends the line with a newline and stops history browsing. The command is sent even when
	 * empty. On RESULT_OUTPUT the response is printed with a trailing newline ensured, then the
	 * prompt. RESULT_PENDING prints nothing. RESULT_DISCONNECTED prints a notice and updates the
	 * status.
	 */
	private   void   submitLine()   {
		String command   =   readInput();  
		String   logCommand; 
		String extCommand = command;
		if  (command.length()   !=   0){     
			history.addElement(command);      
			logCommand=command+   "\n";   
		}      

		// The newline goes in before any response, so the output starts on its own line.
		insertInput(  "\n"   );             

		historyIndex   =   0;                  

		if(connection!=null){


			if(connection.isConnected()){

				int result = connection.execute(extCommand);
				if(result == RemoteConnection.RESULT_OUTPUT){
					String rt = connection.readResponse();
					if(rt != null && rt.length()>0){
						// Controller responses are shown in red through printError.
						printError(rt);
						if(!rt.endsWith("\n")){
							this.newLine();  
						}
					}
					print(this.prompt);
				}else if(result == RemoteConnection.RESULT_PENDING){
				}else if(result == RemoteConnection.RESULT_DISCONNECTED){
					printError(RM.gs("已断开与控制器的连接") +"\n");
					setConnected(false);     
				}
			}else{
				// A connection exists but is not connected, so the status is switched to
				// disconnected.
				printError(RM.gs("无法连接控制器")+"\n");
				setConnected(false);     
			}
		}else{
			printError(RM.gs("无法连接控制器") +"\n");
		}

		textPane.repaint();
	}      


	/**
	 * The empty catch returns "" when the range is invalid.
	 */
	private   String   readInput(){     


		String   text   =   "";                        
		try   {               
			text   =   textPane.getText(inputStart,   documentLength()   -   inputStart);
		}   catch(BadLocationException   e)   {}      
		return   text;   
	}      

	/**
	 * Example: with history [a, b, c], the first call saves the typed text and shows c (index 1);
	 * the next shows b; the third shows a; after that, calls do nothing while the index is 3.
	 */
	private   void   historyPrevious()   {//输出前面历史命令  
		if  (history.size()   ==   0){                  
			return;    
		}                 
		if  (historyIndex   ==   0){                  
			savedInput   =   readInput();         
		}                 
		if  (historyIndex   <   history.size())   {           
			historyIndex++;           
			showHistoryEntry();       
		}  
	}      

	/**
	 * Steps toward newer entries; reaching index 0 brings back the saved input.
	 */
	private   void   historyNext()   {            
		if   (historyIndex   ==   0){
			return;
		}
		historyIndex--;           
		showHistoryEntry();   
	}     

	private   void   showHistoryEntry()   {           
		String   entry;     
		if  (historyIndex   ==   0){           
			entry   =   savedInput;       }   
		else{   
			// history.size() - historyIndex maps index 1 to the last element and index size() to
			// the first.
			entry   =   (String)history.elementAt(history.size()   -   historyIndex);  }
		replaceRange(entry,   inputStart,   documentLength());          
		textPane.setCaretPosition(documentLength());
		textPane.repaint(); 
	}      

	public   void   println(final   Object   line)   {  
		print(String.valueOf(line)   +   "\n");
		textPane.repaint();
	}

	/**
	 * Runs on the event thread and waits when called from another thread, so text is inserted
	 * before print returns. The caret is left at the new inputStart.
	 */
	public   void   print(final   Object   line)   {    
		runOnEventThread(      
	             new   Runnable(){          
		        public   void   run(){               
		        	insertInput(String.valueOf(line));
		        	updateInputStart();
		        	textPane.setCaretPosition(inputStart);           
		        	}  });
	}     

	public   void   newLine()   {   
		print   (   "\n"   );   
		textPane.repaint();
	}

	/**
	 * 打印错误
	 * 
	 * @param line
	 */
	public   void   printError(final   Object   line)   {    
		// Red text, used for errors and for controller responses.
		printColored(line,   Color.red);   
	}      


	/**
	 * TextSink implementation; appends the value in green.
	 */
	public void append(final  Object   line){
		printColored(line,   Color.green); 
	}

	public   void   printIconLine(   Icon   icon   )   {                
		insertIcon(   icon   );        
		newLine();   
		textPane.repaint();
	}                  

	public   void   insertIcon(   final   Icon   icon   )   {          
		// Null icons are ignored. The icon goes in at the caret, which the output methods leave at
		// the end.
		if   (   icon   ==   null   )   return;                                
		runOnEventThread(           
				new   Runnable(){          
					public   void   run()   {                    
						textPane.insertIcon(   icon   );                    
						updateInputStart();                    
						textPane.setCaretPosition(inputStart);         
					}        
				}                  
		);   }                  

	public   void   printWithFont(  final   Object   line,   final   Font   font   )   {
		printStyled(   line,   font,   null   );
	}      

	public   void   printColored(   final   Object   line,   final   Color   color   )   {
		printStyled(line,   null,   color);
	}      

	/**
	 * Sets the attributes at the caret before inserting, so the new text takes them. It then
	 * restores the previous attributes with replace=true, so later typed input returns to the
	 * earlier style. A null font or colour leaves that attribute as it is.
	 */
	public   void   printStyled(   final   Object   line,   final   Font   font,   final   Color   color   )   {
		runOnEventThread(            
				new   Runnable(){             
					public   void   run()   {              
						AttributeSet   oldAttributes   =   currentAttributes();
						fontAttributes(   font,   color   );         
						insertInput(String.valueOf(line));
						updateInputStart();                    
						textPane.setCaretPosition(inputStart);              
						applyAttributes(   oldAttributes,   true   );    
					}        });  }   

	public   void   printInFamily(  final   Object   line,   final   String   family,   final   int   size,   final   Color   color   ){
		printFormatted(line,  family,  size,  color,  false,  false,  false   );  }     

	/**
	 * Same set, insert and restore pattern as printStyled, with each attribute given explicitly.
	 */
	public   void   printFormatted(  final   Object   line,   final   String   family,   final   int   size,   final   Color   color,   final   boolean   isBold,   final   boolean   isItalic,   final   boolean   isUnderlined   )   {
		runOnEventThread(          
				new   Runnable(){           
					public   void   run()   {          
						AttributeSet   oldAttributes   =   currentAttributes();
						buildAttributes(   family,   size,   color,   isBold,   isItalic,   isUnderlined   );         
						insertInput(String.valueOf(line));
						updateInputStart();         
						textPane.setCaretPosition(inputStart);              
						applyAttributes(   oldAttributes,   true   );         
					}        }   );  }                  

	/**
	 * With a font, family, size, bold and italic come from it and the current underline setting is
	 * kept; without one, only the colour is applied, since -1 skips the size.
	 */
	private   AttributeSet   fontAttributes(   Font   font,   Color   color   )   {
		if   (   font   !=   null   )              
			return   buildAttributes(   font.getFamily(),   
					font.getSize(),   
					color,   
					font.isBold(),   
					font.isItalic(),   
					StyleConstants.isUnderline(currentAttributes())   );   
		else {      
			return   styleAttributes(null,   -1,   color);
		}  
	}                  

	/**
	 * A null family or colour, or a size of -1, leaves that attribute unchanged. The set is merged
	 * into the current input attributes, and the merged result is returned.
	 */
	private AttributeSet styleAttributes(String family, int fontSize,Color color) {    
		SimpleAttributeSet set=new  SimpleAttributeSet();    
		if  (color   !=null){      
			StyleConstants.setForeground(set,color);
		}    
		if  (family   !=null){ 
			StyleConstants.setFontFamily(set,family);
		}    
		if  (fontSize !=-1){   
			StyleConstants.setFontSize(set,fontSize);
		}

		applyAttributes(set);    
		return currentAttributes();  
	}                  

	private   AttributeSet   buildAttributes(   String   family,   int   fontSize,   Color   color,   boolean   isBold,   boolean   isItalic,   boolean   isUnderlined   )   {
		SimpleAttributeSet   set   =   new   SimpleAttributeSet();    
		if  (color   !=null){   
			StyleConstants.setForeground(set,color);  }
		if  (family   !=null){ 
			StyleConstants.setFontFamily(set,family);  }
		if  (fontSize !=-1){   
			StyleConstants.setFontSize(set,fontSize);  }

		// Unlike family, size and colour, these three are always set explicitly.
		StyleConstants.setBold(set,isBold);          
		StyleConstants.setItalic(set,   isItalic);          
		StyleConstants.setUnderline(set,  isUnderlined);          
		applyAttributes(set);         
		return  currentAttributes();  
	}                  

	private  void   applyAttributes(   AttributeSet   attributes   )   {   
		applyAttributes(   attributes,   false   );
	}                  

	/**
	 * With replace true, existing input attributes are discarded first; with false, the new ones
	 * are merged in.
	 */
	private   void   applyAttributes(   AttributeSet   attributes,   boolean   replace   )   {   
		textPane.setCharacterAttributes(attributes,  replace   );
	}                  

	private  AttributeSet   currentAttributes(){ 
		return   textPane.getCharacterAttributes();
	}                  

	public   void   setFont(   Font   font   ){   
		super.setFont(font);          
		// setFont can run during superclass construction, before textPane is assigned, hence the
		// null check.
		if  (textPane   !=null){ 
			textPane.setFont(font);
		}  
	}      

	public   void   mouseClicked(MouseEvent   e){}       

	//点击鼠标右键触发事件
	public   void   mousePressed(MouseEvent   e){   
		// Depending on the platform, the popup trigger comes on press or on release, so both
		// handlers check it.
		if  (e.isPopupTrigger()){  
			popupMenu.show((Component)e.getSource(),e.getX(),e.getY());
		}  
	}            

	public   void   mouseReleased(MouseEvent   e){   
		if  (e.isPopupTrigger()){  
			popupMenu.show((Component)e.getSource(),e.getX(),e.getY());
		}
		textPane.repaint();
	}       

	public   void   mouseEntered(MouseEvent   e)   {}            
	public   void   mouseExited(MouseEvent   e)   {}       

	public void actionPerformed(ActionEvent e) {
		String command=e.getActionCommand();
       if(command.equals("Copy"))   {
			textPane.copy();
		}else if(command.equals("Paste")){ 
			moveCaretToEnd();
			textPane.paste();
		}else if(command.equals("Link")){ 
			// Link does nothing without a connection; otherwise the status follows the result of
			// connect.
			if(connection!=null){
				connection.connect();
				if(!connection.isConnected()){
					printError(RM.gs("控制器不可用")+"\n");  
					setConnected(false);     
				}else{
	 				setConnected(true);
				}
			}
			


		}else if(command.equals("UnLink")){
			if(connection!=null){
				connection.disconnect();
				printError(RM.gs("已断开与控制器的连接") +"\n");   
				setConnected(false);     
			}

		}else if(command.equals("Save")){
			
			JFileChooser fileDlg = new JFileChooser();
			fileDlg.setDialogType(JFileChooser.SAVE_DIALOG);
			fileDlg.setFileSelectionMode(JFileChooser.FILES_ONLY);

			fileDlg.setCurrentDirectory(new File("C:/"));
			fileDlg.setMultiSelectionEnabled(false);
			
			int rt = fileDlg.showDialog(null, RM.gs("保存"));
			if(rt==JFileChooser.APPROVE_OPTION){
				// Saves the whole pane text, output and typed input together.
				String txt=this.textPane.getText();
				File ff =fileDlg.getSelectedFile();
				
				try{
					// FileWriter writes with the platform default charset.
					FileWriter fw= new FileWriter(ff);
					fw.write(txt);
					fw.close();
				}catch(IOException e2){
					// Write errors are shown in a dialog rather than thrown.
					JOptionPane.showMessageDialog(this, e2.toString(), RM.gs("保存"), JOptionPane.ERROR_MESSAGE);
				}
			}
		}

	}     

	private   void   runOnEventThread(   final   Runnable   runnable)   {          
		// invokeAndWait blocks until the runnable finishes; interruption or an exception thrown
		// inside it is printed and swallowed.
		if   (   !SwingUtilities.isEventDispatchThread()   )   {           
			try   {                   
				SwingUtilities.invokeAndWait(   runnable   );
			}   catch(Exception   e)   {     
				e.printStackTrace();         
			}   }         
		else{
			runnable.run();
		}   }       

	private   int   documentLength()   {              
		return   textPane.getDocument().getLength();   }       










	/**
	 * Demo entry point: builds a TelnetSession, registers the console as its listener and its
	 * connection, and sets the status from the result of the first connect.
	 */
	public static void main( String[] args )   {    
		JFrame frame   =   new   JFrame("Telnet");        
		RemoteConsolePanel console   =   new   RemoteConsolePanel();         


		TelnetSession telSession   =   new   TelnetSession("192.168.100.1",null,"target","PASSWORD");
		telSession.connect();
		

		telSession.setListener(console);
		console.setConnection(telSession);
		if(!telSession.isConnected()){
			console.printError(RM.gs("控制器不可用")+"\n");
			console.setConnected(false);
		}else{
			console.setConnected(true);

		}
		frame.getContentPane().add(console);           
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);         
		frame.setSize(500,   550);           
		frame.setVisible(true);    
	}     

	//文本框水平方向不换行
	class   NoWrapTextPane   extends   JTextPane   {             
		/**
		 * Returning false keeps the pane's width from following the viewport, so long lines stay
		 * unwrapped and the horizontal scrollbar appears.
		 */
		public   boolean   getScrollableTracksViewportWidth()   {            
			return   false;   }      


		/**
		 * Widens to at least the parent width, so short content still fills the viewport. Example:
		 * parent width 600 and requested 400 give 600. Needs a parent when called.
		 */
		public   void   setSize(Dimension   dim)   {   
			if   (dim.width   <   getParent().getSize().width)   
				dim.width   =   getParent().getSize().width;  
			super.setSize(dim);  
		}    
	}    


}
