// Stand-in of the Bukkit server (stubs/): a console that loads one plug-in jar the way a server
// does and plays players from typed lines. Not a Minecraft server.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Console implements Server {
    private static final String LINES = "Console lines: <command> [args] | join <name> <address> | as <name> <command> [args]"
            + " | op <name> | quit <name> | stop";

    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, StandInPlayer> online = new LinkedHashMap<String, StandInPlayer>();
    private final Set<String> ops = new HashSet<String>();
    private final ConsoleSender console = new ConsoleSender();
    private JavaPlugin plugin;

    public Console(PrintStream out) {
        this.out = out;
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        System.setOut(out);
        System.setErr(out);
        if (args.length != 1) {
            out.println("Usage: java -jar server.jar <plug-in jar>");
            System.exit(2);
        }
        Console server = new Console(out);
        Bukkit.setServer(server);
        server.load(new File(args[0]));
        out.println(LINES);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
            try {
                server.handle(line.trim());
            } catch (IOException e) {
                out.println(e);
            }
        }
        server.pluginManager.disablePlugin(server.plugin);
        out.println("Server stopped.");
    }

    /** Reads plugin.yml from the jar, builds its main class, registers it under its name, then enables it. */
    public void load(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, Console.class.getClassLoader());
        URL yml = loader.findResource("plugin.yml");
        if (yml == null) {
            throw new IllegalArgumentException(jar + " holds no plugin.yml");
        }
        PluginDescriptionFile description;
        try (InputStream stream = yml.openStream()) {
            description = new PluginDescriptionFile(stream);
        }
        out.println("Loading " + description.getName() + " v" + description.getVersion());
        plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File("plugins", description.getName()));
        pluginManager.addPlugin(plugin);
        pluginManager.enablePlugin(plugin);
    }

    public void handle(String line) throws IOException {
        String[] words = line.split("\\s+");
        if (line.isEmpty()) {
            return;
        }
        if (words[0].equals("join") && words.length == 3) {
            join(words[1], words[2]);
        } else if (words[0].equals("as") && words.length >= 3) {
            StandInPlayer player = online.get(words[1].toLowerCase());
            if (player == null) {
                out.println("No player online named " + words[1]);
            } else {
                dispatch(player, line.substring(line.indexOf(words[2], 3 + words[1].length())));
            }
        } else if (words[0].equals("op") && words.length == 2) {
            ops.add(words[1].toLowerCase());
            out.println("Made " + words[1] + " a server operator");
        } else if (words[0].equals("quit") && words.length == 2) {
            // Leaving fires no quit event here, unlike a player leaving a Bukkit server.
            if (online.remove(words[1].toLowerCase()) != null) {
                out.println(words[1] + " left the game");
            }
        } else if (words[0].matches("join|as|op|quit")) {
            out.println(LINES);
        } else {
            dispatch(console, line);
        }
    }

    private void dispatch(CommandSender sender, String line) {
        String[] words = (line.startsWith("/") ? line.substring(1) : line).split("\\s+");
        PluginCommand command = pluginManager.isPluginEnabled(plugin) ? plugin.getCommand(words[0]) : null;
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0] + ". " + LINES);
            return;
        }
        try {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            out.println("An internal error occurred while running /" + words[0]);
            e.printStackTrace(out);
        }
    }

    /** The login event first; only an allowed player comes online and gets the join event. */
    private void join(String name, String address) throws IOException {
        if (online.containsKey(name.toLowerCase())) {
            out.println(name + " is already online");
            return;
        }
        InetAddress inet = InetAddress.getByName(address);
        StandInPlayer player = new StandInPlayer(name, new InetSocketAddress(inet, 51000 + online.size()));
        PlayerLoginEvent login = new PlayerLoginEvent(player, inet);
        pluginManager.callEvent(login);
        if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            out.println(name + " was refused: " + login.getKickMessage());
            return;
        }
        online.put(name.toLowerCase(), player);
        PlayerJoinEvent join = new PlayerJoinEvent(player, "\u00a7e" + name + " joined the game");
        pluginManager.callEvent(join);
        if (join.getJoinMessage() != null) {
            broadcastMessage(join.getJoinMessage());
        }
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public OfflinePlayer getOfflinePlayer(String name) {
        Player player = getPlayer(name);
        // A player who is not online comes back as an object that only carries the name; Bukkit's
        // offline player also has a UUID and knows whether it has played before.
        return player != null ? player : () -> name;
    }

    public Player getPlayer(String name) {
        return online.get(name.toLowerCase());
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return new ArrayList<StandInPlayer>(online.values());
    }

    /**
     * This only prints the message to the console and returns the online count. Bukkit's broadcast
     * also sends the message to each player allowed to receive broadcasts.
     */
    public int broadcastMessage(String message) {
        out.println("[Broadcast] " + message);
        return online.size();
    }

    private class ConsoleSender implements ConsoleCommandSender {
        public String getName() {
            return "CONSOLE";
        }

        public void sendMessage(String message) {
            out.println(message);
        }

        public boolean hasPermission(String permission) {
            return true;
        }
    }

    private class StandInPlayer implements Player {
        private final String name;
        private final InetSocketAddress address;

        StandInPlayer(String name, InetSocketAddress address) {
            this.name = name;
            this.address = address;
        }

        public String getName() {
            return name;
        }

        public InetSocketAddress getAddress() {
            return address;
        }

        public void sendMessage(String message) {
            out.println("[to " + name + "] " + message);
        }

        /**
         * Every permission here is just op status; Bukkit also honours each permission's declared
         * default and any granted permissions.
         */
        public boolean hasPermission(String permission) {
            return ops.contains(name.toLowerCase());
        }

        /**
         * This only removes the player and prints the reason; Bukkit's kick also fires the kick
         * and quit events to plug-ins.
         */
        public void kickPlayer(String message) {
            if (online.remove(name.toLowerCase()) != null) {
                out.println(name + " was kicked: " + message);
            }
        }
    }
}
