/*
 * Gives typed access to the three required children of the activity_dashboard2 layout and to its
 * ConstraintLayout root. Both inflate overloads end in bind, which returns a binding only when
 * every child is found and otherwise throws a NullPointerException naming the absent id.
 */
package ca.pridedor.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.pridedor.android.library.R;
import ca.pridedor.android.library.customViews.Toolbar;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Fields hold the live views of the inflated hierarchy, not copies.
 */
public final class ActivityDashboard2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomNavigationView dashboardBottomNav;

  @NonNull
  public final Toolbar dashboardToolbar;

  @NonNull
  public final FrameLayout fragmentController;

  private ActivityDashboard2Binding(@NonNull ConstraintLayout rootView,
      @NonNull BottomNavigationView dashboardBottomNav, @NonNull Toolbar dashboardToolbar,
      @NonNull FrameLayout fragmentController) {
    this.rootView = rootView;
    this.dashboardBottomNav = dashboardBottomNav;
    this.dashboardToolbar = dashboardToolbar;
    this.fragmentController = fragmentController;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDashboard2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDashboard2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from attaching the root; parent, when non-null, only supplies
    // layout params.
    View root = inflater.inflate(R.layout.activity_dashboard2, parent, false);
    // A null parent with this flag set throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDashboard2Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step sets id before searching, so a break leaves id at the first missing child, checked
    // in this order: bottom nav, toolbar, fragment container.
    missingId: {
      id = R.id.dashboard_bottom_nav;
      BottomNavigationView dashboardBottomNav = ViewBindings.findChildViewById(rootView, id);
      if (dashboardBottomNav == null) {
        break missingId;
      }

      id = R.id.dashboard_toolbar;
      Toolbar dashboardToolbar = ViewBindings.findChildViewById(rootView, id);
      if (dashboardToolbar == null) {
        break missingId;
      }

      id = R.id.fragment_controller;
      FrameLayout fragmentController = ViewBindings.findChildViewById(rootView, id);
      if (fragmentController == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout; a root of another type fails this cast.
      return new ActivityDashboard2Binding((ConstraintLayout) rootView, dashboardBottomNav,
          dashboardToolbar, fragmentController);
    }
    // Turns the failing id into a full resource name, such as package:id/dashboard_toolbar, for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
