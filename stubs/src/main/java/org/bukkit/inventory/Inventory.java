// Stand-in for Paper 1.21's API (see README): only the members LastCall and its tests use.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

public interface Inventory {
    void setItem(int index, ItemStack item);

    InventoryType getType();

    InventoryHolder getHolder();
}
