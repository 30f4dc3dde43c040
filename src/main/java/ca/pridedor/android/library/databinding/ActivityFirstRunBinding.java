/*
 * Turns the activity_first_run layout into a holder of typed view references. Both inflate
 * overloads build the view tree detached and pass it to bind, which looks up each required child
 * by id in a fixed order and hands all of them to the private constructor. The first lookup that
 * finds nothing is turned into a NullPointerException naming that id, so a binding either holds
 * every view or is never created.
 */
package ca.pridedor.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import ca.pridedor.android.library.R;
import ca.pridedor.android.library.customViews.PageIndicatorView;
import ca.pridedor.android.library.customViews.WaveView;

/**
 * Binds the views of activity_first_run; clRoot and the root are the same ConstraintLayout, which
 * FirstRunActivity animates with a ConstraintSet cloned from activity_first_run_animated.
 */
public final class ActivityFirstRunBinding implements ViewBinding {
  /**
   * Reached only through getRoot, which returns it as a ConstraintLayout rather than a plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View background;

  @NonNull
  public final View background2;

  @NonNull
  public final ViewPager bottomViewpager;

  @NonNull
  public final Button buttonNext;

  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final PageIndicatorView pageIndicator;

  @NonNull
  public final ViewPager topViewpager;

  @NonNull
  public final WaveView waveView;

  /**
   * Private, so every instance comes from bind, which has already checked each argument for null.
   */
  private ActivityFirstRunBinding(@NonNull ConstraintLayout rootView, @NonNull View background,
      @NonNull View background2, @NonNull ViewPager bottomViewpager, @NonNull Button buttonNext,
      @NonNull ConstraintLayout clRoot, @NonNull ImageView logo,
      @NonNull PageIndicatorView pageIndicator, @NonNull ViewPager topViewpager,
      @NonNull WaveView waveView) {
    this.rootView = rootView;
    this.background = background;
    this.background2 = background2;
    this.bottomViewpager = bottomViewpager;
    this.buttonNext = buttonNext;
    this.clRoot = clRoot;
    this.logo = logo;
    this.pageIndicator = pageIndicator;
    this.topViewpager = topViewpager;
    this.waveView = waveView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFirstRunBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attaching means the root gets no layout params from a parent at
    // inflation time.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFirstRunBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; attaching here rather than through the inflater keeps the parent's layout
    // params while leaving the choice to the caller.
    View root = inflater.inflate(R.layout.activity_first_run, parent, false);
    // Passing true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // Attaching happens before bind, but bind only searches below the root, so attaching does not
    // change which views are found.
    return bind(root);
  }

  @NonNull
  public static ActivityFirstRunBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out of this block with id still holding the id that failed; a full
    // success returns from inside, so the code after the block runs only on a miss.
    missingId: {
      // Lookups run in this order, so when several views are missing only the first, here
      // background, is reported.
      id = R.id.background;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.background2;
      View background2 = ViewBindings.findChildViewById(rootView, id);
      if (background2 == null) {
        break missingId;
      }

      id = R.id.bottom_viewpager;
      ViewPager bottomViewpager = ViewBindings.findChildViewById(rootView, id);
      if (bottomViewpager == null) {
        break missingId;
      }

      id = R.id.button_next;
      Button buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      // clRoot is the root itself, so it is never looked up and can never be reported missing.
      ConstraintLayout clRoot = (ConstraintLayout) rootView;

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.page_indicator;
      PageIndicatorView pageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicator == null) {
        break missingId;
      }

      id = R.id.top_viewpager;
      ViewPager topViewpager = ViewBindings.findChildViewById(rootView, id);
      if (topViewpager == null) {
        break missingId;
      }

      id = R.id.wave_view;
      WaveView waveView = ViewBindings.findChildViewById(rootView, id);
      if (waveView == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout root is not a ConstraintLayout.
      return new ActivityFirstRunBinding((ConstraintLayout) rootView, background, background2,
          bottomViewpager, buttonNext, clRoot, logo, pageIndicator, topViewpager, waveView);
    }
    // getResourceName gives the full name, so a missing logo yields
    // "ca.pridedor.android.library:id/logo" in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null keeps the @NonNull promise on bind's result.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
