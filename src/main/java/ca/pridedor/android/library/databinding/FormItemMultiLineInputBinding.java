/*
 * Binds the form_item_multi_line_input layout: an EditText and three TextViews under a
 * LinearLayout root. The inflate overloads both end in bind, which finds each child by id in a
 * fixed order. bind throws a NullPointerException naming the first absent id, and otherwise
 * returns a binding whose four fields are all non-null.
 */
package ca.pridedor.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.pridedor.android.library.R;

public final class FormItemMultiLineInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The lookup result is assigned to EditText, so a view of another class with this id fails with
   * ClassCastException rather than with the missing-view message.
   */
  @NonNull
  public final EditText etFormMultiLineInput;

  @NonNull
  public final TextView tvFormMultiLineInputDescription;

  @NonNull
  public final TextView tvFormMultiLineInputLabel;

  @NonNull
  public final TextView tvFormMultiLineInputRequired;

  private FormItemMultiLineInputBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etFormMultiLineInput,
      @NonNull TextView tvFormMultiLineInputDescription,
      @NonNull TextView tvFormMultiLineInputLabel,
      @NonNull TextView tvFormMultiLineInputRequired) {
    this.rootView = rootView;
    this.etFormMultiLineInput = etFormMultiLineInput;
    this.tvFormMultiLineInputDescription = tvFormMultiLineInputDescription;
    this.tvFormMultiLineInputLabel = tvFormMultiLineInputLabel;
    this.tvFormMultiLineInputRequired = tvFormMultiLineInputRequired;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormItemMultiLineInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attaching, so the result is a detached tree with no container
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormItemMultiLineInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps root as the layout's own view so bind can cast it; attachToParent
    // true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.form_item_multi_line_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormItemMultiLineInputBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The EditText is checked before the TextViews, so if it and the label are both absent, the
    // error names et_form_multi_line_input.
    missingId: {
      id = R.id.et_form_multi_line_input;
      EditText etFormMultiLineInput = ViewBindings.findChildViewById(rootView, id);
      if (etFormMultiLineInput == null) {
        break missingId;
      }

      id = R.id.tv_form_multi_line_input_description;
      TextView tvFormMultiLineInputDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvFormMultiLineInputDescription == null) {
        break missingId;
      }

      id = R.id.tv_form_multi_line_input_label;
      TextView tvFormMultiLineInputLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvFormMultiLineInputLabel == null) {
        break missingId;
      }

      id = R.id.tv_form_multi_line_input_required;
      TextView tvFormMultiLineInputRequired = ViewBindings.findChildViewById(rootView, id);
      if (tvFormMultiLineInputRequired == null) {
        break missingId;
      }

      // Reached only when all four views exist; the cast still requires a LinearLayout root.
      return new FormItemMultiLineInputBinding((LinearLayout) rootView, etFormMultiLineInput,
          tvFormMultiLineInputDescription, tvFormMultiLineInputLabel,
          tvFormMultiLineInputRequired);
    }
    // id was reassigned before every lookup, so it names exactly the view whose lookup returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
