package com.bravonia.warps.events;

import com.bravonia.warps.Warp;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

/**
 * A player is about to be warped. Cancelling it keeps the player where it is.
 */
public final class WarpEvent extends WarpsEvent {
    /**
     * One list per event type, so a listener for WarpEvent never receives SetWarpEvent or
     * DelWarpEvent.
     */
    private static final HandlerList HANDLERS = new HandlerList();

    public WarpEvent(Player player, Warp warp) {
        super(player, warp);
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
