package com.zalnovia.DCSHMI.Editor.DocView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalnovia.DCSHMI.Editor.EditFrame;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.realdb.JRDBSet;

import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * A text file opened in the editor (FileDocumentView.openFile), edited and saved. Needs GS_HOME
 * (a copy of the sample) and a display: run under Xvfb.
 */
public class FileDocumentViewTest {

    @Test
    public void editsKeptWhenTheSaveFailsAreWrittenByTheNextSave() throws Exception {
        assertNotNull("GS_HOME must name a copy of the sample GS_HOME", System.getenv("GS_HOME"));
        JRDBSet.getInstance().attachAllDB();
        EditorApp.getInstance();
        final File f = File.createTempFile("text", ".txt");
        f.deleteOnExit();
        Files.write(f.toPath(), "old\n".getBytes("UTF-8"));
        // Results are carried out of the event-thread block and asserted after it: the first save
        // and its dirty flag, then the second save and its dirty flag.
        final boolean[] r = new boolean[4];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The frame is made only once for the editor the tests share.
                if (EditorApp.getInstance().frame == null)
                    new EditFrame("text save");
                FileDocumentView view = FileDocumentView.openFile(f.getPath());
                view.editorPanel.editorPane.setText("new\n");
                // the file's place is taken by a folder: the first save cannot write it
                f.delete();
                // A folder in the file's place makes the first save fail.
                f.mkdir();
                r[0] = view.doSave(false, false);
                r[1] = view.isDirty2();
                // With the folder gone, the second save must write the text kept from before the
                // failure.
                f.delete();
                r[2] = view.doSave(false, false);
                r[3] = view.isDirty2();
            }
        });
        assertTrue("the failed save reports failure", !r[0]);
        assertTrue("the failed save keeps the edits unsaved", r[1]);
        assertTrue(r[2]);
        assertTrue(!r[3]);
        // The file holds the edited text, not "old".
        assertEquals("new\n", new String(Files.readAllBytes(f.toPath()), "UTF-8"));
    }
}
