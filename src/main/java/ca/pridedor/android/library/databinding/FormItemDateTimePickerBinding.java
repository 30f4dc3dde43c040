/*
 * Binds the form_item_date_time_picker layout, a LinearLayout root with four TextViews. The two
 * inflate overloads both end in bind, which looks up the TextViews by id one after another. bind
 * throws a NullPointerException with the resource name of the first one missing. Because the
 * constructor is private, bind is the only way to get an instance, so every binding has all four
 * views.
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

public final class FormItemDateTimePickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvFormDateTimePicker;

  @NonNull
  public final TextView tvFormDateTimePickerDescription;

  @NonNull
  public final TextView tvFormDateTimePickerLabel;

  @NonNull
  public final TextView tvFormDateTimePickerRequired;

  private FormItemDateTimePickerBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvFormDateTimePicker, @NonNull TextView tvFormDateTimePickerDescription,
      @NonNull TextView tvFormDateTimePickerLabel,
      @NonNull TextView tvFormDateTimePickerRequired) {
    this.rootView = rootView;
    this.tvFormDateTimePicker = tvFormDateTimePicker;
    this.tvFormDateTimePickerDescription = tvFormDateTimePickerDescription;
    this.tvFormDateTimePickerLabel = tvFormDateTimePickerLabel;
    this.tvFormDateTimePickerRequired = tvFormDateTimePickerRequired;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormItemDateTimePickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the result is a detached tree with no
    // layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormItemDateTimePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to derive layout params; attachToRoot false keeps root as the
    // layout's own view, and attachToParent true with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.form_item_date_time_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormItemDateTimePickerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookup order decides which id is reported: with the description and label both absent, the
    // error names tv_form_date_time_picker_description, because the search stops there.
    missingId: {
      id = R.id.tv_form_date_time_picker;
      TextView tvFormDateTimePicker = ViewBindings.findChildViewById(rootView, id);
      if (tvFormDateTimePicker == null) {
        break missingId;
      }

      id = R.id.tv_form_date_time_picker_description;
      TextView tvFormDateTimePickerDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvFormDateTimePickerDescription == null) {
        break missingId;
      }

      id = R.id.tv_form_date_time_picker_label;
      TextView tvFormDateTimePickerLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvFormDateTimePickerLabel == null) {
        break missingId;
      }

      id = R.id.tv_form_date_time_picker_required;
      TextView tvFormDateTimePickerRequired = ViewBindings.findChildViewById(rootView, id);
      if (tvFormDateTimePickerRequired == null) {
        break missingId;
      }

      // All four lookups found a view; the cast still throws ClassCastException if the layout root
      // is not a LinearLayout.
      return new FormItemDateTimePickerBinding((LinearLayout) rootView, tvFormDateTimePicker,
          tvFormDateTimePickerDescription, tvFormDateTimePickerLabel,
          tvFormDateTimePickerRequired);
    }
    // getResourceName resolves the failing id to its full resource name so the message identifies
    // the view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
