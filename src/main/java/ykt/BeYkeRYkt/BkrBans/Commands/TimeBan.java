/*
 * Executes /timeban <player> <amount> <unit> <reason>: converts the amount and unit into seconds,
 * kicks the target if online, and stores a ban built with an expiry that many seconds from now in
 * both the in-memory list and the database, then announces it. Senders must be a player or the
 * console with bkrbans.timeban.
 */
package ykt.BeYkeRYkt.BkrBans.Commands;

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

public class TimeBan implements CommandExecutor {
    private BkrBans plugin;

    public TimeBan(final BkrBans instance) {
        this.plugin = instance;
    }

    @SuppressWarnings("deprecation")
	public boolean onCommand(final CommandSender sender, final Command cmd, final String label, final String[] args) {
        if (cmd.getName().equalsIgnoreCase("timeban") && (sender instanceof Player || sender instanceof ConsoleCommandSender)) {
            if (!sender.hasPermission("bkrbans.timeban")) {
                String message = MemStorage.locale.get("NO_PERMISSION");
                message = Colors.all(message);
                sender.sendMessage(message);
                return true;
            }
            // Fewer than three arguments cannot hold a name, an amount and a unit.
            if (args.length < 3) {
                sender.sendMessage("§c" + MemStorage.locale.get("INVALID_ARGUMENTS"));
                sender.sendMessage("§cUsage : §f/timeban <player> <time> <reason>");
                return true;
            }
            if (args.length >= 3) {
                final OfflinePlayer target = Bukkit.getServer().getOfflinePlayer(args[0]);
                final String kicker = sender.getName();
                final String p = args[0].toLowerCase();
                // The reason starts at args[3]; with exactly three arguments it is the empty
                // string.
                String banReason = this.plugin.combineSplit(3, args, " ");
                // The time is parsed before the kick, so a bad amount neither kicks the player
                // nor records a ban.
                long tempTime = this.plugin.parseTimeSpec(args[1], args[2]);
                if (tempTime == 0L) {
                    // Returning false makes Bukkit show the command's usage for an unparsable
                    // amount or an amount of 0.
                    return false;
                }
                if (target instanceof Player) {
                    String banned = MemStorage.locale.get("YOU_BANNED_REASON");
                    banned = banned.replace("%NAMEADMIN%", sender.getName()).replace("%REASON%", banReason);
                    banned = Colors.all(banned);
                    ((Player)target).kickPlayer(banned);
                    System.out.print(sender.getName() + " banned player : " + target.getName());
                }
                // Turns the duration into an absolute expiry in epoch seconds: "/timeban bob 2
                // hours grief" at a clock of 1,000,000 seconds stores 1,007,200.
                tempTime += System.currentTimeMillis() / 1000L;
                // The last argument is fixed at 0 here, unlike Ban, which follows Main.banip.
                final Banlist ban = new Banlist(p, banReason, kicker, tempTime, 0);
                this.plugin.bannedPlayers.add(ban);
                this.plugin.database.addPlayer(ban);
                String message = MemStorage.locale.get("BANNED_PLAYER_REASON");
                message = message.replace("%NAMEADMIN%", sender.getName()).replace("%REASON%", banReason)
                        .replace("%NAMEBANNED%", args[0]);
                message = Colors.all(message);
                Bukkit.broadcastMessage(message);
                return true;
            }
        }
        return false;
    }
}
