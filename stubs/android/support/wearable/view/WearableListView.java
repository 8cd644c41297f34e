// Plain stand-in for the wearable support library's WearableListView, written for this project:
// that library is not served. A vertical LinearLayout with one child per adapter item; a tap on an
// item calls onClick with its holder, a tap on the list outside the items calls
// onTopEmptyRegionClick.
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class WearableListView extends LinearLayout {

    public interface ClickListener {
        void onClick(ViewHolder viewHolder);

        void onTopEmptyRegionClick();
    }

    public abstract static class Adapter {
        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(ViewHolder holder, int position);

        public abstract int getItemCount();
    }

    public static class ViewHolder {
        public final View itemView;
        private int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public int getPosition() {
            return position;
        }
    }

    private static final class ItemClickListener implements View.OnClickListener {
        final WearableListView listView;
        final ViewHolder holder;

        ItemClickListener(WearableListView listView, ViewHolder holder) {
            this.listView = listView;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            if (listView.clickListener != null) {
                listView.clickListener.onClick(holder);
            }
        }
    }

    private ClickListener clickListener;

    public WearableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setClickable(true);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Builds and adds every item at once and never recycles views, unlike the real list, which is
     * a RecyclerView. A changed adapter shows only after setAdapter is called again.
     */
    public void setAdapter(Adapter adapter) {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int position = 0; position < adapter.getItemCount(); position++) {
            ViewHolder holder = adapter.onCreateViewHolder(this, 0);
            holder.position = position;
            adapter.onBindViewHolder(holder, position);
            holder.itemView.setOnClickListener(new ItemClickListener(this, holder));
            addView(holder.itemView);
        }
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (clickListener != null) {
            clickListener.onTopEmptyRegionClick();
            return true;
        }
        return handled;
    }
}
