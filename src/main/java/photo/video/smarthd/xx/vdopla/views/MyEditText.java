/*
 * An edit text that shows a small close icon on its right; a touch released over that icon empties
 * the field. All three constructors load the icon before setupCloseIcon, which sizes it, keeps the
 * left, top and bottom drawables and installs the touch listener.
 */
package photo.video.smarthd.xx.vdopla.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import photo.video.smarthd.xx.vdopla.R;

public class MyEditText extends EditText {
    private Drawable closeIcon;

    public MyEditText(Context context) {
        super(context);
        closeIcon = getResources().getDrawable(R.drawable.ic_close_small);
        setupCloseIcon();
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        closeIcon = getResources().getDrawable(R.drawable.ic_close_small);
        setupCloseIcon();
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        closeIcon = getResources().getDrawable(R.drawable.ic_close_small);
        setupCloseIcon();
    }

    /**
     * setCompoundDrawables uses the drawable's current bounds, so they are set to its intrinsic
     * size first.
     */
    void setupCloseIcon() {
        closeIcon.setBounds(0, 0, closeIcon.getIntrinsicWidth(), closeIcon.getIntrinsicHeight());
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], closeIcon, getCompoundDrawables()[3]);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The clear fires on release, and only while a right
                // drawable is present.
                if (getCompoundDrawables()[2] != null && event.getAction() == MotionEvent.ACTION_UP) {
                    // A release counts when x is past width minus right padding minus icon width.
                    // For example, 300 − 10 − 40 gives 250, so x 260 clears the text.
                    if (event.getX() > ((getWidth() - getPaddingRight()) - closeIcon.getIntrinsicWidth()))
                        setText("");
                    // Not consuming the event lets the field still take focus and place the
                    // cursor.
                    return false;
                }
                return false;
            }
        });
    }
}
