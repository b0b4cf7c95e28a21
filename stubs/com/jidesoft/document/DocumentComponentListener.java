// Stand-in for the commercial JIDE document DocumentComponentListener: told when a document of a
// DocumentPane is opened, activated, deactivated, about to close, and closed.
package com.jidesoft.document;

import java.util.EventListener;

public interface DocumentComponentListener extends EventListener {
    void documentComponentOpened(DocumentComponentEvent e);

    void documentComponentClosing(DocumentComponentEvent e);

    void documentComponentClosed(DocumentComponentEvent e);

    void documentComponentActivated(DocumentComponentEvent e);

    void documentComponentDeactivated(DocumentComponentEvent e);
}
