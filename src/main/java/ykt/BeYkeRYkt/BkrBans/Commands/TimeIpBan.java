/*
 * Handles /timeipban. After checking the sender and the permission, it parses a duration from the
 * second and third arguments and kicks every online player whose address matches the given IP. It
 * then records a timed ban keyed by that IP, both in the plugin's in-memory bannedPlayers list and
 * in its database, and announces it to the whole server.
 */
package ykt.BeYkeRYkt.BkrBans.Commands;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

import ykt.BeYkeRYkt.BkrBans.BkrBans;
import ykt.BeYkeRYkt.BkrBans.util.Banlist;
import ykt.BeYkeRYkt.BkrBans.util.Colors;
import ykt.BeYkeRYkt.BkrBans.util.MemStorage;

public class TimeIpBan implements CommandExecutor {

    private BkrBans plugin;

    public TimeIpBan(BkrBans instance) {
        this.plugin = instance;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        if(cmd.getName().equalsIgnoreCase("timeipban")) { // If the player typed /timeipban then do the following...
            // Only players and the console get past this check; any other sender falls through to
            // the final return false.
            if(sender instanceof Player || sender instanceof ConsoleCommandSender){
		if (!sender.hasPermission("bkrbans.timeipban")) {
			String message = MemStorage.locale.get("NO_PERMISSION");
	
			message = Colors.all(message);
	
			sender.sendMessage(message);
	
	
			return true;
		}
		
		if(args.length < 3){
			sender.sendMessage("§c"+MemStorage.locale.get("INVALID_ARGUMENTS"));
			sender.sendMessage("§cUsage : §f/timeipban <ip> <time>");
			return true;
		}

		if (args.length >= 3) { // if the ip and the time were specified
        		String kicker = sender.getName();
        		String ip = args[0];
			// The time is parsed before anyone is kicked. A zero duration stops the command;
			// returning false makes Bukkit print the command's usage.
			long tempTime = plugin.parseTimeSpec(args[1], args[2]);
			if (tempTime == 0) return false;
        		for(Player player : plugin.getServer().getOnlinePlayers()) {
				// Each online player's address goes through plugin.getIp before being compared, by
				// exact string equality, with the argument as typed.
				if(plugin.getIp(player.getAddress().toString()).equals(ip)) {
					String banned = MemStorage.locale.get("YOU_BANNED");
					banned = banned.replace("%NAMEADMIN%", sender.getName());
					banned = Colors.all(banned);
					player.kickPlayer(banned);
					System.out.print(sender.getName() + " banned player : " + player.getName());
				} 
			}
			System.out.print(sender.getName() + " banned ip : " + args[0]);
            		// The duration is turned into an absolute end time in epoch seconds: at
            		// 1,000,000 s with a parsed 3600, the stored end time is 1,003,600.
            		tempTime = System.currentTimeMillis() / 1000L + tempTime;
            		String banReason = "";
            		// The lowercased IP becomes the entry's name, which is what the login listener
            		// and /unban match against, and the reason is left empty.
            		Banlist ban = new Banlist(ip.toLowerCase(), banReason, kicker, ip, tempTime, 0);
            		plugin.bannedPlayers.add(ban);
            		plugin.database.addPlayer(ban);
            		String message = MemStorage.locale.get("BANNED_PLAYER");
            
            		message = message.replace("%NAMEADMIN%", sender.getName()).replace("%NAMEBANNED%", args[0]);
            
            		message = Colors.all(message);
            
            		Bukkit.broadcastMessage(message);
            
            	return true; //If this has happened the function will return true. 
        	}
	}
        } 
        return false; 
    }
}
