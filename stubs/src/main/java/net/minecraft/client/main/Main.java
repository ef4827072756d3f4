package net.minecraft.client.main;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * Stand-in for the game's main class. It starts the client, which runs every mod's client
 * entrypoint with the mixins woven, then plays the player's part once: presses O, lets the game
 * tick, and renders the open screen to target/screen.png.
 */
public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws IOException {
        class_310 client = class_310.start();
        client.field_1774.onKey(79);
        client.tick();
        class_332 frame = client.render(0, 0);
        Path picture = Path.of("target", "screen.png").toAbsolutePath();
        Files.createDirectories(picture.getParent());
        ImageIO.write(frame.image(), "png", picture.toFile());
        System.out.println(picture);
    }
}
