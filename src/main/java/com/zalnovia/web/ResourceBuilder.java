/*
 * Packs a project directory into a form that can travel on the class path, and unpacks it again
 * into a target directory. On the build side, doWork copies the image resource into
 * CCWeb/ProjcetResource.class, writes a new timestamp and a web.list index, and then renames every
 * entry whose name changes under CharSetToolkits.encode to "r_" plus its hashCode. getUTF8 and
 * convertPath apply that same rule, so each convert_path in the index matches the renamed file on
 * disk. On the restore side, restoreResource compares the stored timestamp with the one in the
 * resources. When they differ, it saves the trendcurve folder, wipes the target, and rebuilds it
 * from web.list, reading each file by convert_path and writing it at original_path.
 */
package com.zalnovia.web;

import com.zalnovia.toolkits.utils.Utils;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ResourceBuilder {

    /**
     * Root directory of the build; the packed content lives in its CCWeb subfolder.
     */
    String resource_path;

    public ResourceBuilder(String path) {
        this.resource_path = path;
    }

    public void doWork() {
        File dir = new File(this.resource_path);
        InputStream is = null;
        is = this.getProjcetResourceStream();
        if (is != null) {
            byte[] buf = new byte[1024];
            FileOutputStream fos;
            int i = 0;
            try {
                // This writes the bytes of the images resource as the class that ResourceLoader
                // later loads by the name CCWeb.ProjcetResource, which is what anchors all later
                // resource lookups.
                File to = new File(this.resource_path + "/CCWeb", "ProjcetResource.class");
                fos = new FileOutputStream(to);
                while ((i = is.read(buf)) != -1) {
                    fos.write(buf, 0, i);
                }
                fos.close();
            } catch (FileNotFoundException ex) {
            } catch (IOException ex) {
            }
        }
        // The index is built before any renaming, so original_path keeps the real names, while
        // convert_path is computed by getUTF8 ahead of time.
        this.buildResourceList();
        String[] children = dir.list();
        for (int i = 0; i < children.length; i++) {
            // Converts every entry under the root, not only those under CCWeb.
            this.convertPath(dir, new File(dir, children[i]));
        }

    }

    /**
     * One entry of web.list: its path relative to CCWeb, the name it is stored under after
     * conversion, and whether it is a directory.
     */
    static class FileNodeItem {

        public String original_path;
        public String convert_path;
        public boolean isDirectory;

        public FileNodeItem(String op, String cp, boolean isd) {
            this.original_path = op;
            this.convert_path = cp;
            this.isDirectory = isd;
        }

        public FileNodeItem() {
        }
    }

    /**
     * Converts each "/"-separated segment on its own; a segment that encode leaves unchanged is
     * kept, and any other becomes "r_" plus its hashCode (for example r_3105 for a hashCode of
     * 3105). The segments are then joined again with "/".
     */
    public String getUTF8(String path) {
        String[] names = Utils.seperateBigString(path, "/");
        for (int i = 0; i < names.length; i++) {
            String name1 = names[i];
            String name2 = CharSetToolkits.encode(name1);
            if (!name1.equals(name2)) {
                name2 = "r_" + name1.hashCode();
            }
            names[i] = name2;
        }
        String name1 = names[0];
        for (int i = 1; i < names.length; i++) {
            name1 += "/" + names[i];
        }

        return name1;
    }

    /**
     * Adds entries depth first, relative to home: each directory comes first, then its files, then
     * its subdirectories. Restoring in list order can therefore create a parent directory before
     * anything inside it.
     */
    public void getFiles(String home, String path, ArrayList<FileNodeItem> filelist) {
        String[] files = null;
        int hl = 0;
        int pl = 0;
        String prefix = "";
        prefix = path;
        // Example: home /r/CCWeb/ and path /r/CCWeb/img/ give the prefix img/, so a file a.png
        // inside it is listed as img/a.png.
        if (prefix.startsWith(home)) {
            if (prefix.length() == home.length()) {
                prefix = "";
            } else {
                hl = home.length();
                pl = prefix.length();
                prefix = prefix.substring(hl, pl);
            }
        }

        File f = new File(path);

        if (f != null) {
            if (f.isDirectory()) {
                // The home directory itself is not listed, because restoreResource creates it
                // separately.
                if (!home.equals(path)) {
                    FileNodeItem fni = new FileNodeItem();
                    String file_path = prefix;
                    fni.original_path = file_path;
                    fni.convert_path = this.getUTF8(file_path);
                    fni.isDirectory = true;
                    filelist.add(fni);
                }

                files = f.list();
                for (int j = 0; j < files.length; j++) {
                    File leafFile = new File(f.getAbsolutePath(), files[j]);
                    if (!leafFile.isDirectory()) {
                        String s = leafFile.getName();
                        String file_path = prefix + s;
                        FileNodeItem fni = new FileNodeItem();
                        fni.original_path = file_path;
                        fni.convert_path = this.getUTF8(file_path);
                        fni.isDirectory = false;
                        filelist.add(fni);
                    }
                }
                for (int j = 0; j < files.length; j++) {
                    File leafFile = new File(f.getAbsolutePath(), files[j]);
                    if (leafFile.isDirectory()) {
                        // Passes the subdirectory with a trailing "/", so the prefix for its files
                        // already ends in a separator.
                        this.getFiles(home, Utils.convertPath(leafFile.getAbsolutePath() + "/"), filelist);
                    }
                }

            }
        }
    }

    /**
     * Restore File to parent($exec) path
     * @param parent String
     * @return boolean
     */
    public static boolean restoreResource(String parent) {
        InputStream is = null;
        
        long client_stamp = -1,jar_stamp = -1;
        File f = new File(parent);
        String line = "";
        boolean resource_identical = false;
        boolean client_path_exist = false;
        // If a plain file exists where the target should be, it is deleted; client_path_exist then
        // stays false and the directory is created below.
        if (f.exists()){
            if (!f.isDirectory()){
                f.delete();
            }else{
                client_path_exist = true;
                File[] fs = f.listFiles();
                for(File ff : fs){
                    if (!ff.isDirectory()&&
                            ff.getName().equals("timestamp")){
                        try {
                            BufferedReader br = new BufferedReader(new FileReader(ff));
                            line = br.readLine();
                            // The stored timestamp stays -1 when the file is missing or cannot be
                            // parsed, which makes it differ from any timestamp found in the
                            // resources.
                            client_stamp = Long.parseLong(line);
                            br.close();
                        } catch (Exception ex) {
                            ;
                        }
                    }
                }
            }
        }
        boolean isWebUpdated  = false;
        File tempTrendcurveDir = null;
        File trendcurveDir = null;
            
            
        if (client_path_exist){
            try{
                is = ResourceLoader.getInstance().getResourceAsStream("timestamp");
                if (is != null) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(is));
                    line = br.readLine();
                    jar_stamp = Long.parseLong(line);
                    br.close();
                    
                }
            }catch (Exception e){
                ;
            }
            // Example: a stored timestamp of 100 and a resource timestamp of 200 trigger a full
            // rebuild. If no timestamp is found in the resources, jar_stamp stays -1 and the
            // existing files are kept as they are.
            if (jar_stamp!= -1 && jar_stamp != client_stamp){
                isWebUpdated = true;
                
                // The trendcurve folder is copied to a sibling of the target, so it survives the
                // deletion of the target.
                tempTrendcurveDir = new File(f.getParentFile(), "trendcurve");
                trendcurveDir = new File(f, "project/web/graph/trendcurve");
                try {
                    Utils.deleteDir(tempTrendcurveDir);
                    if (trendcurveDir.exists())
                        Utils.copyDirectory(trendcurveDir,tempTrendcurveDir);
                } catch (IOException ex) {
                    // If saving the folder fails, the target is not deleted, but the files below
                    // are still extracted over it.
                    isWebUpdated = false;
                }
                if (isWebUpdated) {
                    Utils.deleteDir(f);
                    f.mkdir();
                }
                
            }else
                resource_identical = true;
        }else
            f.mkdir();
            
        if (resource_identical)
            return true;

        

        byte[] buf = new byte[1024];
        FileOutputStream fos;
        int i = 0;

        is = ResourceLoader.getInstance().getResourceAsStream("web.list");

        ArrayList<FileNodeItem> fileList = new ArrayList<FileNodeItem> ();
        // Reads an int count and then, for each entry, two strings and a boolean; this must match
        // the order in which buildResourceList writes them.
        XArchive ar = new XArchive(is);
        try {
            int count = ar.readInt();
            for (i=0;i<count ; i++){
                FileNodeItem fni = new FileNodeItem();
                fni.original_path = ar.readString();
                fni.convert_path = ar.readString();
                fni.isDirectory = ar.readBoolean();
                fileList.add(fni);
            }
        } catch (IOException ex) {
            ar.Close();
            // If the index cannot be read, nothing is extracted, even though the target may
            // already have been emptied.
            return false;
        }
        ar.Close();

        // mkdir creates one level only, which works because the index lists each directory before
        // its contents. Files missing from the resources are skipped without notice.
        for (FileNodeItem fni : fileList) {
                if (fni.isDirectory){
                    File to = new File(parent, fni.original_path);
                    System.out.println(to.mkdir());
                }else{
                    is = ResourceLoader.getInstance().getResourceAsStream(fni.convert_path);
                    if (is != null) {
                        try {
                            File to = new File(parent, fni.original_path);
                            fos = new FileOutputStream(to);
                            i = 0;
                            while ((i = is.read(buf)) != -1) {
                                fos.write(buf, 0, i);
                            }
                            fos.close();
                            
                        } catch (FileNotFoundException ex) {
                        } catch (IOException ex) {
                        }
                    }
                }
        }
        // After an update, the saved trendcurve folder replaces the extracted one only when the
        // extracted project contains reserve_mode.flg; otherwise the saved copy is discarded.
        if (isWebUpdated){
            File flagFile = new File(f,"project/web/config/reserve_mode.flg");
            if (flagFile.exists()){
                tempTrendcurveDir = new File(f.getParentFile(), "trendcurve");
                trendcurveDir = new File(f, "project/web/graph/trendcurve");
                try {
                    Utils.deleteDir(trendcurveDir);
                    Utils.copyDirectory(tempTrendcurveDir,trendcurveDir);
                    Utils.deleteDir(tempTrendcurveDir);
                } catch (IOException ex) {
                    
                }
            }else
                Utils.deleteDir(tempTrendcurveDir);
        }
        return true;
    }

    /**
     * The old web.list is deleted before listing, so the index never lists itself. The new
     * timestamp is written first, so it is indexed and restoreResource later extracts it into the
     * target, where it becomes the stored timestamp that the next run compares against.
     */
    private void buildResourceList() {

        File f = new File(this.resource_path + "/CCWeb/web.list");
        if (f.exists()) {
            f.delete();
        }
        
        f = new File(this.resource_path + "/CCWeb/timestamp");
        if (f.exists()) {
            f.delete();
        }
        
        try {
            BufferedWriter bw = new BufferedWriter(new FileWriter(f));
            // The timestamp is the current time in milliseconds, so every build gets a value that
            // differs from the one stored by earlier restores.
            String line = System.currentTimeMillis() + System.getProperty("line.separator");
            bw.write(line);
            bw.close();
        } catch (Exception e) {
        }
        
        String path = this.resource_path + "/CCWeb/";
        ArrayList<FileNodeItem> fileList = new ArrayList<FileNodeItem>();
        this.getFiles(Utils.convertPath(path), Utils.convertPath(path), fileList);


        XArchive ar = new XArchive(this.resource_path + "/CCWeb/web.list", 0);
        try {

            ar.writeInt(fileList.size());
            for (FileNodeItem fni : fileList) {
                ar.writeString(fni.original_path);
                ar.writeString(fni.convert_path);
                ar.writeBoolean(fni.isDirectory);
            }

        } catch (IOException ex) {
            ar.Close();
            return;
        }
        ar.Close();
    }

    /**
     * A renamed directory is recursed into under its new name, so the names of its children are
     * converted inside the renamed path.
     */
    private void convertPath(File dir, File src) {
        String name1 = src.getName();
        String name2 = CharSetToolkits.encode(name1);
        if (src.isDirectory()) {
            if (!name1.equals(name2)) {
                name2 = "r_" + name1.hashCode();
                File newdir = new File(dir, name2);
                src.renameTo(newdir);
                src = newdir;
            }
            String[] children = src.list();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    this.convertPath(src, new File(src, children[i]));
                }
            }
        } else {
            if (!name1.equals(name2)) {
                name2 = "r_" + name1.hashCode();
                src.renameTo(new File(dir, name2));
            }
        }
    }

    /**
     * Resolved relative to this class's package on the class path; the result is null when the
     * resource is absent, and doWork then skips the copy.
     */
    private InputStream getProjcetResourceStream() {
        String path = "images/ProjcetResource.png";
        return this.getClass().getResourceAsStream(path);
    }

    public static void main(String[] args) {
        ResourceBuilder rb = new ResourceBuilder("c:/resource");
        rb.doWork();
        System.out.println("done");
    }
}
