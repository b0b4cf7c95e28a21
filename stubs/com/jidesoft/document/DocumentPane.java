// SKELETON
package com.jidesoft.document;

public class DocumentPane extends javax.swing.JPanel implements IDocumentPane {
}
