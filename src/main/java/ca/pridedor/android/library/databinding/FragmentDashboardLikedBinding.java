/*
 * Binds the fragment_dashboard_liked layout, a LinearLayout root with a RecyclerView and a
 * SwipeRefreshLayout, to final fields. Both inflate overloads funnel into bind. bind requires both
 * children to exist before the private constructor runs.
 */
package ca.pridedor.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.pridedor.android.library.R;

public final class FragmentDashboardLikedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView dashboardLikedRecyclerview;

  @NonNull
  public final SwipeRefreshLayout dashboardLikedSwipeRefresh;

  private FragmentDashboardLikedBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView dashboardLikedRecyclerview,
      @NonNull SwipeRefreshLayout dashboardLikedSwipeRefresh) {
    this.rootView = rootView;
    this.dashboardLikedRecyclerview = dashboardLikedRecyclerview;
    this.dashboardLikedSwipeRefresh = dashboardLikedSwipeRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDashboardLikedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDashboardLikedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout's own root and not the parent. The
    // parent only supplies layout params and is added to explicitly, so it must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_dashboard_liked, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDashboardLikedBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Checks run in this order, so if both children are missing, only the recycler view's id is
      // named in the exception.
      id = R.id.dashboard_liked_recyclerview;
      RecyclerView dashboardLikedRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (dashboardLikedRecyclerview == null) {
        break missingId;
      }

      id = R.id.dashboard_liked_swipe_refresh;
      SwipeRefreshLayout dashboardLikedSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (dashboardLikedSwipeRefresh == null) {
        break missingId;
      }

      return new FragmentDashboardLikedBinding((LinearLayout) rootView,
          dashboardLikedRecyclerview, dashboardLikedSwipeRefresh);
    }
    // For example, with the recycler view present but the swipe-refresh view absent, id still
    // holds R.id.dashboard_liked_swipe_refresh. The message then names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
