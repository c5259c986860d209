package com.cyverex.android.tank;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Test helper: Tank whose assets hold the config files a test writes, the way a channel build
 * ships its own config. GameAPI reads its config through the activity's getAssets().
 */
public class ConfiguredTank extends Tank {
    /**
     * Static so a test can set it before Robolectric builds the activity; null falls back to the
     * real assets.
     */
    static AssetManager assets;

    /** Assets holding the given files (name, text pairs); with none, no config at all. */
    public static AssetManager assets(String... nameAndText) throws IOException {
        File apk = File.createTempFile("assets", ".apk");
        // The file goes only when the JVM exits, not when the test ends.
        apk.deleteOnExit();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            out.putNextEntry(new ZipEntry("assets/"));
            // Arguments come in name, text pairs; an odd count throws on the missing text.
            for (int i = 0; i < nameAndText.length; i += 2) {
                // Each file goes under assets/, where an APK keeps its assets.
                out.putNextEntry(new ZipEntry("assets/" + nameAndText[i]));
                out.write(nameAndText[i + 1].getBytes("UTF-8"));
            }
        }
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        return assets;
    }

    public static void use(AssetManager configured) {
        assets = configured;
    }

    @Override
    public AssetManager getAssets() {
        return assets != null ? assets : super.getAssets();
    }
}
