// SKELETON
package com.jidesoft.list;

public class DefaultPreviewImageIcon  {
}
