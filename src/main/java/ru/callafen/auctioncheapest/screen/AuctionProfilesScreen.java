/*
 * Manages named configuration profiles. The left column lists up to ten profiles as buttons, and
 * the right column acts on the selected one: create from the text field, switch, delete, copy as
 * JSON to the clipboard, import from the clipboard, bind the active profile to the current server,
 * and toggle automatic switching. Each action goes through AuctionCheapestConfig; on success most
 * of them rerun init, so the list, the active marker and the toggle label are rebuilt from current
 * config. Results appear as a colored status line drawn each frame, and closing opens a new
 * AuctionCheapestScreen built on the original parent.
 */
package ru.callafen.auctioncheapest.screen;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import ru.callafen.auctioncheapest.config.AuctionCheapestConfig;
import ru.callafen.auctioncheapest.util.AuctionI18n;

@Environment(EnvType.CLIENT)
public final class AuctionProfilesScreen extends class_437 {
    private final class_437 parent;
    private class_342 nameField;
    /**
     * Target of switch, delete and export; it starts as the active profile and is checked again on
     * every init.
     */
    private String selectedProfile;
    /**
     * While empty, no status line is drawn.
     */
    private String status = "";
    private int statusColor = AuctionCheapestScreen.NEUTRAL_COLOR;

    public AuctionProfilesScreen(class_437 parent) {
        super(AuctionI18n.text("auctioncheapest.profiles.title"));
        this.parent = parent;
        this.selectedProfile = AuctionCheapestConfig.getActiveProfileName();
    }

    @Override
    protected void method_25426() {
        // Clears the widgets from the previous build, because init runs again after each action;
        // without this the buttons would stack.
        method_37067();
        // The panel is at most 700 wide with 20 px margins; e.g. a 600-wide window gives 560 and
        // left = 20. render repeats this math and must stay in step.
        int panelWidth = Math.min(700, this.field_22789 - 40);
        int left = (this.field_22789 - panelWidth) / 2;
        int top = 48;
        int listWidth = 250;

        List<String> profiles = AuctionCheapestConfig.getProfileNames();
        // If the selected name no longer exists, for example after a delete, the selection falls
        // back to the active profile.
        if (!profiles.contains(this.selectedProfile)) {
            this.selectedProfile = AuctionCheapestConfig.getActiveProfileName();
        }

        int rowY = top + 32;
        // Only the first ten profiles get rows, spaced 23 px apart.
        for (int index = 0; index < profiles.size() && index < 10; index++) {
            String profile = profiles.get(index);
            // "* " marks the active profile, and two spaces keep the other names aligned with it.
            String marker = profile.equals(AuctionCheapestConfig.getActiveProfileName()) ? "* " : "  ";
            method_37063(class_4185.method_46430(class_2561.method_43470(marker + profile), button -> {
                // The rebuild also creates a new, empty name field, so any text typed there is
                // lost.
                this.selectedProfile = profile;
                method_25426();
            }).method_46434(left + 16, rowY + index * 23, listWidth, 20).method_46431());
        }

        // With panel 560 the right column is 260 wide at left + 284, the same x that render uses
        // for the binding label and the status line.
        int right = left + listWidth + 34;
        int rightWidth = panelWidth - listWidth - 50;
        this.nameField = method_37063(new class_342(this.field_22793, right, top + 32, rightWidth, 20, class_2561.method_43473()));
        // Profile names are limited to 32 characters.
        this.nameField.method_1880(32);
        this.nameField.method_47404(AuctionI18n.text("auctioncheapest.profiles.name_placeholder"));

        method_37063(class_4185.method_46430(AuctionI18n.text("auctioncheapest.profiles.create"), button -> createProfile())
                .method_46434(right, top + 58, rightWidth, 20).method_46431());
        // Paired buttons are (rightWidth - 6) / 2 wide with a 6 px gap; e.g. 260 gives 127.
        method_37063(class_4185.method_46430(AuctionI18n.text("auctioncheapest.profiles.switch"), button -> switchProfile())
                .method_46434(right, top + 86, (rightWidth - 6) / 2, 20).method_46431());
        method_37063(class_4185.method_46430(AuctionI18n.text("auctioncheapest.profiles.delete"), button -> deleteProfile())
                .method_46434(right + (rightWidth - 6) / 2 + 6, top + 86, (rightWidth - 6) / 2, 20).method_46431());
        method_37063(class_4185.method_46430(AuctionI18n.text("auctioncheapest.profiles.export"), button -> exportProfile())
                .method_46434(right, top + 114, (rightWidth - 6) / 2, 20).method_46431());
        method_37063(class_4185.method_46430(AuctionI18n.text("auctioncheapest.profiles.import"), button -> importProfile())
                .method_46434(right + (rightWidth - 6) / 2 + 6, top + 114, (rightWidth - 6) / 2, 20).method_46431());
        method_37063(class_4185.method_46430(AuctionI18n.text("auctioncheapest.profiles.bind_server"), button -> bindServer())
                .method_46434(right, top + 142, rightWidth, 20).method_46431());
        method_37063(class_4185.method_46430(autoSwitchText(), button -> toggleAutoSwitch())
                .method_46434(right, top + 170, rightWidth, 20).method_46431());
        method_37063(class_4185.method_46430(AuctionI18n.text("auctioncheapest.button.done"), button -> method_25419())
                .method_46434(left + panelWidth - 112, this.field_22790 - 34, 96, 20).method_46431());
    }

    private class_2561 autoSwitchText() {
        return AuctionI18n.text(AuctionCheapestConfig.get().autoSwitchProfiles
                ? "auctioncheapest.profiles.auto_on"
                : "auctioncheapest.profiles.auto_off");
    }

    private void createProfile() {
        // After a successful create, the selection follows whatever profile is now active. On
        // failure no rebuild happens, so the typed name stays in the field.
        if (AuctionCheapestConfig.createProfile(this.nameField.method_1882())) {
            this.selectedProfile = AuctionCheapestConfig.getActiveProfileName();
            status("auctioncheapest.profiles.created", AuctionCheapestScreen.GOOD_COLOR);
            method_25426();
        } else {
            status("auctioncheapest.profiles.create_failed", AuctionCheapestScreen.BAD_COLOR);
        }
    }

    private void switchProfile() {
        // A failed switch sets no status, so the previous message stays.
        if (AuctionCheapestConfig.switchProfile(this.selectedProfile)) {
            status("auctioncheapest.profiles.switched", AuctionCheapestScreen.GOOD_COLOR);
            method_25426();
        }
    }

    private void deleteProfile() {
        if (AuctionCheapestConfig.deleteProfile(this.selectedProfile)) {
            this.selectedProfile = AuctionCheapestConfig.getActiveProfileName();
            status("auctioncheapest.profiles.deleted", AuctionCheapestScreen.GOOD_COLOR);
            method_25426();
        } else {
            status("auctioncheapest.profiles.delete_failed", AuctionCheapestScreen.BAD_COLOR);
        }
    }

    private void exportProfile() {
        String json = AuctionCheapestConfig.exportProfile(this.selectedProfile);
        // An empty result means nothing was exported, so the clipboard is left alone.
        if (!json.isEmpty()) {
            class_310.method_1551().field_1774.method_1455(json);
            status("auctioncheapest.profiles.exported", AuctionCheapestScreen.GOOD_COLOR);
        }
    }

    private void importProfile() {
        // A null result marks a failed import; on success the imported name becomes the selection.
        String imported = AuctionCheapestConfig.importProfile(class_310.method_1551().field_1774.method_1460());
        if (imported != null) {
            this.selectedProfile = imported;
            status("auctioncheapest.profiles.imported", AuctionCheapestScreen.GOOD_COLOR);
            method_25426();
        } else {
            status("auctioncheapest.profiles.import_failed", AuctionCheapestScreen.BAD_COLOR);
        }
    }

    private void bindServer() {
        if (AuctionCheapestConfig.bindActiveProfileToServer(class_310.method_1551())) {
            status("auctioncheapest.profiles.bound", AuctionCheapestScreen.GOOD_COLOR);
        } else {
            status("auctioncheapest.profiles.bind_failed", AuctionCheapestScreen.BAD_COLOR);
        }
    }

    private void toggleAutoSwitch() {
        // The flag is saved immediately, and the rebuild refreshes the button label.
        AuctionCheapestConfig.get().autoSwitchProfiles = !AuctionCheapestConfig.get().autoSwitchProfiles;
        AuctionCheapestConfig.save();
        method_25426();
    }

    /**
     * The key is resolved to text here, and that text is drawn until the next status call replaces
     * it.
     */
    private void status(String key, int color) {
        this.status = AuctionI18n.string(key);
        this.statusColor = color;
    }

    @Override
    public void method_25419() {
        // Skipped when there is no client to switch screens with.
        if (this.field_22787 != null) {
            this.field_22787.method_1507(new AuctionCheapestScreen(this.parent));
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0x88000000);
        int panelWidth = Math.min(700, this.field_22789 - 40);
        int left = (this.field_22789 - panelWidth) / 2;
        context.method_25294(left, 40, left + panelWidth, this.field_22790 - 40, 0xD0101010);
        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 18, 0xFFFFFFFF);
        context.method_27535(this.field_22793, AuctionI18n.text("auctioncheapest.profiles.list"), left + 16, 58, 0xFF9AD2FF);
        // Shows the profile bound to the current server, or "-" when the lookup returns null.
        String bound = AuctionCheapestConfig.getBoundProfile(class_310.method_1551());
        context.method_27535(this.field_22793, AuctionI18n.text("auctioncheapest.profiles.server_binding", bound == null ? "-" : bound), left + 284, 58, 0xFFFFC67A);
        if (!this.status.isEmpty()) {
            // Drawn at a fixed y of 254, below the last action button, which ends at top + 190 =
            // 238.
            context.method_25303(this.field_22793, this.status, left + 284, 254, this.statusColor);
        }
        super.method_25394(context, mouseX, mouseY, delta);
    }
}
