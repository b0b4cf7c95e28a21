/*
 * Builds a Swing panel that lists the SCADA points of one kind (pointType 1 to 5) from the record
 * tables held by DPUManager and marks each point whose address also appears in a transmit point
 * file. Two constructors choose the source: a device (LabelItem) reads the device's transmit file
 * through readTransmitFile and fills the table in reloadRecords, and a workstation name reads a
 * workstation file through readWorkstationFile and fills it in loadRecords. Each path turns
 * records into DataPoint rows, wraps them in a PointTableModel, installs renderers and the column
 * 4 editor, and hides or sizes columns with configureColumn. Ctrl+F and F3 search the cells, and
 * Space or a left double-click toggles a row through the model. In the device view of relay
 * points, radio buttons edit singleMode and openFirst, which readTransmitFile sets first from the
 * file.
 */
package com.zalnovia.dpu.transmit;

import com.zalnovia.dpu.DPUManager;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_Pulse;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.rtdbeditor.RowNumberTable;
import com.zalnovia.rtdbeditor.ui.tablerender.RadixCellEditor;
import com.zalnovia.toolkits.utils.NamedValue;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.Utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class TransmitPointPanel extends JPanel implements ActionListener
{
    /**
     * Rebuilt table content: each load method replaces the model on this same JTable, so outside
     * code holding the field sees the new data.
     */
    public JTable table;
    private JScrollPane scrollPane;
    /**
     * Assigned only inside reloadRecords or loadRecords, after one of the type branches has
     * collected the rows.
     */
    public PointTableModel model; //表格数据模型
    /**
     * Row-number column shown in the scroll pane's row header; a mouse release on the main table
     * clears its selection so only one of the two shows selected rows.
     */
    private RowNumberTable rowHeader;//行头对象
    private RadixCellEditor cellEditor;   //表格数据编辑器

    private Color lightGrey=new Color(220,220,220);
      private Color	 gridColor = new Color(0,0,0);//网格颜色
    /**
     * search得到的字符串
     */
    public String searchText = null;
    /**
     * 上个match的行row
     */
    private int matchRow;
    /**
     * 上个match的列col
     */
    private int matchCol;
    /**
     * 没有找到Match
     */
    private boolean noMatchFound;

    /**
     * Parent window for the search input dialog opened by the Find key.
     */
    JFrame owner=null;

    JRadioButton singleButton;//单点
    JRadioButton doubleButton;//双点

    JRadioButton openFirstButton;//分闸在前
    JRadioButton closeFirstButton;//合闸在前
    JPanel radioPanel=null;//模式单双点panel

    /**
     * Starts as true and changes only when readTransmitFile finds the same relay address twice, or
     * when the user picks a radio button in the relay view.
     */
    public boolean singleMode=true;
    /**
     * Starts as true; readTransmitFile sets it from the state order of the first repeated relay
     * address, and the open or close radio button changes it later.
     */
    public boolean openFirst=true;

    int pointType=0;//1遥测,2遥信,3脉冲,4遥控,5AO
    LabelItem context=null;//设备
    String workstation=null;//工作站

    /**
     * 由设备获得点表
     */
    public TransmitPointPanel(JFrame owner,int type,LabelItem con)
    {
        this.owner=owner;
        pointType=type;
        context=con;
        // initTable has to run first, because reloadRecords sets the model on the table it
        // creates, installs its cell editor, and adds its scroll pane. reloadRecords also reads
        // the transmit file before it builds the radio buttons, so the file decides the starting
        // single or double selection.
        initTable();
        reloadRecords();
    }

    /**是否点击过*/
    public boolean isSingleMode()
    {
          // Returns the model's modified flag and not the singleMode field, so the value depends
          // on what PointTableModel does with modified when rows are toggled.
          return model.modified;
    }


    /**清除修改标志*/
    public void clearNoMatchFlag()
    {
      // Sets the model's modified flag back to false; it does not touch the search state held in
      // noMatchFound.
      model.modified=false;
    }

   /**
    * Revalidates and repaints the table, for when model data changes without a table model event
    * being fired.
    */
   public void refreshTable()
    {
        table.revalidate();
        table.repaint();
    }

      /**
       * 由工作站获得点表
       */
    public TransmitPointPanel(JFrame owner,int type,String zhz)
     {
         this.owner=owner;
         pointType=type;
         workstation=zhz;
         initTable();
         // loadRecords reads the workstation file and, unlike the device path, never builds the
         // relay radio panel, so singleMode and openFirst keep their defaults here.
         loadRecords();
     }

     /**
      * 初始化表格
      */
     public void initTable()
     {
         // Creates the table before any model exists; the load methods attach the model
         // afterwards.
         table=new JTable();
         table.setFont(new Font(RM.getFontType("宋体"),Font.PLAIN,13));
         table.setRowHeight(20);
         table.setBackground(Color.WHITE);
         // With column dragging turned off, view column i stays model column i. The load methods
         // and configureColumn depend on this, since they address columns by fixed index.
         table.getTableHeader().setReorderingAllowed(false);
         //恢复选中状态和设置多选
         table.setRowSelectionAllowed(true);
         table.setColumnSelectionAllowed(false);
         // A single contiguous block of rows can be selected; the Space key acts only on the first
         // selected row.
         table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

       // Automatic resizing is off so the widths set by configureColumn hold; when columns are
       // wider than the view, the scroll pane scrolls sideways.
       table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);



       //全局设置查询和下一个查询
        KeyStroke findKey = KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_MASK, false);
        // The command strings "Find", "FindNext" and "SPACE" registered below are what
        // actionPerformed compares against. WHEN_FOCUSED means the keys work only while the table
        // itself has the focus.
        KeyStroke findnextKey = KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0, false);
        KeyStroke doKey = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0, false);
        table.registerKeyboardAction(this, "Find", findKey, JComponent.WHEN_FOCUSED);
        table.registerKeyboardAction(this, "FindNext", findnextKey, JComponent.WHEN_FOCUSED);
        table.registerKeyboardAction(this, "SPACE", doKey, JComponent.WHEN_FOCUSED);
          //添加行选鼠标监听器
        table.addMouseListener( new MouseAdapter() {
           public void mouseReleased(MouseEvent e)
               {
                   rowHeader.clearSelection();
               }
               public void mouseClicked(MouseEvent e)
               {
               // The test is an exact equality on the modifier mask, so a double-click made while
               // holding Ctrl or Shift does not toggle. rowAtPoint gives -1 for a point below the
               // last row, and that value is passed on unchanged.
               if (e.getModifiers()==InputEvent.BUTTON1_MASK&&
                           e.getClickCount()>=2/*双击判断*/) {
                       Point p=new Point(e.getX(),e.getY());
                       int row=table.rowAtPoint(p);
                       handleRowDoubleClick(row);
                   }
               }
           }
               );
           table.setGridColor(gridColor);
               //格式化编辑器
           cellEditor=new RadixCellEditor(10);
           //行头
           rowHeader = new RowNumberTable(table,false);
           // The scroll pane is created here but added to the panel only at the end of the load
           // method, after any NORTH radio panel has been added.
           setLayout(new BorderLayout());
           scrollPane=new JScrollPane(table);
           scrollPane.setWheelScrollingEnabled(true);
           scrollPane.getViewport().setBackground( Color.white );
           //设置行头
           scrollPane.setRowHeaderView(rowHeader);
     }

     private void handleRowDoubleClick(int row)
     {
         // Shared by the mouse double-click and the Space key; what a toggle changes is decided by
         // PointTableModel.toggleRow.
         model.toggleRow(row);
     }

     /**获得数据模型*/
    public PointTableModel getModel()
    {
         return model;
    }

    /**读取工作站点表*/
    private ArrayList readWorkstationFile()
    {
        // The path is ProjectPath + "/Transmit/workstation/" + workstation + ".txt". getInstance
        // is called only for its effect, and its result is discarded before the static ProjectPath
        // is read.
        StringBuilder filename=new StringBuilder();
        JRDBSet.getInstance();
        filename.append(JRDBSet.ProjectPath).
            append("/Transmit/workstation/").
            append(workstation).
            append(".txt");

        File tfile;
        String path=filename.toString();
        tfile=new File(path);

        // A missing file gives null instead of an empty list; loadRecords checks for null before
        // it matches any rows.
        if(!tfile.exists())
        {
            return null;
        }
        //存储各个文件中的点,结构为:地址、状态、索引
        ArrayList tgraps=new ArrayList();
        String tstr;
        String[] ts;
        BufferedReader  tbr;
        // For a pointType outside 1 to 5 the section header stays the literal "NULL", so only a
        // line reading exactly that would start a section.
        String startstr="NULL";
        // Once the wanted section has started, the next line that begins with "[" ends the read,
        // whatever section it opens.
        String endstr="[";

        if(pointType==1)
        {
             startstr="[Analog]";
        }
        else if(pointType==2)
        {
             startstr="[Digit]";
        }
        else if(pointType==3)
        {
             startstr="[Pulse]";
        }
        else if(pointType==4)
        {
             startstr="[Relay]";
        }
        else if(pointType==5)
        {
             startstr="[AO]";
        }

        boolean startflag=false;
        int index, firstindex=-1;
        boolean zeroflag=false;
        long address;

        try
        {
                FileReader tfr=new FileReader(tfile);
                tbr=new BufferedReader(tfr);

                tstr=tbr.readLine();

                while(tstr!=null)
                {

                    tstr=tstr.trim();
                    // Blank lines and lines starting with # are skipped, both before and inside
                    // the section.
                    if(tstr.length()<=0||tstr.startsWith("#"))
                    {
                        tstr=tbr.readLine();
                        continue;
                    }

                    //遇到"[",停止读取文件

                    if(tstr.equals(startstr))
                    {
                        startflag=true;
                        tstr=tbr.readLine();
                        continue;
                    }

                    if(tstr.startsWith(endstr)&&startflag)break;

                    if(startflag)
                    {
                        // A data line needs exactly four comma-separated fields: field 0 is the
                        // address, field 2 the index and field 3 the ratio. Field 1 is not read,
                        // and lines with any other field count are ignored.
                        ts=Utils.seperateBigString(tstr,",");
                        if(ts.length==4)
                        {
                            index=Integer.parseInt(ts[2]);
                            address=Long.parseLong(ts[0]);
                            // The first data line in the section, even one whose address is 0,
                            // fixes the index base. If its index is 0, all indices are kept as
                            // they are. Otherwise every index is reduced by one. For example,
                            // indices 1,2,3 are stored as 0,1,2, while 0,1,2 stay 0,1,2.
                            if(firstindex==-1)
                            {
                                firstindex=index;
                                if(firstindex==0)zeroflag=true;
                                else zeroflag=false;
                            }
                            if(!zeroflag)index--;
                            // Lines with address 0 produce no entry, but they still count toward
                            // choosing the index base above.
                            if(address!=0l)
                            {
                                 // Analog, pulse and AO lines carry a ratio. The text "null" in
                                 // any letter case keeps the ratio at 1. For example, "0.5" gives
                                 // 0.5 and "NULL" gives 1.
                                 if(pointType==1||pointType==5||pointType==3)
                                 {
                                     String tr=ts[3].toLowerCase();
                                     float rate=1;
                                     if(tr.compareTo("null")!=0)
                                     {
                                         rate=Float.parseFloat(tr);
                                     }
                                     // The long address goes through convertLong2UInt to the int
                                     // form that reloadRecords and loadRecords compare against
                                     // record keys. State is always 0 for entries from this file.
                                     tgraps.add(new PointEntry(com.zalnovia.realdb.record.Utils.convertLong2UInt(address),0,index,rate));
                                 }
                                 else
                                 {
                                     tgraps.add(new PointEntry(com.zalnovia.realdb.record.Utils.convertLong2UInt(address),0,index));
                                 }
                            }
                        }
                    }
                    tstr=tbr.readLine();
                }
                tbr.close();
                tfr.close();
        }
        catch(Exception e)
        {
        }
        return tgraps;
    }

    private ArrayList readTransmitFile()
    {
       // The path is ProjectPath + "/Transmit/031E/" + the device label + "_Pro" + its
       // defaultLabel + ".TXT". Both label fields come from the LabelItem given to the
       // constructor.
       StringBuilder filename=new StringBuilder();
       JRDBSet.getInstance();
       filename.append(JRDBSet.ProjectPath).
           append("/Transmit/").
           append("031E").
           append("/").
           append(context.label).
           append("_Pro").
           append(context.defaultLabel).
           append(".TXT");

       File tfile;
       String path=filename.toString();
       tfile=new File(path);

       if(!tfile.exists())
       {
           return null;
       }
       //存储各个文件中的点,结构为:地址、状态、索引
       ArrayList tgraps=new ArrayList();
       String tstr;
       String[] tss,tgst;
       BufferedReader  tbr;
       // Only types 1 to 4 have section markers here. For any other type both markers stay "NULL".
       String startstr="NULL",endstr="NULL";
       if(pointType==1)
       {
            startstr="[START_Analog]";
            endstr="[END_Analog]";
       }
       else if(pointType==2)
       {
            startstr="[START_Status]";
            endstr="[END_Status]";
       }
       else if(pointType==3)
       {
            startstr="[START_Pulse]";
            endstr="[END_Pulse]";
       }
       else if(pointType==4)
       {
            startstr="[START_Control]";
            endstr="[END_Control]";
       }
       boolean startflag=false, partflag=false;
       int label,state;
       long address;
       try
       {
               FileReader tfr=new FileReader(tfile);
               tbr=new BufferedReader(tfr);

               tstr=tbr.readLine();
               while(tstr!=null)
               {

                   tstr=tstr.trim();
                   if(tstr.length()>0)
                   {
                       //遇到"[ENDXXX]",停止读取文件
                       if(tstr.equals(startstr))
                       {
                           startflag=true;
                           tstr=tbr.readLine();
                           continue;
                       }

                       // The end marker stops the read even when it appears before the start
                       // marker, which gives an empty list.
                       if(tstr.equals(endstr))
                       {
                           break;
                       }

                       if(startflag)
                       {
                           // Each data line is split on whitespace into at least three tokens.
                           // Each token is a name:value pair, and only the value after the colon
                           // is used. Token 0 gives the label, token 1 the state and token 2 the
                           // address. For example, "a:3 b:1 c:1001" gives label 3, state 1 and
                           // address 1001.
                           tss=Utils.seperateStringWithSpace(tstr);
                           if(tss.length>=3)
                           {
                               tgst=Utils.seperateString(tss[0],":");
                               label=Integer.parseInt(tgst[1]);
                               tgst=Utils.seperateString(tss[1],":");
                               state=Integer.parseInt(tgst[1]);
                               tgst=Utils.seperateString(tss[2],":");
                               address=Long.parseLong(tgst[1]);
                               // Address 0 produces no entry. The label is stored in
                               // PointEntry.index, which later becomes the row's overrideValue.
                               if(address!=0L)
                               {
                                   // For relays, an address that appears a second time marks a
                                   // double point and is not added again. Only the first such
                                   // repeat sets the fields: singleMode becomes false, and
                                   // openFirst is true when the later line's state is greater than
                                   // the earlier one's. For example, states 0 and then 1 give
                                   // openFirst true.
                                   if(pointType==4)
                                   {
                                       boolean findflag=false;
                                        for(Iterator ti=tgraps.iterator();ti.hasNext();)
                                        {
                                                PointEntry tp=(PointEntry)ti.next();
                                                if(tp.pointId==com.zalnovia.realdb.record.Utils.convertLong2UInt(address))
                                                {
                                                     if(!partflag)
                                                     {
                                                           partflag=true;
                                                           singleMode=false;
                                                           if(state>tp.state)
                                                              openFirst=true;
                                                             else openFirst=false;
                                                     }
                                                    findflag=true;
                                                    break;
                                                }
                                        }
                                        if(!findflag)
                                        {
                                           tgraps.add(new PointEntry(com.zalnovia.realdb.record.Utils.convertLong2UInt(address),state,label));
                                         }
                                   }
                                   else
                                   {
                                    // Other types keep repeated addresses as separate entries; the
                                    // matching loops in reloadRecords stop at the first one.
                                    tgraps.add(new PointEntry(com.zalnovia.realdb.record.Utils.convertLong2UInt(address),state,label));
                                   }
                               }
                           }
                       }
                   }
                   tstr=tbr.readLine();
               }
               tbr.close();
               tfr.close();
       }
       catch(Exception e)
       {
       }
       return tgraps;
    }

    /**
     *刷新表格
     */
    public void reloadRecords()
    {
            // Fills the table for the device view. If the transmit file is missing, tgraps is null
            // and no row is marked overridden.
            TableRecord tr[];
            Record_SCADA_Analog ra ;
            Record_SCADA_Digit rd;
            Record_SCADA_Pulse rp ;
            Record_SCADA_Relay rel;
            DataPoint tp;
            ArrayList pl=new ArrayList();
            //存储各个文件中的点,结构为:地址、状态、索引
              ArrayList tgraps=null;
              tgraps=readTransmitFile();
              if(pointType==1)
              {
                     tr=DPUManager.getInstance().tableAnalog.getRecord();
                     for(int i=0;i<tr.length;i++)
                     {
                           ra=(Record_SCADA_Analog)tr[i];
                           boolean conflag=false;
                           // Without a label, the device view keeps only records whose DPU id
                           // equals context.code. With a label, every record in the table is
                           // listed.
                           if(context.hasLabel==false)
                           {
                              if(ra.get_lDPUID()==context.code)
                              {
                                  conflag=true;
                              }
                           }
                           else
                          {
                               conflag=true;
                          }
                            if(conflag)
                            {
                                // The do/while(false) block runs exactly once per record.
                                do
                                {

                                    tp=new DataPoint(pointType);
                                    // The record key is the address compared with
                                    // PointEntry.pointId. The description is shown as ID[Name],
                                    // for example "AI01[Feeder current]".
                                    tp.address=ra.key();
                                    tp.description=ra.get_strID()+"["+ra.get_strName()+"]";
                                    tp.protocolType=ra.get_iIndex();

                                    // The transmit list is scanned from the start for every
                                    // record, so the cost grows with records times entries. The
                                    // first entry with the same address marks the row and supplies
                                    // its overrideValue.
                                    if(tgraps!=null&&tgraps.size()>0)
                                    {
                                         for(Iterator ti=tgraps.iterator();ti.hasNext();)
                                          {
                                             PointEntry gp=(PointEntry)ti.next();
                                             if(gp.pointId==tp.address)
                                             {
                                                 tp.overridden=true;
                                                 tp.overrideValue=gp.index;
                                                 break;
                                              }
                                          }
                                     }

                                    pl.add(tp);

                            }while(false);
                      }



                     }
                     // The table gets the new model, and JTable rebuilds its columns from it. The
                     // renderer and width setup below therefore has to run after this call.
                     model=new PointTableModel(pl,0,pointType);
                     table.setModel(model);
              }
              else         if(pointType==2)
              {
                     tr=DPUManager.getInstance().tableDigit.getRecord();
                     for(int i=0;i<tr.length;i++)
                     {
                           rd=(Record_SCADA_Digit)tr[i];

                           boolean conflag=false;
                           if(context.hasLabel==false)
                           {
                              if(rd.get_lDPUID()==context.code)
                              {
                                  conflag=true;
                              }
                           }
                           else
                          {
                               conflag=true;
                          }
                            if(conflag)
                            {
                                do
                                {

                                    tp=new DataPoint(pointType);
                                    tp.address=rd.key();
                                    tp.description=rd.get_strID()+"["+rd.get_strName()+"]";
                                    tp.protocolType=rd.get_iIndex();



                                    if(tgraps!=null&&tgraps.size()>0)
                                    {
                                         for(Iterator ti=tgraps.iterator();ti.hasNext();)
                                          {
                                             PointEntry gp=(PointEntry)ti.next();
                                             if(gp.pointId==tp.address)
                                             {
                                                 tp.overridden=true;
                                                 tp.overrideValue=gp.index;
                                                 break;
                                              }
                                          }
                                     }

                                    pl.add(tp);

                            }while(false);
                      }



                     }
                     model=new PointTableModel(pl,0,pointType);
                     table.setModel(model);
              }
              else         if(pointType==3)
              {
                     tr=DPUManager.getInstance().tablePulse.getRecord();
                     for(int i=0;i<tr.length;i++)
                     {
                           rp=(Record_SCADA_Pulse)tr[i];
                           boolean conflag=false;
                           if(context.hasLabel==false)
                           {
                              if(rp.get_lDPUID()==context.code)
                              {
                                  conflag=true;
                              }
                           }
                           else
                          {
                               conflag=true;
                          }
                            if(conflag)
                            {
                                do
                                {

                                    tp=new DataPoint(pointType);
                                    tp.address=rp.key();
                                    tp.description=rp.get_strID()+"["+rp.get_strName()+"]";
                                    tp.protocolType=rp.get_iIndex();

                                    if(tgraps!=null&&tgraps.size()>0)
                                   {
                                        for(Iterator ti=tgraps.iterator();ti.hasNext();)
                                         {
                                            PointEntry gp=(PointEntry)ti.next();
                                            if(gp.pointId==tp.address)
                                            {
                                                tp.overridden=true;
                                                tp.overrideValue=gp.index;
                                                break;
                                             }
                                      }
                                    }
                                    pl.add(tp);
                            }while(false);
                     }
                   }

                     model=new PointTableModel(pl,0,pointType);
                     table.setModel(model);
            }
            else if(pointType==4)
            {
                      tr=DPUManager.getInstance().tableRelay.getRecord();
                     for(int i=0;i<tr.length;i++)
                     {
                           rel=(Record_SCADA_Relay)tr[i];
                           boolean conflag=false;
                           if(context.hasLabel==false)
                           {
                              if(rel.get_lDPUID()==context.code)
                              {
                                  conflag=true;
                              }
                           }
                           else
                          {
                               conflag=true;
                          }
                            if(conflag)
                            {
                                do
                                {
                                    tp=new DataPoint(pointType);
                                    tp.address=rel.key();
                                    tp.description=rel.get_strID()+"["+rel.get_strName()+"]";
                                    // Relay rows also carry a type translated by
                                    // DPUManager.getTransmitRelayType from the record's type
                                    // field.
                                    tp.commType=DPUManager.getTransmitRelayType(rel.get_iType());
                                    tp.protocolType=rel.get_iIndex();

                                    if(tgraps!=null&&tgraps.size()>0)
                                    {
                                         for(Iterator ti=tgraps.iterator();ti.hasNext();)
                                          {
                                             PointEntry gp=(PointEntry)ti.next();
                                             if(gp.pointId==tp.address)
                                             {
                                                 tp.overridden=true;
                                                 tp.overrideValue=gp.index;
                                                 break;
                                              }
                                          }
                                     }

                                    pl.add(tp);

                            }while(false);
                      }



                     }


                     model=new PointTableModel(pl,0,pointType);
                     table.setModel(model);
           }
            //重新设置表格属性
             StatusCellRenderer scr=new StatusCellRenderer(pl);
                 scr.setHorizontalAlignment(SwingConstants.CENTER);
                 ArrayList tnvl=new ArrayList();
                 NamedValueCellRenderer nvcc=new NamedValueCellRenderer(tnvl,pl);
                 // Values 1, 2 and 4 map to localised names; this renderer is used only on column
                 // 2 of relay tables.
                 tnvl.add(new NamedValue(1,RM.gs("开关")));
                 tnvl.add(new NamedValue(2,RM.gs("压板")));
                 tnvl.add(new NamedValue(4,RM.gs("复归")));
                 nvcc.setHorizontalAlignment(SwingConstants.CENTER);
                 //设置表格属性,包括隐藏列,宽度,编辑器,渲染器等
               for(int i=0;i<model.getColumnCount();i++)
               {
                   TableColumn tc=table.getColumnModel().getColumn(i);
                   //根据状态设置背景色
                   if(i!=5)
                   tc.setCellRenderer(scr);
                   if(i==4)tc.setCellEditor(cellEditor);

                     if(pointType==1)
                     {
                         configureColumn(table,i,(i==2||i==6||i==7||i==8));
                     }

                     else if(pointType==2)
                     {
                         configureColumn(table,i,(i==2||i==6||i==7||i==8));
                     }
                     else if(pointType==3)
                     {

                        configureColumn(table,i,(i==2||i==6||i==7||i==8));
                     }
                     else if(pointType==4)
                     {

                         if(i==2)
                         {
                            tc.setCellRenderer(nvcc);
                           }
                         configureColumn(table,i,(i==6||i==7||i==8));
                     }
              }//各列优化

              // Scrolls back to the top-left cell after a reload.
              table.scrollRectToVisible(new Rectangle(0,0,1,1));
               // The relay radio panel is built only here, so singleButton and the other buttons
               // stay null in every other view and in loadRecords. A JRadioButton starts enabled,
               // so in double mode the open and close choices are usable without being enabled
               // explicitly.
               if(pointType==4)
                 {
                     singleButton=new JRadioButton(RM.gs("单点遥控"));
                     doubleButton=new JRadioButton(RM.gs("双点遥控"));
                     ButtonGroup bg=new ButtonGroup();
                     bg.add(singleButton);
                     bg.add(doubleButton);

                     openFirstButton=new JRadioButton(RM.gs("分闸在前"));
                     closeFirstButton=new JRadioButton(RM.gs("合闸在前"));
                     ButtonGroup bg1=new ButtonGroup();
                     bg1.add(openFirstButton);
                     bg1.add(closeFirstButton);

                     radioPanel=new JPanel();
                     radioPanel.add(singleButton);
                     radioPanel.add(doubleButton);
                     radioPanel.add(openFirstButton);
                     radioPanel.add(closeFirstButton);
                     if(singleMode)
                     {
                        singleButton.setSelected(true);
                        openFirstButton.setEnabled(false);
                        closeFirstButton.setEnabled(false);
                      }
                      else
                      {
                        doubleButton.setSelected(true);
                      }
                      if(openFirst)
                      {
                        openFirstButton.setSelected(true);
                         }
                      else
                       {
                         closeFirstButton.setSelected(true);
                      }
                      // All four buttons report to actionPerformed, which tells them apart by
                      // event source before it checks command strings.
                      singleButton.addActionListener(this);
                      doubleButton.addActionListener(this);
                      openFirstButton.addActionListener(this);
                      closeFirstButton.addActionListener(this) ;
                      add(radioPanel,BorderLayout.NORTH);
                 }
               add(scrollPane,BorderLayout.CENTER);
      }

    /**
     * 从文件中加载表格数据
     */
    private void loadRecords()
    {
            // Fills the table for the workstation view. Unlike reloadRecords, no DPU filter
            // applies here, so every record of the type is listed.
            TableRecord tr[];
            Record_SCADA_Analog ra ;
            Record_SCADA_Digit rd;
            Record_SCADA_Pulse rp ;
            Record_SCADA_Relay rel;
            DataPoint tp;
            ArrayList pl=new ArrayList();
            //存储各个文件中的点,结构为:地址、状态、索引
            ArrayList tgraps;
            tgraps=readWorkstationFile();
            if(pointType==1)
            {
                     tr=DPUManager.getInstance().tableAnalog.getRecord();
                     for(int i=0;i<tr.length;i++)
                     {
                           ra=(Record_SCADA_Analog)tr[i];
                           do
                           {

                            tp=new DataPoint(pointType);
                            tp.address=ra.key();
                            tp.description=ra.get_strID()+"["+ra.get_strName()+"]";
                            tp.protocolType=ra.get_iIndex();

                            if(tgraps!=null&&tgraps.size()>0)
                            {
                                 for(Iterator ti=tgraps.iterator();ti.hasNext();)
                                  {
                                     PointEntry gp=(PointEntry)ti.next();
                                     if(gp.pointId==tp.address)
                                     {
                                         tp.overridden=true;
                                         tp.overrideValue=gp.index;
                                         // Analog and pulse rows also copy the file's ratio into
                                         // reserve; digital and relay rows do not.
                                         tp.reserve=gp.ratio;
                                         break;
                                      }
                                  }
                             }
                            pl.add(tp);

                    }while(false);
              }
              model=new PointTableModel(pl,0,pointType);
              table.setModel(model);
              }
              else         if(pointType==2)
              {
                     tr=DPUManager.getInstance().tableDigit.getRecord();
                     for(int i=0;i<tr.length;i++)
                     {
                           rd=(Record_SCADA_Digit)tr[i];
                           do
                           {
                               tp=new DataPoint(pointType);
                               tp.address=rd.key();
                               tp.description=rd.get_strID()+"["+rd.get_strName()+"]";
                               tp.protocolType=rd.get_iIndex();

                            if(tgraps!=null&&tgraps.size()>0)
                            {
                                 for(Iterator ti=tgraps.iterator();ti.hasNext();)
                                  {
                                     PointEntry gp=(PointEntry)ti.next();
                                     if(gp.pointId==tp.address)
                                     {
                                         tp.overridden=true;
                                         tp.overrideValue=gp.index;
                                         break;
                                      }
                                  }
                             }
                            pl.add(tp);

                    }while(false);
              }
              model=new PointTableModel(pl,0,pointType);
              table.setModel(model);
              }
              else         if(pointType==3)
              {
                     tr=DPUManager.getInstance().tablePulse.getRecord();
                     for(int i=0;i<tr.length;i++)
                     {
                           rp=(Record_SCADA_Pulse)tr[i];
                           do
                           {
                            tp=new DataPoint(pointType);
                            tp.address=rp.key();
                            tp.description=rp.get_strID()+"["+rp.get_strName()+"]";
                            tp.protocolType=rp.get_iIndex();

                            if(tgraps!=null&&tgraps.size()>0)
                            {
                                 for(Iterator ti=tgraps.iterator();ti.hasNext();)
                                  {
                                     PointEntry gp=(PointEntry)ti.next();
                                     if(gp.pointId==tp.address)
                                     {
                                         tp.overridden=true;
                                         tp.overrideValue=gp.index;
                                     tp.reserve=gp.ratio;
                                         break;
                                      }
                                  }
                             }
                            pl.add(tp);
                    }while(false);
              }
              model=new PointTableModel(pl,0,pointType);
              table.setModel(model);
              }
            else if(pointType==4)
           {
                     tr=DPUManager.getInstance().tableRelay.getRecord();
                     for(int i=0;i<tr.length;i++)
                     {
                           rel=(Record_SCADA_Relay)tr[i];
                           do
                           {
                            tp=new DataPoint(pointType);
                            tp.address=rel.key();
                            tp.description=rel.get_strID()+"["+rel.get_strName()+"]";
                            tp.commType=DPUManager.getTransmitRelayType(rel.get_iType());
                            tp.protocolType=rel.get_iIndex();

                            if(tgraps!=null&&tgraps.size()>0)
                            {
                                 for(Iterator ti=tgraps.iterator();ti.hasNext();)
                                  {
                                     PointEntry gp=(PointEntry)ti.next();
                                     if(gp.pointId==tp.address)
                                     {
                                         tp.overridden=true;
                                         tp.overrideValue=gp.index;
                                         break;
                                      }
                                  }
                             }

                            pl.add(tp);

                    }while(false);
              }


              //添加开关状态点数据
                     tr=DPUManager.getInstance().tableDigit.getRecord();
                     for(int i=0;i<tr.length;i++)
                     {
                           rd=(Record_SCADA_Digit)tr[i];
                           if((rd.get_iDataType()&0x100)==0x100)
                           {
                                 do
                                  {
                                    tp=new DataPoint(pointType);
                                    tp.address=rd.key();
                                    tp.description=rd.get_strID()+"["+rd.get_strName()+"]";
                                    tp.protocolType=rd.get_iIndex();

                                    if(tgraps!=null&&tgraps.size()>0)
                                    {
                                         for(Iterator ti=tgraps.iterator();ti.hasNext();)
                                          {
                                             PointEntry gp=(PointEntry)ti.next();
                                             if(gp.pointId==tp.address)
                                             {
                                                 tp.overridden=true;
                                                 tp.overrideValue=gp.index;
                                                 break;
                                              }
                                          }
                                     }
                                    pl.add(tp);

                            }while(false);
                      }
            }

              model=new PointTableModel(pl,0,pointType);
              table.setModel(model);
              }
           else if(pointType==5)
           {
                     // AO rows come from the analog table and are limited to records whose data
                     // type has bit 0x100 set.
                     tr=DPUManager.getInstance().tableAnalog.getRecord();
                     for(int i=0;i<tr.length;i++)
                     {
                           ra=(Record_SCADA_Analog)tr[i];
                           if((ra.get_iDataType()&0x100)==0x100)
                           {
                                 do
                                  {
                                    tp=new DataPoint(pointType);
                                    tp.address=ra.key();
                                    tp.description=ra.get_strID()+"["+ra.get_strName()+"]";
                                    tp.protocolType=ra.get_iIndex();

                                    if(tgraps!=null&&tgraps.size()>0)
                                    {
                                         for(Iterator ti=tgraps.iterator();ti.hasNext();)
                                          {
                                             PointEntry gp=(PointEntry)ti.next();
                                             if(gp.pointId==tp.address)
                                             {
                                                 tp.overridden=true;
                                                 tp.overrideValue=gp.index;
                                   tp.reserve=gp.ratio;
                                                 break;
                                              }
                                          }
                                     }
                                    pl.add(tp);

                           }while(false);
                      }
            }

              model=new PointTableModel(pl,0,pointType);
              table.setModel(model);
              }
             //重新设置表格属性
             StatusCellRenderer scr=new StatusCellRenderer(pl);
                 scr.setHorizontalAlignment(SwingConstants.CENTER);
                 ArrayList tnvl=new ArrayList();
                 NamedValueCellRenderer nvcc=new NamedValueCellRenderer(tnvl,pl);
                 tnvl.add(new NamedValue(1,RM.gs("开关")));
                 tnvl.add(new NamedValue(2,RM.gs("压板")));
                 tnvl.add(new NamedValue(4,RM.gs("复归")));
                 nvcc.setHorizontalAlignment(SwingConstants.CENTER);
                 //设置表格属性,包括隐藏列,宽度,编辑器,渲染器等
               for(int i=0;i<model.getColumnCount();i++)
               {
                   TableColumn tc=table.getColumnModel().getColumn(i);
                   //根据状态设置背景色
                   if(i!=5)
                   tc.setCellRenderer(scr);
                   if(i==4)tc.setCellEditor(cellEditor);

                     // The workstation view hides fewer columns. Analog and pulse hide column 2,
                     // digital hides 2 and 6, relay hides 6, 7 and 8 and shows column 2 through
                     // the named-value renderer, and AO hides 2, 7 and 8.
                     if(pointType==1)
                     {
                          configureColumn(table,i,(i==2));
                    }

                     else if(pointType==2)
                     {
                         configureColumn(table,i,(i==2||i==6));
                     }
                     else if(pointType==3)
                     {

                        configureColumn(table,i,(i==2));
                     }
                     else if(pointType==4)
                     {

                           if(i==2)
                           {
                            tc.setCellRenderer(nvcc);
                          }
                     configureColumn(table,i,(i==6||i==7||i==8));
                     }
                     else if(pointType==5)
                     {
                      configureColumn(table,i,(i==2||i==7||i==8));
                       }
              }//各列优化

              table.scrollRectToVisible(new Rectangle(0,0,1,1));
               add(scrollPane,BorderLayout.CENTER);
      }

    /**设置JTable 的列宽度
     * @param colIndex 列位置
     * @param hidden 是否隐藏
     */
    public static void configureColumn(JTable table, int colIndex, boolean hidden)
    {
    // The cast needs the table's column model to be a DefaultTableColumnModel, which is what
    // JTable creates for its default model.
    TableColumn column = ((DefaultTableColumnModel)table.getColumnModel()).getColumn(colIndex);
    // A hidden column is pinned at width 0 by its minimum, maximum and preferred width, so the
    // user cannot drag it open.
    if(hidden) {
    column.setMinWidth(0);
    column.setMaxWidth(0);
    column.setPreferredWidth(0);
    return;
    }
    // The starting width is the header's preferred width, rendered with the column's own header
    // renderer or, if it has none, with the table header's default renderer.
    TableCellRenderer headerRenderer = column.getHeaderRenderer();
    if(headerRenderer == null)
    headerRenderer = table.getTableHeader().getDefaultRenderer();
    Component compProto = headerRenderer.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, 0, 0);
    int widthCol = compProto.getPreferredSize().width;
    // Every row is rendered once to find the widest cell, so the cost grows with the row count.
    for(int r = 0; r < table.getRowCount(); r++) {
    TableCellRenderer render = table.getCellRenderer(r, colIndex);
    compProto = render.getTableCellRendererComponent(table, table.getValueAt(r, colIndex), false, false, r, colIndex);
    widthCol = Math.max(widthCol, compProto.getPreferredSize().width);
    }
    // For example, a header 40 wide and a widest cell 60 wide give a preferred width of 70 and a
    // maximum of 180, with a minimum of 4.
    column.setMinWidth(4);
    column.setMaxWidth(widthCol*3);
    column.setPreferredWidth(widthCol + 10);
    }


    /**
     * 开始按列扫描过程
     */
    public void startSearch() {
        // Each new search restarts from row 0. Because findMatch begins at matchCol + 1, the first
        // cell examined is row 0, column 1.
        matchRow = 0;
        matchCol = 0;
        noMatchFound = false;
        findMatch();
    }

    /**
     * 查找下一个.
     */
    private void findNext() {
        // Continues from the last match. After a failed scan, noMatchFound makes this do nothing
        // until startSearch runs again.
        findMatch();
    }

    /**
     * 在当前行列查找成功则选定，否则直至最后。
     */
    private void findMatch()
    {
        // searchText is null when the find dialog was cancelled; startSearch has already reset the
        // position by this point.
        if (searchText == null) {
            return;
        }
        if (noMatchFound) {
            return;
        }
        boolean found = false;
        TableColumnModel columnModel = table.getColumnModel();
        TableColumn	column;
        Object		pValue;
        TableCellRenderer	cellRenderer;
        Component	component;
        int row;
        int col = 0;

        // The scan goes forward row by row from the last match and never wraps to the top;
        // reaching the end sets noMatchFound.
        for (row = matchRow; row < table.getRowCount(); row++) {
            if (row == matchRow) {
                col = matchCol + 1;
            }
            else {
                col = 0;
            }
            for ( ; col < table.getColumnCount(); col++) {
                pValue = table.getValueAt(row, col);
                if (pValue == null) {
                    continue;
                }
                // String cells are matched by case-sensitive substring. Other values are passed
                // through the column's renderer, and the text of the returned component's
                // toString() is searched.
                if (pValue instanceof String) {
                    if (pValue.toString().indexOf(searchText) != -1) {
                        found = true;
                        break;
                    }
                }
                else {
                    column = columnModel.getColumn(col);
                    cellRenderer = column.getCellRenderer();
                    // A column without its own renderer, which is column 5 after loading, is
                    // skipped for non-String values.
                    if (cellRenderer == null) {
                        continue;
                    }
                    component = cellRenderer.getTableCellRendererComponent(
                            table, pValue, false, false, row, col);
                    if (component == null) {
                        continue;
                    }
                    if (component.toString().indexOf(searchText) != -1) {
                        found = true;
                        break;
                    }
                }
            }
            if (found) {
                break;
            }
        }
        if (found) {
            matchRow = row;
            matchCol = col;
            // The matched row is selected, the column selection is narrowed to the matched column,
            // and the cell is scrolled into view. matchRow and matchCol keep the position for the
            // next F3.
            table.setRowSelectionInterval(matchRow, matchRow);
            table.setColumnSelectionInterval(matchCol, matchCol);
            table.scrollRectToVisible(table.getCellRect(matchRow, matchCol, true));
        }
        else {
            noMatchFound = true;
        }
    }

    /**
     * Copies singleMode and openFirst onto the buttons. The open and close choices are enabled
     * only in double mode. This needs the relay radio panel built by reloadRecords.
     */
    private void updateRadioButtons()
    {
         if(singleMode)
         {
            singleButton.setSelected(true);
           openFirstButton.setEnabled(false);
            closeFirstButton.setEnabled(false);
         }
         else
         {
             doubleButton.setSelected(true);
               openFirstButton.setEnabled(true);
           closeFirstButton.setEnabled(true);
          }
         if(openFirst)
         {
            openFirstButton.setSelected(true);
         }
         else
         {
             closeFirstButton.setSelected(true);
          }
    }

  public void actionPerformed(ActionEvent e)
  {
      String ts=e.getActionCommand();
      Object eventsource=e.getSource();
      if (eventsource == singleButton||
          eventsource == doubleButton)
      {
          // The two mode buttons share one group, so reading singleButton alone gives the new
          // mode.
          singleMode=singleButton.isSelected();
          updateRadioButtons();
          return;
        }
       else
          if(eventsource == openFirstButton||
             eventsource == closeFirstButton)
           {
              // Likewise, openFirst is read only from openFirstButton, and its group partner holds
              // the other state.
              openFirst=openFirstButton.isSelected();
              updateRadioButtons();
              return;
           }

      if (ts != null)
      {
          if (ts.equals("Find"))
          {
              // Cancelling the dialog returns null, which makes the search a no-op apart from
              // resetting the position.
              searchText = JOptionPane.showInputDialog(owner, RM.gs("输入查询关键字"),RM.gs("查找"),JOptionPane.QUESTION_MESSAGE);
              startSearch();
          }
          else if (ts.equals("FindNext"))
          {
              findNext();
          }
          else if (ts.equals("SPACE"))
          {
              // Space acts on the first selected row: it toggles that row, then moves the
              // selection to the next row across all columns and scrolls to it. On the last row
              // the selection stays where it is.
              int index=table.getSelectedRow();
              if(index>=0&&index<table.getRowCount())
              {
                  handleRowDoubleClick(index);
                    if(index!=table.getRowCount()-1)
                   {
                       index+=1;
                     table.setRowSelectionInterval(index,index)  ;
                     table.setColumnSelectionInterval(0,table.getColumnCount()-1);
                     table.scrollRectToVisible(table.getCellRect(index,0,true));
                  }
             }
         }
     }
 }

    /**
     * One point read from a transmit or workstation file. pointId is the converted address, index
     * is the file index or label that becomes a row's overrideValue, and state is 0 for
     * workstation entries.
     */
    class PointEntry
    {
        int pointId,state,index;
        float ratio;

        /**
         * Leaves ratio at the float default 0; the workstation reader uses the four-argument form
         * for analog, pulse and AO points.
         */
        public PointEntry(int id,int st,int in)
        {
            pointId=id;
            state=st;
            index=in;
        }

        public PointEntry(int id,int st,int in,float rat)
        {
            pointId=id;
            state=st;
            index=in;
              ratio=rat;
        }
     }
}
