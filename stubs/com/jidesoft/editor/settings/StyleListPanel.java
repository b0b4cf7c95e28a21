// SKELETON
package com.jidesoft.editor.settings;

public class StyleListPanel extends javax.swing.JPanel {
}
