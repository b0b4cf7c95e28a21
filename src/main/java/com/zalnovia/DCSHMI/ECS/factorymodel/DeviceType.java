/*
 * Named device template whose items name the equipment slots; FactoryDevice sizes its id array
 * from the item count.
 */
package com.zalnovia.DCSHMI.ECS.factorymodel;

public final class DeviceType {
    public String name;
    public String[] items;

    public DeviceType(String name, String[] items) {
        this.name = name;
        this.items = items;
    }

    public int getItemCount() {
        return items.length;
    }

    public String getItem(int idx) {
        return items[idx];
    }

}
