/*
 * Builds the SQL query screen: a TablePanel for results sits above an SqlTextArea console in a
 * JideSplitPane. The console's input goes to a QueryExecutor that is given this panel, so it can
 * reach tablePanel and editer.
 */
package com.zalnovia.rtdbeditor.query;

import com.jidesoft.swing.JideSplitPane;
import com.zalnovia.rtdbeditor.Editer;
import com.zalnovia.rtdbeditor.TablePanel;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class QueryPanel extends JPanel {
    SqlTextArea sqlInput = null;
    QueryExecutor inputHandler = null;
    Editer editer = null;
    public TablePanel tablePanel = null;

    public QueryPanel(Editer editer) {
        this.editer = editer;
        sqlInput = new SqlTextArea();
        sqlInput.setPrompt("SQL > ");
        // tablePanel is still null when QueryExecutor is constructed here, so its constructor
        // cannot rely on it.
        inputHandler = new QueryExecutor(this);
        sqlInput.setInputHandler(inputHandler);
        tablePanel = new TablePanel(editer.frameWindow);
        // result table on top, SQL console below
        JideSplitPane splitPane = new JideSplitPane(0);
        splitPane.add(tablePanel, "flexible");
        splitPane.add(sqlInput, "vary");
        this.setLayout(new BorderLayout());
        this.add(splitPane, BorderLayout.CENTER);
    }

    public void refresh(){
        tablePanel.Refresh();
    }
}
