// Stand-in for Paper 1.21's API (see README): only the members LastCall and its tests use.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class PlayerBedEnterEvent extends PlayerEvent {
    /**
     * The bed block is discarded; Paper returns it from getBed.
     */
    public PlayerBedEnterEvent(Player who, Block bed) {
        super(who);
    }
}
