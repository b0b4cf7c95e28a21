/*
 * Stores drawing objects as ".atm" files under rootDir plus a relative folder. Each file holds a
 * major and a minor version int, then (from minor version 208) the object type, then the object's
 * own Save data. saveDrawOb writes this header and loadDrawOb or LoadTask read it back in the same
 * order. Folder listing adds a localized "none" placeholder, and loading all objects runs one task
 * per file on a thread pool that fills the shared loadedItems vector. Registered listeners hear
 * about saves and deletes.
 */
package RalraVio.GUI;

import RalraVio.Utility.Utility;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.swing.ImageIcon;

/**用于检索绘制对象表
 */
public class  DrawObLibrary implements  DrawObjectLookup{


    /**
     * 根目录
     */
    private String rootDir = "";
    /**
     * 已加载的绘图对象
     */
    private Vector loadedItems = new Vector();
    /**
     * 消息接收器
     */
    protected Vector listeners = new Vector();


    /**
     * 可调用线程个数
     */
    private   final  static   int         MAX_CALLABLE_THREADS=10;


    /**
     * 构造函数
     */
    public DrawObLibrary(String root) {
        this.rootDir = root;
    }

    /**
     * 添加监听器
     */
    public void addListener(LibraryListener listener) {
        this.listeners.add(listener);
    }

    /**
     * 列出指定路径下的名称
     */
    public String[] listItemNames(String userRoot) {
        Vector v = new Vector();
        // Paths are plain string joins, so rootDir must end with a separator or userRoot must
        // begin with one.
        String dirpath = this.rootDir + userRoot;


        File file = new File(dirpath);
        // File.listFiles returns null for a missing or unreadable folder, and the loop then throws
        // NullPointerException.
        File[] list = file.listFiles();
        for (File f : list) {
            if (!f.isDirectory()) {
                String name = f.getName();
                // The test has no leading dot, and four characters are cut off, so "gauge.atm"
                // becomes "gauge".
                if (name.endsWith("atm")) {
                    String final_name=name.substring(0, name.length() - 4);
                    v.add(final_name);
                }
            }
        }
        String[] names = new String[v.size() + 1];
        // Slot 0 holds the localized placeholder; loadDrawOb returns null for that name.
        names[0] = RM.gs("无");
        for (int i = 0; i < v.size(); i++) {
            names[i + 1] = (String) v.get(i);
        }
        return names;
    }


    /**
     * 加载所有元素
     */
    public Vector loadAllDrawObsAsync(String userRoot) {
        // The same Vector instance is cleared and returned on every call, so callers holding an
        // earlier result see it replaced.
        loadedItems.clear();
        String dirpath = this.rootDir + userRoot;
        File folder = new File(dirpath);
        File[] files = folder.listFiles();
        Vector names=new Vector();

        for (File f : files) {
            if (!f.isDirectory()) {
                String name = f.getName();
                if (name.endsWith("atm")) {
                    names.add(name.substring(0, name.length() - 4));
                }
            }
        }

        ExecutorService service=null;
        // More than ten files share a pool of ten threads; fewer get a cached pool.
        if(names.size()>MAX_CALLABLE_THREADS){
            service =Executors.newFixedThreadPool(MAX_CALLABLE_THREADS);
        }else{
            service =Executors.newCachedThreadPool();
        }


        for(Object name_object:names){
            String
            name=(String) name_object;
            service.execute(new  LoadTask(name,userRoot));
        }
        // shutdown followed by awaitTermination makes the method block until every queued LoadTask
        // has finished.
        service.shutdown();


        try {
            service.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
        } catch (InterruptedException e) {
            // On interruption the items loaded so far are returned.
            e.printStackTrace();
        }

        return loadedItems;
    }

    /**
     * Loads one named file and adds it to loadedItems from a pool thread. Vector's methods are
     * synchronized, so concurrent adds do not corrupt the list, but the order follows completion.
     */
    private   class   LoadTask   implements  Runnable{
        private   String   name;
        private   String   userRoot;

        public LoadTask(String  name_,String userRoot_){
            this.name=name_;
            this.userRoot=userRoot_;
        }

        public     void  run(){
            try {
                XArchive archive = null;
                String fullPath = rootDir + userRoot + "/" + name + ".atm";


                // The image folder is a sibling of the object's folder: "/lib/pumps/a.atm" gives
                // "/lib/pumps", then "/lib/", then "/lib/Image\\".
                String _file = fullPath.substring(0, fullPath.lastIndexOf("/"));
                String _rootdir = _file.substring(0, _file.lastIndexOf("/") + 1);
                String Res_root = _rootdir + "Image\\";


                archive = new XArchive(fullPath, 1);
                int majorVersion = archive.readInt();
                int minorVersion = archive.readInt();

                //版本208起存盘时包含绘图元素类型
                int dob_tpe = 23;

                // Files older than minor version 208 carry no type int, and the default type is
                // used.
                if (minorVersion >= 208) {
                    dob_tpe = archive.readInt();
                }


                BaseDrawOb vc = BaseDrawOb.CreateDrawObByType((short) dob_tpe, null, null, null);


                // A failed Load skips the file. Any exception is swallowed, so that file is simply
                // missing from the result.
                if (!vc.Load(archive, majorVersion, minorVersion)) {
                    //读取出错
                    archive.Close();
                    return;
                }


                archive.Close();
                vc.LocalizeResource(Res_root, null);
                // The file name overrides whatever name was stored in the archive.
                vc.strName = name;


                loadedItems.add(vc);

            }catch (Exception e){

            }
        }
    }


    /**
     * 保存绘图对象
     * @param  drawob 要保存的绘图对象
     * @param  userRoot 相对目录
     * @param  name  绘图对象名称
     *
     */
    public boolean saveDrawOb(BaseDrawOb drawob, String userRoot, String name) {
        String fullPath = this.rootDir + userRoot + "/" + name + ".atm";


        File f = new File(fullPath);
        if (!f.exists()) {
            try {
                // Creates the file if it is missing; failure to create it returns false.
                f.createNewFile();
            } catch (IOException ex) {
                return false;
            }
        }
        try {
            XArchive file = new XArchive(fullPath, 0);
            int[] lib_version = GraphObject.glibGetGraphLibVersion();

            //先归零存盘

            Rectangle2D prc = drawob.GetRect(1.0);
            // The object is moved to the origin with its size kept, so the stored rectangle starts
            // at (0, 0). prc is used to put it back after saving.
            Rectangle2D rc = drawob.GetRect(1.0);
            rc.setRect(0, 0, rc.getWidth(), rc.getHeight());
            drawob.OnAdjustRect(rc, 1.0);


            // The header order (major version, minor version, type) must match what the loaders
            // read.
            file.writeInt(lib_version[0]);
            file.writeInt(lib_version[1]);
            file.writeInt(drawob.GetDrawObType());

            drawob.Save(file, lib_version[0], lib_version[1]);


            // If Save throws, this restore is skipped and the object stays at the origin.
            drawob.OnAdjustRect(prc, 1.0);


            file.Close();

            // Listeners are called only after the file is closed successfully.
            for (Object l : listeners) {
                LibraryListener listener = (LibraryListener) l;
                listener.onSaved(userRoot, name, drawob);
            }


            return true;

        } catch (Exception e) {
            return false;
        }
    }


    /**
     * 删除绘图对象
     *
     * @param userRoot 相对目录
     * @param name     绘图对象名称
     */
    public void deleteDrawOb(String userRoot, String name) {
        String fullPath = this.rootDir + userRoot + "/" + name + ".atm";

        File f = new File(fullPath);
        // The result of delete is ignored, and listeners are notified even if nothing was removed.
        f.delete();


        for (Object l : listeners) {
            LibraryListener listener = (LibraryListener) l;
            listener.onDeleted(userRoot, name);
        }


    }


    /*
     * 加载相对目录路径下的标识文件
     * @param  userRoot 相对目录
     * @return 成功返回图标对象
     */
    public ImageIcon loadMarkIcon(String userRoot) {
        // The folder icon is read from a fixed "mark.gif" file; null is returned when that file
        // does not exist.
        String fullPath = this.rootDir + userRoot + "/" + "mark.gif";
        //检查文件是否存在
        File file = new File(fullPath);
        if (!file.exists()) {
            return null;
        }
        return Utility.getImageIcon(fullPath);
    }


    /**
     * 列出根目录下除Image外的所有子目录
     */
    public Vector listFolders() {
        Vector v = new Vector();
        File f = new File(rootDir);
        File[] files = f.listFiles();
        for (File subFile : files) {
            if (subFile.isDirectory()) {
                // Subfolders named "Image" hold resources, not objects, and are left out.
                if (!subFile.getName().equals("Image")) {
                    String sub = Utility.convertPath(subFile.getPath()) + "/";
                    // rootDir.length() characters are removed from the front and the trailing "/"
                    // from the end. With rootDir "/lib/", the path "/lib/pumps/" becomes "pumps",
                    // provided the converted path starts with rootDir exactly.
                    v.add(sub.substring(this.rootDir.length(), sub.length() - 1));
                }
            }
        }
        return v;
    }




    /**
     * 加载元素到图形库
     * @param strPath 相对目录
     * @param  name   绘图对象名
     */
    public BaseDrawOb    loadDrawOb(String strPath,String name){
            try {
                XArchive archive = null;

                // The placeholder from listItemNames stands for "no object".
                if (name.equals(RM.gs("无"))) {
                    return null;
                }

                String fullPath = rootDir + strPath + "/" + name + ".atm";


                String _file = fullPath.substring(0, fullPath.lastIndexOf("/"));
                String _rootdir = _file.substring(0, _file.lastIndexOf("/") + 1);
                String Res_root = _rootdir + "Image\\";


                archive = new XArchive(fullPath, 1);
                int majorVersion = archive.readInt();
                int minorVersion = archive.readInt();

                //版本208起存盘时包含绘图元素类型
                int dob_tpe = 23;

                if (minorVersion >= 208) {
                    dob_tpe = archive.readInt();
                }


                BaseDrawOb vc = BaseDrawOb.CreateDrawObByType((short) dob_tpe, null, null, null);


                if (!vc.Load(archive, majorVersion, minorVersion)) {
                    //读取出错
                    archive.Close();
                    return null;
                }


                archive.Close();
                // Image resources are resolved against the sibling Image folder, computed as in
                // LoadTask.
                vc.LocalizeResource(Res_root, null);
                vc.strName = name;


                return vc;

            } catch (IOException ex13) {
                return null;
            }catch (Exception e){
                return null;
        }
    }

    /**
     * 在本地文件系统中创建新目录
     * @param name  创建的新路径
     */
    public     void  createFolder(String name) {
        try {
            // mkdir creates only the last path level, and its result is ignored.
            new File(this.rootDir+name).mkdir();
        } catch (Exception e) {

        }
    }

    /**
     * saveDrawOb calls onSaved and deleteDrawOb calls onDeleted, once for each registered
     * listener.
     */
    public interface LibraryListener {


        /**
         * 绘图对象已经保存的通知
         * @param userRoot 相对目录
         * @param   name   欲保存的绘图对象名
         * @param   drawob  保存的绘图对象
         */
        public void onSaved(String userRoot, String name ,BaseDrawOb drawob);

        /**
         * 绘图对象已经删除的通知
         * @param userRoot 相对目录
         * @param name     绘图对象名称
         */
        public void onDeleted(String userRoot, String name);


        /**
         * 绘图对象加载完毕的通知
         * @param userRoot 相对目录
         * @param name     绘图对象名称
         */
        public void onLoaded(String userRoot, String name);


    }

    public BaseDrawOb findDrawObj(String strClass,String strName) {
        return loadDrawOb(strClass,strName);
    }

    /**
     * 加载指定目录下的所有绘图对象
     */
    public Vector findDrawObjects(String strClass ) {
        // This blocks until all files in the folder are loaded and returns the shared loadedItems
        // vector.
        return this.loadAllDrawObsAsync(strClass);
    }


}
