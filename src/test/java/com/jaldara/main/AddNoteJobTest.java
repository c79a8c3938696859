/*
 * Drives the note editor, ActAddNoteActivity, under Robolectric. Notes are opened from the sliding
 * menu or from day-view rows, filled with text and pictures, saved, and then checked both on
 * screen and in the note tables through ZodiaclDBHelper. Each test picture is a single solid
 * colour, so a picture is recognised afterwards by its centre pixel even after it is scaled or
 * turned. Robolectric launches nothing by itself. The helpers therefore capture the intent a
 * screen started, open it with Start.open, and hand the result back with receiveResult. MediaScan
 * answers the media provider call made on the camera path. The helpers that read the day view use
 * the field main, so every test that uses them sets it first.
 */
package com.jaldara.main;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Spreeeed.zodiac.R;
import com.jaldara.sqlite.Note;
import com.jaldara.sqlite.Note_Atts;
import com.jaldara.sqlite.ZodiaclDBHelper;
import com.jaldara.start.Hosts;
import com.jaldara.start.Start;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 17: add, edit and delete notes with pictures (ActAddNoteActivity, note threads, note tables). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddNoteJobTest {

    /**
     * Opaque ARGB colours, distinct enough that the order of pictures can be checked by colour.
     */
    private static final int GREEN = 0xFF2E7D32;
    private static final int BLUE = 0xFF1565C0;

    /**
     * The main screen. It is set only by tests that start there and is read by menuAddNote, back,
     * tap and the row finders.
     */
    private Activity main;

    /**
     * DEFINE.theNote is static; clearing it makes the editor start with no note selected.
     */
    @Before
    public void setUp() throws Exception {
        Hosts.setUp();
        DEFINE.theNote = null;
    }

    /** From the menu: a note with text and two gallery pictures is saved, shown, edited and deleted. */
    @Test
    public void addEditDeleteNoteWithPictures() throws Exception {
        main = Start.toMain();
        // The menu starts the editor for a result, and the captured intent is used both to open it
        // and to deliver its result later.
        IntentForResult opened = menuAddNote();
        Activity note = Start.open(opened.intent);
        title(note).setText("Walk");
        ((EditText) note.findViewById(R.id.etxt_note)).setText("by the river");
        pickFromGallery(note, GREEN);
        pickFromGallery(note, BLUE);
        Start.shot(note, "j17-1-new-note");
        // save waits for the editor to finish and returns its result to main, which is expected to
        // refresh the day view.
        save(note, opened);

        List<Note> stored = stored();
        assertEquals(1, stored.size());
        assertEquals("Walk", stored.get(0).getName());
        assertAtts(stored.get(0), "by the river", GREEN, BLUE);
        View row = row("Walk");
        assertEquals("by the river", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        // One child per picture: both gallery pictures appear in the row's content container.
        assertEquals(2, ((ViewGroup) row.findViewById(R.id.container_content)).getChildCount());
        Start.shot(main, "j17-2-day-view-saved");

        opened = tap(row);
        note = Start.open(opened.intent);
        assertEquals("Walk", title(note).getText().toString());
        title(note).setText("Walk home");
        // Block 0 is the text, so index 1 is the first picture (GREEN); only BLUE is left.
        removePicture(note, 1);
        Start.shot(note, "j17-3-edit-note");
        save(note, opened);
        assertAtts(stored().get(0), "by the river", BLUE);
        row = row("Walk home");
        assertEquals(1, ((ViewGroup) row.findViewById(R.id.container_content)).getChildCount());
        Start.shot(main, "j17-4-day-view-edited");

        opened = tap(row);
        note = Start.open(opened.intent);
        note.findViewById(R.id.img_delete).performClick();
        // Confirms the delete dialog; the editor then finishes, and its result is handed back so
        // the day view drops the row.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.idle(0);
        assertTrue(note.isFinishing());
        back(note, opened);
        assertTrue(stored().isEmpty());
        assertEquals(0, rows("Walk home").size());
        Start.shot(main, "j17-5-day-view-deleted");
    }

    /**
     * A stored note opens with its pictures in order; removing one picture removes only that one;
     * after the editor is left, the menu's new note starts empty.
     */
    @Test
    public void editorRemovesOnlyTheTappedPictureAndMenuStartsAFreshNote() throws Exception {
        // Builds a note directly in storage, text attachment first and then two pictures, dated on
        // the shown day so that the day view lists it.
        Note seed = new Note();
        seed.setName("Seeded");
        seed.setDate(DEFINE.SHOW_DATE.getTime());
        seed.addAtt(att("text", "first line".getBytes("UTF-8")));
        seed.addAtt(att("img", pngBytes(GREEN)));
        seed.addAtt(att("img", pngBytes(BLUE)));
        new ZodiaclDBHelper(RuntimeEnvironment.getApplication()).addNote(seed);
        main = Start.toMain();

        IntentForResult opened = tap(row("Seeded"));
        Activity note = Start.open(opened.intent);
        LinearLayout blocks = note.findViewById(R.id.l_in_s);
        // One text block followed by one block per picture, in attachment order.
        assertEquals(3, blocks.getChildCount());
        assertEquals("first line", ((EditText) blocks.getChildAt(0)).getText().toString());
        assertEquals(GREEN, centre(picture(blocks, 1)));
        // Removing the first picture must shift BLUE into its place; the text block stays at 0.
        removePicture(note, 1);
        assertEquals(2, blocks.getChildCount());
        assertEquals(BLUE, centre(picture(blocks, 1)));

        // Cancel on the action bar leaves storage as it was, as the attachment check after back
        // confirms.
        note.getActionBar().getCustomView().findViewById(R.id.btn_main_set_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(note).getResultCode());
        back(note, opened);
        assertAtts(stored().get(0), "first line", GREEN, BLUE);

        // The menu opens a blank note: an empty title and only the text block.
        note = Start.open(menuAddNote().intent);
        assertEquals("", title(note).getText().toString());
        assertEquals(1, ((LinearLayout) note.findViewById(R.id.l_in_s)).getChildCount());
    }

    /**
     * A camera picture is read from the file the camera was told to write; a cancelled pick adds
     * nothing; a new note's picture can be removed; deleting a note never saved just closes.
     */
    @Test
    public void cameraCancelRemoveAndDeleteUnsavedNote() throws Exception {
        // Registers MediaScan under the media authority, so the provider call made when the camera
        // is chosen lands there and records the target file.
        Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
        Activity note = Start.open(new Intent(RuntimeEnvironment.getApplication(), ActAddNoteActivity.class));
        LinearLayout blocks = note.findViewById(R.id.l_in_s);

        IntentForResult camera = choose(note, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Writes the picture to the recorded file before the result arrives, as a real camera
        // would.
        writePng(MediaScan.scanned, GREEN);
        // No data intent: the editor must read the picture from the file it named, not from the
        // result.
        shadowOf(note).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Start.idle(0);
        assertEquals(2, blocks.getChildCount());
        assertEquals(GREEN, centre(picture(blocks, 1)));

        IntentForResult gallery = choose(note, 1);
        shadowOf(note).receiveResult(gallery.intent, Activity.RESULT_CANCELED, null);
        Start.idle(0);
        assertEquals(2, blocks.getChildCount());

        // Three blocks now: text, GREEN from the camera and BLUE from the gallery. Removing index
        // 1 leaves BLUE at index 1.
        pickFromGallery(note, BLUE);
        removePicture(note, 1);
        assertEquals(2, blocks.getChildCount());
        assertEquals(BLUE, centre(picture(blocks, 1)));

        note.findViewById(R.id.img_delete).performClick();
        // The negative button keeps the editor open.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Start.idle(0);
        assertFalse(note.isFinishing());
        note.findViewById(R.id.img_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.idle(0);
        assertTrue(note.isFinishing());
        // Deleting an unsaved note still ends with RESULT_OK, yet nothing is stored for the day.
        assertEquals(Activity.RESULT_OK, shadowOf(note).getResultCode());
        assertTrue(stored().isEmpty());
    }

    /**
     * The editor recreated while the camera runs (low memory, a rotation) still reads the
     * camera's file; a gallery picture given as a content Uri is turned as its Exif says.
     */
    @Test
    public void cameraAfterARecreatedEditorAndATurnedGalleryPicture() throws Exception {
        Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
        Start.open(new Intent(RuntimeEnvironment.getApplication(), ActAddNoteActivity.class));
        // Start.last holds the current editor instance; the camera intent is captured from it
        // before recreation.
        IntentForResult camera = choose(Start.last.get(), 0);
        writePng(MediaScan.scanned, GREEN);
        // Recreation replaces the instance between the camera starting and its result.
        Start.last.recreate();
        Activity note = Start.last.get();
        // The new instance never started the camera intent, so the result is passed in by its
        // request code rather than matched by intent.
        shadowOf(note).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        Start.idle(0);
        LinearLayout blocks = note.findViewById(R.id.l_in_s);
        assertEquals(2, blocks.getChildCount());
        assertEquals(GREEN, centre(picture(blocks, 1)));

        // A 160×120 landscape JPEG whose Exif marks a 90° turn; the editor should show it upright,
        // taller than wide.
        File jpeg = new File(note.getCacheDir(), "turned.jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(BLUE);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(jpeg.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        byte[] bytes = Files.readAllBytes(jpeg.toPath());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Serves the JPEG bytes for the content Uri, so the editor reads it through the content
        // resolver rather than as a file.
        shadowOf(note.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(bytes));
        IntentForResult gallery = choose(note, 1);
        shadowOf(note).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Start.idle(0);
        Bitmap shown = picture(blocks, 2);
        // The failure message shows the actual size, for example 160x120 if the turn was not
        // applied.
        assertTrue(shown.getWidth() + "x" + shown.getHeight(), shown.getHeight() > shown.getWidth());
    }

    /**
     * Opens the sliding menu only if it is closed, so a second call does not close it again.
     */
    private IntentForResult menuAddNote() {
        if (!((SlidingFragmentActivity) main).getSlidingMenu().isMenuShowing()) {
            ((SlidingFragmentActivity) main).toggle();
        }
        Start.idle(0);
        ListView menu = main.findViewById(R.id.menu_item);
        // Guards that menu position 7 is the add-note entry before tapping it by position.
        assertEquals("新增筆記", DEFINE.getItemList().get(7).tag);
        menu.performItemClick(menu.getChildAt(7), 7, 7);
        Start.idle(0);
        return shadowOf(main).getNextStartedActivityForResult();
    }

    private static EditText title(Activity note) {
        return note.findViewById(R.id.etxt_title);
    }

    /** Taps the photo button and one of the source dialog's items; returns the intent started. */
    private static IntentForResult choose(Activity note, int item) {
        note.findViewById(R.id.img_photo).performClick();
        Start.idle(0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        Start.idle(0);
        return shadowOf(note).getNextStartedActivityForResult();
    }

    /** Plays the gallery: returns a PNG of the given colour. */
    private static void pickFromGallery(Activity note, int color) throws Exception {
        IntentForResult picker = choose(note, 1);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // The cache directory is the editor's own, so the file Uri is readable by the app.
        File file = new File(note.getCacheDir(), color + ".png");
        writePng(file, color);
        shadowOf(note).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        Start.idle(0);
    }

    /**
     * Writes the solid-colour PNG that pngBytes builds.
     */
    private static void writePng(File file, int color) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(pngBytes(color));
        }
    }

    /**
     * A 160×120 solid fill; PNG is lossless, so the colour decodes back exactly for the
     * centre-pixel checks.
     */
    private static byte[] pngBytes(int color) {
        Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static Note_Atts att(String type, byte[] bytes) {
        Note_Atts att = new Note_Atts();
        att.setType(type);
        att.setByteArray(bytes);
        return att;
    }

    /**
     * Expects the block's image view to hold a BitmapDrawable.
     */
    private static Bitmap picture(LinearLayout blocks, int index) {
        ImageView image = blocks.getChildAt(index).findViewById(R.id.img_content);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    /**
     * The middle pixel; for 160×120 that is (80, 60). A solid fill gives the same colour there
     * after any scaling or turning.
     */
    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Taps the remove icon of the picture at the given block. */
    private static void removePicture(Activity note, int index) {
        ((LinearLayout) note.findViewById(R.id.l_in_s)).getChildAt(index)
                .findViewById(R.id.subject_select).performClick();
        Start.idle(0);
    }

    /** The note's stored attachments: the text first, then the pictures' colours in order. */
    private static void assertAtts(Note note, String text, int... colors) throws Exception {
        ArrayList<Note_Atts> atts = note.getAtts();
        assertEquals(1 + colors.length, atts.size());
        // The text attachment holds UTF-8 bytes.
        assertEquals(text, new String(atts.get(0).getByteArray(), "UTF-8"));
        for (int i = 0; i < colors.length; i++) {
            byte[] png = atts.get(i + 1).getByteArray();
            assertEquals(colors[i], centre(BitmapFactory.decodeByteArray(png, 0, png.length)));
        }
    }

    /**
     * Notes stored for the shown day, read straight from the database.
     */
    private static List<Note> stored() {
        return new ZodiaclDBHelper(RuntimeEnvironment.getApplication()).getNote(DEFINE.SHOW_DATE);
    }

    /** Taps Save, waits (bounded) until the editor finishes, and hands its result back. */
    private void save(Activity note, IntentForResult opened) throws Exception {
        note.getActionBar().getCustomView().findViewById(R.id.btn_main_add_event).performClick();
        // The editor may finish on a later message, so this polls up to 100 times at 100 ms, about
        // ten seconds, running pending work between sleeps.
        for (int i = 0; i < 100 && !note.isFinishing(); i++) {
            Thread.sleep(100);
            Start.idle(0);
        }
        assertTrue(note.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(note).getResultCode());
        back(note, opened);
    }

    /** The system's part: the finished editor's result goes to the activity that opened it. */
    private void back(Activity note, IntentForResult opened) {
        shadowOf(main).receiveResult(opened.intent, shadowOf(note).getResultCode(),
                shadowOf(note).getResultIntent());
        Start.idle(0);
    }

    /** Taps a note row on the day view; returns the editor intent it started. */
    private IntentForResult tap(View row) {
        row.performClick();
        Start.idle(0);
        return shadowOf(main).getNextStartedActivityForResult();
    }

    private View row(String title) {
        // Asserts that exactly one row carries the title before returning it.
        assertEquals(1, rows(title).size());
        return rows(title).get(0);
    }

    /** The shown day's note rows with the given title, after scrolling its list to the end. */
    private List<View> rows(String title) {
        List<View> found = new ArrayList<>();
        find(main.getWindow().getDecorView(), null, found);
        for (View list : found) {
            ((LinearLayoutManager) ((RecyclerView) list).getLayoutManager()).scrollToPositionWithOffset(
                    ((RecyclerView) list).getAdapter().getItemCount() - 1, 0);
        }
        Start.idle(0);
        found.clear();
        find(main.getWindow().getDecorView(), title, found);
        return found;
    }

    private static void find(View view, String title, List<View> found) {
        // Skips views that are hidden or fully off screen, along with their whole subtree, so
        // pages the pager keeps off screen are ignored.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // With a null title, day lists are collected; otherwise title views with equal text, each
        // recorded by its grandparent as the row to tap.
        if (title == null ? view.getId() == R.id.rv_ViewDayInfo
                : view.getId() == R.id.tv_title && title.contentEquals(((TextView) view).getText())) {
            found.add(title == null ? view : (View) view.getParent().getParent());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), title, found);
            }
        }
    }

    /**
     * The media provider's part when a file Uri leaves the app in a camera intent: Android scans
     * the file and hands the camera a content Uri that stands for it.
     */
    public static class MediaScan extends ContentProvider {
        static File scanned;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            scanned = new File(arg);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        /**
         * The remaining provider methods return empty defaults; the tests read only what call
         * records.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }
}
