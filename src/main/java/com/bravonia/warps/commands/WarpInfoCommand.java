/*
 * Handles the warp info command by checking permission and that exactly one argument is given,
 * then finding the warp whose name matches that argument and printing its creator, world,
 * coordinates, rotation and open/close values as a block of chat lines. Every reply goes through
 * the shared MessageFormatter, so nothing is shown while the plugin's silence flag is set. Every
 * path returns true, so Bukkit never falls back to printing the command's usage text.
 */
package com.bravonia.warps.commands;

import com.bravonia.warps.Warp;
import com.bravonia.warps.Warps;
import com.bravonia.warps.util.MessageFormatter;

import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public final class WarpInfoCommand implements CommandExecutor {
	private final Warps warps;
	private final MessageFormatter formatter;
	
	/**
	 * Creates an executor for the /warpinfo command.
	 * 
	 * @param warps Instance of main Warps plugin class
	 */
	public WarpInfoCommand(Warps warps, MessageFormatter formatter) {
		this.warps = warps;
		this.formatter = formatter;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Check permission and argument number
		if(!sender.hasPermission(warps.PERM_COMMAND_WARPINFO)) {
			formatter.checkSend(sender, null, ChatColor.RED + "Insufficient permissions.");
			return true;
		} else if(args.length != 1) {
			formatter.checkSend(sender, null, ChatColor.RED + "Invalid syntax.");
			return true;
		}
		
		// Scans every entry instead of calling get so that the lookup ignores case. For example,
		// "SPAWN" finds a warp stored as "spawn". If two keys differ only by case, the first one
		// in the map's iteration order wins.
		for(Map.Entry<String, Warp> entry : warps.getWarpMap().entrySet()) {
			if(entry.getKey().equalsIgnoreCase(args[0])) {
				// Get world name
				String world = ChatColor.RED + "ERROR (" + entry.getValue().getWorldUUID().toString() + ")";
				if(Bukkit.getWorld(entry.getValue().getWorldUUID()) != null) {
					world = Bukkit.getWorld(entry.getValue().getWorldUUID()).getName();
				}
				
				// Build output message
				final String lineSeparator = ChatColor.DARK_GRAY + "==============================";
				final String lineStart = ChatColor.GRAY + " - ";
				formatter.checkSend(sender, null, lineSeparator);
				formatter.checkSend(sender, null, ChatColor.AQUA + "Warp Info: " + ChatColor.RESET + entry.getKey());
				// The creator is shown as the stored player UUID, not as a player name.
				formatter.checkSend(sender, null, lineStart + ChatColor.YELLOW + "Creator: " + ChatColor.RESET + entry.getValue().getPlayerUUID());
				formatter.checkSend(sender, null, lineStart + ChatColor.YELLOW + "World: " + ChatColor.RESET + world);
				formatter.checkSend(sender, null, lineStart + ChatColor.YELLOW + "X: " + ChatColor.RESET + entry.getValue().getX());
				formatter.checkSend(sender, null, lineStart + ChatColor.YELLOW + "Y: " + ChatColor.RESET + entry.getValue().getY());
				formatter.checkSend(sender, null, lineStart + ChatColor.YELLOW + "Z: " + ChatColor.RESET + entry.getValue().getZ());
				formatter.checkSend(sender, null, lineStart + ChatColor.YELLOW + "Pitch: " + ChatColor.RESET + entry.getValue().getPitch());
				formatter.checkSend(sender, null, lineStart + ChatColor.YELLOW + "Yaw: " + ChatColor.RESET + entry.getValue().getYaw());
				// A value of -1 in either field counts as unset, and then both lines show N/A. For
				// example, open 6000 with close -1 prints N/A twice.
				if(entry.getValue().getOpen() == -1 || entry.getValue().getClose() == -1) {
					formatter.checkSend(sender, null, lineStart + ChatColor.YELLOW + "Open: " + ChatColor.GRAY + "N/A");
					formatter.checkSend(sender, null, lineStart + ChatColor.YELLOW + "Close: " + ChatColor.GRAY + "N/A");
				} else {
					formatter.checkSend(sender, null, lineStart + ChatColor.YELLOW + "Open: " + ChatColor.RESET + entry.getValue().getOpen());
					formatter.checkSend(sender, null, lineStart + ChatColor.YELLOW + "Close: " + ChatColor.RESET + entry.getValue().getClose());
				}
				formatter.checkSend(sender, null, lineSeparator);
				
				// Returning here prints at most one warp and skips the not-found reply below.
				return true;
			}
		}
		
		// Reached only when no key matched; the argument is echoed exactly as typed.
		formatter.checkSend(sender, null, ChatColor.RED + "Warp \"" + ChatColor.RESET + args[0] + ChatColor.RED + "\" does not exist.");
		
		return true;
	}
}
