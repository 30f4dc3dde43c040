/*
 * Binds the activity_dashboard layout, the largest here with sixteen required children, to one
 * object whose public final fields reference those views directly. Inflating goes through the
 * inflate overloads, which both finish in bind, and bind can also be called on a root inflated
 * elsewhere. bind checks the children in a fixed order and builds the binding only if all are
 * present; the first absent one ends the search with a NullPointerException carrying its resource
 * name. The children include platform views, AndroidX views and the project's own custom views,
 * each expected under its id with exactly the class shown.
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
import androidx.viewpager.widget.ViewPager;

import ca.pridedor.android.library.R;
import ca.pridedor.android.library.customViews.CollapsingImageLayout;
import ca.pridedor.android.library.customViews.NonSwipeAbleViewPager;
import ca.pridedor.android.library.customViews.PageIndicatorView;
import ca.pridedor.android.library.customViews.SelectableHorizontalTagView;
import ca.pridedor.android.library.customViews.TabLayout;
import ca.pridedor.android.library.customViews.Toolbar;

public final class ActivityDashboardBinding implements ViewBinding {
  /**
   * Root of the layout, private and exposed through getRoot as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Plain ViewPager under background_vp, the same id that another layout uses for a
   * ConstraintLayout. Each layout's own binding decides the expected class.
   */
  @NonNull
  public final ViewPager backgroundVp;

  @NonNull
  public final LinearLayout bottomContainer;

  @NonNull
  public final TextView buttonClearTags;

  @NonNull
  public final CollapsingImageLayout collapsingImageLayout;

  @NonNull
  public final ViewPager content2;

  @NonNull
  public final SwipeRefreshLayout dashboardSwipeRefresh;

  @NonNull
  public final TabLayout dashboardTabLayout;

  @NonNull
  public final Toolbar dashboardToolbar;

  /**
   * Typed as the project's NonSwipeAbleViewPager, so the view declared under dashboard_viewpager
   * must be that class or a subclass.
   */
  @NonNull
  public final NonSwipeAbleViewPager dashboardViewpager;

  /**
   * featuredMask and vTagsDivider are held as plain View, so any view class under their ids
   * satisfies the lookup.
   */
  @NonNull
  public final View featuredMask;

  @NonNull
  public final PageIndicatorView featuredPageIndicator;

  @NonNull
  public final RelativeLayout filterByTags;

  @NonNull
  public final LinearLayout filteredTags;

  @NonNull
  public final ImageView iv1;

  @NonNull
  public final SelectableHorizontalTagView tagsSelected;

  @NonNull
  public final View vTagsDivider;

  /**
   * Private; bind is the only caller, and it reaches this point only after all sixteen lookups
   * succeed.
   */
  private ActivityDashboardBinding(@NonNull LinearLayout rootView,
      @NonNull ViewPager backgroundVp, @NonNull LinearLayout bottomContainer,
      @NonNull TextView buttonClearTags, @NonNull CollapsingImageLayout collapsingImageLayout,
      @NonNull ViewPager content2, @NonNull SwipeRefreshLayout dashboardSwipeRefresh,
      @NonNull TabLayout dashboardTabLayout, @NonNull Toolbar dashboardToolbar,
      @NonNull NonSwipeAbleViewPager dashboardViewpager, @NonNull View featuredMask,
      @NonNull PageIndicatorView featuredPageIndicator, @NonNull RelativeLayout filterByTags,
      @NonNull LinearLayout filteredTags, @NonNull ImageView iv1,
      @NonNull SelectableHorizontalTagView tagsSelected, @NonNull View vTagsDivider) {
    this.rootView = rootView;
    this.backgroundVp = backgroundVp;
    this.bottomContainer = bottomContainer;
    this.buttonClearTags = buttonClearTags;
    this.collapsingImageLayout = collapsingImageLayout;
    this.content2 = content2;
    this.dashboardSwipeRefresh = dashboardSwipeRefresh;
    this.dashboardTabLayout = dashboardTabLayout;
    this.dashboardToolbar = dashboardToolbar;
    this.dashboardViewpager = dashboardViewpager;
    this.featuredMask = featuredMask;
    this.featuredPageIndicator = featuredPageIndicator;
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
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching the root. When parent is non-null it still supplies
    // layout params, and attaching is handled on the next lines.
    View root = inflater.inflate(R.layout.activity_dashboard, parent, false);
    // parent may be null only when this flag is false; otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDashboardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each of the sixteen steps stores its id before searching. A break therefore leaves id at the
    // first missing child in the order listed, starting with background_vp, and the ids after it
    // are not examined.
    missingId: {
      id = R.id.background_vp;
      // The assignment target fixes the expected class. A view of an unrelated class under this id
      // throws a ClassCastException here rather than reaching the missing-id error.
      ViewPager backgroundVp = ViewBindings.findChildViewById(rootView, id);
      if (backgroundVp == null) {
        break missingId;
      }

      id = R.id.bottom_container;
      LinearLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.button_clear_tags;
      TextView buttonClearTags = ViewBindings.findChildViewById(rootView, id);
      if (buttonClearTags == null) {
        break missingId;
      }

      id = R.id.collapsing_image_layout;
      CollapsingImageLayout collapsingImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (collapsingImageLayout == null) {
        break missingId;
      }

      id = R.id.content2;
      ViewPager content2 = ViewBindings.findChildViewById(rootView, id);
      if (content2 == null) {
        break missingId;
      }

      id = R.id.dashboard_swipe_refresh;
      // Resolved as the AndroidX SwipeRefreshLayout, so the layout must declare that class or a
      // subclass under dashboard_swipe_refresh.
      SwipeRefreshLayout dashboardSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (dashboardSwipeRefresh == null) {
        break missingId;
      }

      id = R.id.dashboard_tab_layout;
      TabLayout dashboardTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (dashboardTabLayout == null) {
        break missingId;
      }

      id = R.id.dashboard_toolbar;
      Toolbar dashboardToolbar = ViewBindings.findChildViewById(rootView, id);
      if (dashboardToolbar == null) {
        break missingId;
      }

      id = R.id.dashboard_viewpager;
      NonSwipeAbleViewPager dashboardViewpager = ViewBindings.findChildViewById(rootView, id);
      if (dashboardViewpager == null) {
        break missingId;
      }

      id = R.id.featured_mask;
      View featuredMask = ViewBindings.findChildViewById(rootView, id);
      if (featuredMask == null) {
        break missingId;
      }

      id = R.id.featured_page_indicator;
      PageIndicatorView featuredPageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (featuredPageIndicator == null) {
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

      // Reached only when every lookup succeeded. rootView must be a LinearLayout, or this cast
      // throws a ClassCastException.
      return new ActivityDashboardBinding((LinearLayout) rootView, backgroundVp, bottomContainer,
          buttonClearTags, collapsingImageLayout, content2, dashboardSwipeRefresh, dashboardTabLayout,
          dashboardToolbar, dashboardViewpager, featuredMask, featuredPageIndicator, filterByTags,
          filteredTags, iv1, tagsSelected, vTagsDivider);
    }
    // getResourceName turns the failing numeric id into its full name, such as
    // package:id/tags_selected, so the exception shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
