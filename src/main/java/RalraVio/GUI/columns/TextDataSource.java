/*
 * Data source built from text typed into a property editor, with newlines separating rows and
 * commas separating cells. parseText turns the text into a rectangular string table and formatText
 * turns the table back into text. The table is what is held, copied and queried, while the text
 * form is what is archived and shown in the editor.
 */
package RalraVio.GUI.columns;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Utility.Utility;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;

//把输入的文本直接按照行和列解析
public class TextDataSource extends DataSource {
    String [][] table=null;
    public TextDataSource() {
        super("TEXT");
    }

    private void parseText(String txt)
    {
        // The old table is dropped first, so null or empty text leaves no rows.
        if (table!=null)table=null;
        if (txt==null || txt.length()==0)return ;
        // String.split drops trailing empty strings, so blank lines at the end of the text add no
        // rows.
        String[] result=txt.split("\n");
        if (result==null||result.length==0) return ;
        String[] ss=Utility.SplitStrings(result[0],",");
        if (ss==null||ss.length==0)return ;
        int yCount=result.length;
        // The first line's field count fixes the width: if line one splits into 3 fields and line
        // two into 1, row two becomes [v, "", ""], and any field past the third on a line is
        // dropped.
        int xCount=ss.length;
        table=new String[yCount][xCount];
        for(int i=0;i<result.length;i++)
        {
            ss=Utility.SplitStrings(result[i],",");
            for(int j=0;j<xCount;j++)
            {
                if (j<ss.length)table[i][j]=ss[j];
                else
                    table[i][j]="";
            }
        }

    }

    private String formatText()
    {
        // Cells are joined with commas and rows with newlines, with no trailing separator, so the
        // table {{a,b},{c,d}} gives "a,b\nc,d", the form parseText reads back.
        String result="";
        if (table!=null)
        {
            for(int i=0;i<table.length;i++)
            {
                String oneLine="";
                for(int j=0;j<table[i].length;j++)
                {
                    oneLine+=table[i][j];
                    if (j!=table[i].length-1)oneLine+=",";
                }
                result+=oneLine;
                if (i!=table.length-1)result+="\n";
            }
        }
        return result;
    }

    @Override
    public int getRowCount() {
        int result=0;
        if (table!=null)result=table.length;
        return result;
    }

    @Override
    public Object getValue(int x, int y) {
        if (table==null)return null;
        // x is the row and y the column; indices past the table's size give null.
        if (table.length>x && table[x].length>y)
            return table[x][y];
        return null;
    }

    public boolean Copy(Object source, boolean copyPartner) {
        TextDataSource rdata=(TextDataSource)source;
        if (table!=null)table=null;
        // parseText makes every row the same width, so the first row's length covers all rows; a
        // null or empty source table leaves this table null.
        if(rdata.table!=null && rdata.table.length>0)
        {
            int colcount=rdata.table[0].length;
            table=new String[rdata.table.length][colcount];
            for(int i=0;i<rdata.table.length;i++)
                for(int j=0;j<colcount;j++)
                {
                    table[i][j]=rdata.table[i][j];
                }
        }
        return true;
    }

    public Object Clone(boolean clonePartner) {
        TextDataSource result=new TextDataSource();
        result.Copy(this, true);
        return result;
    }

    public void Save(XArchive archive) {
        try {
            // The table is stored as formatted text and rebuilt by parseText in Load.
            archive.writeString(formatText());
        }
        catch(IOException e) {};
    }

    public void Load(XArchive archive) {
        try {
            String txt=archive.readString();
            parseText(txt);
        }
        catch(IOException e) {};
    }

    @Override
    public boolean getPropTbl(PropertiesTblObj proptbl) {
        proptbl.addProp(MyResourceManager.PropertyOf(MyResourceManager.Form),
                RM.gs("文本数据源内容"), MyResourceManager.PropType_MultiLineText);
        return true;
    }

    @Override
    public Object getProp(String pcat, String pname) {

        if (pname.equals(RM.gs("文本数据源内容"))){
            return formatText();
        }

        return null;
    }

    @Override
    public boolean dispatchProps(String pcat, String pname, Object pvalue) {
        if (pname.equals(RM.gs("文本数据源内容"))){
            parseText(pvalue.toString());
            return true;
        }
        return false;
    }

    @Override
    public Object getPropConstraintPara(String pname) {
        return null;
    }
}
