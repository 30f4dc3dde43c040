/*
 * Holds typed references to the profile editing screen's views: a LinearLayout root, three
 * buttons, five text inputs, a header text, a toolbar and one more text view. Either inflate
 * overload loads the activity_profile_edit layout and hands the root to bind. bind looks up every
 * child by id and only then builds the holder through the private constructor. The fields are
 * final, so one instance stays tied to the one view tree it was bound to, and a new tree needs a
 * new call to bind or inflate.
 */
package ca.pridedor.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.pridedor.android.library.R;
import ca.pridedor.android.library.customViews.Toolbar;

public final class ActivityProfileEditBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the ViewBinding return type to
   * LinearLayout so callers get the concrete type without a cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnDeleteAccount;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final Button btnUpdatePass;

  @NonNull
  public final EditText etConfirmPassword;

  @NonNull
  public final EditText etCurrentPassword;

  @NonNull
  public final EditText etFirstName;

  @NonNull
  public final EditText etLastName;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final TextView headerName;

  @NonNull
  public final Toolbar toolbarProfileEdit;

  @NonNull
  public final TextView tv1;

  /**
   * Private so every instance comes from bind, which has already found each argument in the tree;
   * the constructor itself checks nothing.
   */
  private ActivityProfileEditBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnDeleteAccount, @NonNull Button btnSave, @NonNull Button btnUpdatePass,
      @NonNull EditText etConfirmPassword, @NonNull EditText etCurrentPassword,
      @NonNull EditText etFirstName, @NonNull EditText etLastName, @NonNull EditText etPassword,
      @NonNull TextView headerName, @NonNull Toolbar toolbarProfileEdit, @NonNull TextView tv1) {
    this.rootView = rootView;
    this.btnDeleteAccount = btnDeleteAccount;
    this.btnSave = btnSave;
    this.btnUpdatePass = btnUpdatePass;
    this.etConfirmPassword = etConfirmPassword;
    this.etCurrentPassword = etCurrentPassword;
    this.etFirstName = etFirstName;
    this.etLastName = etLastName;
    this.etPassword = etPassword;
    this.headerName = headerName;
    this.toolbarProfileEdit = toolbarProfileEdit;
    this.tv1 = tv1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfileEditBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the root's
    // layout_ attributes in the XML are not applied until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent only so the inflater can build matching layout params, and always passes false
    // for attaching; attaching is done by hand below because an attaching inflate returns the
    // parent, while bind needs the layout's own root.
    View root = inflater.inflate(R.layout.activity_profile_edit, parent, false);
    // attachToParent true needs a non-null parent, otherwise addView is called on null and throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfileEditBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // break jumps past the return to the throw below, with id still holding the id of the lookup
    // that failed; for example, if et_first_name is absent, the five lookups before it succeeded,
    // id equals R.id.et_first_name, and the message names that entry.
    missingId: {
      id = R.id.btn_delete_account;
      // findChildViewById searches the descendants of rootView and returns null when the id is
      // absent; a view with this id but a different class fails the Button assignment with
      // ClassCastException instead.
      Button btnDeleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteAccount == null) {
        break missingId;
      }

      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btn_update_pass;
      Button btnUpdatePass = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdatePass == null) {
        break missingId;
      }

      id = R.id.et_confirm_password;
      EditText etConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (etConfirmPassword == null) {
        break missingId;
      }

      id = R.id.et_current_password;
      EditText etCurrentPassword = ViewBindings.findChildViewById(rootView, id);
      if (etCurrentPassword == null) {
        break missingId;
      }

      id = R.id.et_first_name;
      EditText etFirstName = ViewBindings.findChildViewById(rootView, id);
      if (etFirstName == null) {
        break missingId;
      }

      id = R.id.et_last_name;
      EditText etLastName = ViewBindings.findChildViewById(rootView, id);
      if (etLastName == null) {
        break missingId;
      }

      id = R.id.et_password;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.header_name;
      TextView headerName = ViewBindings.findChildViewById(rootView, id);
      if (headerName == null) {
        break missingId;
      }

      id = R.id.toolbar_profile_edit;
      Toolbar toolbarProfileEdit = ViewBindings.findChildViewById(rootView, id);
      if (toolbarProfileEdit == null) {
        break missingId;
      }

      id = R.id.tv_1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      // The cast runs only after every child was found, so a wrong root type surfaces as
      // ClassCastException only when the layout is otherwise complete.
      return new ActivityProfileEditBinding((LinearLayout) rootView, btnDeleteAccount, btnSave,
          btnUpdatePass, etConfirmPassword, etCurrentPassword, etFirstName, etLastName,
          etPassword, headerName, toolbarProfileEdit, tv1);
    }
    // getResourceName gives the full package:type/entry form, and throws
    // Resources.NotFoundException if id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
