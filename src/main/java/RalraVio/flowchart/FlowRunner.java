/*
 * Walks a loaded flowchart one shape at a time on whatever thread calls run(). loadStartShape
 * finds the StartBlock in the DrawFile's graph and places the cursor there. run() then executes
 * each shape and follows getNextShape until it reaches a ReturnFlowNode, finds no next shape or
 * sees stop(). Scripts run in a ScriptHost that exposes this runner and its ParamMap, and
 * conditions on IfBlock, WhileBlock and SwitchBlock are evaluated there and stored on the blocks.
 */
package RalraVio.flowchart;

import RalraVio.GUI.GraphObject;
import RalraVio.GUI.XUIComponent;
import RalraVio.GUI.XUILayer;

import com.zalnovia.script.ScriptDispatcher;
import com.zalnovia.script.ScriptScreamer;

import java.util.Iterator;
import java.util.LinkedList;


public final class FlowRunner implements Runnable
{
	private FlowLibrary.DrawFile file=null;
	private ShapeCursor  current=null;	
	/**
	 * Becomes STATE_FINISHED when run() returns, whether the flow ended, had no start shape or was
	 * stopped.
	 */
	private int          state=STATE_PENDING;
	private boolean      running=true;
	private ScriptHost   engine;
	private int          flowId;
    
	public static final int STATE_PENDING=0;
    
	public static final int STATE_FINISHED=1;
	    
	public FlowRunner(int flowId,FlowLibrary.DrawFile f,ParamMap params)
	{	
		file=f;
		this.flowId=flowId;
	    engine=new ScriptHost(this,params);
	}
	
	public int getFlowId(){return flowId;}
    
	/**
	 * Takes effect between shapes, so a shape already executing finishes first.
	 */
	public void stop(){running=false;}
    
	public int getState(){return state;}
    
	public void run()
	{
		// Without a prior successful loadStartShape, current is null and the loop ends at once. A
		// ReturnFlowNode ends the loop before it is executed.
		while(running&&current!=null&&!current.isEnd())
		{
			current.execute();
			current=current.next();
		}
		state=STATE_FINISHED;
	}
    
    public boolean loadStartShape()
    {
    	// The DrawFile must already be loaded so that its graph is not null.
    	GraphObject g=file.getGraph();
    	StartBlock sb=null;
    	Iterator is=g.GetLayerList().iterator();

    	while(is.hasNext())
    	{
    	   XUILayer l=(XUILayer)is.next();
    	   LinkedList objs=l.GetAllLayerChilds();
    	   for(Iterator it=objs.iterator();it.hasNext();)
    	   {
    		    XUIComponent com=(XUIComponent)it.next();
   		    	if(!com.GetDrawObject().isVisible()) continue;

   		    	// Hidden components are skipped. The break leaves only this layer's loop, so a
   		    	// StartBlock in a later layer replaces one found earlier.
   		    	if(com.GetDrawObject() instanceof StartBlock)
   		    	{sb=(StartBlock)com.GetDrawObject();break;}
            }
        }
    	if(sb==null) return false;
    	
    	current=new ShapeCursor(sb);
    	return true;
    }
    
    private final class ShapeCursor
    {
    	FlowShape shape;
    	
    	public ShapeCursor(FlowShape shape){this.shape=shape;}
    	
    	public void execute()
    	{
    		if(shape instanceof ActivityFlowNode)
    		{
    			ActivityFlowNode n=(ActivityFlowNode)shape;
    			ActivityFlowNode.ActivityActionBase action=n.getAction();
    			
    			if(action!=null)
    		    switch(action.getKind())
    			{
    			case 1:
    				ActivityFlowNode.CallScriptAction a=(ActivityFlowNode.CallScriptAction)action;
    				// Blocking scripts run on this runner's engine before the next shape.
    				// Non-blocking scripts are handed to the shared ScriptDispatcher instead.
    				if(a.blocking)
    				{
    					engine.runScript(a.script, null);	
    				}else ScriptDispatcher.getInstance().runScript(a.script,null);
    				break;
    				
    			case 2:
    				ActivityFlowNode.DelayAction b=(ActivityFlowNode.DelayAction)action;
    				// An interruption ends the pause early and is otherwise ignored.
    				try{Thread.sleep(b.delayMillis);}catch(InterruptedException e){}
    				break;
    			}
    		}else if(shape instanceof IfBlock)
    		{
    			IfBlock b=(IfBlock)shape;
    			String expr=b.getExpression();
    			// An empty expression always takes the if branch.
    			if(expr.length()==0)
    			{
    				b.setUseIfBranch(true);
    			}else
    			{
    			boolean result=engine.isReturnValid(expr);
    			b.setUseIfBranch(result);
    			}
    		}
    		else if(shape instanceof WhileBlock)
    		{
    			WhileBlock b=(WhileBlock)shape;
    			String expr=b.getExpression();
    			String runcode=b.getRunBlock();
    			if(expr.length()==0) return;
    			boolean result=engine.isReturnValid(expr);
    			// The body repeats while the expression is not valid, that is until it becomes
    			// valid. An empty body only re-evaluates the expression.
    			while(!result)
    			{
    				if(runcode.length()>0)
    				{
    					engine.runScript(runcode,null);
    				}
    				result=engine.isReturnValid(expr);
    			}   			
    		}
    		else if(shape instanceof SwitchBlock)
    		{
    			SwitchBlock b=(SwitchBlock)shape;
    			String expr=b.getExpression();
    			// A null expression leaves the block's previous case selection unchanged.
    			if(expr!=null)
    			{
    				int result=engine.getReturnValue(expr);
    				b.setSelectedCase(result);    				
    			}
    		}
    	}
    	
    	/**
    	 * Returns null when the shape has no next shape, which ends run().
    	 */
    	public ShapeCursor next(){FlowShape s=shape.getNextShape();return s==null?null:new ShapeCursor(s);}
    	
    	public boolean isEnd()
    	{
    		if(shape instanceof ReturnFlowNode) return true;
    		else return false;
    	}
    }
    
    public final class ScriptHost extends ScriptScreamer
    {
    	public ScriptHost(FlowRunner inst,ParamMap paras)
    	{
    		// Instance and Paras become script globals referring to this runner and its
    		// parameters.
    		Initialize(true);
    		jsEngine.put("Instance", inst);
    		jsEngine.put("Paras", paras);
    	}
    }
}
