/*
 * Writes each worksheet of a POU to its own JDOM XML file under ReadFile.TransPath/pages/<POU
 * name>/. The SSSPage root holds the page attributes, and each block becomes an sssblock element.
 * That element has para children for type-1 legs and a pintaginfos element for legs linked to
 * something else. Coordinates and sizes are multiplied by 10 on output. storePage sets the
 * worksheet field to each worksheet in turn before SerializeToText reads it, so SerializeToText
 * gives useful results only while storePage is running.
 */
package com.zalnovia.CyberLogic;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class WriteXml {
    public WriteXml() {
        // projectInfo's field initializer runs before this body, so it is not null here.
        project = projectInfo.project;
        worksheet = null;
    }

    private ReadFile projectInfo = new ReadFile();
    private Project project;
    /**
     * The worksheet being written; it stays null until storePage reaches its first worksheet.
     */
    private WorkSheet worksheet;

    /**
     * Returns false only when TransPath is null. Write failures are swallowed, so every other run
     * returns true, while other exceptions pass to the caller.
     */
    public boolean storePage(POU pou) throws Exception {
        String myPath = ReadFile.TransPath;
        if (myPath == null) {
            return false;
        }
        int workSheetSize = pou.getSizeOfWorkSheet();
        for (int j = 0; j < workSheetSize; j++) {
            worksheet = (WorkSheet) pou.getWorkSheets().get(j);
            //存储的路径
            {
                // mkdirs also creates any missing parents, such as the pages folder itself.
                File file = new File(myPath + "/pages/" + pou.getName());
                if (!file.exists())
                    file.mkdirs();
            }
            // For a TransPath of /p, a POU named Main and a worksheet named S1, the file is
            // /p/pages/Main/S1.pge, and an existing file of that name is overwritten.
            String filename = myPath + "/pages/" + pou.getName() + "/" + worksheet.getName() + ".pge";

            //创建根元素'SSSPage'
            Element elepage = new org.jdom.Element("SSSPage");
            Document doc = new org.jdom.Document(elepage);
            Attribute attr = null;

            // Every page gets the fixed id 1.
            attr = new Attribute("id", String.valueOf(1));
            elepage.setAttribute(attr);
            attr = new Attribute("name", worksheet.getName());
            elepage.setAttribute(attr);
            // A width of 80 and a height of 60 give "800,600".
            attr = new Attribute("pagesize", worksheet.getWith() * 10 + "," + worksheet.getHigh() * 10);
            elepage.setAttribute(attr);
            Color cr = worksheet.getPageColor();
            // Decimal RGB such as "255,255,255"; getPageColor must not return null here.
            attr = new Attribute("pagecolor", cr.getRed() + "," + cr.getGreen() + "," + cr.getBlue());
            elepage.setAttribute(attr);

            // add element 'sssblock'
            int blocksize = worksheet.sizeOfBlock();
            if (blocksize != 0) {
                for (int k = 0; k < blocksize; k++) {
                    Block sssDraw = worksheet.getBlock(k);
                    Element eledraw = new Element("sssblock");
                    attr = new Attribute("id", String.valueOf(sssDraw.getBlockId()));
                    eledraw.setAttribute(attr);
                    //type and name
                    String sssblockType = sssDraw.getType();
                    attr = new Attribute("type", String.valueOf(sssblockType));
                    eledraw.setAttribute(attr);
                    attr = new Attribute("name", sssDraw.getName());
                    eledraw.setAttribute(attr);
                    attr = new Attribute("hidTags", "");
                    eledraw.setAttribute(attr);
                    //BlocckShape
                    Rectangle rect = sssDraw.getBounds();
                    String bounds = (rect.x * 10 + "," + rect.y * 10 + "," + rect.width * 10 + "," + rect.height * 10);
                    attr = new Attribute("bounds", bounds);
                    eledraw.setAttribute(attr);


                    // The first pass over the legs writes only parameter legs of type 1.
                    int parasize = sssDraw.sizeOfLeg();
                    if (parasize != 0) {
                        for (int coffIndex = 0; coffIndex < parasize; coffIndex++) {
                            BlockLeg ptv = sssDraw.getLeg(coffIndex);

                            Element elepara = new Element("para");//paramters
                            int legType = sssDraw.getLeg(coffIndex).getType();
                            //参数
                            if (legType == 1) {
                                String str = "";
                                //paramter's name
                                attr = new Attribute("paraname", ptv.getName());
                                elepara.setAttribute(attr);
                                //paramter's value
                                str = ptv.getRelName();
                                // A null relName gives "0", and a numeric relName is written as it
                                // is. Any other text gives a para element with only a paraname.
                                if (str != null) {
                                    if (projectInfo.isNumber(str)) {
                                        attr = new Attribute("paravalue", str);
                                        elepara.setAttribute(attr);
                                    }
                                } else {
                                    attr = new Attribute("paravalue", "0");
                                    elepara.setAttribute(attr);
                                }

                                eledraw.addContent(elepara);
                            }

                        }
                    }
                    //pintagInf
                    Element pinTagInfo = new Element("pintaginfos");
                    int size = sssDraw.sizeOfLeg();
                    // The second pass writes a pintag only for legs that are not null, not type 1,
                    // and have a non-zero relation type and relation id.
                    for (int tagIndex = 0; tagIndex < size; tagIndex++) {
                        BlockLeg ptv = sssDraw.getLeg(tagIndex);
                        if (ptv != null) {
                            int legType = ptv.getType();
                            //标签的关联类型（常量，变量和线）
                            if (ptv.getReltype() != 0 && ptv.getRelId() != 0) {
                                if (legType == 1)
                                    continue;
                                //pintagIndex
                                int legIndex = ptv.getIndex();
                                Element elepti = new Element("pintag");
                                attr = new Attribute("pintagindex", legIndex + "");
                                elepti.setAttribute(attr);
                                attr = new Attribute("pintagtype", ptv.getReltype() + "");
                                elepti.setAttribute(attr);

                                // Relation types 1, 2 and 3 add constvalue, varid or connectinfo.
                                // Any other non-zero type gives a pintag with only its index and
                                // type.
                                switch (ptv.getReltype()) {
                                    case 1: {
                                        BlockLeg ctv = ptv;
                                        // String concatenation turns a null relName into the text
                                        // "null".
                                        attr = new Attribute("constvalue", ctv.getRelName() + "");
                                        elepti.setAttribute(attr);
                                        break;
                                    }
                                    case 2: {
                                        BlockLeg ctv = ptv;
                                        // An empty id gives no varid attribute. Any other value
                                        // must parse as a long, or NumberFormatException leaves
                                        // storePage.
                                        if (!ctv.getRelVriableID().equals("")) {
                                            long lRelID = Long.parseLong(ctv.getRelVriableID());
                                            int relID = ReadFile.convertLong2UInt(lRelID);

                                            attr = new Attribute("varid", relID + "");
                                            elepti.setAttribute(attr);
                                        }
                                        break;
                                    }
                                    case 3: {
                                        BlockLeg ctv = ptv;
                                        attr = new Attribute("connectinfo", SerializeToText(ptv));
                                        elepti.setAttribute(attr);
                                        break;
                                    }
                                }
                                pinTagInfo.addContent(elepti);
                            }
                        }
                    }
                    eledraw.addContent(pinTagInfo);
                    elepage.addContent(eledraw);

                }
            }
            XMLOutputter XMLOut;
            try {
                // The output is written in GBK, which the XML declaration also names, with
                // two-space indentation.
                Format format = Format.getCompactFormat();
                format.setEncoding("GBK");
                format.setIndent("  ");
                XMLOut = new XMLOutputter(format);
                // An IOException here skips only this worksheet's file, and the loop goes on with
                // the next one.
                XMLOut.output(doc, new FileOutputStream(filename));
            } catch (IOException e) {

            }
        }
        return true;
    }


    /**
     * Finds the block in the current worksheet whose id equals the leg's relId, and inside it the
     * first leg named relName. It returns "relId,legIndex,0", so a relId of 12 that matches a leg
     * with index 3 gives "12,3,0". If no block or leg matches, the index stays 0. relName must not
     * be null once a matching block has legs.
     */
    public String SerializeToText(BlockLeg blockleg) {
        int blockSize = worksheet.sizeOfBlock();
        String relName = blockleg.getRelName();
        int relId = blockleg.getRelId();
        int legIdex = 0;
        for (int i = 0; i < blockSize; i++) {
            int blockId = worksheet.getBlock(i).getBlockId();
            if (relId == blockId) {
                int legSize = worksheet.getBlock(i).sizeOfLeg();
                for (int j = 0; j < legSize; j++) {
                    String legName = worksheet.getBlock(i).getLeg(j).getName();
                    if (relName.equals(legName)) {
                        legIdex = worksheet.getBlock(i).getLeg(j).getIndex();
                        break;
                    }
                }
                // Only the first block with a matching id is searched.
                break;
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append(blockleg.getRelId());

        sb.append(",");
        sb.append(legIdex);
        sb.append(",");
        sb.append("0");
        return sb.toString();
    }

}
