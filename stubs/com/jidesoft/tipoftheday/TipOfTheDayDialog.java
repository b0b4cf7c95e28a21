// SKELETON
package com.jidesoft.tipoftheday;

public class TipOfTheDayDialog extends javax.swing.JDialog {
}
