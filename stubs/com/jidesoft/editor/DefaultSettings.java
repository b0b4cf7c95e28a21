// SKELETON
package com.jidesoft.editor;

public class DefaultSettings  {
}
