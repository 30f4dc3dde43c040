package ca.pridedor.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.pridedor.android.library.R;

/**
 * Binds the regular variant of customViews.Toolbar; Toolbar inflates it into itself with
 * inflate(inflater, this, true), so the root is a normal view, not a merge.
 */
public final class ViewToolbarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView toolbarBtnEnd;

  @NonNull
  public final ImageView toolbarBtnStart;

  @NonNull
  public final ImageView toolbarLogo;

  /**
   * Private: only bind creates it, after all three image views were found.
   */
  private ViewToolbarBinding(@NonNull FrameLayout rootView, @NonNull ImageView toolbarBtnEnd,
      @NonNull ImageView toolbarBtnStart, @NonNull ImageView toolbarLogo) {
    this.rootView = rootView;
    this.toolbarBtnEnd = toolbarBtnEnd;
    this.toolbarBtnStart = toolbarBtnStart;
    this.toolbarLogo = toolbarLogo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root's layout_ size attributes are not turned into params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; attaching here rather than through the inflater keeps the parent's layout
    // params while leaving the choice to the caller.
    View root = inflater.inflate(R.layout.view_toolbar, parent, false);
    // With attachToParent true and parent null this throws a NullPointerException, so callers that
    // attach must pass a parent.
    if (attachToParent) {
      // When customViews.Toolbar passes itself with attachToParent true, the root becomes its
      // child here.
      parent.addView(root);
    }
    // Binding happens after attaching, so a missing view throws with the root already added to the
    // parent.
    return bind(root);
  }

  @NonNull
  public static ViewToolbarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its ID in id before checking it, so a break leaves id naming the first
    // view that was not found.
    missingId: {
      // Lookups go end, start, logo; only the first absent one appears in the error.
      id = R.id.toolbar_btn_end;
      // All three must be ImageView or a subclass, or the assignment throws ClassCastException
      // instead of the missing-view error.
      ImageView toolbarBtnEnd = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBtnEnd == null) {
        break missingId;
      }

      id = R.id.toolbar_btn_start;
      ImageView toolbarBtnStart = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBtnStart == null) {
        break missingId;
      }

      id = R.id.toolbar_logo;
      ImageView toolbarLogo = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLogo == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout root is not a FrameLayout.
      return new ViewToolbarBinding((FrameLayout) rootView, toolbarBtnEnd, toolbarBtnStart,
          toolbarLogo);
    }
    // Reached only by a break above; turns the numeric ID into its resource name so the error
    // names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
