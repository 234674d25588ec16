/*
 * Builds a scratch folder tree under a temporary "Songs" folder and drives the folder picker
 * through its latest AlertDialog, choosing list rows by their text. Each test first writes the two
 * preferences the picker reads when it opens: the last folder path and a JSON array of folders to
 * go up through. The tests then check which entries are listed, moving in and up, the path
 * returned in "Path_Selected", reopening, a missing folder and cancelling with back. entries() and
 * choose() always look up the newest dialog, so they keep following the picker after each move.
 */
package com.zalvevio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The folder picker, on folders made for it. */
@RunWith(RobolectricTestRunner.class)
public class FileExploreTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private File root;
    private String up, select;

    @Before
    public void folders() throws IOException {
        // The canonical form gives root and every path built from it one spelling, which the
        // string comparisons with the returned path depend on.
        root = tmp.newFolder("Songs").getCanonicalFile();
        // Each folder gets a song.mp3 so it is not empty; "beta/inner" gives beta a subfolder, and
        // the mixed case of the names tests the sort order.
        for (String name : new String[] {"beta/inner", "Charlie", "Alpha", ".hidden"}) {
            File dir = new File(root, name);
            assertTrue(dir.mkdirs());
            assertTrue(new File(dir, "song.mp3").createNewFile());
        }
        // An empty folder and a plain file, both of which the expected root listing leaves out.
        assertTrue(new File(root, "empty").mkdir());
        assertTrue(new File(root, "notes.txt").createNewFile());
        // The two fixed entries are read from the app's resources, so the comparisons use the same
        // text the dialog shows.
        up = RuntimeEnvironment.getApplication().getString(R.string.up_folder);
        select = RuntimeEnvironment.getApplication().getString(R.string.select_folder);
    }

    /** The picker's settings as its last use left them: in root, come from its parent. */
    private void lastFolder(File folder, String history) {
        // commit() writes at once, so the activity built right after reads these values.
        SceneTestBase.config().edit().putString("pathDialogFolder", folder.getPath())
                .putString("jsonFolder", history).commit();
    }

    /** What root lists: the hidden, the empty folder and the plain file are left out; capitals sort first. */
    private List<String> rootEntries() {
        return Arrays.asList(up, select, "Alpha", "Charlie", "beta");
    }

    private static FileExplore open() {
        // setup() runs the activity through resume, so its dialog is already showing when the test
        // reads it.
        return Robolectric.buildActivity(FileExplore.class, new Intent()).setup().get();
    }

    private static List<String> entries() {
        ListAdapter adapter = dialog().getListView().getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) names.add(adapter.getItem(i).toString());
        return names;
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void choose(String name) {
        ListView list = dialog().getListView();
        int at = entries().indexOf(name);
        assertTrue(name, at >= 0);
        // The row is found by its text, and the adapter builds that row's view because
        // performItemClick needs one; the position also serves as the id.
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
    }

    @Test
    public void entersMovesUpAndSelectsAFolder() {
        // The history holds root's parent, so going up from root has a folder to go back to.
        lastFolder(root, "[\"" + root.getParent() + "\"]");
        FileExplore a = open();
        assertEquals(rootEntries(), entries());
        choose("beta");
        assertEquals(Arrays.asList(up, select, "inner"), entries());
        choose(up);
        assertEquals(rootEntries(), entries());
        choose("beta");
        choose(select);
        // Choosing select closes the picker with RESULT_OK and the folder it was in.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(new File(root, "beta").getPath(), shadowOf(a).getResultIntent().getStringExtra("Path_Selected"));
    }

    @Test
    public void reopensInTheLastFolderWithItsHistory() {
        lastFolder(root, "[\"" + root.getParent() + "\"]");
        open();
        choose("beta");
        // The preferences are not rewritten, so this picker has to open in beta, where the last
        // one stopped, and keep a history that leads up through root to its parent.
        open();
        assertEquals(Arrays.asList(up, select, "inner"), entries());
        choose(up);
        assertEquals(rootEntries(), entries());
        choose(up);
        assertTrue(entries().contains("Songs"));

        // A saved path that can't be listed, here a file in its place, still opens with its two entries.
        lastFolder(new File(root, "notes.txt"), "[\"" + root + "\"]");
        open();
        assertEquals(Arrays.asList(up, select), entries());
    }

    @Test
    public void startsAtTheRootWithoutMoveUpWhenTheSavedFolderIsGone() {
        // The saved folder does not exist; the picker is expected to start at "/" with no up entry
        // and to return "/" when select is chosen.
        lastFolder(new File(root, "deleted"), "[\"" + root + "\"]");
        FileExplore a = open();
        assertEquals(select, entries().get(0));
        assertFalse(entries().contains(up));
        choose(select);
        assertEquals("/", shadowOf(a).getResultIntent().getStringExtra("Path_Selected"));
    }

    @Test
    public void backReturnsCanceled() {
        lastFolder(root, "[]");
        FileExplore a = open();
        // The dialog has the keys while it is up.
        dialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing());
        // Back takes effect on key up only; the key down alone leaves the activity running.
        dialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());

        a = open();
        // Back handled by the activity itself cancels in the same way.
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }
}
