/*
 * Routes taps and long presses on a RecyclerView's child views to listener interfaces, passing
 * each listener the item's adapter position. Each instance stores itself as a tag on its
 * RecyclerView, so repeat calls to from() return the same object. A child-attach listener installs
 * the shared click handlers on each child view as it attaches. Listeners should be set before
 * children attach, because the attach hook only installs handlers whose listener is non-null at
 * that moment.
 */
package photo.video.smarthd.xx.vdopla;

import android.support.v7.widget.RecyclerView;
import android.view.View;

// Attaches click handling to every child view of a RecyclerView, one instance per RecyclerView.
public class ItemClickSupport {
    private final RecyclerView recyclerView;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    private ItemClickSupport(RecyclerView recyclerView) {

        this.recyclerView = recyclerView;
        // The tag is how from() finds this instance again; without it, each from() call would
        // build a new instance and register another attach listener.
        this.recyclerView.setTag(R.id.item_click_support, this);
        this.recyclerView.addOnChildAttachStateChangeListener(attachListener);
    }

    public static ItemClickSupport from(RecyclerView view) {
        ItemClickSupport itemClickSupport = (ItemClickSupport) view.getTag(R.id.item_click_support);
        if (itemClickSupport == null) {
            itemClickSupport = new ItemClickSupport(view);
        }
        return itemClickSupport;
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
        return this;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) for an item removed
                // before layout has run, and the listener receives that value unchanged.
                itemClickListener.onItemClick(recyclerView, holder.getAdapterPosition(), view);
            }
        }
    };

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            if (itemLongClickListener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                return itemLongClickListener.onItemLongClick(recyclerView, holder.getAdapterPosition(), view);
            }
            // Returning false lets the view's normal long-press handling continue.
            return false;
        }
    };

    private RecyclerView.OnChildAttachStateChangeListener attachListener
            = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            if (itemClickListener != null) {
                view.setOnClickListener(clickListener);
            }
            if (itemLongClickListener != null) {
                view.setOnLongClickListener(longClickListener);
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {

        }
    };

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, int position, View v);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView parent, int position, View v);
    }
}
