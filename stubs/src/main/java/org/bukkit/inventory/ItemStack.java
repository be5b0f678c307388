// Stand-in for Paper 1.21's API (see README): only the members LastCall and its tests use.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private Component displayName;
    private List<Component> lore;

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    /** A view of this stack's name and lore; on Paper the meta is a copy that setItemMeta writes back. */
    public ItemMeta getItemMeta() {
        return new ItemMeta() {
            @Override
            public Component displayName() {
                return displayName;
            }

            @Override
            public void displayName(Component name) {
                displayName = name;
            }

            @Override
            public List<Component> lore() {
                return lore;
            }

            @Override
            public void lore(List<? extends Component> lines) {
                lore = lines == null ? null : new ArrayList<>(lines);
            }
        };
    }

    /**
     * This always returns true; Paper returns false for a stack without meta, such as air.
     */
    public boolean editMeta(Consumer<? super ItemMeta> consumer) {
        consumer.accept(getItemMeta());
        return true;
    }
}
