/*
 * Holds typed references to the views of the dialog_simple layout: a title TextView, an icon
 * ImageView, three buttons and two LinearLayout rows. Both inflate overloads build the layout from
 * resources and pass its root to bind. bind looks up each required child by id in a fixed order
 * and either builds the binding or throws, naming the first absent id. Every field is final and
 * set once in the private constructor, so a binding stays tied to the view tree it was made from.
 */
package ca.pridedor.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.pridedor.android.library.R;

public final class DialogSimpleBinding implements ViewBinding {
  /**
   * Root of the bound tree; bind casts the view it receives to LinearLayout, so a root of any
   * other class fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button dialogButtonNegative;

  @NonNull
  public final Button dialogButtonPositive;

  @NonNull
  public final Button dialogButtonSingle;

  @NonNull
  public final ImageView dialogIcon;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final LinearLayout llButtonPosNeg;

  @NonNull
  public final LinearLayout llButtonSingle;

  private DialogSimpleBinding(@NonNull LinearLayout rootView, @NonNull Button dialogButtonNegative,
      @NonNull Button dialogButtonPositive, @NonNull Button dialogButtonSingle,
      @NonNull ImageView dialogIcon, @NonNull TextView dialogTitle,
      @NonNull LinearLayout llButtonPosNeg, @NonNull LinearLayout llButtonSingle) {
    this.rootView = rootView;
    this.dialogButtonNegative = dialogButtonNegative;
    this.dialogButtonPositive = dialogButtonPositive;
    this.dialogButtonSingle = dialogButtonSingle;
    this.dialogIcon = dialogIcon;
    this.dialogTitle = dialogTitle;
    this.llButtonPosNeg = llButtonPosNeg;
    this.llButtonSingle = llButtonSingle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSimpleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the inflater can still derive layout params
    // for the root from it, while the returned view is the layout's own root rather than the
    // parent; attaching is done explicitly below.
    View root = inflater.inflate(R.layout.dialog_simple, parent, false);
    // attachToParent true requires a non-null parent; with a null parent, addView is called on
    // null and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSimpleBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The labeled block gives every failed lookup one shared exit to the error below. Lookups stop
    // at the first absent view, so if both buttons are missing only dialog_button_negative is
    // reported.
    missingId: {
      id = R.id.dialog_button_negative;
      Button dialogButtonNegative = ViewBindings.findChildViewById(rootView, id);
      if (dialogButtonNegative == null) {
        break missingId;
      }

      id = R.id.dialog_button_positive;
      Button dialogButtonPositive = ViewBindings.findChildViewById(rootView, id);
      if (dialogButtonPositive == null) {
        break missingId;
      }

      id = R.id.dialog_button_single;
      Button dialogButtonSingle = ViewBindings.findChildViewById(rootView, id);
      if (dialogButtonSingle == null) {
        break missingId;
      }

      id = R.id.dialog_icon;
      ImageView dialogIcon = ViewBindings.findChildViewById(rootView, id);
      if (dialogIcon == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.ll_button_pos_neg;
      LinearLayout llButtonPosNeg = ViewBindings.findChildViewById(rootView, id);
      if (llButtonPosNeg == null) {
        break missingId;
      }

      id = R.id.ll_button_single;
      LinearLayout llButtonSingle = ViewBindings.findChildViewById(rootView, id);
      if (llButtonSingle == null) {
        break missingId;
      }

      // Reached only when all seven lookups found a view.
      return new DialogSimpleBinding((LinearLayout) rootView, dialogButtonNegative,
          dialogButtonPositive, dialogButtonSingle, dialogIcon, dialogTitle, llButtonPosNeg,
          llButtonSingle);
    }
    // id still holds the last id tried, which is the one not found; getResourceName turns it into
    // its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
