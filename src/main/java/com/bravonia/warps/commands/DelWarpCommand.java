/*
 * Deletes a warp for a player sender. After permission and argument checks, it finds the warp
 * whose name matches case-insensitively, fires a cancellable DelWarpEvent, and removes the entry
 * from the shared map only if no listener cancelled the event.
 */
package com.bravonia.warps.commands;

import com.bravonia.warps.Warp;
import com.bravonia.warps.Warps;
import com.bravonia.warps.events.DelWarpEvent;
import com.bravonia.warps.util.MessageFormatter;

import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class DelWarpCommand implements CommandExecutor {
    private final Warps warps;
    private final MessageFormatter formatter;

    public DelWarpCommand(Warps warps, MessageFormatter formatter) {
        this.warps = warps;
        this.formatter = formatter;
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            formatter.checkSend(sender, null, ChatColor.RED + "Only players may execute this command.");
            return true;
        }

        // Deletion is gated by the same node as creating warps, warps.command.setwarp.
        if (!sender.hasPermission(warps.PERM_COMMAND_SETWARP)) {
            formatter.checkSend(sender, null, ChatColor.RED + "Insufficient permissions.");
            return true;
        }

        if (args.length != 1) {
            formatter.checkSend(sender, null, ChatColor.RED + "Invalid syntax.");
            return true;
        }

        // Matching ignores case, so /delwarp SPAWN removes a warp stored as Spawn, and the
        // messages then show the stored name.
        for (Map.Entry<String, Warp> entry : warps.getWarpMap().entrySet()) {
            if (entry.getKey().equalsIgnoreCase(args[0])) {
                DelWarpEvent delWarpEvent = new DelWarpEvent((Player) sender, entry.getValue());
                Bukkit.getPluginManager().callEvent(delWarpEvent);

                if (!delWarpEvent.isCancelled()) {
                    warps.getWarpMap().remove(entry.getKey());
                    formatter.checkSend(sender, null, ChatColor.GREEN + "Warp " + ChatColor.RESET + entry.getKey() + ChatColor.GREEN + " removed.");
                } else formatter.checkSend(sender, null, ChatColor.RED + "Warp " + ChatColor.RESET + entry.getKey() + ChatColor.RED + " could not be removed.");

                // Returning right after the removal ends the loop, so the entry set is never
                // advanced after the map changed under it.
                return true;
            }
        }

        formatter.checkSend(sender, null, ChatColor.RED + "Warp \"" + ChatColor.RESET + args[0] + ChatColor.RED + "\" does not exist.");
        return true;
    }
}
