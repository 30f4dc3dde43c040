/*
 * Wraps the dashboard pager layout, a FrameLayout root holding one RecyclerView, and gives callers
 * a typed reference to that RecyclerView. Both inflate overloads end in bind. bind can also be
 * called on a view inflated elsewhere, and it checks that the required child exists before it
 * builds an instance.
 */
package ca.pridedor.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.pridedor.android.library.R;

public final class LayoutDashboardViewPagerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Found by id inside the root during bind, so it is never null once an instance exists.
   */
  @NonNull
  public final RecyclerView dashboardRecyclerview;

  private LayoutDashboardViewPagerBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView dashboardRecyclerview) {
    this.rootView = rootView;
    this.dashboardRecyclerview = dashboardRecyclerview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDashboardViewPagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDashboardViewPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent only supplies layout parameters and the
    // addView below does any attaching; attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_dashboard_view_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDashboardViewPagerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id before searching, so a break leaves id holding the view that was
    // missing.
    missingId: {
      id = R.id.dashboard_recyclerview;
      RecyclerView dashboardRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (dashboardRecyclerview == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated root is not a FrameLayout.
      return new LayoutDashboardViewPagerBinding((FrameLayout) rootView, dashboardRecyclerview);
    }
    // Turns the numeric id into its resource name so the exception names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
