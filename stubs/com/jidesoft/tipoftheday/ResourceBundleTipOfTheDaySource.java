// Stand-in for the commercial JIDE tipoftheday ResourceBundleTipOfTheDaySource: the tips are the
// values of a resource bundle, in the order of their sorted keys; a current index walks through them.
package com.jidesoft.tipoftheday;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;

public class ResourceBundleTipOfTheDaySource {
    private final List<String> tips = new ArrayList<>();
    private int current = -1;

    public ResourceBundleTipOfTheDaySource(ResourceBundle bundle) {
        List<String> keys = new ArrayList<>(bundle.keySet());
        Collections.sort(keys);
        for (String k : keys) tips.add(bundle.getString(k));
    }

    public int getCurrentTipIndex() {
        return current;
    }

    public void setCurrentTipIndex(int index) {
        current = index;
    }

    /** Moves to the next tip (wrapping round) and returns it; null when there are none. */
    public String getNextTip() {
        if (tips.isEmpty()) return null;
        current = (current + 1 + tips.size()) % tips.size();
        return tips.get(current);
    }

    public String getPreviousTip() {
        if (tips.isEmpty()) return null;
        current = (current - 1 + tips.size()) % tips.size();
        return tips.get(current);
    }
}
