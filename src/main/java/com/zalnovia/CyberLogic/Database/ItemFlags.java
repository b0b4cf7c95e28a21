/*
 * Flag word for one block id: bit FLAG_SET (1) is set, cleared or tested alone, leaving other bits
 * untouched, while setFlags replaces the whole word.
 */
package com.zalnovia.CyberLogic.Database;

public final class ItemFlags {
public static final int FLAG_SET = 1;
int key;
int flags;

public ItemFlags(int key) {
this.key = key;
}

public boolean isFlagSet() {
return (flags & FLAG_SET) != 0;
}

public void setFlag() {
flags |= FLAG_SET;
}

public void clearFlag() {
flags &= ~FLAG_SET;
}

public int getFlags() {
return flags;
}

public void setFlags(int i) {
flags = i;
}
}
