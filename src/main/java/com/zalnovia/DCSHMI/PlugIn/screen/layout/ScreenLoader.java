/*
 * Parses a comma-separated layout file into a ScreenPage: loadPage reads fixed header lines, then
 * as many item and link lines as the second line declares, then trailer lines, filling ScreenItem
 * and Binding objects along the way. Any structural mismatch or parse error yields null rather
 * than a partial page.
 */
package com.zalnovia.DCSHMI.PlugIn.screen.layout;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Screen Loader class
 */
public class ScreenLoader {
    private static ScreenLoader instance = null;

    /**
     * Creates ScreenLoader object.
     */
    private ScreenLoader() {
    }

    /**
     * Creates the stateless loader on first call and returns the same object afterwards.
     */
    public static ScreenLoader getInstance() {
        if (instance == null) {
            instance = new ScreenLoader();
        }

        return instance;
    }


    /**
     * Loads and returns specific <code>ScreenPage</code>, constructed based on information from a layout file in the file system.
     *
     * @param path path to the layout file
     * @return constructed layout (<code>ScreenPage</code> instance), or null if the file is malformed
     */
    public ScreenPage loadPage(String path) {
        ScreenPage pageInfo = new ScreenPage();
        FileReader reader = null;
        BufferedReader br = null;

        try {

            reader = new FileReader(path);
            br = new BufferedReader(reader);
            // A third column is accepted but ignored; split drops trailing empty fields, so 'T,H,'
            // counts as two.
            String line = br.readLine();
            if (line == null) return null;
            String[] splices = line.split(",");
            if (splices.length != 3 && splices.length != 2) return null;
            pageInfo.setTitle(splices[0]);
            pageInfo.setHeader(splices[1]);
            line = br.readLine();
            if (line == null) return null;
            splices = line.split(",");
            if (splices.length != 3) return null;
            // E.g. '4,12A,3D' gives 4 columns, 12 item lines and 3 link lines; a bare 'A' leaves
            // an empty number, which throws and returns null.
            pageInfo.setColumns(Integer.parseInt(splices[0]));
            if (!splices[1].endsWith("A")) return null;
            pageInfo.setItemCount(Integer.parseInt(splices[1].substring(0, splices[1].length() - 1)));
            if (!splices[2].endsWith("D")) return null;
            pageInfo.setLinkCount(Integer.parseInt(splices[2].substring(0, splices[2].length() - 1)));

            // Reads exactly itemCount lines; if the file ends early, readLine returns null, split
            // throws, and the catch turns it into a null result.
            ArrayList screenItems = new ArrayList();
            for (int i = 0; i < pageInfo.getItemCount(); i++) {
                ScreenItem item = new ScreenItem();
                line = br.readLine();
                splices = line.split(",");

                item.setOrder(Integer.parseInt(splices[0]));
                item.setLabel(splices[1]);
                item.setTitle(splices[2]);
                item.setType(splices[3]);
                item.setSource(splices[4]);
                // Blank columns from min value to angle keep 0, but fewer than thirteen columns
                // throws on indexing and rejects the file.
                if (!splices[5].trim().equals("")) {
                    item.setMinValue(Float.parseFloat(splices[5]));
                }
                if (!splices[6].trim().equals("")) {
                    item.setMaxValue(Float.parseFloat(splices[6]));
                }
                if (!splices[7].trim().equals("")) {
                    item.setX(Float.parseFloat(splices[7]));
                }
                if (!splices[8].trim().equals("")) {
                    item.setY(Float.parseFloat(splices[8]));
                }
                if (!splices[9].trim().equals("")) {
                    item.setWidth(Float.parseFloat(splices[9]));
                }
                if (!splices[10].trim().equals("")) {
                    item.setHeight(Float.parseFloat(splices[10]));
                }

                if (!splices[11].trim().equals("")) {
                    item.setAngle(Float.parseFloat(splices[11]));
                }
                item.setName(splices[12]);
                screenItems.add(item);
            }

            pageInfo.setItems(screenItems);

            // Blank id or count keep 0; a blank count is the last column, so split drops it and
            // splices[4] throws.
            ArrayList links = new ArrayList();
            for (int i = 0; i < pageInfo.getLinkCount(); i++) {
                Binding bts = new Binding();
                line = br.readLine();
                splices = line.split(",");
                if (!splices[0].trim().equals("")) {
                    bts.setId(Integer.parseInt(splices[0]));
                }
                bts.setName(splices[1]);
                bts.setValue(splices[2]);
                bts.setPath(splices[3]);
                if (!splices[4].trim().equals("")) {
                    bts.setCount(Integer.parseInt(splices[4]));
                }
                links.add(bts);
            }
            pageInfo.setLinks(links);

            // Scale and revision each occupy a whole line; a parse failure reaches the catch.
            line = br.readLine();
            if (line == null) return null;

            pageInfo.setScale(Float.parseFloat(line));
            line = br.readLine();
            if (line == null) return null;
            pageInfo.setRevision(Integer.parseInt(line));
            line = br.readLine();
            if (line == null) return null;
            splices = line.split(",");
            // '5.0,' splits to one column and fails here, so the blank checks matter only for a
            // blank refresh rate such as ',2'.
            if (splices.length != 2) return null;
            if (!splices[0].trim().equals("")) {
                pageInfo.setRefreshRate(Float.parseFloat(splices[0]));
            }
            if (!splices[1].trim().equals("")) {
                pageInfo.setPageNumber(Integer.parseInt(splices[1]));
            }

            line = br.readLine();
            if (line == null) return null;
            pageInfo.setFooter(line);
            line = br.readLine();
            if (line == null) return null;
            pageInfo.setSubtitle(line);
            line = br.readLine();
            if (line == null) return null;
            pageInfo.setBody(line);

            // Zoom is the only optional line: missing or blank leaves it at 0 and the page is
            // still returned.
            line = br.readLine();
            if (line != null && !line.trim().equals("")) {
                pageInfo.setZoom(Float.parseFloat(line));
            }
        } catch (Exception ex) {
            // Missing files, bad numbers and short lines all end here, printing the trace and
            // returning null.
            ex.printStackTrace();
            return null;
        } finally {
            // Runs for every return above; closing the BufferedReader closes the FileReader it
            // wraps, so the reader is closed directly only if it was never wrapped.
            try {
                if (br != null) {
                    br.close();
                } else if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return pageInfo;
    }

}
