/*
 * Executes /ban: checks the sender type and the bkrbans.ban permission, kicks the target if
 * online, and records a permanent ban in both the plugin's in-memory list and its database. With
 * only a player name the ban is credited to "server" with an empty reason; with a reason it is
 * credited to the sender and the name is also appended to bans.txt. Each successful ban is
 * announced to all players.
 */
package ykt.BeYkeRYkt.BkrBans.Commands;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.Level;

import org.bukkit.Bukkit;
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

public class Ban implements CommandExecutor {
    private BkrBans plugin;

    public Ban(final BkrBans instance) {
        this.plugin = instance;
    }

    @SuppressWarnings("deprecation")
	public boolean onCommand(final CommandSender sender, final Command cmd, final String label, final String[] args) {
        // Joins args[1..] with a space after each word, so "/ban bob grief spawn" gives "grief
        // spawn "; with one argument it stays "".
        String banReason = "";
        for (int i = 1; i < args.length; ++i) {
            banReason += args[i] + ' ';
        }
        if (cmd.getName().equalsIgnoreCase("ban")) {
            // Only players and the console get past here; other senders are told they lack
            // permission.
            if (!(sender instanceof Player) && !(sender instanceof ConsoleCommandSender)) {
                String message = MemStorage.locale.get("NO_PERMISSION");
                message = Colors.all(message);
                sender.sendMessage(message);
                return true;
            }
            // Without bkrbans.ban the method falls through to return false, so Bukkit shows the
            // command's usage instead of a message.
            if (sender.hasPermission("bkrbans.ban")) {
                if (args.length == 0) {
                    sender.sendMessage("§c" + MemStorage.locale.get("INVALID_ARGUMENTS"));
                    sender.sendMessage("§cUsage : §f/ban <player> <reason>");
                    return true;
                }
                if (args.length == 1) {
                    String message = MemStorage.locale.get("BANNED_PLAYER");
                    message = message.replace("%NAMEADMIN%", sender.getName()).replace("%NAMEBANNED%", args[0]);
                    message = Colors.all(message);
                    // The ban is announced before the kick and before it is stored.
                    Bukkit.broadcastMessage(message);
                    final String kicker = "server";
                    // Names are stored lowercased, which CheckIP relies on when it compares
                    // against a lowercased player name.
                    final String p = args[0].toLowerCase();
                    final OfflinePlayer target = Bukkit.getServer().getOfflinePlayer(args[0]);
                    // The kick happens only when the lookup yields a Player; otherwise the name is
                    // banned without a kick.
                    if (target instanceof Player) {
                        String message2 = MemStorage.locale.get("YOU_BANNED");
                        message2 = message2.replace("%NAMEADMIN%", sender.getName());
                        message2 = Colors.all(message2);
                        ((Player)target).kickPlayer(message2);
                        System.out.print(sender.getName() + " banned player : " + target.getName());
                    }
                    Banlist ban = null;
                    final String ip = null;
                    // The last Banlist argument is 1 when Main.banip is true and 0 otherwise; a
                    // missing key reads as false.
                    if (this.plugin.getConfig().getBoolean("Main.banip")) {
                        ban = new Banlist(p, banReason, kicker, ip, 1);
                    }
                    else {
                        ban = new Banlist(p, banReason, kicker, ip, 0);
                    }
                    // The ban goes into both the in-memory list and the database so the two agree
                    // without a reload.
                    this.plugin.bannedPlayers.add(ban);
                    this.plugin.database.addPlayer(ban);
                    return true;
                }
                if (args.length >= 2) {
                    final String kicker = sender.getName();
                    final String p = args[0].toLowerCase();
                    final OfflinePlayer target = Bukkit.getServer().getOfflinePlayer(args[0]);
                    if (target instanceof Player) {
                        String banned = MemStorage.locale.get("YOU_BANNED_REASON");
                        banned = banned.replace("%NAMEADMIN%", sender.getName()).replace("%REASON%", banReason);
                        banned = Colors.all(banned);
                        ((Player)target).kickPlayer(banned);
                    }
                    Banlist ban = null;
                    final String ip = null;
                    if (this.plugin.getConfig().getBoolean("Main.banip")) {
                        ban = new Banlist(p, banReason, kicker, ip, 1);
                    }
                    else {
                        ban = new Banlist(p, banReason, kicker, ip, 0);
                    }
                    this.plugin.bannedPlayers.add(ban);
                    this.plugin.database.addPlayer(ban);
                    try {
                        // bans.txt is a relative path, so it lands in the server's working
                        // directory, not the plugin's data folder; it is opened in append mode.
                        final BufferedWriter players = new BufferedWriter(new FileWriter("bans.txt", true));
                        players.write(ban.name);
                        players.newLine();
                        players.close();
                    }
                    catch (IOException e) {
                        // A failed write is only logged; the ban has already been stored by this
                        // point.
                        this.plugin.logger.log(Level.WARNING, "BkrBans: Couldn't write to bans.txt");
                    }
                }
                // Reached only with two or more arguments, since the zero- and one-argument cases
                // return earlier.
                String message2 = MemStorage.locale.get("BANNED_PLAYER_REASON");
                message2 = message2.replace("%NAMEADMIN%", sender.getName()).replace("%REASON%", banReason)
                        .replace("%NAMEBANNED%", args[0]);
                message2 = Colors.all(message2);
                Bukkit.broadcastMessage(message2);
                return true;
            }
        }
        return false;
    }
}
