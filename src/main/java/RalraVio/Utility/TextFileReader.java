/*
 * Reads a text file line by line, skipping lines that start with any of a set of configured
 * prefixes. A constructor or open sets validfile only when the file opens. readValidLine returns
 * null both at end of file and while the reader is invalid, so null must be treated as the end.
 * readfile runs the whole sequence with the prefix # and returns the trimmed, non-empty lines.
 */
package RalraVio.Utility;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Vector;

/**
 * 读取文本文件，可以配置忽略以指定前缀开头的行（如以#开头的注释行）
 */

public final class TextFileReader {
    BufferedReader br=null;
    boolean validfile=false;
    String notechars[];
    FileReader fileReader =null;
    public TextFileReader(){}
    public TextFileReader(String FilePath,String notechars[]){
        try{
            fileReader =new FileReader(FilePath);
            br=new BufferedReader(fileReader);
            if(notechars!=null){
                this.notechars=new String[notechars.length];
                // The prefixes are copied element by element, so later changes to the caller's
                // array do not change filtering.
                for(int i=0;i<notechars.length;i++)this.notechars[i]=notechars[i];
            }
            validfile =true;
        }
        catch(java.io.FileNotFoundException e){}
    }

    static public Vector readfile(String filename){
        // Returns null when the file cannot be opened, otherwise a possibly empty vector. Prefixes
        // are checked before trimming, so "  # x" with leading spaces is kept as "# x".
        TextFileReader tfr = new TextFileReader(filename,"#");
        if(tfr.isValid()==false)
            return null;
        int n=0;
        Vector v = new Vector();
        String ln;
        while ((ln = tfr.readValidLine()) != null) {
            ln = ln.trim();
            if (ln.length() > 0)
                v.add(ln);
        }
        tfr.close();
        return v;
    }

    public TextFileReader(String FilePath,String notechars){
        try{
            fileReader =new FileReader(FilePath);
            br=new BufferedReader(fileReader);
            if(notechars!=null){
                this.notechars=new String[1];
                this.notechars[0]=notechars;
            }
            validfile =true;
        }
        catch(java.io.FileNotFoundException e){}
    }
    /**
     * Replaces the reader; a null prefix leaves any earlier prefixes in place.
     */
    public boolean open(String FilePath,String notechars){
        try{
            fileReader =new FileReader(FilePath);
            br=new BufferedReader(fileReader);
            if(notechars!=null){
                this.notechars=new String[1];
                this.notechars[0]=notechars;
            }
            validfile =true;
        }
        catch(java.io.FileNotFoundException e){}
        return validfile;
    }
    public boolean isValid(){
        return validfile;
    }
    public void close(){
        if(validfile){
            try{
                br.close();
                fileReader.close();
            }catch(java.io.IOException e){}
        }
    }
    /**
     * Loops until a line passes the prefix test. With prefixes "#" and "//", the lines "#a",
     * "//b", "c" yield "c". No prefixes means every line is returned, and an IOException gives
     * null as at end of file.
     */
    public String readValidLine(){
        String ln;
        if(validfile==false)return null;
        try{
            ln=br.readLine();
            while(ln!=null){
                if(notechars==null||notechars.length==0)
                    return ln;
                boolean valid=true;
                for(String note:notechars){
                    if(ln.startsWith(note)){
                        valid=false;
                        break;
                    }
                }
                if(valid)return ln;
                ln=br.readLine();
            }
            return null;
        }catch(java.io.IOException e){return null;}
    }
}
