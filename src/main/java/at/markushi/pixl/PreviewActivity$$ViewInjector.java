/*
 * Binds the preview screen's views to its fields. inject looks up five views by id in the given
 * source through the finder and casts three of them to their widget types. reset nulls the same
 * five fields, so the activity stops holding those views.
 */
package at.markushi.pixl;

import android.view.View;

import butterknife.ButterKnife;

public class PreviewActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final at.markushi.pixl.PreviewActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.status_container, "field 'statusContainer'");
    target.statusContainer = view;
    view = finder.findRequiredView(source, R.id.status_progress, "field 'statusProgress'");
    target.statusProgress = view;
    view = finder.findRequiredView(source, R.id.status, "field 'status'");
    target.status = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.connection_list, "field 'connectionListView'");
    target.connectionListView = (android.support.wearable.view.WearableListView) view;
  }

  /**
   * This must clear exactly the fields that inject sets, so a field added to one method needs
   * adding to the other.
   */
  public static void reset(at.markushi.pixl.PreviewActivity target) {
    target.statusContainer = null;
    target.statusProgress = null;
    target.status = null;
    target.imageView = null;
    target.connectionListView = null;
  }
}
