/*
 * Keeps the in-memory list of Vdpu units for one work directory, loads it from main.xml there and
 * writes it back after each change. load stores the directory and rebuilds the list; addDpu and
 * removeDpu change the list, rewrite main.xml and notify the registered TaskListener objects. Each
 * unit gets a FileStorage rooted at a subdirectory named by its id. save and addDpu build paths
 * from the directory stored by load, so load has to run first.
 */
package com.zalnovia.CyberLogic.Model;

import RalraVio.World.ObjectType;

import com.zalnovia.CyberLogic.CyberLogicGeneralException;
import com.zalnovia.CyberLogic.WorkDirectory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public final class DpuRegistry
{
	/**
	 * addDpu refuses an id that is already present, but load adds entries just as the file lists
	 * them.
	 */
	private ArrayList dpus = new ArrayList();
	private ArrayList listeners = new ArrayList();
	/**
	 * Assigned only by load.
	 */
	private WorkDirectory context;

	public DpuRegistry()
	{
	}

	/**
	 * Linear search that returns the first unit with this id, or null when none matches.
	 */
	public Vdpu getDpu(int code)
	{
		for (Vdpu dpu : (ArrayList<Vdpu>) dpus)
		{
			if (code == dpu.getId())
			{
				return dpu;
			}
		}
		return null;
	}

	public int getDpuCount()
	{
		return dpus.size();
	}

	/**
	 * index must lie in 0..getDpuCount()-1, otherwise ArrayList throws IndexOutOfBoundsException.
	 */
	public Vdpu getDpuAt(int index)
	{
		return (Vdpu) dpus.get(index);
	}

	public void addListener(TaskListener listener)
	{
		listeners.add(listener);
	}

	public void removeListener(TaskListener listener)
	{
		listeners.remove(listener);
	}

	/**
	 * Returns true after a successful parse, and also when main.xml does not exist, which leaves
	 * the list empty. Returns false when parsing or reading fails. The list is cleared before
	 * anything is read.
	 */
	public boolean load(WorkDirectory context)
	{
		this.context = context;
		String path = context.getPath() + "/main.xml";
		dpus.clear();
		try
		{
			File f = new File(path);
			if (!f.exists())
			{
				return true;
			}
			SAXBuilder b = new SAXBuilder();
			// Turns off external entity expansion in the parser.
			b.setFeature("http://xml.org/sax/features/external-general-entities", false);
			b.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document d = b.build(f);
			Element e = d.getRootElement();
			Iterator it = e.getChildren("VDPU").iterator();
			String timeText;
			while (it.hasNext())
			{
				Element child = (Element) it.next();
				new ObjectType();
				timeText = child.getAttributeValue("dpuid");
				String dpuName = child.getAttributeValue("dpuname");
				String dpuAddr = child.getAttributeValue("dpuaddr");
				String p = child.getAttributeValue("port");
				// An element without a port attribute gets 7773; port="8000" gives 8000.
				int port = 7773;
				if (p != null)
				{
					port = Integer.parseInt(p);
				}
				FileStorage fs = new FileStorage(context.getPath() + "/" + timeText);
				Vdpu dpu = null;
				try
				{
					// A missing or non-numeric dpuid, or a creation failure, skips only this
					// element and loading goes on.
					dpu = Vdpu.create(Integer.parseInt(timeText), dpuName, dpuAddr, port, fs);
				}
				catch (NumberFormatException ex)
				{
					continue;
				}
				catch (CyberLogicGeneralException ex)
				{
					continue;
				}
				dpus.add(dpu);
			}
			return true;
		}
		catch (JDOMException ex)
		{
		}
		catch (NullPointerException ex)
		{
		}
		catch (IOException ex)
		{
		}
		return false;
	}

	/**
	 * Rewrites main.xml from the current list in GBK encoding. An IOException is swallowed, so the
	 * result is true even when nothing was written.
	 */
	public boolean save()
	{
		String path = context.getPath() + "/main.xml";

		Element e = new Element("CyberLogic");
		Document d = new Document(e);

		for (Vdpu dpu : (ArrayList<Vdpu>) dpus)
		{
			Element child = new Element("VDPU");
			child.setAttribute(new Attribute("dpuid", dpu.getId() + ""));
			child.setAttribute(new Attribute("dpuname", dpu.getName()));
			child.setAttribute(new Attribute("dpuaddr", dpu.getDescription()));
			child.setAttribute(new Attribute("port", dpu.getCode() + ""));
			e.addContent(child);
		}
		try
		{
			Format fmt = Format.getCompactFormat();
			fmt.setEncoding("GBK");
			fmt.setIndent("  ");
			XMLOutputter op = new XMLOutputter(fmt);
			op.output(d, new FileOutputStream(path));
		}
		catch (IOException ex)
		{
		}
		return true;
	}

	/**
	 * Returns true once the unit is removed. Returns false, instead of throwing, when no unit has
	 * dpuId or when its host storage cannot be released.
	 */
	public boolean removeDpu(int dpuId)
			throws CyberLogicGeneralException
	{
		try
		{
			boolean stillHexist = false;

			for (int i = 0; i < dpus.size(); i++)
			{
				Vdpu dpu = (Vdpu) dpus.get(i);

				if (dpu.getId() != dpuId)
				{
					continue;
				}
				try
				{
					// Storage is released before the entry leaves the list, so a release failure
					// leaves the unit registered and main.xml unchanged.
					if (!dpu.getHost().ensureReady())
					{
						throw new CyberLogicGeneralException(
								"release storage fail.");
					}
				}
				catch (CyberLogicGeneralException ex1)
				{
					throw new CyberLogicGeneralException("release storage fail.");
				}
				dpus.remove(i);

				// main.xml is rewritten before the listeners hear of the removal.
				save();

				for (TaskListener listener : (ArrayList<TaskListener>) listeners)
				{
					listener.onTaskRemoved(dpu);
				}
				stillHexist = true;
				break;
			}
			if (stillHexist == false)
			{
				throw new CyberLogicGeneralException("vdpu lost.");
			}
			return true;
		}
		catch (CyberLogicGeneralException ex)
		{
		}
		return false;
	}

	/**
	 * Returns the new unit. Returns null when the id is already registered, when Vdpu.create
	 * returns null or when it throws; in the throwing cases the exception is printed, not passed
	 * on.
	 */
	public Vdpu addDpu(int dpuId, String dpuName, String dpuAddress, int port)
			throws CyberLogicGeneralException
	{
		try
		{
			for (Vdpu dpu : (ArrayList<Vdpu>) dpus)
			{
				if (dpu.getId() == dpuId)
				{
					throw new CyberLogicGeneralException("dpu has added.");
				}
			}
			FileStorage fs = new FileStorage(context.getPath() + "/" + dpuId);
			Vdpu dpu = Vdpu.create(dpuId, dpuName, dpuAddress, port, fs);
			if (dpu == null)
			{
				return null;
			}
			// Listeners are notified before the unit joins the list, so getDpu(dpuId) does not
			// find it yet during onTaskAdded.
			for (TaskListener listener : (ArrayList<TaskListener>) listeners)
			{
				listener.onTaskAdded(dpu);
			}

			dpus.add(dpu);
			save();
			return dpu;
		}
		catch (CyberLogicGeneralException ex)
		{
			System.out.print(ex);
		}
		return null;
	}

	@Override
	public String toString()
	{
		return "CyberLogic";
	}
}
