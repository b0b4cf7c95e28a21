/*
 * Writes lines of text to a file, with writeComment prefixing a line with a comment marker that
 * defaults to #. The constructors and open set validfile only when the file is created, and both
 * write methods do nothing while it is false.
 */
package RalraVio.Utility;

import java.io.FileWriter;

/*
写文本文件，可以写注释
 */
public final class TextFileWriter {
    FileWriter fileWriter;
    boolean validfile=false;
    String comment="#";
    public TextFileWriter(){}
    /**
     * A null comment is stored as given, and string concatenation would then write "null" as the
     * prefix.
     */
    public TextFileWriter(String FilePath,String comment){
        try {
            fileWriter =new FileWriter(FilePath);
            this.comment=comment;
            validfile =true;
        }catch (java.io.IOException e){}
    }
    public TextFileWriter(String FilePath){
        try {
            fileWriter =new FileWriter(FilePath);
            validfile =true;
        }
        catch(java.io.IOException e){}
    }
    public boolean open(String FilePath,String comment){
        try {
            fileWriter =new FileWriter(FilePath);
            this.comment=comment;
            validfile =true;
        }catch (java.io.IOException e){}
        return validfile;
    }

    public boolean isValid(){
        return validfile;
    }
    public void close(){
        try{
            fileWriter.close();
        }catch (java.io.IOException e) {}
    }
     /**
      * Ends with the platform line separator, while writeComment ends with a bare newline
      * character.
      */
     public void write(String str){
        if(validfile==false)return;
        try{
            fileWriter.write(str);
            fileWriter.write(System.getProperty("line.separator"));
        }catch (java.io.IOException e) {}
    }
     public void writeComment(String str){
        if(validfile==false)return;
        try{
            fileWriter.write(comment+str);
            fileWriter.write('\n');
        }catch (java.io.IOException e) {}
    }
}
