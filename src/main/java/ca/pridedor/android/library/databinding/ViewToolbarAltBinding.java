package ca.pridedor.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.pridedor.android.library.R;

/**
 * Binds the second-level variant of customViews.Toolbar (title and close button); Toolbar inflates
 * it into itself with inflate(inflater, this, true).
 */
public final class ViewToolbarAltBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView toolbarBtnClose;

  @NonNull
  public final TextView toolbarTitle;

  /**
   * Private: bind is the only entry, so both fields are non-null.
   */
  private ViewToolbarAltBinding(@NonNull FrameLayout rootView, @NonNull ImageView toolbarBtnClose,
      @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.toolbarBtnClose = toolbarBtnClose;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewToolbarAltBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root's layout_ size attributes are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewToolbarAltBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; attaching here rather than through the inflater keeps the parent's layout
    // params while leaving the choice to the caller.
    View root = inflater.inflate(R.layout.view_toolbar_alt, parent, false);
    // With attachToParent true and parent null this throws a NullPointerException, so callers that
    // attach must pass a parent.
    if (attachToParent) {
      // Toolbar passes itself as parent with attachToParent true, so there this branch adds the
      // root as Toolbar's child.
      parent.addView(root);
    }
    // bind runs after attaching, so a missing view still throws even though the root was already
    // added to the parent.
    return bind(root);
  }

  @NonNull
  public static ViewToolbarAltBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its ID in id before checking it, so a break leaves id naming the first
    // view that was not found.
    missingId: {
      // toolbar_btn_close is checked first and is the one named when both views are absent.
      id = R.id.toolbar_btn_close;
      ImageView toolbarBtnClose = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBtnClose == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      // Any TextView subclass, such as AppCompatTextView, also passes this assignment.
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout root is not a FrameLayout.
      return new ViewToolbarAltBinding((FrameLayout) rootView, toolbarBtnClose, toolbarTitle);
    }
    // Reached only by a break above; turns the numeric ID into its resource name so the error
    // names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
