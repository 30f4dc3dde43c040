/*
 * Binds the dialog_register layout to typed references: inflate builds the view tree under a
 * ScrollView root, bind resolves seventeen child views by ID, and the private constructor stores
 * them as final public fields. Either inflate overload ends in bind, and bind can also wrap a tree
 * already inflated from the same layout. Every instance holds non-null references to all seventeen
 * views, because bind throws before construction when one is missing.
 */
package ca.pridedor.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.pridedor.android.library.R;

public final class DialogRegisterBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button buttonDismiss;

  @NonNull
  public final Button buttonRegister;

  /**
   * guide1, guide2 and guide3 are typed as plain View, so bind only checks that a view with each
   * ID exists, whatever its concrete class.
   */
  @NonNull
  public final View guide1;

  @NonNull
  public final View guide2;

  @NonNull
  public final View guide3;

  @NonNull
  public final ImageView iv1;

  @NonNull
  public final ImageView iv2;

  @NonNull
  public final ImageView iv3;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final TextView tv3;

  @NonNull
  public final TextView tv4;

  @NonNull
  public final TextView tv5;

  @NonNull
  public final TextView tv6;

  @NonNull
  public final TextView tv7;

  @NonNull
  public final TextView tv8;

  @NonNull
  public final TextView tv9;

  /**
   * Called only from bind, after all seventeen lookups succeeded.
   */
  private DialogRegisterBinding(@NonNull ScrollView rootView, @NonNull Button buttonDismiss,
      @NonNull Button buttonRegister, @NonNull View guide1, @NonNull View guide2,
      @NonNull View guide3, @NonNull ImageView iv1, @NonNull ImageView iv2, @NonNull ImageView iv3,
      @NonNull TextView tv1, @NonNull TextView tv2, @NonNull TextView tv3, @NonNull TextView tv4,
      @NonNull TextView tv5, @NonNull TextView tv6, @NonNull TextView tv7,
      @NonNull TextView tv8, @NonNull TextView tv9) {
    this.rootView = rootView;
    this.buttonDismiss = buttonDismiss;
    this.buttonRegister = buttonRegister;
    this.guide1 = guide1;
    this.guide2 = guide2;
    this.guide3 = guide3;
    this.iv1 = iv1;
    this.iv2 = iv2;
    this.iv3 = iv3;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.tv3 = tv3;
    this.tv4 = tv4;
    this.tv5 = tv5;
    this.tv6 = tv6;
    this.tv7 = tv7;
    this.tv8 = tv8;
    this.tv9 = tv9;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root gets no parent LayoutParams and stays detached until the
   * caller adds getRoot().
   */
  @NonNull
  public static DialogRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, and attachment is handled below, so the root is added to
    // parent at most once; with attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.dialog_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRegisterBinding bind(@NonNull View rootView) {
    // Holds the ID of the current lookup, which is the one reported if the block is left early.
    int id;
    // Lookups go in a fixed order and stop at the first missing view: if guide2 and tv_9 are both
    // absent, buttonDismiss, buttonRegister and guide1 are found, guide2 breaks out, and tv_9 is
    // never checked.
    missingId: {
      id = R.id.button_dismiss;
      Button buttonDismiss = ViewBindings.findChildViewById(rootView, id);
      if (buttonDismiss == null) {
        break missingId;
      }

      id = R.id.button_register;
      Button buttonRegister = ViewBindings.findChildViewById(rootView, id);
      if (buttonRegister == null) {
        break missingId;
      }

      id = R.id.guide1;
      View guide1 = ViewBindings.findChildViewById(rootView, id);
      if (guide1 == null) {
        break missingId;
      }

      id = R.id.guide2;
      View guide2 = ViewBindings.findChildViewById(rootView, id);
      if (guide2 == null) {
        break missingId;
      }

      id = R.id.guide3;
      View guide3 = ViewBindings.findChildViewById(rootView, id);
      if (guide3 == null) {
        break missingId;
      }

      // These numbered IDs are resolved only under this layout's root, so views with the same IDs
      // elsewhere in the app do not affect the lookup.
      id = R.id.iv_1;
      ImageView iv1 = ViewBindings.findChildViewById(rootView, id);
      if (iv1 == null) {
        break missingId;
      }

      id = R.id.iv_2;
      ImageView iv2 = ViewBindings.findChildViewById(rootView, id);
      if (iv2 == null) {
        break missingId;
      }

      id = R.id.iv_3;
      ImageView iv3 = ViewBindings.findChildViewById(rootView, id);
      if (iv3 == null) {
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

      id = R.id.tv_3;
      TextView tv3 = ViewBindings.findChildViewById(rootView, id);
      if (tv3 == null) {
        break missingId;
      }

      id = R.id.tv_4;
      TextView tv4 = ViewBindings.findChildViewById(rootView, id);
      if (tv4 == null) {
        break missingId;
      }

      id = R.id.tv_5;
      TextView tv5 = ViewBindings.findChildViewById(rootView, id);
      if (tv5 == null) {
        break missingId;
      }

      id = R.id.tv_6;
      TextView tv6 = ViewBindings.findChildViewById(rootView, id);
      if (tv6 == null) {
        break missingId;
      }

      id = R.id.tv_7;
      TextView tv7 = ViewBindings.findChildViewById(rootView, id);
      if (tv7 == null) {
        break missingId;
      }

      id = R.id.tv_8;
      TextView tv8 = ViewBindings.findChildViewById(rootView, id);
      if (tv8 == null) {
        break missingId;
      }

      id = R.id.tv_9;
      TextView tv9 = ViewBindings.findChildViewById(rootView, id);
      if (tv9 == null) {
        break missingId;
      }

      // Reached only with every local non-null; a root that is not a ScrollView throws
      // ClassCastException here.
      return new DialogRegisterBinding((ScrollView) rootView, buttonDismiss, buttonRegister, guide1,
          guide2, guide3, iv1, iv2, iv3, tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9);
    }
    // getResourceName turns the saved ID into package:id/entry form for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
