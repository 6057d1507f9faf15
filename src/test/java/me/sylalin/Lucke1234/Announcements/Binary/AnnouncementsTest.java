package me.sylalin.Lucke1234.Announcements.Binary;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.configuration.file.FileConfiguration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.StandInServer;

public class AnnouncementsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	// Starts the stand-in server with the plug-in, types the console lines and returns what it printed
	private String run(int maxPlayers, String... lines) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new StandInServer(folder.getRoot(), maxPlayers, new PrintStream(out, true, "UTF-8"))
				.run(new BufferedReader(new StringReader(String.join("\n", lines))));
		return out.toString("UTF-8");
	}

	private File config(String text) throws Exception {
		File file = new File(folder.getRoot(), "Announcements/config.yml");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	@Test
	public void enablingWritesEveryKeyAndKeepsAnEditedValue() throws Exception {
		File file = config("Messages:\n  Join:\n    Op:\n      MessageToPlayer: Hi %name%\n");
		run(20, "stop");
		Matcher leaf = Pattern.compile("(?m)^ +\\w+: \\S").matcher(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		int keys = 0;
		while (leaf.find()) {
			keys++;
		}
		assertEquals(20, keys);
		FileConfiguration saved = new FileConfiguration();
		saved.load(file);
		assertEquals("Hi %name%", saved.getString("Messages.Join.Op.MessageToPlayer"));
		assertEquals("This server is full!", saved.getString("Messages.FullServer.NotOp.MessageToPlayer"));
	}
}
