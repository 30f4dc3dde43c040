/*
 * Holds typed references to the views of the login layout, so callers read fields instead of
 * repeating view lookups. An instance comes from inflate, which inflates R.layout.fragment_login
 * and passes its root to bind, or from calling bind on a root inflated elsewhere. bind resolves
 * seven children by ID in a fixed order and throws on the first one that is absent. A returned
 * instance therefore has every field set.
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

public final class FragmentLoginBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button buttonForgotPass;

  @NonNull
  public final Button buttonLogin;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etUsername;

  @NonNull
  public final LinearLayout ll1;

  @NonNull
  public final TextView llRegister;

  @NonNull
  public final TextView loginLabel;

  /**
   * This is the same object as rootView. bind casts the root itself instead of searching for it,
   * because the child lookup only searches below the root.
   */
  @NonNull
  public final ScrollView scrollviewLogin;

  private FragmentLoginBinding(@NonNull ScrollView rootView, @NonNull Button buttonForgotPass,
      @NonNull Button buttonLogin, @NonNull EditText etPassword, @NonNull EditText etUsername,
      @NonNull LinearLayout ll1, @NonNull TextView llRegister, @NonNull TextView loginLabel,
      @NonNull ScrollView scrollviewLogin) {
    this.rootView = rootView;
    this.buttonForgotPass = buttonForgotPass;
    this.buttonLogin = buttonLogin;
    this.etPassword = etPassword;
    this.etUsername = etUsername;
    this.ll1 = ll1;
    this.llRegister = llRegister;
    this.loginLabel = loginLabel;
    this.scrollviewLogin = scrollviewLogin;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and is not attached to
    // anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, because LayoutInflater would otherwise
    // return the parent instead of this layout's root. Passing attachToParent true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is declared outside the labelled block so that, after a break, it still holds the ID
    // whose lookup failed.
    missingId: {
      // Example: if only et_password is missing, both buttons resolve, id becomes
      // R.id.et_password, the lookup returns null, and control jumps past the block to the throw.
      id = R.id.button_forgot_pass;
      Button buttonForgotPass = ViewBindings.findChildViewById(rootView, id);
      if (buttonForgotPass == null) {
        break missingId;
      }

      id = R.id.button_login;
      Button buttonLogin = ViewBindings.findChildViewById(rootView, id);
      if (buttonLogin == null) {
        break missingId;
      }

      id = R.id.et_password;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.et_username;
      EditText etUsername = ViewBindings.findChildViewById(rootView, id);
      if (etUsername == null) {
        break missingId;
      }

      id = R.id.ll_1;
      LinearLayout ll1 = ViewBindings.findChildViewById(rootView, id);
      if (ll1 == null) {
        break missingId;
      }

      id = R.id.ll_register;
      TextView llRegister = ViewBindings.findChildViewById(rootView, id);
      if (llRegister == null) {
        break missingId;
      }

      id = R.id.login_label;
      TextView loginLabel = ViewBindings.findChildViewById(rootView, id);
      if (loginLabel == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root is not a ScrollView.
      ScrollView scrollviewLogin = (ScrollView) rootView;

      return new FragmentLoginBinding((ScrollView) rootView, buttonForgotPass, buttonLogin,
          etPassword, etUsername, ll1, llRegister, loginLabel, scrollviewLogin);
    }
    // getResourceName turns the numeric ID into a readable name, such as package:id/et_password,
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
