/*
 * Keeps the RUN lines of the project's csscfg.ini as ConfigRecord objects in runEntries. load
 * reads them in, addRunEntry and removeRunEntry edit the list in memory, and save writes a header
 * line followed by each entry's toString in list order. scanRunEntries reads the csscfg.ini of
 * each export subdirectory instead of the project one. It returns its results in a separate list
 * labelled by subdirectory name and leaves runEntries untouched.
 */
package com.zalnovia.dpu.iec61850.config;

import com.zalnovia.dpu.comtrade.ConfigRecord;
import com.zalnovia.dpu.iec61850.LineReader;
import com.zalnovia.dpu.iec61850.TextFileWriter2;
import com.zalnovia.realdb.JRDBSet;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class CssConfigFile
{

   private String iniPath;
   private String exportDirPath;
   private String relativeIniPath;
   /**
    * An untyped list; every element added by this class is a ConfigRecord, and save and
    * removeRunEntry cast to that type.
    */
   public LinkedList runEntries;

   public CssConfigFile()
   {

      StringBuilder builder = new StringBuilder();
      JRDBSet.getInstance();
      this.iniPath = builder.append(JRDBSet.ProjectPath).append("/config/61850cfg/csscfg.ini").toString();
      StringBuilder builder2 = new StringBuilder();
      JRDBSet.getInstance();
      this.exportDirPath = builder2.append(JRDBSet.ProjectPath).append("/config/61850export/").toString();
      this.relativeIniPath = "61850cfg/csscfg.ini";
      this.runEntries = new LinkedList();
   }

   public void load()
   {
      // Clearing first means a second load replaces the entries rather than appending duplicates.
      this.runEntries.clear();
      LineReader reader = new LineReader(this.iniPath, "#");

      while(true)
      {
         String line = reader.readLine();
         if(line == null)
         {
            reader.close();
            return;
         }

         line = line.trim();
         // Only lines beginning with RUN are kept. Other lines are dropped and are not written
         // back by save.
         if(line.startsWith("RUN"))
         {
            ConfigRecord entry = new ConfigRecord(line);
            if(entry != null)
            {
               this.runEntries.add(entry);
            }
         }
      }
   }

   /**
    * For each subdirectory D of the export directory, reads D/61850cfg/csscfg.ini if it exists.
    * Each RUN entry is labelled with D's name. Returns an empty list when the export directory
    * does not exist.
    */
   public ArrayList scanRunEntries()
   {
      ArrayList entries = new ArrayList();
      File exportDir = new File(this.exportDirPath);
      if(!exportDir.exists())
      {
         return entries;
      }
      else
      {
         File[] files = exportDir.listFiles();
         File[] fileArray = files;
         int count = files.length;

         for(int index = 0; index < count; ++index)
         {
            File dir = fileArray[index];
            if(dir.isDirectory())
            {
               String dirPath = dir.getAbsolutePath();
               String iniFilePath = dirPath + "/" + this.relativeIniPath;
               File iniFile = new File(iniFilePath);
               if(iniFile.exists())
               {
                  LineReader reader = new LineReader(iniFilePath, "#");

                  while(true)
                  {
                     String line = reader.readLine();
                     if(line == null)
                     {
                        reader.close();
                        break;
                     }

                     line = line.trim();
                     if(line.startsWith("RUN"))
                     {
                        ConfigRecord entry = new ConfigRecord(line);
                        if(entry != null)
                        {
                           entry.setLabel(dir.getName());
                           entries.add(entry);
                        }
                     }
                  }
               }
            }
         }

         return entries;
      }
   }

   /**
    * Removes only the first entry whose number matches; later entries with the same number stay.
    * An unknown number changes nothing.
    */
   public void removeRunEntry(int number)
   {
      ConfigRecord found = null;
      Iterator iterator = this.runEntries.iterator();

      while(iterator.hasNext())
      {
         ConfigRecord entry = (ConfigRecord)iterator.next();
         if(entry.getNumber() == number)
         {
            found = entry;
            break;
         }
      }

      if(found != null)
      {
         this.runEntries.remove(found);
      }

   }

   public void addRunEntry(ConfigRecord entry)
   {
      if(entry == null)
      {
         return;
      }
      else
      {
         this.runEntries.add(entry);
      }
   }

   /**
    * Writes the in-memory list, so entries added or removed since load are reflected and any
    * non-RUN lines from the original file are absent.
    */
   public void save()
   {
      TextFileWriter2 writer = new TextFileWriter2(this.iniPath);
      writer.writeLine("#Tag  ID   iedName      IP(A)            IP(B)            rcbShare  rcdDir        cfgFun  resv  addr   chn1\tchn2");
      Iterator iterator = this.runEntries.iterator();

      while(iterator.hasNext())
      {
         ConfigRecord entry = (ConfigRecord)iterator.next();
         writer.writeLine(entry.toString());
      }

      if(writer.isOpen())
      {
         writer.close();
      }
   }
}
