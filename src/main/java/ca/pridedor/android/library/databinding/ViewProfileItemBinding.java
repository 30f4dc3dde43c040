/*
 * Binds a ConstraintLayout root with four required children: two ImageViews, a TextView and a
 * plain View. bind looks the children up one at a time in a fixed order and builds the binding
 * only when all four are found. A missing child stops the search, and bind throws with that
 * child's resource name. Both inflate overloads route through bind.
 */
package ca.pridedor.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.pridedor.android.library.R;

public final class ViewProfileItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iv1;

  @NonNull
  public final ImageView ivProfileItem;

  @NonNull
  public final TextView tvProfileItem;

  /**
   * Typed only as View, so callers get no widget-specific methods without a cast.
   */
  @NonNull
  public final View v1;

  private ViewProfileItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iv1,
      @NonNull ImageView ivProfileItem, @NonNull TextView tvProfileItem, @NonNull View v1) {
    this.rootView = rootView;
    this.iv1 = iv1;
    this.ivProfileItem = ivProfileItem;
    this.tvProfileItem = tvProfileItem;
    this.v1 = v1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewProfileItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewProfileItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent supplies layout parameters only; attachToParent true
    // needs a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.view_profile_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewProfileItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is overwritten before each of the four lookups. For example, if iv_1 is found but
    // iv_profile_item is absent, the block breaks with id set to iv_profile_item, so
    // tv_profile_item and v_1 are never searched.
    missingId: {
      id = R.id.iv_1;
      ImageView iv1 = ViewBindings.findChildViewById(rootView, id);
      if (iv1 == null) {
        break missingId;
      }

      id = R.id.iv_profile_item;
      ImageView ivProfileItem = ViewBindings.findChildViewById(rootView, id);
      if (ivProfileItem == null) {
        break missingId;
      }

      id = R.id.tv_profile_item;
      TextView tvProfileItem = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileItem == null) {
        break missingId;
      }

      // The last lookup is reached only after the first three children are found.
      id = R.id.v_1;
      View v1 = ViewBindings.findChildViewById(rootView, id);
      if (v1 == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; the cast throws if the root is not a
      // ConstraintLayout.
      return new ViewProfileItemBinding((ConstraintLayout) rootView, iv1, ivProfileItem,
          tvProfileItem, v1);
    }
    // Only the first missing child in lookup order is named, even if later ones are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
