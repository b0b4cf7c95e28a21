/*
 * Keeps an in-memory, newest-first history of cloned editor content alongside reads of the system
 * text clipboard. pushClone and pushComponents store a Clone(true) copy at index 0 of history,
 * drop the oldest entry once the size exceeds maxHistory, and then pass the new top entry to every
 * listener in listeners. The getTop accessors all read index 0 and return -1, null or 0 when
 * history is empty. getTopContent clones again, so each paste receives fresh objects rather than
 * the stored ones. Text goes through the system clipboard only, via hasText and getText.
 */
package com.zalnovia.DCSHMI.Editor.clipboard;

import RalraVio.Base.IXClone;
import RalraVio.GUI.XUIComponent;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Vector;

public class ClipboardManager implements ClipboardOwner
{
	/**
	 * Holds ClipEntryListener objects; each push casts every element to that type, so anything
	 * else placed here makes the push throw ClassCastException.
	 */
	public Vector listeners=new Vector();
	//通过ClipboardManager管理，我们其实是使用了一个系统的剪切板和一个内部的对象栈。
	public Clipboard systemClipboard=Toolkit.getDefaultToolkit().getSystemClipboard();
	/**
	 * With the default of 1, each push replaces the previous entry: after pushing A then B,
	 * history is [B], because size 2 exceeds 1 and index 1 (A) is removed.
	 */
	public int maxHistory=1;
	/**
	 * Index 0 is always the most recent push; older entries sit at higher indexes and are evicted
	 * from the end.
	 */
	ArrayList history=new ArrayList();
	
	
	public ClipboardManager() {}

	public void lostOwnership(Clipboard clipboard,Transferable content){
	}

	/**
	 * One history slot: type selects how payload is read, a LinkedList of XUIComponent for
	 * TYPE_COMPONENT_LIST or an IXClone for TYPE_CLONE.
	 */
	public class ClipEntry
	{
		public static final int TYPE_COMPONENT_LIST=0;
		public static final int TYPE_RESERVED=1;
		public static final int TYPE_EMPTY=2;
		public static final int TYPE_CLONE=3;
		

		int type;
		Object payload;

		public ClipEntry(int aType,Object data) 
		{ type=aType; payload=data;}
		
		/**
		 * A component list counts its elements, a clone counts as 1, and TYPE_RESERVED, TYPE_EMPTY
		 * or any other type count as 0.
		 */
		public int getSize()
		{
			switch(type)
			{
				case TYPE_COMPONENT_LIST:return ((LinkedList)payload).size();
				case TYPE_CLONE: return 1;
			}
			return 0;
		}
		/**
		 * Each call builds new clones with Clone(true), so repeated pastes of one entry yield
		 * separate objects; types without a case return null.
		 */
		public Object getContent()
		{
			switch(type)
			{
				case TYPE_COMPONENT_LIST:
					{
						LinkedList res=new LinkedList();
						for(XUIComponent comp:(LinkedList<XUIComponent>)payload)
						{
							res.add((XUIComponent)comp.Clone(true));
						}
						return res;
					}
				case TYPE_CLONE:
					{
						IXClone res=(IXClone)payload;
						return res.Clone(true);
					}
			}
			return null;
		}
		
	}// end clipentry

	public static class ImageClipboard implements ClipboardOwner
	{
		public static DataFlavor imageFlavor = DataFlavor.imageFlavor;

		BufferedImage image;

		int width;
		int height;
		int []pixels;
		PixelGrabber grabber;

		public ImageClipboard()
		{
			
		}

		public boolean pasteImage(LinkedList components)
		{
			return false;
		}

		public void lostOwnership(Clipboard clip,Transferable transferable)
		{}

		/**
		 * Offers exactly one flavor, DataFlavor.imageFlavor, and rejects every other flavor with
		 * UnsupportedFlavorException.
		 */
		public class ImageTransferable implements Transferable
		{
			public synchronized DataFlavor[] getTransferDataFlavors()
			{
		            return new DataFlavor[]{imageFlavor};
		    }

		    public boolean isDataFlavorSupported (DataFlavor dataFlavor)
		    {
		            return imageFlavor.equals(dataFlavor);
		    }

		    public synchronized Object getTransferData(DataFlavor flavor)
		    		throws UnsupportedFlavorException, IOException
		    {
		            if (!imageFlavor.equals (flavor))
		            {
		                    throw new UnsupportedFlavorException(flavor);
		            }
		            return pixels;
		    }
		}
	}
	
	public boolean pasteComponents(LinkedList components)
	{
		ImageClipboard image=new ImageClipboard();
		image.pasteImage(components);
		return true;
	}
	
	public boolean pushClone(IXClone clone)
	{
		// Stores the clone, not the caller's object, so later edits to the source do not change
		// what is pasted.
		history.add(0,new ClipEntry(ClipEntry.TYPE_CLONE,clone.Clone(true)));

		if(history.size()>maxHistory)
		{
			ClipEntry entry=(ClipEntry)history.remove(history.size()-1);
			entry=null;
		}

		// Listeners run after trimming, so getTop() is the entry just inserted.
		for(ClipEntryListener listener:(Vector<ClipEntryListener>)listeners)
		{
			listener.onEntryAdded((ClipEntry)getTop());
		}
		return true;
	}
	/**
	 * Same insert, trim and notify sequence as pushClone, but clones every component into a new
	 * list; each element must be an XUIComponent or the cast throws.
	 */
	public boolean pushComponents(LinkedList components)
	{
		LinkedList copy=new LinkedList();
		for(XUIComponent comp:(LinkedList<XUIComponent>)components)
			copy.add((XUIComponent)comp.Clone(true));
			
		history.add(0,new ClipEntry(ClipEntry.TYPE_COMPONENT_LIST,copy));

		if(history.size()>maxHistory)
		{
			ClipEntry entry=(ClipEntry)history.remove(history.size()-1);
			entry=null;
		}

		for(ClipEntryListener listener:(Vector<ClipEntryListener>)listeners)
		{
			listener.onEntryAdded((ClipEntry)getTop());
		}
		return true;
	}
	public boolean isEmpty()
	{
		if(history.size()==0) return true;
		return false;
	}
	/**
	 * -1 marks an empty history, which cannot collide with the TYPE_ constants 0 to 3.
	 */
	public int getTopType()
	{
		if(isEmpty()) return -1;
		return ((ClipEntry)history.get(0)).type;
	}
	/**
	 * Returns the stored entry itself; callers that need objects to insert should use
	 * getTopContent, which clones.
	 */
	public Object getTop()
	{
		if(isEmpty()) return null;
		return (ClipEntry)history.get(0);
	}
	public int getTopSize()
	{
		if(isEmpty()) return 0;
		return ((ClipEntry)history.get(0)).getSize();
	}
	public Object getTopContent()
	{
		if(isEmpty()) return null;
		return ((ClipEntry)history.get(0)).getContent();
	}

	/**
	 * Checks only that a string flavor is offered; the text itself is not read, so a later read
	 * can still fail.
	 */
	public boolean hasText()
	{
		Transferable clipboard=systemClipboard.getContents(null);
		if(clipboard!=null
			&&clipboard.isDataFlavorSupported(DataFlavor.stringFlavor))
			return true;
		return false;
	}
	/**
	 * A null result means the transfer threw; an empty string can also mean no string flavor was
	 * offered.
	 */
	public Object getText()
	{
		String text=readSystemText();
		if(text==null) return null;
		return text;
	}

	private String readSystemText()
	{
		// Stays empty when the clipboard offers no string flavor, so "no text" returns "" while a
		// failed transfer returns null.
		String pasteString="";
		Transferable clipboard=Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
		boolean hasText = (clipboard != null) && clipboard.isDataFlavorSupported(DataFlavor.stringFlavor);
		if (hasText)
		{
			try
			{
				pasteString=(String)(clipboard.getTransferData(DataFlavor.stringFlavor));
			}
			catch(UnsupportedFlavorException ex)
			{
				return null;
			}
			catch(IOException ex)
			{
				return null;
			}
		}
		return pasteString;
	}
}
