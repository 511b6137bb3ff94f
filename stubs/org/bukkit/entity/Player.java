// Stand-in for a Bukkit player: its name, UUID, place and permissions. What it is sent is what its
// screen shows, printed here with its name in front.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    private final String name;
    private final UUID uuid;
    private final Set<String> permissions;
    private Location location;

    public Player(String name, Set<String> permissions, Location location) {
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.permissions = permissions;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Always returns true, unlike Bukkit, where a cancelled teleport returns false.
     */
    public boolean teleport(Location location) {
        this.location = location;
        System.out.println(name + " is now at " + location);
        return true;
    }

    @Override
    public boolean hasPermission(String permission) {
        // Only listed names count; Bukkit also applies permission defaults.
        return permissions.contains(permission);
    }

    @Override
    public void sendMessage(String message) {
        System.out.println(name + ": " + ChatColor.stripColor(message));
    }
}
