package com.vellenix.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;

import app.tv.ApiUrls;
import app.tv.RecordingEntry;
import app.tv.RowItem;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Recording the live channel (LiveRecordingService, as LiveActivity starts it) into the folder the
 * user picked, which here is a documents provider over a temporary directory; then the list, the
 * player and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingsTest {
    /**
     * Used both to register Folder in setUp and inside TREE, so every document URI built from TREE
     * is routed to Folder.
     */
    static final String AUTHORITY = "com.vellenix.tv.test.documents";
    /**
     * The tree's root document id is "root". Child documents built with buildDocumentUriUsingTree
     * carry their display name as document id, which is what file() resolves.
     */
    static final Uri TREE = DocumentsContract.buildTreeDocumentUri(AUTHORITY, "root");
    /**
     * Static so that Folder, which Robolectric instantiates itself, and the test share it. Each
     * test reassigns it in setUp, so each test starts with an empty directory.
     */
    static File folder;

    private final Context context = RuntimeEnvironment.getApplication();

    /** The picked folder: create, write, name and delete documents as a documents provider does. */
    public static class Folder extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        /**
         * The document id is used directly as a file name under folder. For example, a document
         * with id "Mundo_Kids_x.ts" maps to folder/Mundo_Kids_x.ts.
         */
        private static File file(Uri uri) {
            return new File(folder, DocumentsContract.getDocumentId(uri));
        }

        /**
         * Only createDocument and deleteDocument are answered here. Any other method, or a delete
         * whose file could not be removed, ends in IllegalStateException.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            try {
                if (method.equals("android:createDocument")) {
                    String name = extras.getString(DocumentsContract.Document.COLUMN_DISPLAY_NAME);
                    // createNewFile returns false when the name already exists, so a duplicate
                    // name fails the assertion rather than reusing the old file.
                    assertTrue(new File(folder, name).createNewFile());
                    Bundle out = new Bundle();
                    // The new document's id is its display name, which keeps file(), query() and
                    // openFile() consistent with it.
                    out.putParcelable("uri", DocumentsContract.buildDocumentUriUsingTree(TREE, name));
                    return out;
                }
                // A delete succeeds only if the backing file is really removed. It then returns an
                // empty Bundle; otherwise control falls through to the exception below.
                if (method.equals("android:deleteDocument") && file(extras.getParcelable("uri")).delete()) {
                    return new Bundle();
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            throw new IllegalStateException(method + " failed");
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // parseMode turns the resolver's mode string, such as "w" or "r", into the open flags.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has only the DISPLAY_NAME column and one row holding the document id,
            // whatever projection, selection or order is asked for.
            MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            c.addRow(new Object[]{DocumentsContract.getDocumentId(uri)});
            return c;
        }

        /**
         * Every URI is reported as MPEG-TS, regardless of which document is asked about.
         */
        @Override public String getType(Uri uri) { return "video/mp2t"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        // A new directory for each test, so file counts such as folder.list().length start at
        // zero.
        folder = Files.createTempDirectory("recordings").toFile();
        Robolectric.setupContentProvider(Folder.class, AUTHORITY);
        // Sets the recording destination. The second test later clears it with an empty string to
        // take the no-folder path.
        RecordingStore.INSTANCE.setDriveTreeUri(context, TREE.toString());
    }

    /**
     * Passes the channel name under "canal_nome" and the stream under "url", then delivers one
     * onStartCommand with flags 0 and startId 1. The controller is returned so the caller can
     * destroy the service.
     */
    private ServiceController<LiveRecordingService> record(String channel, String url) {
        Intent intent = new Intent(context, LiveRecordingService.class).putExtra("canal_nome", channel).putExtra("url", url);
        return Robolectric.buildService(LiveRecordingService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Polls up to 200 times at 50 ms, about 10 s. It returns the condition's last value, so a
     * timeout surfaces as a failed assertTrue.
     */
    private static boolean waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) Thread.sleep(50);
        return done.getAsBoolean();
    }

    @Test
    public void recordsTheChannelListsPlaysAndDeletesTheRecording() throws Exception {
        // The panel stand-in's live channel keeps sending TS packets until the client goes away.
        String url = "http://127.0.0.1:18081/live/demo/demo123/301.ts";
        // The space in the channel name is expected to become an underscore in the file name, as
        // the check on "Mundo_Kids_" below shows.
        ServiceController<LiveRecordingService> controller = record("Mundo Kids", url);
        LiveRecordingService service = controller.get();
        assertTrue(waitFor(() -> RecordingStore.INSTANCE.isRecording(context)));
        assertEquals("Mundo Kids", RecordingStore.INSTANCE.getActiveRecordingName(context));
        // Lets enough stream arrive for the file to pass the over-64-KiB check below.
        Thread.sleep(2500);
        // LiveActivity stops a recording with stopService.
        controller.destroy();
        // Waits until both flags clear, so the listed entry and the file on disk are final before
        // they are compared.
        assertTrue(waitFor(() -> !RecordingStore.INSTANCE.isRecording(context) && !service.running.get()));

        List<?> entries = ApiUrls.loadRecordings(context);
        assertEquals(1, entries.size());
        RecordingEntry entry = (RecordingEntry) entries.get(0);
        assertEquals("Mundo Kids", entry.channelName);
        assertEquals("stopped", entry.status);
        assertTrue(entry.fileName.startsWith("Mundo_Kids_") && entry.fileName.endsWith(".ts"));
        File recorded = new File(folder, entry.fileName);
        byte[] bytes = Files.readAllBytes(recorded.toPath());
        // The stored size must equal the bytes actually written to the provider's file.
        assertEquals(entry.sizeBytes, bytes.length);
        assertTrue(bytes.length > 65536);
        // Steps in 188-byte strides from offset 0, so every packet in the file must start on a
        // packet boundary.
        for (int i = 0; i < bytes.length; i += 188) {  // MPEG-TS packets, as the stand-in sends them
            assertEquals(0x47, bytes[i]);
        }

        RecordingsActivity list = Robolectric.buildActivity(RecordingsActivity.class).setup().get();
        // The list fills asynchronously, so it is awaited rather than read at once.
        assertTrue(MovieTestSupport.await(() -> list.recordings.size() == 1));
        RowItem row = (RowItem) list.recordings.get(0);
        assertEquals(entry.fileName, row.title);
        assertTrue(row.subtitle.startsWith("Google Drive • "));
        list.listView.performItemClick(null, 0, 0);
        // Robolectric only records the Intent; it is used below to build the player screen by
        // hand.
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(RecordingPlayerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(entry.uri, opened.getStringExtra("file_uri"));

        ActivityController<RecordingPlayerActivity> screen = Robolectric.buildActivity(RecordingPlayerActivity.class, opened).setup();
        RecordingPlayerActivity player = screen.get();
        assertTrue(MovieTestSupport.await(() -> player.player.getCurrentMediaItem() != null));
        assertEquals(entry.uri, player.player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue(player.player.getPlayWhenReady());
        assertEquals(entry.fileName, player.fileNameText.getText().toString());
        // It really plays: a known length, the position moving on, no player error.
        MovieTestSupport.await("the recording playing", () -> player.player.isPlaying() && player.player.getCurrentPosition() > 1000L);
        assertEquals(null, player.player.getPlayerError());
        assertTrue(player.player.getDuration() > 1000L);
        // Snapshots the position so the next wait proves that playback advances, not just that it
        // started.
        long position = player.player.getCurrentPosition();
        MovieTestSupport.await("the position advancing", () -> player.player.getCurrentPosition() > position);
        assertEquals(null, player.player.getPlayerError());

        // Leaving the screen pauses the recording; coming back plays on from there.
        screen.pause().stop();
        assertFalse(player.player.isPlaying());
        long left = player.player.getCurrentPosition();
        screen.restart().resume();
        MovieTestSupport.await("the recording playing again", () -> player.player.isPlaying() && player.player.getCurrentPosition() > left);

        player.showDeleteDialog();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Both the file on disk and the stored list must be gone.
        assertTrue(MovieTestSupport.await(() -> !recorded.exists() && ApiUrls.loadRecordings(context).isEmpty()));
        // After a delete the player goes back to the live channels.
        assertTrue(MovieTestSupport.await(player::isFinishing));
    }

    @Test
    public void aStreamThatEndsBelowTheSmallestRecordingKeptLeavesNothingListed() throws Exception {
        // The channel's HLS playlist is a few lines; recordings of 64 KiB or less are removed.
        LiveRecordingService service = record("Mundo Kids", "http://127.0.0.1:18081/live/demo/demo123/301.m3u8").get();
        assertTrue(waitFor(() -> !RecordingStore.INSTANCE.isRecording(context) && !service.running.get()));
        assertEquals(0, folder.list().length);
        assertTrue(ApiUrls.loadRecordings(context).isEmpty());

        // Without a folder the service records nothing and stops.
        RecordingStore.INSTANCE.setDriveTreeUri(context, "");
        LiveRecordingService idle = record("Mundo Kids", "http://127.0.0.1:18081/live/demo/demo123/301.ts").get();
        assertFalse(idle.running.get());
        assertFalse(RecordingStore.INSTANCE.isRecording(context));
    }
}
