// Part of the stand-in for the commercial JIDE docking framework: saves and loads the layout of a
// holder (which frames and bars are shown, split positions) to and from a file, under a profile key.
package com.jidesoft.docking;

public interface LayoutPersistence {
    void setProfileKey(String key);

    void loadLayoutDataFromFile(String fileName);

    void saveLayoutDataToFile(String fileName);
}
