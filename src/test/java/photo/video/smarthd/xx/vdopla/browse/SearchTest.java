/*
 * These Robolectric tests drive MainActivity's search tab over four seeded videos. They cover
 * suggestions while typing, and searching by the button, by the Done editor action, by picking a
 * suggestion and by a speech-recognition result. setUp must run in its order: seed the media
 * store, build the activity with window focus, switch to the search tab, wait, then cache the
 * input box. The helper results() reads the listed rows through BrowseTest.rows. It also asserts
 * that the fragment in the search result container is a SearchResultsFragment, so every search
 * check also proves which screen is shown.
 */
package photo.video.smarthd.xx.vdopla.browse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import photo.video.smarthd.xx.vdopla.BaseActivity;
import photo.video.smarthd.xx.vdopla.MainActivity;
import photo.video.smarthd.xx.vdopla.R;
import photo.video.smarthd.xx.vdopla.TestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Suggestions while typing, search by button, Done and suggestion, voice search. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private MainActivity main;
    private AutoCompleteTextView input;

    @Before
    public void setUp() throws Exception {
        // This is a static field, so it is set before every test; otherwise a value left by
        // another test would carry into this activity's layout.
        BaseActivity.layoutType = 0;
        TestSupport.mediaStore();
        // The titles are chosen so "each" matches two of them mid-word, "ount" matches one, "irth"
        // matches one, and an empty query matches all four in this seeded order.
        for (String title : new String[]{"Summer Beach", "Mountain", "Beach Party", "Birthday"}) {
            TestSupport.video(tmp.getRoot(), "Camera", title, 100, 1000, 1000);
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        ((ViewGroup) main.findViewById(R.id.tl_3)).getChildAt(2).performClick();
        TestSupport.waitFor(100);
        input = main.findViewById(R.id.autocomplete);
    }

    /**
     * Gets the rows the result list shows for the expected titles, then fails unless the search
     * result container holds a SearchResultsFragment.
     */
    private List<String> results(String... expected) throws Exception {
        List<String> rows = BrowseTest.rows(main, expected);
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.searchResultLayout);
        assertEquals(SearchResultsFragment.class, shown.getClass());
        return rows;
    }

    @Test
    public void typingSuggestsAndEachWayOfSearchingListsMatches() throws Exception {
        input.requestFocus();
        input.setText("each");
        // Gives the suggestion adapter time to fill after the text change before it is read.
        TestSupport.waitFor(300);
        ListAdapter suggestions = input.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < suggestions.getCount(); i++) {
            // Each suggestion row is built with no recycled view and the input's parent as its
            // container, and its title is read from R.id.title.
            titles.add(((TextView) suggestions.getView(i, null, (ViewGroup) input.getParent())
                    .findViewById(R.id.title)).getText().toString());
        }
        assertEquals(Arrays.asList("Summer Beach", "Beach Party"), titles);

        main.findViewById(R.id.searchButton).performClick();
        assertEquals(Arrays.asList("Summer Beach", "Beach Party"), results("Summer Beach", "Beach Party"));

        input.setText("ount");
        // Done on the soft keyboard must search just as the button does.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(Arrays.asList("Mountain"), results("Mountain"));

        // An empty query is expected to list every video, not nothing.
        input.setText("");
        main.findViewById(R.id.searchButton).performClick();
        assertEquals(Arrays.asList("Summer Beach", "Mountain", "Beach Party", "Birthday"),
                results("Summer Beach", "Mountain", "Beach Party", "Birthday"));

        // Picking a suggestion puts its title in the box and searches it.
        input.setText("irth");
        TestSupport.waitFor(300);
        // Robolectric's window reports itself GONE, so the drop-down is opened as the system would.
        input.showDropDown();
        // Commits the completion at position 0 of the open drop-down, which holds only the one
        // "irth" match.
        input.onCommitCompletion(new CompletionInfo(0, 0, null));
        assertEquals("Birthday", input.getText().toString());
        assertEquals(Arrays.asList("Birthday"), results("Birthday"));
    }

    @Test
    public void voiceResultDialogSearchesThePickedPhraseOrToastsNothingFound() throws Exception {
        main.findViewById(R.id.voiceButton).performClick();
        // The voice button must launch a speech-recognition request for a result, with the app's
        // voice_search string as its prompt.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("android.speech.action.RECOGNIZE_SPEECH", asked.intent.getAction());
        assertEquals(main.getString(R.string.voice_search), asked.intent.getStringExtra("android.speech.extra.PROMPT"));
        // A recognizer reply with two phrases; the app is expected to let the user choose between
        // them rather than search the first.
        Intent data = new Intent().putStringArrayListExtra("android.speech.extra.RESULTS",
                new ArrayList<>(Arrays.asList("party", "mountain")));
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, data);
        TestSupport.waitFor(100);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ListView phrases = (ListView) shadowOf(dialog).getView();
        assertEquals(2, phrases.getCount());
        assertEquals("party", phrases.getItemAtPosition(0));
        // Picking row 1 must put "mountain" into the box, run the search and dismiss the dialog.
        phrases.performItemClick(null, 1, 1);
        assertEquals("mountain", input.getText().toString());
        assertEquals(Arrays.asList("Mountain"), results("Mountain"));
        assertFalse(dialog.isShowing());

        // Two empty replies are tried: one with no results extra at all and one with an empty
        // list; both must end in the "Nothing found" toast.
        for (Intent empty : new Intent[]{new Intent(), new Intent().putStringArrayListExtra(
                "android.speech.extra.RESULTS", new ArrayList<String>())}) {
            // Cleared each round so the assertion sees only the toast raised by this reply.
            ShadowToast.reset();
            main.findViewById(R.id.voiceButton).performClick();
            shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                    Activity.RESULT_OK, empty);
            TestSupport.waitFor(50);
            assertEquals("Nothing found", ShadowToast.getTextOfLatestToast());
        }
    }
}
