/*
 * Edits one object file built from two inputs: an XML model that defines properties (name, type,
 * default) and a text template whose lines of the form [name] are placeholders for those
 * properties. The toolbar enforces the order: model, then template, then new or load object;
 * editing then enables save. Values live in valueMap keyed by property name. Writing, loading and
 * saving all walk templateLines, substituting values at placeholder lines and copying other lines.
 * The panel is the XProperty owner of an embedded PropertyEditor: getPropTbl exposes the
 * definitions, getProp the values, and dispatchProps records edits.
 */
package com.zalnovia.DCSHMI.Editor.glossary;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertyType;
import RalraVio.Base.PropertyTypeRegistry;
import RalraVio.Base.X2;
import RalraVio.Base.XProp;
import RalraVio.Base.XProperty;
import RalraVio.Utility.TextFileReader;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.swing.PartialGradientLineBorder;
import com.zalnovia.DCSHMI.Common.SystemConfig;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.dialogs.RecordTablePanel;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditor;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public final class ObjectEditorPanel
    extends JPanel
    implements ActionListener,XProperty
{

    /**
     * Property grid; its owner is set to this panel only after an object has been created or
     * loaded.
     */
    private PropertyEditor propertyTable;
    private JButton testButton;
    private JButton loadTemplateButton;
    private JButton loadModelButton;
    private JButton newObjectButton;
    private JButton saveObjectButton;
    private JButton loadObjectButton;

    /**
     * Property definitions read from the model file; placeholder names are resolved here to find
     * types and defaults.
     */
    private PropertiesTblObj propertiesTable = new PropertiesTblObj();
    /**
     * Target of saveObjectFile; set by writeNewObjectFile and loadObjectFile and empty until one
     * of them runs.
     */
    private String filePath = "";
    /**
     * Current values keyed by property name, filled from model defaults, from a loaded file, or by
     * dispatchProps.
     */
    private HashMap valueMap = new HashMap();

    /**
     * Raw template lines; each is trimmed before being tested as a placeholder.
     */
    private Vector templateLines  = new Vector();
    /**
     * Set by dispatchProps and cleared after a save or a prompted save, so the new and load
     * actions can offer to save first.
     */
    private boolean modified= false;
    public ObjectEditorPanel() {
        try {

            this.setLayout(new BorderLayout());
            JPanel toolPane = new JPanel();
            loadTemplateButton = new JButton(RM.gs("载入模板"));
            loadModelButton = new JButton(RM.gs("载入对象模型"));
            newObjectButton = new JButton(RM.gs("新建对象"));
            saveObjectButton = new JButton(RM.gs("保存对象"));
            loadObjectButton = new JButton(RM.gs("载入对象"));

            toolPane.add(loadModelButton);
            toolPane.add(loadTemplateButton);
            toolPane.add(newObjectButton);
            toolPane.add(saveObjectButton);
            toolPane.add(loadObjectButton);

            loadTemplateButton.addActionListener(this);
            loadModelButton.addActionListener(this);
            newObjectButton.addActionListener(this);
            saveObjectButton.addActionListener(this);
            loadObjectButton.addActionListener(this);

            // Only the model button starts enabled; actionPerformed enables each later step after
            // the previous one succeeds.
            loadTemplateButton.setEnabled(false);
            newObjectButton.setEnabled(false);
            saveObjectButton.setEnabled(false);
            loadObjectButton.setEnabled(false);

            this.add(toolPane, BorderLayout.NORTH);
            // The test button is created only in debug mode, so testButton stays null otherwise.
            if(SystemConfig.isDebugEnabled())
            {
                testButton = new JButton(RM.gs("测试"));
                toolPane.add(testButton);                
                testButton.addActionListener(this);
            }
            JPanel PropPane = new JPanel(new BorderLayout());
            propertyTable = PropertyEditor.createPage(EditorApp.getInstance().frame);
            propertyTable.setDescriptionVisible(false);
            propertyTable.setToolBarVisible(false);
            PropPane.add(propertyTable, BorderLayout.CENTER);
            PropPane.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(new PartialGradientLineBorder(new Color[] {
                    new Color(0, 0, 128), UIDefaultsLookup.getColor("control")}, 2, 1),
                                                 RM.gs("配置表"), 2, 1),
                BorderFactory.createEmptyBorder(6, 4, 4, 4)));
            PropPane.setPreferredSize(new Dimension(400, 300));
            this.add(PropPane, java.awt.BorderLayout.CENTER);

            this.setVisible(true);
        } catch (Exception ex) {
            // A failure while building the UI is only printed, which can leave a partly built
            // panel.
            ex.printStackTrace();
        }
    }

    /**
     * Creates a new object file at path from the template. Each placeholder line is replaced by
     * the property's model default, and valueMap is refilled with the typed value of that default.
     * A placeholder whose name is not in the model, or whose default is null, becomes an empty
     * line. Returns false if the file cannot be opened, or if a property's type name is not
     * registered, in which case valueMap is also cleared.
     */
    public boolean writeNewObjectFile(String path) {
        filePath = path;
        valueMap.clear();
        
        FileWriter fw = null;
        try {
            fw = new FileWriter(filePath);
        }
        catch (IOException ex) {
            return false;
        }
        try {
            for(Iterator iter = templateLines.iterator(); iter.hasNext(); )
            {
                String line = (String)iter.next();
                // Trimming comes before the placeholder test, so surrounding blanks are allowed;
                // non-placeholder lines are also written trimmed, losing their indentation.
                line = line.trim();
                //[] 内内为属性名
                if(line.startsWith("[") && line.endsWith("]"))
                {
                    // Strips the brackets: "[ Speed ]" gives " Speed ", which the next step trims
                    // to "Speed".
                    String propName = line.substring(1,line.length() -1 );
                    propName = propName.trim();
                    XProp prop = this.propertiesTable.GetPropRecord(propName);
                    if(prop != null)
                    {
                        PropertyType type = PropertyTypeRegistry.findTypeByName(prop.propTypename);
                        if(type == null)
                        {
                            valueMap.clear();
                            return false;
                        }   
                        if(prop.m_defaultVal != null)
                        {
                            fw.write(prop.m_defaultVal);
                        }
                        // createValue receives the default even when it is null, so every
                        // placeholder found in the model gets a map entry; e.g. a default of "10"
                        // for Speed writes "10" and stores createValue("10")'s value under
                        // "Speed".
                        this.valueMap.put(propName, type.createValue(prop.m_defaultVal).getValue());
                    }
                }else
                {
                    fw.write(line);
                }    
                // Each template line yields exactly one output line, which is the layout
                // loadObjectFile relies on to match values by index.
                fw.write(System.getProperty("line.separator")); 
            }
            fw.close();
        }
        catch (IOException ex0) {
        }
        return true;
    }

    public boolean loadObjectFile(String path) {
        filePath = path;
        Vector lines = TextFileReader.readfile(path);
        if(lines == null) {
            return false;
        }
        try {
            for (int i = 0, j = 0; i < templateLines.size(); i++)
            {
                String line = (String) templateLines.get(i);
                line = line.trim();
                //[] 内内为属性名
                if(line.startsWith("[") && line.endsWith("]"))
                {
                    String propName = line.substring(1,line.length() -1 );
                    propName = propName.trim();
                    // The object file keeps the template's line layout, so the placeholder at
                    // template line i takes file line i.
                    String value = (String) lines.get(i);
                    j++;
                    XProp prop = this.propertiesTable.GetPropRecord(propName);
                    if(prop != null)
                    {
                        PropertyType type = PropertyTypeRegistry.findTypeByName(prop.propTypename);
                        if(type == null)
                        {
                            valueMap.clear();
                            return false;
                        }   
                        this.valueMap.put(propName, type.createValue(value).getValue());
                        System.out.println(""+propName+" is " + value);
                    }
                }
            }
            return true;
        }
        catch (Exception ex) {
            return false;
        }
    }
    /**
     * Prints the bracket-stripped form of a fixed sample, "content:dsdsd"; args is not used.
     */
    public static void printTestContent(String[] args)
    {
        String b = "[dsdsd]";
        String a = b.substring(1,b.length() -1 );
        System.out.println("content:"+a);
    }
    /**
     * Rewrites filePath from the template. At each placeholder it writes the current valueMap
     * entry's toString(), otherwise the model default, otherwise nothing. Returns false if a write
     * fails or the file can't be opened, including when filePath is still "" because no object was
     * created or loaded.
     */
    public boolean saveObjectFile() {
        FileWriter fw = null;
        try {
            fw = new FileWriter(filePath);
        }
        catch (IOException ex) {
            return false;
        }
        try {
            for(Iterator iter = templateLines.iterator(); iter.hasNext(); )
            {
                String line = (String)iter.next();
                line = line.trim();
                //[] 内内为属性名
                if(line.startsWith("[") && line.endsWith("]"))
                {
                    String propName = line.substring(1,line.length() -1 );
                    propName = propName.trim();
                    // A value in valueMap takes precedence over the model default, so edited or
                    // loaded values are what get saved.
                    Object value = this.valueMap.get(propName);
                    if(value != null)
                    {
                        fw.write(value.toString());
                    }else
                    {
                        XProp prop = this.propertiesTable.GetPropRecord(propName);
                        if(prop != null && prop.m_defaultVal != null)
                        {
                            fw.write(prop.m_defaultVal);
                        }
                    }
                }else
                {
                    fw.write(line);
                }
                fw.write(System.getProperty("line.separator"));
            }
            fw.close();
        }
        catch (IOException ex0) {
            return false;
        }
        return true;
    }


    /**
     * Adds one XProp per propDef child of the root element, taking the PropName, PropXWName,
     * PropType and DefaultValue attributes; an absent attribute comes through as null. Definitions
     * are appended to propertiesTable rather than replacing it. Returns false on a parse error, a
     * null pointer during building, or an I/O error.
     */
    public boolean loadModelFile(String filename) {
        try {
            SAXBuilder builder = new SAXBuilder();
            // external entities and DTDs are not resolved
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            Document doc = builder.build(new File(filename));
            Element root = doc.getRootElement();
            for (Iterator iter = root.getChildren("propDef").iterator(); iter.hasNext(); ) {
                Element ch = (Element) iter.next();
                String propName = ch.getAttributeValue("PropName");
                String propComment = ch.getAttributeValue("PropXWName");
                String propType = ch.getAttributeValue("PropType");
                String propValue = ch.getAttributeValue("DefaultValue");
                XProp prop = new XProp("", propName, propComment, "", "", propType, 0);
                prop.m_defaultVal = propValue;
                propertiesTable.addProp(prop);
            }
            return true;
        } catch (JDOMException ex) {//读取XML文件错误
            ex.printStackTrace();
            return false;
        } catch (NullPointerException ex) {
            ex.printStackTrace();
            return false;
        } catch (IOException ex2) {
            ex2.printStackTrace();
            return false;
        }
    }

    /**
     * Reads a whole text file into a Vector of lines without line terminators; returns null if the
     * file is missing or any read fails.
     */
    private static Vector readLines(String fileName)
    {
        FileReader fr = null;
        BufferedReader infile = null;
        Vector line_list = new Vector();
        try {
            fr = new FileReader(fileName);
            infile = new BufferedReader(fr);
        } catch (FileNotFoundException e) {
            return null;
        }
        try {
            String line = infile.readLine();
            while (line != null) {
                line_list.add(line);
                line = infile.readLine();
            }
            infile.close();
            fr.close();
        } catch (IOException ex) {
            return null;
        }
        return line_list;
    }

    /**
     * Appends the file's lines to templateLines without clearing it first; the UI disables this
     * button after one successful load.
     */
    public boolean loadTemplateFile(String filename) {
        Vector lines = readLines(filename);
        if(lines == null)
        {
            return false;
        }
        templateLines.addAll(lines);
        return true;
    }

    /**
     * 功能：初始化文件路径选择器
     */
    public String chooseSaveFile() {
        JFileChooser myFileChoose = new JFileChooser();

        myFileChoose.setFileSelectionMode(JFileChooser.FILES_ONLY);
        myFileChoose.revalidate();
        myFileChoose.setRequestFocusEnabled(false);
        // The save dialog always opens at C:/, unlike the open dialog, which starts in the
        // configured project directory.
        myFileChoose.setCurrentDirectory(new File("C:/"));

        int state = myFileChoose.showSaveDialog(this);

        File tf = null;
        if (state == JFileChooser.APPROVE_OPTION) {
            tf = myFileChoose.getSelectedFile();
            return tf.getPath();
        } else {
            return null;
        }
    }

    /**
     * Opens a file dialog in the directory the configuration server returns for the localized
     * project-directory key. Returns the chosen path, or null on cancel or when nothing is
     * selected.
     */
    public String chooseOpenFile() {
        JFileChooser myFileChoose = null;
        String workPath = "";
        String workPathConfCtrl = "工程目录";
        workPath = X2.getConfServer().GetConfig(RM.gs(workPathConfCtrl));
        myFileChoose = new JFileChooser(workPath);

        myFileChoose.setFileSelectionMode(JFileChooser.FILES_ONLY);
        myFileChoose.revalidate();
        myFileChoose.setRequestFocusEnabled(false);

        int state = myFileChoose.showOpenDialog(this);

        File tf = null;
        if (state == JFileChooser.APPROVE_OPTION) {
            tf = myFileChoose.getSelectedFile();
            if (tf == null) {
                return null;
            }
        } else {
            return null;
        }
        return tf.getPath();
    }

    /**
     * Dispatches toolbar clicks by comparing the event source with each button; at most one branch
     * runs per click.
     */
    public void actionPerformed(java.awt.event.ActionEvent ev) {
        // When debug is off, testButton is null and equals(null) is false, so this branch cannot
        // match.
        if(ev.getSource().equals(this.testButton))
        {
            Vector integerValList = new Vector();    //模拟量列表
            Vector integerDispList = new Vector();    //数字量列表
            // Collects the positive integer values of Analog-typed properties into aiAddr and of
            // Digit-typed ones into diAddr, skipping unset values and values of 0 or less; e.g.
            // analog values 5, 0 and 12 give aiAddr {5, 12}.
            for(int i=0; i<this.propertiesTable.GetPropNum(); i++ )
            {
                XProp prop = this.propertiesTable.GetPropRecord(i);
                if(prop.propTypename.equals(MyResourceManager.Analog))//模拟量地址
                {
                    Object Value = this.valueMap.get(prop.m_strProp);
                    if(Value != null && Integer.parseInt(Value.toString()) > 0)
                    {
                        integerValList.add(Integer.parseInt(Value.toString()));
                    }
                }else if(prop.propTypename.equals(MyResourceManager.Digit))//数字量地址
                {
                    Object Value = this.valueMap.get(prop.m_strProp);
                    if(Value != null && Integer.parseInt(Value.toString()) > 0)
                    {
                        integerDispList.add(Integer.parseInt(Value.toString()));
                    }
                }
            }
            int[] aiAddr = new int[integerValList.size()];
            for(int i=0;i<integerValList.size();i++)
            {
                aiAddr[i] = ((Integer)integerValList.get(i)).intValue();
            }
            int[] diAddr = new int[integerDispList.size()];
            for(int i=0;i<integerDispList.size();i++)
            {
                diAddr[i] = ((Integer)integerDispList.get(i)).intValue();
            }
            // The dialog shows itself from its own constructor, so the reference is not used
            // afterwards.
            final DataPointDialog d = new DataPointDialog(EditorApp.getInstance().frame,aiAddr,diAddr);
        }
        else if (ev.getSource().equals(this.loadModelButton)) {
            String path = this.chooseOpenFile();
            if (path != null) {
                // On failure the model button stays enabled, so another model file can be chosen.
                if (!this.loadModelFile(path)) {
                    JOptionPane.showMessageDialog(this,
                                                  RM.gs("错误"),
                                                  RM.gs("对象模型文件错误！"),
                                                  JOptionPane.WARNING_MESSAGE);
                    return;
                }
                // The template can be loaded only after the model, because placeholders are
                // resolved against the model's definitions when objects are written or read.
                this.loadTemplateButton.setEnabled(true);
                this.loadModelButton.setEnabled(false);
            }

        }
        else if (ev.getSource().equals(this.loadTemplateButton)) {
            String path = this.chooseOpenFile();
            if(path != null)
            {
                if(!this.loadTemplateFile(path))
                {
                    JOptionPane.showMessageDialog(this,
                                                  RM.gs("错误"),
                                                  RM.gs("模板文件错误！"),
                                                  JOptionPane.WARNING_MESSAGE);
                return;
                }
                // Disabling the template button keeps templateLines from being appended to a
                // second time.
                this.loadTemplateButton.setEnabled(false);
                this.newObjectButton.setEnabled(true);
                this.loadObjectButton.setEnabled(true);
            }
        }
        else if (ev.getSource().equals(this.newObjectButton)) {
            // Offers to save unsaved edits to the current file before starting a new one; modified
            // is cleared whatever the answer.
            if(modified)
            {
                if( JOptionPane.showConfirmDialog(EditorApp.getInstance().frame,
                                              RM.gs("对象未存储，是否保存")+"?",
                                              RM.gs("确认"),
                                              JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
                {
                    saveObjectFile();
                }
                modified = false;
                saveObjectButton.setEnabled(false);
            }
            String path = this.chooseSaveFile();
            if( path != null)
            {
                if(!this.writeNewObjectFile(path))
                {
                    JOptionPane.showMessageDialog(this,
                                                  RM.gs("错误"),
                                                  RM.gs("新建对象错误！"),
                                                  JOptionPane.WARNING_MESSAGE);
                    return;
                }
                // The table is reloaded only after valueMap has been refilled, because getProp
                // serves its values from that map.
                this.propertyTable.SetPropertyOwner(this);
                this.propertyTable.reloadProperties();
            }
        }
        else if (ev.getSource().equals(this.saveObjectButton)) {
            if(!this.saveObjectFile())
            {
                JOptionPane.showMessageDialog(this,
                                              RM.gs("错误"),
                                              RM.gs("对象文件错误！"),
                                              JOptionPane.WARNING_MESSAGE);
                return;
            }
            // A successful save clears the modified state and disables save until the next edit.
            modified = false;
            saveObjectButton.setEnabled(false);
        }
        else if (ev.getSource().equals(this.loadObjectButton)) {
            if(modified )
            {
                if( JOptionPane.showConfirmDialog(EditorApp.getInstance().frame,
                                              RM.gs("对象未存储，是否保存")+"?",
                                              RM.gs("确认"),
                                              JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
                {
                    saveObjectFile();
                }
                modified = false;
                saveObjectButton.setEnabled(false);
            }
            String path = this.chooseOpenFile();
            if( path != null)
            {
                // A failed load still reloads the table, which then shows whatever valueMap
                // currently holds.
                if(!this.loadObjectFile(path))
                {
                JOptionPane.showMessageDialog(this,
                                              RM.gs("错误"),
                                              RM.gs("对象文件错误！"),
                                              JOptionPane.WARNING_MESSAGE);
                }
                this.propertyTable.SetPropertyOwner(this);
                this.propertyTable.reloadProperties();
            }
        }
    }

    //implements XProperty
    //返回该节点的属性表
    public boolean getPropTbl(PropertiesTblObj propertiesTbl)
    {
        // Merges this panel's definitions into the caller's table and always reports success.
        propertiesTbl.combinePropTbl(propertiesTable);
        return true;
    }

    //返回该节点的属性值
    public Object getProp(String propName,String propAttr)
    {
        // Looks up valueMap by propAttr alone; propName is ignored.
        return valueMap.get(propAttr);
    }

    //设定属性值
    public boolean dispatchProps(String propGroup,String propAttr,Object propValue)
    {
        // Every edit enables save and marks the object modified, which makes the new and load
        // actions prompt before replacing it.
        saveObjectButton.setEnabled(true);
        modified = true;
        valueMap.put(propAttr,propValue);
        return true;
    }

    public Object getPropConstraintPara(String propAttr)
    {
        // No constraint parameters are supplied for any property.
        return null;
    }
    /**
     * Non-modal dialog that shows the analog and digital address arrays in two tabs; the cancel
     * button and the window close box both dispose it.
     */
    private class DataPointDialog
        extends JDialog
        implements ActionListener
    {
        private JButton cancelButton;
        public DataPointDialog(JFrame frame,int[] aiAddr,int[] diAddr) {
            super(frame, RM.gs("数据点设置"), false);
            this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            final JideTabbedPane tabbedPane = new JideTabbedPane();
            // The first argument is 0 for the analog-address tab and 1 for the digital one.
            final RecordTablePanel tab1 = new RecordTablePanel(0,aiAddr);
            final RecordTablePanel tab2 = new RecordTablePanel(1,diAddr);
            tabbedPane.addTab(RM.gs("AI数据点设置"), tab1);
            tabbedPane.addTab(RM.gs("DI数据点设置"), tab2);
            JPanel buttonPane = new JPanel();
            buttonPane.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
            cancelButton = new JButton(MyResourceManager.Cancel);
            cancelButton.addActionListener(this);
            buttonPane.add(cancelButton);
            this.getContentPane().setLayout(new BorderLayout());
            this.getContentPane().add(tabbedPane, BorderLayout.CENTER);
            this.getContentPane().add(buttonPane, BorderLayout.SOUTH);
            this.getContentPane().setPreferredSize(new Dimension(460, 300));

            JideSwingUtilities.centerWindow(this);

            // pack sizes the dialog to the 460×300 preferred content size before it is shown.
            this.pack();
            this.setVisible(true);
        }

        public void actionPerformed(ActionEvent ev) {
            if (ev.getSource().equals(cancelButton)) {
                this.dispose();
            }
        }
    }
}
