/*
 * Shows a small screen without a title bar that asks for a playlist name and returns it to the
 * caller. Create returns RESULT_OK with the text under EXTRA_ALBUM_TITLE and closes. An empty
 * field shows a toast and keeps the screen open. Cancel closes without setting a result.
 */
package photo.video.smarthd.xx.vdopla;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class MakePlaylistActivity extends Activity {

	private EditText playlistInput;

	private TextView promptView;

	private Button createButton;

	private View.OnClickListener createClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			String newValue = playlistInput.getText().toString();
			// getText().toString() on an EditText yields a string, so this rejects only an empty
			// field; a name made of spaces, such as "  ", passes unchanged.
			if (newValue == null || newValue.length() <= 0) {
				Toast.makeText(MakePlaylistActivity.this, R.string.empty_field, Toast.LENGTH_LONG).show();
				return;
			}
			setResult(Activity.RESULT_OK,
					new Intent().putExtra("EXTRA_ALBUM_TITLE", newValue));
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// While this screen is in front, the volume keys adjust the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_make_playlist);

		// After setContentView, the window is sized to fill the screen width and wrap its content
		// in height.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		promptView = (TextView) findViewById(R.id.prompt);

		playlistInput = (EditText) findViewById(R.id.playlist);

		// The keyboard is requested 200 ms later rather than straight away during onCreate.
		playlistInput.postDelayed(new Runnable() {

			@Override
			public void run() {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputMethodManager.showSoftInput(playlistInput, 0);
			}
		}, 200);

		createButton = (Button) findViewById(R.id.create);
		createButton.setOnClickListener(this.createClickListener);

		Button cancelButton = (Button) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MakePlaylistActivity.this.finish();
			}
		});
		String defaultMsg = getString(R.string.create_playlist);
		// The prompt string is formatted with an empty argument, so any format placeholder in it
		// becomes empty text.
		String prompt = String.format(defaultMsg, "");
		promptView.setText(prompt);
	}

}
