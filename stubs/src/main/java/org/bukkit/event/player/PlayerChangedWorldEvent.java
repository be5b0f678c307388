// Stand-in for Paper 1.21's API (see README): only the members LastCall and its tests use.
package org.bukkit.event.player;

import org.bukkit.World;
import org.bukkit.entity.Player;

public class PlayerChangedWorldEvent extends PlayerEvent {
    /**
     * The world left is discarded; Paper returns it from getFrom.
     */
    public PlayerChangedWorldEvent(Player player, World from) {
        super(player);
    }
}
