package com.zalnovia.realdb;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Every test class (one JVM each) starts on a fresh copy of the sample GS_HOME: the build prepares
 * the copy once in GS_HOME-sample, and this listener (registered with surefire) puts it in GS_HOME
 * before the class runs, so what one class writes into the project is not seen by the next.
 */
public class SampleGsHome extends RunListener {

    @Override
    public void testRunStarted(Description description) throws IOException {
        String home = System.getenv("GS_HOME");
        // Without the GS_HOME-sample copy, GS_HOME is left as it stands.
        if (home == null || !new File(home + "-sample").isDirectory())
            return;
        Path target = new File(home).toPath();
        if (Files.exists(target))
            try (Stream<Path> all = Files.walk(target)) {
                // Paths are sorted in reverse so a file or subfolder is deleted before the folder
                // holding it.
                all.sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
            }
        Path sample = new File(home + "-sample").toPath();
        try (Stream<Path> all = Files.walk(sample)) {
            // Walking visits a folder before its contents. The first path maps to target itself,
            // so folders exist before their files are copied.
            for (Path p : (Iterable<Path>) all::iterator)
                Files.copy(p, target.resolve(sample.relativize(p)), StandardCopyOption.COPY_ATTRIBUTES);
        }
    }
}
