/*
 * Binds a ScrollView root that holds one required TextView and exposes it as tvFirstRun3. Both
 * inflate overloads hand the new view to bind. bind looks up the child, throws with the resource
 * name if it is missing, and otherwise casts the root and builds the instance.
 */
package ca.pridedor.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.pridedor.android.library.R;

public final class LayoutFirstRunBottom3Binding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Resolved from id tv_first_run_3 inside the root and non-null once constructed.
   */
  @NonNull
  public final TextView tvFirstRun3;

  private LayoutFirstRunBottom3Binding(@NonNull ScrollView rootView,
      @NonNull TextView tvFirstRun3) {
    this.rootView = rootView;
    this.tvFirstRun3 = tvFirstRun3;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFirstRunBottom3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFirstRunBottom3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the parent only contributes layout parameters, and a true
    // attachToParent requires a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.layout_first_run_bottom_3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFirstRunBottom3Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before the lookup so that the code after the block can name the view that
    // failed.
    missingId: {
      id = R.id.tv_first_run_3;
      TextView tvFirstRun3 = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstRun3 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ScrollView.
      return new LayoutFirstRunBottom3Binding((ScrollView) rootView, tvFirstRun3);
    }
    // getResourceName converts the id into a readable name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
