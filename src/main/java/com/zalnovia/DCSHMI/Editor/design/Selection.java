/*
 * Carries a selection to listeners: a component, the property standing for it, and an optional
 * list of property items that can be read back by index.
 */
package com.zalnovia.DCSHMI.Editor.design;

import RalraVio.Base.XProperty;
import RalraVio.GUI.XUIComponent;

import java.util.LinkedList;

public final class Selection {
   protected LinkedList items = new LinkedList();
   protected XProperty property;
   public XUIComponent component;
   public LinkedList properties;

   public Selection() {
   }

   public Selection(XProperty property) {
      this.property = property;
   }

   public Selection(XUIComponent component) {
      if (this.properties != null) {
         this.items.addAll(this.properties);
      }

      this.property = component;
      this.component = component;
   }

   /**
    * Items are copied out of properties when that list is non-null, and the properties list itself
    * is also kept.
    */
   public Selection(XUIComponent component, LinkedList properties) {
      if (properties != null) {
         this.items.addAll(properties);
      }

      this.property = component;
      this.properties = properties;
      this.component = component;
   }

   public Selection(LinkedList items, XProperty property) {
      this.items = items;
      this.property = property;
   }

   public XProperty getProperty() {
      return this.property;
   }

   public LinkedList getItems() {
      return this.items;
   }

   public int getItemCount() {
      return this.items.size();
   }

   /**
    * The item at index is cast to XProperty, and LinkedList index bounds apply.
    */
   public XProperty getItemAt(int index) {
      return (XProperty)this.items.get(index);
   }
}
