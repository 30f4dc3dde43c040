/*
 * Exposes the views of the registration form through typed fields, with a ScrollView as the root.
 * inflate inflates R.layout.fragment_register and hands the root to bind. bind looks up thirteen
 * children by ID and stops at the first absent one, throwing with its resource name; otherwise it
 * builds the binding with every field set. The root appears twice: as the private rootView
 * returned by getRoot, and as the public scrollviewRegister.
 */
package ca.pridedor.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.pridedor.android.library.R;

public final class FragmentRegisterBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button buttonForgotPassPlaceholder;

  /**
   * Declared as TextView, so the view at button_skip_registration may be a TextView or any
   * subclass of it. A different class makes the assignment in bind throw ClassCastException.
   */
  @NonNull
  public final TextView buttonSkipRegistration;

  @NonNull
  public final LinearLayout ll1;

  @NonNull
  public final TextView llLogin;

  @NonNull
  public final LinearLayout llPlaceholder;

  @NonNull
  public final Button registerButtonRegister;

  @NonNull
  public final EditText registerConfirmPassword;

  @NonNull
  public final EditText registerEmail;

  @NonNull
  public final EditText registerFirstName;

  @NonNull
  public final EditText registerLastName;

  @NonNull
  public final EditText registerPassword;

  @NonNull
  public final TextView registerTv1;

  @NonNull
  public final EditText registerUsername;

  /**
   * Holds the same ScrollView as rootView. bind casts the root instead of searching for it,
   * because findChildViewById only examines the root's descendants.
   */
  @NonNull
  public final ScrollView scrollviewRegister;

  /**
   * Private, so instances come only from bind after every view has been found. The argument order
   * matches the field order above.
   */
  private FragmentRegisterBinding(@NonNull ScrollView rootView,
      @NonNull Button buttonForgotPassPlaceholder, @NonNull TextView buttonSkipRegistration,
      @NonNull LinearLayout ll1, @NonNull TextView llLogin, @NonNull LinearLayout llPlaceholder,
      @NonNull Button registerButtonRegister, @NonNull EditText registerConfirmPassword,
      @NonNull EditText registerEmail, @NonNull EditText registerFirstName,
      @NonNull EditText registerLastName, @NonNull EditText registerPassword,
      @NonNull TextView registerTv1, @NonNull EditText registerUsername,
      @NonNull ScrollView scrollviewRegister) {
    this.rootView = rootView;
    this.buttonForgotPassPlaceholder = buttonForgotPassPlaceholder;
    this.buttonSkipRegistration = buttonSkipRegistration;
    this.ll1 = ll1;
    this.llLogin = llLogin;
    this.llPlaceholder = llPlaceholder;
    this.registerButtonRegister = registerButtonRegister;
    this.registerConfirmPassword = registerConfirmPassword;
    this.registerEmail = registerEmail;
    this.registerFirstName = registerFirstName;
    this.registerLastName = registerLastName;
    this.registerPassword = registerPassword;
    this.registerTv1 = registerTv1;
    this.registerUsername = registerUsername;
    this.scrollviewRegister = scrollviewRegister;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a root that is not attached and has no layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is always detached so that the returned view is this layout's root, not parent.
    // addView then attaches it on request, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labelled block gives a single exit for failure: any break skips construction and falls
    // through to the throw. Because id is declared outside the block, it still names the lookup
    // that failed.
    missingId: {
      id = R.id.button_forgot_pass_placeholder;
      Button buttonForgotPassPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (buttonForgotPassPlaceholder == null) {
        break missingId;
      }

      id = R.id.button_skip_registration;
      TextView buttonSkipRegistration = ViewBindings.findChildViewById(rootView, id);
      if (buttonSkipRegistration == null) {
        break missingId;
      }

      // The login layout also uses R.id.ll_1. The search covers only this root's descendants, so
      // the two layouts do not affect each other.
      id = R.id.ll_1;
      LinearLayout ll1 = ViewBindings.findChildViewById(rootView, id);
      if (ll1 == null) {
        break missingId;
      }

      id = R.id.ll_login;
      TextView llLogin = ViewBindings.findChildViewById(rootView, id);
      if (llLogin == null) {
        break missingId;
      }

      id = R.id.ll_placeholder;
      LinearLayout llPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (llPlaceholder == null) {
        break missingId;
      }

      id = R.id.register_button_register;
      Button registerButtonRegister = ViewBindings.findChildViewById(rootView, id);
      if (registerButtonRegister == null) {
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

      id = R.id.register_first_name;
      EditText registerFirstName = ViewBindings.findChildViewById(rootView, id);
      if (registerFirstName == null) {
        break missingId;
      }

      id = R.id.register_last_name;
      EditText registerLastName = ViewBindings.findChildViewById(rootView, id);
      if (registerLastName == null) {
        break missingId;
      }

      id = R.id.register_password;
      EditText registerPassword = ViewBindings.findChildViewById(rootView, id);
      if (registerPassword == null) {
        break missingId;
      }

      id = R.id.register_tv_1;
      TextView registerTv1 = ViewBindings.findChildViewById(rootView, id);
      if (registerTv1 == null) {
        break missingId;
      }

      // Example: if every view except the username field is present, twelve lookups succeed, id
      // ends as R.id.register_username, and the exception names that entry.
      id = R.id.register_username;
      EditText registerUsername = ViewBindings.findChildViewById(rootView, id);
      if (registerUsername == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root is not a ScrollView. The same cast is
      // repeated for the constructor's first argument.
      ScrollView scrollviewRegister = (ScrollView) rootView;

      return new FragmentRegisterBinding((ScrollView) rootView, buttonForgotPassPlaceholder,
          buttonSkipRegistration, ll1, llLogin, llPlaceholder, registerButtonRegister,
          registerConfirmPassword, registerEmail, registerFirstName, registerLastName,
          registerPassword, registerTv1, registerUsername, scrollviewRegister);
    }
    // This String can share the label's name because Java keeps labels and variables in separate
    // namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    // The message joins a fixed prefix with the resource name, so only the first missing view is
    // reported even if several are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
