/*
 * Checks AssetFileManager's lookup by asset type and number against the assets shipped with the
 * app. Also checks FileManager's storage paths and its external-storage check. Each test starts
 * the activity through Host.start and destroys it afterwards.
 */
package com.telvavan.tankhero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AssetsAndStorageTest {

    @Test
    public void shippedAssetLoadsAndAMissingOneDoesNot() {
        ActivityController<Application> controller = Host.start();
        try {
            // src/main/assets/pvr/asset_3.png holds "TH3".
            assertTrue(AssetFileManager.assetFileExists(AssetFileManager.ASSET_TYPE_PVR, 3));
            AssetFile asset = AssetFileManager.getAssetFile(AssetFileManager.ASSET_TYPE_PVR, 3);
            // numBytes is the file's length, which is three for "TH3".
            assertEquals(3, asset.numBytes);
            // The bytes are read by absolute index, so the buffer's position does not move.
            assertEquals("TH3", new String(new byte[] {asset.bytebuffer.get(0), asset.bytebuffer.get(1), asset.bytebuffer.get(2)}));

            assertFalse(AssetFileManager.assetFileExists(AssetFileManager.ASSET_TYPE_PVR, 4));
            // Number 3 exists only as a PVR asset, so a lookup succeeds only when both type and
            // number match.
            assertFalse(AssetFileManager.assetFileExists(AssetFileManager.ASSET_TYPE_PNG, 3));
            // A missing asset still yields an AssetFile, but with a null buffer, so callers must
            // test bytebuffer rather than the returned object.
            assertNull(AssetFileManager.getAssetFile(AssetFileManager.ASSET_TYPE_PVR, 4).bytebuffer);
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void storagePathsAndExternalState() {
        ActivityController<Application> controller = Host.start();
        try {
            assertEquals(controller.get().getFilesDir().getAbsolutePath(), FileManager.getInternalStoragePath());
            assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), FileManager.getExternalStoragePath());
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            assertTrue(FileManager.isExternalStorageReady());
            // Only MEDIA_MOUNTED counts as ready; a read-only mount does not.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
            assertFalse(FileManager.isExternalStorageReady());
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
