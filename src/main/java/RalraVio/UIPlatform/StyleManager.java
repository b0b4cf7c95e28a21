/*
 * Caches style graphs read from .drw files in a style directory, and keeps that directory, the
 * cache and the registered StyleListeners in step. setStylePath loads every file up front when
 * loadAllOnInit is set; otherwise it records only the names, and getStyle reads a file the first
 * time its name is asked for. Creating, saving and deleting styles write or remove files and
 * notify listeners. Resource-graph callbacks add or drop cached graphs, and the cached names feed
 * property enums and the drawing helpers.
 */
package RalraVio.UIPlatform;

import RalraVio.Base.X2;
import RalraVio.Base.FilePath;
import RalraVio.Base.PropConstraint;
import RalraVio.Base.XProperty;
import RalraVio.Base.OperationReport;
import RalraVio.GUI.BackRender;
import RalraVio.GUI.GRAPHHEADER;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.IntTriple;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

/**
 *	Manage all graph object of style type.
 */
public class StyleManager extends OperationReport implements ResourceGraphListener, PropConstraint.Callbacks.StringEnumProvider{

	/**
	 * Read by setStylePath to choose eager loading over names-only loading; changing it has no
	 * effect until the path is set again.
	 */
	public static boolean loadAllOnInit = true;

	/**
	 * Cached GraphObjects; lookups return the first one with a matching name.
	 */
	private Vector graphs = new Vector();
	/**
	 * Starts from the configured style storage path; setStylePath may replace it.
	 */
	private String stylePath;
	private Vector listeners = new Vector();
	
	/**
	 * getStyle turns an entry into a cached graph on first request; clearStyles does not empty
	 * this list.
	 */
	private Vector styleNames = new Vector();   //存放样式名在延迟加载模式下

	public interface StyleListener{
		public void onStyleAdded(String styleName);
		public void onStyleRemoved(String styleName);
	}

	public StyleManager() {
		super(RM.gs("样式管理器"));
		stylePath = X2.getConfServer().GetConfig(RM.gs("样式存储路径"));
	}
	
	/**
	 * Drops any cached copy through deleteStyle, which also removes stylePath/<name>.drw and calls
	 * onStyleRemoved on listeners. It then reads that same path and caches the result only when
	 * creation returns non-null.
	 */
	public void reloadStyle(String styleName)
	{
		GraphObject objOld = getStyle(styleName);
		if (objOld != null)
		{
			deleteStyle(styleName);
		}
		
		GraphObject obj = GraphObject.CreateGraphFromPath(stylePath+"/"+styleName+".drw");
		if( obj != null ) {
			obj.SetGraphName(styleName);
			graphs.add(obj);
		}

	}

	@Override
	public void onGraphChanged(ClientResourceGraph graph, Object owner1, Object owner2){
		FilePath path = FilePath.parse(graph.GetPath());
		if(!path.path.endsWith("/图形样式") && !path.path.endsWith("/graphstyle"))
			return;
		GraphObject obj = GraphObject.CreateGraphFromPath(graph.GetPath());
		if( obj != null ) {
			obj.SetGraphName(path.name);
			graphs.add(obj);
		}
	}

	@Override
	public void onGraphLoaded(ClientResourceGraph graph, Object owner1){
		String name = graph.GetName();
		for (GraphObject obj : (Vector<GraphObject>) graphs) {
			if(obj.GetGraphName().equals(name)){
				graphs.remove(obj);
				return;
			}
		}

	}

	/**
	 * Writes the count, then each cached graph in order; load reads this layout. IO errors are
	 * only printed to stderr.
	 */
	public boolean save(XArchive archive){
		try {
			archive.writeInt(graphs.size());
			for (GraphObject obj : (Vector<GraphObject>) graphs) {
				obj.Save(archive, "");
			}              
		} catch (FileNotFoundException ex) {
			System.err.println("FileNotFoundException");
		} catch (IOException ex) {
			System.err.println("IOException");
		}
		return false;
	}

	/**
	 * Reads a count, then that many GraphObjects from the archive; any exception makes it return
	 * false.
	 */
	public boolean load(XArchive archive){
		try{
			int cnt = archive.readInt();
			GraphObject obj;
			for (int i = 0; i < cnt; i++) {
				obj = new GraphObject();
				obj.Load(archive);
			}
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	public void addListener(StyleListener l){
		listeners.add(l);
	}

	public boolean deleteStyle(String name){
		// getStyle may first load the file in names-only mode, so a style that exists only on disk
		// is still found and removed.
		GraphObject obj = getStyle(name);
		if(obj != null){
			graphs.remove(obj);
			ClientResourceGraph graph = null;
			File x = new File(stylePath, name+".drw");
			if(x.exists())
				x.delete();
			for (StyleListener l : (Vector<StyleListener>)listeners) {
				l.onStyleRemoved(name);
			}
			return true;
		}
		return false;
	}

	public GraphObject getStyle(String name){
		// A cache hit returns at once. Otherwise, in names-only mode, a known name is read from
		// stylePath/<name>.drw and cached so later calls hit the cache. The result is null if the
		// name is unknown or the file fails to load.
		for (GraphObject obj : (Vector<GraphObject>) graphs) {
			if (obj.GetGraphName().equals(name)) {
				return obj;
			}
		}
		
		for (String styleName : (Vector<String>) styleNames) {
			if (styleName.equals(name)) {
				GraphObject objPack = GraphObject.CreateGraphFromPath(stylePath + "/" + styleName + ".drw");
				if (objPack != null) {
					objPack.SetGraphName(styleName);
					graphs.add(objPack);
					return objPack;
				}
			}
		}
		return null;
	}
	
	/**
	 * Refuses a name that is already cached or known on disk. The graph is built from the header
	 * at stylePath/<name>.drw and is cached and announced only after Save succeeds; listeners
	 * receive the name the new graph object reports.
	 */
	public boolean createStyle(String name, Object header){
		//check if name duplicated.
		if(getStyle(name) != null)
			return false;
		String strFile = new File(stylePath, name+".drw").getPath();
		ClientResourceGraph graph = ClientResourceGraph.createClientResByHeader((GRAPHHEADER) header,strFile);
		if(!graph.Save())
			return false;
		
		graphs.add(graph.graphObj);
		for(StyleListener listener:(Vector<StyleListener>)listeners){
			listener.onStyleAdded(graph.graphObj.GetGraphName());
		}
		return true;
	}

	/**
	 * Listeners get onStyleAdded only for a name getStyle cannot find, and before the object
	 * enters the cache; the file is written either way.
	 */
	public boolean saveStyle(GraphObject obj){
		ClientResourceGraph graph = ClientResourceGraph.createClientResByObj(obj, new File(stylePath, obj.GetGraphName()+".drw").getPath());
		if(getStyle(obj.GetGraphName())==null) {
			for(StyleListener listener:(Vector<StyleListener>)listeners){
				listener.onStyleAdded(obj.GetGraphName());
			}
			graphs.add(obj);
		}
		graph.Save();
		return true;
	}
	
	public void clearStyles(){
		for(GraphObject obj:(Vector<GraphObject>)graphs){
			ClientResourceGraph graph = null;
		}
		graphs.clear();

	}

	/**
	 * Clears the cache, then loads every .drw file. The style name is the file name up to its last
	 * dot, so Blue.drw becomes Blue; files that fail to load are skipped.
	 */
	private void loadStylesFromDir() {
		clearStyles();
		File dir = new File(stylePath);
		String suffix = ".drw";
		if(dir.exists() && dir.isDirectory()){
			File[] files = dir.listFiles();
			for (int i = 0; i < files.length; i++) {
				String path = files[i].getPath();
				String name = files[i].getName();
				// check suffix
				if (name.endsWith(suffix)) {
				GraphObject obj = GraphObject.CreateGraphFromPath(path);
				if( obj != null ) {
						obj.SetGraphName(name.substring(0, name.lastIndexOf(".")));
						graphs.add(obj);
					}
				}
			}
		}
	}
	
	/**
	 * Clears the cache and records only the .drw names, leaving getStyle to load each file on
	 * demand.
	 */
	private void loadStyleNames(){
		clearStyles();
		File dir;
		dir = new File(stylePath);
		String suffix = ".drw";
		if(dir.exists() && dir.isDirectory()) {
			File[] files = dir.listFiles();
			for (int i = 0; i < files.length; i++) {
				String path = files[i].getPath();
				String name = files[i].getName();
				// check suffix
				if (name.endsWith(suffix)) {
					name = name.substring(0, name.lastIndexOf("."));
					styleNames.add(name);
				}
			}
		}
	}

	/**
	 * set style path and load the styles (or only their names) from it
	 * @param path
	 */
	public void setStylePath(String path){
		// A null or empty path keeps the current one.
		if(path != null && path.length() != 0){
			this.stylePath = path;
		}
		File dir = new File(stylePath);
		// A missing folder is created with mkdir and is empty, so nothing is loaded; mkdir creates
		// only the last path level.
		if(!dir.exists()){
			dir.mkdir();
			return;
		}
		if(loadAllOnInit){
			loadStylesFromDir();
		} else {
			loadStyleNames();
		}
       

	}
	@Override
	public Vector getStringEnum(String resolvedName, XProperty property){
		Vector vstr = new Vector();
		vstr.add(MyResourceManager.None);
		for (GraphObject obj : (Vector<GraphObject>) graphs) {
			vstr.add(obj.GetGraphName());
		}
		return vstr;
	}

/**
 * Same names as getStringEnum, without the None entry.
 */
public Vector getStyleNames(){
	Vector vstr = new Vector();
	for (GraphObject obj : (Vector<GraphObject>) graphs) {
		vstr.add(obj.GetGraphName());
	}
	return vstr;
}

	/**
	 * The background fills a rectangle at the origin with the bound's size; when a renderer is
	 * given and the background type is 4, the renderer draws it instead. bExclude stops after the
	 * background; otherwise the graph is rendered with a default IntTriple offset. An unknown
	 * style draws nothing.
	 */
	public void drawStyle(Graphics2D g, String style, double ratio, Rectangle2D bound,BackRender render ,boolean bExclude){
        IntTriple offset = new IntTriple();
		GraphObject obj = getStyle(style) ;

        if (null != obj) {

            if ((render != null) && (obj.GetBackGround().m_sBkType == 4))
				render.Draw(g,new Rectangle2D.Double(0,0,bound.getWidth(),bound.getHeight()));
			else
				obj.GetBackGround().Draw(g,new Rectangle2D.Double(0,0,bound.getWidth(),bound.getHeight()));
			if(bExclude)
				return;
            obj.Render(g, offset, bound, null);
        }
	}

	/**
	 * Forces zoom rate 1.0 on the cached graph before rendering, and that setting stays on the
	 * shared object afterwards.
	 */
	public void drawStylePreview(Graphics2D g, String style, Rectangle2D bound){
        IntTriple offset = new IntTriple(0, (int) bound.getWidth(), (int) bound.getHeight());
		GraphObject obj = getStyle(style) ;

        if (null != obj) {                      
            obj.SetActiveZoomRate(1.0);
            obj.Render(g, offset, bound,null);
        }
	}
}
