package ca.pridedor.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ca.pridedor.android.library.R;

/**
 * Binds R.layout.activity_main; exposes only the root, so there are no child lookups and no
 * missing-view error.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Private: bind is the only way in, so rootView is never null.
   */
  private ActivityMainBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root's layout_ size attributes are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; attaching here rather than through the inflater keeps the parent's layout
    // params while leaving the choice to the caller.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // With attachToParent true and parent null this throws a NullPointerException, so callers that
    // attach must pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind can fail here only through a wrong root class, since there are no children to check.
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // No child views to look up, so the explicit null check is the only validation.
    if (rootView == null) {
      // Without this check a null root would pass the cast below and be stored as null.
      throw new NullPointerException("rootView");
    }

    // A root that is not a FrameLayout throws ClassCastException.
    return new ActivityMainBinding((FrameLayout) rootView);
  }
}
