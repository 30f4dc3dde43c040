/*
 * Binds the form_item_toggle layout, which has only two children: a SwitchMaterial and a
 * description TextView. inflate builds the tree and calls bind. bind requires both ids to be found
 * beneath the root, or it throws naming the first one it could not find. The root is held as a
 * LinearLayout.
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

import com.google.android.material.switchmaterial.SwitchMaterial;

public final class FormItemToggleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A Material switch view; bind throws ClassCastException if the view under tb_form_toggle is of
   * another type.
   */
  @NonNull
  public final SwitchMaterial tbFormToggle;

  @NonNull
  public final TextView tvFormToggleDescription;

  private FormItemToggleBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchMaterial tbFormToggle, @NonNull TextView tvFormToggleDescription) {
    this.rootView = rootView;
    this.tbFormToggle = tbFormToggle;
    this.tvFormToggleDescription = tvFormToggleDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormItemToggleBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormItemToggleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent shapes only the root's layout params here; a true attachToParent adds the root
    // afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.form_item_toggle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormItemToggleBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The switch is checked before the description, so it is the one reported when both are
      // absent.
      id = R.id.tb_form_toggle;
      SwitchMaterial tbFormToggle = ViewBindings.findChildViewById(rootView, id);
      if (tbFormToggle == null) {
        break missingId;
      }

      id = R.id.tv_form_toggle_description;
      TextView tvFormToggleDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvFormToggleDescription == null) {
        break missingId;
      }

      return new FormItemToggleBinding((LinearLayout) rootView, tbFormToggle,
          tvFormToggleDescription);
    }
    // id names the failed lookup. For example, a layout without tv_form_toggle_description puts
    // that id's resource name at the end of the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
