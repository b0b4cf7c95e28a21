// Stand-in for the commercial JIDE document IDocumentGroup: the component of a DocumentPane that
// holds its documents (here a tabbed pane, one tab per document).
package com.jidesoft.document;

public interface IDocumentGroup {
    void addDocument(DocumentComponent document);

    void removeDocument(DocumentComponent document);

    void setSelectedDocument(DocumentComponent document);

    DocumentComponent getSelectedDocument();
}
