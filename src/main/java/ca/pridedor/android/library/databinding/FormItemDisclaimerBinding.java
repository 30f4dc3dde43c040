/*
 * Wraps the form_item_disclaimer layout with no child lookups: the binding holds only its
 * LinearLayout root. inflate creates the tree, and bind checks it for null and casts it.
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

public final class FormItemDisclaimerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private FormItemDisclaimerBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormItemDisclaimerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormItemDisclaimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false means root is the layout root; attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.form_item_disclaimer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormItemDisclaimerBinding bind(@NonNull View rootView) {
    // There are no child lookups here to fail, and a cast of null succeeds, so without this check
    // a null root would produce a binding whose getRoot returns null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FormItemDisclaimerBinding((LinearLayout) rootView);
  }
}
