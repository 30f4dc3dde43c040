/*
 * Binds the form_item_single_line_input layout: an EditText for the value plus label, description
 * and required TextViews. inflate creates the tree, optionally attaches it to a parent, and passes
 * the root to bind. bind resolves each id in order and either returns a fully populated object or
 * throws for the first id it cannot find. Every field is final and non-null once construction
 * succeeds.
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

public final class FormItemSingleLineInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The editable field; the lookup under et_form_single_line_input must yield an EditText, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final EditText etFormSingleLineInput;

  @NonNull
  public final TextView tvFormSingleLineDescription;

  @NonNull
  public final TextView tvFormSingleLineInputLabel;

  @NonNull
  public final TextView tvFormSingleLineInputRequired;

  private FormItemSingleLineInputBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etFormSingleLineInput, @NonNull TextView tvFormSingleLineDescription,
      @NonNull TextView tvFormSingleLineInputLabel,
      @NonNull TextView tvFormSingleLineInputRequired) {
    this.rootView = rootView;
    this.etFormSingleLineInput = etFormSingleLineInput;
    this.tvFormSingleLineDescription = tvFormSingleLineDescription;
    this.tvFormSingleLineInputLabel = tvFormSingleLineInputLabel;
    this.tvFormSingleLineInputRequired = tvFormSingleLineInputRequired;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormItemSingleLineInputBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so no container layout params are applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormItemSingleLineInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach stays false at the inflater and is handled separately below; attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.form_item_single_line_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormItemSingleLineInputBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The EditText is resolved first, so it is the id reported when the input itself is absent
      // from the layout.
      id = R.id.et_form_single_line_input;
      EditText etFormSingleLineInput = ViewBindings.findChildViewById(rootView, id);
      if (etFormSingleLineInput == null) {
        break missingId;
      }

      // This id is spelled tv_form_single_line_description, not with _input_ like its siblings;
      // bind looks it up under this exact name.
      id = R.id.tv_form_single_line_description;
      TextView tvFormSingleLineDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvFormSingleLineDescription == null) {
        break missingId;
      }

      id = R.id.tv_form_single_line_input_label;
      TextView tvFormSingleLineInputLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvFormSingleLineInputLabel == null) {
        break missingId;
      }

      id = R.id.tv_form_single_line_input_required;
      TextView tvFormSingleLineInputRequired = ViewBindings.findChildViewById(rootView, id);
      if (tvFormSingleLineInputRequired == null) {
        break missingId;
      }

      // At this point all four locals are non-null; the root is cast to LinearLayout, which throws
      // if the layout's root is another type.
      return new FormItemSingleLineInputBinding((LinearLayout) rootView, etFormSingleLineInput,
          tvFormSingleLineDescription, tvFormSingleLineInputLabel, tvFormSingleLineInputRequired);
    }
    // Runs only after a break. For example, if the label is absent, id is
    // R.id.tv_form_single_line_input_label, and that name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
