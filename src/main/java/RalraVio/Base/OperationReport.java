package RalraVio.Base;

import RalraVio.i18n.MyResourceManager;

import java.util.Vector;

/**
 * A report holding the history of actions and the current messages.
*/

public class OperationReport{
  
  public String name;
  
  protected Vector history; //String of action history
  protected Vector messages; //Strings of current messages
  
  public OperationReport(){
    history = new Vector();
    messages = new Vector();
  }

  public OperationReport(String name){
    this.name = name;
    history = new Vector();
    messages = new Vector();
  }
  
  public void addHistory(String value){
    // Newest entry comes first, so getLatest reads index 0, or returns null when the history is
    // empty.
    history.add(0,value); //Insert element at the top
  }

  public String getLatest(){
    return (history.size()==0)? null: (String)history.elementAt(0);
  }
  
  public void clearHistory(){
    history.removeAllElements();
  }
  
  public Vector getHistory(){
    // Returns the live Vector, so callers' changes affect this report.
    return history;
  }

  public void setMessage(String message){
    // Replaces all current messages with this single one.
    messages.removeAllElements();
    messages.add(message); //Add message of operation
  }
  
  public void addResult(boolean hasException){
    // true adds the success text and false the failure text.
    messages.add((hasException)?
		 MyResourceManager.RalraVio_Common_Oper_Success : MyResourceManager.RalraVio_Common_Oper_Failure);
  }
  
  public void addMessage(String message){
    messages.add(message);
  }
  
  public final Vector getMessages(){
    return messages;
  }

}
