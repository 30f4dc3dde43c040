/*
 * Wraps the form_item_time_picker layout and exposes its four TextViews through final fields.
 * inflate builds the tree from the resource and delegates to bind. bind resolves each child id in
 * a fixed order and constructs the object only when every lookup succeeds. If one fails, it throws
 * with the resource name of the first id it could not find.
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

public final class FormItemTimePickerBinding implements ViewBinding {
  /**
   * Outer LinearLayout; getRoot returns this same instance, and bind searched beneath it for every
   * child.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvFormTimePicker;

  @NonNull
  public final TextView tvFormTimePickerDescription;

  @NonNull
  public final TextView tvFormTimePickerLabel;

  @NonNull
  public final TextView tvFormTimePickerRequired;

  private FormItemTimePickerBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvFormTimePicker, @NonNull TextView tvFormTimePickerDescription,
      @NonNull TextView tvFormTimePickerLabel, @NonNull TextView tvFormTimePickerRequired) {
    this.rootView = rootView;
    this.tvFormTimePicker = tvFormTimePicker;
    this.tvFormTimePickerDescription = tvFormTimePickerDescription;
    this.tvFormTimePickerLabel = tvFormTimePickerLabel;
    this.tvFormTimePickerRequired = tvFormTimePickerRequired;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormItemTimePickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to take layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormItemTimePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is forced to false at the inflater, and attaching is done below instead. Passing
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.form_item_time_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormItemTimePickerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Each id is stored before its lookup, so after a break the value left in id tells which
      // view was absent.
      id = R.id.tv_form_time_picker;
      TextView tvFormTimePicker = ViewBindings.findChildViewById(rootView, id);
      if (tvFormTimePicker == null) {
        break missingId;
      }

      id = R.id.tv_form_time_picker_description;
      TextView tvFormTimePickerDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvFormTimePickerDescription == null) {
        break missingId;
      }

      id = R.id.tv_form_time_picker_label;
      TextView tvFormTimePickerLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvFormTimePickerLabel == null) {
        break missingId;
      }

      id = R.id.tv_form_time_picker_required;
      TextView tvFormTimePickerRequired = ViewBindings.findChildViewById(rootView, id);
      if (tvFormTimePickerRequired == null) {
        break missingId;
      }

      // All four views exist here; the root cast to LinearLayout throws ClassCastException for any
      // other root type.
      return new FormItemTimePickerBinding((LinearLayout) rootView, tvFormTimePicker,
          tvFormTimePickerDescription, tvFormTimePickerLabel, tvFormTimePickerRequired);
    }
    // For example, a layout with every view except tv_form_time_picker_required passes three
    // checks. The message then names that last id in package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
