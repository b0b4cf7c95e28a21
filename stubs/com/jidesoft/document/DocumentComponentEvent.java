// Stand-in for the commercial JIDE document DocumentComponentEvent: names the DocumentComponent an
// event is about.
package com.jidesoft.document;

import java.util.EventObject;

public class DocumentComponentEvent extends EventObject {
    public DocumentComponentEvent(DocumentComponent source) {
        super(source);
    }

    public DocumentComponent getDocumentComponent() {
        return (DocumentComponent) getSource();
    }
}
