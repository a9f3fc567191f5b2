/*
 * Connects a cursor loader to a SimpleCursorAdapter: subclasses supply the loader through
 * createLoader and set the adapter, and each finished load swaps its cursor into the adapter.
 */
package photo.video.smarthd.xx.vdopla.browse;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.SimpleCursorAdapter;

/**
 * Base class for fragments that show the rows of a loaded cursor.
 */
public abstract class ListBaseFragment extends BaseFragment implements
        LoaderManager.LoaderCallbacks {
    protected final String fragmentTag = getClass().getSimpleName();
    /**
     * Static, so every subclass and instance shares it.
     */
    protected static int loaderIdBase = 3242234;

    protected SimpleCursorAdapter adapter;
    protected AbsListView gridView;
    protected Class<?> fragmentClass = getClass();
    protected boolean autoLoad = true;

    protected abstract Loader<Cursor> createLoader(int id, Bundle args);

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The callbacks are declared raw, so the result arrives as an Object and is cast here; a
        // loader that yields anything other than a Cursor throws ClassCastException.
        setCursor(loader, (Cursor) data);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return createLoader(id, args);
    }

    public void setCursor(Loader<Cursor> loader, Cursor cursor) {
        // A null cursor, or no adapter yet, leaves the current rows in place; swapCursor returns
        // the old cursor without closing it.
        if (adapter != null && cursor != null) {
            adapter.swapCursor(cursor);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        if (adapter != null) {
            // Clears the adapter's cursor when the loader resets, so the adapter holds no cursor
            // from the reset loader.
            adapter.swapCursor(null);
        }
    }
}
