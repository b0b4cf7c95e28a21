package com.zalnovia.toolkits.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;

public class ConfigFileTest {

    @Test
    public void iniValuesAreWrittenIntoNewFoldersAndReadBack() throws Exception {
        File dir = Files.createTempDirectory("ini").toFile();
        // backslashes, as a Windows-style path in a setting, go through Utils.convertPath
        String path = dir.getPath() + "\\cfg\\sub\\SysConfig.ini";
        ConfigFile cf = new ConfigFile(path);
        cf.setValue("RTDB", "当前工程", "demo");
        cf.setValue("RTDB", "NODE", 3);
        cf.setValue("THEME", "LANGUAGE", "en");
        // Setting a key again replaces its value; the read-back below gets demo2.
        cf.setValue("RTDB", "当前工程", "demo2");

        File written = new File(dir, "cfg/sub/SysConfig.ini");
        assertTrue(written.isFile());
        ConfigFile again = new ConfigFile(written.getPath());
        assertEquals("demo2", again.getValueString("RTDB", "当前工程", null));
        assertEquals(3, again.getValueInt("RTDB", "NODE", 0));
        // Section names match regardless of case: theme finds THEME.
        assertEquals("en", again.getValueString("theme", "LANGUAGE", null));
        // A missing key gives the default passed in.
        assertEquals("x", again.getValueString("RTDB", "MISSING", "x"));
    }

    @Test
    public void fullWidthEqualsSignSeparatesKeyAndValue() throws Exception {
        File f = File.createTempFile("cfg", ".ini");
        FileOutputStream out = new FileOutputStream(f);
        // The file is GBK-encoded and uses the full-width equals sign between key and value.
        out.write("[系统]\n通用密码＝8888\n".getBytes("GBK"));
        out.close();
        assertEquals("8888", new ConfigFile(f.getPath()).getValueString("系统", "通用密码", null));
    }

    @Test
    public void settingAValueKeepsTheLinesAfterOneWithAClosingBracketFirst() throws Exception {
        File f = File.createTempFile("cfg", ".ini");
        // The line in B starts with ']'; rewriting A must keep it and the line after it.
        Files.write(f.toPath(), "[A]\nx=1\n[B]\nrange=]0,100[\ny=2\n".getBytes("GBK"));
        new ConfigFile(f.getPath()).setValue("A", "x", "5");
        ConfigFile again = new ConfigFile(f.getPath());
        assertEquals("5", again.getValueString("A", "x", null));
        assertEquals("]0,100[", again.getValueString("B", "range", null));
        assertEquals("2", again.getValueString("B", "y", null));
    }
}
