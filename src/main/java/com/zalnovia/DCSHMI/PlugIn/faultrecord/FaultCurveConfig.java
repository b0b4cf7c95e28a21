/*
 * Loads two XML configuration files from the project directory into a single shared instance and
 * answers lookups against them. The instance is created on the first getInstance call. Its
 * constructor parses the record-conversion file into RcdConvertEntry objects and a
 * DPU-address-to-type map. It then parses the coefficient file into TsrCoefEntry objects and an
 * optional version string. The version is read before the entries, so it decides whether each
 * entry records a path, and it later decides how findCoefPath matches. Every lookup scans a list
 * in file order and returns the first match, or null or 0 when nothing matches.
 */
package com.zalnovia.DCSHMI.PlugIn.faultrecord;

import com.zalnovia.realdb.JRDBSet;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class FaultCurveConfig
{
	/**
	 * Created on the first getInstance call and returned by every later call, so each file is
	 * parsed once per JVM.
	 */
	private static FaultCurveConfig instance;
	/**
	 * Field initialisers run before the constructor body, so both paths are fixed from
	 * JRDBSet.ProjectPath at the moment the instance is built.
	 */
	public String rcdConfigPath = JRDBSet.ProjectPath+"/config/rcdtsr.xml";
	public String tsrConfigPath = JRDBSet.ProjectPath+"/config/onetconfig.xml";
	/**
	 * Keys and values are autoboxed Integers; a repeated dpuAddr overwrites the earlier type here,
	 * while rcdEntries keeps both entries.
	 */
	public HashMap dpuTypes = new HashMap();
	public ArrayList rcdEntries = new ArrayList();
	public ArrayList tsrEntries = new ArrayList();
	/**
	 * Stays null unless the tsr element carries a version attribute; a non-null value switches
	 * findCoefPath to path-scoped matching.
	 */
	public String version = null;
	private FaultCurveConfig()
	{        
		loadRcdConfig();
		loadTsrConfig();
	}
	public static FaultCurveConfig getInstance()
	{
		if(instance == null)
			instance = new FaultCurveConfig();
		return instance;
	}
	private void loadRcdConfig()
	{
		File configFile = new File(rcdConfigPath);
		// A missing file is not an error: the lists stay empty and the lookups return null or 0.
		if(!configFile.exists())
			return;
		try
		{
			SAXBuilder sb = new SAXBuilder();  
			Document doc = null;
			try  
			{  
				// An IOException ends loading quietly; JDOM parse errors fall through to the outer
				// catch, which prints them.
				doc = sb.build(configFile);
			}
			catch(IOException ioe)  
			{  
				return;
			}  
			Element e = doc.getRootElement();
			// Expects root, then rcdconvert, then one child per entry, and does not check child
			// element names; if rcdconvert is absent, the next line throws and nothing is loaded.
			Element rcdconverts = e.getChild("rcdconvert");
			List list = rcdconverts.getChildren();			
			for(int i=0;i<list.size();i++)
			{				
				e = (Element)list.get(i);
				// parseInt throws on a missing or non-numeric attribute, which stops the loop;
				// entries already added are kept.
				int dpuAddr = Integer.parseInt(e.getAttributeValue("dpuAddr"));
				int dpuType = Integer.parseInt(e.getAttributeValue("type"));
				int circuitBoard = Integer.parseInt(e.getAttributeValue("ioAddr"));
				String srcPath = e.getAttributeValue("srcpath");
				String desPath = e.getAttributeValue("despath");
				RcdConvertEntry entry = new RcdConvertEntry();
				entry.setDpuAddr(dpuAddr);
				entry.setIoAddr(circuitBoard);
				entry.setType(dpuType);
				entry.setSrcPath(srcPath);
				entry.setDesPath(desPath);
				rcdEntries.add(entry);
				dpuTypes.put(dpuAddr, dpuType);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	private void loadTsrConfig()
	{
		File configFile = new File(tsrConfigPath);
		if(!configFile.exists())
			return;
		try
		{
			SAXBuilder sb = new SAXBuilder();  
			Document doc = null;
			try  
			{  
				doc = sb.build(configFile);
			}
			catch(IOException ioe)  
			{  
				return;
			}  
			Element e = doc.getRootElement();
			Element tsr = e.getChild("tsr");
			// Read before the loop because the version decides whether the path attribute is
			// stored on each entry.
			if(tsr.getAttributeValue("version") != null)
				version = tsr.getAttributeValue("version");
			Element tsrCoef = tsr.getChild("tsr_coef");
			List list = tsrCoef.getChildren();
			for(int i=0;i<list.size();i++)
			{
				e = (Element)list.get(i);
				int dpuAddr = Integer.parseInt(e.getAttributeValue("dpuAddr"));
				int circuitBoard = Integer.parseInt(e.getAttributeValue("ioAddr"));
				int channel = Integer.parseInt(e.getAttributeValue("ioIndex"));
				String tsr_coef = e.getAttributeValue("ioDec");
				TsrCoefEntry entry = new TsrCoefEntry();
				entry.setDpuAddr(dpuAddr);
				entry.setIoAddr(circuitBoard);
				entry.setIoIndex(channel);
				entry.setIoDec(tsr_coef);
				if(version != null)
				{
					String path = e.getAttributeValue("path");
					entry.setPath(path);
				}
				tsrEntries.add(entry);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Returns 0 for an unknown address, so an unknown DPU cannot be told apart from one configured
	 * with type 0.
	 */
	public int getDpuType(int dpuAddr)
	{
		if(dpuTypes.containsKey(dpuAddr))
			return ((Integer)dpuTypes.get(dpuAddr)).intValue();
		return 0;
	}
	/**
	 * Matches on DPU address alone, so when several boards share a DPU the one listed first in the
	 * file wins.
	 */
	public RcdConvertEntry findRcdByDpu(int dpuaddr)
	{
		for(int i=0;i<rcdEntries.size();i++)
		{
			RcdConvertEntry entry = (RcdConvertEntry)rcdEntries.get(i);
			if(entry.getDpuAddr() == dpuaddr)
				return entry;
		}
		return null;
	}
	public RcdConvertEntry findRcdByDpuIo(int dpuaddr, int ioaddr)
	{
		for(int i=0;i<rcdEntries.size();i++)
		{
			RcdConvertEntry entry = (RcdConvertEntry)rcdEntries.get(i);
			if(entry.getDpuAddr() == dpuaddr && entry.getIoAddr() == ioaddr)
				return entry;
		}
		return null;
	}
	/**
	 * Without a version, the path argument is ignored and only the dpu, io and channel triple is
	 * compared; with a version, the triple must also sit under the matching sub-directory.
	 */
	public String findCoefPath(String path, int dpuaddr,int ioaddr, int ch)
	{
		if(version == null)
		{
			for(int i=0;i<tsrEntries.size();i++)
			{
				TsrCoefEntry entry = (TsrCoefEntry)tsrEntries.get(i);
				if(entry.getDpuAddr() == dpuaddr && entry.getIoAddr() == ioaddr && entry.getIoIndex() == ch)
					return entry.getIoDec();
			}
		}
		else
		{
			// versioned config: match on the sub-directory below <project>/TSR/
			path = path.replaceAll("\\\\", "/");
			String tsrPath = path.substring((JRDBSet.ProjectPath+"/TSR/").length(), path.lastIndexOf("/"));
			for(int i=0;i<tsrEntries.size();i++)
			{
				TsrCoefEntry entry = (TsrCoefEntry)tsrEntries.get(i);
				if(tsrPath.equalsIgnoreCase(entry.getPath()))
				{
					if(entry.getDpuAddr() == dpuaddr && entry.getIoAddr() == ioaddr && entry.getIoIndex() == ch)
						return entry.getIoDec();
				}
			}
		}
		return null;
	}
	/**
	 * One conversion row per DPU and IO board; the unset defaults of -1 and an empty string are
	 * replaced by the loader.
	 */
	class RcdConvertEntry{
		
		int type = -1;
		int dpuAddr = -1;
		int ioAddr = -1;
		String srcPath = "";
		String desPath = "";
		
		public RcdConvertEntry(){
			
		}
		
		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public int getDpuAddr() {
			return dpuAddr;
		}

		public void setDpuAddr(int dpuAddr) {
			this.dpuAddr = dpuAddr;
		}

		public int getIoAddr() {
			return ioAddr;
		}

		public void setIoAddr(int ioAddr) {
			this.ioAddr = ioAddr;
		}

		public String getSrcPath() {
			return srcPath;
		}

		public void setSrcPath(String srcPath) {
			this.srcPath = srcPath;
		}

		public String getDesPath() {
			return desPath;
		}

		public void setDesPath(String desPath) {
			this.desPath = desPath;
		}
	}
	/**
	 * One coefficient row per DPU, board and channel; path stays null when the file has no
	 * version.
	 */
	class TsrCoefEntry{
		
		int dpuAddr = -1;
		int ioAddr = -1;
		int ioIndex = -1;
		String ioDec = null;
		String path = null;
		
		public TsrCoefEntry(){
			
		}

		public int getDpuAddr() {
			return dpuAddr;
		}

		public void setDpuAddr(int dpuAddr) {
			this.dpuAddr = dpuAddr;
		}

		public int getIoAddr() {
			return ioAddr;
		}

		public void setIoAddr(int ioAddr) {
			this.ioAddr = ioAddr;
		}

		public int getIoIndex() {
			return ioIndex;
		}

		public void setIoIndex(int ioIndex) {
			this.ioIndex = ioIndex;
		}

		public String getIoDec() {
			return ioDec;
		}

		public void setIoDec(String ioDec) {
			this.ioDec = ioDec;
		}

		public String getPath() {
			return path;
		}
		
		public void setPath(String path) { 
			this.path = path;
		}
	}
}
