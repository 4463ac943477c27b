/*
 * Executes /check: for one player name it reports whether that name is in the in-memory ban list
 * and the address stored for it in IPs.yml. It only reads; nothing is changed. Sender type and the
 * bkrbans.check permission are checked first, and a missing permission or extra arguments fall
 * through to return false.
 */
package ykt.BeYkeRYkt.BkrBans.Commands;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

import ykt.BeYkeRYkt.BkrBans.BkrBans;
import ykt.BeYkeRYkt.BkrBans.util.Banlist;
import ykt.BeYkeRYkt.BkrBans.util.Colors;
import ykt.BeYkeRYkt.BkrBans.util.MemStorage;

public class CheckIP implements CommandExecutor {
    private BkrBans plugin;

    public CheckIP(final BkrBans instance) {
        this.plugin = instance;
    }

    @SuppressWarnings("deprecation")
	public boolean onCommand(final CommandSender sender, final Command cmd, final String label, final String[] args) {
        if (cmd.getName().equalsIgnoreCase("check")) {
            if (!(sender instanceof Player) && !(sender instanceof ConsoleCommandSender)) {
                String message = MemStorage.locale.get("NO_PERMISSION");
                message = Colors.all(message);
                sender.sendMessage(message);
                return true;
            }
            if (sender.hasPermission("bkrbans.check")) {
                if (args.length == 0) {
                    sender.sendMessage("§c" + MemStorage.locale.get("INVALID_ARGUMENTS"));
                    sender.sendMessage("§cUsage : §f/check <player1>");
                    return true;
                }
                if (args.length == 1) {
                    // Lowercasing makes the IPs.yml lookup case-insensitive, so entries must be
                    // stored under lowercase names for "ip." + name to find them.
                    final String name = args[0].toLowerCase();
                    final OfflinePlayer player = Bukkit.getServer().getOfflinePlayer(name);
                    String banned = "No";
                    // getString returns null when no entry exists for the name, and the address
                    // line then prints that null.
                    final String ip = this.plugin.getCustomConfig().getString("ip." + name);
                    if (name == null) {
                        String offline = MemStorage.locale.get("PLAYER_OFFLINE");
                        offline = offline.replace("%NAME%", args[0]);
                        offline = Colors.all(offline);
                        sender.sendMessage(offline);
                        return true;
                    }
                    // With an empty ban list, banned stays "No". The loop stops at the first match.
                    for (int i = 0; i < this.plugin.bannedPlayers.size(); ++i) {
                        final Banlist e = this.plugin.bannedPlayers.get(i);
                        // Ban names are stored lowercased, so the player's name is lowercased to
                        // compare; /check Bob finds a ban made with /ban BOB.
                        if (e.name.equals(player.getName().toLowerCase())) {
                            banned = "Yes";
                            break;
                        }
                        else {
                            banned = "No";
                        }
                    }
                    // The header shows the name the server resolved for the lookup.
                    sender.sendMessage(ChatColor.GOLD + "Info:" + ChatColor.GREEN + player.getName());
                    String message = MemStorage.locale.get("BANNED?");
                    message = Colors.all(message);
                    String ipbanned = MemStorage.locale.get("IPBANNED?");
                    ipbanned = Colors.all(ipbanned);
                    String ipaddress = MemStorage.locale.get("IPADDRESS");
                    ipaddress = Colors.all(ipaddress);
                    // The labels come from the loaded locale with colours applied; the values
                    // follow in green.
                    sender.sendMessage(message + ": " + ChatColor.GREEN + banned);
                    sender.sendMessage(ipaddress + " " + ChatColor.GREEN + ip);
                    return true;
                }
            }
        }
        return false;
    }
}
