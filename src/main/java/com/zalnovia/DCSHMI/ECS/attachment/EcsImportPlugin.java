/*
 * Adds an editor action that opens a modal dialog for importing ECS 1.0 graph data from a chosen
 * folder into the project's graph directory. Pressing import starts a background thread that sends
 * System.out and System.err into the dialog's log area and runs the power-library conversion. On
 * success, the thread moves the generated .tpl files into an ECS template folder. A shared
 * importing flag blocks closing, cancelling and a second import while that thread runs.
 */
package com.zalnovia.DCSHMI.ECS.attachment;

import RalraVio.Base.JFileTool;
import RalraVio.Base.fileLooker;
import RalraVio.Utility.Utility;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.FolderChooser;
import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.DCSHMI.ECS.model.PowerGraphConverter;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.x3.RalraVio.docview.ActionEntry;
import com.x3.RalraVio.docview.ModeHolder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.PrintStream;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

public class EcsImportPlugin extends ActionEntry
{   
    public EcsImportPlugin()
    {
        super("ECS", RM.gs("导入ECS 1.0 画面数据"));
    }

    @Override
    public void execute(JFrame frame)
    {
        // The dialog is modal and shows itself in its constructor, so this call returns only after
        // the dialog is closed.
        new ImportDialog(frame);
    }
	/**
	 * Print stream that writes into a text area and stands in for both System.out and System.err
	 * from construction until restoreStreams. Overloads not overridden here, such as
	 * println(double), println(char[]) and the write methods, fall through to the wrapped original
	 * standard output instead of the text area.
	 */
	static class ConsoleRedirect extends PrintStream
	{
		JTextArea textArea;
		PrintStream originalOut;
		PrintStream originalErr;

		public ConsoleRedirect(JTextArea jtextArea)
		{
			super(System.out);

			this.textArea = jtextArea;
			this.originalOut = System.out;
			this.originalErr = System.err;
			// Redirection takes effect as soon as the object is built. The caller must call
			// restoreStreams, or later output keeps going to this text area.
			System.setOut(this);
			System.setErr(this);
		}

		public void restoreStreams()
		{
			System.setOut(originalOut);
			System.setErr(originalErr);
		}

		public void scrollToEnd()
		{
			try
			{
				// The end offset of the last line equals the document length, which puts the caret
				// at the end. The BadLocationException this can throw is ignored.
				textArea.setCaretPosition(textArea.getLineEndOffset(textArea.getLineCount() - 1));
			}catch(Exception ex)
			{
			}
		}
		public void println(String string)
		{
			textArea.append(string + "\n");
			scrollToEnd();
		}

		public void print(String string)
		{
			textArea.append(string);
		}

		public void println(int i)
		{
			textArea.append(i + "\n");
			scrollToEnd();
		}

		public void print(int i)
		{
			textArea.append(i + "");
			scrollToEnd();
		}

		public void println(boolean b)
		{
			textArea.append(b + "\n");
			scrollToEnd();
		}

		public void print(boolean b)
		{
			textArea.append(b + "");
			scrollToEnd();
		}

		public void println(float f)
		{
			textArea.append(f + "\n");
			scrollToEnd();
		}

		public void print(float f)
		{
			textArea.append(f + "");
			scrollToEnd();
		}

		public void println(long l)
		{
			textArea.append(l + "\n");
			scrollToEnd();
		}

		public void print(long l)
		{
			textArea.append(l + "");
			scrollToEnd();
		}

		public void println(Object object)
		{
			// A null argument prints "null", as a normal print stream does.
			textArea.append(String.valueOf(object) + '\n');
			scrollToEnd();
		}

		public void print(Object object)
		{
			textArea.append(String.valueOf(object));
			scrollToEnd();
		}
	}    
    private static class ImportDialog extends JDialog
		implements ActionListener
    {
        private JTextField pathField = new JTextField();
        private JButton browseButton;
        private JTextArea logArea = new JTextArea();
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		JButton cancelButton;
		JButton importButton;
		/**
		 * True from the import click until ImportThread's finally block. The close handler and the
		 * cancel and import buttons all read it.
		 */
		boolean importing = false;
        public ImportDialog(JFrame owner)
        {
            super(owner, true);

			
			try{
				setTitle(RM.gs("ECS Ver1.0 画面导入"));
				setModal(true);
				getContentPane().setLayout(new BorderLayout(0,4));
				JPanel top = new JPanel(new GridLayout(1,1,3,2));
				JPanel panel1 = new JPanel();
				panel1.setLayout(new BorderLayout());
				
				panel1.add(new JLabel(RM.gs("请选择源目录: ")),BorderLayout.WEST); 
				panel1.add(pathField,BorderLayout.CENTER);
				
				pathField.setPreferredSize(new Dimension(250,24));
				pathField.setEnabled(false);
				browseButton = new JButton(RM.gs("选择文件夹"));
				
				browseButton.addActionListener(this);
				panel1.add(browseButton,BorderLayout.EAST);				
				top.add(panel1);				
				getContentPane().add(top, BorderLayout.NORTH);
				

				logArea.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

				JPanel panel2 = new JPanel(new BorderLayout());
				panel2.setPreferredSize(new Dimension(400, 500));
				panel2.add(new JScrollPane(logArea),BorderLayout.CENTER);
				getContentPane().add(panel2, BorderLayout.CENTER);
				importButton = new JButton();
				importButton.setText(RM.gs("导入....."));				
				importButton.addActionListener(this);
				cancelButton = new JButton();
				cancelButton.setText(MyResourceManager.Cancel);				
				cancelButton.addActionListener(this);				
				JPanel panelBottom = new JPanel();
				panelBottom.add(importButton);
				panelBottom.add(cancelButton);		
				getContentPane().add(panelBottom, BorderLayout.SOUTH);
				pack();
					
				JideSwingUtilities.centerWindow(this);
				setResizable(true);
				// On a modal dialog, setVisible(true) blocks until the dialog is hidden or
				// disposed, so it comes last. An exception while building is only printed, and the
				// dialog is then never shown.
				setVisible(true);
            }catch(Exception ex)
			{
				ex.printStackTrace();
			}
        }	
		
		//导入时禁止关闭窗口
		protected void processWindowEvent(WindowEvent e)
		{
			// Only the window-closing event is passed to the superclass, and only while no import
			// is running.
			if(e.getID()==WindowEvent.WINDOW_CLOSING)
			{
				if (importing)
				   return;
				super.processWindowEvent(e);
			}
		}	
		public void actionPerformed(ActionEvent e)
		{
			if (e.getSource().equals(browseButton))
			{
				FolderChooser chooser = new FolderChooser();
				chooser.setFileHidingEnabled(true);
				if (chooser.showOpenDialog(this)
									== JFileChooser.APPROVE_OPTION)
				{
					File path = chooser.getSelectedFile();
					if (path != null)
					{					
						pathField.setText(path.toString());
					}else
						pathField.setText("");
				}						
            }
            else
            if (e.getSource().equals(cancelButton))
			{
				if (importing)
				{
					JOptionPane.showMessageDialog(this,RM.gs("正在导出..."));
					return;
				}
				dispose();
			}
			else
            if (e.getSource().equals(importButton))
			{
				String path = pathField.getText();
				if (path.length() == 0)
				{
					JOptionPane.showMessageDialog(this,RM.gs("请选择正确的路径"));
					return;
				}
				if (importing)
					return;
				// The import runs off the event thread. The importing flag is set before the
				// thread starts.
				importing = true;
				new ImportThread(path).start();
			}
		 }
		 
			/**
			 * Visitor for JFileTool.search that moves each .tpl file by copying it and then
			 * deleting the source. The destination is the path with every occurrence of the
			 * converted fromPrefix replaced by toPrefix. For example, with prefixes "P/graph/drws"
			 * and "P/graph/template/ECS", "P/graph/drws/a/b.tpl" becomes
			 * "P/graph/template/ECS/a/b.tpl".
			 */
			private  class FileCopyLooker implements fileLooker
		{
			private String  fromPrefix;
			private String  toPrefix;
			public FileCopyLooker(String fromPrefix,String toPrefix)
			{
				this.fromPrefix = Utility.convertWindowsPath(fromPrefix);
				this.toPrefix =  Utility.convertWindowsPath(toPrefix);
			}
			
			public boolean onLook(String fullPath, boolean isDir)
			{
				if (!isDir && fullPath.endsWith(".tpl"))
				{
					String srcFileName = fullPath;
					String destFileName = srcFileName.replace(fromPrefix,toPrefix);	
					Utility.copyFile(srcFileName,destFileName);
					try
					{
						// File.delete reports failure by returning false rather than throwing, so
						// an undeletable file stays in place without notice. The catch only covers
						// runtime exceptions such as SecurityException.
						new File(fullPath).delete();
					}catch(Exception ex)
					{
					}
				}
				return true;
			}
		}

		private  class ImportThread extends Thread
		{
			String sourcePath;
			public ImportThread(String path)
			{
				sourcePath = path;
			}
			public void run()
			{
				importing = true;
				// The redirect is installed before any conversion output. The finally block
				// restores the streams even when the conversion throws.
				ConsoleRedirect jstream = new ConsoleRedirect(logArea);				
				try
				{
				String projectPath = JRDBSet.getInstance().ProjectPath;
				String targetPath = projectPath+"\\graph";								
				if (PowerGraphConverter.buildPowerLibrary(sourcePath,targetPath))					
				{				
					//临时.tpl移动
					String targetSrcPath = projectPath+(JRDBSet.RtdbEncoding.equals("UTF-8")? "/graph/template/ECS":"/graph/模板库目录/ECS典型模板");
					try
					{
						File newFile = new File(targetSrcPath);
						if (!newFile.exists())
						{
							// mkdir creates only the last path level and returns false instead of
							// throwing when it cannot.
							newFile.mkdir(); 			
						}
					}catch(Exception ex)
					{
					}					
					String tempDirName = JRDBSet.RtdbEncoding.equals("UTF-8") ? "drws" : "图形资源" ;					
					FileCopyLooker copyLooker = new FileCopyLooker(targetPath+"/"+tempDirName,targetSrcPath);
					JFileTool.search(targetPath+"/"+tempDirName,copyLooker);					
										
					System.out.println(RM.gs("导入成功。"));
					EditorApp.getInstance().onModeChanged(new ModeHolder(101));
					EditorApp.getInstance().onModeChanged(new ModeHolder(100));
				}
				else
				{
					System.out.println(RM.gs("导入失败。"));
				}
				}
				finally
				{
				jstream.restoreStreams();
				
				// Cleared last, after the streams are restored, so the dialog can again be closed
				// and another import started.
				importing = false;
				}
			}
		}        
    }
}
