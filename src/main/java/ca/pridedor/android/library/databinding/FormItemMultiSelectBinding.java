/*
 * Gives typed access to the four TextViews of the form_item_multi_select layout, so callers do not
 * look each one up by hand. Both inflate overloads end in bind. bind finds each child by id in a
 * fixed order and builds the object only when all four exist. If one is absent, it throws and
 * names the first id it could not find. The root view must be a LinearLayout, because bind casts
 * it to one.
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

public final class FormItemMultiSelectBinding implements ViewBinding {
  /**
   * Outer view of the layout; getRoot hands back this exact instance, and bind searched beneath it
   * for every child.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvFormMultiSelect;

  @NonNull
  public final TextView tvFormMultiSelectDescription;

  @NonNull
  public final TextView tvFormMultiSelectLabel;

  @NonNull
  public final TextView tvFormMultiSelectRequired;

  private FormItemMultiSelectBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvFormMultiSelect, @NonNull TextView tvFormMultiSelectDescription,
      @NonNull TextView tvFormMultiSelectLabel, @NonNull TextView tvFormMultiSelectRequired) {
    this.rootView = rootView;
    this.tvFormMultiSelect = tvFormMultiSelect;
    this.tvFormMultiSelectDescription = tvFormMultiSelectDescription;
    this.tvFormMultiSelectLabel = tvFormMultiSelectLabel;
    this.tvFormMultiSelectRequired = tvFormMultiSelectRequired;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent, so the root gets no container layout params and stays
   * detached.
   */
  @NonNull
  public static FormItemMultiSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormItemMultiSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater, but attach is always false here, so the root's layout
    // params are built from the parent without adding it; the add is done by hand below.
    View root = inflater.inflate(R.layout.form_item_multi_select, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call fails.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormItemMultiSelectBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id is set before each lookup so that after a break it still holds the id of the view that
      // was not found.
      id = R.id.tv_form_multi_select;
      TextView tvFormMultiSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvFormMultiSelect == null) {
        break missingId;
      }

      id = R.id.tv_form_multi_select_description;
      TextView tvFormMultiSelectDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvFormMultiSelectDescription == null) {
        break missingId;
      }

      id = R.id.tv_form_multi_select_label;
      TextView tvFormMultiSelectLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvFormMultiSelectLabel == null) {
        break missingId;
      }

      id = R.id.tv_form_multi_select_required;
      TextView tvFormMultiSelectRequired = ViewBindings.findChildViewById(rootView, id);
      if (tvFormMultiSelectRequired == null) {
        break missingId;
      }

      // This is reached only when all four lookups returned a view; the cast throws
      // ClassCastException if the root is not a LinearLayout.
      return new FormItemMultiSelectBinding((LinearLayout) rootView, tvFormMultiSelect,
          tvFormMultiSelectDescription, tvFormMultiSelectLabel, tvFormMultiSelectRequired);
    }
    // For example, if only tv_form_multi_select_label is absent, the first two lookups succeed and
    // the third breaks. id then holds R.id.tv_form_multi_select_label, and the message ends with
    // that resource's full name, in package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
