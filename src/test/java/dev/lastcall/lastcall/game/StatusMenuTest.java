/*
 * Checks the /lastcall status menu: the reply when no round runs, that the console cannot open it,
 * which slot shows the task summary and each roster player's state, and that clicks and drags in
 * it are cancelled while clicks in another open inventory are allowed.
 */
package dev.lastcall.lastcall.game;

import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lastcall.lastcall.Play;

import java.nio.file.Path;
import java.util.Map;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.event.inventory.InventoryDragEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StatusMenuTest {

	@TempDir
	Path dir;

	@Test
	void statusShowsWhoCompletedTheRoundAndCannotBeChanged() throws Exception {
		try (Play play = new Play(dir, Play.FAST)) {
			play.run("join alice", "join bob", "op alice");
			String out = play.run("alice /lastcall status", "console /lastcall gui");
			assertTrue(out.contains("[alice] [LastCall] No round is running right now."), out);
			assertTrue(out.contains("[console] Only players can open the status GUI."), out);

			play.run("alice /lastcall start", "wait 1.1");
			String summary = PlainTextComponentSerializer.plainText().serialize(play.task("alice").shortSummary());
			play.complete("alice", "bob");
			out = play.run("bob /lastcall gui", "look bob", "do bob click 9");
			assertTrue(out.contains("[bob inventory] LastCall — who completed this round\n[bob inventory] 4: " + summary + " | "), out);
			// Players start at slot 9 in roster order, alice then bob, each with whether they
			// completed.
			assertTrue(out.contains(" | 1/2 done\n[bob inventory] 9: alice | Completed\n[bob inventory] 10: bob | Not completed yet\n"), out);
			assertTrue(out.contains("[bob click] cancelled"), out);
			assertTrue(play.run("alice /lastcall status", "do alice click 4").contains("[alice click] cancelled"));

			// The drag is built by hand, with null cursor items, because the console has no drag
			// action; only its cancelled flag matters.
			InventoryDragEvent drag = new InventoryDragEvent(play.server.player("bob").getOpenInventory(), null, null, false, Map.of());
			play.server.callEvent(drag);
			assertTrue(drag.isCancelled());
		}
	}

	@Test
	void clicksInOtherInventoriesAreLeftAlone() throws Exception {
		try (Play play = new Play(dir, Play.FAST)) {
			play.start("alice", "bob");
			assertTrue(play.run("do alice openinv CHEST", "do alice click 0").contains("[alice click] allowed"));
		}
	}
}
