// SKELETON
package com.jidesoft.tree;

public class TreeUtils  {
}
