package com.bravonia.warps.events;

import com.bravonia.warps.Warp;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/**
 * What the three events of this plug-in share: the player concerned, the warp, and whether a
 * listener cancelled the event. Each event keeps its own handler list, as Bukkit requires.
 */
public abstract class WarpsEvent extends Event implements Cancellable {
    private final Player player;
    private final Warp warp;
    /**
     * Starts false, so an event no listener touches goes ahead; any listener may set it, and a
     * later one may clear it.
     */
    private boolean cancelled = false;

    protected WarpsEvent(Player player, Warp warp) {
        this.player = player;
        this.warp = warp;
    }

    public Player getPlayer() {
        return player;
    }

    public Warp getWarp() {
        return warp;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
