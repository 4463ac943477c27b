/*
 * Handles /unban. It looks up a ban entry by name, removes the first match from the in-memory
 * bannedPlayers list and from the database, and announces the unban to the server. When nothing
 * matches, only the sender is told. Timed IP bans store the lowercased IP as their name, so an IP
 * given as the argument lifts those too.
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

public class unban implements CommandExecutor {

    private BkrBans plugin;

    public unban(BkrBans instance) {
        this.plugin = instance;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        if (cmd.getName().equalsIgnoreCase("unban")) { // If the player typed
                                                             // /unban then do
                                                             // the following...
            if (!(sender instanceof Player) && !(sender instanceof ConsoleCommandSender)) {

                String message = MemStorage.locale.get("NO_PERMISSION");

                message = Colors.all(message);

                sender.sendMessage(message);

                return true;
            }

            // A player or the console without the permission gets false, so Bukkit prints the
            // command's usage rather than a message.
            if (!sender.hasPermission("bkrbans.unban")) {

                return false;
            }

            if (args.length == 0) {

                sender.sendMessage("§c"+MemStorage.locale.get("INVALID_ARGUMENTS"));
            	sender.sendMessage("§cUsage : §f/unban <player|ip>");
                return true;

            }

            // With more than one argument none of these branches runs, and the method returns
            // false.
            if (args.length == 1) {

                String p = args[0];

                boolean found = false;

                // Names are compared lowercased, matching how TimeIpBan stores its entry names.
                p = p.toLowerCase();

                for (int i = 0; i < plugin.bannedPlayers.size(); i++) {

                    Banlist e = plugin.bannedPlayers.get(i);

                    if (e.name.equals(p)) {

                        found = true;

                        // The method returns straight after the removal, so the shifted indexes
                        // never affect the loop, and at most one entry with this name is removed
                        // per call.
                        plugin.bannedPlayers.remove(i);
                       
                        plugin.database.removeFromBanlist(e.name);

                        String message = MemStorage.locale.get("UNBANNED_PLAYER");
                        message = message.replace("%NAMEADMIN%", sender.getName()).replace("%NAMEBANNED%", p);

                        message = Colors.all(message);

                        Bukkit.broadcastMessage(message);
                        return true;
                    }
                }

                if (!found) {

                    String message = MemStorage.locale.get("UNBAN_ERROR");

                    // The error echoes the argument as typed, not its lowercased form.
                    message = message.replace("%NAMEADMIN%", sender.getName()).replace("%NAMEBANNED%", args[0]);

                    message = Colors.all(message);

                    sender.sendMessage(message);

                    return true;

                }

                return false;

            }

        }

        return false;
    }
}
