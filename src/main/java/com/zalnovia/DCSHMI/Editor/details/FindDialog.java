/*
 * Modal search dialog: the user picks a target group, a method within it, a keyword and a scope,
 * then runs the search through SearchProviders and sends the resulting rows to the editor's find
 * result panel. The target combo drives everything else: choosing a group refills the method combo
 * with that group's ParamDefs and has ScopePanel show only the scope radio buttons listed in the
 * group's codes. The index of the chosen radio button is used as a SearchFilters mode to get the
 * RowsProvider for the scope. The target index, method index and keyword are stored under
 * FindConfig on Find or Cancel and read back the next time the dialog is built.
 */
package com.zalnovia.DCSHMI.Editor.details;

import RalraVio.Base.X2;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.SoftBevelBorder;

/**
 * Dialog for searching the project.
 */
public final class FindDialog extends JDialog implements ActionListener
{
    //Component values
    private JButton findButton;
    private JButton cancelButton;

    private JComboBox targetCombo;
    /**
     * Starts out holding the same ParamGroup array as targetCombo, but the initial target
     * selection replaces that content with ParamDefs; the Find branch casts the selected item to
     * ParamDef and depends on this refill having happened.
     */
    private JComboBox methodCombo;
    private JTextField keywordField;
    /**
     * Created when the field is initialized, so it already exists when the constructor's first
     * target selection calls showScopes.
     */
    private ScopePanel scopePanel = new ScopePanel();

    public static Dimension hGap2 = new Dimension(2, 1);
    public static Dimension vGap2 = new Dimension(1, 2);
    public static Dimension hGap5 = new Dimension(5, 1);
    public static Dimension vGap5 = new Dimension(1, 5);
    public static Dimension hGap10 = new Dimension(10, 1);
    public static Dimension vGap10 = new Dimension(1, 10);
    public static Dimension hGap15 = new Dimension(15, 1);
    public static Dimension vGap15 = new Dimension(1, 15);
    public static Dimension hGap20 = new Dimension(20, 1);
    public static Dimension vGap20 = new Dimension(1, 20);
    public static Dimension hGap25 = new Dimension(25, 1);
    public static Dimension vGap25 = new Dimension(1, 25);
    public static Dimension hGap30 = new Dimension(30, 1);
    public static Dimension vGap30 = new Dimension(1, 30);

    /**
     * Lowered bevel with 5 px of inner padding, applied by createRowPanel and createColumnPanel
     * when hasBorder is true.
     */
    Border panelBorder = new CompoundBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED), new EmptyBorder(5, 5, 5, 5));

    /**
     * Initialize the find dialog
     *
     * @param parent owner of the dialog
     */
    public FindDialog(JFrame parent)
    {
        // The true flag makes the dialog modal, so the setVisible(true) at the end of the
        // constructor blocks until the dialog is disposed.
        super(parent, RM.gs("搜索"), true);
        this.setLayout(new BorderLayout());

        final JPanel mainPanel = new JPanel(new BorderLayout());
        final JPanel buttonPanel = new JPanel(new BorderLayout());
        mainPanel.setBorder(BorderFactory.createEmptyBorder(4, 2, 3, 3));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 2, 3, 3));

        final JPanel mainRowPanel = new JPanel();
        final JPanel mainLowerPanel = new JPanel(new BorderLayout());

        mainPanel.add(mainRowPanel, BorderLayout.NORTH);
        mainPanel.add(mainLowerPanel, BorderLayout.CENTER);

        this.getContentPane().add(mainPanel, BorderLayout.CENTER);

        // Three rows (target, method, keyword), with 3 px horizontal and 6 px vertical gaps.
        mainRowPanel.setLayout(new GridLayout(3, 1, 3, 6));
        //Main Row Panel
        //For Row Panel
        JPanel refgraphPanel = new JPanel(new BorderLayout());
        JPanel refcomPanel = new JPanel(new BorderLayout());

        refgraphPanel.add(new JLabel(RM.gs(" 查找目标:  ")), BorderLayout.WEST);
        // The single array from SearchProviders feeds both combos; each element is one search
        // target group.
        ParamGroup[] menugroups = SearchProviders.getInstance().collectItems();
        targetCombo = new JComboBox(menugroups);
        refgraphPanel.add(targetCombo, BorderLayout.CENTER);
        // Preferred width 0 works because BorderLayout.CENTER stretches the combo to the space
        // left after the label; only the 25 px height takes effect.
        targetCombo.setPreferredSize(new Dimension(0, 25));

        refcomPanel.add(new JLabel(RM.gs(" 查找方式:  ")), BorderLayout.WEST);
        methodCombo = new JComboBox(menugroups);
        refcomPanel.add(methodCombo, BorderLayout.CENTER);

        methodCombo.setPreferredSize(new Dimension(0, 25));

        JPanel keyPanel = new JPanel(new BorderLayout());
        keyPanel.add(new JLabel(RM.gs(" 查找信息:  ")), BorderLayout.WEST);
        keywordField = new JTextField();
        keywordField.setPreferredSize(new Dimension(0, 25));
        keyPanel.add(keywordField, BorderLayout.CENTER);
        mainRowPanel.add(refgraphPanel);
        mainRowPanel.add(refcomPanel);
        mainRowPanel.add(keyPanel);

        //Conditions

        JPanel methodGroup = new JPanel();
        // The scope box keeps 110 px in NORTH, and the options box in CENTER takes the remaining
        // height.
        scopePanel.setPreferredSize(new Dimension(0, 110));
        methodGroup.setPreferredSize(new Dimension(0, 150));


        scopePanel.setBorder(BorderFactory.createTitledBorder(RM.gs("查找范围")));
        methodGroup.setBorder(BorderFactory.createTitledBorder(RM.gs("查找选项")));


        mainLowerPanel.add(scopePanel, BorderLayout.NORTH);
        mainLowerPanel.add(methodGroup, BorderLayout.CENTER);

        //Find and Cancel buttons

        cancelButton = new JButton();
        cancelButton.setText(MyResourceManager.Cancel);
        cancelButton.addActionListener(this);
        findButton = new JButton();
        findButton.setText(RM.gs("查找"));
        findButton.addActionListener(this);
        buttonPanel.add(findButton, BorderLayout.NORTH);
        buttonPanel.add(cancelButton, BorderLayout.SOUTH);
        this.getContentPane().add(buttonPanel, BorderLayout.EAST);

        // Listeners are attached before setSelectedIndex(0). JComboBox fires an action event even
        // when the index does not change, so actionPerformed runs right away and fills the method
        // combo and the scope buttons before pack measures the dialog.
        targetCombo.addActionListener(this);
        methodCombo.addActionListener(this);
        targetCombo.setSelectedIndex(0);
        //initialize Objects

        this.setPreferredSize(new Dimension(450, 400));
        pack();
        JideSwingUtilities.centerWindow(this);
        // The target is restored first because its action event rebuilds the method list; the
        // saved method index is then applied to the rebuilt list. Both default to 0, and the
        // keyword defaults to empty.
        targetCombo.setSelectedIndex(X2.getConfServer().GetConfig("FindConfig", "Para1", 0));
        methodCombo.setSelectedIndex(X2.getConfServer().GetConfig("FindConfig", "Para2", 0));
        keywordField.setText(X2.getConfServer().GetConfig("FindConfig", "Para3", ""));
        // Blocks here until Find or Cancel disposes the dialog.
        this.setVisible(true);
    }

    /**
     * Builds a horizontal BoxLayout panel aligned top-left, with the shared bevel border when
     * hasBorder is true; createColumnPanel does the same with a vertical axis.
     */
    public JPanel createRowPanel(boolean hasBorder)
    {
        JPanel rowPanel = new JPanel();
        rowPanel.setLayout(new BoxLayout(rowPanel, BoxLayout.X_AXIS));
        rowPanel.setAlignmentY(Component.TOP_ALIGNMENT);
        rowPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        if (hasBorder)
            rowPanel.setBorder(panelBorder);
        return rowPanel;
    }

    public JPanel createColumnPanel(boolean hasBorder)
    {
        JPanel rowPanel = new JPanel();
        rowPanel.setLayout(new BoxLayout(rowPanel, BoxLayout.Y_AXIS));
        rowPanel.setAlignmentY(Component.TOP_ALIGNMENT);
        rowPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        if (hasBorder)
            rowPanel.setBorder(panelBorder);
        return rowPanel;
    }

    /**
     * Process action performed
     *
     * @param evt action event
     */
    public void actionPerformed(ActionEvent evt)
    {
        Object src = evt.getSource();
        // Choosing a target rebuilds the method list from the group's items and swaps the visible
        // scope buttons.
        if (src.equals(targetCombo))
        {
            ParamGroup selGroup = (ParamGroup) targetCombo.getSelectedItem();
            methodCombo.removeAllItems();
            for (int i = 0; i < selGroup.getItemCount(); i++)
            {
                ParamDef def = selGroup.getItem(i);
                methodCombo.addItem(def);
            }
            // The selected group needs at least one item, because JComboBox rejects index 0 on an
            // empty list with an IllegalArgumentException.
            methodCombo.setSelectedIndex(0);
            // The codes need at least one entry, each an index from 0 to 5, because showScopes
            // indexes the radio-button array with them and preselects the first.
            int[] types = selGroup.getCodes();
            scopePanel.showScopes(types);
            scopePanel.doLayout();
        }
        else if (src.equals(findButton))
        {//check inputs

            String keyword = keywordField.getText();
                // An empty keyword returns at once: the dialog stays open and no settings are
                // saved.
                if (keyword.length()==0)
                {
                    return;//ignore empty search
                }
            ParamDef pdef = (ParamDef)methodCombo.getSelectedItem();
            ParamGroup group = ((ParamGroup) targetCombo.getSelectedItem());

            // Passes the group name, the filter for the selected scope, the method label
            // (ParamDef.toString), the keyword as converted by the method's parseValue, 0, and the
            // result panel.
            String[] result = SearchProviders.getInstance().search(group.getName(),scopePanel.getSelectedFilter(), pdef.toString(), pdef.parseValue(keyword),0,EditorApp.getInstance().frame._FindResultPanel);

            // A null result, for example when the chosen scope needs an open document that is
            // absent, leaves the result panel as it was.
            if (result != null)
            {
                EditorApp.getInstance().frame._FindResultPanel.showRows(group.getName(),result);
            }
            // Settings are saved even when nothing was found, then the output frame is shown with
            // tab 1 selected before the dialog closes.
            saveSettings();
            EditorApp.getInstance().frame.getDockingManager().showFrame(RM.gs("信息输出"));
            EditorApp.getInstance().frame.tabbInfo.setSelectedIndex(1);
            dispose();
        }
        else if (src.equals(cancelButton))
        {
           saveSettings();
            this.dispose();
        }
    }
    /**
     * Writes the three values the constructor reads back: Para1 target index, Para2 method index,
     * Para3 keyword text.
     */
    private void saveSettings()
    {
        X2.getConfServer().SetConfig("FindConfig", "Para1", targetCombo.getSelectedIndex());
        X2.getConfServer().SetConfig("FindConfig", "Para2", methodCombo.getSelectedIndex());
        X2.getConfServer().SetConfig("FindConfig", "Para3", keywordField.getText());
    }

    /**
     * Holds one radio button per SearchFilters mode, with array index equal to mode number, and
     * shows the subset the current target group allows.
     */
    private static class ScopePanel extends JPanel implements ActionListener
    {
        private static final int SCOPE_PROJECT = 0;
        private static final int SCOPE_VIEW = 1;
        private static final int SCOPE_ACTIVE_VIEW = 2;
        private static final int SCOPE_ALL_DPU = 3;
        private static final int SCOPE_VIEW_2 = 4;
        private static final int SCOPE_ALL_DPU_2 = 5;
        /**
         * All six buttons share one group, so only one can be selected even among buttons that are
         * currently hidden.
         */
        private ButtonGroup buttonGroup = new ButtonGroup();
        private JRadioButton[] radioButtons = null;

        public ScopePanel()
        {

            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
            setAlignmentY(Component.TOP_ALIGNMENT);
            setAlignmentX(Component.LEFT_ALIGNMENT);

            // Six labels for modes 0 to 5; several repeat because the modes they stand for differ
            // only in what kind of object they search.
            String[] scopeNames = {RM.gs("当前项目"), RM.gs("活动视图"), RM.gs("活动视图"), RM.gs("所有DPU"), RM.gs("活动视图"), RM.gs("所有DPU")};
            radioButtons = new JRadioButton[scopeNames.length];
            for (int i = 0; i < scopeNames.length; i++)
            {
                radioButtons[i] = new JRadioButton(scopeNames[i]);
                buttonGroup.add(radioButtons[i]);
            }

        }

        public void showScopes(int[] scopes)
        {
            // removeAll only detaches the buttons from the panel; they stay in the array and in
            // the button group, so their selection state survives.
            this.removeAll();
            for (int scope : scopes)
            {
                this.add(radioButtons[scope]);
            }
            // Always selects the first listed scope, so after showScopes getSelectedFilter finds a
            // visible selection.
            int scope0 = scopes[0];
            this.radioButtons[scope0].setSelected(true);
            // Needed because the child list changed while the panel may already be showing.
            this.revalidate();
            this.repaint();
        }

        /**
         *
         * @return  filter for the selected scope (the button index is the SearchFilters mode), or null if none is selected
         */
        public RowsProvider getSelectedFilter()
        {
            // Passing -1 as the hint makes modes 3 and 5 build a filter that covers every DPU
            // rather than one DPU id.
            ButtonModel button = buttonGroup.getSelection();
            for (int i = 0; i < radioButtons.length; i++)
            {
                if (radioButtons[i].getModel().equals(button))
                    return SearchFilters.createFilter(i, -1);
            }
            // Reached only when the group has no selection, which is possible only before the
            // first showScopes call.
            return null;
        }

        public void actionPerformed(ActionEvent e)
        {

        }
    }

}
