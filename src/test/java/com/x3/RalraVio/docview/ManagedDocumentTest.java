package com.x3.RalraVio.docview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.junit.Test;

/**
 * Document/view: a change made in one view of an open graph document marks the document
 * modified ("*" title, observers told) and reaches the document's other views, not the one that
 * made it.
 */
public class ManagedDocumentTest {

    /**
     * Records each change as propName=newVal, so the list's string shows what arrived and in what
     * order.
     */
    static class View implements ElementListener {
        final List<Object> seen = new ArrayList<>();

        public void onDocElementChanged(Object origSender, Object sender, String propName, String propType, Object oldVal, Object newVal) {
            seen.add(propName + "=" + newVal);
        }
    }

    @Test
    public void changeInOneViewReachesTheOthersAndMarksTheDocument() {
        ManagedDocument doc = new ManagedDocument(new JPanel(), "Pump1");
        View editing = new View();
        View other = new View();
        doc.addElementListener(editing);
        doc.addElementListener(other);
        final List<Integer> states = new ArrayList<>();
        doc.addObserver(new ElementObserver() {
            public void onStateChanged(int s) { states.add(s); }
            public void onItemAdded(Object item) { }
            public void onItemsAdded(Object[] items) { }
            public void onItemRemoved(Object item) { }
            public void onItemsRemoved(Object[] items) { }
        });

        // editing is passed as the sender, so it must not hear its own change back.
        doc.ppPropChangedNotify(editing, "rect1", "LineColor", "Color", "red", true);

        assertTrue(editing.seen.isEmpty());
        assertEquals("[LineColor=red]", other.seen.toString());
        // Exactly one state notification is sent for the change.
        assertEquals("[2]", states.toString());
        assertEquals("*Pump1", doc.getTitle());
    }
}
