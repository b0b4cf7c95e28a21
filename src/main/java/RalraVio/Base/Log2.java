/*
 * Provides static, process-wide logging and value publishing. log routes a message according to
 * debug mode and whether a sink is set. publish stores a value, then calls every registered
 * Listener, which can read it through getValue.
 */
package RalraVio.Base;

import java.util.Iterator;
import java.util.Vector;

public class Log2{
	
	
	private static PairSetter sink;
	private static boolean debugMode = false;
	private static Object value=null;
	private static Vector listeners=new Vector();
	private static Vector suppressed=new Vector();
	private static LogBuffer log=new LogBuffer();
	
	public static void suppress(String category){
		suppressed.add(category);
	}
	
	public static void unsuppress(String category){
		suppressed.remove(category);
	}
	
	public static void addListener(Listener listener){
		listeners.add(listener);
	}
	
	public static boolean isDebugMode(){
		return debugMode;
	}
	
	public static void publish(Object v){
		value=v;
		Iterator it=listeners.iterator();
		while(it.hasNext()){
			Listener listener=(Listener)it.next();
			listener.onChanged();
		}
	}
	
	public static void clearValue(){
		value=null;
	}
	
	public static Object getValue(){
		return value;
	}
	
	public static void setSink(PairSetter sink){
		Log2.sink=sink;
	}
	
	public static void clearSink(){
		Log2.sink=null;
	}
	
	public static void enableDebug(){
		debugMode = true;
	}

	public static void disableDebug(){
		debugMode = false;
	}
	
	public static synchronized LogBuffer getLog(){
		return log;
	}

	public static void log(String category,String message){
		// Debug mode without a sink prints to standard output, even for suppressed categories, and
		// debug mode with a sink forwards unsuppressed messages to it. Outside debug mode,
		// unsuppressed messages go to the buffer whether or not a sink is set.
		if(sink==null && debugMode){
			java.lang.System.out.println(category+"==>"+message);
		}else if(sink!=null && debugMode){
			if(!suppressed.contains(category)){
				sink.set(category, message);
			}
		}else if(!suppressed.contains(category)){
			LogBuffer log=getLog();
			log.add(category+":"+message);
			// Keeps the buffer at 1000 entries: the 1001st add is followed by removing the oldest
			// element at index 0.
			if(log.size()>1000){
				log.remove(0);
			}
		}
	}
	
	
	public static class LogBuffer extends Vector{}
	
	//Interface
	public static interface Listener{
		public void onChanged();
	}
	
	
}
