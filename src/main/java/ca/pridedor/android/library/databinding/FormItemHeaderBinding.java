/*
 * Binds the form_item_header layout: two TextViews and a plain View under a LinearLayout root.
 * inflate creates the tree and passes it to bind. bind looks the three children up by id in order
 * and throws a NullPointerException naming the first absent one. Only a fully found set reaches
 * the private constructor.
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

public final class FormItemHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvFormHeader;

  @NonNull
  public final TextView tvFormHeaderDescription;

  /**
   * Typed as View, so a view of any class with this id satisfies the lookup.
   */
  @NonNull
  public final View vFormHeaderDescriptionPadding;

  private FormItemHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView tvFormHeader,
      @NonNull TextView tvFormHeaderDescription,
      @NonNull View vFormHeaderDescriptionPadding) {
    this.rootView = rootView;
    this.tvFormHeader = tvFormHeader;
    this.tvFormHeaderDescription = tvFormHeaderDescription;
    this.vFormHeaderDescriptionPadding = vFormHeaderDescriptionPadding;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormItemHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormItemHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root; attachToParent true with a
    // null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.form_item_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormItemHeaderBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups stop at the first null, so if tv_form_header is missing, the later ids are never
    // checked and only that one is reported.
    missingId: {
      id = R.id.tv_form_header;
      TextView tvFormHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvFormHeader == null) {
        break missingId;
      }

      id = R.id.tv_form_header_description;
      TextView tvFormHeaderDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvFormHeaderDescription == null) {
        break missingId;
      }

      id = R.id.v_form_header_description_padding;
      View vFormHeaderDescriptionPadding = ViewBindings.findChildViewById(rootView, id);
      if (vFormHeaderDescriptionPadding == null) {
        break missingId;
      }

      // The root must be a LinearLayout; otherwise this cast throws ClassCastException after all
      // lookups succeeded.
      return new FormItemHeaderBinding((LinearLayout) rootView, tvFormHeader,
          tvFormHeaderDescription, vFormHeaderDescriptionPadding);
    }
    // id holds the id of the lookup that returned null, resolved here to its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
