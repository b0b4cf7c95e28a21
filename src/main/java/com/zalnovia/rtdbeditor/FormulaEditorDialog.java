/*
 * Lets the user build a formula over database points, check it with JavaFormula, and save it into
 * the SYSTEM database's Formula table. Call loadFormula after construction. It finds or creates
 * the formula record, decodes its stored variable string into VersionText entries and builds the
 * UI. It returns false when no record or database can be resolved. The variables list, expression
 * area and name field are shared state that actionPerformed edits, and on OK it re-encodes the
 * variables, validates, stores the record and writes its ID32 into the record named by recordKey.
 */
package com.zalnovia.rtdbeditor;

import com.jidesoft.swing.JideSplitPane;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.Database;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.JavaFormula;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_Triger;
import com.zalnovia.realdb.record.Record_SYSTEM_Formula;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * 公式编辑器：添加、修改、删除变量，检查并保存公式，
 * 并将公式ID写入对应的遥测、遥信或触发记录。
 */

public class FormulaEditorDialog extends JDialog implements ActionListener {

    /**
     * Upper bound on the variables list; Add silently does nothing once the list holds this many
     * entries.
     */
    public static int MAX_VARIABLES = 30;
    /**
     * Offset given to a chosen point whose table ID is not 2105, 2106 or 2107; such a point also
     * gets group 0.
     */
    public static int NO_BYTE_TYPE = -1;
    public static int FIELD_CODE_A = 3;
    /**
     * CASE_CODE is the offset stored for table 2106 points, TYPE_CODE_C for tables 2105 and 2107;
     * the offset is the first $-field of each encoded variable.
     */
    public static int CASE_CODE = 5;
    public static int TYPE_CODE_C = 11;

    /**
     * Set by loadFormula when the record was created rather than found; on OK it chooses between
     * addRecord and broadcastAtID32.
     */
    boolean isNewRecord = false;

    private int recordId;
    /**
     * True when there is a linked record: the first constructor sets it from recordKey != 0, the
     * trigger constructor always sets it. When false, loadFormula only reads by
     * getRecord(recordId) and never creates a record.
     */
    boolean hasSource;
	/**
	 * Set only by the three-argument constructor. It names new records as trigger formulas, skips
	 * the initial variable, and on OK makes the ID go into table 2114.
	 */
	boolean isTrigger = false;
    /**
     * Key of the record in database 21 that receives the formula's ID32 on OK; also the row of the
     * initial variable for a new non-trigger formula.
     */
    int recordKey = 0;

    /**
     * Table ID of the linked record. It picks the initial variable's encoding (2105, 2106, 2107)
     * and, for 2105 and 2106, which table receives the formula ID.
     */
    int formulaType = 1;

    private Database database;
    DBTable formulaTable;
    private Record_SYSTEM_Formula formulaRecord;

    /**
     * VersionText entries in formula order; an entry's position is its V-number in the expression,
     * so the third entry is V2.
     */
    private ArrayList variables = new ArrayList();

    /**
     * Filled in buildUI from the config; its indexes match typicalList rows, which the
     * double-click handler relies on.
     */
    private ArrayList typicalFormulas = new ArrayList();

    /**
     * Created on the first Add or Modify and then reused; close() and OK close it together with
     * this dialog.
     */
    PointSelectDialog pointSelector = null;

    JLabel formulaNameLabel = new JLabel();

    JTextField formulaNameField = new JTextField();

    JButton addButton = new JButton(); //加入按钮
    JButton modifyButton = new JButton(); //修改按钮
    JButton deleteButton = new JButton(); //删除按钮
    JList variableList = new JList(); //已选择变量列表

    JTextArea expressionArea = new JTextArea();//表达式

    JList typicalList = new JList(); //典型表达式列表

    JButton checkButton = new JButton(); //公式检查
    JButton okButton = new JButton(); //确定
    JButton cancelButton = new JButton(); //取消

    /**
     * Set true only after OK stores the record successfully, so a caller can tell whether anything
     * was saved.
     */
    public boolean isChanged = false;

    /**
     * buildUI turns each token into a button whose action command is the token itself;
     * actionPerformed's last branch matches the command against this array and inserts the token
     * text into the expression.
     */
    public static String[] operatorTokens = {
        "+","-","*","/","()","=","ABS()","SIN()","COS()","TAN()",
        "COSX()","SQRT()","TRUE","FALSE","IF()","THEN","ELSE","MAX()","MIN()",
        "SUM()","AND","OR","NOT"};

    /**
     * Parent for the check and error message boxes.
     */
    JFrame owner = null;

    /**
     * Modal editor for a formula linked to a record of table formulaType; hasSource holds only for
     * a nonzero recordKey. Nothing is read until loadFormula runs.
     */
    public FormulaEditorDialog(JFrame owner, int recordID, int recordKey,int formulaType) {
        super(owner, RM.gs("公式编辑器"), true);
        this.owner = owner;
        this.hasSource = (recordKey != 0);
        this.recordKey = recordKey;
        this.recordId = recordID;

        this.formulaType = formulaType;
    }

    /**
     * Trigger variant: it always has a source and leaves formulaType at its default 1, which the
     * trigger branches never read.
     */
    public FormulaEditorDialog(JFrame owner, int recordID, int recordKey) {
        super(owner, RM.gs("公式编辑器"), true);
        this.owner = owner;
        this.hasSource= true;
		this.recordKey = recordKey;
		isTrigger = true;
		this.recordId = recordID;
    }

    /**
     * With a source, recordId 0 or a key missing from the Formula table gives a fresh record for
     * database 21, which is not added to the table until OK. Without a source a null getRecord
     * result returns false. It then resolves that record's database, decodes the variables and
     * builds the UI. UI build errors are only printed, and true is still returned.
     */
    public boolean loadFormula() {
        formulaTable = JRDBSet.getInstance().getDBByName("SYSTEM").getTable("Formula");
        if(hasSource) {
            if(recordId == 0) {
                isNewRecord=true;
				if( isTrigger )
				{
					formulaRecord = (Record_SYSTEM_Formula)formulaTable.create_record();
					formulaRecord.set_nDataBaseID(21);
					formulaRecord.set_strName( RM.gs("触发PDR"));
				}
				else
				{
					formulaRecord = (Record_SYSTEM_Formula)formulaTable.create_record();
					formulaRecord.set_nDataBaseID(21);
					formulaRecord.set_strName(RM.gs("计算公式"));

					String strVariable = "";
					// Seeds one variable V0 pointing at the linked record: formulaType 2105 with
					// recordKey 42 gives "11$5$2105$42" and expression "V0=". For any other
					// formulaType the string stays empty while the count is still set to 1.
					if(formulaType == 2105 )
						strVariable += TYPE_CODE_C + "$" + 5 + "$" + formulaType + "$" + recordKey;
					else if(formulaType == 2106)
						strVariable += CASE_CODE + "$" + 5 + "$" + formulaType + "$" + recordKey;
					else if(formulaType == 2107)
						strVariable += TYPE_CODE_C + "$" + 14 + "$" + formulaType + "$" + recordKey;
					formulaRecord.set_iVariableNumber(1);
					formulaRecord.set_strExpression("V0=");
					formulaRecord.set_strVariableArray(strVariable);
				}       
            } else {
				// A key that no longer resolves is handled like recordId 0 and gets the same fresh
				// record.
				formulaRecord = (Record_SYSTEM_Formula)formulaTable.findByKey(recordId);
				if(formulaRecord == null ) {
					isNewRecord=true;
					if( isTrigger )
					{
						formulaRecord = (Record_SYSTEM_Formula)formulaTable.create_record();
						formulaRecord.set_nDataBaseID(21);
						formulaRecord.set_strName( RM.gs("触发PDR"));
					}
					else
					{
						formulaRecord = (Record_SYSTEM_Formula)formulaTable.create_record();
						formulaRecord.set_nDataBaseID(21);
						formulaRecord.set_strName(RM.gs("计算公式"));

						String strVariable = "";
						if(formulaType == 2105 )
							strVariable += TYPE_CODE_C + "$" + 5 + "$" + formulaType + "$" + recordKey;
						else if(formulaType == 2106)
							strVariable += CASE_CODE + "$" + 5 + "$" + formulaType + "$" + recordKey;
						else if(formulaType == 2107)
							strVariable += TYPE_CODE_C + "$" + 14 + "$" + formulaType + "$" + recordKey;
						formulaRecord.set_iVariableNumber(1);
						formulaRecord.set_strExpression("V0=");
						formulaRecord.set_strVariableArray(strVariable);
					}
				}
            }
        } else {
            formulaRecord = (Record_SYSTEM_Formula)formulaTable.getRecord(recordId);
        }
        if(formulaRecord == null ) {
            return false;
        }

        // Variables are looked up in the database named by the record's own database ID.
        database = JRDBSet.getInstance().getDBByID(formulaRecord.get_nDataBaseID());
        if(database == null) {
            return false;
        }

        String strVariable = formulaRecord.get_strVariableArray();
        String strValue = "";
        // Entries are separated by ';' and each is offset$group$tableID$key, for example
        // "11$5$2105$42;5$5$2106$7;". A non-numeric field makes parseInt throw
        // NumberFormatException.
        if(strVariable.length() > 0) {
            int offset,group,col,row;
            String[] varArray = RenderConfig.seperateString(strVariable, ";");
            for(int i = 0; i < varArray.length; i++) {
                String s = varArray[i];
                String[] varString = RenderConfig.seperateString(s, "$");
                offset = Integer.parseInt(varString[0]);
                group = Integer.parseInt(varString[1]);
                col = Integer.parseInt(varString[2]);
                row = Integer.parseInt(varString[3]);

                DBTable dbt = database.findByTableID(col);
                TableRecord prec = dbt.findByKey(row);
                // A missing point still adds an entry, labelled with an error text, so later
                // entries keep their V-numbers.
                if(prec == null) {
                    strValue = "ERROR:VARIABLE LOST";
                } else {
                    // For tables 2105 to 2107 the label is field 3 of the point record; for any
                    // other table strValue keeps the previous entry's text, or "" for the first.
                    if(col == 2105) {
                        strValue = prec.getValue(3).toString();
                    } else if(col == 2106) {
                        strValue = prec.getValue(3).toString();
                    } else if(col == 2107) {
                        strValue = prec.getValue(3).toString();
                    }
               }

                // The current list size is passed as the position, so entries are numbered 0, 1, 2
                // in stored order.
                VersionText vt = new VersionText(col, row, group, offset, variables.size(),strValue);
                variables.add(vt);
                }

        }

        strVariable = "";
        for(int i = 0; i < variables.size(); i++) {
            VersionText vt = (VersionText)variables.get(i);
            strVariable += (vt.offset + "$" + vt.group + "$" + vt.col + "$" + vt.row) + ";";
        }

        // buildUI must follow the decoding because it fills the list and the text fields from
        // variables and formulaRecord.
        try {
            buildUI();
            pack();
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        return true;
    }

    /**
     * 点击窗口关闭按钮时按取消处理。
     *
     * @param evt WindowEvent
     */
    @Override
    protected void processWindowEvent(WindowEvent evt) {
        // Only WINDOW_CLOSING is acted on; it goes through close() so the point selector is closed
        // too.
        if (evt.getID() == WindowEvent.WINDOW_CLOSING) {
            close();
        }
    }

    /**
     * Closes the point selector if one was created, then hides and disposes the dialog without
     * writing anything back.
     */
    private void close() {
        if (pointSelector != null) {
            pointSelector.close();
        }

        this.setVisible(false);
        this.dispose();
    }

    /**
     * Dispatches on the action command: the On* commands set in buildUI, otherwise the command is
     * looked up in operatorTokens, and unmatched commands are ignored.
     */
    public void actionPerformed(ActionEvent ev) {
        String cmd = ev.getActionCommand();
        if(cmd.equals("OnCancel")) {
            close();
        } else if(cmd.equals("OnAdd")) {
            if(variables.size() >= MAX_VARIABLES) {
                return;
            }
            if(pointSelector == null) {
                pointSelector = new PointSelectDialog(this, RM.gs("选择测点"), PointSelectDialog.MODE_FULL);
            }

            // Opens the modal selector with nothing preselected; a null chosen point leaves the
            // list unchanged.
            pointSelector.selectPoint( (PointItem)null);
            pointSelector.setVisible(true);

            PointItem pi = pointSelector.getChosenPoint();
            VersionText ws;
            if(pi != null) {
                int group = 0;
                int offset = NO_BYTE_TYPE;

                // Maps the point's table ID to the offset/group pair of the encoding: 2105 gives
                // 11/5, 2106 gives 5/5, 2107 gives 11/14, and any other keeps -1/0.
                if(pi.type == 2105) {
                    group = 5;
                    offset = TYPE_CODE_C;
                } else if(pi.type == 2106) {
                    group = 5;
                    offset = CASE_CODE;
                } else if(pi.type == 2107) {
                    group = 14;
                    offset = TYPE_CODE_C;
                }
                ws = new VersionText(pi.type, pi.key, group, offset, variables.size(), pi.name);
                // A point already present with the same offset, group, table and key is not added
                // a second time.
                if(!containsVariable(ws)) {
                    variables.add(ws);
                    variableList.setListData(variables.toArray());
                }
            }
        } else if(cmd.equals("OnModify")) {
            if(variableList.getSelectedIndex() >= 0) {
                int row = ( (VersionText)variableList.getSelectedValue()).col;
                int key = ( (VersionText)variableList.getSelectedValue()).row;

                // Preselects the current entry's point in the selector, passing its col and then
                // its row.
                PointItem point = new PointItem(row, key);
                if(pointSelector == null) {
                    pointSelector = new PointSelectDialog(this, RM.gs("选择测点"), PointSelectDialog.MODE_FULL);
                }

                pointSelector.selectPoint(point);
                pointSelector.setVisible(true);

                PointItem pi = pointSelector.getChosenPoint();
                VersionText ws;
                if(pi != null) {
                    int group = 0;
                    int offset = NO_BYTE_TYPE;

                    if(pi.type == 2105) {
                        group = 5;
                        offset = TYPE_CODE_C;
                    } else if(pi.type == 2106) {
                        group = 5;
                        offset = CASE_CODE;
                    } else if(pi.type == 2107) {
                        group = 14;
                        offset = TYPE_CODE_C;
                    }
                    ws = new VersionText(pi.type, pi.key, group, offset, variables.size(), pi.name);
                    // The selected entry is changed in place and keeps its version, so its
                    // V-number in the expression still refers to it; choosing a point already in
                    // the list leaves the entry as it was.
                    if(!containsVariable(ws)) {
                        ( (VersionText)variableList.getSelectedValue()).offset = ws.offset;
                        ( (VersionText)variableList.getSelectedValue()).group = ws.group;
                        ( (VersionText)variableList.getSelectedValue()).text = ws.text;
                        ( (VersionText)variableList.getSelectedValue()).row = ws.row;
                        ( (VersionText)variableList.getSelectedValue()).col = ws.col;
                    }
                    variableList.setListData(variables.toArray());
                }

            }
        } else if(cmd.equals("OnDelete")) {
            // The remaining entries are renumbered to their new positions, so deleting V1 from V0,
            // V1, V2 turns the old V2 into V1; the expression text is not rewritten.
            variables.remove(variableList.getSelectedValue());
            for(int i = 0; i < variables.size(); i++) {
                ((VersionText)variables.get(i)).version = i;
            }
            variableList.setListData(variables.toArray());
        } else if(cmd.equals("OnCheck")) {
            // Encodes the variables exactly as OK does but only reports validity; neither the
            // record nor the table is changed.
            String strExpression = expressionArea.getText();
            String strVariable = "";
            int iNumberVariable = variables.size();
            int iDataBaseID = formulaRecord.get_nDataBaseID();
            String strName = formulaNameField.getText();
            // Each entry becomes offset$group$col$row plus ';', so two entries give
            // "11$5$2105$42;5$5$2106$7;".
            for(int i = 0; i < variables.size(); i++) {
                VersionText vt = (VersionText)variables.get(i);
                strVariable += vt.offset + "$" + vt.group + "$" + vt.col + "$" + vt.row + ";";
            }

           JavaFormula f = new JavaFormula(strName, strExpression, iNumberVariable, strVariable, iDataBaseID, 0);
            boolean isValid=f.isFormulaValid();

            JOptionPane.showMessageDialog(owner,isValid?RM.gs("公式检查正确"):RM.gs("公式检查错误"));
        } else if(cmd.equals("OnOK")) {
            String strExpression = expressionArea.getText();
            String strVariable = "";
            int iNumberVariable = variables.size();
            int iDataBaseID = formulaRecord.get_nDataBaseID();
            String strName = formulaNameField.getText();
            for(int i = 0; i < variables.size(); i++) {
                VersionText vt = (VersionText)variables.get(i);
                strVariable += vt.offset + "$" + vt.group + "$" + vt.col + "$" + vt.row + ";";
            }

            JavaFormula f = new JavaFormula(strName, strExpression, iNumberVariable, strVariable, iDataBaseID, 0);
            boolean isValid=f.isFormulaValid();
            // An invalid formula keeps the dialog open and stores nothing.
            if(!isValid){
                JOptionPane.showMessageDialog(owner, RM.gs("公式检查错误"));
                return;
            }
            //---end 公式检查
            formulaRecord.set_iVariableNumber(iNumberVariable);
            formulaRecord.set_strExpression(strExpression);
            formulaRecord.set_strName(strName);
            formulaRecord.set_strVariableArray(strVariable);
            // addRecord's result replaces formulaRecord, so a null result means the table took no
            // new record. An existing record has been changed in place and is only broadcast by
            // its ID32.
            if(isNewRecord)
                formulaRecord = (Record_SYSTEM_Formula)formulaTable.addRecord(formulaRecord);
            else
                formulaTable.broadcastAtID32(formulaRecord.get_ID32());

            if(formulaRecord != null) {
                      //---公式ID32号写入关联记录
				if( !isTrigger )
				{
              if(recordKey!=0)
                 {
					if(formulaType == 2105)
					{
                          DBTable dbt = JRDBSet.getInstance().getTable(21, 2105);
                          ((Record_SCADA_Analog)dbt.findByKey(recordKey)).set_FormulaID32(formulaRecord.get_ID32());
                          dbt.broadcastAtID32(recordKey);
                     }
                       else if(formulaType == 2106){
                            DBTable dbt = JRDBSet.getInstance().getTable(21, 2106);
                            ((Record_SCADA_Digit)dbt.findByKey(recordKey)).set_FormulaID32(formulaRecord.get_ID32());
                              dbt.broadcastAtID32(recordKey);
                       }
                    }
				}
				else
				{
					DBTable dbt = JRDBSet.getInstance().getTable(21, 2114);
					((Record_SCADA_Triger)dbt.findByKey(recordKey)).set_LogicalID32(formulaRecord.get_ID32());
					dbt.broadcastAtID32(recordKey);
				}

                isChanged=true;
            }
            else {
                JOptionPane.showMessageDialog(owner, RM.gs("向公式表添加记录出错，请检查公式表容量."));
            }

            // After OK the dialog closes whether or not the record could be added.
            if(pointSelector != null) {
                pointSelector.close();
            }

            this.setVisible(false);
            this.dispose();
        } else {
            for(int i = 0; i < operatorTokens.length; i++) {
                if(cmd.equals(operatorTokens[i])) {
                    // Inserts the token at the caret; with the caret after "V0=", pressing "ABS()"
                    // gives "V0=ABS()".
                    int aPos = expressionArea.getCaretPosition();

                    expressionArea.insert(operatorTokens[i], aPos);
                    expressionArea.requestFocus();
                    return;
                }
            }
            return;
        }
    }

    /**
     * Lays out the name field at the top, the variables list with Add/Modify/Delete, a split pane
     * holding the typical formulas and the operator buttons with the expression, and
     * Check/OK/Cancel at the bottom. It then fills the fields from formulaRecord and loads the
     * typical formulas from the config.
     */
    private void buildUI() throws Exception {


        Color bgColor = Color.BLACK;
        Color textColor = Color.GREEN;
        Color caretColor = Color.RED;


        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout());


        JPanel northPanel = new JPanel(new BorderLayout());
        formulaNameLabel.setText(RM.gs("公式名称："));
        northPanel.add(formulaNameLabel, BorderLayout.WEST);
        formulaNameField.setText("");
		formulaNameField.setBackground(bgColor);
		formulaNameField.setForeground(textColor);
		formulaNameField.setCaretColor(caretColor);
        northPanel.add(formulaNameField, BorderLayout.CENTER);
        getContentPane().add(northPanel, BorderLayout.NORTH);

        JPanel centerPanel = new JPanel(new BorderLayout());
        JPanel centerNorthPanel = new JPanel(new BorderLayout());
        JPanel centerSouthPanel = new JPanel(new BorderLayout());
        JPanel centerPanelOut = new JPanel(new GridLayout(3, 1, 0, 10));//加入、修改、删除按钮
        JideSplitPane jsp = new JideSplitPane(1);
        jsp.setShowGripper(true);
        addButton.setText(RM.gs("加入"));
        addButton.setActionCommand("OnAdd");
        modifyButton.setText(RM.gs("修改"));
        modifyButton.setActionCommand("OnModify");
        deleteButton.setText(RM.gs("删除"));
        deleteButton.setActionCommand("OnDelete");
        addButton.addActionListener(this);
        modifyButton.addActionListener(this);
        deleteButton.addActionListener(this);
        centerPanelOut.add(addButton);
        centerPanelOut.add(modifyButton);
        centerPanelOut.add(deleteButton);

        JScrollPane variableScroller = new JScrollPane(variableList);
		variableList.setBackground(bgColor);
		variableList.setForeground(textColor);

        centerNorthPanel.add(centerPanelOut, BorderLayout.EAST);

        centerNorthPanel.add(variableScroller, BorderLayout.CENTER);

        centerNorthPanel.setBorder(BorderFactory.
                                   createTitledBorder(RM.gs("变量列表：")));

        JScrollPane typicalScroller = new JScrollPane(typicalList);
		typicalList.setBackground(bgColor);
		typicalList.setForeground(textColor);

        typicalScroller.setBorder(BorderFactory.
                                  createTitledBorder(RM.gs("典型公式：")));

        JScrollPane expressionScroller = new JScrollPane(expressionArea);
        expressionArea.setText("");
		expressionArea.setBackground(bgColor);
		expressionArea.setForeground(textColor);
		expressionArea.setCaretColor(caretColor);
        expressionArea.setWrapStyleWord(true);
        expressionScroller.setBorder(BorderFactory.
                                     createTitledBorder(RM.gs("公式表达式：")));


        jsp.add(typicalScroller, "fix");

        JPanel panelButtons = new JPanel();
        int size = operatorTokens.length;
        // Rows needed for an 8-column button grid, rounded up: 23 tokens give 23/8 = 2, plus 1 = 3
        // rows.
        int hangshu;
        if(size % 8 == 0)
        {
           hangshu = size / 8;
        }
        else
        hangshu = size / 8+1;
        panelButtons.setLayout(new GridLayout(hangshu, 8, 1, 1));
        JButton button = null;
        Insets inset = new Insets(0, 0, 0, 0);
        for(int i = 0; i < operatorTokens.length; i++) {
            button = new JButton(operatorTokens[i]);
            button.setMargin(inset);
            button.setActionCommand(operatorTokens[i]);
            button.addActionListener(this);
            panelButtons.add(button);
        }

        JPanel operatorPanel = new JPanel(new BorderLayout());
        operatorPanel.add(panelButtons, BorderLayout.NORTH);
        operatorPanel.add(expressionScroller, BorderLayout.CENTER);
        jsp.add(operatorPanel, "vary");

        centerPanel.add(centerNorthPanel, BorderLayout.CENTER);
        centerPanel.add(jsp, BorderLayout.SOUTH);


        getContentPane().add(centerPanel, BorderLayout.CENTER);


        checkButton.setText(RM.gs("公式检查"));
        checkButton.setActionCommand("OnCheck");
        checkButton.addActionListener(this);
        okButton.setText(RM.gs("确定"));
        okButton.setActionCommand("OnOK");
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        cancelButton.setText(RM.gs("取消"));
        cancelButton.setActionCommand("OnCancel");
        JPanel southPanel = new JPanel();
        southPanel.add(checkButton);
        southPanel.add(okButton);
        southPanel.add(cancelButton);
        getContentPane().add(southPanel, BorderLayout.SOUTH);

        setResizable(true);

        setTitle(RM.gs("公式编辑器"));

		// Filled after the earlier setText("") calls, which would otherwise overwrite these
		// values.
		formulaNameField.setText( formulaRecord.get_strName());
		expressionArea.setText( formulaRecord.get_strExpression());

        variableList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        variableList.setListData(variables.toArray());
         variableList.addListSelectionListener(new SelectionListener());

/** 变量列表双击：在光标处插入相应的变量名称，如：V0 */
        variableList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e)
            {

            }

            @Override
            public void mouseClicked(MouseEvent e) {
                // Only a plain left double-click counts: the modifiers must equal BUTTON1_MASK
                // exactly, so a double-click with Shift or Ctrl held does nothing.
                if(e.getModifiers() == InputEvent.BUTTON1_MASK && e.getClickCount() == 2) {
                    if (variableList.getSelectedIndex() != -1) {        //如果有选择项目
                        int aPos = expressionArea.getCaretPosition();
                        VersionText vt = (VersionText) variableList.getSelectedValue();
                        // The name is V plus the entry's version, which matches its list position.
                        String strVariableName = new StringBuilder().append("V").append(vt.version).toString();
                        expressionArea.insert(strVariableName, aPos);
                        expressionArea.requestFocus();
                    }
                }
            }
        });


String valueStr;
        // The config section holds a count under one key and the entries under keys "0", "1", and
        // so on. A missing count leaves the list empty and missing entries are skipped. A
        // non-numeric count makes parseInt throw.
        valueStr = RenderConfig.getInstance().config.getValueString("典型公式",
                              "个数", null);
        if(valueStr != null) {
            int number = Integer.parseInt(valueStr);

            for(int i = 0; i < number; i++) {
                valueStr = RenderConfig.getInstance().config.getValueString("典型公式", String.valueOf(i), null);
                if(valueStr != null) {
                    TypicalFormula f = new TypicalFormula(valueStr);
                    typicalFormulas.add(f);
                }
            }
        }

        typicalList.setListData(typicalFormulas.toArray());

/** 典型公式双击：将所选典型公式填入表达式文本框。 */

   typicalList.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e)
                {

                }

                @Override
                public void mouseClicked(MouseEvent e) {
                    if(e.getModifiers() == InputEvent.BUTTON1_MASK && e.getClickCount() == 2) {
                        int index = typicalList.getSelectedIndex();
                        // Replaces the whole expression with the chosen one; the index maps
                        // straight into typicalFormulas because the list was filled from it.
                        if(index != - 1) {
                            TypicalFormula f = (TypicalFormula)typicalFormulas.get(index);
                            expressionArea.setText(f.expression);
                        }
                    }
                }
    });

        Color c = UIManager.getColor("FormattedTextField.inactiveBackground");
		getContentPane().setBackground(c);

    }


    private void onVariableSelected(VersionText vt)
    {
    }

    /**
     * Compares offset, group, row and col only; text and version are ignored, so the same point
     * under another label still counts as present.
     */
    private boolean containsVariable(VersionText ws) {
        boolean hasSame = false;
        for(int i = 0; i < variables.size(); i++) {
            VersionText vt = (VersionText)variables.get(i);
            if( (vt.offset == ws.offset) && (vt.group == ws.group) && (vt.row == ws.row) && (vt.col == ws.col)) {
                hasSame = true;
                break;
            }
        }
        return hasSame;
    }
    /**
     * Stand-alone launch after attaching all databases; hasSource is false, so loadFormula reads
     * record 0 with getRecord and the dialog shows only if that and its database resolve.
     */
    public static void main(String[] args) {
        JRDBSet.getInstance().attachAllDB();
        FormulaEditorDialog    panel    =    new    FormulaEditorDialog(null,    0, 0, 0);
		if(panel.loadFormula())
		{
			panel.getPreferredSize();
			panel.pack();
			panel.setVisible(true);
		}
    }

    class SelectionListener implements ListSelectionListener {
    public SelectionListener() {
    }

    public void valueChanged(ListSelectionEvent e) {
        VersionText vt = (VersionText)variableList.getSelectedValue();
        if(vt != null) {
            onVariableSelected(vt);
        }
    }

}

}
