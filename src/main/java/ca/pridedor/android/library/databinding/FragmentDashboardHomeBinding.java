/*
 * Gives typed access to the home dashboard layout: a LinearLayout root and nine children. These
 * are a SwipeRefreshLayout; this package's TabLayout, NonSwipeAbleViewPager and
 * SelectableHorizontalTagView; and a TextView, RelativeLayout, LinearLayout, ImageView and plain
 * View. Callers inflate through either overload or pass an existing root to bind. bind resolves
 * all nine children before the private constructor runs, so a constructed instance never has a
 * null field.
 */
package ca.pridedor.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.pridedor.android.library.R;
import ca.pridedor.android.library.customViews.NonSwipeAbleViewPager;
import ca.pridedor.android.library.customViews.SelectableHorizontalTagView;
import ca.pridedor.android.library.customViews.TabLayout;

public final class FragmentDashboardHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView buttonClearTags;

  @NonNull
  public final SwipeRefreshLayout dashboardSwipeRefresh;

  @NonNull
  public final TabLayout dashboardTabLayout;

  @NonNull
  public final NonSwipeAbleViewPager dashboardViewpager;

  @NonNull
  public final RelativeLayout filterByTags;

  @NonNull
  public final LinearLayout filteredTags;

  @NonNull
  public final ImageView iv1;

  @NonNull
  public final SelectableHorizontalTagView tagsSelected;

  /**
   * Typed as plain View, so a widget of any class with the id v_tags_divider satisfies the lookup.
   */
  @NonNull
  public final View vTagsDivider;

  private FragmentDashboardHomeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView buttonClearTags, @NonNull SwipeRefreshLayout dashboardSwipeRefresh,
      @NonNull TabLayout dashboardTabLayout, @NonNull NonSwipeAbleViewPager dashboardViewpager,
      @NonNull RelativeLayout filterByTags, @NonNull LinearLayout filteredTags,
      @NonNull ImageView iv1, @NonNull SelectableHorizontalTagView tagsSelected,
      @NonNull View vTagsDivider) {
    this.rootView = rootView;
    this.buttonClearTags = buttonClearTags;
    this.dashboardSwipeRefresh = dashboardSwipeRefresh;
    this.dashboardTabLayout = dashboardTabLayout;
    this.dashboardViewpager = dashboardViewpager;
    this.filterByTags = filterByTags;
    this.filteredTags = filteredTags;
    this.iv1 = iv1;
    this.tagsSelected = tagsSelected;
    this.vTagsDivider = vTagsDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDashboardHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container. Whoever later
    // adds getRoot() somewhere supplies them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDashboardHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout's root rather than the parent, which is
    // what bind expects. Attaching happens separately, so attachToParent true with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.fragment_dashboard_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDashboardHomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block acts as a single exit. The first null lookup jumps past the return to the
    // error code below, with id left at the view that was missing.
    missingId: {
      id = R.id.button_clear_tags;
      TextView buttonClearTags = ViewBindings.findChildViewById(rootView, id);
      if (buttonClearTags == null) {
        break missingId;
      }

      id = R.id.dashboard_swipe_refresh;
      SwipeRefreshLayout dashboardSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (dashboardSwipeRefresh == null) {
        break missingId;
      }

      id = R.id.dashboard_tab_layout;
      // findChildViewById returns whatever view carries the id. If that view is of a different
      // class, the implicit cast on this assignment throws ClassCastException instead of the
      // missing-view error.
      TabLayout dashboardTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (dashboardTabLayout == null) {
        break missingId;
      }

      id = R.id.dashboard_viewpager;
      NonSwipeAbleViewPager dashboardViewpager = ViewBindings.findChildViewById(rootView, id);
      if (dashboardViewpager == null) {
        break missingId;
      }

      id = R.id.filter_by_tags;
      RelativeLayout filterByTags = ViewBindings.findChildViewById(rootView, id);
      if (filterByTags == null) {
        break missingId;
      }

      id = R.id.filtered_tags;
      LinearLayout filteredTags = ViewBindings.findChildViewById(rootView, id);
      if (filteredTags == null) {
        break missingId;
      }

      id = R.id.iv_1;
      ImageView iv1 = ViewBindings.findChildViewById(rootView, id);
      if (iv1 == null) {
        break missingId;
      }

      id = R.id.tags_selected;
      SelectableHorizontalTagView tagsSelected = ViewBindings.findChildViewById(rootView, id);
      if (tagsSelected == null) {
        break missingId;
      }

      id = R.id.v_tags_divider;
      View vTagsDivider = ViewBindings.findChildViewById(rootView, id);
      if (vTagsDivider == null) {
        break missingId;
      }

      // Casting the root means a layout whose top element is not a LinearLayout fails here, even
      // though all nine children were found.
      return new FragmentDashboardHomeBinding((LinearLayout) rootView, buttonClearTags,
          dashboardSwipeRefresh, dashboardTabLayout, dashboardViewpager, filterByTags, filteredTags,
          iv1, tagsSelected, vTagsDivider);
    }
    // getResourceName turns the integer id back into its package:type/name form. So a missing
    // dashboard_viewpager is reported as package:id/dashboard_viewpager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
