/*
 * Assigns PreviewFragment's status container, status text, preview view and progress bar from
 * views found by id in source, and reset nulls them. findRequiredView fails with the quoted field
 * name if an id is missing, so all four ids must be present in the layout.
 */
package at.markushi.pixl.fragments;

import android.widget.ProgressBar;
import android.widget.TextView;

import at.markushi.pixl.R;
import at.markushi.pixl.ui.PreviewView;

import butterknife.ButterKnife.Finder;

public class PreviewFragment$$ViewInjector {
  public static void inject(Finder finder, final PreviewFragment target, Object source) {
    target.statusContainer = finder.findRequiredView(source, R.id.status_container, "field 'statusContainer'");
    target.statusTextView = ((TextView) finder.findRequiredView(source, R.id.status, "field 'statusTextView'"));
    target.previewView = ((PreviewView) finder.findRequiredView(source, R.id.preview, "field 'previewView'"));
    target.progressBar = ((ProgressBar) finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'"));
  }

  public static void reset(PreviewFragment target) {
    target.statusContainer = null;
    target.statusTextView = null;
    target.previewView = null;
    target.progressBar = null;
  }
}
