package ca.pridedor.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.pridedor.android.library.R;
import ca.pridedor.android.library.customViews.Toolbar;

/**
 * Binds the views of activity_privacy_policy; all three views are required and the root must be a
 * ConstraintLayout.
 */
public final class ActivityPrivacyPolicyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Toolbar toolbarPrivacyPolicy;

  @NonNull
  public final WebView wvPrivacyPolicy;

  /**
   * Private: only bind builds it, after all three views were found.
   */
  private ActivityPrivacyPolicyBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar progressBar, @NonNull Toolbar toolbarPrivacyPolicy,
      @NonNull WebView wvPrivacyPolicy) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.toolbarPrivacyPolicy = toolbarPrivacyPolicy;
    this.wvPrivacyPolicy = wvPrivacyPolicy;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root's layout_ size attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; attaching here rather than through the inflater keeps the parent's layout
    // params while leaving the choice to the caller.
    View root = inflater.inflate(R.layout.activity_privacy_policy, parent, false);
    // With attachToParent true and parent null this throws a NullPointerException, so callers that
    // attach must pass a parent.
    if (attachToParent) {
      // The root already has params of the parent's type from the inflate call above.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrivacyPolicyBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its ID in id before checking it, so a break leaves id naming the first
    // view that was not found.
    missingId: {
      // Order matters for the error: progress_bar is reported before the toolbar or the WebView.
      id = R.id.progress_bar;
      // A view is found only below the root; the root's own ID never matches.
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toolbar_privacy_policy;
      // This Toolbar is customViews.Toolbar; the AppCompat one under this ID throws
      // ClassCastException.
      Toolbar toolbarPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (toolbarPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.wv_privacy_policy;
      // wv_privacy_policy must be a WebView or a subclass for the assignment to succeed.
      WebView wvPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (wvPrivacyPolicy == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout root is not a ConstraintLayout.
      return new ActivityPrivacyPolicyBinding((ConstraintLayout) rootView, progressBar,
          toolbarPrivacyPolicy, wvPrivacyPolicy);
    }
    // Reached only by a break above; turns the numeric ID into its resource name so the error
    // names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // The message names the resource, such as package:id/progress_bar, rather than the raw number.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
