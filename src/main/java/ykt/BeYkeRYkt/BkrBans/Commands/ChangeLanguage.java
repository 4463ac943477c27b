/*
 * Executes /cl: a player or the console holding bkrbans.cl sets Main.language to the single
 * argument and saves config.yml. Any other sender, a missing permission or more than one argument
 * makes it return false, so Bukkit shows the usage.
 */
package ykt.BeYkeRYkt.BkrBans.Commands;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

import ykt.BeYkeRYkt.BkrBans.BkrBans;
import ykt.BeYkeRYkt.BkrBans.util.Colors;
import ykt.BeYkeRYkt.BkrBans.util.MemStorage;

public class ChangeLanguage implements CommandExecutor {

    private BkrBans plugin;

    public ChangeLanguage(final BkrBans instance) {
        this.plugin = instance;
    }

    public boolean onCommand(final CommandSender sender, final Command cmd, final String label, final String[] args) {
        if (cmd.getName().equalsIgnoreCase("cl") && (sender instanceof Player || sender instanceof ConsoleCommandSender)
                && sender.hasPermission("bkrbans.cl")) {
            if (args.length == 0) {
                sender.sendMessage("§c" + MemStorage.locale.get("INVALID_ARGUMENTS"));
                sender.sendMessage("§cUsage : §f/cl <language>");
                return true;
            }
            if (args.length == 1) {
                // The value is stored as given, without checking that a matching language exists;
                // the confirmation below still comes from the locale already loaded.
                this.plugin.getConfig().set("Main.language", args[0]);
                String message = MemStorage.locale.get("CHANGE_LANGUAGE");
                message = message.replace("%LANGUAGE%", args[0]);
                message = Colors.all(message);
                sender.sendMessage(message);
                this.plugin.saveConfig();
                return true;
            }
        }
        return false;
    }
}
