/*
 * Declares an empty subclass of RepeatTask that adds no members.
 */
package com.zalnovia.DCSHMI.CommAndMessage;

import RalraVio.Utility.timer.RepeatTask;

public class TableModelBase extends RepeatTask {
    
}
