/*
 * Checks profile handling both from the profiles screen and from the config's static calls:
 * creating, switching and deleting profiles, export and import through the clipboard, binding a
 * profile to a server address, and auto switching when the server changes. Each test works on a
 * config loaded from a fresh run directory. Some tests read the saved JSON file to see what was
 * written.
 */
package ru.callafen.auctioncheapest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.callafen.auctioncheapest.config.AuctionCheapestConfig.createProfile;
import static ru.callafen.auctioncheapest.config.AuctionCheapestConfig.deleteProfile;
import static ru.callafen.auctioncheapest.config.AuctionCheapestConfig.get;
import static ru.callafen.auctioncheapest.config.AuctionCheapestConfig.getActiveProfileName;
import static ru.callafen.auctioncheapest.config.AuctionCheapestConfig.getProfileNames;
import static ru.callafen.auctioncheapest.config.AuctionCheapestConfig.importProfile;
import static ru.callafen.auctioncheapest.config.AuctionCheapestConfig.switchProfile;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.class_342;
import net.minecraft.class_642;
import org.junit.jupiter.api.Test;

import ru.callafen.auctioncheapest.config.AuctionCheapestConfig;
import ru.callafen.auctioncheapest.screen.AuctionCheapestScreen;
import ru.callafen.auctioncheapest.screen.AuctionProfilesScreen;

class ProfilesTest extends HostTest {
    private static void openProfiles() {
        // The settings key opens the settings screen, whose Profiles... button leads here.
        press("key.auctioncheapest.open_settings", 79);
        click("Profiles...");
        assertInstanceOf(AuctionProfilesScreen.class, CLIENT.field_1755);
    }

    private static void create(String name) {
        ((class_342) CLIENT.field_1755.children().stream().filter(class_342.class::isInstance).findFirst().orElseThrow()).write(name);
        click("Create");
    }

    private static void shows(String text) {
        List<String> drawn = drawnText(0, 0);
        assertTrue(drawn.contains(text), drawn::toString);
    }

    private static void join(String address) {
        // A null address means no server; the tick lets the per-tick auto switch see the change.
        CLIENT.setCurrentServerEntry(address == null ? null : new class_642("Server", address));
        tick(1);
    }

    private String savedFile() throws Exception {
        return Files.readString(this.runDir.resolve("config/auction_cheapest.json"));
    }

    @Test
    void profilesScreenCreatesSelectsSwitchesAndDeletesProfiles() throws Exception {
        openProfiles();
        // A blank name is refused; a padded name is trimmed, created and made active, and creating
        // it again unpadded is refused as a duplicate.
        create(" ");
        shows("Enter a new, unused name.");
        create(" pvp ");
        shows("Profile created.");
        create("pvp");
        shows("Enter a new, unused name.");
        assertEquals("pvp", getActiveProfileName());
        // List rows are prefixed with two spaces, or with an asterisk and a space for the active
        // profile, so the label must match exactly.
        click("  default");
        click("Switch");
        shows("Profile switched.");
        assertEquals("default", getActiveProfileName());
        // Deleting the active default leaves pvp active, and the last remaining profile can't be
        // deleted.
        click("Delete");
        shows("Profile deleted.");
        shows("* pvp");
        click("Delete");
        shows("This profile can't be deleted.");
        assertEquals(List.of("pvp"), getProfileNames());
        // The active profile is written to the saved file, so the deletion reaches disk.
        assertTrue(savedFile().contains("\"activeProfile\": \"pvp\""));
    }

    @Test
    void profilesScreenExportsImportsBindsTogglesAutoSwitchAndReturns() throws Exception {
        openProfiles();
        // Clipboard text that is not profile JSON makes import fail without creating anything.
        CLIENT.field_1774.method_1455("not a profile");
        click("Import");
        shows("The clipboard holds no profile.");
        click("Bind to this server");
        shows("Not on a server.");
        shows("This server: -");
        click("Export");
        shows("Profile copied to the clipboard.");
        // Export copies the selected profile as JSON that includes its name.
        assertTrue(CLIENT.field_1774.method_1460().contains("\"name\": \"default\""));
        click("Import");
        shows("Profile imported.");
        // Importing under a taken name adds a numbered copy rather than replacing default.
        assertEquals(List.of("default", "default (2)"), getProfileNames());
        CLIENT.setCurrentServerEntry(new class_642("Server", "play.example.net"));
        click("Bind to this server");
        shows("Profile bound to this server.");
        shows("This server: default");
        // Toggling auto switch is saved to the file at once, before Done is pressed.
        click("Auto switch: on");
        widget("Auto switch: off");
        assertTrue(savedFile().contains("\"autoSwitchProfiles\": false"));
        click("Done");
        assertInstanceOf(AuctionCheapestScreen.class, CLIENT.field_1755);
    }

    @Test
    void autoSwitchPicksTheBoundProfileOncePerServerChangeAndOnlyWhenOn() {
        createProfile("pvp");
        // The bound address is padded and capitalised, yet joining with a trimmed lower-case
        // address still matches it.
        CLIENT.setCurrentServerEntry(new class_642("Server", " MC.Example.org "));
        AuctionCheapestConfig.bindActiveProfileToServer(CLIENT);
        switchProfile("default");
        join("mc.example.org");
        assertEquals("pvp", getActiveProfileName());
        // Switching away while on the same server sticks after a tick, so the binding is applied
        // once per server change, not on every tick.
        switchProfile("default");
        tick(1);
        assertEquals("default", getActiveProfileName());
        join(null);
        // Leaving and rejoining counts as a change and applies the binding again.
        join("mc.example.org");
        assertEquals("pvp", getActiveProfileName());
        switchProfile("default");
        get().autoSwitchProfiles = false;
        join(null);
        // With auto switch off, leaving and rejoining keeps default.
        join("mc.example.org");
        join(null);
        assertEquals("default", getActiveProfileName());
    }

    @Test
    void profileRulesRefuseBadNamesCopySettingsAndForgetDeletedProfilesBindings() {
        get().sellDiscountPercent = 7;
        // Null and a padded existing name are refused; a new profile starts as a copy of the
        // active settings and becomes active.
        assertFalse(createProfile(null));
        assertFalse(createProfile(" default "));
        assertTrue(createProfile("b"));
        get().sellDiscountPercent = 9;
        // An unknown name can't be switched to; the 9 set just before applies to b alone.
        assertFalse(switchProfile("nope"));
        CLIENT.setCurrentServerEntry(new class_642("Server", "s"));
        // Binds b to server s; deleting b must drop that binding.
        AuctionCheapestConfig.bindActiveProfileToServer(CLIENT);
        assertFalse(deleteProfile("nope"));
        assertTrue(deleteProfile("b"));
        assertEquals("default", getActiveProfileName());
        // After b is deleted, the active profile falls back to default with its own 7.
        assertEquals(7, get().sellDiscountPercent);
        assertTrue(createProfile("b"));
        // A newly created b does not inherit the old b's binding.
        assertNull(AuctionCheapestConfig.getBoundProfile(CLIENT));
        // Reloading from the saved file keeps both profiles in creation order, with b active.
        AuctionCheapestConfig.load();
        assertEquals(List.of("default", "b"), getProfileNames());
        assertEquals("b", getActiveProfileName());
    }

    @Test
    void loadKeepsNamedProfilesFallsBackToTheFirstAndDropsStaleBindings() throws Exception {
        Files.createDirectories(this.runDir.resolve("config"));
        // The file names a missing active profile, a blank-named profile, a null profile and a
        // binding to the missing profile.
        Files.writeString(this.runDir.resolve("config/auction_cheapest.json"), "{\"activeProfile\":\"gone\",\"profiles\":"
            + "{\" \":{},\"a\":{\"sellDiscountPercent\":3},\"b\":null,\"c\":{}},\"serverBindings\":{\"s\":\"gone\",\"t\":\"c\"}}");
        AuctionCheapestConfig.load();
        // The blank and null entries are dropped, and the active profile falls back to the first
        // remaining one, a, with its 3.
        assertEquals(List.of("a", "c"), getProfileNames());
        assertEquals(3, get().sellDiscountPercent);
        // Recreating the missing name does not revive the binding dropped at load.
        createProfile("gone");
        CLIENT.setCurrentServerEntry(new class_642("Server", "s"));
        assertNull(AuctionCheapestConfig.getBoundProfile(CLIENT));
        CLIENT.setCurrentServerEntry(new class_642("Server", "t"));
        assertEquals("c", AuctionCheapestConfig.getBoundProfile(CLIENT));
    }

    @Test
    void importTakesOnlyProfileJsonUnderAFreeNameWithoutSwitching() {
        // Exporting an unknown profile yields an empty string.
        assertEquals("", AuctionCheapestConfig.exportProfile("nope"));
        // Each one is refused: null, blank, an array, broken JSON, a missing settings object,
        // settings that are not an object, and a field of the wrong type.
        for (String bad : new String[] {null, " ", "[]", "{", "{\"name\":\"x\"}", "{\"settings\":1}", "{\"settings\":{\"rank1Color\":\"red\"}}"}) {
            assertNull(importProfile(bad), bad);
        }
        get().sellDiscountPercent = 5;
        String json = AuctionCheapestConfig.exportProfile("default");
        // Imports under a taken name count up from (2).
        assertEquals("default (2)", importProfile(json));
        assertEquals("default (3)", importProfile(json));
        // A blank name falls back to imported, and a null field takes its default value.
        assertEquals("imported", importProfile("{\"name\":\" \",\"settings\":{\"auctionSearchCommand\":null}}"));
        // Importing never switches the active profile.
        assertEquals("default", getActiveProfileName());
        switchProfile("default (3)");
        assertEquals(5, get().sellDiscountPercent);
        switchProfile("imported");
        assertEquals("/ah search %s", get().auctionSearchCommand);
    }
}
