/*
 * Binds the empty-feed placeholder layout. inflate builds R.layout.item_dashboard_empty, and bind
 * finds its single TextView child. bind returns a binding with the RelativeLayout root, or throws
 * with the ID's name if that child is missing.
 */
package ca.pridedor.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.pridedor.android.library.R;

public final class ItemDashboardEmptyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView itemFeedEmpty;

  private ItemDashboardEmptyBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView itemFeedEmpty) {
    this.rootView = rootView;
    this.itemFeedEmpty = itemFeedEmpty;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the RelativeLayout top view that a container holds.
    return rootView;
  }

  @NonNull
  public static ItemDashboardEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDashboardEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the placeholder's own root. A true attachToParent then
    // requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.item_dashboard_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDashboardEmptyBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup under way so the failure path after the block can name it.
    int id;
    missingId: {
      id = R.id.item_feed_empty;
      TextView itemFeedEmpty = ViewBindings.findChildViewById(rootView, id);
      if (itemFeedEmpty == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the layout's top view is a RelativeLayout.
      return new ItemDashboardEmptyBinding((RelativeLayout) rootView, itemFeedEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Only reached when the single lookup returned null, so the message always names
    // item_feed_empty.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
