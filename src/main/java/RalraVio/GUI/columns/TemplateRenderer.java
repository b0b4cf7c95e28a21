/*
 * Renderer configured by a template name and a flag for using the template's original size, both
 * exposed as properties and persisted. An empty name is the stored form of no template, and the
 * property editor shows and sends MyResourceManager.None in its place. Only templateName and
 * useOriginalSize pass through Copy, Save and Load; the drawOb set through setDrawOb is held in
 * memory only.
 */
package RalraVio.GUI.columns;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.IOException;

public  class TemplateRenderer extends CellRenderer{
    String templateName="";
    BaseDrawOb drawOb=null;
    boolean useOriginalSize=true;
    public TemplateRenderer( ){
        super("TEMPLATE");
    }


    public void setDrawOb(BaseDrawOb my_ob)
    {
        drawOb=my_ob;
    }

    @Override
    public void draw(Graphics2D g2d, Rectangle dstRect,  Object value ){

    }

    public boolean Copy(Object source, boolean copyPartner) {
        TemplateRenderer temp=(TemplateRenderer)source;
        templateName=temp.templateName;
        useOriginalSize=temp.useOriginalSize;
        return true;
    }

    public Object Clone(boolean clonePartner) {
        TemplateRenderer temp = new TemplateRenderer();
        temp.Copy(this, true);
        return temp;
    }

    public void Save(XArchive archive) {
        try {
            // The write order here, name then flag, must match the read order in Load.
            archive.writeString(templateName);
            archive.writeBoolean(useOriginalSize);
        }
        catch(IOException e) {};
    }

    public void Load(XArchive archive) {
        try {
            templateName=archive.readString();
            useOriginalSize=archive.readBoolean();
        }
        catch(IOException e) {};
    }

    @Override
    public boolean getPropTbl(PropertiesTblObj proptbl) {
        proptbl.addProp(RM.gs("列定义"), RM.gs("选择模板元件"), "String");
        proptbl.addProp(RM.gs("列定义"), RM.gs("使用模板元件原始尺寸"), "Boolean");
        return false;
    }

    @Override
    public Object getProp(String pcat, String pname) {
        if (pname.equals(RM.gs("选择模板元件"))) {
            // An empty name is shown as None; dispatchProps maps None back to an empty name.
            if (templateName.length()==0)
                return MyResourceManager.None;
            return templateName;
        }
        if (pname.equals(RM.gs("使用模板元件原始尺寸"))) {
            return useOriginalSize;
        }
        return null;
    }

    @Override
    public boolean dispatchProps(String pcat, String pname, Object pvalue) {
        if (pname.equals(RM.gs("选择模板元件"))) {
            // toString lets the editor pass any value, not only a String.
            String tn=pvalue.toString();
            if (tn.equals(MyResourceManager.None))
                templateName="";
            else
                templateName=tn;
            return true;
        }
        if (pname.equals(RM.gs("使用模板元件原始尺寸"))) {
            useOriginalSize=(Boolean)pvalue;
        }
        return false;
    }

    @Override
    public Object getPropConstraintPara(String pname) {
        return null;
    }

    public boolean isUseOriginalSize() {
        return useOriginalSize;
    }

    public void setUseOriginalSize(boolean useOriginalSize) {
        this.useOriginalSize = useOriginalSize;
    }
}
