// Stand-in for the commercial JIDE document IDocumentPane: opens, activates, finds and closes
// documents by name.
package com.jidesoft.document;

public interface IDocumentPane {
    void openDocument(DocumentComponent document);

    void closeDocument(String name);

    void setActiveDocument(String name);

    DocumentComponent getActiveDocument();

    DocumentComponent getDocument(String name);

    int getDocumentCount();

    String getDocumentNameAt(int index);

    String[] getDocumentNames();
}
