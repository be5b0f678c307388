package dev.lastcall.lastcall.game;

import dev.lastcall.lastcall.challenge.RoundChallenge;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

/**
 * The status GUI, "who completed this round": the task on top, then one item per competing player.
 * It holds its own inventory, so GuiListener can tell the menu apart from any other chest.
 */
public final class StatusMenu implements InventoryHolder {

	private static final Component TITLE = Component.text("LastCall — who completed this round", NamedTextColor.DARK_GREEN);

	private final Inventory inventory;

	/**
	 * Private: menus are made only by open, which always passes a size that is a multiple of 9.
	 */
	private StatusMenu(final int size) {
		this.inventory = Bukkit.createInventory(this, size, TITLE);
	}

	@Override
	public @NotNull Inventory getInventory() {
		return inventory;
	}

	public static void open(final Player viewer, final GameManager gameManager) {
		final RoundChallenge challenge = gameManager.currentChallenge();
		// With no round running the viewer gets a message and no inventory opens.
		if (challenge == null) {
			viewer.sendMessage(GameManager.PREFIX.append(Component.text("No round is running right now.", NamedTextColor.GRAY)));
			return;
		}
		final List<Player> competing = gameManager.competingPlayers();
		// A row for the task, then rows of players, up to the six rows of a double chest.
		final int rows = Math.min(6, 1 + (competing.size() + 8) / 9);
		final StatusMenu menu = new StatusMenu(rows * 9);
		// Slot 4 is the middle of the top row.
		menu.inventory.setItem(4, item(Material.BOOK, challenge.shortSummary(), List.of(
				challenge.announcement(),
				Component.text(gameManager.completedCount() + "/" + gameManager.competingCount() + " done", NamedTextColor.GRAY))));
		// Player i goes in slot 9 + i, starting on the second row. The bound stops at the last
		// slot, so only the first 45 players are shown.
		for (int i = 0; i < competing.size() && 9 + i < rows * 9; i++) {
			final Player p = competing.get(i);
			final boolean done = gameManager.hasCompleted(p);
			menu.inventory.setItem(9 + i, item(done ? Material.LIME_WOOL : Material.RED_WOOL,
					Component.text(p.getName(), NamedTextColor.WHITE),
					List.of(done ? Component.text("Completed", NamedTextColor.GREEN) : Component.text("Not completed yet", NamedTextColor.RED))));
		}
		viewer.openInventory(menu.inventory);
	}

	private static ItemStack item(final Material type, final Component name, final List<Component> lore) {
		final ItemStack item = new ItemStack(type);
		item.editMeta(meta -> {
			meta.displayName(name);
			meta.lore(lore);
		});
		return item;
	}
}
