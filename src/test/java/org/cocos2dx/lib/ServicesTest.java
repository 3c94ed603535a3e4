/*
 * Checks the non-ad services the game reaches from Java: analytics event names, saving a
 * screenshot to the media store, share and support intents, and store links. Gallery is a content
 * provider registered under the MediaStore authority. It records what the game inserts and hands
 * out a temporary file to write into. writeScreenshot puts a small PNG where the save and share
 * code look for one.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.google.android.gms.ads.AdValue;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /**
     * This package's store page. The shared text is expected to end with it, and the rate link to
     * equal it.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=org.cocos2dx.lib";

    /**
     * The device's gallery: it keeps the entry written and its file.
     */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so the test can read what the provider instance received. These fields persist
         * across tests, which is why the screenshot test resets inserted first.
         */
        static ContentValues inserted;
        static File file;
        static ParcelFileDescriptor descriptor;
        /**
         * When set, insert returns null, the case the game reports as a failed save.
         */
        static boolean full;

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            inserted = values;
            // On success, "1" is appended to the uri, giving the game a row uri to open.
            return full ? null : Uri.withAppendedPath(uri, "1");
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                file = File.createTempFile("gallery", ".png");
                // Each open creates a new temporary file and keeps its descriptor, so the test can
                // check that the game closed it. parseMode turns a mode string such as "w" into
                // flags.
                return descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static File writeScreenshot(AppActivity activity) throws Exception {
        // The screenshot is read from Image_Save.png in the app's files dir.
        File image = new File(activity.getFilesDir(), "Image_Save.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A 4x4 ARGB bitmap written as PNG, where the quality argument of 100 does not change
            // the lossless output.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return image;
    }

    @Test
    public void analyticsEvents() throws Exception {
        Game.launchQuiet();
        Cocos2dxActivity.logLevelStart("3");
        Cocos2dxActivity.logLevelComplete();
        // The second completion logs levelComplete_null, so the first completion is expected to
        // clear the level name that logLevelStart set.
        Cocos2dxActivity.logLevelComplete();
        Cocos2dxActivity.logEventInAnalytics("shop", "item", "5");
        Cocos2dxActivity.logPaidEvent(new AdValue(1, "EUR", 2500), "unit", "Banner");
        // The sublist starting at levelStart_3 skips events logged earlier, such as game_start.
        // Paid-event parameters appear in name order, with precision 1 and 2500 micros in EUR.
        assertEquals(Arrays.asList("levelStart_3", "levelComplete_3", "levelComplete_null", "shop item=5",
                "paid_ad_impression ad_type=Banner adunitid=unit currency=EUR precision=1 valuemicros=2500"),
                Game.events().subList(Game.events().indexOf("levelStart_3"), Game.events().size()));
    }

    @Test
    public void screenshotIsSavedToTheGallery() throws Exception {
        AppActivity activity = Game.launchQuiet();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        Gallery.inserted = null;
        // No screenshot file exists yet, so the call shows a toast and inserts nothing.
        Cocos2dxActivity.SaveImageToAlbum();
        assertEquals("No file to share.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, Gallery.inserted);

        writeScreenshot(activity);
        Gallery.full = true;
        Cocos2dxActivity.SaveImageToAlbum();
        assertEquals("Photo could not be saved.", ShadowToast.getTextOfLatestToast());
        Gallery.full = false;
        Cocos2dxActivity.SaveImageToAlbum();
        // After a save succeeds, the descriptor the game wrote through has been closed.
        assertFalse(Gallery.descriptor.getFileDescriptor().valid());
        assertEquals("Photo saved to gallery successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals("image/png", Gallery.inserted.getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertTrue(Gallery.inserted.getAsString(MediaStore.Images.Media.DISPLAY_NAME).startsWith("Photo_"));
        byte[] png = Files.readAllBytes(Gallery.file.toPath());
        // The copied file starts with the PNG signature bytes, so the bitmap written above reached
        // the gallery file.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
    }

    @Test
    public void shareSendsTheLinkOrTheScreenshot() throws Exception {
        AppActivity activity = Game.launchQuiet();
        Cocos2dxActivity.ShowShareDailog();
        // The started activity is a chooser, and the send intent itself is in EXTRA_INTENT.
        Intent text = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertEquals("text/plain", text.getType());
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE_PAGE));

        writeScreenshot(activity);
        // With the screenshot present, sharing switches from plain text to the image.
        Cocos2dxActivity.ShowShareDailog();
        Intent image = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", image.getType());
        // The file is shared through a content uri under the org.cocos2dx.lib authority, and the
        // read grant lets the receiving app open it.
        assertEquals(Uri.parse("content://org.cocos2dx.lib/files/Image_Save.png"),
                image.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((image.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void supportMailAndStoreLinks() throws Exception {
        AppActivity activity = Game.launchQuiet();
        Cocos2dxActivity.openSupport();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // Device details go into the mail body, encoded with Uri.encode as they appear in the
        // mailto uri.
        assertTrue(mail.getData().toString().contains(Uri.encode("OS API Level: 35")));

        Cocos2dxActivity.rateus();
        assertEquals(Uri.parse(STORE_PAGE), shadowOf(activity).getNextStartedActivity().getData());
        // Opening the rate page also logs an analytics event.
        assertTrue(Game.events().contains("rateus_clicked"));
        // GotoPart opens a different app's store listing.
        Cocos2dxActivity.GotoPart();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.dressupgame"),
                shadowOf(activity).getNextStartedActivity().getData());
    }
}
