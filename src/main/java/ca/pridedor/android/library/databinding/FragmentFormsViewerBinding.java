/*
 * Holds typed references to the views of the forms viewer layout, so callers read fields instead
 * of searching by id. Both inflate methods inflate the layout and hand its root to bind, which
 * looks up five required views and either builds the binding or throws, naming the first id it
 * could not find. Every field is final and set once in the private constructor.
 */
package ca.pridedor.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.pridedor.android.library.R;
import ca.pridedor.android.library.customViews.CollapsingImageLayout;

import com.google.android.material.appbar.AppBarLayout;

public final class FragmentFormsViewerBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout ablFormsCoverImage;

  @NonNull
  public final ImageView backgroundVp;

  @NonNull
  public final LinearLayout bottomContainer;

  @NonNull
  public final CollapsingImageLayout formCoverImageTop;

  @NonNull
  public final RecyclerView rvForm;

  /**
   * Private so that bind is the only way to build an instance, which guarantees every field holds
   * a view found under the same root.
   */
  private FragmentFormsViewerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout ablFormsCoverImage, @NonNull ImageView backgroundVp,
      @NonNull LinearLayout bottomContainer, @NonNull CollapsingImageLayout formCoverImageTop,
      @NonNull RecyclerView rvForm) {
    this.rootView = rootView;
    this.ablFormsCoverImage = ablFormsCoverImage;
    this.backgroundVp = backgroundVp;
    this.bottomContainer = bottomContainer;
    this.formCoverImageTop = formCoverImageTop;
    this.rvForm = rvForm;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFormsViewerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFormsViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout's own root rather than the parent, which
    // is what bind expects; parent only supplies layout params here, and attaching happens by hand
    // below. When attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_forms_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFormsViewerBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so a break out of this labeled block leaves id
    // holding the first view that was not found; the later ids are never searched.
    missingId: {
      id = R.id.abl_forms_cover_image;
      AppBarLayout ablFormsCoverImage = ViewBindings.findChildViewById(rootView, id);
      if (ablFormsCoverImage == null) {
        break missingId;
      }

      id = R.id.background_vp;
      ImageView backgroundVp = ViewBindings.findChildViewById(rootView, id);
      if (backgroundVp == null) {
        break missingId;
      }

      id = R.id.bottom_container;
      LinearLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.form_cover_image_top;
      CollapsingImageLayout formCoverImageTop = ViewBindings.findChildViewById(rootView, id);
      if (formCoverImageTop == null) {
        break missingId;
      }

      id = R.id.rv_form;
      RecyclerView rvForm = ViewBindings.findChildViewById(rootView, id);
      if (rvForm == null) {
        break missingId;
      }

      // The cast requires the layout root to be a CoordinatorLayout; any other root type fails
      // here with a ClassCastException.
      return new FragmentFormsViewerBinding((CoordinatorLayout) rootView, ablFormsCoverImage,
          backgroundVp, bottomContainer, formCoverImageTop, rvForm);
    }
    // Reached only through a break. getResourceName gives the full package:type/entry name, so if
    // only rv_form is missing the message ends with :id/rv_form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
