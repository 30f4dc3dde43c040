/*
 * Binds a LinearLayout root that holds one required TextView under id tv_disclaimer, exposed as
 * tvDisclaimer. Both inflate overloads end in bind, which throws with the resource name if the
 * TextView is absent, and otherwise casts the root and builds the instance.
 */
package ca.pridedor.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.pridedor.android.library.R;

public final class ViewDisclaimerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Resolved from id tv_disclaimer inside the root and non-null on a built instance.
   */
  @NonNull
  public final TextView tvDisclaimer;

  private ViewDisclaimerBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDisclaimer) {
    this.rootView = rootView;
    this.tvDisclaimer = tvDisclaimer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDisclaimerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDisclaimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToRoot is false, the parent sets layout parameters only; attaching is left to
    // the addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.view_disclaimer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDisclaimerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Storing id before the lookup lets the code after the block report which view was not found.
    missingId: {
      id = R.id.tv_disclaimer;
      TextView tvDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (tvDisclaimer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ViewDisclaimerBinding((LinearLayout) rootView, tvDisclaimer);
    }
    // getResourceName turns the failed id into readable text for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
