/*
 * Reads and rewrites an INI-style text file of [section] headers and name=value lines, where lines
 * starting with # or ; are comments and a full-width equals sign also separates name from value.
 * Every read reopens the file through openFile, then searchSection and searchAttribute walk the
 * same reader forward, so they must run in that order on a fresh reader. setValue buffers the
 * whole file, creates missing parent directories and writes every line back with the value
 * replaced, inserted or appended. Names match case-insensitively after trimming.
 */
package com.zalnovia.univers.interfaces;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

class ConfigFile
{
private String configFileName;
/**
 * Replaced on each openFile call and read through br by searchSection, searchAttribute and
 * readLine; each public reader closes it when finished.
 */
private FileReader fileReader;
private BufferedReader br = null;
private FileWriter fileWriter = null;

	public ConfigFile(String configFileName)
	{
		this.configFileName = configFileName;
	}

	/**
	 * Splits at the earliest delimiter character each round and trims both sides. Text with no
	 * delimiter becomes one part, and null gives an empty array. Example: conf/app.ini with "/"
	 * gives conf and app.ini. A delimiter at the very start of the remaining text ends the split
	 * and keeps that text whole, so a//b gives a and /b.
	 */
	public String[] seperateString(String string, String delim)
	{
		ArrayList parts = new ArrayList();
		String tempStr = null;
		int index = 0;
		int min_index = -1;
		while (string != null && min_index != 0)
		{
			index = 0;
			min_index = 0;
			boolean bFirst = true;
			for (int i = 0; i < delim.length(); i++)
			{
				index = string.indexOf(delim.charAt(i));
				if (index != -1)
				{
					if (bFirst)
					{
						min_index = index;
						bFirst = false;
					}
					if (index < min_index)
						min_index = index;
				}
			}
			if (min_index != 0)
			{
				tempStr = string.substring(0, min_index).trim();
				string = string.substring(min_index+1).trim();
			}
			else
				tempStr = string;
			if (string.length() == 0)
				string = null;
			parts.add(tempStr);
		}
		String[] array = new String[parts.size()];
		for (int i = 0; i < parts.size(); i++)
			array[i] = (String) parts.get(i);
		return array;
	}

	/**
	 * Rejoins the backslash-separated tokens with '/', which also drops empty segments; for
	 * example C:\cfg\\app.ini becomes C:/cfg/app.ini. Forward slashes pass through, null gives
	 * null, and text made only of backslashes comes back unchanged.
	 */
	public String convertPath(String convertPath)
	{
		String path = null;
		if (convertPath != null && convertPath != "")
		{
			StringTokenizer st1 = new StringTokenizer(convertPath, "\\");
			if(st1.countTokens() > 0)
			{
				int i = 0;
				while(st1.hasMoreTokens()) 
				{
					String section = st1.nextToken();
					if(i++ == 0)
						path = section;
					else 
						path += "/"+section;
				}
			}
			else
				path = convertPath;
		}
		return path;
	}

	/**
	 * Drops trailing slashes one at a time, so cfg/app.ini// becomes cfg/app.ini.
	 */
	public String trimPath(String path)
	{
		int index;
		if (path != null && path != "")
		{
			index = path.lastIndexOf("/");
			while(index == path.length()-1)
			{
				path = path.substring(0, path.length()-1);
				index = path.lastIndexOf("/");
			}
			return path;
		}
		return null;
	}

	public String getValueString(String section, String attribute,
			String defaultvalue) 
	{
		return getValue(section, attribute, defaultvalue);
	}

	/**
	 * The default travels through getValue as text. A stored value that is not an integer makes
	 * parseInt throw NumberFormatException.
	 */
	public int getValueInt(String section, String attribute, int defaultvalue) 
	{
		String value = null;
		value = getValue(section, attribute, Integer.toString(defaultvalue));
		return Integer.parseInt(value);
	}

	/**
	 * Only the first matching name inside the section counts, because searchAttribute stops at the
	 * next header. A missing file, section or name gives the default.
	 */
	private synchronized String getValue( String section, String attribute, String defaultvalue ) 
	{
		String result;
		if (!openFile())
			return defaultvalue;
		if(searchSection(section))
		{
			result = searchAttribute(attribute);
			if(result == null)
				result = defaultvalue;
		}
		else
			result = defaultvalue;
		try
		{
			fileReader.close();
		}catch(IOException ioe){}
		return result;
	}

	class Attribute
	{
		String section;
		String attribute;
		String value;

		public Attribute(String section, String attribute, String value)
		{
			this.section = section;
			this.attribute = attribute;
			this.value = value;
		}
	}
	
	/**
	 * Flattens entries into triples, so two entries give six strings: section, name, value,
	 * section, name, value.
	 */
	public synchronized String[] getAttributes1()
	{
		ArrayList list = getAttributes();
		String[] rtns = new String[list.size()*3];

		Attribute attribute = null;
		for(int i = 0; i < list.size(); i++)
		{
			attribute = (Attribute)list.get(i);
			rtns[i*3] = attribute.section;
			rtns[i*3+1] = attribute.attribute;
			rtns[i*3+2] = attribute.value;
		}
		return rtns;
	}

	public synchronized String[][] getAttributes2()
	{
		ArrayList list = getAttributes();
		String[][] rtns = new String[list.size()][3];

		Attribute attribute = null;
		for(int i = 0; i < list.size(); i++)
		{
			attribute = (Attribute)list.get(i);
			rtns[i][0] = attribute.section;
			rtns[i][1] = attribute.attribute;
			rtns[i][2] = attribute.value;
		}
		return rtns;
	}

	/**
	 * Scans the whole file once. A line holding both [ and ] is a header, and lines with no
	 * separator or an empty name are skipped. Entries before any header get a null section. A
	 * missing file gives an empty list.
	 */
	private synchronized ArrayList getAttributes()
	{
		int begin, end;
		int isIndex;
		String line;
		String section = null;
		ArrayList lists = new ArrayList();
		if (!openFile())
			return lists;
		try
		{
			line = br.readLine();
			while (line != null)
			{
				line = line.trim();
				if (line.length() > 0)
				{
					if(line.indexOf('#') == 0 || line.indexOf(';') == 0)
						line = br.readLine();
					else if ((begin = line.indexOf('[')) != -1 &&
							(end = line.indexOf(']')) != -1)
					{
						section = line.substring(begin + 1, end).trim();
						line = br.readLine();
					}
					else
					{
						isIndex = line.indexOf('=');
						// The ASCII = wins; the full-width sign is used only when a line has no
						// ASCII =.
						if (isIndex == -1)
							isIndex = line.indexOf('＝');
						if (isIndex > 0)
						{
							String attribute = line.substring(0, isIndex).trim();
							String value = line.substring(isIndex + 1).trim();
							lists.add(new Attribute(section, attribute, value));
						}
						line = br.readLine();
					}
				}
				else
					line = br.readLine();
			}
		}
		catch (IOException e){}
		try
		{
			fileReader.close();
		}catch(IOException ioe){}
		return lists;
	}

	public int setValue(String section, String attribute, int value)
	{
		String svalue = ""+value;
		return setValue(section, attribute, svalue);
	}

	/**
	 * Always returns 1 and swallows I/O errors, so callers cannot tell whether the write happened.
	 */
	public synchronized int setValue(String section, String attribute, String value)
	{
		String result;
		int begin, end;
		int isIndex;
		boolean bSectionExist = false;
		boolean bAttributeExist = false;
		Vector lines = new Vector();
		// The first pass only chooses a rewrite mode: replace an existing line, insert under an
		// existing header, or append a new section.
		if (openFile())
		{
			try
			{
				if(searchSection(section))
				{
					bSectionExist = true;
					result = searchAttribute(attribute);
				}
				else
					result = null;
				if(result != null)
					bAttributeExist = true;
				fileReader.close();
			}catch(IOException ioe){}
		}
		// The second pass buffers raw lines, including comments and blanks, so the rewrite keeps
		// them.
		if (openFile())
		{
			try
			{
				String line;
				while((line = br.readLine()) != null)
				{
					lines.add(line);
				}
				fileReader.close();
			}catch(IOException ioe){}
		}
		try
		{
			// Normalizes the stored name, so later reads on this object use the slash form.
			configFileName = convertPath(configFileName);
			configFileName = trimPath(configFileName);
			String[] dirs = seperateString(configFileName, "/");
			String dir = null;
			// Every part but the last is a directory, created one level at a time;
			// data/cfg/app.ini creates data, then data/cfg, if absent.
			for(int i = 0; i < dirs.length-1; i++)
			{
				if(dirs[i].length() > 0)
				{
					if(dir == null)
						dir = dirs[i];
					else
						dir += "/"+dirs[i];
					File file = new File(dir);
					if(!file.exists())
						file.mkdir();
				}
			}
			fileWriter = new FileWriter(configFileName);
			if(bAttributeExist)
			{
				boolean bFoundSection = false;
				for(int i = 0; i < lines.size(); i++)
				{
					String line = lines.get(i).toString();
					if(line != null && (begin = line.indexOf('[')) != -1 &&
						(end = line.indexOf(']')) != -1 &&
						line.substring(begin+1, end).trim().equalsIgnoreCase(section.trim()))
					{
						bFoundSection = true;
						writeLine(line);
					}
					else if(bFoundSection)
					{
						// Every matching line in the section is replaced, not just the first.
						if(
						(
						line != null && (
						((isIndex = line.indexOf('＝')) != -1 &&
						line.substring(0, isIndex).trim().equalsIgnoreCase(attribute.trim()))||
						((isIndex = line.indexOf('=')) != -1 &&
						line.substring(0, isIndex).trim().equalsIgnoreCase(attribute.trim()))
						)
						)
						)
						{
							writeLine(attribute+"="+value);
						}
						else
						{
							writeLine(line);
						}
						if(line != null && line.startsWith("["))
						{
							bFoundSection = false;
						}
					}
					else
					{
						writeLine(line);
					}
				}
			}
			else
			{
				// The new line goes directly after each matching header, before that section's
				// existing entries.
				if(bSectionExist)
				{
					for(int i = 0; i < lines.size(); i++)
					{
						String line = lines.get(i).toString();
						if(line != null && (begin = line.indexOf('[')) != -1 &&
						(end = line.indexOf(']')) != -1 &&
						line.substring(begin+1, end).trim().equalsIgnoreCase(section.trim()))
						{
							writeLine(line);
							writeLine(attribute+"="+value);
						}
						else
						{
							writeLine(line);
						}
					}
				}
				else
				{
					for(int i = 0; i < lines.size(); i++)
					{
						String line = lines.get(i).toString();
						writeLine(line);
					}
					// Example: setValue("net","port","80") with no [net] section appends [net] and
					// then port=80.
					writeLine("["+section+"]");
					writeLine(attribute+"="+value);
				}
			}
			fileWriter.close();
		}catch(IOException ioe){}

		return 1;
	}

	/**
	 * Collects every matching name in the section and splits each value on whitespace; ids=1 2
	 * followed by ids=3 gives 1, 2, 3. Returns null only when the file cannot be opened, and an
	 * empty array when the section is missing.
	 */
	public synchronized String[] getValues(String section, String attribute)
	{
		Vector values = new Vector();
		if (!openFile())
			return null;
		if(searchSection(section))
		{
			String res;
			while((res = searchAttribute(attribute)) != null)
			{
				StringTokenizer st = new StringTokenizer(res);
				while(st.hasMoreTokens()) 
					values.add(st.nextToken());
			}
		}
		try
		{
			fileReader.close();
		}catch(IOException ioe){}
		String[] stringRes = new String[values.size()];
		for (int i = 0; i < values.size(); i++)
			stringRes[i] = values.elementAt(i).toString();

		return stringRes;
	}

private synchronized boolean openFile()
{
    try
    {
        fileReader = new FileReader(configFileName);
        br = new BufferedReader(fileReader);
        return true;
    }
    catch(FileNotFoundException fnfe)
    {
        return false;
    }
}

	/**
	 * Reads on until a header whose bracket text matches, leaving the reader just past it; returns
	 * false if the file ends first.
	 */
	private synchronized boolean searchSection(String section)
	{
		int begin, end;
		try
		{
			String line;
			do
			{
				line = readLine();
			}
			while (line != null && line != null && ((begin = line.indexOf('[')) == -1 ||
			(end = line.indexOf(']')) == -1 ||
			!line.substring(begin+1, end).trim().equalsIgnoreCase(section.trim())));

			if (line != null)
				return true;
			return false;
		}
		catch (IOException ioe)
		{
			return false;
		}
	}

	/**
	 * Reads on from the reader's position until a matching name, a line starting with [ or end of
	 * file. Only a match returns a value: the trimmed text after that line's separator.
	 */
	private synchronized String searchAttribute(String attribute)
	{
		int isIndex = 0;
		try
		{
			String line;
			do
			{
				line = readLine();
			}
			while (line != null && !line.startsWith("[") &&
			((isIndex = line.indexOf('＝')) == -1 ||
			!line.substring(0, isIndex).trim().equalsIgnoreCase(attribute.trim())) &&
			((isIndex = line.indexOf('=')) == -1 ||
			!line.substring(0, isIndex).trim().equalsIgnoreCase(attribute.trim()))
			);
			
			if (line != null && !line.trim().startsWith("["))
			{
				String res = line.substring(isIndex + 1).trim();
				if (res.length() == 0)
					res = "";
				return res;
			}
		}
		catch (IOException ioe){}
		return null;
	}

	/**
	 * Returns the next trimmed line, skipping blank lines and lines starting with # or ;, or null
	 * at end of file.
	 */
	private String readLine() throws IOException
	{
		String res;
		do
		{
			res = br.readLine();
			if (res != null)
			{
				res = res.trim();
				if(res.indexOf('#') == 0 || res.indexOf(';') == 0)
					res = "";
				res = res.trim();
			}
		}
		while(res != null && res.length() == 0);
		return res;
	}

	private void writeLine(String line) throws IOException
	{
		fileWriter.write(line+System.getProperty("line.separator"));
	}
}
