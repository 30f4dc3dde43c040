/*
 * Binds the login layout, whose root is a LinearLayout, to nineteen required child views of
 * several types: Buttons, EditTexts, TextViews, LinearLayouts, a FrameLayout and a plain View.
 * Both inflate overloads inflate the layout and pass its root to bind, which searches for each
 * view by id in turn. It either returns a fully populated binding or throws a NullPointerException
 * naming the first id it did not find. All lookups happen once, inside bind; the final public
 * fields are then read directly.
 */
package ca.pridedor.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.pridedor.android.library.R;

public final class FragmentLogin2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as TextView, not Button; the declared type must match the view under
   * button_back_to_login, otherwise the assignment in bind throws a ClassCastException.
   */
  @NonNull
  public final TextView buttonBackToLogin;

  @NonNull
  public final Button buttonForgotPass;

  @NonNull
  public final Button buttonMain;

  @NonNull
  public final Button buttonSkipRegistration;

  @NonNull
  public final EditText etField1ForgotPass;

  @NonNull
  public final EditText etField1Login;

  @NonNull
  public final EditText etField1Register;

  /**
   * Unlike its neighbours this is a FrameLayout bound to et_field_2; etField2Login and
   * etField2Register are separate views found by their own ids.
   */
  @NonNull
  public final FrameLayout etField2;

  @NonNull
  public final EditText etField2Login;

  @NonNull
  public final EditText etField2Register;

  @NonNull
  public final LinearLayout llRegisterFields;

  @NonNull
  public final LinearLayout llSkip;

  @NonNull
  public final TextView loginLabel1;

  @NonNull
  public final TextView loginLabel2;

  @NonNull
  public final EditText registerConfirmPassword;

  @NonNull
  public final EditText registerEmail;

  @NonNull
  public final EditText registerPassword;

  @NonNull
  public final EditText registerUsername;

  /**
   * Declared as a plain View, so bind only checks that some view carries v_keyboard, whatever its
   * class.
   */
  @NonNull
  public final View vKeyboard;

  /**
   * Only bind calls this, and only once all nineteen lookups succeeded. Many adjacent parameters
   * share the EditText or Button type, so the argument order in bind must match this list exactly
   * or views end up in the wrong fields without a compile error.
   */
  private FragmentLogin2Binding(@NonNull LinearLayout rootView,
      @NonNull TextView buttonBackToLogin, @NonNull Button buttonForgotPass,
      @NonNull Button buttonMain, @NonNull Button buttonSkipRegistration,
      @NonNull EditText etField1ForgotPass, @NonNull EditText etField1Login,
      @NonNull EditText etField1Register, @NonNull FrameLayout etField2,
      @NonNull EditText etField2Login, @NonNull EditText etField2Register,
      @NonNull LinearLayout llRegisterFields, @NonNull LinearLayout llSkip,
      @NonNull TextView loginLabel1, @NonNull TextView loginLabel2,
      @NonNull EditText registerConfirmPassword, @NonNull EditText registerEmail,
      @NonNull EditText registerPassword, @NonNull EditText registerUsername,
      @NonNull View vKeyboard) {
    this.rootView = rootView;
    this.buttonBackToLogin = buttonBackToLogin;
    this.buttonForgotPass = buttonForgotPass;
    this.buttonMain = buttonMain;
    this.buttonSkipRegistration = buttonSkipRegistration;
    this.etField1ForgotPass = etField1ForgotPass;
    this.etField1Login = etField1Login;
    this.etField1Register = etField1Register;
    this.etField2 = etField2;
    this.etField2Login = etField2Login;
    this.etField2Register = etField2Register;
    this.llRegisterFields = llRegisterFields;
    this.llSkip = llSkip;
    this.loginLabel1 = loginLabel1;
    this.loginLabel2 = loginLabel2;
    this.registerConfirmPassword = registerConfirmPassword;
    this.registerEmail = registerEmail;
    this.registerPassword = registerPassword;
    this.registerUsername = registerUsername;
    this.vKeyboard = vKeyboard;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the view bind received, narrowed to LinearLayout.
    return rootView;
  }

  @NonNull
  public static FragmentLogin2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLogin2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root, not parent; parent only
    // shapes the layout params, and must be non-null when attachToParent is true since addView is
    // then called on it.
    View root = inflater.inflate(R.layout.fragment_login2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLogin2Binding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each null result breaks out with id set to the view just searched, skipping
    // every later lookup and the constructor.
    missingId: {
      id = R.id.button_back_to_login;
      TextView buttonBackToLogin = ViewBindings.findChildViewById(rootView, id);
      if (buttonBackToLogin == null) {
        break missingId;
      }

      id = R.id.button_forgot_pass;
      Button buttonForgotPass = ViewBindings.findChildViewById(rootView, id);
      if (buttonForgotPass == null) {
        break missingId;
      }

      id = R.id.button_main;
      Button buttonMain = ViewBindings.findChildViewById(rootView, id);
      if (buttonMain == null) {
        break missingId;
      }

      id = R.id.button_skip_registration;
      Button buttonSkipRegistration = ViewBindings.findChildViewById(rootView, id);
      if (buttonSkipRegistration == null) {
        break missingId;
      }

      id = R.id.et_field_1_forgot_pass;
      EditText etField1ForgotPass = ViewBindings.findChildViewById(rootView, id);
      if (etField1ForgotPass == null) {
        break missingId;
      }

      id = R.id.et_field_1_login;
      EditText etField1Login = ViewBindings.findChildViewById(rootView, id);
      if (etField1Login == null) {
        break missingId;
      }

      id = R.id.et_field_1_register;
      EditText etField1Register = ViewBindings.findChildViewById(rootView, id);
      if (etField1Register == null) {
        break missingId;
      }

      // et_field_2 is a distinct id from et_field_2_login and et_field_2_register, so each of the
      // three is searched and can fail on its own.
      id = R.id.et_field_2;
      FrameLayout etField2 = ViewBindings.findChildViewById(rootView, id);
      if (etField2 == null) {
        break missingId;
      }

      id = R.id.et_field_2_login;
      EditText etField2Login = ViewBindings.findChildViewById(rootView, id);
      if (etField2Login == null) {
        break missingId;
      }

      id = R.id.et_field_2_register;
      EditText etField2Register = ViewBindings.findChildViewById(rootView, id);
      if (etField2Register == null) {
        break missingId;
      }

      id = R.id.ll_register_fields;
      LinearLayout llRegisterFields = ViewBindings.findChildViewById(rootView, id);
      if (llRegisterFields == null) {
        break missingId;
      }

      id = R.id.ll_skip;
      LinearLayout llSkip = ViewBindings.findChildViewById(rootView, id);
      if (llSkip == null) {
        break missingId;
      }

      id = R.id.login_label_1;
      TextView loginLabel1 = ViewBindings.findChildViewById(rootView, id);
      if (loginLabel1 == null) {
        break missingId;
      }

      id = R.id.login_label_2;
      TextView loginLabel2 = ViewBindings.findChildViewById(rootView, id);
      if (loginLabel2 == null) {
        break missingId;
      }

      id = R.id.register_confirm_password;
      EditText registerConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (registerConfirmPassword == null) {
        break missingId;
      }

      id = R.id.register_email;
      EditText registerEmail = ViewBindings.findChildViewById(rootView, id);
      if (registerEmail == null) {
        break missingId;
      }

      id = R.id.register_password;
      EditText registerPassword = ViewBindings.findChildViewById(rootView, id);
      if (registerPassword == null) {
        break missingId;
      }

      id = R.id.register_username;
      EditText registerUsername = ViewBindings.findChildViewById(rootView, id);
      if (registerUsername == null) {
        break missingId;
      }

      // The last required view; getting past this check means all nineteen were found.
      id = R.id.v_keyboard;
      View vKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (vKeyboard == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; another root type throws a
      // ClassCastException here instead of the missing-view error.
      return new FragmentLogin2Binding((LinearLayout) rootView, buttonBackToLogin,
          buttonForgotPass, buttonMain, buttonSkipRegistration, etField1ForgotPass, etField1Login,
          etField1Register, etField2, etField2Login, etField2Register, llRegisterFields, llSkip,
          loginLabel1, loginLabel2, registerConfirmPassword, registerEmail, registerPassword,
          registerUsername, vKeyboard);
    }
    // Worked case: if register_email is absent, the fifteen earlier lookups succeed,
    // register_password, register_username and v_keyboard are never searched, and the message
    // names register_email by its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
