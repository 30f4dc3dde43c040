package ca.pridedor.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.pridedor.android.library.R;
import ca.pridedor.android.library.customViews.WaveView;

/**
 * Binds the views of activity_login; the root carries the id root_view, so its field is rootView
 * and the private root is rootView_. Both refer to the same ConstraintLayout.
 */
public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView_;

  @NonNull
  public final View background;

  @NonNull
  public final View background2;

  @NonNull
  public final View backgroundLaunch;

  @NonNull
  public final FrameLayout fragmentController;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final WaveView waveView;

  /**
   * bind fills rootView_ and rootView from the same inflated root, so they can never differ.
   */
  private ActivityLoginBinding(@NonNull ConstraintLayout rootView_, @NonNull View background,
      @NonNull View background2, @NonNull View backgroundLaunch,
      @NonNull FrameLayout fragmentController, @NonNull ImageView logo,
      @NonNull ConstraintLayout rootView, @NonNull WaveView waveView) {
    this.rootView_ = rootView_;
    this.background = background;
    this.background2 = background2;
    this.backgroundLaunch = backgroundLaunch;
    this.fragmentController = fragmentController;
    this.logo = logo;
    this.rootView = rootView;
    this.waveView = waveView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the private rootView_; the public rootView field holds the same object.
    return rootView_;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root's layout_ size attributes are not applied until a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; attaching here rather than through the inflater keeps the parent's layout
    // params while leaving the choice to the caller.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // With attachToParent true and parent null this throws a NullPointerException, so callers that
    // attach must pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its ID in id before checking it, so a break leaves id naming the first
    // view that was not found.
    missingId: {
      // Lookups run in field order; the first absent ID ends the search and is the only one
      // reported.
      id = R.id.background;
      // Only views below the root are searched, which is why root_view itself is never looked up.
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.background2;
      View background2 = ViewBindings.findChildViewById(rootView, id);
      if (background2 == null) {
        break missingId;
      }

      id = R.id.background_launch;
      // background_launch is a plain View, so any view class under this ID passes.
      View backgroundLaunch = ViewBindings.findChildViewById(rootView, id);
      if (backgroundLaunch == null) {
        break missingId;
      }

      id = R.id.fragment_controller;
      // fragment_controller must be a FrameLayout or a subclass, or the assignment throws
      // ClassCastException.
      FrameLayout fragmentController = ViewBindings.findChildViewById(rootView, id);
      if (fragmentController == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      // rootView is the root itself, so it is never looked up and can never be reported missing.
      ConstraintLayout rootView_ = (ConstraintLayout) rootView;

      // wave_view is checked after the root cast, so a root that is not a ConstraintLayout throws
      // ClassCastException before a missing WaveView could be reported.
      id = R.id.wave_view;
      WaveView waveView = ViewBindings.findChildViewById(rootView, id);
      if (waveView == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout root is not a ConstraintLayout.
      return new ActivityLoginBinding((ConstraintLayout) rootView, background, background2,
          backgroundLaunch, fragmentController, logo, rootView_, waveView);
    }
    // Reached only by a break above; turns the numeric ID into its resource name so the error
    // names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
