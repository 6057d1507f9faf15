// Plain stand-in for a Minecraft server: loads the plug-in named by plugin.yml and reads console lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager {
	private final PrintStream out;
	private final int maxPlayers;
	private final JavaPlugin plugin;
	private final List<Listener> listeners = new ArrayList<>();

	public StandInServer(File pluginsFolder, int maxPlayers, PrintStream out) throws ReflectiveOperationException {
		this.out = out;
		this.maxPlayers = maxPlayers;
		Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
		String name = (String) description.get("name");
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, Logger.getLogger(name), new File(pluginsFolder, name));
		Bukkit.setServer(this);
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		new StandInServer(new File("plugins"), Integer.getInteger("max-players", 20), System.out)
				.run(new BufferedReader(new InputStreamReader(System.in)));
	}

	// Reads console lines until "stop" or the end of input, then disables the plug-in
	public void run(BufferedReader in) throws IOException {
		for (String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()) {
		}
		plugin.onDisable();
	}

	@Override
	public PluginManager getPluginManager() {
		return this;
	}

	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.add(listener);
	}

	@Override
	public Player getPlayer(String name) {
		return null;
	}

	@Override
	public int broadcastMessage(String message) {
		out.println("to console: " + message);
		return 0;
	}
}
