/*
 * Holds typed references to the five views of the form_item_signature layout: an ImageView for the
 * preview and four TextViews. Creation always goes through bind, either directly on an existing
 * root or after inflate builds one. bind checks the views in declaration order and constructs the
 * object only when all five exist. The first absent id becomes a NullPointerException message. The
 * root must be a LinearLayout, because bind casts it.
 */
package ca.pridedor.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.pridedor.android.library.R;

public final class FormItemSignatureBinding implements ViewBinding {
  /**
   * Outer LinearLayout; getRoot returns this same object, and bind searched for the children
   * beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only non-text child here; an ImageView found under iv_form_signature_preview fills it.
   */
  @NonNull
  public final ImageView ivFormSignaturePreview;

  @NonNull
  public final TextView tvFormSignature;

  @NonNull
  public final TextView tvFormSignatureDescription;

  @NonNull
  public final TextView tvFormSignatureLabel;

  @NonNull
  public final TextView tvFormSignatureRequired;

  private FormItemSignatureBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivFormSignaturePreview, @NonNull TextView tvFormSignature,
      @NonNull TextView tvFormSignatureDescription, @NonNull TextView tvFormSignatureLabel,
      @NonNull TextView tvFormSignatureRequired) {
    this.rootView = rootView;
    this.ivFormSignaturePreview = ivFormSignaturePreview;
    this.tvFormSignature = tvFormSignature;
    this.tvFormSignatureDescription = tvFormSignatureDescription;
    this.tvFormSignatureLabel = tvFormSignatureLabel;
    this.tvFormSignatureRequired = tvFormSignatureRequired;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormItemSignatureBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attach false, so the returned root has no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormItemSignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false for the inflater; the parent only supplies layout params, and the
    // actual add happens below when the flag asks for it, which needs a non-null parent.
    View root = inflater.inflate(R.layout.form_item_signature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormItemSignatureBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The preview image is checked before any text view. If it and tv_form_signature are both
      // absent, the error names iv_form_signature_preview.
      id = R.id.iv_form_signature_preview;
      ImageView ivFormSignaturePreview = ViewBindings.findChildViewById(rootView, id);
      if (ivFormSignaturePreview == null) {
        break missingId;
      }

      id = R.id.tv_form_signature;
      TextView tvFormSignature = ViewBindings.findChildViewById(rootView, id);
      if (tvFormSignature == null) {
        break missingId;
      }

      id = R.id.tv_form_signature_description;
      TextView tvFormSignatureDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvFormSignatureDescription == null) {
        break missingId;
      }

      id = R.id.tv_form_signature_label;
      TextView tvFormSignatureLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvFormSignatureLabel == null) {
        break missingId;
      }

      id = R.id.tv_form_signature_required;
      TextView tvFormSignatureRequired = ViewBindings.findChildViewById(rootView, id);
      if (tvFormSignatureRequired == null) {
        break missingId;
      }

      // Reached only after five non-null lookups; a root that is not a LinearLayout makes this
      // cast throw ClassCastException.
      return new FormItemSignatureBinding((LinearLayout) rootView, ivFormSignaturePreview,
          tvFormSignature, tvFormSignatureDescription, tvFormSignatureLabel,
          tvFormSignatureRequired);
    }
    // getResourceName turns the saved int id into its readable package:id/entry name for the
    // message. If only the last view is absent, that name is the one for
    // tv_form_signature_required.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
