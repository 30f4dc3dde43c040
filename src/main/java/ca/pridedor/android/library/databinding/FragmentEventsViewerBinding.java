/*
 * Gives typed access to the events viewer layout, whose root is a CoordinatorLayout. Its children
 * are an AppBarLayout, this package's CollapsingImageLayout, a NestedScrollView and seven plain
 * widgets and layouts. The inflate overloads build the view tree and pass its root to bind. bind
 * looks up all ten children and throws on the first one absent; otherwise it hands them to the
 * private constructor, so each public field is set once and never null.
 */
package ca.pridedor.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.pridedor.android.library.R;
import ca.pridedor.android.library.customViews.CollapsingImageLayout;

import com.google.android.material.appbar.AppBarLayout;

public final class FragmentEventsViewerBinding implements ViewBinding {
  /**
   * getRoot returns this field as a CoordinatorLayout, narrowing the View type declared by
   * ViewBinding.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout ablEventsCoverImage;

  @NonNull
  public final ImageView backgroundVp;

  @NonNull
  public final NestedScrollView bottomContainer;

  @NonNull
  public final FrameLayout btnCalendarAdd;

  @NonNull
  public final TextView eventBody;

  /**
   * Declared as plain View, so the lookup accepts any widget class carrying event_body_divider.
   */
  @NonNull
  public final View eventBodyDivider;

  @NonNull
  public final CollapsingImageLayout eventCoverImageTop;

  @NonNull
  public final LinearLayout eventInfoSection;

  @NonNull
  public final TextView eventLocation;

  @NonNull
  public final LinearLayout llDisclaimer;

  private FragmentEventsViewerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout ablEventsCoverImage, @NonNull ImageView backgroundVp,
      @NonNull NestedScrollView bottomContainer, @NonNull FrameLayout btnCalendarAdd,
      @NonNull TextView eventBody, @NonNull View eventBodyDivider,
      @NonNull CollapsingImageLayout eventCoverImageTop, @NonNull LinearLayout eventInfoSection,
      @NonNull TextView eventLocation, @NonNull LinearLayout llDisclaimer) {
    this.rootView = rootView;
    this.ablEventsCoverImage = ablEventsCoverImage;
    this.backgroundVp = backgroundVp;
    this.bottomContainer = bottomContainer;
    this.btnCalendarAdd = btnCalendarAdd;
    this.eventBody = eventBody;
    this.eventBodyDivider = eventBodyDivider;
    this.eventCoverImageTop = eventCoverImageTop;
    this.eventInfoSection = eventInfoSection;
    this.eventLocation = eventLocation;
    this.llDisclaimer = llDisclaimer;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEventsViewerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so the inflated root has no layout params from a container and
    // is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEventsViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the call returns the layout's own root, which bind
    // requires. The parent only shapes its layout params, and attaching is done by addView
    // afterwards. So attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_events_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEventsViewerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The block's label lets any failed lookup skip the return. Since id is assigned before each
    // search, it identifies the missing view when control leaves the block.
    missingId: {
      id = R.id.abl_events_cover_image;
      AppBarLayout ablEventsCoverImage = ViewBindings.findChildViewById(rootView, id);
      if (ablEventsCoverImage == null) {
        break missingId;
      }

      id = R.id.background_vp;
      ImageView backgroundVp = ViewBindings.findChildViewById(rootView, id);
      if (backgroundVp == null) {
        break missingId;
      }

      id = R.id.bottom_container;
      NestedScrollView bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.btn_calendar_add;
      FrameLayout btnCalendarAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnCalendarAdd == null) {
        break missingId;
      }

      id = R.id.event_body;
      TextView eventBody = ViewBindings.findChildViewById(rootView, id);
      if (eventBody == null) {
        break missingId;
      }

      id = R.id.event_body_divider;
      View eventBodyDivider = ViewBindings.findChildViewById(rootView, id);
      if (eventBodyDivider == null) {
        break missingId;
      }

      id = R.id.event_cover_image_top;
      // If the view with this id is not a CollapsingImageLayout, the unchecked cast inside the
      // generic lookup surfaces here as ClassCastException.
      CollapsingImageLayout eventCoverImageTop = ViewBindings.findChildViewById(rootView, id);
      if (eventCoverImageTop == null) {
        break missingId;
      }

      id = R.id.event_info_section;
      LinearLayout eventInfoSection = ViewBindings.findChildViewById(rootView, id);
      if (eventInfoSection == null) {
        break missingId;
      }

      id = R.id.event_location;
      TextView eventLocation = ViewBindings.findChildViewById(rootView, id);
      if (eventLocation == null) {
        break missingId;
      }

      id = R.id.ll_disclaimer;
      LinearLayout llDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (llDisclaimer == null) {
        break missingId;
      }

      // All ten lookups succeeded. Casting the root to CoordinatorLayout still throws
      // ClassCastException if the layout's top element has another type.
      return new FragmentEventsViewerBinding((CoordinatorLayout) rootView, ablEventsCoverImage,
          backgroundVp, bottomContainer, btnCalendarAdd, eventBody, eventBodyDivider,
          eventCoverImageTop, eventInfoSection, eventLocation, llDisclaimer);
    }
    // Suppose every view through event_location is found but ll_disclaimer is not. Then id is
    // R.id.ll_disclaimer, and the message ends with its id/ll_disclaimer resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
