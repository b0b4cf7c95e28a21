// SKELETON
package com.jidesoft.editor.settings;

public class FontPanel extends javax.swing.JPanel {
}
