/*
 * Wraps the form_item_divider layout, which has no bound children: the binding keeps only its
 * LinearLayout root. inflate builds the tree, and bind rejects a null root before casting it.
 */
package ca.pridedor.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ca.pridedor.android.library.R;

public final class FormItemDividerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private FormItemDividerBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormItemDividerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormItemDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Kept unattached at inflation so root is the layout's own view; attaching then goes through
    // addView on a parent that must not be null.
    View root = inflater.inflate(R.layout.form_item_divider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormItemDividerBinding bind(@NonNull View rootView) {
    // Casting null to LinearLayout would succeed, so this check is the only thing stopping a
    // binding with a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FormItemDividerBinding((LinearLayout) rootView);
  }
}
