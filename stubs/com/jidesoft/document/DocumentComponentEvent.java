// SKELETON
package com.jidesoft.document;
public class DocumentComponentEvent extends java.util.EventObject { public DocumentComponentEvent(Object s){super(s);} }
