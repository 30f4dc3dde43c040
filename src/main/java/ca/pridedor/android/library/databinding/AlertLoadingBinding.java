/*
 * Holds typed references for a loading layout whose ConstraintLayout root contains a
 * CircularProgressIndicator. inflate loads alert_loading and passes the root to bind, which checks
 * for the progress indicator and builds the holder.
 */
package ca.pridedor.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.pridedor.android.library.R;

import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class AlertLoadingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView, taken from the root itself rather than looked up, because
   * findChildViewById searches only descendants.
   */
  @NonNull
  public final ConstraintLayout loadingRoot;

  @NonNull
  public final CircularProgressIndicator progressBar;

  private AlertLoadingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout loadingRoot, @NonNull CircularProgressIndicator progressBar) {
    this.rootView = rootView;
    this.loadingRoot = loadingRoot;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.alert_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertLoadingBinding bind(@NonNull View rootView) {
    // This cast comes before any lookup, so a wrong root type throws ClassCastException here even
    // when progressBar would also be missing.
    ConstraintLayout loadingRoot = (ConstraintLayout) rootView;
    int id;
    missingId: {
      // progressBar is the only id this method can report as missing.
      id = R.id.progressBar;
      CircularProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new AlertLoadingBinding((ConstraintLayout) rootView, loadingRoot, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
