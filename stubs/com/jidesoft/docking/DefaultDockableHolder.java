// SKELETON
package com.jidesoft.docking;

public class DefaultDockableHolder extends javax.swing.JFrame {
}
