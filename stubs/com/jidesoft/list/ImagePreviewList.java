// SKELETON
package com.jidesoft.list;

public class ImagePreviewList extends javax.swing.JList {
}
