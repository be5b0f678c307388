// Stand-in for the Paper server's inventories (see README): typed slots with a holder and a title.
package dev.lastcall.standin;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public final class StandInInventory implements Inventory {
    final InventoryHolder holder;
    final InventoryType type;
    final Component title;
    final ItemStack[] items;

    /**
     * Any size goes with any type here; the game fixes most types' sizes.
     */
    StandInInventory(InventoryHolder holder, InventoryType type, int size, Component title) {
        this.holder = holder;
        this.type = type;
        this.title = title;
        this.items = new ItemStack[size];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = item;
    }

    @Override
    public InventoryType getType() {
        return type;
    }

    @Override
    public InventoryHolder getHolder() {
        return holder;
    }

    /** What a player has open: the components are named after the accessors InventoryView asks for. */
    record View(HumanEntity getPlayer, Inventory getTopInventory) implements InventoryView {
    }
}
