// SKELETON
package com.jidesoft.editor.tokenmarker;

public class JavaScriptTokenMarker  {
}
