/*
 * Singleton that maps descriptor names to TaskDescriptor objects, creates tasks from them by
 * reflection and tracks live ones under integer ids. createTask looks up the descriptor, may
 * refuse a duplicate class, builds the class through its no-argument constructor, calls intialize
 * then go, and stores the task under a fresh id. A thread started by the constructor polls every
 * 100 ms and drops tasks whose isDirty reports a stop request; shutdown stops every task, ends
 * that loop and discards the singleton.
 */
package RalraVio.Base.Extended.Task;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public final class TaskManager implements Runnable{
	
	private HashMap descriptors = new HashMap();
	
	private HashMap tasks = new HashMap();
	
	private boolean running = true;
	
	private int lastId = 0;
	
	private static TaskManager instance;
	
	private TaskManager() {
		startThread();
	}
	
	public static TaskManager getInstance() {
		if(instance == null){
			instance = new TaskManager();
		}
		
		return instance;
	}
	
	private void startThread() {
		new Thread(this).start();
	}
	
	/**
	 * Ids start at 1, so the 0 that createTask returns for a class that is not a
	 * ControllableTaskInterface never clashes with a real id.
	 */
	private synchronized int nextId(){
		lastId++;
		return lastId;
	}
	
	public static void shutdown() {
		if(instance != null) {
			instance.stopAll();
		}
		instance = null;
	}
	
	private void stopAll() {
		running = false;
		Iterator itr = tasks.values().iterator();
		while(itr.hasNext()) {
			((ControllableTaskInterface)itr.next()).stop();
		}
	}
	
	public boolean registerDescriptor(TaskDescriptor tdesc) throws ConflictTaskException {
		if(descriptors.get(tdesc.getName()) != null) {
			throw new ConflictTaskException();
		} 
		descriptors.put(tdesc.getName(), tdesc);
		return true;
	}
	
	public ControllableTaskInterface getTask(int id) {
		return (ControllableTaskInterface) tasks.get(id);
	}
	
	public int createTask(String descriptName, Object[] taskdata) 
			throws UnsupportedTaskException, MultiInstanceDisabledException, InitFailedException, 
					ClassNotFoundException, IllegalAccessException, InstantiationException{
		
		TaskDescriptor desc = (TaskDescriptor) descriptors.get(descriptName);
		if(desc == null) {
			throw new UnsupportedTaskException();
		}
		
		if(desc.isEnabled()) {
			synchronized (this) {
				Collection co = tasks.values();
				
				Iterator itr = co.iterator();
				
				while(itr.hasNext()) {
					// Compared by exact class name, so a subclass of the descriptor's class does
					// not count as a second instance.
					if(itr.next().getClass().getName().equals(desc.getClassName())) {
						throw new MultiInstanceDisabledException();
					}
				}
			}
		}
		
		try {
			Class clazz = Class.forName(desc.getClassName());
			Object o = clazz.newInstance();
			if((o == null) || !(o instanceof ControllableTaskInterface)) {
				return 0;
			}
			ControllableTaskInterface control = (ControllableTaskInterface) o;
			if(control.intialize(taskdata) == false) {
				throw new InitFailedException();
			}
			control.go();
			
			// The id is taken only after intialize and go, so a task whose intialize fails
			// consumes no id.
			int id = nextId();
			synchronized (this) {
				tasks.put(id, control);
			}
			
			return id;
		} catch (ClassNotFoundException e) {
			throw e;	
		} catch (IllegalAccessException e) {
			throw e;
		} catch (InstantiationException e){
			throw e;
		}

	}

	private synchronized void removeDirty() {
		Collection coll = tasks.values();
		Iterator itr = coll.iterator();
		while(itr.hasNext()){
			ControllableTaskInterface ctask = (ControllableTaskInterface) itr.next();
			if(ctask.isDirty()) {
				// Only the first dirty task is removed per call, and the break stops the loop as
				// soon as the collection is changed; with the 100 ms poll, three dirty tasks take
				// about 300 ms to clear.
				coll.remove(ctask);
				break;
			}
		}
	}
	
	public void run() {
		while(running){
			removeDirty();
			
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {			
				;
			}
		}
	}
}
