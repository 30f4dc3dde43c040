/*
 * Binds the reset-password screen layout to typed view references. inflate builds
 * R.layout.fragment_reset_password and hands its top view to bind. bind looks up each required
 * child by ID and either returns a binding holding them all or throws a NullPointerException
 * naming the first ID it could not find. The top view must be a ScrollView, and it is exposed both
 * through getRoot and as scrollviewResetPassword.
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

public final class FragmentResetPasswordBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView buttonBackToLogin;

  @NonNull
  public final Button buttonResetPassword;

  @NonNull
  public final EditText etUsername;

  @NonNull
  public final LinearLayout ll1;

  /**
   * Same object as rootView, because bind casts the root itself instead of searching for a child.
   */
  @NonNull
  public final ScrollView scrollviewResetPassword;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  private FragmentResetPasswordBinding(@NonNull ScrollView rootView,
      @NonNull TextView buttonBackToLogin, @NonNull Button buttonResetPassword,
      @NonNull EditText etUsername, @NonNull LinearLayout ll1,
      @NonNull ScrollView scrollviewResetPassword, @NonNull TextView tv1, @NonNull TextView tv2) {
    this.rootView = rootView;
    this.buttonBackToLogin = buttonBackToLogin;
    this.buttonResetPassword = buttonResetPassword;
    this.etUsername = etUsername;
    this.ll1 = ll1;
    this.scrollviewResetPassword = scrollviewResetPassword;
    this.tv1 = tv1;
    this.tv2 = tv2;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentResetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater has no container to build the root's layout params from, and
    // the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the inflated top view rather than the parent, which
    // bind needs. Attaching happens by hand below, so a true attachToParent with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.fragment_reset_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentResetPasswordBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so the error can name the missing one.
    int id;
    // Lookups run in layout order and break out at the first null, so only the first missing ID is
    // reported and later views are never checked.
    missingId: {
      id = R.id.button_back_to_login;
      TextView buttonBackToLogin = ViewBindings.findChildViewById(rootView, id);
      if (buttonBackToLogin == null) {
        break missingId;
      }

      id = R.id.button_reset_password;
      Button buttonResetPassword = ViewBindings.findChildViewById(rootView, id);
      if (buttonResetPassword == null) {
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

      // A cast rather than a lookup: findChildViewById searches below the root, and here the root
      // itself must be a ScrollView or this throws ClassCastException.
      ScrollView scrollviewResetPassword = (ScrollView) rootView;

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

      return new FragmentResetPasswordBinding((ScrollView) rootView, buttonBackToLogin,
          buttonResetPassword, etUsername, ll1, scrollviewResetPassword, tv1, tv2);
    }
    // Turns the numeric ID into its resource name for the message; for example, a missing
    // et_username gives a name ending in id/et_username.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
