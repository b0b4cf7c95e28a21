package RalraVio.Logical;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * A folder of resource descriptions makes each new resource's file inside the folder it was
 * given.
 */
public class DescriptionFolderTest {

    @Test
    public void newResourceFileGoesInsideTheFolder() throws Exception {
        File dir = Files.createTempDirectory("descs").toFile();
        DescriptionFolder folder = new DescriptionFolder(dir.getPath());

        assertNotNull(folder.createResource("Pumps"));
        assertTrue(new File(dir, "Pumps.xml").isFile());
    }
}
