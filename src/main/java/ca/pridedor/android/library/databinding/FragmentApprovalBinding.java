/*
 * Binds the fragment_approval layout, whose root is a ScrollView. It exposes four buttons, a
 * comments EditText, two TextViews and two plain Views as final fields. inflate builds the tree
 * and hands the root to bind. bind resolves all nine ids in a fixed order and builds the object
 * only when every one is found. If one is absent, it throws a NullPointerException naming the
 * first id that failed. getRoot returns the root already cast to ScrollView.
 */
package ca.pridedor.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.pridedor.android.library.R;

public final class FragmentApprovalBinding implements ViewBinding {
  /**
   * Typed as ScrollView rather than LinearLayout, so getRoot gives callers the scroll container
   * directly.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnApproveNo;

  @NonNull
  public final Button btnApproveYes;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final EditText etComments;

  /**
   * tv1, tv2, v1 and v2 use these names as they appear in the layout ids tv_1, tv_2, v_1 and v_2.
   */
  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  /**
   * Declared as plain View, so any view type with id v_1 satisfies the lookup, and no cast can
   * fail for this field.
   */
  @NonNull
  public final View v1;

  @NonNull
  public final View v2;

  private FragmentApprovalBinding(@NonNull ScrollView rootView, @NonNull Button btnApproveNo,
      @NonNull Button btnApproveYes, @NonNull Button btnCancel, @NonNull Button btnSubmit,
      @NonNull EditText etComments, @NonNull TextView tv1, @NonNull TextView tv2, @NonNull View v1,
      @NonNull View v2) {
    this.rootView = rootView;
    this.btnApproveNo = btnApproveNo;
    this.btnApproveYes = btnApproveYes;
    this.btnCancel = btnCancel;
    this.btnSubmit = btnSubmit;
    this.etComments = etComments;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.v1 = v1;
    this.v2 = v2;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentApprovalBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach; the caller places the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentApprovalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false at the inflater, and the parent only contributes layout params.
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_approval, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentApprovalBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The nine lookups run in field order. For example, if both btn_submit and et_comments are
      // absent, the error names btn_submit, because it is checked first.
      id = R.id.btn_approve_no;
      Button btnApproveNo = ViewBindings.findChildViewById(rootView, id);
      if (btnApproveNo == null) {
        break missingId;
      }

      id = R.id.btn_approve_yes;
      Button btnApproveYes = ViewBindings.findChildViewById(rootView, id);
      if (btnApproveYes == null) {
        break missingId;
      }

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

      id = R.id.et_comments;
      EditText etComments = ViewBindings.findChildViewById(rootView, id);
      if (etComments == null) {
        break missingId;
      }

      id = R.id.tv_1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv_2;
      TextView tv2 = ViewBindings.findChildViewById(rootView, id);
      if (tv2 == null) {
        break missingId;
      }

      id = R.id.v_1;
      View v1 = ViewBindings.findChildViewById(rootView, id);
      if (v1 == null) {
        break missingId;
      }

      id = R.id.v_2;
      View v2 = ViewBindings.findChildViewById(rootView, id);
      if (v2 == null) {
        break missingId;
      }

      // Reached only after all nine lookups returned non-null; the cast throws ClassCastException
      // if the layout root is not a ScrollView.
      return new FragmentApprovalBinding((ScrollView) rootView, btnApproveNo, btnApproveYes,
          btnCancel, btnSubmit, etComments, tv1, tv2, v1, v2);
    }
    // id still holds the id from the step that broke out; getResourceName turns it into the
    // readable name that ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
