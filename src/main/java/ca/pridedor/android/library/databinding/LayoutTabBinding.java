/*
 * Binds a HorizontalScrollView root that holds one required ConstraintLayout under id
 * tab_layout_root, and exposes that inner layout as tabLayoutRoot. Both inflate overloads end in
 * bind, which finds the inner layout, throws if it is absent, and casts the root only after the
 * lookup succeeds.
 */
package ca.pridedor.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.pridedor.android.library.R;

public final class LayoutTabBinding implements ViewBinding {
  @NonNull
  private final HorizontalScrollView rootView;

  /**
   * The ConstraintLayout found inside the scroll root, not the root itself; use getRoot for the
   * HorizontalScrollView.
   */
  @NonNull
  public final ConstraintLayout tabLayoutRoot;

  private LayoutTabBinding(@NonNull HorizontalScrollView rootView,
      @NonNull ConstraintLayout tabLayoutRoot) {
    this.rootView = rootView;
    this.tabLayoutRoot = tabLayoutRoot;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent affects layout parameters only; attachToParent true
    // requires a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.layout_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTabBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id holds the looked-up id when the block breaks, which lets the message name the missing
    // view.
    missingId: {
      id = R.id.tab_layout_root;
      ConstraintLayout tabLayoutRoot = ViewBindings.findChildViewById(rootView, id);
      if (tabLayoutRoot == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a HorizontalScrollView.
      return new LayoutTabBinding((HorizontalScrollView) rootView, tabLayoutRoot);
    }
    // Converts the missing id to its resource name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
