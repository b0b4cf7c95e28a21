package RalraVio.World;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.junit.Test;

import RalraVio.Base.PropertyTypeRegistry;

/**
 * The text-file store loads each class's records from "<class id>.csv" in a folder, and lets go
 * of every file it has read.
 */
public class FileWorldStorageTest {

    @Test
    public void loadingAFolderReadsTheRecordsAndClosesTheFile() throws Exception {
        File dir = Files.createTempDirectory("world").toFile();
        File csv = new File(dir, "12.csv");
        try (FileWriter w = new FileWriter(csv)) {
            w.write("pump,12.5\nvalve,3\n");
        }
        PropertyTypeRegistry.getInstance();
        ObjectType type = new ObjectType(12, "Device", 0, 0, false);
        type.addPropRecord("NAME", "String", 0, 0);
        type.addPropRecord("VALUE", "String", 0, 1);
        Domain domain = new Domain();
        domain.addModel(type);

        WorldStore store = StorageFactory.createStorage("TextFileStorage");
        store.setObjectContainer(domain);
        store.saveAll(dir.getPath());

        assertEquals(2, store.queryObjects(12, null, null).size());
        Path file = csv.toPath().toRealPath();
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            assertFalse("the csv file is still open", fds.anyMatch(fd -> {
                try {
                    return Files.readSymbolicLink(fd).equals(file);
                } catch (Exception e) {
                    return false;
                }
            }));
        }
    }
}
