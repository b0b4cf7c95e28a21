/*
 * Passes the language to IconFactory and adds nothing of its own.
 */
package com.zalnovia.eventviewer;

import com.zalnovia.toolkits.utils.IconFactory;

public class EventViewerIconFactory extends IconFactory {
    public EventViewerIconFactory(String language) {
        super(language);
    }

}
