/*
 * Binds the profile dashboard layout, a ScrollView root, to eleven final fields. These are seven
 * ProfileItemView rows, an ImageView, two TextViews and a ConstraintLayout. inflate creates the
 * view tree and delegates to bind. bind finds every child by id in a fixed order and builds the
 * holder only when all are present; otherwise it throws, naming the first missing id.
 */
package ca.pridedor.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.pridedor.android.library.R;
import ca.pridedor.android.library.customViews.ProfileItemView;

public final class FragmentDashboardProfileBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, whose return type is narrowed from the View
   * declared by ViewBinding to ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ProfileItemView aboutUs;

  @NonNull
  public final ProfileItemView appAppearance;

  @NonNull
  public final ProfileItemView contact;

  @NonNull
  public final ProfileItemView faq2;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ProfileItemView logout;

  @NonNull
  public final ProfileItemView privacyPolicy;

  @NonNull
  public final ConstraintLayout profileEdit;

  @NonNull
  public final TextView profileName;

  @NonNull
  public final ProfileItemView shareApp;

  @NonNull
  public final TextView text;

  private FragmentDashboardProfileBinding(@NonNull ScrollView rootView,
      @NonNull ProfileItemView aboutUs, @NonNull ProfileItemView appAppearance,
      @NonNull ProfileItemView contact, @NonNull ProfileItemView faq2, @NonNull ImageView image,
      @NonNull ProfileItemView logout, @NonNull ProfileItemView privacyPolicy,
      @NonNull ConstraintLayout profileEdit, @NonNull TextView profileName,
      @NonNull ProfileItemView shareApp, @NonNull TextView text) {
    this.rootView = rootView;
    this.aboutUs = aboutUs;
    this.appAppearance = appAppearance;
    this.contact = contact;
    this.faq2 = faq2;
    this.image = image;
    this.logout = logout;
    this.privacyPolicy = privacyPolicy;
    this.profileEdit = profileEdit;
    this.profileName = profileName;
    this.shareApp = shareApp;
    this.text = text;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDashboardProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching. The root is left without
    // container layout params until someone adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDashboardProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout root itself, which bind casts to
    // ScrollView; with true it would return the parent. Attaching is done afterwards by addView,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_dashboard_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDashboardProfileBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup writes id first, so a break leaves it at the failing view's id. The eleven
    // checks stop at the first absence, and later views are never searched.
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

      id = R.id.contact;
      ProfileItemView contact = ViewBindings.findChildViewById(rootView, id);
      if (contact == null) {
        break missingId;
      }

      id = R.id.faq2;
      ProfileItemView faq2 = ViewBindings.findChildViewById(rootView, id);
      if (faq2 == null) {
        break missingId;
      }

      id = R.id.image;
      // A view found under R.id.image that is not an ImageView throws ClassCastException on this
      // assignment, not the missing-view error.
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.logout;
      ProfileItemView logout = ViewBindings.findChildViewById(rootView, id);
      if (logout == null) {
        break missingId;
      }

      id = R.id.privacy_policy;
      ProfileItemView privacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicy == null) {
        break missingId;
      }

      id = R.id.profile_edit;
      ConstraintLayout profileEdit = ViewBindings.findChildViewById(rootView, id);
      if (profileEdit == null) {
        break missingId;
      }

      id = R.id.profile_name;
      TextView profileName = ViewBindings.findChildViewById(rootView, id);
      if (profileName == null) {
        break missingId;
      }

      id = R.id.share_app;
      ProfileItemView shareApp = ViewBindings.findChildViewById(rootView, id);
      if (shareApp == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned non-null. The root cast throws
      // ClassCastException if the layout's top element is not a ScrollView.
      return new FragmentDashboardProfileBinding((ScrollView) rootView, aboutUs, appAppearance,
          contact, faq2, image, logout, privacyPolicy, profileEdit, profileName, shareApp, text);
    }
    // For example, if the layout lacked profile_edit, id holds R.id.profile_edit, and the message
    // ends with its id/profile_edit resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
