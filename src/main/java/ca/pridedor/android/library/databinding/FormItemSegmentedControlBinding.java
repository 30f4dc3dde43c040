/*
 * Binds the form_item_segmented_control layout: one SegmentedControl plus three TextViews, reached
 * through final fields. inflate builds the view tree from the layout resource and then calls bind.
 * bind looks up each child by id, starting with the segmented control. It stops at the first id it
 * cannot find and raises a NullPointerException that names that id. getRoot returns the
 * LinearLayout that bind cast the root to.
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
import ca.pridedor.android.library.customViews.SegmentedControl;

public final class FormItemSegmentedControlBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SegmentedControl scFormSegmentedControl;

  @NonNull
  public final TextView tvFormSegmentedControlDescription;

  @NonNull
  public final TextView tvFormSegmentedControlLabel;

  @NonNull
  public final TextView tvFormSegmentedControlRequired;

  private FormItemSegmentedControlBinding(@NonNull LinearLayout rootView,
      @NonNull SegmentedControl scFormSegmentedControl,
      @NonNull TextView tvFormSegmentedControlDescription,
      @NonNull TextView tvFormSegmentedControlLabel,
      @NonNull TextView tvFormSegmentedControlRequired) {
    this.rootView = rootView;
    this.scFormSegmentedControl = scFormSegmentedControl;
    this.tvFormSegmentedControlDescription = tvFormSegmentedControlDescription;
    this.tvFormSegmentedControlLabel = tvFormSegmentedControlLabel;
    this.tvFormSegmentedControlRequired = tvFormSegmentedControlRequired;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormItemSegmentedControlBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attach; the caller must place the root in a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormItemSegmentedControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, the parent only shapes the root's layout params; whether the root is
    // added depends on attachToParent below, and a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.form_item_segmented_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormItemSegmentedControlBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The segmented control is looked up first, so if several ids are absent, this is the one
      // the error reports.
      id = R.id.sc_form_segmented_control;
      // The lookup returns whatever view carries this id; if that view is not a SegmentedControl,
      // this assignment throws ClassCastException rather than the missing-view error.
      SegmentedControl scFormSegmentedControl = ViewBindings.findChildViewById(rootView, id);
      if (scFormSegmentedControl == null) {
        break missingId;
      }

      id = R.id.tv_form_segmented_control_description;
      TextView tvFormSegmentedControlDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvFormSegmentedControlDescription == null) {
        break missingId;
      }

      id = R.id.tv_form_segmented_control_label;
      TextView tvFormSegmentedControlLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvFormSegmentedControlLabel == null) {
        break missingId;
      }

      id = R.id.tv_form_segmented_control_required;
      TextView tvFormSegmentedControlRequired = ViewBindings.findChildViewById(rootView, id);
      if (tvFormSegmentedControlRequired == null) {
        break missingId;
      }

      // Each local is known to be non-null by this point, because every null case left the block
      // early.
      return new FormItemSegmentedControlBinding((LinearLayout) rootView, scFormSegmentedControl,
          tvFormSegmentedControlDescription, tvFormSegmentedControlLabel,
          tvFormSegmentedControlRequired);
    }
    // id still holds the value from the failed step. A layout without
    // tv_form_segmented_control_required passes three lookups, and the message then ends with that
    // id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
