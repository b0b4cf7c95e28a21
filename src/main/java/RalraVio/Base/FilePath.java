/*
 * Normalizes a path with Utility.convertPath and splits it into parts. parse takes the extension
 * after the last dot, then splits what remains at the last slash into path and name. toString and
 * getFullName put the parts back together.
 */
package RalraVio.Base;

import RalraVio.Utility.Utility;

/**
 * Splits a file path, normalized by {@link Utility#convertPath(String)},
 * into path, name and extension.
*/
public class FilePath{
  public String prefix = ""; //not in use yet
  public String path = "";
  public String name = "";
  public String extension = "";

  private FilePath(){};

  public String toString(){
    return "path:"+path+" name:"+name+" ext:"+extension;
  }

  /**
   * name with its extension
   */
  public String getFullName(){
    // With no extension this still appends a dot, so name "readme" gives "readme.".
    return name+"."+extension;
  }

  public static FilePath parse(String file){
    
    String result = Utility.convertPath(file);

    FilePath ret = new FilePath();

    // The extension is cut off before the slash search, so a dot in a directory part counts: a
    // converted "a.b/c" yields extension "b/c", name "a" and an empty path.
    int extIdx = result.lastIndexOf(".");
    if(extIdx >=0){
      ret.extension = result.substring(extIdx+1,result.length());
      result = result.substring(0,extIdx);
    }else ret.extension= "";

    int startIdx = result.lastIndexOf("/");
    if(startIdx >=0){
      ret.path = result.substring(0,startIdx);
      ret.name =  result.substring(startIdx+1,result.length());
    }else{
      ret.path = "";
      ret.name = result;
    }

    return ret;
  }

  public static void main(String[] args){
    java.lang.System.out.println(FilePath.parse(new String("D:\\csc2000\\config\\alarmconfig.ini")));
    
  }
}
