/*
 * Parses a list of setting items from config text, shows them through two Swing table models, and
 * moves their value texts to and from plain text files. The constructor stores the data file path
 * and calls load, which builds DzItem rows in model. saveGroup and loadGroup then write and read
 * that path, while exportWithDialog and importWithDialog use a file the user picks. All four file
 * methods match values to rows by their position in model.rows, so they depend on the row order
 * load creates. DzFilteredTableModel wraps the same DzItem objects, so an edit made through it
 * changes the items in model.
 */
package com.zalnovia.DCSHMI.Application.TSX.DZAndConfig;

import RalraVio.Base.ConfigReader;
import RalraVio.Base.Constraint;
import RalraVio.Utility.TextFileReader;
import RalraVio.Utility.TextFileWriter;
import RalraVio.Utility.Utility;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;

import java.io.File;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.table.AbstractTableModel;

public final class DzConfigFile 
{
		/**
		 * Only exposed through getMaxGroupCount; nothing in this class checks group numbers
		 * against it.
		 */
		public final int maxGroupCount =8;     // 最多支持8个定值区
	
        /**
         * Written by the constructor; saveGroup writes to this path and loadGroup reads from it.
         */
        public String  filePath = "";   /**文件路径*/
        
        public int selectedIndex = -1;   // 选中的索引

        
        /**
         * Replaced by a fresh model each time load finds a non-zero Num, so references taken
         * earlier keep pointing at the old rows; if Num is 0 or absent, this stays the empty
         * initial model.
         */
        public  DzParamTableModel model = new DzParamTableModel(); /**文件含有的数据*/
        
        
        /**
         * @param filePath
         * @param content
         */
        public DzConfigFile(String filePath, String content)
        {
        	this.filePath = filePath;
        	
        	// Field initializers such as columnMode = 2 have already run by this point, so load
        	// can lower it to 1.
        	load(content); // 读取配置文件
        }
        
        /**
         * Only load writes it, and only from 2 to 1; a second load over content with no 4-field
         * lines does not restore 2.
         */
        public int columnMode = 2; // 默认为2，一旦出现只有4项的行则切换到 1
        public int getColumnMode(){return columnMode;}
        
        
        
        public int getMaxGroupCount(){return maxGroupCount;}
        
        
        public  void load( String content ) // 通过文本内容读取配置文件
        {
        		ConfigReader  config = new ConfigReader( content);

            // Num under section dzinfo drives the loop below, which reads keys "1" up to Num minus
            // one, so Num = 4 reads keys 1, 2 and 3.
            int count = config.config.getValueInt("dzinfo", "Num", 0); // 读取总数目
            // Returning here leaves model and columnMode as they were.
            if (count == 0)return;
            
            model = new DzParamTableModel();
            
            // 循环获得数据
            for (int i = 1; i < count; i++)
            {
                String line = config.config.getValueString("dzinfo", i + "", "");
                
                String[] tmp = Utility.seperateBigString(line, ',');
                // Lines with other than 4, 5 or 6 comma-separated fields are dropped without
                // error, but i still advances, so the indices given to DzItem can have gaps.
                if (tmp.length != 4 && tmp.length != 5 && tmp.length != 6)
                {
                    continue;
                }
                
                // 满足长度
                
                
                if(tmp.length == 4)columnMode = 1;    // 有只含4项的行时
                
                // The item index is the key number minus one, so key "1" becomes index 0.
                DzItem pp = new DzItem( i-1);
                
                // Type tag mapping: "0x32" gives 2, "0x24" gives 3, and "0x34", "0x41" or any
                // other tag give 1; getValueAt turns 1, 2 and 3 into the integer, short and float
                // labels.
                if (tmp[0].equals("0x32")) // 短整型
                {
                    pp.dataType =  2;
                }
                else if (tmp[0].equals("0x34")) // 整型
                {
                    pp.dataType = 1 ;
                }
                else if (tmp[0].equals("0x24"))   // 浮点数
                {
                    pp.dataType =3;
                }
                else if(tmp[0].equals("0x41"))
                {
                	pp.dataType = 1 ;
                }else
                {
                   pp.dataType = 1 ;           // 默认为整数
                }
                
                 pp.name = tmp[1];
                 pp.unit = tmp[2];
                
                // Only the first character of the fourth field picks its meaning. A and C both
                // build a Constraint, with kind 0 and 3 respectively. B builds a bit-field list.
                // Any other first character leaves both unset. The text after that character is
                // trimmed and passed on.
                if (tmp[3].length() > 0 && tmp[3].charAt(0)=='A' ) // 开头第一个字符为A，表示范围
                {
                     pp.constraint = Constraint.create(0, tmp[3].substring(1).trim());
                }

                if (tmp[3].length() > 0 && tmp[3].charAt(0)=='B' ) // 位选项
                {
                     // IntStrList expects number|text pairs and throws NumberFormatException on a
                     // non-numeric number, which aborts load.
                     pp.bitFieldDef = new IntStrList(tmp[3].substring(1).trim());
                }
                
                if (tmp[3].length() > 0 && tmp[3].charAt(0)=='C' ) // 选项
                {
                     pp.constraint = Constraint.create(3, tmp[3].substring(1).trim());
                }
                
                // Flags are read only from 5-field lines and the scale factor only from 6-field
                // lines, so a 6-field line keeps the default flags. A non-numeric value throws out
                // of load, and out of the constructor when called from there. Example:
                // "0x34,Count,s,X,3" gives dataType 1, flags 3 and no constraint.
                if (tmp.length == 5)
                {
                     pp.flags = Integer.parseInt(tmp[4]);    // 第五项为标志
                }
                
                if (tmp.length == 6)
                {
                    pp.scaleFactor = Float.parseFloat(tmp[5]);  // 第六项为系数
                }

                // Rows are appended in key order, which is the order every file method relies on.
                this.model .addItem(pp);
            }
        }
        
        
        /**
         * 导出为文件
         * @param prompt
         * @return 文件无法写入时为 false
         */
        public boolean  exportWithDialog(JPanel prompt) 
        {
        	JFileChooser chooser = new JFileChooser(); 
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY); /**只能选择文件*/
            chooser.revalidate();
            chooser.setRequestFocusEnabled(false);
            // The dialog opens in C:/ each time, whatever was chosen before.
            chooser.setCurrentDirectory(new File("C:/"));
            
            // Cancelling or closing the dialog returns true, the same as a successful export; only
            // a writer that cannot open the chosen path gives false.
            int r = chooser.showSaveDialog(prompt);
            if (r != JFileChooser .APPROVE_OPTION)
            { 
            return true ; 
            }

            File ff = chooser.getSelectedFile();
            if (ff == null)
            {
                return true;
            }
    		
    		//*****创建或连接文件*****
           TextFileWriter writer = new TextFileWriter(ff.getPath());
    		if(!writer.isValid()) return false;
    		
    		
    		// Writes one line per row as name,valueText with no header, for example "Voltage,220";
    		// importWithDialog reads back only the second comma-separated field.
    		for (int i = 0; i < model.rows.size(); i++)
            {
                String w = "";
                
                DzItem pp = ( DzItem)model.rows.get(i);
                
                w += pp.name;
                w += ",";
                w += pp.valueText;

                writer.write(w);
            }
    		
		    writer.close();   //*****关闭文件*****
    		
    		
                    
            return true;
        }
        
        /**
         * 导入文件
         * @param prompt
         * @return 文件无法读取或内容不匹配时为 false
         */
        public boolean  importWithDialog(JPanel prompt) 
        {
            String s = "";
            JFileChooser chooser = new JFileChooser("C:/"); // 指定起始目录
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);//只能打开文件
            chooser.revalidate();
            chooser.setRequestFocusEnabled(false);
            // Cancel returns true, while an approved dialog with no selected file returns false.
            int r = chooser.showOpenDialog(prompt);
            if (r ==  JFileChooser.APPROVE_OPTION)
            { }
            else
            {
                return true ; 
            }
            File ff = chooser.getSelectedFile();
            if (ff == null)
            {
                return false;
            }
            
            //***打开文件***//
            String path = ff.getPath();
            
            
            // The "#" argument is the comment marker, so such lines are not returned by
            // readValidLine.
            TextFileReader  reader =new TextFileReader(path,"#");
            if(!reader.isValid())return false;

            
            String line;

            int i = 0;
            Vector<String> lines = new Vector<String>();
            

            while ((line = reader.readValidLine()) != null) // 逐行读取
            {
            	 
                // String.split drops trailing empty fields, so a line like "Voltage," gives one
                // field and fails the import. Names in the file are ignored; only the second field
                // is kept and any further fields are discarded.
                String[] tmp = line.split(",");       
                if (tmp.length < 2)
                {
                    reader.close();
                    return false;
                }
                lines.add(tmp[1]);
                i++;
            }

            // All lines are collected and counted before any item changes, so a wrong line count
            // or a short line leaves every valueText untouched. Values are assigned by position:
            // file line k goes to model.rows element k.
            if (i != model.rows.size())
            {
                reader.close();
                return false;
            }
            
            i = 0;
            for (String l : lines)
            {
                String tmpvalue = l.trim();

                DzItem item = (DzItem)model.rows.get(i++);
                item.valueText =  tmpvalue ;
            }
           reader.close();
            return true;
            
        }
        
        
        
        /**
         * 保存某组数据
         * @param group     定值组
         * @param parNo    定值参数项, -1 表示为全部
         * @return
         */
        public boolean  saveGroup(int group, int parNo) //  
        {
    		
    		//*****创建或连接文件*****
           TextFileWriter writer = new TextFileWriter(filePath);
    		if(!writer.isValid()) return false;
    		
    		writer.writeComment(RM.gs("本文件包含的定值区数目，可以为1到8的数目"));
            // The count line is always 1, which loadGroup requires whenever a specific group is
            // requested.
            writer.write("1"); // 表示只有1组定值
    		
    		writer.writeComment(RM.gs("定值区号，定值序号（-1时为全部，否则为单项定值），定值内容2个整形数，30个浮点数，逗号为分割符"));
    		
    			
    			String line = "";
    			// 第一组定值
                line += group +  "," ;
                // Example: group 2, parNo -1 and rows holding 5 and 1.5 write "2,-1,5,1.5"; group
                // 2 with parNo 1 writes "2,1,1.5".
                line += parNo + "," ;

                if (parNo != -1)
                {
                        // parNo must be -1 or a valid row index, since Vector.get throws for
                        // anything else. loadGroup expects the row count plus two fields, so a
                        // single-item line is only read back when the model has one row.
                        line += ((DzItem)model.rows.get(parNo)).valueText;
                }
                else
                {
                    for (int i = 0; i < model.rows.size(); i++)
                    {
                           line += ((DzItem)model.rows.get(i)).valueText ;
                           if (i != model.rows.size() - 1)
                            line += ",";
                    }
                }
                
                writer.write(line);
    		
		     writer.close(); 
    		

            return true;
        }
        
        
        /**
         * 读取某组定值，group 为 -1 时文件中可以有1到多个定值区
         * @param group
         * @param tip         提示信息 
         * @return
         */
       public  boolean  loadGroup(int group, StringBuilder tip)    
        {
    	
           Vector<String>  lines = new Vector<String>();
           Vector<Integer> groups = new Vector<Integer>();
            
    	 TextFileReader r = new TextFileReader(this.filePath,"#"); // 注释符是#号
         if(!r.isValid())
         {
        	 // tip is only appended to on some failures; a bad or missing count line, a missing
        	 // group line or a bad group number return false with tip unchanged.
        	 tip.append(RM.gs ("定值数据文件不存在!"));
        	 return false;
         
         }
    	
    		int num;
    		
    	String line =  r.readValidLine();   // 取第一个非注释行
    	if(line !=null)
    	{
    		try
    		{
    			// The first non-comment line is the number of group lines that follow.
    			num = Integer.parseInt(line);
    		}catch(NumberFormatException e)
    		{
    			r.close();
    			return false;
    		}
    	}else
    		return false;

            // A request for a specific group needs a file with exactly one group line; -1 allows
            // any count, while 0xFF still needs exactly one.
            if(group!=-1 && num !=1)
            {
            	tip.append(RM.gs("包含太多的定值区,只需要一个!"));
            	return false;
            }
            
            // Every line is checked before any value is written, so a failure inside this loop
            // leaves all valueText fields unchanged.
            for (int j = 0; j < num; j++)
            {
                line = r.readValidLine(); // 是有效行
                if(line ==null)
                {
                	r.close();
                	return false;
                }
                
                // The group number is the text before the first comma, for example 2 in
                // "2,-1,5,1.5".
                String tmp = line.substring(0, line.indexOf(",")); // 组序号是整数
                int gg;
                try
                {
                	gg = Integer.parseInt(tmp);
                }
                catch(NumberFormatException e)
                {
                	 r.close();
                	 return false;
                }
                
                //***参数个数匹配判断
                
                // 前两项为区号和序号，其后为各定值
                String[] parts = line.split(",");
                // Example: with 3 rows a line needs 5 fields, such as "1,-1,a,b,c"; because split
                // drops trailing empty fields, "1,-1,a,b," has 4 and is rejected.
                if(parts.length != model.rows.size()+2)
                {
                	r.close();
                	 tip.append( RM.gs("数据文件包含的数据不正确!") );
                	return false;
                }
                
             
                
                groups.add(gg);
                lines.add(line);
            }
            
            // The reader is closed once all lines are in memory. After that, only the first line's
            // group number is compared with the request, and -1 or 0xFF (255) accept any group
            // number.
            r.close();

            // 读取组号正常，参数说明
            // 如果程序中传入-1,则可以为 任何数值

            // 也可能传入0xFF，则可以为任何数值
            if (group != -1
                && group != 0xFF
                && groups.get(0) != group )
            {
            	tip.append(RM.gs ("数据文件包含的定值区与所召唤的定值区不匹配!"));
                return false;
            }

            
            // Lines are applied in file order onto the same rows, so when the file holds several
            // groups the last line's values are the ones left. Fields 0 and 1 are skipped, and
            // field j+2 goes to row j after trimming.
            for (int i = 0; i < groups.size(); i++)
            {
                String[] tmp = lines.get(i).split (",");

                for (int j = 0; j < model.rows.size(); j++)
                {
                    DzItem pp = (DzItem)model.rows.get (j);
                    String t = tmp[j + 2];
                    pp.valueText =  t.trim();
                }
            }
            return true;
        }
    	    
   /**
	 * 定值表格模型	
	 */
	static public class DzParamTableModel extends AbstractTableModel
	{
		
		 public int selectedRow = 0;      // 选中的行
	        /*** 
	         * 是否已修改
	         */
	        public boolean modified = false;

	        /**
	         * Raw Vector of DzItem; every accessor casts, so any other element type fails with
	         * ClassCastException when its row is read.
	         */
	        public  Vector rows = new Vector();
	        
	        /**
	         * Seven headers, indexed by the same column numbers that getValueAt switches on.
	         */
	        private String[] columnNames = { MyResourceManager.Order, 
	       		 MyResourceManager.Name,
	       		 RM.gs("数据类型"),	       		 
	       		 RM.gs("数值"), 
	       		 RM.gs("单位"),
	       		 RM.gs("范围"),
	       		 RM.gs("系数")
	        };
				
	       
	          /**
		 * 初始化,生成表格模型
		 */
		public DzParamTableModel()
		{
		}
		

		/**
		     * 清空本模型，并复制另一个表格模型中的项
		     * @param model
		     */
		    public void addRow(DzParamTableModel model) 
		    {
		        // Clears first, so passing this model itself empties it before the loop reads it.
		        // Each stored row is the clone() result rather than the source item.
		        rows.clear();

		        for (int i = 0; i < model.rows.size(); i++)
		        {
		            DzItem pp = (DzItem)model.rows.get(i);
		            rows.add( pp.clone());
		        }
		    }

		    /**
		     * Appends without checks; duplicates and nulls are stored as given.
		     */
		    public void addItem(  DzItem pp)
		    {
		        rows.add( pp);
		    }
	        
	        public  boolean  isModified()
	        {
	        	return modified;
	        }
	        /**
	         * Nothing in this class sets the flag, and setValueAt leaves it alone, so callers must
	         * call markModified themselves after an edit.
	         */
	        public void  markModified()
	        {
	        	modified =true;	
	        }
	        public void   clearModified()
	        {
	        	modified = false;
	        }
	        
	        public int getColumnCount()
	        {
	            return columnNames.length;
	        }

	        public int getRowCount()
	        {
	        	 
	            return rows.size();
	        }
	        

	        public Object getValueAt(int r, int c)
	        {
	            DzItem pp = (DzItem)rows.get(r);

	            switch (c)
	            {
	                case 0:   // 序号
 	                     // Shows the zero-based row position, not the index passed to DzItem, so
 	                     // rows loaded with skipped keys are numbered without gaps.
 	                     return r;
	                    
	                case 1:   // 名称
	                    return  pp.name;
	                case 2:    // 数据类型
	                	
	                	
	                	// Type codes 1, 2 and 3 come from load; any other code shows "--".
	                	if( pp.dataType ==1)  // 整型
	                		return RM.gs( "整数");
	                	else if(pp.dataType ==2) // 短整型
	                	{
	                		return RM.gs("短整形");
	                	}
	                	else if( pp.dataType ==3)
	                		return RM.gs("浮点");
	                	else return "--"; // 其它暂时未支持
	                	
	                case 3:    //  数值
	                    // The value column hands back the DzItem itself, so the cell's renderer or
	                    // editor receives the whole item rather than valueText.
	                    return (Object)pp ; 
	                case 4:    //  单位
	                    	return pp.unit;    // 单位
	                case 5:    //  范围
	                    // A missing constraint shows as an empty string; otherwise the Constraint
	                    // object is returned as is.
	                    if ( pp.constraint ==null)
	                    {
	                        return ""; // 
	                    }
	                    return  pp.constraint ; //
	                case 6:   // 系数
	                	// Concatenation turns the float into text, for example 1.0 becomes "1.0".
	                	return  pp.scaleFactor +"";
	                default:
	                    return null;

	            }
	        }
	     

	       
	        @Override
	        public String getColumnName(int column) 
	        {
	            return columnNames[column];
	        }

	        @Override
	        public Class  getColumnClass(int column) 
	        {
	            switch (column)
	            {
	                case 0:    //
	                    return Integer.class;
	                case 1:    //
	                    return String .class;
	                case 2:    //
	                    return Integer.class;    // 类型
	                case 3:
	                     return String.class;
	                case 4:
	                    return  String.class ;    // 单位
	                case 5:
	                	return String.class;
	                case 6:
	                	return String.class;
	                default:
	                    return String .class;
	            }
	        }

	        @Override
	        public boolean isCellEditable( int row, int column)
	        {
	            // Only the value column is editable, matching setValueAt, which ignores every
	            // other column.
	            if (column == 3)
	                return true;
	            else
	               return false;
	        }

	        @Override
	        public void setValueAt(Object value, int row, int col) 
	        {
	            switch (col)
	            {
	                case 3:
	                	DzItem  t = (DzItem)rows.get(row);
	                    // The new value goes through DzItem.dispatchProps under the localized
	                    // value label instead of being stored here; case 3 falls through to
	                    // default, which only breaks.
	                    t.dispatchProps("", RM.gs("数值"), value);   
	                default:
	                    break;
	                    
	            }
	        }
		
	}
	
	
	 static public class DzFilteredTableModel extends AbstractTableModel
	    {
	        /**
	         * Holds the same DzItem objects as the source model, so edits here change the source
	         * rows; items added to the source after construction do not appear.
	         */
	        private Vector rows = new Vector();
	        /**
	         * Also picks the header set in getColumnName.
	         */
	        private boolean filterByKw;

	        private boolean useParamHeaders = false;    // 默认不用参数头

	        private boolean compactColumns = false;    // 列压缩
	        
	        private String[] paramColumnNames = { MyResourceManager.Order , RM.gs("参数项"), RM.gs("数据类型"), RM.gs("数值"), RM.gs("单位"), RM.gs("范围") ,
	                RM.gs("系数"),
	        };

	        private String[]  settingColumnNames = { MyResourceManager.Order ,
	       		 RM.gs("定值项"),
	     		 RM.gs("数据类型"),	       		 
	     		 RM.gs("数值"), 
	     		 RM.gs("单位"),
	     		 RM.gs("范围"),
	     		 RM.gs("系数")
	        };
	            
	     private String[]  configColumnNames = { MyResourceManager.Order ,
	       		 RM.gs("配置项"),
	     		 RM.gs("数据类型"),	       		 
	     		 RM.gs("数值"), 
	     		 RM.gs("单位"),
	     		 RM.gs("范围"),
	     		 RM.gs("系数")};
	        
	        
	        public DzFilteredTableModel(DzParamTableModel model, boolean filter)
	        {
	            this.filterByKw = filter;

	            // filter true keeps items whose isVisible is true and filter false keeps only the
	            // others, so the two modes split one source model into disjoint lists.
	            for ( Object pp  : model.rows )
	            {
	                if (filter)   // 过滤模式
	                {
	                    if (((DzItem) pp).isVisible())
	                    {
	                        rows.add(pp);
	                    }
	                }
	                else
	                {
	                     if (!((DzItem) pp).isVisible())
	                    {
	                        rows.add(pp);
	                    }
	                }
	            }
	        }
	        
	        public DzFilteredTableModel(DzParamTableModel model,boolean filter,boolean useParamHeaders)
	        {
	        	 this(model,filter);

	        	 this.useParamHeaders =useParamHeaders;   // 使用参数行头的标题内容
	        }

	       
	        public DzFilteredTableModel(DzParamTableModel model,boolean filter,boolean useParamHeaders,boolean compact)
	        {
	        	this(model,filter,useParamHeaders);

	        	this.compactColumns =compact;
	        }
	        /**
	         * The parameter order tells this overload apart from the three-argument one: here the
	         * leading boolean sets compaction and useParamHeaders stays false.
	         */
	        public DzFilteredTableModel(boolean compactMode, DzParamTableModel model,boolean filter)
	        {
	        
	             this(model,filter);

	        	 this.compactColumns =compactMode;
	        }

	        /**
	         * Compact mode drops the last two columns, range and coefficient, leaving 5 of 7;
	         * getValueAt still answers columns 5 and 6 if asked.
	         */
	        public int getColumnCount()
	        {
	        	/*** 压缩时去掉最后两列*/
	            if(compactColumns)return paramColumnNames.length -2;
	            return paramColumnNames.length;
	        }

	        public int getRowCount()
	        {
	            return rows.size();
	        }

	        public Object  getValueAt(int r, int c)
	        {
	            DzItem pp = (DzItem)rows.get(r);

	            switch (c)
	            {
	                case 0:   // 序号
	                	  // Position within the filtered list, so numbering starts at 0 here and
	                	  // differs from the source model's row numbers.
	                	  return r;
	                case 1:   // 名称
	                    return pp.name;
	                case 2:    // 数据类型
	                
	                	if( pp.dataType ==1)  // 整型
	                		return RM.gs("整数");
	                	else if(pp.dataType ==2) // 短整型
	                	{
	                		return RM.gs("短整形");
	                	}
	                	else if( pp.dataType ==3)
	                		return RM.gs("浮点");
	                	else return "--"; // 其它暂时未支持
	                		
	                case 3:    //  数值
	                    return (Object)pp;
	                case 4:    // 单位
	                    return pp.unit;
	                case 5:    // 范围
	                    if (pp.constraint  ==null)
	                    {
	                        return  "";
	                    }
	                    return pp.constraint;
	                case 6:  //系数
	                	return   pp.scaleFactor + "";
	                default:
	                    return null;
	            }
	        }

	        @Override
	        public String getColumnName(int column)
	        {
	            // With filter true, useParamHeaders picks the parameter or setting header set;
	            // with filter false the configuration headers are used. All three sets have 7
	            // entries and differ only in column 1.
	            if (filterByKw)   // 过滤模式
	            {
	                  if(useParamHeaders)   // 使用参数项的表头
	                  {
	                	  return paramColumnNames[column];
	                  }
	                  else
	                  return settingColumnNames[column];
	            }
	            else
	            {
	                return configColumnNames[column];
	            }
	        }

	        @Override
	        public Class getColumnClass( int column)
	        {
	            switch (column)
	            {
	                case 0:    //
	                     return Integer.class;
	                case 1:    //
	                    return String.class;
	                case 2:    //  数据类型
	                    return Integer.class;
	                case 3:    //  数值
	                    return String .class;
	                case 4:    //  单位
	                    return String.class;
	                case 5:
	                	return String.class;
	                case 6:
	                	return String.class;
	                default:
	                    return String .class;
	            }
	        }

	        @Override
	        public boolean  isCellEditable(int row,int column)
	        {
	            // An item whose isModifiable is false is read-only in every column; otherwise only
	            // the value column can be edited.
	            if (!((DzItem)rows.get(row)).isModifiable())
	            {
	                return false;
	            }

	            if (column == 3)
	            {
	                return true;
	            }
	            else
	            {
	                return false;
	            }
	        }

	        @Override
	        public void setValueAt(Object aValue, int rowIndex, int columnIndex) 
	        {
	            switch (columnIndex)
	            {
	                case 3:
	                	DzItem  t = ( DzItem)rows.get(rowIndex );
	                    // Same path as the unfiltered model: the value goes to dispatchProps on
	                    // the shared item, so the source model sees it too, and modified is not
	                    // set here.
	                    t.dispatchProps("", RM.gs("数值"), aValue);
	                    break;
	                default:
	                    break;
	            }
	        }
	    }
	        
 
	
    
}
