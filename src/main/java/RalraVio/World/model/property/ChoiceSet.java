/*
 * Holds two lists of allowed int values and tests single values or pairs against them, where a
 * list holding exactly one 0 matches any value. The setters keep the arrays they are given without
 * copying, while Copy and Clone duplicate them element by element. Save and Load write and read
 * the same layout: first list, then second list, each as an int count followed by that many ints.
 * The choiceIndex is fixed by the constructor and is not written by Save or read by Load.
 */
package RalraVio.World.model.property;

import RalraVio.Base.IXClone;

import com.zalnovia.univers.interfaces.IXStorage;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;

/**
 * 两组可选值；只含一个 0 的数组表示任意值
 */
public final class ChoiceSet implements IXClone, IXStorage {
    private int[] firstChoices;
    private int[] secondChoices;
    /**
     * Set only through the constructor; Copy leaves it alone, so Clone passes it to the
     * constructor to carry it over.
     */
    private int choiceIndex;

    public void notifyLabel(String label) {

    }

    public ChoiceSet(int choiceIndex) {
        this.choiceIndex = choiceIndex;
    }

    /**
     * A null list is never the wildcard, and neither is [0, 0] or [5]; only the exact one-element
     * array [0] qualifies.
     */
    public boolean isFirstAny() {
        if (this.firstChoices != null && this.firstChoices.length == 1 && this.firstChoices[0] == 0) {
            return true;
        }
        return false;
    }

    public boolean isSecondAny() {
        if (this.secondChoices != null && this.secondChoices.length == 1 && this.secondChoices[0] == 0) {
            return true;
        }
        return false;
    }

    /**
     * Replaces any earlier list, so 0 cannot be stored alone as an ordinary allowed value: [0] is
     * always read as "any".
     */
    public void setFirstAny() {
        this.firstChoices = new int[]{0};
    }

    public void setSecondAny() {
        this.secondChoices = new int[]{0};
    }

    public int getChoiceIndex() {
        return this.choiceIndex;
    }

    public int[] getFirstChoices() {
        return this.firstChoices;
    }

    public int[] getSecondChoices() {
        return this.secondChoices;
    }

    public void setFirstChoices(int[] ids) {
        this.firstChoices = ids;
    }

    public void setSecondChoices(int[] ids) {
        this.secondChoices = ids;
    }

    @Override
    public String toString() {
        return "Custom Choice";
    }

    /**
     * Both lists must be non-null and non-empty, and a wildcard list counts as valid; accepts
     * dereferences both arrays without a null check, so this is the condition it relies on.
     */
    public boolean isValid() {
        if ((this.firstChoices != null) && (this.secondChoices != null) && (this.firstChoices.length != 0) && (this.secondChoices.length != 0)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Example with first [3, 7] and second [0]: accepts(7, 42) finds 7 in the loop, then the
     * second wildcard returns true, while accepts(5, 42) fails the first test and returns false.
     * An empty list matches nothing.
     */
    public boolean accepts(int first, int second) {
        boolean firstOk = false;
        if (this.firstChoices.length == 1 && this.firstChoices[0] == 0) {
            firstOk = true;
        } else {
            // The loop keeps scanning after a match; the result is the same, and duplicates in the
            // list do not change it.
            for (int tmp : this.firstChoices) {
                if (tmp == first) {
                    firstOk = true;
                }
            }
        }
        if (!firstOk) {
            return false;
        }
        if (this.secondChoices.length == 1 && this.secondChoices[0] == 0) {
            return true;
        } else {
            for (int tmp : this.secondChoices) {
                if (tmp == second) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Unlike accepts, a null list is handled here and gives false instead of throwing.
     */
    public boolean acceptsSecond(int second) {
        if (this.secondChoices == null) {
            return false;
        }
        if (this.secondChoices.length == 1 && this.secondChoices[0] == 0) {
            return true;
        } else {
            for (int tmp : this.secondChoices) {
                if (tmp == second) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean acceptsFirst(int first) {
        if (this.firstChoices == null) {
            return false;
        }
        boolean firstOk = false;
        if (this.firstChoices.length == 1 && this.firstChoices[0] == 0) {
            firstOk = true;
        } else {
            for (int tmp : this.firstChoices) {
                if (tmp == first) {
                    firstOk = true;
                }
            }
        }
        return firstOk;
    }

    @Override
    public boolean Copy(Object src, boolean full) {
        ChoiceSet cs = (ChoiceSet) src;
        if (cs.firstChoices != null) {
            this.firstChoices = new int[cs.firstChoices.length];
            for (int i = 0; i < cs.firstChoices.length; i++) {
                this.firstChoices[i] = cs.firstChoices[i];
            }
        }
        if (cs.secondChoices != null) {
            this.secondChoices = new int[cs.secondChoices.length];
            for (int i = 0; i < cs.secondChoices.length; i++) {
                this.secondChoices[i] = cs.secondChoices[i];
            }
        }
        return true;
    }

    @Override
    public Object Clone(boolean full) {
        // Copy's full copy makes the clone's arrays independent of this instance's arrays.
        ChoiceSet cs = new ChoiceSet(this.choiceIndex);

        cs.Copy(this, true);
        return cs;
    }

    @Override
    public void Save(XArchive dw) {
        // A null list and an empty list both write a count of 0, so they cannot be told apart
        // after a reload. An IOException stops writing partway and is not passed on.
        try {
            if (firstChoices == null) {
                dw.writeInt(0);
            } else {
                dw.writeInt(firstChoices.length);// choiceListSize
                for (int i = 0; i < firstChoices.length; ++i) {
                    dw.writeInt(firstChoices[i]);
                }
            }
            if (secondChoices == null) {
                dw.writeInt(0);
            } else {
                dw.writeInt(secondChoices.length);// choiceListSize
                for (int i = 0; i < secondChoices.length; ++i) {
                    dw.writeInt(secondChoices[i]);
                }
            }
        } catch (IOException e) {
        }
    }

    @Override
    public void Load(XArchive dr) {
        // A count of 0 leaves the field untouched, so on a fresh instance both null and empty come
        // back as null. A negative count throws NegativeArraySizeException, which the catch does
        // not cover.
        try {
            int size;
            size = dr.readInt();
            if (size != 0) {
                this.firstChoices = new int[size];
                for (int i = 0; i < size; ++i) {
                    this.firstChoices[i] = dr.readInt();
                }
            }
            int secondSize;
            secondSize = dr.readInt();
            if (secondSize != 0) {
                this.secondChoices = new int[secondSize];
                for (int i = 0; i < secondSize; ++i) {
                    this.secondChoices[i] = dr.readInt();
                }
            }
        } catch (IOException e) {
        }
    }
}
