/*
 * Binds HelpFragment's four view fields to views found by id in source, and reset clears them
 * again. findRequiredView fails with the quoted field description when an id is missing, so inject
 * needs a layout that holds all four.
 */
package at.markushi.pixl.fragments;

import android.widget.ImageView;
import android.widget.TextView;

import at.markushi.pixl.R;

import butterknife.ButterKnife.Finder;

public class HelpFragment$$ViewInjector {
  public static void inject(Finder finder, final HelpFragment target, Object source) {
    target.title = ((TextView) finder.findRequiredView(source, R.id.title, "field 'title'"));
    target.description = ((TextView) finder.findRequiredView(source, R.id.description, "field 'description'"));
    target.image = ((ImageView) finder.findRequiredView(source, R.id.image, "field 'image'"));
    target.action = finder.findRequiredView(source, R.id.action, "field 'action'");
  }

  public static void reset(HelpFragment target) {
    target.title = null;
    target.description = null;
    target.image = null;
    target.action = null;
  }
}
