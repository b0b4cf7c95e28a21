/*
 * Bundles the optional parts used for a kind of draw object: filter, behaviour, popup, labeler,
 * renderer and colour provider, plus the type ids it applies to. Each part has a has-flag that the
 * constructors and setters keep in step with its reference, and null clears both. Each is...Ready
 * check needs the flag set and the reference non-null.
 */
package RalraVio.GUI.annotation;

/**
 * @pattern		这是一个模式类
 * @bearings 	这是基础参数对象,用来简化某一对象的管理
 */

public final class DrawObConfig {

	/**
	 * Null means every type is accepted; an array limits acceptance to its ids, so an empty array
	 * accepts none.
	 */
	public int []typeIds = null;

	public boolean hasFilter = false; 
	public ObjectFilter filter = null;

	public boolean hasHandler = false;
	public ObjectBehavior handler = null;

	public boolean hasPopup = false;
	public PopupHandler popup = null;
	
	public boolean hasLabeler = false;
	public Labeler labeler = null;

	public boolean hasRenderer = false;
	public AnnotationBase renderer = null;

	public boolean hasColorizer = false;
	public ColorProvider colorizer = null;


	/**
	 * Constructor for DrawObConfig.
	 */
	public DrawObConfig() {
		super();
	}
	
	
	
	/**
	 * Only non-null arguments set their flag. The colour provider stays unset here and is added by
	 * the six-argument form.
	 */
	public DrawObConfig(
			ObjectFilter filter,
			ObjectBehavior handler,
			PopupHandler popup,
			Labeler labeler,
			AnnotationBase renderer
		)
	{
		super();			
		if (filter != null){
			this.hasFilter = true;
			this.filter = filter;
		}
		
		if (handler != null){
			this.hasHandler = true;
			this.handler = handler; 
		}
		
		if (popup != null){
			this.hasPopup = true;
			this.popup = popup; 
		}
		
		if (labeler != null){
			this.hasLabeler = true;
			this.labeler = labeler; 
		}
		
		if (renderer != null){
			this.hasRenderer = true;
			this.renderer = renderer; 
		}
		
		return; 
	}

	public DrawObConfig(
		ObjectFilter filter,
		ObjectBehavior handler,
		PopupHandler popup,
		Labeler labeler,
		AnnotationBase renderer,
		ColorProvider colorizer
	){	
		this(filter, handler, popup, labeler,renderer);
		if (colorizer != null){
			this.hasColorizer = true;
			this.colorizer = colorizer;
		}
	}
	
	/**
	 * Passing null turns the filter off, clearing both flag and reference; the other setters
	 * follow the same rule.
	 */
	public void setFilter(ObjectFilter filter){
		if (filter != null){
			this.hasFilter = true;
			this.filter = filter;
		}else{
			this.hasFilter = false; 
			this.filter = null;
		}
	}

	public void setHandler(ObjectBehavior handler){
		if (handler != null){
			this.hasHandler = true;
			this.handler = handler;
		}else{
			this.hasHandler = false; 
			this.handler = null;
		}
	}
	
	public void setPopup(PopupHandler popup){
		if (popup != null){
			this.hasPopup = true;
			this.popup = popup;
		}else{
			this.hasPopup = false; 
			this.popup = null;
		}
	}
		
	public void setLabeler(Labeler labeler){
		if (labeler != null){
			this.hasLabeler = true;
			this.labeler = labeler;
		}else{
			this.hasLabeler = false; 
			this.labeler = null;
		}
	}
	
	public void setRenderer(AnnotationBase renderer){
		if (renderer != null){
			this.hasRenderer = true;
			this.renderer = renderer;
		}else{
			this.hasRenderer = false; 
			this.renderer = null;
		}
	}
	
	public void setColorizer(ColorProvider colorizer){
		if (colorizer != null){
			this.hasColorizer = true;
			this.colorizer = colorizer;
		}else{
			this.hasColorizer = false; 
			this.colorizer = null;
		}
	}

	/**
	 * Checks both flag and reference, since the public fields can be assigned directly and fall
	 * out of step.
	 */
	public boolean isColorizerReady(){
		if(false== this.hasColorizer || null == colorizer){
			return false; 
		}else{
			return true; 
		}
	}
	
	public boolean isFilterReady(){
		if(false== this.hasFilter || null == filter){
			return false; 
		}else{
			return true; 
		}
	}
	
	public boolean isHandlerReady(){
		if(false== this.hasHandler || null == handler){
			return false; 
		}else{
			return true; 
		}
	}
	
	public boolean isPopupReady(){
		if(false!= this.hasPopup && null != popup){
			return true; 
		}else{
			return false; 
		}
	}
	
	public boolean isLabelerReady(){
		if(false != this.hasLabeler && null != labeler){
			return true; 
		}else{
			return false; 
		}
	}
	
	public boolean isRendererReady(){
		if(false != this.hasRenderer && null != renderer){
			return true; 
		}else{
			return false; 
		}
	}
	
	/**
	 * True exactly when typeIds is null, which is when acceptsType accepts every id.
	 */
	public boolean isUnrestricted(){
		if(typeIds == null){
			return true; 
		}else{
			return false; 
		}
	}
	
	/**
	 * Linear search of typeIds. With {3,7}, id 7 returns true and id 4 falls through to false.
	 */
	public boolean acceptsType(int id){
		if(typeIds == null){
			return true;
		}else{
			
			for (int i = 0; i<typeIds.length; i++){
				if(typeIds[i] == id){
					return true; 
				}
			}
		}
		return false;
	}

	
		
}
