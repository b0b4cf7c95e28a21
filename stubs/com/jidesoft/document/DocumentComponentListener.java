// SKELETON
package com.jidesoft.document;

public interface DocumentComponentListener extends java.util.EventListener {
}
