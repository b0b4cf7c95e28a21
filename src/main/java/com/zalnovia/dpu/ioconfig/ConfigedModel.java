/*
 * Loads IO-model, board and DPU-model definitions from XML files into public lists and answers
 * lookups against them. Callers share one instance from getInstance. LoadIOModel fills IOConfigs
 * and BoardConfigs, LoadDPUModel fills DPUConfigs, and each loader runs at most once per instance.
 * Lookups are linear scans: a board type leads through GetBoardModel to its modelType, which
 * GetIOConfig matches against an IO model's type, as isExtendIO does. Lookups made before
 * LoadIOModel find nothing and return null or false.
 */
package com.zalnovia.dpu.ioconfig;

import com.zalnovia.dpu.IOBoard;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class ConfigedModel{
    /**
     * One sample entry read from a sample or val element. type comes from getHex, so a missing
     * type attribute leaves it 0, while name and tag take the raw attribute value and become null
     * when the attribute is absent.
     */
    public static class ConfigSample
    {
        public int type=0;
        public String name="";
        public String tag="";
    }
    public static class DpuModelConfig
    {
        public String name;
        public String description;
        /**
         * Kept when the model element has no type child; unlike IO model types, this value is
         * parsed as decimal.
         */
        public int type=33;
        /**
         * Any nonzero flag makes LoadDPUModel skip the model, so stored entries always have flag
         * 0.
         */
        public int flag = 0;
        /**
         * Holds ConfigSample objects, including their tag.
         */
        public ArrayList samples=new ArrayList();

    }
    /**
     * One Board element; modelType links the board to the IOModelConfig whose type equals it.
     */
    public static class BoardConfig
    {
        public int boardType;
        public int modelType;
        public String boardName;
        public String description;
    }

    public static class IOModelConfig
    {
        public int type;
        public int subType;
        public int queueLength;
        public String name;
        public String description;
        /**
         * Both lists hold ConfigSample objects; tag stays empty in them because only the DPU
         * loader reads tag.
         */
        public ArrayList vdiSamples=new ArrayList();
        public ArrayList valInfos=new ArrayList();
        /**
         * Returns 0 for any type at or above IOBoard.IO_ModelType_VAI, and the configured qlen
         * otherwise.
         */
        public int getEffectiveQueueLength()
        {
            int mt_ext=IOBoard.IO_ModelType_AI & 0xFFFFFF00;
            mt_ext|=0x10;
            int mt_va=IOBoard.IO_ModelType_VAI & 0xFFFFFF00;
            if(type>=IOBoard.IO_ModelType_VAI)
                return 0;
            return queueLength;
        }
    }
    /**
     * Created lazily by getInstance; the constructor is private, so all callers share it.
     */
    public static ConfigedModel theModels=null;

    /**
     * Parses hex with or without a 0x prefix in either case, reading everything after the first
     * "0X": "0x1A" and "1a" both give 26. An empty string, a bare "0x" and text that does not
     * parse, including values above 7FFFFFFF such as "FFFFFFFF", give -1. A null argument fails in
     * toUpperCase with NullPointerException, which this method does not catch.
     */
    public static int getHex(String str)
    {
        int  v=0;
        v=-1;
        String s=str.toUpperCase();
        try
        {

            if(s.length()>0)
            {
                int idx0x=s.indexOf("0X");
                if(idx0x>=0)
                {
                    if(s.length()>idx0x+2)
                        v=Integer.parseInt(s.substring(idx0x+2),16);
                }
                else
                {
                    v=Integer.parseInt(s,16);
                }
            }
        }catch(NumberFormatException e){}
        return v;
    }

    /**
     * Loaders only append and never clear. Entries keep file order, which decides which match the
     * lookups return first.
     */
    public ArrayList IOConfigs=new ArrayList();
    public ArrayList BoardConfigs=new ArrayList();
    public ArrayList DPUConfigs=new ArrayList();
    /**
     * Set at the end of each loader even when the file is missing or parsing failed, so a later
     * call with another path does nothing.
     */
    private boolean ioModelLoaded=false;
    private boolean dpuModelLoaded=false;

    /**
     * Codes compared with IOModelConfig.subType (the stype element); of these, only
     * model_type_extend is tested here.
     */
    public static int model_type_null=0;
    public static int model_type_in=1;
    public static int model_type_out=2;
    public static int model_type_inout=3;
    public static int model_type_virtual=4;
    public static int model_type_extend=5;

    /**
     * True only when the board is known, its modelType names a loaded IO model, and that model's
     * subType equals model_type_extend; any missing link gives false.
     */
    public boolean isExtendIO(int boardType)
    {
        int boardTypeMt=1;
        boardTypeMt=boardType;
        BoardConfig boardConfig=GetBoardModel(boardTypeMt);

        if(boardConfig!=null)
        {
            IOModelConfig modelConfig=GetIOConfig(boardConfig.modelType);
            if(modelConfig!=null)
                return modelConfig.subType==model_type_extend;

        }
        return false;
    }

    public static ConfigedModel getInstance()
    {
        if(theModels==null)
        {
            theModels=new ConfigedModel();
        }
        return theModels;
    }

    /**
     * Expects a root with a Models element of Model children and a Boards element of Board
     * children; only the first Models and the first Boards element are read. Any exception, such
     * as a missing name, desc, stype or qlen child or a non-decimal stype, is printed and ends
     * loading, keeping the entries already added.
     */
    public void LoadIOModel(String path)
    {
        if(ioModelLoaded)
            return;
        try
        {
            File fconfig=new File(path);
            if(fconfig.exists())
            {
                SAXBuilder saxBuilder=new SAXBuilder();
                // do not resolve external entities
                saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities",false);
                saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities",false);
                Document doc=saxBuilder.build(fconfig);
                Element eroot=doc.getRootElement();

                Iterator it;
                Element e,e2,e3;
                e=e2=e3=null;
                IOModelConfig config;
                ConfigSample sample;

                it=eroot.getChildren("Models").iterator();
                if(it.hasNext())
                {
                    it=((Element)it.next()).getChildren("Model").iterator();

                    List samples;
                    Element e4=null;
                    Iterator it2, it3;
                    String str;
                    while(it.hasNext())
                    {
                        config=new IOModelConfig();
                        e=(Element)it.next();
                        // type is hex, while stype and qlen below are decimal.
                        if((str=e.getChild("type").getTextTrim())!=null)
                            config.type=getHex(str);
                        config.name=e.getChild("name").getTextTrim();
                        config.description=e.getChild("desc").getTextTrim();
                        config.subType=Integer.parseInt(e.getChild("stype").getTextTrim());
                        config.queueLength=Integer.parseInt(e.getChild("qlen").getTextTrim());

                        //VDI samples
                        it2=e.getChildren("VDI").iterator();
                        // Only the first VDI element of a model is read, and likewise only the
                        // first ValInfo below.
                        if(it2.hasNext())
                        {
                            samples=((Element)it2.next()).getChildren("sample");
                            it3=samples.iterator();
                            while(it3.hasNext())
                            {
                                sample=new ConfigSample();
                                e2=(Element)it3.next();
                                if((str=e2.getAttributeValue("type"))!=null)
                                    sample.type=getHex(str);
                                sample.name=e2.getAttributeValue("name");
                                config.vdiSamples.add(sample);
                            }
                        }
                        //Extended sample info
                        it2=e.getChildren("ValInfo").iterator();
                        if(it2.hasNext())
                        {
                           samples=((Element)it2.next()).getChildren("val");
                           it3=samples.iterator();
                           while(it3.hasNext())
                           {
                               sample=new ConfigSample();
                               e2=(Element)it3.next();
                               if((str=e2.getAttributeValue("type"))!=null)
                                   sample.type=getHex(str);
                               sample.name=e2.getAttributeValue("name");
                               config.valInfos.add(sample);
                           }
                        }
                        IOConfigs.add(config);

                    }

                }
                BoardConfig boardConfig;
                it=eroot.getChildren("Boards").iterator();
                if(it.hasNext())
                {
                    it=((Element)it.next()).getChildren("Board").iterator();
                    while(it.hasNext())
                    {
                        e=(Element)it.next();
                        boardConfig=new BoardConfig();
                        // A missing board_type or model_type attribute passes null to getHex,
                        // whose exception stops the remaining boards from loading.
                        boardConfig.boardType=getHex(e.getAttributeValue("board_type"));
                        boardConfig.boardName=e.getAttributeValue("board_name");
                        boardConfig.description=e.getAttributeValue("desc");
                        boardConfig.modelType=getHex(e.getAttributeValue("model_type"));
                        BoardConfigs.add(boardConfig);
                    }
                }
            }

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        ioModelLoaded=true;
    }

    /**
     * Reads every Model child of the root. name and desc are required, while type and flag are
     * optional decimal elements. Models with a nonzero flag are skipped before their samples are
     * read and are not stored.
     */
    public void LoadDPUModel(String path)
    {
        if(dpuModelLoaded)
            return;
        try
        {
            File fconfig=new File(path);
            if(fconfig.exists())
            {
                SAXBuilder saxBuilder=new SAXBuilder();
                // do not resolve external entities
                saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities",false);
                saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities",false);
                Document doc=saxBuilder.build(fconfig);
                Element eroot=doc.getRootElement();

                Iterator it,it2,it3;
                Element e,e2,e3,er1,er2;
                e=e2=e3=er1=er2=null;
                DpuModelConfig config;
                ConfigSample sample;
                List samples;

                it=eroot.getChildren("Model").iterator();
                while(it.hasNext())
                {
                    e=(Element)it.next();
                    config=new DpuModelConfig();

                    config.name=e.getChild("name").getTextTrim();
                    config.description=e.getChild("desc").getTextTrim();
                    er1=e.getChild("type");
                    if(er1!=null)
                        config.type=Integer.parseInt(er1.getTextTrim());
                    er1=e.getChild("flag");
                    if(er1!=null)
                        config.flag=Integer.parseInt(er1.getTextTrim());
                    if(config.flag!=0)
                        continue;

                    //VDI samples
                    samples=e.getChildren("VDI");
                    it2=samples.iterator();
                    if(it2.hasNext())
                    {
                        samples=((Element)it2.next()).getChildren("sample");
                        it3=samples.iterator();
                        while(it3.hasNext())
                        {
                            sample=new ConfigSample();
                            e2=(Element)it3.next();
                            String strType;
                            if((strType=e2.getAttributeValue("type"))!=null)
                                sample.type=getHex(strType);
                            sample.name=e2.getAttributeValue("name");
                            sample.tag=e2.getAttributeValue("tag");

                            config.samples.add(sample);
                        }
                    }
                    DPUConfigs.add(config);
                }
            }

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        dpuModelLoaded=true;
    }

    /**
     * Returns the first IO model whose type equals modelType exactly, or null.
     */
    public IOModelConfig GetIOConfig(int modelType)
    {
        IOModelConfig config=null;
        int i=0;
        while (i<IOConfigs.size())
        {
            config=(IOModelConfig)IOConfigs.get(i);
            if(config.type==modelType)
                return config;
            i++;
        }
        return null;
    }

    /**
     * Compares only bits 1 to 15, so 0x20 and 0x21 find the same entry, as do 0x20 and 0x10020.
     * The first entry in file order wins, and null means no match.
     */
    public BoardConfig GetBoardModel(int boardType)
    {
        BoardConfig config=null;
        int i=0;
        while (i<BoardConfigs.size())
        {
            config=(BoardConfig)BoardConfigs.get(i);
            if((config.boardType & 0xfffe)==(boardType & 0xfffe))
                return config;
            i++;
        }
        return null;
    }
    private ConfigedModel()
    {

    }
    /**
     * Loads both files from fixed paths and prints each board's name, type, description and model
     * type separated by tabs, with the types in decimal.
     */
    public static void main(String[] args)
    {
        ConfigedModel configedModel=ConfigedModel.getInstance();
        configedModel.LoadDPUModel("C:/CyberLogic/config/model_dpu.xml");
        configedModel.LoadIOModel("C:/CyberLogic/config/model_IOModel.xml");

        for(Object obj:configedModel.BoardConfigs)
        {
            BoardConfig bc=(BoardConfig)obj;
            System.out.println(bc.boardName+"\t"+bc.boardType+"\t"+bc.description+"\t"+bc.modelType);
        }
    }

}
