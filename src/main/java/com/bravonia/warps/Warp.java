package com.bravonia.warps;

import java.util.UUID;

/**
 * A named destination, stored by Gson in Warps.json under its name. Open and close are world
 * times from 0 to 24000, or -1 for both when the warp is always open.
 */
public final class Warp {
    private final UUID playerUUID;
    private final UUID worldUUID;
    private final double x, y, z;
    private final float pitch, yaw;
    /**
     * Both -1 means always open. At load a warp whose open equals close, or whose time is below
     * -1, is dropped, as savingKeepsWarpsAndTogglesAndDropsIllegalWarps expects.
     */
    private final long open, close;

    /**
     * Pitch comes before yaw, the reverse of Location's order, so callers must not pass them as
     * Location takes them.
     */
    public Warp(UUID playerUUID, UUID worldUUID, double x, double y, double z, float pitch, float yaw, long open, long close) {
        this.playerUUID = playerUUID;
        this.worldUUID = worldUUID;
        this.x = x;
        this.y = y;
        this.z = z;
        this.pitch = pitch;
        this.yaw = yaw;
        this.open = open;
        this.close = close;
    }

    /** The creator of the warp. */
    public UUID getPlayerUUID() {
        return playerUUID;
    }

    public UUID getWorldUUID() {
        return worldUUID;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public float getPitch() {
        return pitch;
    }

    public float getYaw() {
        return yaw;
    }

    public long getOpen() {
        return open;
    }

    public long getClose() {
        return close;
    }
}
