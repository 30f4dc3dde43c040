/*
 * Binds a ScrollView root that holds two required TextViews. bind looks them up in a fixed order
 * and builds the binding only when both are found. Both inflate overloads route through bind, so
 * each way of making an instance makes the same checks.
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

public final class LayoutFirstRunBottom2Binding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView tvFirstRun2;

  /**
   * Looked up second, after tvFirstRun2, so it is searched only when the first lookup has
   * succeeded.
   */
  @NonNull
  public final TextView tvTitleFirstRun1;

  private LayoutFirstRunBottom2Binding(@NonNull ScrollView rootView,
      @NonNull TextView tvFirstRun2, @NonNull TextView tvTitleFirstRun1) {
    this.rootView = rootView;
    this.tvFirstRun2 = tvFirstRun2;
    this.tvTitleFirstRun1 = tvTitleFirstRun1;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFirstRunBottom2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFirstRunBottom2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent passed here only sets layout parameters, because attachToRoot is false; the
    // addView below does the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_first_run_bottom_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFirstRunBottom2Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is overwritten before each lookup. For example, if tv_first_run_2 is present but
    // tv_title_first_run_1 is absent, id holds tv_title_first_run_1 when the block breaks, and the
    // message names that view.
    missingId: {
      id = R.id.tv_first_run_2;
      TextView tvFirstRun2 = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstRun2 == null) {
        break missingId;
      }

      id = R.id.tv_title_first_run_1;
      TextView tvTitleFirstRun1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleFirstRun1 == null) {
        break missingId;
      }

      // Reached only when both lookups succeed; the cast throws if the root is not a ScrollView.
      return new LayoutFirstRunBottom2Binding((ScrollView) rootView, tvFirstRun2, tvTitleFirstRun1);
    }
    // Only the first missing view is reported, because the block exits at the first failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
