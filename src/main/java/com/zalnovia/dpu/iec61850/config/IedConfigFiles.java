/*
 * Offers a single shared object that deletes per-IED ini files from the project's 61850cfg
 * directory.
 */
package com.zalnovia.dpu.iec61850.config;

import com.zalnovia.realdb.JRDBSet;

import java.io.File;

public class IedConfigFiles
{

   private String configDir;
   private static IedConfigFiles instance = null;

   private IedConfigFiles()
   {
      StringBuilder builder = new StringBuilder();
      JRDBSet.getInstance();
      this.configDir = builder.append(JRDBSet.ProjectPath).append("/config/61850cfg/").toString();
   }

   /**
    * Created on first call; every later call returns the same object and configuration path.
    */
   public static IedConfigFiles getInstance()
   {
      if(instance == null)
      {
         instance = new IedConfigFiles();
      }

      return instance;
   }

   /**
    * Deletes <configDir>IED<iedNo>.ini, for example IED3.ini for iedNo 3. Returns true when the
    * file was already absent; otherwise returns File.delete's result.
    */
   public boolean deleteIedFile(int iedNo)
   {
      String fileName = "IED" + iedNo + ".ini";
      String filePath = this.configDir + fileName;
      File file = new File(filePath);
      return file.exists()?file.delete():true;
   }
}
