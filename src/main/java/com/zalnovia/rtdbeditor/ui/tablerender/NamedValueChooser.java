package com.zalnovia.rtdbeditor.ui.tablerender;

import com.zalnovia.toolkits.utils.NamedValue;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel listing NamedValue items with a substring filter. A double click or Enter records the
 * selected value and notifies listeners. Escape notifies without changing selectedValue.
 */
class NamedValueChooser extends ListenerPanel implements ChooserListener,ActionListener
{
	JList list=null;
	JTextField filterField=null;
	JButton filterButton=null;
	String filterText=null;

	/**
	 * Starts at 0 and holds the last confirmed value. After Escape, listeners still see this
	 * earlier value.
	 */
	Integer selectedValue=new Integer(0);
	
	// use list to store the original unordered list of data
	ArrayList items;
	ArrayList filteredItems=new ArrayList();
	
	// need a reference to a local list selection listener class
	ListSelectionHandler selectionListener=null;
	
	public NamedValueChooser(ArrayList items)
	{
		super();
		
		// use a BorderLayout
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		
	       list = new JList();
	       list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

	       list.addMouseListener(new MouseAdapter() 
	    {
	      public void mouseClicked(MouseEvent e) 
	      {
		 if (e.getClickCount() > 1) 
		 {
			NamedValue nv = (NamedValue) list.getSelectedValue();
			if (nv!=null)
				selectedValue=new Integer(nv.getValue());
			// notify
			notifyListeners();
	            }
		
	      }
	     });
		
	    JScrollPane listScroller = new JScrollPane(list);
	
		this.items=items;

		JPanel topPanel=new JPanel();
		filterField=new JTextField();
		filterButton=new JButton(RM.gs("过滤"));
		filterButton.addActionListener(this);
		
		topPanel.setLayout(new BorderLayout());
		topPanel.add(filterField,BorderLayout.CENTER);
		topPanel.add(filterButton,BorderLayout.EAST);
		
		add(topPanel, BorderLayout.NORTH);
		add(listScroller, BorderLayout.CENTER);
	
		// create a reference
		selectionListener=new ListSelectionHandler();
		
		// add the dialog keystroke bindings to this
		KeyStroke enterKey=KeyStroke.getKeyStroke('\n');
		// VK_ESCAPE equals the ASCII escape character, so the char form of this keystroke matches
		// the Escape key.
		KeyStroke escapeKey=KeyStroke.getKeyStroke((char)KeyEvent.VK_ESCAPE);
		
		// register enter for the window
		this.registerKeyboardAction(this,"Enter",
								enterKey,
								JComponent.WHEN_IN_FOCUSED_WINDOW);
		// register escape for the window
		this.registerKeyboardAction(this,"Escape",
								escapeKey,
								JComponent.WHEN_IN_FOCUSED_WINDOW);							

		// register enter for the filter field
		this.filterField.registerKeyboardAction(this,"FilterEnter",
								enterKey,
								JComponent.WHEN_FOCUSED);
		// register escape for the filter field
		this.filterField.registerKeyboardAction(this,"FilterEscape",
								escapeKey,
								JComponent.WHEN_FOCUSED);
								
								
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getActionCommand().compareTo("Enter")==0)
		{
			NamedValue nv = (NamedValue) list.getSelectedValue();
			if (nv!=null)
				selectedValue=new Integer(nv.getValue());
			// notify
			notifyListeners();
	        }
	        else
		if (e.getActionCommand().compareTo("Escape")==0)
		{
			// notify
			notifyListeners();
		}
		else
		if (e.getActionCommand().compareTo("FilterEnter")==0)
		{
			// apply the search filter
			applyFilter();
		}
		else
		if (e.getActionCommand().compareTo("FilterEscape")==0)
		{
			notifyListeners();
		}
		
	// The button is checked separately because its action command is its label, not one of the
	// four commands above.
	if (e.getSource()==filterButton)
		applyFilter();
	}
	
	/**
	 * The selection listener is detached while the list is rebuilt. Otherwise the selections made
	 * here would overwrite the filter field with the selected name.
	 */
	private void applyFilter()
	{
		// remove the selection listener
		list.removeListSelectionListener(selectionListener);
		
		filterText=filterField.getText();
		
		// Unboxing requires selectedValue to be non-null.
		int oldValue=selectedValue;
		
		// rebuild the filtered list
		
		// clear the filtered list
		filteredItems.clear();

		int newIndex=-1;
		
		for(int i=0;i<items.size();i++)
		{
			NamedValue nv=(NamedValue)items.get(i);
			
			// if no filter text or if filter text found in name, add it.
			if (filterText==null || filterText.length()==0)
			{
				filteredItems.add(nv);
				
				// If several items share the value, the last match is selected.
				if (nv.getValue()==oldValue)
					newIndex=filteredItems.size()-1;
			}
			else
			if (nv.getName()!=null && nv.getName().indexOf(filterText)>=0)
			{
				filteredItems.add(nv);
				
				if (nv.getValue()==oldValue)
					newIndex=filteredItems.size()-1;
			}	
		}
		
		list.setListData(filteredItems.toArray());
		
		// If the current value is filtered out, the first visible item is selected. selectedValue
		// stays unchanged until the user confirms.
		if (newIndex>=0)
		{
			list.setSelectedIndex(newIndex);
			list.ensureIndexIsVisible(newIndex);
		}
		else
		{
			// select the first item if none selected
			if (filteredItems.size()>0)
			{
				list.setSelectedIndex(0);
				list.ensureIndexIsVisible(0);
			}
		}
	
		list.revalidate();
		
		list.addListSelectionListener(selectionListener);

	}
	
	@Override
	public void notifyListeners()
	{
	   	super.notifyListeners();
	}
	
	public void onChosen(EventObject e)
	{
	}
	
	
	public Integer getSelectedValue()
	{
	return(selectedValue);
	}
    
	/**
	 * Clears the filter, shows every item and selects the one holding val, with the listener
	 * detached for the same reason as in applyFilter.
	 */
	public void setSelectedValue(Integer val)
	{
		// remove the selection listener
		list.removeListSelectionListener(selectionListener);
		
		// clear the search filter
		filterField.setText("");
		
		selectedValue=val;
		
		int oldValue=selectedValue;
		
		// rebuild the filtered list
		
		// clear the filtered list
		filteredItems.clear();

		int newIndex=-1;
		
		for(int i=0;i<items.size();i++)
		{
			NamedValue nv=(NamedValue)items.get(i);
			
			// The raw index i is valid in the list because every item is added here.
			if (nv.getValue()==oldValue) newIndex=i;
					
				filteredItems.add(nv);
		}
		
		list.setListData(filteredItems.toArray());
		
		if (newIndex>=0)
		{
			list.setSelectedIndex(newIndex);
			list.ensureIndexIsVisible(newIndex);
		}
		else
		{
			// select the first item if none selected
			if (filteredItems.size()>0)
			{
				list.setSelectedIndex(0);
				list.ensureIndexIsVisible(0);
			}
		}
	
		list.revalidate();
		
		list.addListSelectionListener(selectionListener);
	
	}

	class ListSelectionHandler implements ListSelectionListener
	{
		public ListSelectionHandler()
		{
			
		}
		
	    	/**
	    	 * Showing the chosen name in the filter field means a following FilterEnter narrows
	    	 * the list to names containing it.
	    	 */
	    	public void valueChanged(ListSelectionEvent e)
	{
		//get the firstIndex - if -1 then ignore this event
		int firstIndex=e.getFirstIndex();

		if (firstIndex==-1)
        		return;	

		//get the item
			NamedValue nv=(NamedValue)list.getSelectedValue();	
		
		// show the selected name in the filter field
		if (nv!=null)
			filterField.setText(nv.getName());
	}
	}

	
}
