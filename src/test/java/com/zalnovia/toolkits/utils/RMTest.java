/*
 * Tests RM's lookup of translated strings in child JVMs, each started with its own temporary
 * GS_HOME. The parent reads the lines that RMTest.main prints from the child's output. The
 * temporary homes hold some or all of: a GBK system config naming the current project, that
 * project's language setting, and an English resource file.
 */
package com.zalnovia.toolkits.utils;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Test;

public class RMTest {

    /**
     * Only the first key has an entry in the resource files the tests write.
     */
    private static final String[] KEYS = {"正在加载数据...", "未译"};

    /**
     * Run in a child JVM whose GS_HOME is set: prints the translations of KEYS, or with languages
     * as arguments sets each in turn and prints the first key's translation.
     */
    public static void main(String[] args) {
        for (String lang : args) {
            RM.setLocale(new Locale(lang));
            System.out.println(RM.gs(KEYS[0]));
        }
        // With no arguments each key is printed as translation|isChinese, one line per key.
        if (args.length == 0)
            for (String key : KEYS)
            System.out.println(RM.gs(key) + "|" + RM.isChinese());
    }

    private static void write(File f, String text, String charset) throws Exception {
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(text.getBytes(charset));
        out.close();
    }

    @Test
    public void stringsComeFromTheProjectLanguageResourceFile() throws Exception {
        File home = Files.createTempDirectory("gshome").toFile();
        // The system config names demo as the current project, whose runtimeconfig.ini sets the
        // language to en.
        write(new File(home, "config/SysConfig.ini"), "[RTDB]\n当前工程=demo\n", "GBK");
        write(new File(home, "project/demo/config/runtimeconfig.ini"), "[THEME]\nLANGUAGE=en\n", "GBK");
        write(new File(home, "i18n/resource_en.properties"), "\\u6b63\\u5728\\u52a0\\u8f7d\\u6570\\u636e...=Loading data...\n", "ISO-8859-1");

        // The child runs this class's main on the same classpath with UTF-8 output, so the parent
        // can decode non-ASCII lines as UTF-8.
        ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Dfile.encoding=UTF-8", "-Dsun.stdout.encoding=UTF-8", "-cp", System.getProperty("java.class.path"),
                RMTest.class.getName());
        pb.environment().put("GS_HOME", home.getPath());
        pb.environment().put("LANG", "C.UTF-8");
        // The child's stderr is merged into the stream read below.
        pb.redirectErrorStream(true);
        Process p = pb.start();
        BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"));
        String first = r.readLine();
        String second = r.readLine();
        p.waitFor();
        assertEquals("Loading data...|false", first);
        // keys without an entry come back unchanged
        assertEquals("未译|false", second);
    }

    @Test
    public void aLanguageSetAfterALookupWithoutAResourceFileIsLoaded() throws Exception {
        File home = Files.createTempDirectory("gshome").toFile();
        write(new File(home, "i18n/resource_en.properties"), "\\u6b63\\u5728\\u52a0\\u8f7d\\u6570\\u636e...=Loading data...\n", "ISO-8859-1");

        // there is no resource_fr.properties
        ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Dfile.encoding=UTF-8", "-Dsun.stdout.encoding=UTF-8", "-cp", System.getProperty("java.class.path"),
                RMTest.class.getName(), "fr", "en");
        pb.environment().put("GS_HOME", home.getPath());
        pb.redirectErrorStream(true);
        Process p = pb.start();
        BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"));
        String first = r.readLine();
        String second = r.readLine();
        p.waitFor();
        assertEquals("正在加载数据...", first);
        assertEquals("Loading data...", second);
    }
}
