/*
 * Swing text pane for editing scripts that layers editor features over plain typing: syntax
 * coloring through a SyntaxHighlighter document listener, a line-number gutter drawn as a border,
 * matching-bracket highlights, auto-closed brackets, auto-indent on Enter and a completion popup.
 * The pane listens to its own key, mouse and caret events. keyPressed navigates the popup and
 * steps over auto-inserted closers, keyTyped handles Enter, and keyReleased records undo state,
 * updates completion, closes brackets and redraws highlights. Undo keeps whole-text snapshots in
 * static stacks shared by every instance, and lastText and lastCaretPosition hold the last
 * recorded state that pushUndo saves. Typing "." resolves the identifier before it through the
 * StringMapper, loads matching function entries from the XML file at filePath into parallel
 * signature and help lists and shows them, and later keys filter those lists by the typed prefix.
 */
package com.zalnovia.DCSHMI.Script.editor;

import com.zalnovia.toolkits.utils.RM;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.border.AbstractBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Registers itself in the constructor as its own mouse, key and caret listener, so the handlers
 * below receive every such event on this pane.
 */
public final class ScriptEditor extends JTextPane implements MouseListener , KeyListener, CaretListener{

  private static final long serialVersionUID = 1L;
 
  /**
   * Path of the XML function catalog; loadCompletions reads it only when the file exists,
   * otherwise the "." popup never appears.
   */
  private String filePath = "";
  /**
   * Passed to every SyntaxHighlighter this editor creates, including the ones rebuilt by the color
   * setters.
   */
  private String className = "";
 
  private String byteBuffer;
  
  private JScrollPane scrollPane;
  /**
   * Text of the last recorded state. pushUndo pushes this value rather than the current text, so
   * each caller runs pushUndo before overwriting it. keyReleased and mouseReleased compare against
   * it to skip snapshots when nothing changed.
   */
  public String lastText = "";
  public int lastCaretPosition = 0;
  
  /**
   * Refreshed by caretUpdate to the number of newlines plus one.
   */
  private int lineCount =1; 
 
  /**
   * The document listener that colors text; the color setters swap it for a new instance.
   */
  private SyntaxHighlighter styleListener ;

  private int savedCaret = 0;
 
  // Auto completion stuff
  private JList completionList ;
 
  /**
   * Maps the identifier typed before a "." to the class key matched against sfd_classname; when
   * null, lookupDoc yields null and no popup opens.
   */
  private StringMapper funcResolver;


  private JList spareList;


  /**
   * Items and help texts of the list on screen, index-aligned: completionDocs[i] describes
   * completionItems[i], which the selection listener and the arrow-key wraparound rely on.
   */
  private String[] completionItems = null;
  private String[] completionDocs =  null;
  /**
   * Full, unfiltered function list of the current class and its parallel help texts;
   * updateCompletion filters both by the same index so they stay paired.
   */
  private List funcSignatures =  null;
  private List docTexts =  null;

  /**
   * Static, so all editors share one undo history and one redo history; each entry is a
   * NameValuePair of the whole document text and a caret position.
   */
  public static Stack undoStack = new Stack();
  public static Stack redoStack = new Stack();

  /**
   * The cap is checked only when a push would grow the stack: at 300 entries the oldest is removed
   * first, so the size stays at 300.
   */
  public static final int MAX_UNDO = 300;

  JComponent listScroll;
  /**
   * Replaced by a new popup on every showCompletionPopup call; this first instance is never shown,
   * so isVisible is false until a completion opens.
   */
  JPopupMenu completionPopup = new JPopupMenu();
  /**
   * One help area shared by all popups of this editor; its text follows the list selection.
   */
  JTextArea docArea = new JTextArea(10,30);

  /**
   * Caret offset at the moment the completion was triggered or last filtered.
   */
  int triggerCaret;
  /**
   * Text between the last "." before the caret and the caret, used to filter the list.
   */
  String typedPrefix = "";

  /**
   * The font is set before setTabStops because tab width is measured from the current font, and
   * the SyntaxHighlighter becomes a document listener so it is notified of every later edit.
   */
  public ScriptEditor(String className,String filePath,StringMapper funcResolver) {
    super();
    this.className = className;
    this.filePath = filePath;
    this.funcResolver = funcResolver;
    this.setForeground(EditorConstants.keywordColorValue);
    this.setFont(EditorConstants.editorFont);

    setTabStops(EditorConstants.tabSize);
   
    addMouseListener(this);
    addKeyListener(this);
    this.installKeyBindings();
    styleListener = new SyntaxHighlighter(this,EditorConstants.stringColorValue,EditorConstants.commentColorValue,EditorConstants.keywordColorValue,className);
    getDocument().addDocumentListener(styleListener);

    addCaretListener(this);

  }

  /**
   * Must be called before user input reaches the pane: mouseClicked, keyPressed, handleEnter and
   * updateCompletion call scrollPane.setEnabled without a null check.
   */
  public void setScrollPane(JScrollPane scrollPane) {
	  
	    this.scrollPane = scrollPane;
  }
  /**
   * Puts each action into the ActionMap and its keystroke into the focused InputMap; binding plain
   * Tab to IndentAction replaces the pane's own tab insertion. FindAction receives getRootPane()
   * as it is when this runs, during construction.
   */
  protected void installKeyBindings() {
	/**  创建撤销动作并映射到CTRL + z 组合键上*/
	this.getActionMap().put("undo", new ScriptEditorActions.UndoAction(this));
	this.getInputMap().put(KeyStroke.getKeyStroke("control Z"), "undo");
	
	/**  创建重做动作并映射到CTRL + y 组合键上*/
	this.getActionMap().put("redo", new ScriptEditorActions.RedoAction(this));
	this.getInputMap().put(KeyStroke.getKeyStroke("control Y"), "redo");

	/**  创建替换动作并映射到CTRL + r 组合键上*/
	this.getActionMap().put("replace", new ScriptEditorActions.ReplaceAction(this));
	this.getInputMap().put(KeyStroke.getKeyStroke("control R"), "replace");

	/**  创建查找动作并映射到CTRL + f 组合键上*/
	this.getActionMap().put("find", new ScriptEditorActions.FindAction(this,this.getRootPane()));
	this.getInputMap().put(KeyStroke.getKeyStroke("control F"), "find");

	/**  创建tab动作并映射到tab 组合键上*/
	this.getActionMap().put("tab", new ScriptEditorActions.IndentAction(this));
	this.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB,0), "tab");

	/**  创建shift + tab动作并映射到shift + tab 组合键上*/
	this.getActionMap().put("tabShift", new ScriptEditorActions.UnindentAction(this));
	this.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB,InputEvent.SHIFT_MASK), "tabShift");
  }
  
  /** 增加缓冲
   * */
  public void pushUndo()
  {
	  // Pushes lastText and lastCaretPosition, so it must run before those fields are updated. A
	  // snapshot whose text equals the top entry is skipped, so repeated calls without an edit add
	  // nothing. redoStack is left as it is.
	  String up ="";
	  if(undoStack.empty())
	  {
		undoStack.push(new NameValuePair(lastText,lastCaretPosition));
	  }
	  else
	  {
		 // The NameValuePair name holds the snapshot text, so this compares against the newest
		 // entry.
		 if(!((NameValuePair)undoStack.peek()).getName().equals(lastText))
		 {
		   if(undoStack.size() == MAX_UNDO)
		   {
		     // Stack extends Vector, so remove(0) drops the oldest snapshot at the bottom.
		     // Example: with 300 entries, one is removed and one pushed, leaving 300.
		     undoStack.remove(0);
		   }
		   undoStack.push(new NameValuePair(lastText,lastCaretPosition));
		 }
	  }
  }
  /**
   * 对父类方法的重载
   * param dimension 组件的尺寸
   * */
  public void setSize(Dimension dimension)
  {
      super.setSize(dimension);
  }


  /**
   * 对插入符移动的响应
   * */
  public void caretUpdate(CaretEvent e)
  {
	  // Recomputes the line count on every caret move by counting "\n" in the whole text, then
	  // rebuilds the gutter border with it. Example: "a\nb\n" has two newlines, so three lines are
	  // numbered.
	  String s = "";
	  int len = getDocument().getLength();
	  try
	  {
		 s = getText(0,len);
	  }
	  catch(Exception ex)
	  {
		  ex.printStackTrace();
	  }
	  
	  int pos = getCaretPosition();
	 
	  int i = 0;
	  int j = 0;
	  // j steps one past each newline found so indexOf resumes after it; the loop ends when
	  // indexOf returns -1.
	  for (j = 0; (j = s.indexOf("\n", j)) != -1; )
		  {
		       i++;
		       j++; };
	      i++;
	      setBorder(new ScriptEditor.LineNumberBorder(i));
	      lineCount = i;
	  
  }
  /**
   * 设置编辑框的默认制表符
   * */
  private void setTabStops(int tabs) {
	// Ten stops at multiples of the width of 'w' times tabs. Example: 'w' 8 px wide and tabs 4
	// gives stops at 32, 64, up to 320 px. replace=false merges the tab set into the existing
	// paragraph attributes over the current document length.
	int tabWidth = getFontMetrics(getFont()).charWidth('w') * tabs;
    TabStop[] tabStops = new TabStop[10];
    for (int j = 0; j < tabStops.length; j++)
      tabStops[j] = new TabStop((j + 1) * tabWidth);
    TabSet tabSet = new TabSet(tabStops);
    SimpleAttributeSet attributeSet = new SimpleAttributeSet();
    StyleConstants.setTabSet(attributeSet, tabSet);
    int length = getDocument().getLength();
    getStyledDocument().setParagraphAttributes(0, length, attributeSet,
        false);
  }
  /**
   * 对单击鼠标的响应，单击时高亮显示匹配的括号
   */
  public void mouseClicked(MouseEvent e) {
	// Only a single left click acts. Old highlights are cleared before the new brace match is
	// drawn, and the scroll pane that keyPressed disables during list navigation is re-enabled.
	if(e.getClickCount() == 1 && e.getButton() ==  MouseEvent.BUTTON1)
	{  
		//首先移除高亮显示的括号
		this.getHighlighter().removeAllHighlights();
		highlightMatchingBrace(getCaretPosition());  //调用高亮显示匹配括号的函数
		scrollPane.setEnabled(true);
		setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
	}
  }
  /**
   * 空实现
   */
  public void mouseEntered(MouseEvent e) {
		
  }
  /**
   * 空实现
   */
  public void mouseExited(MouseEvent e) {
		
  }
  /**
   * 空实现
   */
  public void mousePressed(MouseEvent e) {
		
  }

  /**
   * On platforms where the release is the popup trigger, shows a freshly built context menu at the
   * pointer. Otherwise it records an undo snapshot if a mouse action changed the text, then
   * redraws the brace match and the BracketHighlighter bracket and string highlights.
   */
  public void mouseReleased(MouseEvent e)
  {

	  if(e.isPopupTrigger())
	  {
		  this.buildContextMenu().show(this, e.getX(), e.getY());
	  }
	  else
	  {
		  String temp = "";
		  try {
		       temp = getText(0, getDocument().getLength());
		     } catch (Exception ex) {
		       ex.printStackTrace();
		     }
		     int caretPosition = getCaretPosition();
		     if(!lastText.equals(temp))
		     {
			   // pushUndo runs before lastText is replaced so the previous state is the one saved.
			   pushUndo();
			   lastText = temp;
			   lastCaretPosition = caretPosition;
		     }
		     highlightMatchingBrace(caretPosition);
		     BracketHighlighter bh = new BracketHighlighter(this);
		     bh.highlightBrackets();
		     bh.highlightStrings();
	  }
  }
  /**
   * 创建编辑操作的弹出菜单
   * */
  private JPopupMenu buildContextMenu() {
	  // Built anew on each trigger so item enabling reflects the current stacks and selection.
	  // Cut, copy, paste and select-all reuse the pane's DefaultEditorKit actions, and the five
	  // insert items share one InsertTemplateAction instance.
	  JPopupMenu returnPopup = new JPopupMenu();
	  JMenuItem undoItem = new JMenuItem("撤消");
	  JMenuItem redoItem = new JMenuItem("重做");
	  JMenuItem cutItem = new JMenuItem("剪切");
	  JMenuItem copyItem = new JMenuItem("复制");
	  JMenuItem pasteItem = new JMenuItem("粘贴");
	  JMenuItem selectAllItem = new JMenuItem("全选");
	  JMenuItem replaceItem = new JMenuItem("替换");
	  JMenu insertMenu = new JMenu("插入");
	  String currentSelection;
	  returnPopup.add(undoItem);
	  undoItem.addActionListener(new ScriptEditorActions.UndoAction(this));
	  undoItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z,  InputEvent.CTRL_MASK));
	  if (undoStack.isEmpty()) undoItem.setEnabled(false); 
      returnPopup.add(redoItem); 
	  redoItem.addActionListener(new ScriptEditorActions.RedoAction(this));
	  redoItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y,  InputEvent.CTRL_MASK));
	  if (redoStack.isEmpty()) redoItem.setEnabled(false);
	  returnPopup.addSeparator();
	  returnPopup.add(cutItem);
	  cutItem.addActionListener(this.getActionMap().get(DefaultEditorKit.cutAction));
	  cutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X,  InputEvent.CTRL_MASK));
	  // getSelectedText gives null when nothing is selected, so both null and "" disable cut and
	  // copy.
	  currentSelection = this.getSelectedText();
	  if (currentSelection == null || "".equals(currentSelection)) cutItem.setEnabled(false);
	  returnPopup.add(copyItem);  
	  copyItem.addActionListener(this.getActionMap().get(DefaultEditorKit.copyAction));
	  copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,  InputEvent.CTRL_MASK));
	  if (currentSelection == null || "".equals(currentSelection)) copyItem.setEnabled(false);
	  returnPopup.add(pasteItem);
	  pasteItem.addActionListener(this.getActionMap().get(DefaultEditorKit.pasteAction));
	  pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V,  InputEvent.CTRL_MASK));
	  String temp = Toolkit.getDefaultToolkit().getSystemClipboard().toString();
	  if (temp == null || "".equals(temp)) cutItem.setEnabled(false);

      returnPopup.addSeparator();
      returnPopup.add(selectAllItem);
      selectAllItem.addActionListener(this.getActionMap().get(DefaultEditorKit.selectAllAction));
      selectAllItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A,  InputEvent.CTRL_MASK));
      returnPopup.add(replaceItem);
      replaceItem.addActionListener(new ScriptEditorActions.ReplaceAction(this));

      returnPopup.addSeparator();
      returnPopup.add(insertMenu);
      ScriptEditorActions.InsertTemplateAction insertAction = new ScriptEditorActions.InsertTemplateAction(this);
      JMenuItem forItem = new JMenuItem("for()");
      insertMenu.add(forItem);
      forItem.addActionListener(insertAction);
      JMenuItem ifItem = new JMenuItem("if()");
      insertMenu.add(ifItem);
      ifItem.addActionListener(insertAction);
      JMenuItem ifelseItem = new JMenuItem("if()else");
      insertMenu.add(ifelseItem);
      ifelseItem.addActionListener(insertAction);
      JMenuItem switchItem = new JMenuItem("switch()");
      insertMenu.add(switchItem);
      switchItem.addActionListener(insertAction);
      JMenuItem whileItem = new JMenuItem("while()");
      insertMenu.add(whileItem);
      whileItem.addActionListener(insertAction);
      return returnPopup;
  }
  /**
   * 获取与输入括号或引号对应的括号或引号
   * 若不是括号或引号，则返回"."
   */
  private char matchingBracket(char bracket) {

	    // Quotes map to themselves and any other character gives '.', which never equals a
	    // bracket, so callers comparing the result with ')' or ']' see no match.
	    if (bracket == '(')
	      return ')';
	    else if (bracket == ')')
	      return '(';
	    else if (bracket == '[')
	      return ']';
	    else if (bracket == ']')
	      return '[';
	    else if (bracket == '{')
	      return '}';
	    else if (bracket == '}')
	      return '{';
	    else if (bracket == '\'')
	      return '\'';
	    else if (bracket == '\"')
	      return '\"';

	    return '.';
  }
  /**
   * 根据当前插入符的位置，高亮显示与之匹配的括号
   */
  public void highlightMatchingBrace(int pos) {

	    // Only the character just before pos is examined. After an opening bracket the text after
	    // pos is scanned forward, after a closing bracket the text before it is scanned backward,
	    // with the stack used as a nesting counter. Brackets reported by SourceUtils.isInComment
	    // are stepped over. The match is painted light gray; earlier highlights are cleared by
	    // mouseClicked and keyPressed, not here.
	    Highlighter h = this.getHighlighter();
	    String temp="";
	    try {
           temp = this.getText(0,getDocument().getLength());
         } catch (Exception ex) {
           ex.printStackTrace();
         }
        String tl = temp.substring(0, pos);
        String tr = temp.substring(pos);
	    Stack brackets = new Stack();
	    // Nothing is highlighted when the caret sits in a comment or at offset 0, where no
	    // character precedes it.
	    if(SourceUtils.isInComment(temp, pos)||pos<=0)
	    {
	    }
	    else
	    {
	    String t2 = temp.substring(0,pos);
	    String t3 = temp.substring(pos);
	    if(pos>0)
	    {
	    char ch = t2.charAt(pos-1);
	    // Example: for "f(a(b))" with pos 2, t3 is "a(b))". The "(" at 1 pushes (i=2), a ")" pops
	    // (i=4), and the next ")" pops to empty (i=5), so dot = 2+5-1 = 6, the last ")".
	    if(ch == '('||ch == '['||ch == '{')
	    {
	        char b = matchingBracket(ch);
	        brackets.push(ch);
	        int i=0;
	        // Each round takes the nearer of the next opener and the next closer in t3 from i, and
	        // i moves past the one taken, so the loop ends when neither remains or a match is
	        // found.
	        while((t3.substring(i).indexOf(ch)!=-1)||(t3.substring(i).indexOf(b)!=-1))
	        {
	            int lp = t3.substring(i).indexOf(ch);
	            int rp = t3.substring(i).indexOf(b);
	            if((lp != -1)&&!SourceUtils.isInComment(t3, i+lp)&&((lp<rp)||(rp==-1)))
	            {
	               brackets.push(ch);
	               i += lp+1;
	            }
	            else
	            if((rp != -1)&&!SourceUtils.isInComment(t3, i+rp)&&((lp>rp)||(lp==-1)))
	            {
	               brackets.pop();
	               i += rp+1;
	               if(brackets.empty())
	               {
	                 try {
	                     // i counts the characters of t3 consumed, so the matched closer sits at
	                     // t3 index i-1, which is document offset pos+i-1.
	                     int dot = pos+i-1;
	                     h.addHighlight(dot,dot+1,new DefaultHighlighter.DefaultHighlightPainter(Color.lightGray));
	                   } catch (Exception ex) {
	                     ex.printStackTrace();
	                   }
	                   break;
	                 }
	               }
	            else
	            // skip brackets that lie inside comments
	            if((lp != -1)&&((lp<rp)||(rp==-1)))
	               i += lp+1;
	            else
	            if((rp != -1)&&((lp>rp)||(lp==-1)))
	               i += rp+1;
	            else
	               break;
	            }
	          }
	    // Example: for "(a(b))" with pos 6, ch is the ")" at 5. The ")" at 4 pushes (i=4), the "("
	    // at 2 pops, and the "(" at 0 pops to empty, so offset 0 is highlighted.
	    if(ch == '}'||ch == ')'||ch == ']')
	    {
		   char b =  matchingBracket(ch);
		   brackets.push(ch);
		   int i=pos-1;
		   // The window t2.substring(0,i) ends before the last bracket taken; t2 is a prefix of
		   // the document, so lp and rp are document offsets directly.
		   while((t2.substring(0,i).lastIndexOf(ch)!=-1)||(t2.substring(0,i).lastIndexOf(b)!=-1))
		   {
			  int lp = t2.substring(0,i).lastIndexOf(ch);
			  int rp = t2.substring(0,i).lastIndexOf(b);
			  if(lp>rp&&!SourceUtils.isInComment(t2, lp))
			  {
				brackets.push(ch);
				i = lp;
			  }

			  else
			  if(lp<rp&&!SourceUtils.isInComment(t2, rp))
			  {
				brackets.pop();
				i = rp;
				if(brackets.empty())
				{
				   try {
					  h.addHighlight(rp,rp+1,new DefaultHighlighter.DefaultHighlightPainter(Color.lightGray));
	                   } catch (Exception ex) {
	                     ex.printStackTrace();
	                   }
                   break;
				}
			  }
			  else
			  // skip brackets that lie inside comments
			  if(lp<rp)
				i = rp;
			  else
			  if(lp>rp)
				i = lp;
			  else
			  	break;
		    }
		  }
		}
      }
  }

  /**
   * Any unmodified, non-modifier key clears all highlights; keyReleased redraws them after the
   * edit.
   */
  @Override
  public void keyPressed(KeyEvent e) {
	    if (!e.isAltDown() && !e.isControlDown() && !e.isShiftDown()
		        && e.getKeyCode() != KeyEvent.VK_SHIFT
		        && e.getKeyCode() != KeyEvent.VK_ALT
		        && e.getKeyCode() != KeyEvent.VK_CONTROL) {
		      getHighlighter().removeAllHighlights();
		    }

		    // Auto completion box
		    if (e.getKeyCode() == KeyEvent.VK_DOWN) {
		      // With the popup visible, the pane's down action is disabled so the caret stays put
		      // while the list selection moves, wrapping from the last item to the first. Example:
		      // with 3 items, index 2 goes to 0.
		      if (completionPopup.isVisible()) {
		        // during selection, ignore cursor movements in the text field by
		        // switching
		    	savedCaret = getCaretPosition();
		        //context-sensitive action enablers
		    	this.
		        getActionMap().get(DefaultEditorKit.downAction).setEnabled(false);
		        scrollPane.setEnabled(false);
		        int saved = completionList.getSelectedIndex();
		        if (saved != completionItems.length - 1) {
		          completionList.setSelectedIndex(saved + 1);
		          completionList.ensureIndexIsVisible(saved + 1);
		        } else {
		          completionList.setSelectedIndex(0);
		          completionList.ensureIndexIsVisible(0);
		        }
		      } else {
		        // re-enable the context-sensitive action
		    	this.
		        getActionMap().get(DefaultEditorKit.downAction).setEnabled(true);
		      }

		    }
		    if (e.getKeyCode() == KeyEvent.VK_UP) {
		      // Mirrors the down case: index 0 wraps to the last item, for example index 2 of 3.
		      if (completionPopup.isVisible()) {
		        // during selection, ignore cursor movements in the text field by
		        // switching
		        //context-sensitive action enablers
		    	this.
		        getActionMap().get(DefaultEditorKit.upAction).setEnabled(false);
		        scrollPane.setEnabled(false);
		        int saved = completionList.getSelectedIndex();
		        if (saved != 0) {
		          completionList.setSelectedIndex(saved - 1);
		          completionList.ensureIndexIsVisible(saved - 1);
		        } else {
		          completionList.setSelectedIndex(completionItems.length - 1);
		          completionList.ensureIndexIsVisible(completionItems.length - 1);
		        }
		      } else {
		        // re-enable the context-sensitive action
		    	this.
		        getActionMap().get(DefaultEditorKit.upAction).setEnabled(true);
		      }
		    }

		    if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
		      // At press time the character before the caret is the one Backspace is about to
		      // delete. If it is the triggering ".", the popup is closed because the dot its
		      // prefix depends on is gone.
		      if (completionPopup.isVisible()) {
		        int caretPosition = getCaretPosition();
		        String temp = "";
		        try {
		          temp = getText(0, getDocument().getLength());
		        } catch (Exception ex) {
		          ex.printStackTrace();
		        }
		        if (temp.charAt(caretPosition - 1) == '.') {
		          completionPopup.setVisible(false);
		          scrollPane.setEnabled(true);
		          setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		        }
		      }
		    }

		    // 括号补全
		    if (e.getKeyChar() == ')' || e.getKeyChar() == ']') {
		      // Steps over an auto-inserted closer. When the caret sits in an empty pair such as
		      // "f(|)" and ")" is typed, the existing ")" is selected so the typed one replaces
		      // it, giving "f()|" instead of "f())". An exception, such as with the caret at
		      // offset 0, is only printed.
		      int caretPosition = getCaretPosition();
		      String temp = "";
		      try {
		        temp = getText(0, getDocument().getLength());
		        char pastBracket = temp.charAt(caretPosition - 1);
		        if (caretPosition < getDocument().getLength()) {
		          char nextBracket = getText(0, getDocument().getLength())
		              .charAt(caretPosition);
		          if (e.getKeyChar() == matchingBracket(pastBracket)
		              && e.getKeyChar() == nextBracket) {
		            setSelectionStart(caretPosition);
		            setSelectionEnd(caretPosition + 1);
		          }
		        }
		      } catch (Exception ex) {
		        ex.printStackTrace();
		      }
		    }

	  }
  /**
   * Order matters: snapshot first, then the completion update, then bracket auto-closing, then the
   * highlight redraw. Releases of Ctrl and Shift never record a snapshot, and other keys record
   * one only when the text differs from lastText.
   */
  public void keyReleased(KeyEvent e)
  {
	  String temp = "";
	  int caretPosition = getCaretPosition();
	     try {
	         temp = getText(0, getDocument().getLength());
	       } catch (Exception ex) {
	         ex.printStackTrace();
	       }
	  int pos = getCaretPosition();
	  if(e.getKeyCode() != KeyEvent.VK_CONTROL&&e.getKeyCode() != KeyEvent.VK_SHIFT
			  &&!lastText.equals(temp) )
	  {
		pushUndo();
	    lastText = temp;
	    lastCaretPosition = pos;
	  }

	  updateCompletion(e);

	     // After "(" or "[" has been inserted, its closer is inserted at the caret and the caret
	     // is put back in front of it, leaving "(|)". This is skipped while the document defines a
	     // style named noteStyle.
	     if ((e.getKeyChar() == '(' || e.getKeyChar() == '[')
	         && ((StyledDocument) getDocument()).getStyle("noteStyle") == null) {

	       int currentPosition = getCaretPosition();
	       // 自动补全分析开始符后写入对应的结束符
	       char bracket = matchingBracket(e.getKeyChar());
	       try {
	         getDocument().insertString(currentPosition, "" + bracket,
	             new SimpleAttributeSet());
	         setCaretPosition(currentPosition);
	       } catch (Exception ex) {
	  	ex.printStackTrace();
	       }

     }

	  // caretPosition was read before the closer was inserted at that same offset, so it still
	  // points just after the opening bracket.
	  highlightMatchingBrace(caretPosition);

	  new BracketHighlighter(this).highlightBrackets();
	  new BracketHighlighter(this).highlightStrings();

  }
  /**
   * Enter is handled on the typed event, after the pane's Enter binding has already put the line
   * break into the document.
   */
  @Override
  public void keyTyped(KeyEvent e) {
	    handleEnter(e);

  }

  /**
   * With the popup visible, the text from the last "." before the caret up to the caret, including
   * that line break, is replaced by the chosen item and the popup is closed. Example: "obj.ge"
   * plus the break, with "getX(a)" chosen, becomes "obj.getX(a)" with the caret after ")".
   */
  private void handleEnter(KeyEvent e) {
	    if (e.getKeyChar() == KeyEvent.VK_ENTER) {
	      if (completionPopup.isVisible()) {
	    	  int caretPosition = getCaretPosition();
		      try
		      {
		        String temp = getText(0, getDocument().getLength());
		        String firstPart = temp.substring(0, caretPosition);
		        firstPart = firstPart.substring(0, firstPart.lastIndexOf(".") + 1);
		        String secondPart = temp.substring(caretPosition);
		        String choice = (String) completionList.getSelectedValue();
		        temp = firstPart + choice + secondPart;
		        setText(temp);
		        setCaretPosition(firstPart.length() + choice.length());
		        completionPopup.remove(listScroll); //removetheoldlist
		        completionPopup.setVisible(false);  //removetheoldpopup
		        scrollPane.setEnabled(true);
		        setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		        if(!lastText.equals(temp))
		        {
		        	pushUndo();
		        	lastText = temp;
		        	lastCaretPosition = caretPosition-1+choice.length();
		        }
		      }
		      catch(Exception ex)
	          {
		   	    ex.printStackTrace();
		      }
	    }
	    else
	    {
	    	// Otherwise auto-indents. The new line repeats the leading spaces and tabs of the
	    	// previous line. If the character before the break is "{" outside a comment, one more
	    	// tab is added, and unless the remaining text already begins with "}", a closing brace
	    	// at the old indent goes on the line after.
	    	int caretPosition = getCaretPosition();
	    	try
	    	{
		         String content = getText(0, getDocument().getLength());
		         String textPre = getText(0,caretPosition);
		         String textPost = content.substring(caretPosition);
		         // check previous line to see how many tabs it starts with
		         int prevLoc = 0;
		         // content.substring(0, caretPosition-1) stops before the new break, so prevLoc is
		         // the start of the line that the break ended.
		         if(caretPosition > 0)
		         {
		        	 String t = content.substring(0, caretPosition-1);
		        	 
		        	 prevLoc = t.lastIndexOf("\n")+1;
		         }
		         int tabLen = 0;
		         String tabTxt = "";
		         
		         for(int i=prevLoc;i<caretPosition;i++)
		         {
		            if(content.charAt(i)==' '||content.charAt(i)=='\t')
		            {
		              tabLen++;
		              tabTxt += content.charAt(i);
		            }
		            else
		        	  break;
		         }
		          String appendText = tabTxt;
			      // Example: for a previous line "\tif(x){", tabTxt is "\t" and appendText becomes
			      // "\t\t" plus "\n\t}". tabLen is 2, so the caret lands after the two tabs on the
			      // empty line inside the braces.
			      if(caretPosition-2 >=0)
			      { 
			        char ch = content.charAt(caretPosition-2);
			        if(ch == '{'&&!SourceUtils.isInComment(content, caretPosition-1))
			        {
			          appendText = "\t"+appendText;
			          String rest = content.substring(caretPosition).trim();
			          if(rest.length() == 0 || rest.charAt(0) != '}')
			          appendText += "\n"+tabTxt+"}";
			          tabTxt += "\t";
			          tabLen++;
			          
			        }
			      }
			     String newContent = textPre + appendText + textPost;
			     // newCaretPos counts only the indent in front of the caret, not the closing-brace
			     // line placed after it.
			     int newCaretPos = caretPosition+tabLen;
		         setText(newContent);
		         setCaretPosition(newCaretPos);
		         // pushUndo saves the state recorded before this Enter. lastText then becomes the
		         // indented text, so the following keyReleased sees no change and adds no
		         // snapshot.
		         pushUndo();
		         lastText = newContent;
		         lastCaretPosition = newCaretPos;
		         
		         
		        
	    	}
	    	catch(Exception ex)
	    	{
	    	 ex.printStackTrace();
	    	}
	    }
	    }
  }
  /**
   * Builds a new list from completionItems with the first item selected and its help text shown,
   * and places the popup one font size plus 5 px below the caret. If the caret has no magic
   * position, the popup is not shown. Focus goes back to the editor so typing keeps reaching
   * keyPressed and keyReleased, which filter and navigate the list.
   */
  private void showCompletionPopup() {
	    // initialise the JList
	    completionList = null;
	    completionList = new JList(completionItems) {
	      public String getToolTipText(MouseEvent evt) {
	        // locationToIndex maps the pointer to the nearest row, and that row's item text
	        // becomes the tooltip.
	        int i = locationToIndex(evt.getPoint());
	        Object o = getModel().getElementAt(i);
	        return completionItems[i];
	      }
	    };
	    completionList.setSelectedIndex(0);
	    completionList.ensureIndexIsVisible(0);

	    // enter key handler
	    completionList.addKeyListener(new KeyListener() {
	      public void keyPressed(KeyEvent e) {
	      }

	      public void keyReleased(KeyEvent e) {
	      }

	      // Accepts the selection when Enter is typed while the list itself has focus; the text is
	      // rebuilt the same way as in handleEnter.
	      public void keyTyped(KeyEvent e) {
	        if (e.getKeyChar() == KeyEvent.VK_ENTER) {
	          int caretPosition = getCaretPosition();
	          String temp = "";
	          try {
	            temp = getText(0, getDocument().getLength());
	          } catch (Exception ex) {
	            ex.printStackTrace();
	          }
	          String firstPart = temp.substring(0, caretPosition);
	          firstPart = firstPart.substring(0, firstPart.lastIndexOf(".") + 1);
	          String secondPart = temp.substring(caretPosition);
	        
	          String choice = (String) completionList.getSelectedValue();
	          temp = firstPart + choice + secondPart;
	          setText(temp);
	          setCaretPosition(firstPart.length() + choice.length());
	          completionPopup.remove(listScroll);  //remove old list
	          completionPopup.setVisible(false);    //removeoldpopup
	          scrollPane.setEnabled(true);
	          setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
	          if(!lastText.equals(temp))
		       {
		        	pushUndo();
		        	lastText = temp;
		        	lastCaretPosition = caretPosition+choice.length();
		       }
	        }
	      }
	    });
	    // change the help text when selection changes
	    completionList.addListSelectionListener(new ListSelectionListener() {
	      // Relies on completionDocs being index-aligned with the list items.
	      public void valueChanged(ListSelectionEvent e) {
	        int index = ((JList) e.getSource()).getSelectedIndex();
	        docArea.setText(completionDocs[index]);
	      }
	    });

	    // double mouse click handler
	    completionList.addMouseListener(new MouseAdapter() {
	      // A double click selects the row under the pointer and inserts it the same way as Enter.
	      public void mouseClicked(MouseEvent e) {
	        if (e.getClickCount() == 2) {
	          int caretPosition = getCaretPosition();
	          String temp = "";
	          try {
	            temp = getText(0, getDocument().getLength());
	          } catch (Exception ex) {
	            ex.printStackTrace();
	          }
	          String firstPart = temp.substring(0, caretPosition);
	          firstPart = firstPart.substring(0, firstPart.lastIndexOf(".") + 1);
	          String secondPart = temp.substring(caretPosition);
	          int index = completionList.locationToIndex(e.getPoint());
	          completionList.setSelectedIndex(index);
	          String choice = (String) completionList.getSelectedValue();
	          temp = firstPart + choice + secondPart;
	          setText(temp);
	          setCaretPosition(firstPart.length() + choice.length());
	          completionPopup.remove(listScroll);  //remove old list
	          completionPopup.setVisible(false);    //removeoldpopup
	          scrollPane.setEnabled(true);
	          setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
	          if(!lastText.equals(temp))
		       {
	        	 pushUndo();
	        	 lastText = temp;
	        	 lastCaretPosition = caretPosition+choice.length();
		       }
	        }
	      }
	    });

	    // build the popup
	    listScroll = null;
	    listScroll = new JScrollPane(completionList);
	    listScroll.setPreferredSize(new Dimension(320, 100));

	    completionPopup = null;
	    // Each call builds a fresh popup holding the list scroll pane above a scroll pane around
	    // the shared docArea.
	    completionPopup = new JPopupMenu();
	    
	    JScrollPane docScroll = new JScrollPane(docArea);
	    docArea.setEditable(false);
	    completionPopup.add(listScroll);
	    completionPopup.add(docScroll);
	    docArea.setText(completionDocs[0]);

	    Point where = this.getCaret().getMagicCaretPosition();
	    if (where != null) {
	      completionPopup.show(this, where.x, where.y
	          + this.getFont().getSize() + 5);
	    }
	    requestFocus();
	  }
  /**
   * Runs on every key release after the snapshot step, while the popup is showing or when a "." is
   * typed.
   */
  private void updateCompletion(KeyEvent e) {
	    // while the popup is showing, filter its list by the typed prefix;
	    // the arrow keys only move the selection in the list
	    if (e.getKeyCode() != KeyEvent.VK_DOWN
	        && e.getKeyCode() != KeyEvent.VK_UP && completionPopup.isShowing()) {
	    	if(e.getKeyChar() != KeyEvent.VK_ENTER)
	    	{
	    		             this.triggerCaret = this.getCaretPosition();

	                         String temp = "";
	    
	                         try {
	                             temp = getText(0, triggerCaret);
	                         } catch (Exception ex) {
	                           ex.printStackTrace();
	                         }

	                         // Example: with "m.se" before the caret the prefix is "se"; with no
	                         // "." at all, lastIndexOf gives -1 and the whole text before the
	                         // caret becomes the prefix.
	                         typedPrefix = temp.substring(temp.lastIndexOf(".")+1);

	                         List choices = new ArrayList();
	                         List docTexts = new ArrayList();
	                         // Keeps the signatures that start with the prefix, ignoring case,
	                         // together with the help text at the same index. Example: "ge" keeps
	                         // "getX(a)" and "GetY()" but drops "set()". An empty result closes
	                         // the popup; otherwise the popup is rebuilt with the filtered arrays.
	                         for (int i = 0; i < funcSignatures.size(); i++) {
	                             String signature = (String) funcSignatures.get(i);
	                             if (signature.toLowerCase().indexOf(typedPrefix.toLowerCase()) == 0)
	                             {
	                   	          choices.add(signature);
	                   	          docTexts.add((String) this.docTexts.get(i));
                              }
	                         }

	                         if (choices.size() == 0)
	                         {
	                             completionPopup.setVisible(false);
	                             scrollPane.setEnabled(true);
	          	               setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
	                         }
	                         else
	                         {
	                         	     completionItems = toStringArray(choices);
	                        	     completionDocs = toStringArray(docTexts);
                                     showCompletionPopup();
	                           }
	        }
	        else
	        {
	        	  // Enter released while the popup is still showing just closes it.
	        	  completionPopup.setVisible(false);
	        	  scrollPane.setEnabled(true);
	        	  setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
	        }
	    }
	    // a typed "." opens the popup with the functions of the preceding name
	    else if(!completionPopup.isShowing() && e.getKeyChar() == '.')
	    {
			               // A "." released with no popup open; the dot is already in the document
			               // at triggerCaret-1.
			               String temp = "";
			               triggerCaret = getCaretPosition();
			               try {
			                    temp = getText(0, getDocument().getLength());
			                  }
			               catch (Exception ex) {
			                 ex.printStackTrace();
			               }
			               String funcName = "";
			               Pattern p = Pattern.compile("[^a-zA-Z_\\d]");
				      
				           // Walks back from the character before the dot, collecting letters,
				           // digits and "_" and stopping at the first other character. Example: "x
				           // = motor." yields "motor". A dot at offset 0 gives an empty name.
				           for(int i=triggerCaret -2;i>=0;i--)
				           {
				        	   char ch = temp.charAt(i);
				             if(p.matcher(""+ch).matches())
				             {
				               break;
				             }
				             else
				             {
				               funcName = ch + funcName;
				             }
		               }
		               // The popup opens only if the name maps to a class key and the catalog
		               // lists at least one function for that key.
		               if(isCompletable(funcName))
		               {
		               String doc = lookupDoc(funcName);
		               if(doc!=null)
		               {
		                    if(loadCompletions(filePath,doc))
		                      {
		        	                showCompletionPopup();
		                      }
		                    
		                   }
		               }
	    }
  }

   /**
    * Copies each element, cast to String, into an array of the same size; an empty list gives an
    * empty array.
    */
   private String[] toStringArray(List list) {
        Object[] objs = null;

        String[] array = new String[list.size()];
        for (int i = 0; i < list.size(); i++)
          array[i] = (String) list.get(i);

        return array;
   }

   /**
    * Accepts every name, so any identifier before a "." goes on to lookupDoc.
    */
   private boolean isCompletable(String funcName)
   {
	   return true;
   };
   
   /**
    * Returns the resolver's mapping of the name, or null when no resolver was given; a null result
    * stops the completion.
    */
   private String lookupDoc(String resolver)
   {
	   String doc = null;
	   if(funcResolver!=null)
	   	   doc = funcResolver.transform(resolver);
	   return doc;
   }
   
   /**
    * Both lists are reset on each call so functions of a previously completed class do not remain.
    * With no file or no matching entries it returns false and leaves the displayed arrays as they
    * were. Otherwise the arrays are set to the full, unfiltered lists.
    */
   private boolean loadCompletions(String xmlFile,String doc)
   {
           boolean flag = false;

           funcSignatures = new ArrayList();
           docTexts = new ArrayList();

           if (new File(xmlFile).exists())
           {
              parseScriptFunctions(xmlFile,doc);
           }

           if (funcSignatures.size() != 0)
           {
               flag = true;
        	    completionItems = toStringArray(funcSignatures);
        	    completionDocs = toStringArray(docTexts);
           }
           return flag;

   }
   
   /**
    * Reads the catalog with external general and parameter entities turned off. For each
    * scriptFuncDef under the root whose sfd_classname, minus its first two characters, equals doc,
    * it appends a signature "name(p1,p2)" from the fpName of each funcPara and a help text in the
    * same iteration. Any exception, such as one from a missing attribute, is printed and ends the
    * parse, keeping the entries added so far.
    */
   private void parseScriptFunctions(String xmlFile,String doc) {
	 try
	 {
	 File f=new File(xmlFile);
	 SAXBuilder sb = new SAXBuilder();
	 // do not resolve external entities
	 sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
	 sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	 Document doc1=sb.build(f);
	 Element root = doc1.getRootElement();
	 List list = root.getChildren("scriptFuncDef"); //返回根元素的子元素列表
	 Element child;
	 for(Iterator iterator=list.iterator();iterator.hasNext();)
	 {
	   child = (Element) iterator.next();
	   String sfd_classname = child.getAttributeValue("sfd_classname");
	   if(doc.equals(sfd_classname.substring(2)))
	   {
         String signature = "";
         String docTxt = "";
         String funcName = child.getAttributeValue("sfd_name");
         String declare = child.getChildText("sfd_declare");
         String paras = "";
		 String paraDocs = "";
		 String returnInfo = "";
		 Element funcRet = child.getChild("funcRet");
		 if(funcRet!=null)
		 {
		   // substring(4) keeps frDataType from its fifth character on; the same cut is applied to
		   // fpDataType below.
		   String dataType = funcRet.getAttributeValue("frDataType").substring(4);
	       String returnName = funcRet.getAttributeValue("frName");
		   returnInfo = "\n *"+RM.gs("返回值类型:")+dataType+"\n * "+RM.gs("返回值含义:")+returnName;
		 }
		 
         Element funcParas = child.getChild("funcParas");
         if(funcParas!=null)
         {
           for(Iterator iterator1=funcParas.getChildren("funcPara").iterator();iterator1.hasNext();)
           {
             Element funcPara = (Element) iterator1.next();
             String paraName = funcPara.getAttributeValue("fpName");
             String paraType = funcPara.getAttributeValue("fpDataType").substring(4);
             String paraDesc = funcPara.getAttributeValue("fpDesc");
             paras = paras+paraName+",";
	         paraDocs = paraDocs+"\n * "+paraName+","+paraType+","+paraDesc;
	       }
		   // Drops the comma appended after the last parameter name.
		   paras = paras.substring(0,paras.length()-1);
		 }
         signature = funcName+"("+paras+")";
	     this.funcSignatures.add(signature);

         String examples = "";
         Element funcExamples = child.getChild("funcExamples");
         if(funcExamples!=null)
         {
           for(Iterator iterator1=funcExamples.getChildren("funcExample").iterator();iterator1.hasNext();)
           {
             Element funcExample = (Element) iterator1.next();
	         String exampleText  = funcExample.getText();
	         examples = examples+"\n * "+exampleText;
	       }
	     }
	     String notes = "";
         Element funcAnnotations = child.getChild("funcAnnotations");
	     if(funcAnnotations!=null)
	     {
	       for(Iterator iterator1=funcAnnotations.getChildren("funannotation").iterator();iterator1.hasNext();)
	       {
	         Element funcAnnotation  = (Element) iterator1.next();
	         String annotation = funcAnnotation.getText();
	         notes = notes+"\n * "+annotation;
	       }
	     }
         // Help text layout: the declaration, then the return, parameter, example and hint
         // sections, each label passed through RM.gs. A section with no entries is followed by
         // RM.gs("无") instead. Parameter lines read "\n * name,type,desc".
         docTxt = declare+"\n"+RM.gs("返回值：");
         docTxt = "".equals(returnInfo)?docTxt+RM.gs("无"):docTxt+returnInfo;
         docTxt = docTxt+"\n"+RM.gs("参数：");
         docTxt = "".equals(paraDocs)?docTxt+RM.gs("无"):docTxt+paraDocs;
         docTxt = docTxt+"\n"+RM.gs("示例：");
         docTxt = "".equals(examples)?docTxt+RM.gs("无"):docTxt+examples;
         docTxt = docTxt+"\n"+RM.gs("提示：");
         docTxt = "".equals(notes)?docTxt+RM.gs("无"):docTxt+notes;
	     this.docTexts.add(docTxt);
	   }
	 }
	 }
	  catch(Exception ex)
	  {
	    ex.printStackTrace(); 	
	  }
  }

  /**
   * 设置编辑框的默认颜色
   * */
  public void setDefaultColor(Color color)
  {
	  // Removes the old listener before adding the new one so only one highlighter reacts to
	  // edits, then recolors the whole document, since a document listener sees only later
	  // changes.
	  this.getDocument().removeDocumentListener(styleListener);
	  styleListener = new SyntaxHighlighter(this,color,SyntaxHighlighter.noteColor,SyntaxHighlighter.stringColor,className);
	  this.getDocument().addDocumentListener(styleListener);
	  try
	  {
		 styleListener.highlightLines((StyledDocument)this.getDocument(),0,this.getDocument().getLength());
	  }
	  catch(Exception ex)
	  {
		  ex.printStackTrace();
	  }
  }
  /**
   * 设置编辑框注释的颜色
   * */
  public void setKeywordColor(Color color)
  {
	  // Stores the color in the static SyntaxHighlighter.noteColor, which every editor shares, and
	  // passes it as the highlighter's second color. The whole document is then recolored as in
	  // setDefaultColor.
	  SyntaxHighlighter.noteColor = color;
	  this.getDocument().removeDocumentListener(styleListener);
	  styleListener = new SyntaxHighlighter(this,SyntaxHighlighter.keywordColor,color,SyntaxHighlighter.stringColor,className);
	  this.getDocument().addDocumentListener(styleListener);
	  try
	  {
		 styleListener.highlightLines((StyledDocument)this.getDocument(),0,this.getDocument().getLength());
	  }
	  catch(Exception ex)
	  {
		  ex.printStackTrace();
	  }
  }
  /**
   * 设置编辑框中字符串的颜色
   * */
  public void setStringColor(Color color)
  {
	  // Stores the string color in the shared static field, passes it as the third color and
	  // recolors the whole document.
	  SyntaxHighlighter.stringColor = color;
	  this.getDocument().removeDocumentListener(styleListener);
	  styleListener = new SyntaxHighlighter(this,SyntaxHighlighter.keywordColor,SyntaxHighlighter.noteColor,color,className);
	  this.getDocument().addDocumentListener(styleListener);
	  try
	  {
		 styleListener.highlightLines((StyledDocument)this.getDocument(),0,this.getDocument().getLength());
	  }
	  catch(Exception ex)
	  {
		  ex.printStackTrace();
	  }
  }

  /**
   * 根据当前选择，向字符串内插入特殊字符串
   * */
  public void insertText(String str)
  {
	  // replaceSelection puts str in place of the selection, or at the caret when there is none;
	  // insertString inserts at the caret with empty attributes.
	  int currentPosition = this.getCaretPosition();
	  try
	  {
	     if(!"".equals(this.getSelectedText()))
	     {
	       this.replaceSelection(str);
	     }
	     else
	     {
           this.getDocument().insertString(currentPosition,str,new SimpleAttributeSet());
	     }
	  }
	  catch(Exception ex)
	  {
		  ex.printStackTrace();
	  }

  }


  /**
   * 在编辑框的左侧绘制行号
   * */
  private class LineNumberBorder extends AbstractBorder
  {
     /**
      * Number of lines to draw, fixed at construction; caretUpdate installs a new border whenever
      * the caret moves.
      */
     int lineCount ;
     /**
      * Left inset in pixels reserved for the numbers.
      */
     private int gutterWidth = 40;

     public LineNumberBorder(int lineCount)
     {
         this.lineCount = lineCount;
     }

     public void paintBorder(Component c, Graphics graphics, int x, int y, int width, int height)
     {
         int lines = lineCount;
         FontMetrics fontmetrics = ScriptEditor.this.getFontMetrics(ScriptEditor.this.getFont());
         int numberWidth = fontmetrics.charWidth('w') * String.valueOf(lines).length();
         graphics.setColor(new Color(220, 220, 220));
         graphics.fillRect(0, 0, gutterWidth - 1, height);
         int lineHeight = fontmetrics.getHeight();
         graphics.setColor(Color.black);
         for (int line = 0; line < lines; line++)
         {
             graphics.drawString((line + 1) + "", 10, lineHeight * (line + 1) - 5);
         }
         graphics.dispose();
     }

     /**
      * Only the left inset is non-zero, so the text starts to the right of the 40 px gutter.
      */
     public Insets getBorderInsets(Component component)
     {
         return new Insets(0, gutterWidth, 0, 0);
     }

 	/**
 	 * Reports the border as not opaque, so Swing does not assume it fills its own background.
 	 */
 	public boolean isBorderOpaque()
 	    {
 		return false;
 	    }
  }
}
