/*
 * Binds the dialog_signature layout: inflate builds a LinearLayout root, bind resolves seven child
 * views by ID, one of them a SignatureView, and the private constructor stores them. An instance
 * exists only when all seven are found, so its public fields are never null.
 */
package ca.pridedor.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.pridedor.android.library.R;
import ca.pridedor.android.library.customViews.SignatureView;

public final class DialogSignatureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final LinearLayout ll1;

  /**
   * If the view under sv_form_signature is of another class, the assignment in bind throws
   * ClassCastException rather than returning null.
   */
  @NonNull
  public final SignatureView svFormSignature;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final TextView tvFormSignatureHint;

  @NonNull
  public final View v2;

  private DialogSignatureBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnSubmit, @NonNull LinearLayout ll1,
      @NonNull SignatureView svFormSignature, @NonNull TextView tv2,
      @NonNull TextView tvFormSignatureHint, @NonNull View v2) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnSubmit = btnSubmit;
    this.ll1 = ll1;
    this.svFormSignature = svFormSignature;
    this.tv2 = tv2;
    this.tvFormSignatureHint = tvFormSignatureHint;
    this.v2 = v2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSignatureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with the parent for LayoutParams but without attaching, then adds the root itself
    // only when asked; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_signature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSignatureBinding bind(@NonNull View rootView) {
    int id;
    // The first null lookup leaves this block with id still set to that view's ID; for example,
    // with sv_form_signature missing, btn_cancel, btn_submit and ll_1 are found and the fourth
    // lookup breaks out.
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_submit;
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.ll_1;
      LinearLayout ll1 = ViewBindings.findChildViewById(rootView, id);
      if (ll1 == null) {
        break missingId;
      }

      id = R.id.sv_form_signature;
      SignatureView svFormSignature = ViewBindings.findChildViewById(rootView, id);
      if (svFormSignature == null) {
        break missingId;
      }

      id = R.id.tv_2;
      TextView tv2 = ViewBindings.findChildViewById(rootView, id);
      if (tv2 == null) {
        break missingId;
      }

      id = R.id.tv_form_signature_hint;
      TextView tvFormSignatureHint = ViewBindings.findChildViewById(rootView, id);
      if (tvFormSignatureHint == null) {
        break missingId;
      }

      id = R.id.v_2;
      View v2 = ViewBindings.findChildViewById(rootView, id);
      if (v2 == null) {
        break missingId;
      }

      // The cast requires the root given to bind to be a LinearLayout.
      return new DialogSignatureBinding((LinearLayout) rootView, btnCancel, btnSubmit, ll1,
          svFormSignature, tv2, tvFormSignatureHint, v2);
    }
    // The missing ID is turned into its resource name so the NullPointerException names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
