/*
 * Keeps one registry of named CurveController prototypes, filled once from curvecontrollers.xml
 * when the singleton is built. Each CurveController element gives a type, used as the key, and a
 * class name, which is instantiated reflectively and registered if it implements CurveController.
 * Callers read the registry through enumAllControllerTypes and receive per-call clones from
 * getController.
 */
package RalraVio.GUI.Curve.Controller;

import RalraVio.Base.X2;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public final class CurveControllerFactory{

	/**
	 * Created eagerly, so the XML is read during class initialisation and every getInstance call
	 * returns this same object.
	 */
	private static CurveControllerFactory instance		= new CurveControllerFactory	();
	private HashMap<String, CurveController> controllers	= new HashMap<String, CurveController> ();

	private CurveControllerFactory(){
		loadControllers();
	}

	public static CurveControllerFactory getInstance(){
		return instance;
	}

	/**
	 * Returns a clone so each caller can configure its own controller without touching the shared
	 * prototype.
	 */
	public CurveController getController(String name){
		return controllers.get(name).Clone();
	}

	/**
	 * The first registration for a name wins; later ones with the same name are dropped silently.
	 */
	public void registerController(String name,CurveController controller){

		if(controllers.get(name) != null){
			return;
		}

		controllers.put(name,controller);
	}

	public String[] enumAllControllerTypes(){

		// Slot 0 is reserved for the None entry, so the array is one longer than the registry;
		// with two controllers it has length 3. The remaining names follow HashMap iteration
		// order, which is unspecified.
		String[] results = new String[controllers.size() + 1];
		results[0] = MyResourceManager.None;

		int t = 1;

		for(String name:controllers.keySet()) results[t++] = name;

		return results;
	}
	
	private void loadControllers(){
		// The directory comes from the configuration server; the file name is fixed.
		File file = new File(X2.getConfServer().GetConfig(RM.gs("配置目录")) +"/curvecontrollers.xml");
		
		// 没有此配置文件
		if(! file.exists()){
			return;
		}
		
		// A parse error or any other exception ends loading quietly; controllers registered before
		// the failure stay available.
		try
		{
			// 构造文件
			SAXBuilder oSAXBuilder	= new SAXBuilder(		);
			// external entities are not resolved
			oSAXBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			oSAXBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document oDocument		= null;
			try
			{
				oDocument			= oSAXBuilder.build	(file	);
			}catch(IOException e){
				// An unreadable file leaves the registry empty.
				return;
			}
			
			Element oRoot = oDocument.getRootElement();
			for(Object oCurveController : oRoot.getChildren("CurveController")){
				Element oCurveControllerE = (Element)oCurveController;
				String type = oCurveControllerE.getAttributeValue("type");
				String clazz = oCurveControllerE.getAttributeValue("class");
				
				// A class that cannot be found, accessed or instantiated through its no-argument
				// constructor skips only this entry.
				try{
					Object object = Class.forName(clazz).newInstance();
				
					if(object == null ){ 
						continue;
					}
					
					if(object instanceof CurveController){
						registerController(type,(CurveController) object);
					}
				}catch(ClassNotFoundException e){
				}catch(IllegalAccessException e){
				}catch(InstantiationException e){
				}
				
			}
		}catch(JDOMException e){
		}catch(NullPointerException e){
		}catch(Exception e){
		}
	}
}
