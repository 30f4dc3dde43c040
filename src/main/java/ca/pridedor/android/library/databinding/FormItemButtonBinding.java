/*
 * Binds the form_item_button layout, a LinearLayout root with two buttons. inflate creates the
 * tree and passes it to bind, which finds both buttons by id. bind throws a NullPointerException
 * naming the first absent one; otherwise it returns a binding whose fields stay fixed.
 */
package ca.pridedor.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.pridedor.android.library.R;

public final class FormItemButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnFormButtonNegative;

  @NonNull
  public final Button btnFormButtonPositive;

  private FormItemButtonBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnFormButtonNegative, @NonNull Button btnFormButtonPositive) {
    this.rootView = rootView;
    this.btnFormButtonNegative = btnFormButtonNegative;
    this.btnFormButtonPositive = btnFormButtonPositive;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormItemButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormItemButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind gets the layout root; with attachToParent true the parent
    // must be non-null or addView throws.
    View root = inflater.inflate(R.layout.form_item_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormItemButtonBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The negative button is checked first, so when both buttons are missing the message names
    // btn_form_button_negative.
    missingId: {
      id = R.id.btn_form_button_negative;
      Button btnFormButtonNegative = ViewBindings.findChildViewById(rootView, id);
      if (btnFormButtonNegative == null) {
        break missingId;
      }

      id = R.id.btn_form_button_positive;
      Button btnFormButtonPositive = ViewBindings.findChildViewById(rootView, id);
      if (btnFormButtonPositive == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root class throws
      // ClassCastException here even though both buttons were found.
      return new FormItemButtonBinding((LinearLayout) rootView, btnFormButtonNegative,
          btnFormButtonPositive);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
