/*
 * Lists warps ten per page. An optional one-based page number selects a slice of the warp map's
 * keys, and each line shows the warp's position in the whole list, its name and its world name.
 * Permission, argument count and the page value are all checked before anything is listed.
 */
package com.bravonia.warps.commands;

import com.bravonia.warps.Warps;
import com.bravonia.warps.util.MessageFormatter;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public final class WarpListCommand implements CommandExecutor {
	private final Warps warps;
	private final MessageFormatter formatter;
	
	/**
	 * Creates an executor for the /warplist command.
	 * 
	 * @param warps Instance of main Warps plugin class
	 */
	public WarpListCommand(Warps warps, MessageFormatter formatter) {
		this.warps = warps;
		this.formatter = formatter;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Check permission and argument number
		if(!sender.hasPermission(warps.PERM_COMMAND_WARPLIST)) {
			formatter.checkSend(sender, null, ChatColor.RED + "Insufficient permissions.");
			return true;
		} else if(args.length != 0 && args.length != 1) {
			formatter.checkSend(sender, null, ChatColor.RED + "Invalid syntax.");
			return true;
		}
		
		// Default page number to one
		int pageNumber = 1;
		
		// Attempt to parse page number if provided
		if(args.length == 1) {
			try {
				// Non-numeric input and numbers below one both get the same invalid-syntax reply.
				pageNumber = Integer.parseInt(args[0]);
				if(pageNumber < 1) {
					formatter.checkSend(sender, null, ChatColor.RED + "Invalid syntax.");
					return true;
				}
			} catch(NumberFormatException exception) {
				formatter.checkSend(sender, null, ChatColor.RED + "Invalid syntax.");
				return true;
			}
		}
		
		// Pages follow the iteration order of the map's key set at the time of this call.
		Object warpNamesRaw[] = warps.getWarpMap().keySet().toArray();
		
		// Check to see that the page number is reachable
		if(!((pageNumber - 1) * 10 < warpNamesRaw.length)) {
			formatter.checkSend(sender, null, ChatColor.RED + "End of list.");
			return true;
		}
		
		// Stops after the page's tenth entry or at the end of the array, so page 3 of 25 prints
		// entries 21 to 25.
		for(int i = ((pageNumber - 1) * 10);(i < ((pageNumber - 1) * 10 + 10)) && i < warpNamesRaw.length;i++) {
			// Get a world name
			String world = ChatColor.RED + "ERROR (" + warps.getWarpMap().get(warpNamesRaw[i]).getWorldUUID().toString() + ")";
			if(Bukkit.getWorld(warps.getWarpMap().get(warpNamesRaw[i]).getWorldUUID()) != null) {
				world = Bukkit.getWorld(warps.getWarpMap().get(warpNamesRaw[i]).getWorldUUID()).getName();
			}
			
			formatter.checkSend(sender, null, Integer.toString(i + 1) + ChatColor.DARK_GRAY + ") " + ChatColor.RESET + warpNamesRaw[i] + ChatColor.DARK_GRAY
					+ " - " + ChatColor.GRAY + world);
		}
		
		return true;
	}
}
