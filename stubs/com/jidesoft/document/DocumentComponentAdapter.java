// SKELETON
package com.jidesoft.document;

public class DocumentComponentAdapter implements DocumentComponentListener {
}
