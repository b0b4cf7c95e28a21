/*
 * Builds a Swing panel that looks up precomputed electrical damping results for a four-unit plant
 * and shows them in a 4-by-3 grid of text fields. The upper controls choose which units are
 * online, the line states, the series-compensation state, the SEDC state and each unit's output
 * level. The constructor lays these out and registers the panel as the listener for most of them.
 * Changing a unit's online choice refills that unit's output-level list, so the two stay
 * consistent. Pressing the query button builds a CSV file name from the online, line, series and
 * SEDC choices, finds the first row whose four output levels match, and copies its twelve values
 * into the grid.
 */
package com.sf.QueryEleDamp;

import com.zalnovia.realdb.JRDBSet;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Acts both as the visible panel and as the single ActionListener for the unit, line, series, SEDC
 * and query controls; actionPerformed tells them apart by event source.
 */
public class QueryEleDampDialog extends JPanel implements ActionListener
{
	/**
	 * Shared spacer sizes: hpad10 is 10 wide and 1 high, so in the vertical group boxes it adds
	 * only one pixel of height; vpad20 and vpad7 are the vertical gaps between rows.
	 */
	public static final Dimension hpad10 = new Dimension(10, 1);
	public static final Dimension vpad20 = new Dimension(1, 20);
	public static final Dimension vpad7 = new Dimension(1, 7);
	/**
	 * Padding returned by every InsetPanel; the one instance is shared by the three titled control
	 * boxes.
	 */
	public static final Insets insets = new Insets(5, 10, 0, 10);
	
	/**
	 * comboxSize is the preferred size of all combo boxes; comboxSize1 is the wider preferred size
	 * of the twelve result fields.
	 */
	Dimension comboxSize = new Dimension(70, 25);
	Dimension comboxSize1 = new Dimension(100, 25);
	
	/**
	 * Current output-level choices for units 1 to 4; each list is cleared and refilled together
	 * with the matching powerNCombox so the two hold the same items.
	 */
	Vector powerArray1 = new Vector();
	Vector powerArray2 = new Vector();
	Vector powerArray3 = new Vector();
	Vector powerArray4 = new Vector();
	
	/**
	 * Online choice per unit, "0" or "1"; the selected strings become the first four characters of
	 * the result file name.
	 */
	JComboBox unit1Combox = new JComboBox();
	JComboBox unit2Combox = new JComboBox();
	JComboBox unit3Combox = new JComboBox();
	JComboBox unit4Combox = new JComboBox();

	/**
	 * Line states: line1Combox offers "1" or "2" and line2Combox "0" to "2"; they are read only
	 * when the query runs.
	 */
	JComboBox line1Combox = new JComboBox();
	JComboBox line2Combox = new JComboBox();

	/**
	 * Series compensation state "0" to "2" and SEDC state "0" or "1", which become the last two
	 * characters of the file name before ".csv".
	 */
	JComboBox seriCombox = new JComboBox();
	JComboBox SEDCCombox = new JComboBox();

	/**
	 * Output level per unit; items come only from the unit handlers in actionPerformed, which put
	 * "-1" here when the unit is set to "0" and "0" to "1" in steps of 0.1 when it is set to "1".
	 */
	JComboBox power1Combox = new JComboBox();
	JComboBox power2Combox = new JComboBox();
	JComboBox power3Combox = new JComboBox();
	JComboBox power4Combox = new JComboBox();

	JButton calcBtn = new JButton("查询电气阻尼");

	/**
	 * Result grid: the first digit is the mode (column), the second the unit (row), so mode23Edit
	 * shows mode 2 of unit 3.
	 */
	JTextField mode11Edit = new JTextField();
	JTextField mode12Edit = new JTextField();
	JTextField mode13Edit = new JTextField();
	JTextField mode14Edit = new JTextField();
	JTextField mode21Edit = new JTextField();
	JTextField mode22Edit = new JTextField();
	JTextField mode23Edit = new JTextField();
	JTextField mode24Edit = new JTextField();
	JTextField mode31Edit = new JTextField();
	JTextField mode32Edit = new JTextField();
	JTextField mode33Edit = new JTextField();
	JTextField mode34Edit = new JTextField();
		
    /**
     * Panel that reports a fixed padding as its insets in place of what its border would supply,
     * so the three titled boxes get the same margins.
     */
    class InsetPanel extends JPanel
    {
      Insets padding; 
      InsetPanel(Insets padding) 
      {
	this.padding = padding;
      }

      @Override
      public Insets getInsets() {
         return padding;
      }
    }
    
    /**
     * Builds three columns of controls on top, the query button in the middle and three columns of
     * result fields below, stacked vertically in this panel.
     */
    public QueryEleDampDialog()
    {
    	JPanel group1 = new JPanel();
    	group1.setLayout(new BoxLayout(group1, BoxLayout.Y_AXIS));
    	
    	JPanel group2 = new JPanel();
    	group2.setLayout(new BoxLayout(group2, BoxLayout.Y_AXIS));
    	
    	JPanel group3 = new JPanel();
    	group3.setLayout(new BoxLayout(group3, BoxLayout.Y_AXIS));
    	
    	unit1Combox.setPreferredSize(comboxSize);	
        unit2Combox.setPreferredSize(comboxSize);
    	unit3Combox.setPreferredSize(comboxSize);	
        unit4Combox.setPreferredSize(comboxSize);
         
        unit1Combox.addItem("0");
        unit1Combox.addItem("1");
        // The listener is added before setSelectedIndex, and JComboBox fires an action event on
        // that call even when index 0 is already selected, so actionPerformed fills power1Combox
        // with "-1" at startup; units 2 to 4 follow the same order.
        unit1Combox.addActionListener(this);
        unit1Combox.setSelectedIndex(0);
        
        unit2Combox.addItem("0");
        unit2Combox.addItem("1");
        unit2Combox.addActionListener(this);
        unit2Combox.setSelectedIndex(0);
        
        unit3Combox.addItem("0");
        unit3Combox.addItem("1");
        unit3Combox.addActionListener(this);
        unit3Combox.setSelectedIndex(0);
        
        unit4Combox.addItem("0");
        unit4Combox.addItem("1");
        unit4Combox.addActionListener(this);
        unit4Combox.setSelectedIndex(0);
        
        JPanel unit1Panel = new JPanel();
        unit1Panel.add(new JLabel("1#"));
        unit1Panel.add(unit1Combox);
        
        JPanel unit2Panel = new JPanel();
        unit2Panel.add(new JLabel("2#"));
        unit2Panel.add(unit2Combox);
        
        JPanel unit3Panel = new JPanel();
        unit3Panel.add(new JLabel("3#"));
        unit3Panel.add(unit3Combox);
        
        JPanel unit4Panel = new JPanel();
        unit4Panel.add(new JLabel("4#"));
        unit4Panel.add(unit4Combox);
        
    	// Because getInsets returns the fixed padding rather than the border's insets, the leading
    	// 20-pixel rigid area is what gives the first row room below the title.
    	JPanel control1 = new InsetPanel(insets);
               control1.setBorder(BorderFactory.createTitledBorder("在线机组"));
               control1.setLayout(new BoxLayout(control1, BoxLayout.Y_AXIS));
               
               control1.add(Box.createRigidArea(vpad20));
               control1.add(unit1Panel);
               control1.add(Box.createRigidArea(vpad7));
               control1.add(unit2Panel);
               control1.add(Box.createRigidArea(vpad7));
               control1.add(unit3Panel);
               control1.add(Box.createRigidArea(vpad7));
               control1.add(unit4Panel);
               control1.add(Box.createRigidArea(vpad7));           
        group1.add(Box.createRigidArea(hpad10));
        group1.add(Box.createRigidArea(hpad10));
        group1.add(control1);
        group1.add(Box.createRigidArea(hpad10));

        line1Combox.setPreferredSize(comboxSize);	
        line2Combox.setPreferredSize(comboxSize);
         
        // With no selection call, line1Combox starts at "1" because the first item added to an
        // empty model becomes selected; its events reach actionPerformed but match no branch
        // there.
        line1Combox.addItem("1");
        line1Combox.addItem("2");
        line1Combox.addActionListener(this);
        
        line2Combox.addItem("0");
        line2Combox.addItem("1");
        line2Combox.addItem("2");
        line2Combox.addActionListener(this);
        
        JPanel line1Panel = new JPanel();
        line1Panel.add(new JLabel("上承线"));	
        line1Panel.add(line1Combox);
        
        JPanel line2Panel = new JPanel();
        line2Panel.add(new JLabel("姜承线"));	
        line2Panel.add(line2Combox);
        
    	JPanel control2 = new InsetPanel(insets);
               control2.setBorder(BorderFactory.createTitledBorder("线路投运"));
               control2.setLayout(new BoxLayout(control2, BoxLayout.Y_AXIS));
               
               control2.add(Box.createRigidArea(vpad20));
               control2.add(line1Panel);
               control2.add(Box.createRigidArea(vpad7));
               control2.add(line2Panel);
    	
        seriCombox.setPreferredSize(comboxSize);	
        SEDCCombox.setPreferredSize(comboxSize);
         
        seriCombox.addItem("0");
        seriCombox.addItem("1");
        seriCombox.addItem("2");
        seriCombox.addActionListener(this);
         
        SEDCCombox.addItem("0");
        SEDCCombox.addItem("1");
        SEDCCombox.addActionListener(this);
        
        JPanel seriPanel = new JPanel();
        seriPanel.add(new JLabel("串补投运"));	
        seriPanel.add(seriCombox);
        
        JPanel SEDCPanel = new JPanel();
        SEDCPanel.add(new JLabel("SEDC投退"));	
        SEDCPanel.add(SEDCCombox);
        
        group2.add(Box.createRigidArea(hpad10));
        group2.add(Box.createRigidArea(hpad10));
        group2.add(control2);
        group2.add(Box.createRigidArea(hpad10));
        group2.add(seriPanel);
        group2.add(Box.createRigidArea(hpad10));
        group2.add(SEDCPanel);  
       
        // These get no items here; the unit selections made above have already filled them with
        // "-1".
        power1Combox.setPreferredSize(comboxSize);
        power2Combox.setPreferredSize(comboxSize);
        power3Combox.setPreferredSize(comboxSize);
        power4Combox.setPreferredSize(comboxSize);
        
        JPanel power1Panel = new JPanel();
        power1Panel.add(new JLabel("机组1出力档位"));	
        power1Panel.add(power1Combox);
        
        JPanel power2Panel = new JPanel();
        power2Panel.add(new JLabel("机组2出力档位"));	
        power2Panel.add(power2Combox);
        
        JPanel power3Panel = new JPanel();
        power3Panel.add(new JLabel("机组3出力档位"));	
        power3Panel.add(power3Combox);
        
        JPanel power4Panel = new JPanel();
        power4Panel.add(new JLabel("机组4出力档位"));	
        power4Panel.add(power4Combox);
        
    	JPanel control3 = new InsetPanel(insets);
               control3.setBorder(BorderFactory.createTitledBorder("机组出力"));
               control3.setLayout(new BoxLayout(control3, BoxLayout.Y_AXIS));
               
               control3.add(Box.createRigidArea(vpad20));
               control3.add(power1Panel);
               control3.add(Box.createRigidArea(vpad7));
               control3.add(power2Panel);
               control3.add(Box.createRigidArea(vpad7));
               control3.add(power3Panel);
               control3.add(Box.createRigidArea(vpad7));
               control3.add(power4Panel);
               control3.add(Box.createRigidArea(vpad7));
        group3.add(Box.createRigidArea(hpad10));
        group3.add(Box.createRigidArea(hpad10));
        group3.add(control3);
        group3.add(Box.createRigidArea(hpad10));
        
        // topPanel and bottomPanel lay out their groups left to right; the vpad20 area adds a
        // 1-pixel-wide, 20-high strut at the left.
        JPanel topPanel = new JPanel();
        topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.X_AXIS));
        topPanel.add(Box.createRigidArea(vpad20));
               
        JPanel bottomPanel = new JPanel();
        bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.X_AXIS));
        bottomPanel.add(Box.createRigidArea(vpad20));
        
        topPanel.add(group1);
        topPanel.add(group2);
        topPanel.add(group3);
        
        JPanel btnPanel = new JPanel();
        calcBtn.setSize(100, 25);
        btnPanel.add(calcBtn);
        // The button's events go to the same actionPerformed, which runs the file lookup.
        calcBtn.addActionListener(this);
        
        JPanel group4 = new JPanel();
        group4.setLayout(new BoxLayout(group4, BoxLayout.Y_AXIS));
        
        JPanel group5 = new JPanel();
        group5.setLayout(new BoxLayout(group5, BoxLayout.Y_AXIS));
        
        JPanel group6 = new JPanel();
        group6.setLayout(new BoxLayout(group6, BoxLayout.Y_AXIS));
           
        mode11Edit.setPreferredSize(comboxSize1);
        mode12Edit.setPreferredSize(comboxSize1);
        mode13Edit.setPreferredSize(comboxSize1);
        mode14Edit.setPreferredSize(comboxSize1);
        
        JPanel mode11Panel = new JPanel();
        mode11Panel.add(new JLabel("1#"));
        mode11Panel.add(mode11Edit);
        
        JPanel mode12Panel = new JPanel();
        mode12Panel.add(new JLabel("2#"));
        mode12Panel.add(mode12Edit);
        
        JPanel mode13Panel = new JPanel();
        mode13Panel.add(new JLabel("3#"));
        mode13Panel.add(mode13Edit);
        
        JPanel mode14Panel = new JPanel();
        mode14Panel.add(new JLabel("4#"));
        mode14Panel.add(mode14Edit);
        
        // Only the first result column carries the "1#" to "4#" row labels; the mode 2 and mode 3
        // columns line up with it by having the same row count and spacing.
        JPanel textPanel = new JPanel();
        textPanel.add(new JLabel("模态1"));
        
        group4.add(Box.createRigidArea(vpad7));
        group4.add(textPanel);
        group4.add(Box.createRigidArea(vpad7));
        
        group4.add(mode11Panel);
        group4.add(Box.createRigidArea(vpad7));
        group4.add(mode12Panel);
        group4.add(Box.createRigidArea(vpad7));
        group4.add(mode13Panel);
        group4.add(Box.createRigidArea(vpad7));
        group4.add(mode14Panel);
        group4.add(Box.createRigidArea(vpad7));
        
        mode21Edit.setPreferredSize(comboxSize1);
        mode22Edit.setPreferredSize(comboxSize1);
        mode23Edit.setPreferredSize(comboxSize1);
        mode24Edit.setPreferredSize(comboxSize1);
        
        JPanel mode21Panel = new JPanel();
        mode21Panel.add(mode21Edit);
  
        JPanel mode22Panel = new JPanel();
        mode22Panel.add(mode22Edit);
   
        JPanel mode23Panel = new JPanel();
        mode23Panel.add(mode23Edit);
   
        JPanel mode24Panel = new JPanel();
        mode24Panel.add(mode24Edit);
   
        JPanel textPanel2 = new JPanel();
        textPanel2.add(new JLabel("模态2"));
            
        group5.add(Box.createRigidArea(vpad7));
        group5.add(textPanel2);
        group5.add(Box.createRigidArea(vpad7));
        
        group5.add(mode21Panel);
        group5.add(Box.createRigidArea(vpad7));
        group5.add(mode22Panel);
        group5.add(Box.createRigidArea(vpad7));
        group5.add(mode23Panel);
        group5.add(Box.createRigidArea(vpad7));
        group5.add(mode24Panel);
        group5.add(Box.createRigidArea(vpad7));
        
        mode31Edit.setPreferredSize(comboxSize1);
        mode32Edit.setPreferredSize(comboxSize1);
        mode33Edit.setPreferredSize(comboxSize1);
        mode34Edit.setPreferredSize(comboxSize1);
        
        JPanel mode31Panel = new JPanel();
        mode31Panel.add(mode31Edit);
  
        JPanel mode32Panel = new JPanel();
        mode32Panel.add(mode32Edit);
   
        JPanel mode33Panel = new JPanel();
        mode33Panel.add(mode33Edit);
   
        JPanel mode34Panel = new JPanel();
        mode34Panel.add(mode34Edit);
   
        JPanel textPanel3 = new JPanel();
        textPanel3.add(new JLabel("模态3"));
            
        group6.add(Box.createRigidArea(vpad7));
        group6.add(textPanel3);
        group6.add(Box.createRigidArea(vpad7));
        
        group6.add(mode31Panel);
        group6.add(Box.createRigidArea(vpad7));
        group6.add(mode32Panel);
        group6.add(Box.createRigidArea(vpad7));
        group6.add(mode33Panel);
        group6.add(Box.createRigidArea(vpad7));
        group6.add(mode34Panel);
        group6.add(Box.createRigidArea(vpad7));
        
        bottomPanel.add(group4);
        bottomPanel.add(group5);
        bottomPanel.add(group6);
        
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        this.add(topPanel);
        this.add(Box.createRigidArea(vpad20));
        this.add(btnPanel);
        this.add(Box.createRigidArea(vpad20));
        this.add(bottomPanel);       
    }
    
    public void destroy()
    {
    }

    /**
     * Dispatches on the event source: the query button runs the file lookup and the four unit
     * combos refill their output-level lists; events from the other combos fall through with no
     * effect.
     */
    @Override
	public void actionPerformed(ActionEvent e) 
	{
		Object obj = e.getSource();
		
		if (obj.equals(calcBtn))
		{
			// All twelve fields are cleared first, so a unit at "-1", a missing match or a read
			// error leaves blanks instead of the previous query's values.
			mode11Edit.setText("");
			mode21Edit.setText("");
			mode31Edit.setText("");
			
			mode12Edit.setText("");
			mode22Edit.setText("");
			mode32Edit.setText("");
			
			mode13Edit.setText("");
			mode23Edit.setText("");
			mode33Edit.setText("");
			
			mode14Edit.setText("");
			mode24Edit.setText("");
			mode34Edit.setText("");
			
			// Every item added to these combos is a String, which the casts rely on.
			String unit1Selected = (String) unit1Combox.getSelectedItem();
			String unit2Selected = (String) unit2Combox.getSelectedItem();
			String unit3Selected = (String) unit3Combox.getSelectedItem();
			String unit4Selected = (String) unit4Combox.getSelectedItem();
			
			String line1Selected = (String) line1Combox.getSelectedItem();
			String line2Selected = (String) line2Combox.getSelectedItem();
			
			String seriSelected = (String) seriCombox.getSelectedItem();
			String sedcSelected = (String) SEDCCombox.getSelectedItem();
	        
	        // The file name is the eight selections concatenated in order; for example units
	        // 1,0,1,1, line states 2 and 0, series 1 and SEDC 0 give "10112010.csv".
	        String fileName = unit1Selected + unit2Selected + unit3Selected + unit4Selected + line1Selected +
	        				  line2Selected + seriSelected + sedcSelected + ".csv";
	 
	        String strPathFileName;
	        // Results are read from data/1_3G_result under the project path held by the JRDBSet
	        // instance.
	        strPathFileName = JRDBSet.getInstance().ProjectPath + "/data/1_3G_result/" + fileName;
	        
	        File myFile = new File(strPathFileName);
	        // A missing file means no results exist for this combination; the warning below is
	        // shown and nothing is read.
	        boolean bHas = myFile.exists();
	        
	        if (bHas)
	        {
	        	// Output levels are not part of the file name; they are matched against fields two
	        	// to five of each row.
	        	String power1Selected = (String) power1Combox.getSelectedItem();
	        	String power2Selected = (String) power2Combox.getSelectedItem();
	        	String power3Selected = (String) power3Combox.getSelectedItem();
	        	String power4Selected = (String) power4Combox.getSelectedItem();
	        	
				try 
				{
					FileReader fileReader = new FileReader(strPathFileName);
					BufferedReader br = new BufferedReader(fileReader);   
					
					// Rows are read one at a time until the first match or the end of the file;
					// with duplicate rows only the first is used.
					String line = br.readLine();
					while (line != null)
					{
						// Trimming removes surrounding blanks and any carriage return, so the last
						// field compares and displays without them.
						line = line.trim();
						
						// The first field is skipped. Fields two to five are the four unit power
						// levels. Lines with fewer than five commas cannot hold these levels and
						// are skipped.
						if (line.split(",", -1).length < 6)
						{
							line = br.readLine();
							continue;
						}
						
						// Each field is the text between successive commas, and pos1 to pos5 bound
						// the four power fields; for "a,0.5,-1,1,0.3,..." strPower1 is "0.5" and
						// strPower2 is "-1".
						int pos1 = line.indexOf(",", 0);
						int pos2 = line.indexOf(",", pos1 + 1);
						String strPower1 = line.substring(pos1 + 1, pos2);
						
						int pos3 = line.indexOf(",", pos2 + 1);
						String strPower2 = line.substring(pos2 + 1, pos3);
						
						int pos4 = line.indexOf(",", pos3 + 1);
						String strPower3 = line.substring(pos3 + 1, pos4);
						
						int pos5 = line.indexOf(",", pos4 + 1);
						String strPower4 = line.substring(pos4 + 1, pos5);
						
						// Comparison is plain string equality, so the file must write levels
						// exactly as the combo items do; "0.50" would not match "0.5".
						if (strPower1.equals(power1Selected) && strPower2.equals(power2Selected) && strPower3.equals(power3Selected) && strPower4.equals(power4Selected))
						{
							// After the powers come twelve values, three per unit in unit order:
							// fields six to eight for unit 1, nine to eleven for unit 2, and so
							// on. strModeXY means unit X, mode Y, the reverse of the edit field
							// naming. The last value runs to the end of the line, so a full row
							// has 17 fields.
							int pos6 = line.indexOf(",", pos5 + 1);
							String strMode11 = line.substring(pos5 + 1, pos6);
							
							int pos7 = line.indexOf(",", pos6 + 1);
							String strMode12 = line.substring(pos6 + 1, pos7);
							
							int pos8 = line.indexOf(",", pos7 + 1);
							String strMode13 = line.substring(pos7 + 1, pos8);
							
							int pos9 = line.indexOf(",", pos8 + 1);
							String strMode21 = line.substring(pos8 + 1, pos9);
							
							int pos10 = line.indexOf(",", pos9 + 1);
							String strMode22 = line.substring(pos9 + 1, pos10);
							
							int pos11 = line.indexOf(",", pos10 + 1);
							String strMode23 = line.substring(pos10 + 1, pos11);
							
							int pos12 = line.indexOf(",", pos11 + 1);
							String strMode31 = line.substring(pos11 + 1, pos12);
							
							int pos13 = line.indexOf(",", pos12 + 1);
							String strMode32 = line.substring(pos12 + 1, pos13);
							
							int pos14 = line.indexOf(",", pos13 + 1);
							String strMode33 = line.substring(pos13 + 1, pos14);
							
							int pos15 = line.indexOf(",", pos14 + 1);
							String strMode41 = line.substring(pos14 + 1, pos15);
							
							int pos16 = line.indexOf(",", pos15 + 1);
							String strMode42 = line.substring(pos15 + 1, pos16);
							
							String strMode43 = line.substring(pos16 + 1, line.length());
							
							// "-1" is the only level offered for a unit set to "0", and such a
							// unit's three fields stay blank from the clearing above; otherwise
							// unit 1's values fill row 1# across modes 1 to 3.
							if (!strPower1.equals("-1"))
							{
								mode11Edit.setText(strMode11);
								mode21Edit.setText(strMode12);
								mode31Edit.setText(strMode13);
							}
							
							// Unit 2's three values go to row 2# under the same "-1" rule.
							if (!strPower2.equals("-1"))
							{
								mode12Edit.setText(strMode21);
								mode22Edit.setText(strMode22);
								mode32Edit.setText(strMode23);
							}
							
							// Unit 3's three values go to row 3# under the same "-1" rule.
							if (!strPower3.equals("-1"))
							{
								mode13Edit.setText(strMode31);
								mode23Edit.setText(strMode32);
								mode33Edit.setText(strMode33);
							}
							
							// Unit 4's values go to row 4#; the third comes from strMode43, which
							// ran to the end of the line.
							if (!strPower4.equals("-1"))
							{
								mode14Edit.setText(strMode41);
								mode24Edit.setText(strMode42);
								mode34Edit.setText(strMode43);
							}
							
							// Stops at the first matching row; the remaining lines are not read.
							break;
						}
						
						line = br.readLine();
					}
						
					// Reached after a match or at the end of the file; with no match, all fields
					// stay empty and no message is shown.
					br.close();
					fileReader.close();
				} 
				catch (IOException ex) 
				{
					// read errors leave the result fields empty
				} 				
	        }
	        else
	        {
	        	// Returns after the warning; the fields were already cleared, so the grid stays
	        	// blank.
	        	JOptionPane.showMessageDialog(this, "文件不存在！", "错误", JOptionPane.WARNING_MESSAGE);
	    		return;
	        }				
		}
		else if (obj.equals(unit1Combox))
		{
			// Online "0" leaves the single choice "-1", which the lookup treats as a unit with
			// nothing to show; online "1" offers eleven levels from "0" to "1".
			String unit1Selected = (String) unit1Combox.getSelectedItem();
			if (unit1Selected.equals("0"))
			{
				powerArray1.removeAllElements();
				// Clearing both the list and the combo first keeps items from piling up when the
				// unit is toggled repeatedly.
				power1Combox.removeAllItems();
				
				powerArray1.add("-1");
				// Items are copied from the list to the combo so both hold the same strings; the
				// first item added becomes the selection.
				for (int i = 0; i < powerArray1.size(); i++)
				{
			        power1Combox.addItem(powerArray1.get(i));
				}
			}
			else
			{
				powerArray1.removeAllElements();
				power1Combox.removeAllItems();
				
		        // Levels are kept as strings such as "1", not "1.0", so they compare directly with
		        // the text read from the CSV rows.
		        powerArray1.add("0");
		        powerArray1.add("0.1");
		        powerArray1.add("0.2");
		        powerArray1.add("0.3");
		        powerArray1.add("0.4");
		        powerArray1.add("0.5");
		        powerArray1.add("0.6");
		        powerArray1.add("0.7");
		        powerArray1.add("0.8");
		        powerArray1.add("0.9");
		        powerArray1.add("1");
		        
		        for (int i = 0; i < powerArray1.size(); i++)
				{
			        power1Combox.addItem(powerArray1.get(i));
				}
			}
		}
		else if (obj.equals(unit2Combox))
		{
			// Same refill as for unit 1, applied to powerArray2 and power2Combox.
			String unit2Selected = (String) unit2Combox.getSelectedItem();
			
			if (unit2Selected.equals("0"))
			{
				powerArray2.removeAllElements();
				power2Combox.removeAllItems();
				
				powerArray2.add("-1");
				for (int i = 0; i < powerArray2.size(); i++)
				{
			        power2Combox.addItem(powerArray2.get(i));
				}
			}
			else
			{
				powerArray2.removeAllElements();
				power2Combox.removeAllItems();
				
		        powerArray2.add("0");
		        powerArray2.add("0.1");
		        powerArray2.add("0.2");
		        powerArray2.add("0.3");
		        powerArray2.add("0.4");
		        powerArray2.add("0.5");
		        powerArray2.add("0.6");
		        powerArray2.add("0.7");
		        powerArray2.add("0.8");
		        powerArray2.add("0.9");
		        powerArray2.add("1");
		        
		        for (int i = 0; i < powerArray2.size(); i++)
				{
			        power2Combox.addItem(powerArray2.get(i));
				}
			}
		}
		else if (obj.equals(unit3Combox))
		{
			// Same refill as for unit 1, applied to powerArray3 and power3Combox.
			String unit3Selected = (String) unit3Combox.getSelectedItem();
			
			if (unit3Selected.equals("0"))
			{
				powerArray3.removeAllElements();
				power3Combox.removeAllItems();
				
				powerArray3.add("-1");
				for (int i = 0; i < powerArray3.size(); i++)
				{
			        power3Combox.addItem(powerArray3.get(i));
				}
			}
			else
			{
				powerArray3.removeAllElements();
				power3Combox.removeAllItems();
				
		        powerArray3.add("0");
		        powerArray3.add("0.1");
		        powerArray3.add("0.2");
		        powerArray3.add("0.3");
		        powerArray3.add("0.4");
		        powerArray3.add("0.5");
		        powerArray3.add("0.6");
		        powerArray3.add("0.7");
		        powerArray3.add("0.8");
		        powerArray3.add("0.9");
		        powerArray3.add("1");
		        
		        for (int i = 0; i < powerArray3.size(); i++)
				{
			        power3Combox.addItem(powerArray3.get(i));
				}
			}
		}
		else if (obj.equals(unit4Combox))
		{
			// Same refill as for unit 1, applied to powerArray4 and power4Combox.
			String unit4Selected = (String) unit4Combox.getSelectedItem();
			
			if (unit4Selected.equals("0"))
			{
				powerArray4.removeAllElements();
				power4Combox.removeAllItems();
				
				powerArray4.add("-1");
				for (int i = 0; i < powerArray4.size(); i++)
				{
			        power4Combox.addItem(powerArray4.get(i));
				}
			}
			else
			{
				powerArray4.removeAllElements();
				power4Combox.removeAllItems();
				
		        powerArray4.add("0");
		        powerArray4.add("0.1");
		        powerArray4.add("0.2");
		        powerArray4.add("0.3");
		        powerArray4.add("0.4");
		        powerArray4.add("0.5");
		        powerArray4.add("0.6");
		        powerArray4.add("0.7");
		        powerArray4.add("0.8");
		        powerArray4.add("0.9");
		        powerArray4.add("1");
		        
		        for (int i = 0; i < powerArray4.size(); i++)
				{
			        power4Combox.addItem(powerArray4.get(i));
				}	
			}
		}
		
	}
	
}
