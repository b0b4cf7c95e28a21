/*
 * Extra part of an AlarmState that tests events, saves and loads its data, and copies itself.
 */
package com.zalnovia.alarm.settings;

import com.zalnovia.alarm.model.AlarmEvent;
import com.zalnovia.univers.interfaces.XArchive;

public interface AlarmStateExtension {
    boolean matches(AlarmEvent event);

    void saveState(XArchive archive);

    void loadState(XArchive archive);

    AlarmStateExtension copy();
}
