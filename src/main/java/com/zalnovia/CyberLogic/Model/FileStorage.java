/*
 * Keeps one unit's data on disk under a root directory. vdpu.xml holds its counters and task
 * pages, and logicfile/logicfile.bin holds the compiled logic in a big-endian binary layout.
 * initialize and persist read and write the XML side. loadLogicFile and saveLogicFile handle the
 * binary file, and trimField strips the fixed-width name padding the writer adds. The writer and
 * the reader must keep the same field order and widths, or every later field is read out of place.
 */
package com.zalnovia.CyberLogic.Model;

import RalraVio.Utility.Utility;

import com.zalnovia.CyberLogic.CyberLogicGeneralException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Vector;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public final class FileStorage
		implements LogicHost2
{
	/**
	 * Every path in this class is built from this root.
	 */
	String rootDir;

	/**
	 * Creates the root and then pages and logicfile below it. A directory that cannot be created
	 * is ignored here and only shows up when a later file operation fails.
	 */
	public FileStorage(String ctx)
	{
		this.rootDir = ctx;

		File f = new File(rootDir);
		if (!(f.exists()))
		{
			try
			{
				f.mkdir();
			}
			catch (Exception ex)
			{
			}
		}
		File f2 = new File(rootDir + "/pages");
		if (!(f2.exists()))
		{
			try
			{
				f2.mkdir();
			}
			catch (Exception ex)
			{
			}
		}
		File f3 = new File(rootDir + "/logicfile");

		if (!(f3.exists()))
		{
			try
			{
				f3.mkdir();
			}
			catch (Exception ex)
			{
			}
		}
		this.logicFilePath = (rootDir + "/logicfile/logicfile.bin");
	}
	/**
	 * Field initializers run before the constructor body, so this empty string is replaced by the
	 * path set in the constructor.
	 */
	String logicFilePath = "";

	public String getLogicFilePath()
	{
		return this.logicFilePath;
	}

	private static String trimField(String s)
	{
		int n = s.lastIndexOf(0);
		return (n < 0) ? s : s.substring(0, n);
	}

	/**
	 * Fills vdpu from vdpu.xml. allocblockid sets the counter and mainversion the request count;
	 * each Task under Tasks becomes a LogicPage, and the texts of its Page children are added as
	 * blocks. A missing file returns at once, and XML or read errors are swallowed, so the result
	 * is true in every one of these cases.
	 */
	public boolean initialize(Vdpu vdpu)
			throws CyberLogicGeneralException
	{
		String path = rootDir + "/vdpu.xml";
		try
		{
			File f = new File(path);
			if (!f.exists())
			{
				return true;
			}
			SAXBuilder b = new SAXBuilder();
			b.setFeature("http://xml.org/sax/features/external-general-entities", false);
			b.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document d = b.build(f);
			Element e = d.getRootElement();

			vdpu.setCounter(Integer.parseInt(e.getAttributeValue("allocblockid")));
			vdpu.setRequestCount(Integer.parseInt(e.getAttributeValue("mainversion")));

			Iterator it2 = e.getChildren("Tasks").iterator();
			// Existing tasks are dropped so that a reload does not duplicate them.
			vdpu.tasks.clear();
			while (it2.hasNext())
			{
				Iterator it = ((Element) it2.next()).getChildren("Task").iterator();
				String timeText;
				String timeText2;
				while (it.hasNext())
				{
					Element e4 = (Element) it.next();
					timeText = e4.getAttributeValue("taskId");
					timeText2 = e4.getAttributeValue("taskName");
					String runCycle = e4.getAttributeValue("taskRunCycle");

					LogicPage t = new LogicPage(vdpu, Integer.parseInt(timeText), timeText2, Integer.parseInt(runCycle), null);
					vdpu.addTask(t);

					Iterator it3 = e4.getChildren("Page").iterator();
					while (it3.hasNext())
					{
						Element e5 = (Element) it3.next();
						t.addBlock(e5.getText());
					}
				}
			}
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
		try
		{
			String pagePath = rootDir + "/pages";
			File f2 = new File(pagePath);
			File[] alf = f2.listFiles();
			int i = 0;

			if (alf != null)
			{
				for (; i < alf.length; i++)
				{
					if (alf[i].isDirectory())
					{
						String absPath = RalraVio.Utility.Utility.convertPath(alf[i].getPath()) + "/";
						String relPath = absPath.substring(pagePath.length(), absPath.length() - 1);
					}
				}
			}
		}
		catch (Exception ex)
		{
		}
		return true;
	}

	/**
	 * Writes the layout initialize reads in GBK encoding: one Task per task in getTask order, each
	 * with one Page per block. Returns false when the file cannot be written; once the stream is
	 * opened, it is closed in every case.
	 */
	public boolean persist(Vdpu vdpu)
			throws CyberLogicGeneralException
	{
		String path = rootDir + "/vdpu.xml";

		Element e = new Element("CyberLogic");
		Document d = new Document(e);

		e.setAttribute(new Attribute("allocblockid", vdpu.getCounter() + ""));
		e.setAttribute(new Attribute("mainversion", vdpu.getRequestCount() + ""));
		Element e2 = new Element("Tasks");

		e.addContent(e2);

		int iMaxTaskCount = vdpu.getTaskCount();
		LogicPage t;
		for (int i = 0; i < iMaxTaskCount; i++)
		{
			t = vdpu.getTask(i);

			Element e3 = new Element("Task");
			e3.setAttribute(new Attribute("taskId", t.getIndex() + ""));
			e3.setAttribute(new Attribute("taskName", t.getName()));
			e3.setAttribute(new Attribute("taskRunCycle", t.getCycle() + ""));
			e2.addContent(e3);

			for (String key : (Vector<String>) t.getBlocks())
			{
				Element e5 = new Element("Page");
				e5.setText(key);
				e3.addContent(e5);
			}
		}
		try
		{
			Format fmt = Format.getCompactFormat();

			fmt.setEncoding("GBK");
			fmt.setIndent("  ");
			XMLOutputter op = new XMLOutputter(fmt);
			FileOutputStream fos = new FileOutputStream(path);
			try
			{
				op.output(d, fos);
			}
			finally
			{
				fos.close();
			}
		}
		catch (IOException ex)
		{
			return false;
		}
		return true;
	}

	public Object getLocation()
	{
		return rootDir;
	}

	/**
	 * Removes the root directory through Utility.deleteDir and returns true without checking the
	 * outcome.
	 */
	public boolean ensureReady()
			throws CyberLogicGeneralException
	{
		Utility.deleteDir(new File(rootDir));
		return true;
	}

	/**
	 * Type 2 loads the whole binary file into the returned compiler, and type 1 reads only the
	 * leading cycle value. Any other type returns the compiler with nothing read. A missing file
	 * is first created holding vdpu's request count as a 4-byte int, in the slot saveLogicFile
	 * uses for the cycle.
	 */
	public LogicCompiler loadLogicFile(Vdpu vdpu, int type)
			throws CyberLogicGeneralException
	{
		File _f = new File(this.logicFilePath);

		if (!(_f.exists()))
		{
			try
			{
				_f.createNewFile();
				FileOutputStream fos = new FileOutputStream(this.logicFilePath);
				ByteBuffer bb = ByteBuffer.allocate(4);

				// ByteBuffer is big-endian by default, which matches DataInputStream.readInt. flip
				// limits the write to the 4 bytes just put.
				bb.putInt(vdpu.getRequestCount());
				bb.flip();
				fos.getChannel().write(bb);
				fos.getChannel().close();
				fos.close();
			}
			catch (IOException ex)
			{
				ex.printStackTrace(System.err);

				return null;
			}

		}

		LogicCompiler _lc = new LogicCompiler(vdpu);
		if (type == 2)
		{
			try
			{
				DataInputStream dis = new DataInputStream(new FileInputStream(this.logicFilePath));

				int version = dis.readInt();

				_lc.setCycle(version);

				Vector vars = _lc.getVariables();

				// A file holding only the 4-byte header ends here, so this read throws
				// EOFException and is reported as a damaged file.
				int varCount = dis.readInt();
				byte[] data = new byte[48];
				byte[] data2 = new byte[16];

				for (int i = 0; i < varCount; i++)
				{
					try
					{
						// Names are stored NUL-terminated in fixed-size fields
						int l = dis.read(data);
						// Padding is '0', not NUL, so the last NUL is the terminator. A name of 48
						// bytes or more has no NUL and is kept whole.
						String s = new String(data);

						s = trimField(s);

						// Each variable record is the 48-byte name, a 4-byte address, an opcode
						// byte, an operand byte, a 4-byte float and a 2-byte short, 60 bytes in
						// all.
						int address = dis.readInt();
						int opcode = dis.read();
						int operand = dis.read();
						float value = dis.readFloat();
						short extra = dis.readShort();

						LogicCompiler.Instruction ins = new LogicCompiler.Instruction(address, s, opcode, operand, value, extra);

						vars.add(ins);
					}
					catch (Exception ex1)
					{
						System.out.println(ex1);
					}
				}

				Vector tasks = _lc.getTaskEntries();
				int taskCount = dis.readInt();

				// Each task record is a 16-byte name, a short state, an int cycle and an int block
				// count, followed by that many block records.
				for (int i = 0; i < taskCount; i++)
				{
					int lt = dis.read(data2);
					String st = new String(data2);

					LogicCompiler.TaskEntry te = new LogicCompiler.TaskEntry();
					te.taskName = trimField(st);
					te.state = dis.readShort();
					te.cycle = dis.readInt();
					tasks.add(te);

					int blockCount = dis.readInt();
					for (int j = 0; j < blockCount; j++)
					{
						LogicCompiler.BlockEntry be = new LogicCompiler.BlockEntry();
						te.blocks.add(be);

						be.blockId = dis.readInt();

						byte[] datab = new byte[16];
						lt = dis.read(datab);
						st = new String(datab);
						be.algName = trimField(st);

						// All three counts come before any index, and the index lists follow in
						// input, output, coefficient order. Counts 2, 1, 0 are followed by 3 ints.
						int inCount = dis.readInt();
						int outCount = dis.readInt();
						int coffCount = dis.readInt();

						for (int k = 0; k < inCount; k++)
						{
							be.inputIndices.add(Integer.valueOf(dis.readInt()));
						}
						for (int k = 0; k < outCount; k++)
						{
							be.outputIndices.add(Integer.valueOf(dis.readInt()));
						}
						for (int k = 0; k < coffCount; k++)
						{
							be.coffIndices.add(Integer.valueOf(dis.readInt()));
						}
					}
				}
				dis.close();
			}
			catch (IOException ex)
			{
				throw new CyberLogicGeneralException("file has been damaged!");
			}
		}
		else if (type == 1)
		{
			try
			{
				FileInputStream fis = new FileInputStream(this.logicFilePath);
				ByteBuffer bb = ByteBuffer.allocate(4);

				fis.getChannel().read(bb);
				bb.flip();
				int version = bb.getInt();

				_lc.setCycle(version);

				fis.getChannel().close();
				fis.close();
			}
			catch (IOException ex)
			{
				throw new CyberLogicGeneralException("file has been damaged!");
			}
		}
		return _lc;
	}

	/**
	 * Overwrites logicfile.bin with the layout that type 2 of loadLogicFile reads, big-endian, and
	 * turns any IOException into CyberLogicGeneralException. Names are encoded here, and decoded
	 * on load, with the platform default charset.
	 */
	public boolean saveLogicFile(LogicCompiler logic)
			throws CyberLogicGeneralException
	{
		try
		{
			DataOutputStream dos = new DataOutputStream(new FileOutputStream(this.logicFilePath));

			dos.writeInt(logic.getCycle());
			Vector vars = logic.getVariables();
			dos.writeInt(vars.size());
			byte[] name = new byte[48];
			byte[] data2 = new byte[16];

			int index = 0;
			for (LogicCompiler.Instruction ins : (Vector<LogicCompiler.Instruction>) vars)
			{
				if (index == 50)
				{
					System.out.print("");
				}
				// Fixed-width name field: text, a terminating NUL, then '0' padding
				byte[] temp = (ins.text + '\0').getBytes();

				// The name "ALPHA" gives the bytes ALPHA, a NUL at index 5, then '0' from 6 to 47.
				// A name of 48 bytes or more is cut to its first 48 bytes and has no NUL.
				int j = 0;
				while (j < 48)
				{
					name[j] = (j < temp.length) ? temp[j] : 48;
					++j;
				}
				dos.write(name);
				dos.writeInt(ins.address);
				// Only the low 8 bits are kept, and the reader gets them back as 0..255, so opcode
				// 300 reads back as 44.
				dos.write((byte) ins.opcode);
				dos.write((byte) ins.operand);

				dos.writeFloat(ins.value);
				dos.writeShort((short) ins.extra);

				++index;
			}
			Vector tasks = logic.getTaskEntries();
			dos.writeInt(tasks.size());

			for (int i = 0; i < tasks.size(); i++)
			{

				LogicCompiler.TaskEntry taskEntry = (LogicCompiler.TaskEntry) tasks.get(i);
				byte[] temp = (taskEntry.taskName + '\0').getBytes();

				int j = 0;
				// Task names and algorithm names share data2 and the same rule at 16 bytes, so up
				// to 15 bytes keep their NUL.
				while (j < 16)
				{
					data2[j] = (j < temp.length) ? temp[j] : 48;
					++j;
				}
				dos.write(data2);
				dos.writeShort((short) taskEntry.state);
				dos.writeInt(taskEntry.cycle);

				int blockCount = taskEntry.blocks.size();
				dos.writeInt(blockCount);
				for (j = 0; j < blockCount; j++)
				{

					LogicCompiler.BlockEntry blockEntry = (LogicCompiler.BlockEntry) taskEntry.blocks.get(j);

					dos.writeInt(blockEntry.blockId);

					temp = (blockEntry.algName + '\0').getBytes();

					int k = 0;
					while (k < 16)
					{
						data2[k] = (k < temp.length) ? temp[k] : 48;
						++k;
					}
					dos.write(data2);

					dos.writeInt(blockEntry.inputIndices.size());
					dos.writeInt(blockEntry.outputIndices.size());
					dos.writeInt(blockEntry.coffIndices.size());

					for (k = 0; k < blockEntry.inputIndices.size(); k++)
					{
						dos.writeInt(((Integer) blockEntry.inputIndices.get(k)).intValue());
					}
					for (k = 0; k < blockEntry.outputIndices.size(); k++)
					{
						dos.writeInt(((Integer) blockEntry.outputIndices.get(k)).intValue());
					}
					for (k = 0; k < blockEntry.coffIndices.size(); k++)
					{
						dos.writeInt(((Integer) blockEntry.coffIndices.get(k)).intValue());
					}
				}
			}

			dos.flush();
			dos.close();

			return true;
		}
		catch (IOException ex)
		{
			throw new CyberLogicGeneralException("file has been damaged!");
		}

	}
}
