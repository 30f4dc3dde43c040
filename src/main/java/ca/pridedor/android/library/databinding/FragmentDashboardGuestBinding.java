/*
 * Wraps the guest dashboard layout in an object with one final field per view. The root is a
 * ScrollView, and it holds one Button and six ProfileItemView rows. Both inflate overloads end in
 * bind, which finds every child by id before the private constructor runs. So any instance that
 * exists has every field filled, and getRoot gives the view to display.
 */
package ca.pridedor.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.pridedor.android.library.R;
import ca.pridedor.android.library.customViews.ProfileItemView;

public final class FragmentDashboardGuestBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ProfileItemView aboutUs;

  @NonNull
  public final ProfileItemView appAppearance;

  @NonNull
  public final Button buttonRegister;

  @NonNull
  public final ProfileItemView faq2;

  @NonNull
  public final ProfileItemView login;

  @NonNull
  public final ProfileItemView privacyPolicy;

  @NonNull
  public final ProfileItemView shareApp;

  private FragmentDashboardGuestBinding(@NonNull ScrollView rootView, @NonNull ProfileItemView aboutUs,
      @NonNull ProfileItemView appAppearance, @NonNull Button buttonRegister,
      @NonNull ProfileItemView faq2, @NonNull ProfileItemView login,
      @NonNull ProfileItemView privacyPolicy, @NonNull ProfileItemView shareApp) {
    this.rootView = rootView;
    this.aboutUs = aboutUs;
    this.appAppearance = appAppearance;
    this.buttonRegister = buttonRegister;
    this.faq2 = faq2;
    this.login = login;
    this.privacyPolicy = privacyPolicy;
    this.shareApp = shareApp;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDashboardGuestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDashboardGuestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root and not the
    // parent, and bind needs that root. The parent, when given, only shapes the root's layout
    // params. Attaching is done by hand below, so parent must be non-null whenever attachToParent
    // is true, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_dashboard_guest, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDashboardGuestBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id before searching, so a break leaves id naming exactly the view
    // that was not found. The order of these checks decides which id is reported when several are
    // absent.
    missingId: {
      id = R.id.about_us;
      ProfileItemView aboutUs = ViewBindings.findChildViewById(rootView, id);
      if (aboutUs == null) {
        break missingId;
      }

      id = R.id.app_appearance;
      ProfileItemView appAppearance = ViewBindings.findChildViewById(rootView, id);
      if (appAppearance == null) {
        break missingId;
      }

      id = R.id.button_register;
      Button buttonRegister = ViewBindings.findChildViewById(rootView, id);
      if (buttonRegister == null) {
        break missingId;
      }

      id = R.id.faq2;
      ProfileItemView faq2 = ViewBindings.findChildViewById(rootView, id);
      if (faq2 == null) {
        break missingId;
      }

      id = R.id.login;
      ProfileItemView login = ViewBindings.findChildViewById(rootView, id);
      if (login == null) {
        break missingId;
      }

      id = R.id.privacy_policy;
      ProfileItemView privacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicy == null) {
        break missingId;
      }

      id = R.id.share_app;
      ProfileItemView shareApp = ViewBindings.findChildViewById(rootView, id);
      if (shareApp == null) {
        break missingId;
      }

      return new FragmentDashboardGuestBinding((ScrollView) rootView, aboutUs, appAppearance,
          buttonRegister, faq2, login, privacyPolicy, shareApp);
    }
    // This is reached only through a break. For example, if about_us and app_appearance are found
    // but button_register is not, id still holds R.id.button_register. getResourceName then gives
    // its full package:id/button_register name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
