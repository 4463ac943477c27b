/*
 * Static state shared across classes: the loaded message map and the plugin handle.
 */
package ykt.BeYkeRYkt.BkrBans.util;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class MemStorage {
	public static HashMap<String, String> locale = new HashMap<String, String>();
	public static Plugin plugin = Bukkit.getPluginManager().getPlugin("BkrBans");
}
