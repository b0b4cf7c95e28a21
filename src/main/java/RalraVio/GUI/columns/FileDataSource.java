/*
 * Data source whose rows are read from a text file, each line split on commas into a string table.
 * Only the path is persisted: Load and a change of the file property both call loadFile, so the
 * table reflects the file's contents at that moment.
 */
package RalraVio.GUI.columns;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Utility.TextFileReader;
import RalraVio.Utility.Utility;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;
import java.util.Vector;

//从文件中获取数据源
public class FileDataSource extends DataSource {
    String [][] data=null;
    String filePath="";
    public FileDataSource()
    {
        super("FILE");
    }

    private void loadFile()
    {
        // Clearing first means a missing, empty or unreadable file leaves no rows instead of the
        // previous table.
        data=null;
        Vector vdata=TextFileReader.readfile(filePath);
        if (vdata==null || vdata.size()<=0) return;
        String fd= (String) vdata.get(0);
        String [] result=Utility.SplitStrings(fd,",");
        if (result==null || result.length==0) return;
        int rowcount=vdata.size();
        // The first line fixes the column count; later lines are padded with empty strings or cut
        // to it, so if line one splits into 3 fields and a later line into 1, that row becomes [v,
        // "", ""].
        int colcount=result.length;
        data=new String[rowcount][colcount];
        for(int i=0;i<vdata.size();i++)
        {
            result=Utility.SplitStrings((String)vdata.get(i),",");
            for(int j=0;j<colcount;j++)
            {
                if (j<result.length)data[i][j]=result[j];
                else
                    data[i][j]="";
            }
        }
    }

    @Override
    public int getRowCount() {
        int result=0;
        if (data!=null) result=data.length;
        return result;
    }

    @Override
    public Object getValue(int x, int y) {
        if (data==null)return null;
        // x is the row and y the column; indices past the table's size give null.
        if (data.length>x && data[x].length>y)
            return data[x][y];
        return null;
    }

    @Override
    public boolean Copy(Object source, boolean copyPartner) {
        FileDataSource rdata=(FileDataSource)source;
        //拷贝Data
        if (data!=null)data=null;
        if(rdata.data!=null && rdata.data.length>0)
        {
            // Rows built by loadFile all share one width, so the first row's length covers every
            // row; a null or empty source table leaves data null.
            int colcount=rdata.data[0].length;
            data=new String[rdata.data.length][colcount];
            for(int i=0;i<rdata.data.length;i++)
                for(int j=0;j<colcount;j++)
                {
                    data[i][j]=rdata.data[i][j];
                }
        }
        //拷贝filename
        filePath=rdata.filePath;
        return true;
    }

    @Override
    public Object Clone(boolean clonePartner) {
        FileDataSource result=new FileDataSource();
        result.Copy(this, true);
        return result;
    }

    @Override
    public void Save(XArchive archive) {
        try {
            // Only the path is archived; Load reads it back and rereads the file.
            archive.writeString(filePath);
        }
        catch(IOException e) {};
    }

    @Override
    public void Load(XArchive archive) {
        try {
            filePath=archive.readString();
            loadFile();
        }
        catch(IOException e) {};
    }

    @Override
    public boolean getPropTbl(PropertiesTblObj proptbl) {
        proptbl.addProp(MyResourceManager.PropertyOf(MyResourceManager.Form),
                RM.gs("数据文件"), MyResourceManager.MyFile);
        return true;
    }

    @Override
    public Object getProp(String pcat, String pname) {

        if (pname.equals(RM.gs("数据文件"))){
            return filePath;
        }

        return null;
    }

    @Override
    public boolean dispatchProps(String pcat, String pname, Object pvalue) {
        if (pname.equals(RM.gs("数据文件"))){
            filePath=pvalue.toString();
            loadFile(); //利用新的文件名把数据重新读取
            return true;
        }
        return false;
    }

    @Override
    public Object getPropConstraintPara(String pname) {
        // The same constraint string is returned whatever property name is asked about.
        return "xls|txt";
    }
}
