/*
 * Shows a tab with the pins of the current logic component and a tab with its read-only help text.
 * The panel is refreshed when the document view changes, through onDocViewChanged, or when the
 * selection changes, through onComChanged. Both paths resolve the component's description the same
 * way: text starting with "REFT:" is treated as a file path, and any other text is shown as it is.
 * dispatch lets the panel select a pin when event code 0 arrives.
 */
package com.zalnovia.DCSHMI.Editor.DockFrame;

import RalraVio.GUI.XUIComponent;
import RalraVio.GUI.link.EventSink;
import RalraVio.Logical.LogicBlock;
import RalraVio.Logical.PointBinding;
import RalraVio.Utility.TextFileReader;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.swing.Searchable;
import com.jidesoft.swing.SearchableBar;
import com.jidesoft.swing.SearchableUtils;
import com.zalnovia.CyberLogic.storage.Page;
import com.zalnovia.DCSHMI.Editor.draw.ComChangeListener;
import com.zalnovia.DCSHMI.Editor.canvas.PageDocumentView;
import com.zalnovia.DCSHMI.Editor.canvas.SchematicPanel;
import com.zalnovia.DCSHMI.Editor.design.Selection;
import com.zalnovia.toolkits.utils.RM;
import com.x3.RalraVio.docview.DocViewListener;
import com.x3.RalraVio.docview.EditorPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.print.PrinterException;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

/**
 * Shows the pins and the help text of the selected component.
 */
public final class HelpPanel extends JPanel implements ActionListener,
		DocViewListener,ComChangeListener,EventSink
{
	private JPanel helpPanel = null;
	private PinPanel pinList = null;
	private JEditorPane docPane = null;
	private JButton moreButton = null;
	private JButton saveButton = null;
	private JButton printButton = null;
	public SearchableBar searchBar;

	public HelpPanel()
	{
		buildUi();
	}

	public void buildUi()
	{

		setLayout(new BorderLayout());

		JideTabbedPane rightPane = new JideTabbedPane();

		helpPanel = new JPanel();
		helpPanel.setLayout(new BorderLayout());

		JPanel docPanel = new JPanel();
		docPanel.setLayout(new BorderLayout());
		docPane = new JEditorPane();
		docPane.setEditable(false);
		docPanel.add(new JScrollPane(docPane), BorderLayout.CENTER);
		helpPanel.add(docPanel, BorderLayout.CENTER);
		// A final copy lets the anonymous installer below add and remove the search bar on this
		// panel.
		final JPanel searchPanel = docPanel;
		Searchable searchable = SearchableUtils.installSearchable(docPane);
		searchable.setRepeats(true);
		// Ctrl+F opens a search bar at the bottom of the help text; opening and closing it
		// revalidates the panel so the layout is redone.
		searchBar = SearchableBar.install(searchable, KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_DOWN_MASK), new SearchableBar.Installer()
		{

			public void openSearchBar(SearchableBar searchableBar)
			{

				searchPanel.add(searchableBar, BorderLayout.PAGE_END);
				searchPanel.invalidate();
				searchPanel.revalidate();
			}

			public void closeSearchBar(SearchableBar searchableBar)
			{
				searchPanel.remove(searchableBar);
				searchPanel.invalidate();
				searchPanel.revalidate();

			}
		});

		JPanel controlPanel = new JPanel();
		moreButton = new JButton(RM.gs("更多..."));
		controlPanel.add(moreButton);
		moreButton.addActionListener(this);
		saveButton = new JButton(MyResourceManager.Save);
		controlPanel.add(saveButton);
		saveButton.addActionListener(this);
		printButton = new JButton(RM.gs("打印"));
		controlPanel.add(printButton);
		printButton.addActionListener(this);
		// The buttons stay disabled until a help description has been shown.
		moreButton.setEnabled(false);
		saveButton.setEnabled(false);
		printButton.setEnabled(false);

		helpPanel.add(controlPanel, BorderLayout.SOUTH);

		add(rightPane, BorderLayout.CENTER);

		pinList = new PinPanel();
		rightPane.addTab(RM.gs("管脚"), pinList);
		rightPane.addTab(RM.gs("帮助"), helpPanel);
	}

	public void actionPerformed(ActionEvent e)
	{
		Object cSrc = e.getSource();
		if (cSrc.equals(moreButton))
		{
		}
		else if (cSrc.equals(printButton))
		{
			try
			{
				// Sends the help text as currently displayed to the printer.
				docPane.print();
			}
			catch (PrinterException e1)
			{
			}
		}
	}

	/**
	 * Disables the buttons, then, for a schematic view, enables the pin list for that view's page.
	 * Pins and help text are shown only when the view's meta object is an XUIComponent drawn by a
	 * ComponentDraw. Every other case clears both the pin list and the text.
	 */
	public void onDocViewChanged(EditorPanel oldView, EditorPanel newView)
	{
		moreButton.setEnabled(false);
		saveButton.setEnabled(false);
		printButton.setEnabled(false);

		if (oldView != null)
		{
			if (oldView instanceof SchematicPanel)
			{
				pinList.setEnabledFor(((PageDocumentView) oldView.getDocument())
						.getDocument());
				Object meta = oldView.getDocument().GetMetaObj();
				if (meta != null)
				{
					if ((meta instanceof XUIComponent)
							&& (((XUIComponent) meta).GetDrawObject() instanceof RalraVio.GUI.link.ComponentDraw))
					{
						LogicBlock element = ((RalraVio.GUI.link.ComponentDraw) ((XUIComponent) meta).GetDrawObject()).getLogic();
						pinList
								.setComponent(((RalraVio.GUI.link.ComponentDraw) ((XUIComponent) meta).GetDrawObject()));

						String doc = element.getDefinition().getResolvedDesc();

						if (doc != null)
						{
							String docStr = doc;
							if (docStr.startsWith("REFT:"))
							{
								String fn = docStr.replaceAll("REFT:",
										"");

								String fnStr = "file:///" + fn;

								try
								{
									docPane.setPage(fnStr);
								} catch(IOException ex)
								{
									// If the editor pane cannot load the URL, the file is read
									// line by line and shown as plain text, each line followed by
									// a newline; if nothing can be read, a row of equals signs is
									// shown.
									Vector text = TextFileReader.readfile(fnStr);
									if(text != null)
									{
										StringBuilder textBld = new StringBuilder();
										Iterator ite = text.iterator();
										while(ite.hasNext())
										{
											textBld.append((String)ite.next());
											textBld.append("\n");
										}
										docPane.setText(textBld.toString());
									}
									else
									{
										docPane.setText("=====");
									}
								}
							}
							else
							{
								docPane.setText(docStr);
							}

							// The buttons are enabled only when a description exists.
							moreButton.setEnabled(true);
							saveButton.setEnabled(true);
							printButton.setEnabled(true);
						}
					}
					else
					{
						pinList.setComponent((RalraVio.GUI.link.ComponentDraw) null);
						docPane.setText("");
					}
				}
				else
				{
					pinList.setComponent((RalraVio.GUI.link.ComponentDraw) null);
					docPane.setText("");
				}
			}
			else
			// other cases not support
			{
				pinList.setEnabledFor((Page) null);
				pinList.setComponent((RalraVio.GUI.link.ComponentDraw) null);
				docPane.setText("");
			}
		}
		else
		{
			pinList.setEnabledFor((Page) null);
			pinList.setComponent((RalraVio.GUI.link.ComponentDraw) null);
			docPane.setText("");

		}
	}

	/**
	 * Follows the same description logic as onDocViewChanged, but for the property object of the
	 * new selection. The pin list is updated after the text; anything that is not an XUIComponent
	 * drawn by a ComponentDraw clears both.
	 */
	public void onComChanged(Selection comp)
	{
		moreButton.setEnabled(false);
		saveButton.setEnabled(false);
		printButton.setEnabled(false);

		if (comp.getProperty() != null)
		{
			if ((comp.getProperty() instanceof XUIComponent))
			{
				if ((((XUIComponent) comp.getProperty()).GetDrawObject() instanceof RalraVio.GUI.link.ComponentDraw))
				{
					LogicBlock element = ((RalraVio.GUI.link.ComponentDraw) ((XUIComponent) comp.getProperty()).GetDrawObject()).getLogic();

					String doc = element.getDefinition().getResolvedDesc();

					if (doc != null)
					{
						String docStr = doc;
						if (docStr.startsWith("REFT:"))
						{
							String fn = docStr.replaceAll("REFT:",
									"");

							String fnStr = "file:///" + fn;

							try
							{
								docPane.setPage(fnStr);
							} catch(IOException ex)
							{
								Vector text = TextFileReader.readfile(fnStr);
								if(text != null)
								{
									StringBuilder textBld = new StringBuilder();
									Iterator ite = text.iterator();
									while(ite.hasNext())
									{
										textBld.append((String)ite.next());
										textBld.append("\n");
									}
									docPane.setText(textBld.toString());
								}
								else
								{
									docPane.setText("=====");
								}
							}
						}
						else
						{
							docPane.setText(docStr);
						}

						moreButton.setEnabled(true);
						saveButton.setEnabled(true);
						printButton.setEnabled(true);
					}

					pinList
							.setComponent(((RalraVio.GUI.link.ComponentDraw) ((XUIComponent) comp.getProperty()).GetDrawObject()));
				}
				else
				{
					docPane.setText("");
					pinList.setComponent((RalraVio.GUI.link.ComponentDraw) null);
				}
			}
			else
			{
				docPane.setText("");

				pinList.setComponent((RalraVio.GUI.link.ComponentDraw) null);
			}

		}
		else
		{
			docPane.setText("");
			pinList.setComponent((RalraVio.GUI.link.ComponentDraw) null);
		}

	}

	/**
	 * Only event code 0 is handled; its content is a PointBinding, and the pin at the binding's
	 * index is selected in the pin list.
	 */
	public void dispatch(int n0, Object content)
	{
		if (n0 == 0)
		{
			PointBinding binding = (PointBinding) content;

			pinList.selectPin(binding.binding.getIndex());
		}
	}

}
