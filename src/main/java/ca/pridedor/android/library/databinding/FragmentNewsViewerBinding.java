/*
 * Gives typed access to the views of the news viewer layout, whose root is a CoordinatorLayout.
 * inflate inflates R.layout.fragment_news_viewer and delegates to bind. bind looks up six children
 * by ID in order, then either builds the binding or throws, naming the first view that is absent.
 * No public field refers to the root, so callers reach it only through getRoot.
 */
package ca.pridedor.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class FragmentNewsViewerBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout ablNewsCoverImage;

  @NonNull
  public final ImageView backgroundVp;

  @NonNull
  public final NestedScrollView bottomContainer;

  @NonNull
  public final LinearLayout llDisclaimer;

  @NonNull
  public final TextView news;

  /**
   * Typed as CollapsingImageLayout, so the view at news_cover_image_top must be that class or a
   * subclass. Any other class makes the assignment in bind throw ClassCastException.
   */
  @NonNull
  public final CollapsingImageLayout newsCoverImageTop;

  private FragmentNewsViewerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout ablNewsCoverImage, @NonNull ImageView backgroundVp,
      @NonNull NestedScrollView bottomContainer, @NonNull LinearLayout llDisclaimer,
      @NonNull TextView news, @NonNull CollapsingImageLayout newsCoverImageTop) {
    this.rootView = rootView;
    this.ablNewsCoverImage = ablNewsCoverImage;
    this.backgroundVp = backgroundVp;
    this.bottomContainer = bottomContainer;
    this.llDisclaimer = llDisclaimer;
    this.news = news;
    this.newsCoverImageTop = newsCoverImageTop;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewsViewerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the caller must add getRoot to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewsViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it only supplies layout parameters here. Attaching happens
    // separately, so the value returned is always this layout's own root.
    View root = inflater.inflate(R.layout.fragment_news_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewsViewerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step records the ID before searching, so a break leaves id naming the view that was not
    // found.
    missingId: {
      id = R.id.abl_news_cover_image;
      AppBarLayout ablNewsCoverImage = ViewBindings.findChildViewById(rootView, id);
      if (ablNewsCoverImage == null) {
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

      id = R.id.ll_disclaimer;
      LinearLayout llDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (llDisclaimer == null) {
        break missingId;
      }

      // Example: if every earlier view resolves but R.id.news is absent, the break skips the
      // lookup for news_cover_image_top and the exception names news.
      id = R.id.news;
      TextView news = ViewBindings.findChildViewById(rootView, id);
      if (news == null) {
        break missingId;
      }

      id = R.id.news_cover_image_top;
      CollapsingImageLayout newsCoverImageTop = ViewBindings.findChildViewById(rootView, id);
      if (newsCoverImageTop == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if bind is given a view that is not a
      // CoordinatorLayout.
      return new FragmentNewsViewerBinding((CoordinatorLayout) rootView, ablNewsCoverImage,
          backgroundVp, bottomContainer, llDisclaimer, news, newsCoverImageTop);
    }
    // The error is raised as a NullPointerException, so a caller that catches that type also
    // catches a layout lacking a required view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
