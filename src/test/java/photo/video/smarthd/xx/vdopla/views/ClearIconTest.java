/*
 * Inflates each layout holding the custom text fields into a bare activity and checks that the
 * text is cleared only when both the press and the release land on the icon at the field's right
 * edge; a release elsewhere keeps the text.
 */
package photo.video.smarthd.xx.vdopla.views;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import photo.video.smarthd.xx.vdopla.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The clear icon at the right end of the search and rename fields empties them. */
@RunWith(RobolectricTestRunner.class)
public class ClearIconTest {

    @Test
    public void releaseOnClearIconEmptiesFieldAndElsewhereKeepsText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each pair is a layout and the id of its field, and the loop runs the same checks on both
        // field classes.
        int[][] screens = {{R.layout.fragment_search, R.id.autocomplete}, {R.layout.dialog_edit_video, R.id.titleEdit}};
        for (int[] screen : screens) {
            activity.setContentView(screen[0]);
            // Idling runs the pending layout pass, so the width and padding read below are real.
            shadowOf(Looper.getMainLooper()).idle();
            EditText field = (EditText) activity.findViewById(screen[1]);
            assertTrue(field instanceof MyAutoCompleteTextView || field instanceof MyEditText);
            field.setText("holiday");
            // Two pixels inside the right padding, where the icon sits: for a width of 300 and
            // padding of 40, x is 258.
            float icon = field.getWidth() - field.getPaddingRight() - 2;

            touch(field, MotionEvent.ACTION_DOWN, icon);
            assertEquals("holiday", field.getText().toString());
            // A down on the icon followed by an up at x 20, far from the icon, must not clear the
            // field.
            touch(field, MotionEvent.ACTION_UP, 20);
            assertEquals("holiday", field.getText().toString());
            touch(field, MotionEvent.ACTION_DOWN, icon);
            touch(field, MotionEvent.ACTION_UP, icon);
            assertEquals(field.getClass().getSimpleName(), "", field.getText().toString());
        }
    }

    private static void touch(View view, int action, float x) {
        // Half the height keeps the touch vertically inside the field.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, view.getHeight() / 2f, 0));
    }
}
