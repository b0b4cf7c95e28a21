/*
 * Describes one script function as read from XML by JAXB, and renders it as a class label, an HTML
 * summary, a full HTML page, a call template and a one-line prototype. The declaration, return,
 * parameters, examples and notes are child elements in that order. Name, class, subclass and
 * explicit flag are attributes. Optional parts are null when absent, and each renderer checks them
 * before use. sfdClassname is a required attribute, and the methods comparing it assume it is set.
 */
package com.zalnovia.DCSHMI.Script;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access means JAXB reads and writes these protected fields directly, not through the
 * getters and setters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "sfdDeclare",
    "funcRet",
    "funcParas",
    "funcExamples",
    "funcAnnotations"
})
@XmlRootElement(name = "scriptFuncDef")
public class ScriptFuncDef {

    @XmlElement(name = "sfd_declare")
    protected String sfdDeclare;
    protected FuncRet funcRet;
    protected FuncParas funcParas;
    protected FuncExamples funcExamples;
    protected FuncAnnotations funcAnnotations;
    @XmlAttribute(name = "sfd_name", required = true)
    protected String sfdName;
    @XmlAttribute(name = "sfd_classname", required = true)
    protected Funcclass sfdClassname;
    @XmlAttribute(name = "sfd_subclassname")
    protected String sfdSubclassname;
    @XmlAttribute(name = "sfd_isExplicit")
    protected Boolean sfdIsExplicit;

    public ScriptFuncDef() {
    }
    
    // Maps the function class to a fixed display label through a chain of equals checks. Any class
    // not listed falls through to the final label. A null sfdClassname throws NullPointerException
    // here.
    public String toClassDesc()
    {
        if(sfdClassname.equals(Funcclass.FC_SYSTEM))
            return "系统函数";
        else if(sfdClassname.equals(Funcclass.FC_CHECK_BOX))
            return "复选框函数";
        else if(sfdClassname.equals(Funcclass.FC_COMBO_BOX))
            return "下拉框函数";
        else if(sfdClassname.equals(Funcclass.FC_CONTROL))
            return "元件函数";
        else if(sfdClassname.equals(Funcclass.FC_CURVE))
            return "曲线函数";
        else if(sfdClassname.equals(Funcclass.FC_HIS_CURVE))
            return "历史曲线函数";
        else if(sfdClassname.equals(Funcclass.FC_LIST_BOX))
            return "列表框函数";
        else if(sfdClassname.equals(Funcclass.FC_TEXT_BOX))
            return "文本框函数";
        else if(sfdClassname.equals(Funcclass.FC_MATH))
            return "数学函数";
        else
            return "其他函数";
        
    }

    public String getSfdDeclare() {
        return sfdDeclare;
    }


    public void setSfdDeclare(String value) {
        this.sfdDeclare = value;
    }


    public FuncRet getFuncRet() {
        return funcRet;
    }


    public void setFuncRet(FuncRet value) {
        this.funcRet = value;
    }


    public FuncParas getFuncParas() {
        return funcParas;
    }


    public void setFuncParas(FuncParas value) {
        this.funcParas = value;
    }


    public FuncExamples getFuncExamples() {
        return funcExamples;
    }


    public void setFuncExamples(FuncExamples value) {
        this.funcExamples = value;
    }


    public FuncAnnotations getFuncAnnotations() {
        return funcAnnotations;
    }


    public void setFuncAnnotations(FuncAnnotations value) {
        this.funcAnnotations = value;
    }


    public String getSfdName() {
        return sfdName;
    }


    public void setSfdName(String value) {
        this.sfdName = value;
    }


    public Funcclass getSfdClassname() {
        return sfdClassname;
    }


    public void setSfdClassname(Funcclass value) {
        this.sfdClassname = value;
    }


    // An absent attribute reads as "System"; the field itself stays null.
    public String getSfdSubclassname() {
        if (sfdSubclassname == null) {
            return "System";
        } else {
            return sfdSubclassname;
        }
    }


    public void setSfdSubclassname(String value) {
        this.sfdSubclassname = value;
    }


    // An absent attribute reads as false.
    public boolean isSfdIsExplicit() {
        if (sfdIsExplicit == null) {
            return false;
        } else {
            return sfdIsExplicit;
        }
    }


    public void setSfdIsExplicit(Boolean value) {
        this.sfdIsExplicit = value;
    }
    
    // Builds short HTML: the declaration in one paragraph, then the examples concatenated with no
    // separator. When there are no examples it appends the fixed placeholder text instead. A null
    // declaration is appended as the text null by StringBuilder.
    public String toHTMLDescription()
    {
        StringBuilder strb = new StringBuilder();
        
        strb.append("<HTML><BODY>");    
        
        strb.append("<P>");
            strb.append(this.sfdDeclare);
        strb.append("</P>");
        
        if(funcExamples != null)
        {
            // funcExample is read straight from the field, so it must be non-null whenever
            // funcExamples is set.
            for(int exc = 0; exc < funcExamples.funcExample.size(); exc++)
            {
                strb.append("" + funcExamples.funcExample.get(exc) + "");
            }                    
        }else
        {
            strb.append("无");
        }
                
        strb.append("</BODY></HTML>");

        return strb.toString();
    }
    
    // Builds a full page: a prototype heading and the declaration, then return, parameter, example
    // and note sections. Each section shows a placeholder when its part is null. The return
    // section gives type and meaning. Each parameter gets one line of name, type description and
    // description, separated by commas.
    public String toFullHTMLDescription()
    {
        StringBuilder strb = new StringBuilder();
        
        strb.append("<HTML><BODY>");    
        
        strb.append("<H2>");
            strb.append(this.toProtoType());
        strb.append("</H2>");
        
        strb.append("<P>");
            strb.append(this.sfdDeclare);
        strb.append("</P>");
        
        strb.append("<H3>返回值</H3>");
        strb.append("<P>");
        if(funcRet != null)
        {
            strb.append("  返回值类型:" + FuncParadatatype.toTypeDesc(funcRet.getFrDataType()));
            strb.append("<BR>");
            strb.append("  返回值含义:" + funcRet.frName);
        }else
        {
            strb.append("返回值类型:无");
        }
        
        strb.append("</P>");
        strb.append("<H3>参数</H3>");
        
         if(funcParas != null)
        {
            for(int exc = 0; exc < funcParas.funcPara.size(); exc++)
            {
                FuncPara fp = funcParas.funcPara.get(exc);
                strb.append("" + fp.fpName 
                        + ", " + FuncParadatatype.toTypeDesc(fp.getFpDataType()) 
                        +", "+ fp.fpDesc + "<BR>");
            }                    
        }else
        {
            strb.append("无");
        }
        
        strb.append("</P>");
        strb.append("<H3>示例</H3>");
        
        if(funcExamples != null)
        {
            for(int exc = 0; exc < funcExamples.funcExample.size(); exc++)
            {
                strb.append("" + funcExamples.funcExample.get(exc) + "");
            }                    
        }else
        {
            strb.append("无");
        }
        
        strb.append("<H3>提示</H3>");
        if(funcAnnotations != null)
        {
            for(int exc = 0; exc < funcAnnotations.funannotation.size(); exc++)
            {
                strb.append("" + funcAnnotations.funannotation.get(exc) + "");
            }                    
        }else
        {
            strb.append("无");
        }    
                
        strb.append("</BODY></HTML>");

        return strb.toString();
    }
    
    // Builds a call skeleton. System functions get the prefix System., math functions get Math.,
    // and others get no prefix. For example, a math function named abs gives Math.abs( ).
    // Parameters are not filled in.
    public String toTemplate()
    {
        StringBuilder strb = new StringBuilder();
        
        if(sfdClassname.equals(Funcclass.FC_SYSTEM))
            strb.append("System.");
        else if(sfdClassname.equals(Funcclass.FC_MATH))
            strb.append("Math.");

        strb.append(sfdName);
        
        strb.append("( )");

        return strb.toString();
    }
    
    @Override
    public String toString()
    {
        return sfdName;
    }
    
    // Builds the signature from each parameter's type description and name, joined by commas
    // without spaces. For example, parameters x and y give name(Tx x,Ty y), where each type text
    // comes from FuncParadatatype.toTypeDesc. A null parameter list gives name().
    public String toProtoType()
    {
        StringBuilder strb = new StringBuilder();
        
        strb.append(sfdName);
        strb.append("(");
        
        if(funcParas != null)
        {
            for(int exc = 0; exc < funcParas.getFuncPara().size(); exc++)
            {
                FuncPara ret = funcParas.getFuncPara().get(exc);
                FuncParadatatype type = ret.getFpDataType();
                strb.append(FuncParadatatype.toTypeDesc(type) + " " + ret.fpName);
                if(exc != funcParas.getFuncPara().size() - 1){
                    strb.append(",");
                }
            }
            
        }
        strb.append(")");
        
        return strb.toString();
    }
    
    // Returns null unless the trimmed text starts with "function " and ends with ")".
    public static ScriptFuncDef createFuncFromDeclare(final String funcDecl)
    {
        ScriptFuncDef func = new ScriptFuncDef();
        
        String s = funcDecl.trim();
        
        if(!s.startsWith("function ") || !s.endsWith(")"))
            return null;
        
            
        return func;        
    }
}
