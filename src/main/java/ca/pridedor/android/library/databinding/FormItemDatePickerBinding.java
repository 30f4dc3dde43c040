/*
 * Binds the form_item_date_picker layout: four TextViews under a LinearLayout root. inflate
 * creates the tree, and bind finds each TextView by id in a fixed order. bind fails fast with a
 * NullPointerException naming the first absent id. A binding is built only when all four views
 * were found, so none of its fields ever holds null.
 */
package ca.pridedor.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.pridedor.android.library.R;

public final class FormItemDatePickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvFormDatePicker;

  @NonNull
  public final TextView tvFormDatePickerDescription;

  @NonNull
  public final TextView tvFormDatePickerLabel;

  @NonNull
  public final TextView tvFormDatePickerRequired;

  private FormItemDatePickerBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvFormDatePicker, @NonNull TextView tvFormDatePickerDescription,
      @NonNull TextView tvFormDatePickerLabel, @NonNull TextView tvFormDatePickerRequired) {
    this.rootView = rootView;
    this.tvFormDatePicker = tvFormDatePicker;
    this.tvFormDatePickerDescription = tvFormDatePickerDescription;
    this.tvFormDatePickerLabel = tvFormDatePickerLabel;
    this.tvFormDatePickerRequired = tvFormDatePickerRequired;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormItemDatePickerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root carries no layout params from a container and is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormItemDatePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so root is the layout's top view and can be cast in bind; attaching,
    // when asked for, happens through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.form_item_date_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormItemDatePickerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each result is assigned to TextView, so a view of another class under one of these ids fails
    // with ClassCastException rather than the missing-view error.
    missingId: {
      id = R.id.tv_form_date_picker;
      TextView tvFormDatePicker = ViewBindings.findChildViewById(rootView, id);
      if (tvFormDatePicker == null) {
        break missingId;
      }

      id = R.id.tv_form_date_picker_description;
      TextView tvFormDatePickerDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvFormDatePickerDescription == null) {
        break missingId;
      }

      id = R.id.tv_form_date_picker_label;
      TextView tvFormDatePickerLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvFormDatePickerLabel == null) {
        break missingId;
      }

      id = R.id.tv_form_date_picker_required;
      TextView tvFormDatePickerRequired = ViewBindings.findChildViewById(rootView, id);
      if (tvFormDatePickerRequired == null) {
        break missingId;
      }

      // All four TextViews were found; the root must still be a LinearLayout for this cast to
      // succeed.
      return new FormItemDatePickerBinding((LinearLayout) rootView, tvFormDatePicker,
          tvFormDatePickerDescription, tvFormDatePickerLabel, tvFormDatePickerRequired);
    }
    // id was overwritten before each lookup, so it holds the first id that was not found; for
    // example, tv_form_date_picker_label when the first two lookups succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
