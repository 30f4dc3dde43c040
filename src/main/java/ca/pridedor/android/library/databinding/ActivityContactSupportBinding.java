/*
 * Binds the activity_contact_support layout to one object holding its eleven required child views
 * plus the root. Callers either inflate through one of the inflate overloads, optionally attaching
 * the result to a parent, or pass an existing root to bind. bind resolves the children one by one
 * and returns only when all are present. The first missing id is reported in a
 * NullPointerException. The fields are the live views in the hierarchy, so changing them changes
 * what is on screen.
 */
package ca.pridedor.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.pridedor.android.library.R;
import ca.pridedor.android.library.customViews.EditTextCounter;
import ca.pridedor.android.library.customViews.Toolbar;

public final class ActivityContactSupportBinding implements ViewBinding {
  /**
   * Private root, a ConstraintLayout, returned by getRoot. The same type is also used for the
   * backgroundVp child.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout backgroundVp;

  @NonNull
  public final Button btnSubmitReport;

  @NonNull
  public final Button btnViewTickets;

  @NonNull
  public final EditText etSupportDescription;

  @NonNull
  public final ImageView iv1;

  @NonNull
  public final LinearLayout llSupportType;

  @NonNull
  public final Toolbar toolbarContact;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final EditTextCounter tvSupportCounter;

  @NonNull
  public final TextView tvSupportType;

  /**
   * Private, so bind is the only way in, and bind reaches this constructor only after every lookup
   * returned a non-null view.
   */
  private ActivityContactSupportBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout backgroundVp, @NonNull Button btnSubmitReport,
      @NonNull Button btnViewTickets, @NonNull EditText etSupportDescription,
      @NonNull ImageView iv1, @NonNull LinearLayout llSupportType, @NonNull Toolbar toolbarContact,
      @NonNull TextView tv1, @NonNull TextView tv2, @NonNull EditTextCounter tvSupportCounter,
      @NonNull TextView tvSupportType) {
    this.rootView = rootView;
    this.backgroundVp = backgroundVp;
    this.btnSubmitReport = btnSubmitReport;
    this.btnViewTickets = btnViewTickets;
    this.etSupportDescription = etSupportDescription;
    this.iv1 = iv1;
    this.llSupportType = llSupportType;
    this.toolbarContact = toolbarContact;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.tvSupportCounter = tvSupportCounter;
    this.tvSupportType = tvSupportType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContactSupportBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent. The root is then detached and gets no parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContactSupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater itself; false is passed so parent only supplies
    // layout params, and attaching depends on attachToParent below.
    View root = inflater.inflate(R.layout.activity_contact_support, parent, false);
    // parent is nullable in the signature but cannot be null when this flag is true, since addView
    // is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContactSupportBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup records its id before searching, so breaking out of this block leaves id set to
    // the view that was missing. Only the first gap in this order is reported.
    missingId: {
      id = R.id.background_vp;
      ConstraintLayout backgroundVp = ViewBindings.findChildViewById(rootView, id);
      if (backgroundVp == null) {
        break missingId;
      }

      id = R.id.btn_submit_report;
      Button btnSubmitReport = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmitReport == null) {
        break missingId;
      }

      id = R.id.btn_view_tickets;
      Button btnViewTickets = ViewBindings.findChildViewById(rootView, id);
      if (btnViewTickets == null) {
        break missingId;
      }

      id = R.id.et_support_description;
      // The assigned type fixes the expected class. If the view found under this id is of some
      // other class, the assignment throws a ClassCastException instead of the missing-id error
      // below.
      EditText etSupportDescription = ViewBindings.findChildViewById(rootView, id);
      if (etSupportDescription == null) {
        break missingId;
      }

      id = R.id.iv_1;
      ImageView iv1 = ViewBindings.findChildViewById(rootView, id);
      if (iv1 == null) {
        break missingId;
      }

      id = R.id.ll_support_type;
      LinearLayout llSupportType = ViewBindings.findChildViewById(rootView, id);
      if (llSupportType == null) {
        break missingId;
      }

      id = R.id.toolbar_contact;
      Toolbar toolbarContact = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContact == null) {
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

      id = R.id.tv_support_counter;
      // Looked up as the project's EditTextCounter. The view declared under tv_support_counter
      // must be that class or a subclass for this assignment to succeed.
      EditTextCounter tvSupportCounter = ViewBindings.findChildViewById(rootView, id);
      if (tvSupportCounter == null) {
        break missingId;
      }

      id = R.id.tv_support_type;
      TextView tvSupportType = ViewBindings.findChildViewById(rootView, id);
      if (tvSupportType == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded. rootView must actually be a
      // ConstraintLayout, or the cast throws a ClassCastException.
      return new ActivityContactSupportBinding((ConstraintLayout) rootView, backgroundVp,
          btnSubmitReport, btnViewTickets, etSupportDescription, iv1, llSupportType, toolbarContact,
          tv1, tv2, tvSupportCounter, tvSupportType);
    }
    // The numeric id from the failed step is turned into its full resource name, such as
    // package:id/tv_support_type, for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
