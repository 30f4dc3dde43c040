/*
 * Ties the views of the registering layout, under a ScrollView root, to typed fields, including
 * two LottieAnimationView instances and a TextSwitcher. inflate inflates
 * R.layout.fragment_registering and passes its root to bind. bind finds nine children by ID in a
 * fixed order and throws, naming the first one that is absent. No public field refers to the root,
 * so callers reach it through getRoot.
 */
package ca.pridedor.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.pridedor.android.library.R;

import com.airbnb.lottie.LottieAnimationView;

public final class FragmentRegisteringBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * bind requires both animation views, so a layout lacking either one fails to bind.
   */
  @NonNull
  public final LottieAnimationView animationErrorView;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final Button buttonLoginRegistering;

  @NonNull
  public final Button buttonRegister;

  @NonNull
  public final LinearLayout ll2Registering;

  /**
   * Typed as TextSwitcher, not TextView. The view at tv_1 must be a TextSwitcher, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final TextSwitcher tv1;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final TextView tv3;

  @NonNull
  public final TextView tv4;

  private FragmentRegisteringBinding(@NonNull ScrollView rootView,
      @NonNull LottieAnimationView animationErrorView, @NonNull LottieAnimationView animationView,
      @NonNull Button buttonLoginRegistering, @NonNull Button buttonRegister,
      @NonNull LinearLayout ll2Registering, @NonNull TextSwitcher tv1, @NonNull TextView tv2,
      @NonNull TextView tv3, @NonNull TextView tv4) {
    this.rootView = rootView;
    this.animationErrorView = animationErrorView;
    this.animationView = animationView;
    this.buttonLoginRegistering = buttonLoginRegistering;
    this.buttonRegister = buttonRegister;
    this.ll2Registering = ll2Registering;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.tv3 = tv3;
    this.tv4 = tv4;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegisteringBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root stays detached and gets no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisteringBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Kept detached during inflation so that the returned view is the layout's own root. addView
    // attaches it afterward and needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_registering, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisteringBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup sets id first, so a break leaves the ID of the missing view for the message.
    missingId: {
      id = R.id.animation_error_view;
      LottieAnimationView animationErrorView = ViewBindings.findChildViewById(rootView, id);
      if (animationErrorView == null) {
        break missingId;
      }

      id = R.id.animation_view;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.button_login_registering;
      Button buttonLoginRegistering = ViewBindings.findChildViewById(rootView, id);
      if (buttonLoginRegistering == null) {
        break missingId;
      }

      id = R.id.button_register;
      Button buttonRegister = ViewBindings.findChildViewById(rootView, id);
      if (buttonRegister == null) {
        break missingId;
      }

      id = R.id.ll_2_registering;
      LinearLayout ll2Registering = ViewBindings.findChildViewById(rootView, id);
      if (ll2Registering == null) {
        break missingId;
      }

      // Example: if tv_1 is missing, five lookups succeed, id becomes R.id.tv_1, and tv_2 through
      // tv_4 are never searched.
      id = R.id.tv_1;
      TextSwitcher tv1 = ViewBindings.findChildViewById(rootView, id);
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

      // Throws ClassCastException if the root is not a ScrollView; otherwise all nine children are
      // non-null here.
      return new FragmentRegisteringBinding((ScrollView) rootView, animationErrorView, animationView,
          buttonLoginRegistering, buttonRegister, ll2Registering, tv1, tv2, tv3, tv4);
    }
    // Converts the failed numeric ID into its resource name, so the exception names the missing
    // view instead of printing a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
