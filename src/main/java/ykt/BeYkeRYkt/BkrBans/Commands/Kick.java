/*
 * Executes /kick: removes an online player from the server, with or without a reason, and
 * announces it to everyone. No ban is recorded, so the player can rejoin at once. Players and the
 * console are checked for bkrbans.kick and told when they lack it; other sender types fall through
 * to return false.
 */
package ykt.BeYkeRYkt.BkrBans.Commands;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

import ykt.BeYkeRYkt.BkrBans.BkrBans;
import ykt.BeYkeRYkt.BkrBans.util.Colors;
import ykt.BeYkeRYkt.BkrBans.util.MemStorage;

public class Kick implements CommandExecutor {
    private BkrBans plugin;

    public Kick(final BkrBans instance) {
        this.plugin = instance;
    }

    @SuppressWarnings("deprecation")
	public boolean onCommand(final CommandSender sender, final Command cmd, final String label, final String[] args) {

        // Unlike Ban, the sender-type check is folded into this condition, so unsupported senders
        // get no message.
        if (cmd.getName().equalsIgnoreCase("kick") && (sender instanceof Player || sender instanceof ConsoleCommandSender)) {
            if (!sender.hasPermission("bkrbans.kick")) {
                String message = MemStorage.locale.get("NO_PERMISSION");
                message = Colors.all(message);
                sender.sendMessage(message);
                return true;
            }
            if (args.length == 0) {
                sender.sendMessage("§c" + MemStorage.locale.get("INVALID_ARGUMENTS"));
                sender.sendMessage("§cUsage : §f/kick <player> <reason>");
                return true;
            }
            if (args.length == 1) {
                // getPlayer finds only online players and can match a name by prefix, so the
                // kicked player may differ from what was typed.
                final Player target = Bukkit.getServer().getPlayer(args[0]);
                String message = MemStorage.locale.get("KICKED_PLAYER");
                // A null result means no online player matched; nothing is kicked or announced.
                if (target == null) {
                    String offline = MemStorage.locale.get("PLAYER_OFFLINE");
                    offline = offline.replace("%NAME%", args[0]);
                    offline = Colors.all(offline);
                    sender.sendMessage(offline);
                    return true;
                }
                if (target instanceof Player) {
                    String message2 = MemStorage.locale.get("YOU_KICKED");
                    message2 = message2.replace("%NAMEADMIN%", sender.getName());
                    message2 = Colors.all(message2);
                    target.kickPlayer(message2);
                    System.out.print(sender.getName() + " kicked player : " + target.getName());
                }
                // The broadcast names args[0] as typed, not target.getName(), so "/kick ste"
                // announces "ste" even if "Steve" was kicked.
                message = message.replace("%NAMEADMIN%", sender.getName()).replace("%NAMEKICKED%", args[0]);
                message = Colors.all(message);
                Bukkit.broadcastMessage(message);
                return true;
            }
            else if (args.length >= 2) {
                final Player target = Bukkit.getServer().getPlayer(args[0]);
                String kickReason = "";
                // Each reason word is followed by a space, so "/kick bob spam chat" gives the
                // reason "spam chat ".
                for (int i = 1; i < args.length; ++i) {
                    kickReason += args[i] + ' ';
                }
                if (target == null) {
                    String offline = MemStorage.locale.get("PLAYER_OFFLINE");
                    offline = offline.replace("%NAME%", args[0]);
                    offline = Colors.all(offline);
                    sender.sendMessage(offline);
                    return true;
                }
                if (target instanceof Player) {
                    String kicked = MemStorage.locale.get("YOU_KICKED_REASON");
                    kicked = kicked.replace("%NAMEADMIN%", sender.getName()).replace("%REASON%", kickReason);
                    kicked = Colors.all(kicked);
                    // The same reason goes into the kick screen and the broadcast below.
                    target.kickPlayer(kicked);
                }
                String message2 = MemStorage.locale.get("KICKED_PLAYER_REASON");
                message2 = message2.replace("%NAMEADMIN%", sender.getName()).replace("%REASON%", kickReason)
                        .replace("%NAMEKICKED%", args[0]);
                message2 = Colors.all(message2);
                Bukkit.broadcastMessage(message2);
                return true;
            }
        }
        return false;
    }
}
