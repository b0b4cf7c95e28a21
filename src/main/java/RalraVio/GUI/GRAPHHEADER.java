/*
 * Holds the page-level settings of a graph, including name, type, size, background, owner key,
 * window placement, popup options, author and password, and moves them to and from an archive.
 * Load reads the version pair first and lets its minor number decide which later fields exist,
 * while Save writes the running library version followed by every field. Copy transfers values
 * into this header's own size, background and key objects. After clear, the header must not be
 * copied, saved, loaded or localized.
 */
package RalraVio.GUI;

import RalraVio.Utility.Utility;
import RalraVio.World.ObjectKey;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.awt.Dimension;
import java.io.IOException;

/**
 * 图形文件类, 定义了一个图形的总体设置描述, 背景, 设备关联逻辑对象ID,
 * 标题，描述和弹出窗体设定
 */

public class GRAPHHEADER {

    public static final int OperateFlag_RequirPass = 0X00000001;

    public int m_iVerMajor;
    public int m_iVerMinor;

    public String m_GraphName;
    public String m_GraphType;
    public short m_uLayerCount;
    public short m_ActiveLayerIndex;
    public Dimension m_GraphSize = new Dimension();
    public int m_nOperateFlag;
    public BackRender m_BackGround = new BackRender(Color.BLACK);
    public int m_nDrawFlag;

    public ObjectKey ridOwner = new ObjectKey();
    public String password = "";
    public static final int GraphHeader_Flag_Floatable = 0X00000001;
    public static final int OVERLAY_WINDOW = 1;
    public static final int POP_WINDOW = 2;
    public static final int TOPMOST_WINDOW = 3;
    public static final int PROPERTY_NONE = 0x00000000;
    public static final int TITLE = 0x00000001;
    public static final int CLOSE = 0x00000002;
    public static final int UNMOBILE  = 0x00000004;
    public static final int FULLSCREEN = 0x00000008;
    public static final int CLOSE_ON_LOST_FOCUS = 0x00000010;
    public static final int CLOSE_ON_OTHER_OPEN = 0x00000020;
    public static final int CLOSE_ON_PARENT_CLOSE = 0x00000040;
    public static final int CENTER_ON_MOUSE = 0x00000080;
    public static final int APPLICATION_MODAL = 0x00000100;
    public static final int NO_BORDER = 0x00000200;
    public static final int RESIZABLE = 0x00000400;
    public static final int NO_SCROLLBAR = 0x00000800;
    public static final int AUTOSIZE = 0x00001000;
    public static final int CONTROLLFULL = 0x00002000;

    public static final int CENTER_ON_SCREEN = 0x00004000;
    public static final int AUTO_CENTER_ON_SCREEN = 0x00008000;
    public static final int DISABLEPICK = 0x00010000;
    public static final int FIXEDSCALE = 0x00020000;
    public static final int KEEPPROPERTY = 0x00040000;
    public static final int REFRESH_EXACTLY = 0x00080000;
    public static final int SCALE = 0x00100000;
    public static final int AUTOSCALE_ACCORDING_TO_SCREEN = 0x00200000;
    /**
     * Union of the ten flags TITLE through NO_BORDER; RESIZABLE and every higher bit lie outside
     * it.
     */
    public static final int PROPERTY_ALL = 0x000003ff;

    public String title = "";
    public String desciption = "";
    public int popup_type = 0x00000001;
    public int window_type;
    public String motherback = "";

    public int x;
    public int y;
    public int width;
    public int height;

    public String author = "";
    public String modifyHistory = "";

    /**
     * The version comes from the running library; the logical size starts at 1600 by 1200 while
     * the window starts at 800 by 600.
     */
    public GRAPHHEADER() {
        int[] version = GraphObject.glibGetGraphLibVersion();
        m_iVerMajor = version[0];
        m_iVerMinor = version[1];
        m_GraphName = RM.gs("未命名");
        m_GraphType = RM.gs("普通画面");
        m_uLayerCount = 0;
        m_ActiveLayerIndex = 0;
        m_GraphSize.setSize(1600, 1200);
        width = 800;
        height = 600;

        m_nOperateFlag = 0;
    }

    /**
     * @param r GRAPHHEADER
     */
    public GRAPHHEADER(GRAPHHEADER r) {
        // super() skips the defaulting constructor but still runs the field initializers, so Copy
        // writes into fresh Dimension, background and key objects.
        super();
        Copy(r);
    }
    /**
     * @param r GRAPHHEADER
     */
    public void Copy(GRAPHHEADER r) {
        m_iVerMajor = r.m_iVerMajor;
        m_iVerMinor = r.m_iVerMinor;

        m_GraphName = r.m_GraphName;
        m_GraphType = r.m_GraphType;
        m_uLayerCount = r.m_uLayerCount;
        m_ActiveLayerIndex = r.m_ActiveLayerIndex;
        m_GraphSize.setSize(r.m_GraphSize);
        m_nOperateFlag = r.m_nOperateFlag;

        m_BackGround.Copy(r.m_BackGround);
        m_nDrawFlag = r.m_nDrawFlag;
        motherback = r.motherback;
        modifyHistory = r.modifyHistory;
        author = r.author;

        password = r.password;

        ridOwner.copyFrom(r.ridOwner);

        title = r.title;
        desciption = r.desciption;
        popup_type = r.popup_type ;
        window_type = r.window_type;

        x = r.x;
        y = r.y;
        width = r.width;
        height = r.height;
    }

    /**
     * @param ar archive
     * @return boolean
     */
    public boolean Load(XArchive ar){
        try {
            m_iVerMajor = ar.readInt();
            m_iVerMinor = ar.readInt();
            m_GraphName = ar.readString();
            // A short is read and discarded; Save writes 0 in this slot.
            ar.readShort();
            // later fields depend on the minor version of the archive
            if (m_iVerMinor >= 0x0131) {
                m_GraphType = ar.readString();
            }
            else {
                m_GraphType = RM.gs("普通画面");
            }
            m_uLayerCount = ar.readShort();
            int sx = ar.readInt();
            int sy = ar.readInt();
            m_GraphSize.setSize(sx, sy);
            m_nOperateFlag = ar.readInt();

            m_nDrawFlag = ar.readInt();
            m_BackGround.Load(ar);

            // Below 0x0133 a new ObjectKey built from two ints replaces the field; otherwise the
            // existing key loads itself.
            if (m_iVerMinor < 0x0133) {
                this.ridOwner = new ObjectKey(ar.readInt(), ar.readInt());
            }
            else {
                ridOwner.load(ar);
            }

            // Archives below 0x00c8 leave the title, window type and placement as they were.
            if (m_iVerMinor >= 0x00c8) {
                title = ar.readString();
                desciption = ar.readString();
                popup_type = ar.readInt();
                window_type = ar.readInt();

                x = ar.readInt();
                y = ar.readInt();
                width = ar.readInt();
                height = ar.readInt();
            }
            if(m_iVerMinor >= 0x01a0){
                motherback = ar.readString();
            }
            if(m_iVerMinor >= 0x01a9){
                author  = ar.readString();
                modifyHistory  = ar.readString();
            }

            if(m_iVerMinor >= 0x01d2) {
                password = ar.readString();
            }

        } catch (IOException ex) {
            // Fields read before the failure stay assigned.
            return false;
        }
        return true;
    }

    /**
     * @param ar archive
     * @return boolean
     */
    public boolean Save(XArchive ar){

        try {
            // The library version, not m_iVerMajor and m_iVerMinor, is written, and every optional
            // field follows unconditionally; Load stays aligned only if that minor number reaches
            // each threshold it tests.
            int[] version = GraphObject.glibGetGraphLibVersion();
            ar.writeInt(version[0]);
            ar.writeInt(version[1]);

            ar.writeString(m_GraphName);
            ar.writeShort( (short) 0);
            ar.writeString(m_GraphType);
            ar.writeShort(m_uLayerCount);
            ar.writeInt(m_GraphSize.width);
            ar.writeInt(m_GraphSize.height);
            ar.writeInt(m_nOperateFlag);
            ar.writeInt(m_nDrawFlag);
            m_BackGround.Save(ar);
            ridOwner.save(ar);

            ar.writeString(title);
            ar.writeString(desciption);
            ar.writeInt(popup_type);
            ar.writeInt(window_type);

            ar.writeInt(x);
            ar.writeInt(y);
            ar.writeInt(width);
            ar.writeInt(height);
            ar.writeString(motherback);

            ar.writeString(author);
            ar.writeString(modifyHistory);

            ar.writeString(password);

        } 
        catch (IOException ex) 
        {
            return false;
        }
        return true;
    }

    /**
     * Points the background bitmap path to a file of the same name in the given folder.
     * @param db String
     * @param rslib ResourceLibrary
     */
    public void LocalizeResource(String db, ResourceLibrary rslib){
        // bitmap background
        if(m_BackGround.m_sBkType == 3){
            // The text after the last slash of the converted path is joined to db, adding a slash
            // only when db lacks one: a path ending in /img/bg.png gives res/bg.png for db res or
            // res/.
            if(m_BackGround.m_lpszBitmapPath != null && m_BackGround.m_lpszBitmapPath.length() > 0){
                // filter path
                String fileStr = Utility.convertPath(m_BackGround.m_lpszBitmapPath);
                int nl = fileStr.lastIndexOf("/");
                if(nl != -1){
                    fileStr = fileStr.substring(nl + 1);
                }

                // merge style
                if(!db.endsWith("/") && !db.endsWith("\\")) {
                    fileStr = db + "/" + fileStr;
                }
                else{
                    fileStr = db  + fileStr;
                }
                // change to bitmap
                m_BackGround.m_lpszBitmapPath = Utility.convertPath(fileStr);
            }
        }

        return;
    }

    public String Verion(){
        // Joined in decimal, so major 1 and minor 0x01d2 read as 1.466.
        return m_iVerMajor + "." + m_iVerMinor;
    }

    public void clear(){
        // Copy, Load, Save and LocalizeResource all dereference the background, so none may follow
        // this call.
        m_BackGround.clear();
        m_BackGround = null;
    }
}
