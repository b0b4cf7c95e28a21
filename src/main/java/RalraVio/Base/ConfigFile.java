/*
 * Reads and writes INI-style settings from either a file path or an in-memory byte array. Each
 * lookup reopens the source through openReader, then moves forward with seekSection and seekKey,
 * which both read through readNextLine and so skip blank and comment lines. The reader fields are
 * therefore shared state that is valid only within one call. All methods except GetSections take
 * the object lock, directly or through getValue and setValue. readEntries and GetSections parse
 * the whole source in one pass. setValue edits a file by buffering its lines, changing them in
 * memory and writing them back, and byte-array sources cannot be written.
 */
package RalraVio.Base;

import RalraVio.Utility.Utility;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

/*
  配置文件读写：[section] 为段，key=value 为项，
  以 ; 或 # 开头的行为注释，读取时跳过。
 */

public class ConfigFile
{
    /**
     * Wraps either reader or a stream over data, and is replaced on every openReader call.
     */
    private BufferedReader bufferedReader=null;
    /**
     * Set only inside setValue, where it points at the temporary ".tmp" file.
     */
    private FileWriter writer=null;
    /**
     * Closed by the reading methods only when fromFile is true.
     */
    private FileReader reader;
    /**
     * setValue may overwrite this with the output of Utility.convertPath and Utility.trimPath.
     */
    private String filePath;
    private byte[] data;
    /**
     * Chooses between filePath and data in openReader, and makes setValue return 0 without writing
     * when false.
     */
    private boolean fromFile=true;

    public ConfigFile(String fileName)
    {
        filePath = fileName;
        fromFile = true;
    }

    /**
     * Every read starts again from the beginning of the same array.
     */
    public ConfigFile(byte[] data)
    {
        this.data = data;
        fromFile = false;
    }

    //RalraVio.Base.ConfigFile.getValueString() 获得配置文件中的字符串值
    //返回值：当前字符串值
    //输入：section --- 当前子项, key ---- 属性，defvalue --- 缺省值
    public String getValueString(String aSection,String aKey,String defvalue)
    {
      return getValue(aSection,aKey,defvalue);
  }
    
  public int getValueInt(String aSection,String aKey,int defvalue)
  {
      String tmpStr = null;     
      tmpStr = getValue(aSection,aKey,Integer.toString(defvalue));
      // The default is used only when the source cannot be opened, the section or key is missing,
      // or the value is empty. A stored value such as "1.5" makes parseInt throw
      // NumberFormatException.
      return Integer.parseInt(tmpStr);
      
  }
    
    
    
    //getValueDouble() 获得配置文件中的浮点值
    //返回值：当前浮点值
    //输入：section --- 当前子项, key ---- 属性，defvalue --- 缺省值
 public double getValueDouble(String aSection,String aKey,double defvalue)
    {
        String tmpStr = null;  
        // The default goes through as Double.toString text and parses back unchanged. Non-numeric
        // stored text throws NumberFormatException.
        tmpStr=getValue(aSection,aKey,Double.toString(defvalue));
        return Double.parseDouble(tmpStr);
    }
    /////////////////////////////////////////////////////////////////////////////
    //getValue() 获得配置文件中某段某属性的字符串值
    //返回值：找到的值，找不到时返回缺省值
    //输入：section --- 当前子项, key ---- 属性，aDefault --- 缺省值
    /////////////////////////////////////////////////////////////////////////////
    private synchronized String getValue( String aSection,String aKey,String aDefault)
    {

        String szResult;
        //  make sure the config file is existed.
        if (!openReader())
          return aDefault;
       // seekSection leaves the shared reader just past the header, and seekKey then reads only up
       // to the next "[" line. A key with the same name in a later section is therefore not found.
       if(seekSection(aSection))
       {
          szResult = seekKey(aKey);
          // seekKey returns null both for a missing key and for an empty value, so "key=" also
          // yields aDefault.
          if(szResult==null)
          {
              return aDefault ;
          }       }

       else
       {
           szResult = aDefault;
       }
       if(fromFile)
           try
        {
            reader.close();
        }
        catch(IOException e) {}
        return szResult;
    }

    //getAttributes1() 获得配置文件中的字符串集合
    //返回值：[...sec,key,value,sec,key,value,...]
    //输入:文件
    public synchronized String[]  getAttributes1()
    {
        // Entry i fills indexes 3i, 3i+1 and 3i+2. Two entries give a six-element array, and an
        // unreadable source gives an empty one.
        ArrayList ret = readEntries();
        String[] attris = new String[ret.size()*3];
        ConfigEntry entry = null;
        int i;
        for (i=0;i<ret.size();i++)
        {
            entry = (ConfigEntry)ret.get(i);
            attris[i*3] = entry.section;
            attris[i*3+1] = entry.key;
            attris[i*3+2] = entry.value;
        }

        return attris;
    }

    //getAttributes2() 获得配置文件中的二维字符串集合
    //返回值：[[sec,key,value],[sec,key,value],[sec,key,value],......]
    //输入:文件
    public synchronized  String[][]  getAttributes2()
    {
        // Holds the same entries as getAttributes1, one row of three per entry.
        ArrayList ret = readEntries();
        String[][] attris = new String[ret.size()][3];
        ConfigEntry entry = null;
        int i;
        for (i=0;i<ret.size();i++)
        {
            entry = (ConfigEntry)ret.get(i);
            attris[i][0] = entry.section;
            attris[i][1] = entry.key;
            attris[i][2] = entry.value;
        }
        return attris;
    }

    //readEntries() 获得一次的整个文件的配置情况
    //返回值：ConfigEntry 节点
    private synchronized ArrayList readEntries()
      {

          String line;
          // Stays null until the first header, so entries above any header are stored with a null
          // section.
          String section = null;
          ArrayList ret = new ArrayList();
          // make sure the file exists

          if (!openReader())
                return ret;

          try
          {
              line = bufferedReader.readLine();
              while(line!=null)
              {
                  line = line.trim();

                  if (line.length()>0) //  not a blank line
                  {
                    // Only lines starting with # or ; are comments. A trailing "# note" after a
                    // value stays part of that value.
                    if(line.indexOf('#')==0||line.indexOf(';')==0) //commented line.
                    {
                        line = bufferedReader.readLine();
                        continue;
                    }
                      int idx1,idx2;

                      // Any line that contains both brackets counts as a header. The name is the
                      // trimmed text between the first '[' and the first ']'.
                      if ((idx1=line.indexOf('['))!=-1 && (idx2=line.indexOf(']'))!=-1)
                      {
                          //  a section attribute.
                          section = line.substring(idx1+1,idx2);
                          section = section.trim();
                          line = bufferedReader.readLine();
                          continue;
                      }
                      idx1 = line.indexOf('=');
                      if (idx1==-1)
                          idx1 = line.indexOf('\uFF1D');
                      // A line with no separator, or one that starts with the separator (an empty
                      // key), is dropped without notice.
                      if (idx1>0)
                      {
                          //  an entry
                          String key = line.substring(0,idx1).trim();
                          String value = line.substring(idx1+1).trim();
                          ret.add(new ConfigEntry(section,key,value));
                      }

                  }
                  line = bufferedReader.readLine();
              }
          }catch (IOException e){    }
          if(fromFile)
              try
            {
                reader.close();
            }
            catch(IOException e) {}
          return ret;
      }

    /**
     * Stores the decimal text, so 42 becomes "42", and gives the same 0/1 result as the String
     * overload.
     */
    public int setValue(String aSection,String aKey, int value)
    {

        String szvalue = ""+value;
        return setValue(aSection,aKey,szvalue);
    }

    //GetSections() 获得配置文件中所有的段名
    //返回值：段名列表
    public ArrayList GetSections()
    {
        // Collects header names in file order, repeated names included.
        String line;
        ArrayList ret = new ArrayList();
        if (!openReader())
           return ret;
        String mSection = null;
        try
        {
            line = bufferedReader.readLine();
            while(line!=null)
            {
                line = line.trim();

                if (line.length()>0) //  not a blank line
                {

                  if(line.indexOf('#')==0||line.indexOf(';')==0) //commented line.
                  {
                      line = bufferedReader.readLine();
                      continue;
                  }

                    int idx1,idx2;
                    if ((idx1=line.indexOf('['))!=-1 && (idx2=line.indexOf(']'))!=-1)
                    {
                        //  a section attribute.
                        mSection = line.substring(idx1+1,idx2);
                        mSection = mSection.trim();
                        ret.add(mSection);
                        line = bufferedReader.readLine();
                        continue;
                    }
                }
                line = bufferedReader.readLine();
            }
        }catch (IOException e){    }        if(fromFile)
            try
          {
              reader.close();
          }
          catch(IOException e) {}
        return ret;
    }
    
    //setValue() 设置配置文件中的字符串值
    //返回值：0 fail, 1 success
    //输入：section --- 当前子项, key ---- 属性，value --- 写入的值
    public synchronized int setValue(String aSection,String aKey, String value)
    {

      // Returns 0 for a byte-array source or a failed write; every other path ends by returning 1.
      if (!fromFile )
          return 0;
      // These two flags pick one of three rewrites below: replace the key, insert it after the
      // header, or append a new section.
      int isExistSection=0;
      int isExistKey = 0;
      String __temp = null;
      Vector vector =new Vector();

      // If the file cannot be opened, both flags stay 0 and vector stays empty. The result is a
      // new file holding only the section header and the key.
      if (openReader()) try
      {
          if(seekSection(aSection))
          {
              isExistSection = 1;
              __temp = seekKey(aKey);
          }
          // A key whose value is empty counts as missing, because seekKey returns null for it. A
          // new key line is then inserted after the header and the old "key=" line is kept.
          if(__temp!=null)
              isExistKey = 1 ;
          reader.close();
      }catch(IOException e){}
      // This second pass starts again from the top and copies every raw line into vector, comments
      // and blank lines included, so they all survive the rewrite.
      if (openReader())
      {
          try
          {
              String line;
              while (  (line = bufferedReader.readLine()) != null )
                  vector.add(line);
              reader.close();
          }catch(IOException e){}
      }

        try
        {
            // Creates missing parent folders one level at a time. The last '/' segment is the file
            // name, hence length-1. Empty segments are skipped. An absolute "/a/b.ini" is split
            // without its leading '/', and its levels start from the root.
            filePath = Utility.convertPath(filePath);
            filePath = Utility.trimPath(filePath);
            int i ;
            boolean absolute = filePath.startsWith("/");
            String[] retArray=Utility.seperateString(absolute ? filePath.substring(1) : filePath,"/");
            String subfolder = absolute ? "" : null;
            // create the missing parent folders
            for( i = 0; i < retArray.length-1; i ++)
            {
                if (retArray[i].length()>0)
                {
                    if (subfolder == null)
                        subfolder = retArray[i];
                    else
                        subfolder += "/" + retArray[i];
                    // If a level cannot be created, opening the FileWriter below throws, and
                    // setValue returns 0.
                    java.io.File f = new java.io.File(subfolder);
                if (!f.exists())
                    f.mkdir();
                }
            }

            // All lines are written back from vector into a temporary file, which then replaces
            // the file, so a failed write leaves it as it was.
            writer = new FileWriter(filePath + ".tmp");
            String str;
            int eqPos1 , sPos1, sPos2;

                if  ( isExistKey==1 )
                {
                    // state is 1 while inside a header matching aSection, ignoring case. Every
                    // matching key line there is replaced, and the caller's spelling of aKey is
                    // written.
                    short state = 0;
                for (i=0; i<vector.size();i++)
                {
                    str = vector.get(i).toString();
                    if ( str != null &&
                       (sPos1 = str.indexOf('[')) != -1 &&
                       (sPos2 = str.indexOf(']')) > sPos1  &&
                       str.substring(sPos1+1,sPos2).trim().equalsIgnoreCase(aSection.trim()) )
                    {
                        state = 1;
                        writeLine(str);
                    }
                else if( state == 1 )
                {
                if(str != null && (((eqPos1 = str.indexOf('\uFF1D'))!= -1 && str.substring(0,eqPos1).trim().equalsIgnoreCase(aKey.trim())) ||
                   ( (eqPos1 = str.indexOf('=')) != -1 && str.substring(0,eqPos1).trim().equalsIgnoreCase(aKey.trim()))))
                   writeLine(aKey+"="+value);
                else
                   writeLine(str);
                 // The next header is written unchanged and then ends the section, so same-named
                 // keys in later sections are left alone.
                 if (str != null && str.startsWith ("["))
                     state = 0;
                }
              else
                writeLine(str);
          }
        }
        else if( isExistSection == 1 )
        {
            // The section exists but the key does not, so aKey=value is written right after every
            // matching header line.
            for (i=0; i<vector.size();i++)
            {
              str = vector.get(i).toString();
              if ( str!=null &&
                (sPos1 = str.indexOf('[')) != -1 &&
                (sPos2 = str.indexOf(']')) > sPos1  &&
                str.substring(sPos1+1,sPos2).trim().equalsIgnoreCase(aSection.trim()) )
              {
                writeLine(str);
                writeLine(aKey+"="+value);
              }
              else
                writeLine(str);
            }
        }
        else
        {
            // No such section exists, so the original lines are copied and the new section is
            // appended at the end.
            for (i=0; i<vector.size();i++)
              writeLine(vector.get(i).toString());

              writeLine("["+aSection+"]");
              writeLine(aKey+"="+value);
        }
        writer.close();
        Files.move(Paths.get(filePath + ".tmp"), Paths.get(filePath),
                StandardCopyOption.REPLACE_EXISTING);
        } catch(IOException e)
        {
            try
            {
                if (writer != null)
                    writer.close();
            }
            catch(IOException ce) {}
            // Removes the partial temporary file before reporting failure with 0.
            new File(filePath + ".tmp").delete();
            return 0;
        }
        return 1;
    }

    //getValues() 获得配置文件中的值 该段落中的多个属性的值
    //返回值：字符串数组
    //输入：section --- 当前子项, key ---- 属性
    public  synchronized String[] getValues( String aSection,String aKey)
    {
        Vector ret = new Vector();
      String szResult;
      // Unlike the other getters, this returns null when the source cannot be opened, but an empty
      // array when nothing matches.
      if (!openReader())
          return null;
      if(seekSection(aSection))
      {
          // Each seekKey call continues after the previous match, so every aKey line up to the
          // next header adds values. For example, "k=a b" followed by "k=c" gives [a, b, c]. An
          // empty value returns null and stops the loop there.
          while(((szResult = seekKey(aKey)) != null))// beginning of the value
          {
              // Splits on whitespace, so a value is read as a space- or tab-separated list.
              StringTokenizer tokenizer = new StringTokenizer(szResult);
              while(tokenizer.hasMoreTokens())
              {
                  ret.add(tokenizer.nextToken());
              }
          }
      }
      String[] arr = new String[ret.size()];
      for(int i= 0;i< ret.size(); i++)
        arr[i]=ret.elementAt(i).toString();
      return arr;
   }
  ////////////////////////////////////////////////////////////////////////////////
  //  Utilities function
  private synchronized boolean openReader()
  {
      // Each call opens a fresh reader at the start of the source. It returns false only when the
      // file cannot be opened.
      if (fromFile)
    {
        try
        {
            reader = new  FileReader(filePath) ;
            bufferedReader = new BufferedReader(reader);
        }
        catch(FileNotFoundException e)
        {
            return false;
        }
    } else
    {
        bufferedReader = new BufferedReader( new InputStreamReader(new ByteArrayInputStream(data)));
    }
            return true;
  }

  // reads on until the header line of the given section
  private synchronized boolean seekSection(String aSection)
  {
      String temp;
      int idx1,idx2;
      try
      {
          do
          {
              // At end of input the loop exits with temp null and the method returns false, which
              // leaves the reader used up. Header names are trimmed and compared ignoring case.
              if ((temp=readNextLine())==null)
                  break;
              if (temp!=null && (idx1=temp.indexOf('['))!=-1 && (idx2=temp.indexOf(']'))!=-1)
                  if(temp.substring(idx1+1,idx2).trim().equalsIgnoreCase(aSection.trim()))
                      break;
          }
          while (true);
          if (temp!=null)
              return true;
      }
      catch(IOException e) {}
      return false;
  }

  // reads on within the current section until the given key; null if not found
  private synchronized  String seekKey(String aKey)
  {
      String temp, retValue = null;
      int idx1=0,idx2;
      try
      {
          do
          {
              temp=readNextLine();
              if (temp==null)
                  break;
              // readNextLine has already trimmed temp, so any line beginning with '[' stops the
              // search at the section boundary.
              if(temp.startsWith("["))
                  break;
              // idx1 keeps the position of whichever separator matched, and the value is taken
              // after it.
              if ((idx1=temp.indexOf('\uFF1D'))!=-1 &&
                  temp.substring(0,idx1).trim().equalsIgnoreCase(aKey.trim()))
                  break;
              if ((idx1=temp.indexOf('='))!=-1 &&
                  temp.substring(0,idx1).trim().equalsIgnoreCase(aKey.trim()))
                  break;
          }while (true);

          if (temp!=null)
          {
              if (temp.trim().startsWith("["))
                  return null;
              // For example, "Port = 80" gives "80", while "Port =" gives "", which becomes null
              // below.
              retValue = temp.substring(idx1+1).trim();
              if (retValue.length()==0)
                  retValue=null;
              return retValue;
          }

      } catch(IOException e){ return null;}
      return null;
  }

  // next line that is neither blank nor a comment
  private String readNextLine() throws IOException
  {
      String temp;
      while( (temp=bufferedReader.readLine())!=null )
      {
      if(temp!=null)
      {
        temp=temp.trim();
        // A comment line becomes "" so that the blank check below skips it. null is returned only
        // at end of input.
        if (temp.indexOf('#')==0 || temp.indexOf(';')==0)
          temp= "";
        temp = temp.trim();
      }
      if (temp!=null && temp.length()==0)
        continue;
      break;
    }

    return temp;
  }
  // writing function.

  private void writeLine(String aLine) throws IOException
  {
    // Ends each line with the platform line separator, so a rewritten file may end up with
    // different line endings from the original.
    writer.write(aLine+System.getProperty("line.separator"));
  }

  public void missingMessage(String aSection,String aKey)
  {
  }

  public String  getMissingMessage(String mSection,String mKey)
  {
      // For a byte-array source filePath is null, so the text begins "in null".
      return "in "+ filePath+",section["+mSection+"] hasn't"+"prperty named" + mKey +"\r";
  }


  /**
   * Holds one key/value line together with the section it appeared under.
   */
  class ConfigEntry
  {
      String section;
      String key;
      String value;

      public ConfigEntry(String section,String key,String value)
      {
          this.section = section;
          this.key = key;
          this.value = value;
      }
  }
  
	/**
	 * Prints each entry of a fixed path as section, key and value. Nothing is printed if the file
	 * cannot be read.
	 */
	public static void main(String[] args) {
		
		ConfigFile conf = new ConfigFile("d:/csc2000/config/RtdbEdit.ini");
		String[][] items = conf.getAttributes2();
		for(int j = 0; j < items.length;j++){
			System.out.println(items[j][0] + " " +items[j][1] + "  " + items[j][2]);
		}
		
	}

}
