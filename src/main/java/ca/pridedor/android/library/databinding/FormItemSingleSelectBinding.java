/*
 * Exposes the form_item_single_select layout's four TextViews as typed, final fields. Both inflate
 * overloads build the view tree and hand its root to bind. bind looks up each child by id, stops
 * at the first one it cannot find, and reports that id in a NullPointerException. On success it
 * casts the root to LinearLayout and stores it for getRoot.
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

public final class FormItemSingleSelectBinding implements ViewBinding {
  /**
   * Outer container; getRoot returns it unchanged, and bind searched beneath it for every child.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvFormSingleSelect;

  @NonNull
  public final TextView tvFormSingleSelectDescription;

  @NonNull
  public final TextView tvFormSingleSelectLabel;

  @NonNull
  public final TextView tvFormSingleSelectRequired;

  private FormItemSingleSelectBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvFormSingleSelect, @NonNull TextView tvFormSingleSelectDescription,
      @NonNull TextView tvFormSingleSelectLabel, @NonNull TextView tvFormSingleSelectRequired) {
    this.rootView = rootView;
    this.tvFormSingleSelect = tvFormSingleSelect;
    this.tvFormSingleSelectDescription = tvFormSingleSelectDescription;
    this.tvFormSingleSelectLabel = tvFormSingleSelectLabel;
    this.tvFormSingleSelectRequired = tvFormSingleSelectRequired;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormItemSingleSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormItemSingleSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; adding it to the parent is left to the
    // branch below, which requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.form_item_single_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormItemSingleSelectBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Lookups run in declaration order, so the first absent id in this sequence decides the
      // error message.
      id = R.id.tv_form_single_select;
      TextView tvFormSingleSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvFormSingleSelect == null) {
        break missingId;
      }

      id = R.id.tv_form_single_select_description;
      TextView tvFormSingleSelectDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvFormSingleSelectDescription == null) {
        break missingId;
      }

      id = R.id.tv_form_single_select_label;
      TextView tvFormSingleSelectLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvFormSingleSelectLabel == null) {
        break missingId;
      }

      id = R.id.tv_form_single_select_required;
      TextView tvFormSingleSelectRequired = ViewBindings.findChildViewById(rootView, id);
      if (tvFormSingleSelectRequired == null) {
        break missingId;
      }

      // Reached only when no lookup returned null; the cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new FormItemSingleSelectBinding((LinearLayout) rootView, tvFormSingleSelect,
          tvFormSingleSelectDescription, tvFormSingleSelectLabel, tvFormSingleSelectRequired);
    }
    // id holds the id of the step that broke out. For example, an absent
    // tv_form_single_select_description stops at the second step, so its resource name ends the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
