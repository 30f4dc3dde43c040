/*
 * Binds a layout whose root is itself a TextView, so no child lookup is needed and the root and
 * eventDate are the same object.
 */
package ca.pridedor.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ca.pridedor.android.library.R;

public final class LayoutEventsViewerDateBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Holds the same view that getRoot returns.
   */
  @NonNull
  public final TextView eventDate;

  private LayoutEventsViewerDateBinding(@NonNull TextView rootView,
      @NonNull TextView eventDate) {
    this.rootView = rootView;
    this.eventDate = eventDate;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEventsViewerDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEventsViewerDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout parameters here, and the addView below needs it non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_events_viewer_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEventsViewerDateBinding bind(@NonNull View rootView) {
    // Without this check a null root would pass through the casts and the constructor, so a null
    // fails here with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a TextView.
    TextView eventDate = (TextView) rootView;

    return new LayoutEventsViewerDateBinding((TextView) rootView, eventDate);
  }
}
