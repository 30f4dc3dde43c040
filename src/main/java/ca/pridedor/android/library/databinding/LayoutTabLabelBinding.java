/*
 * Binds a layout whose root is a single TextView with no bound children, so getRoot is the only
 * accessor.
 */
package ca.pridedor.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ca.pridedor.android.library.R;

public final class LayoutTabLabelBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Only the root is stored, because the layout has no child views to bind.
   */
  private LayoutTabLabelBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTabLabelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTabLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only sets layout parameters; the addView below needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.layout_tab_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTabLabelBinding bind(@NonNull View rootView) {
    // No lookup touches rootView, so this check is what makes a null root fail here rather than
    // produce an instance.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a TextView.
    return new LayoutTabLabelBinding((TextView) rootView);
  }
}
