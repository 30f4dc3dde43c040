/*
 * Binds the feed footer layout R.layout.item_dashboard_endless, which holds two LinearLayouts, a
 * ProgressBar and a TextView. inflate creates the view tree and bind finds all four children by
 * ID. bind returns them with the FrameLayout root, or throws a NullPointerException naming the
 * first missing ID.
 */
package ca.pridedor.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.pridedor.android.library.R;

public final class ItemDashboardEndlessBinding implements ViewBinding {
  /**
   * Top view returned by getRoot; it must be a FrameLayout or bind's cast fails.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout llEndFeed;

  @NonNull
  public final LinearLayout llLoading;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvEndFeed;

  private ItemDashboardEndlessBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout llEndFeed, @NonNull LinearLayout llLoading,
      @NonNull ProgressBar progressBar, @NonNull TextView tvEndFeed) {
    this.rootView = rootView;
    this.llEndFeed = llEndFeed;
    this.llLoading = llLoading;
    this.progressBar = progressBar;
    this.tvEndFeed = tvEndFeed;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDashboardEndlessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDashboardEndlessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps root as the footer's own top view. Attaching is done below and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_dashboard_endless, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDashboardEndlessBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so the error can name the missing one.
    int id;
    // Lookups go in order and break at the first null, so a missing ll_end_feed is reported even
    // if later views are also absent.
    missingId: {
      id = R.id.ll_end_feed;
      LinearLayout llEndFeed = ViewBindings.findChildViewById(rootView, id);
      if (llEndFeed == null) {
        break missingId;
      }

      id = R.id.ll_loading;
      LinearLayout llLoading = ViewBindings.findChildViewById(rootView, id);
      if (llLoading == null) {
        break missingId;
      }

      // This ID is spelled progressBar in camelCase, unlike the snake_case IDs around it, so the
      // layout must use that exact spelling.
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tv_end_feed;
      TextView tvEndFeed = ViewBindings.findChildViewById(rootView, id);
      if (tvEndFeed == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed.
      return new ItemDashboardEndlessBinding((FrameLayout) rootView, llEndFeed, llLoading,
          progressBar, tvEndFeed);
    }
    // id still holds the failed lookup's ID when this runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
