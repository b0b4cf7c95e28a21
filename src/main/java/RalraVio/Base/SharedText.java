/*
 * The text field is static, so every SharedText, including the lazily created getInstance object,
 * reads and writes one shared string. Constructing with a value overwrites that string for all of
 * them.
 */
package RalraVio.Base;

public class SharedText{
  
  private static String text="";
  private static SharedText instance;

  public SharedText(){}

  public SharedText(String value){
    text=value;
  }

  public void setText(String value){
    text=value;
  }
  
  public String toString(){
    return text;
  }

  public String getText(){
    return text;
  }
  
  public static SharedText getInstance(){
    if(instance==null)
      instance=new SharedText();
    return instance;
  }
}
