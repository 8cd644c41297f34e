/*
 * Shows one help page built from a serialized HelpItem argument. onCreateView inflates the layout,
 * injects the views, then fills title, description and image from the item. An item with finish
 * set shows the action view, wired to HelpCloseListener. Any other item hides the action and shows
 * the description.
 */
package at.markushi.pixl.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.markushi.pixl.R;
import at.markushi.pixl.ui.HelpItem;

import butterknife.ButterKnife;
import butterknife.InjectView;

public class HelpFragment extends Fragment {
    @InjectView(R.id.title)
    public TextView title;

    @InjectView(R.id.description)
    public TextView description;

    @InjectView(R.id.image)
    public ImageView image;

    @InjectView(R.id.action)
    public View action;

    private View rootView;

    public static HelpFragment newInstance(final HelpItem item) {
        HelpFragment fragment = new HelpFragment();

        Bundle args = new Bundle();
        args.putSerializable("item", item);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_help, container, false);
        // The fields stay null until this injection, so it must come before every use below.
        ButterKnife.inject(this, rootView);

        // The item must have been put in by newInstance; the cast expects a HelpItem.
        HelpItem item = (HelpItem) getArguments().getSerializable("item");
        title.setText(item.title);
        description.setText(item.description);
        image.setImageResource(item.image);
        if (item.finish) {
            action.setVisibility(View.VISIBLE);
            action.setOnClickListener(new HelpCloseListener(this));
        } else {
            action.setVisibility(View.GONE);
            description.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

}
