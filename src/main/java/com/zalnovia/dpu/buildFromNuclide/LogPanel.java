/*
 * Shows colored log lines in a read-only, scrollable text pane. Each log method wraps its message
 * in a LogTask and queues it on the Swing event thread, which appends the messages in queue order,
 * colors them by level and scrolls to the end. Because of this, callers may log from a worker
 * thread.
 */
package com.zalnovia.dpu.buildFromNuclide;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class LogPanel extends JPanel
{
	public final static int LEVEL_INFO = 1;
	public final static int LEVEL_ERROR = 2;
	public final static int LEVEL_WARN = 3;

	JTextPane textPane = new JTextPane();  // 定义文本面板

	public LogPanel()
	{
		super(new BorderLayout());
		
		JScrollPane scroll = new JScrollPane(textPane);  // 定义滑动面板
		scroll.setPreferredSize(new Dimension(250, 130));
		textPane.setEditable(false);
		add(scroll, BorderLayout.CENTER);
	}
	
	  /**
	   * Each call adds one line; a BadLocationException is ignored and that line is lost.
	   */
	  public void appendText(String str, AttributeSet attributeSet) {
		  Document doc = textPane.getDocument();
		  String str1 = str+"\n";
		    try {
		      doc.insertString(doc.getLength(), str1, attributeSet);  // 最后插入文本
		    } catch (BadLocationException exc) {
		    }
		  }
	  
	  public void appendColored(String str, Color color) {
	    SimpleAttributeSet attributeSet = new SimpleAttributeSet();  // 定义属性列表
	    StyleConstants.setForeground(attributeSet, color);  // 设置前景色
	    appendText(str, attributeSet);
	  }
		  
	  /**
	   * Moving the caret to the end makes the scroll pane follow the newest line.
	   */
	  public void scrollToEnd()
	  {
		  textPane.setCaretPosition(textPane.getDocument().getLength());
	  }
	void logInfo(String text)
	{
		try
		{
			// invokeLater keeps document changes on the event thread, whatever thread the caller
			// is on.
			SwingUtilities.invokeLater(new LogTask(text,LogPanel.LEVEL_INFO));
		}
		catch (Exception e)
		{
		}
	}

	void logError(String text)
	{
		try
		{
			SwingUtilities.invokeLater(new LogTask(text,LogPanel.LEVEL_ERROR));
		}
		catch (Exception e)
		{
		}
	}

	void logWarn(String text)
	{
		try
		{
			SwingUtilities.invokeLater(new LogTask(text, LEVEL_WARN));
		}
		catch (Exception e)
		{
		}
	}
	
	class LogTask implements Runnable{
		String text = null;
		Color color = null;
		public LogTask(String text,int level)
		{
			this.text = text;
			// Info is blue, error red and warn magenta; any other level leaves the color null.
			if (level == LogPanel.LEVEL_INFO)
			{
				color = Color.blue;
			}
			else if (level == LogPanel.LEVEL_ERROR)
			{
				color = Color.red;
			}
			else if (level == LogPanel.LEVEL_WARN)
			{
				color = Color.magenta;
			}
		}
		@Override
		public void run()
		{
			appendColored(text, color);
			scrollToEnd();
			textPane.revalidate();
		}
	}
}
