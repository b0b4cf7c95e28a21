/*
 * Contract for running a named command with arguments and reporting, per name, whether it is
 * enabled or checked.
 */
package com.x3.RalraVio.docview;

public interface CommandHandler
{
    boolean invokeCommand(String commandName, Object[] args);
    boolean isEnabled(String commandName);
    boolean isChecked(String commandName);
}
