// SKELETON
package com.jidesoft.action;

public class CommandMenuBar extends CommandBar {
}
