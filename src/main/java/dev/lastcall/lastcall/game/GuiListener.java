package dev.lastcall.lastcall.game;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;

/**
 * Keeps the status menu read-only: nothing can be taken from it or put into it. Other inventories
 * are left alone.
 */
public final class GuiListener implements Listener {

	@EventHandler
	public void onClick(InventoryClickEvent event) {
		// Only menus built by StatusMenu have it as holder. Chests and other GUIs still accept
		// clicks.
		if (event.getInventory().getHolder() instanceof StatusMenu) {
			event.setCancelled(true);
		}
	}

	/**
	 * Dragging across slots fires this event instead of a click event, so it is cancelled
	 * separately.
	 */
	@EventHandler
	public void onDrag(InventoryDragEvent event) {
		if (event.getInventory().getHolder() instanceof StatusMenu) {
			event.setCancelled(true);
		}
	}
}
