/*
 * Binds each connection row from a cursor: the name, then either an available label in the online
 * style or the stored hostname in the plain style, then an edit listener carrying the row id.
 * Availability is looked up in the owning fragment's map at bind time, so a change to the map
 * appears only when the rows are bound again. The two typefaces are created once per adapter and
 * shared by all rows.
 */
package at.markushi.pixl.fragments;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import at.markushi.pixl.R;

/**
 * Binds saved connections from a cursor. Each row reads its availability from
 * fragment.availability by row id.
 */
final class ConnectionCursorAdapter extends android.support.v4.widget.ResourceCursorAdapter {
        final ConnectionListFragment fragment;
        final Typeface lightTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
        final Typeface regularTypeface = Typeface.create("sans-serif", Typeface.NORMAL);

        /**
         * fragment supplies the availability map and the resources used for the colours.
         */
        public ConnectionCursorAdapter(ConnectionListFragment fragment, Context context, int layout, Cursor cursor) {
            super(context, layout, cursor);
            this.fragment = fragment;
        }

        @Override
        public final boolean isEnabled(int position) {
            // Every row stays enabled whatever its contents.
            return true;
        }

        @Override
        public final void bindView(View view, Context context, Cursor cursor) {
            // Columns are found by name on every bind, so the cursor must include _id, name and
            // hostname.
            long itemId = cursor.getLong(cursor.getColumnIndex("_id"));
            TextView nameTextView = (TextView) view.findViewById(R.id.name);
            TextView hostnameTextView = (TextView) view.findViewById(R.id.hostname);
            View editView = view.findViewById(R.id.edit);
            View menuView = view.findViewById(R.id.overflow);

            nameTextView.setText(cursor.getString(cursor.getColumnIndex("name")));
            // A missing key and a false value both fall back to showing the stored hostname.
            if (fragment.availability.containsKey(itemId) && fragment.availability.get(itemId)) {
                hostnameTextView.setText(R.string.available);
                // Both branches set text, typeface and color because row views are reused. Leaving
                // one out would keep the previous row's style.
                hostnameTextView.setTypeface(regularTypeface);
                hostnameTextView.setTextColor(fragment.getResources().getColor(R.color.connection_online));
            } else {
                hostnameTextView.setText(cursor.getString(cursor.getColumnIndex("hostname")));
                hostnameTextView.setTypeface(lightTypeface);
                hostnameTextView.setTextColor(fragment.getResources().getColor(R.color.label));
            }

            // Some row layouts may have no edit view. The popup is anchored on the overflow view,
            // not on the view that is clicked.
            if (editView != null) {
                // A new listener on each bind, because a reused row view would otherwise keep the
                // id of the row it showed before.
                editView.setOnClickListener(new ConnectionMenuClickListener(this, menuView, itemId));
            }
        }
    }
