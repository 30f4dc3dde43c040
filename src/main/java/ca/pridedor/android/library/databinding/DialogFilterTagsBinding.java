/*
 * Binds the dialog_filter_tags layout to typed references: inflate builds the view tree, bind
 * looks up twenty child views by ID under the LinearLayout root, and the private constructor
 * stores them as final fields. Callers either call inflate, which always ends in bind, or call
 * bind directly on a tree already inflated from the same layout. An instance exists only when
 * every listed ID is found, so all its fields are non-null; otherwise bind throws before any
 * object is built.
 */
package ca.pridedor.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.pridedor.android.library.R;
import ca.pridedor.android.library.customViews.FlexTagView;

public final class DialogFilterTagsBinding implements ViewBinding {
  /**
   * Outermost view of the layout, kept private and exposed through getRoot; bind casts whatever
   * view it receives to LinearLayout, so a root of another type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The public fields hold the child views found by bind; they are final, so a binding keeps
   * pointing at the same views for its whole life, and a fresh inflation needs a new binding.
   */
  @NonNull
  public final Button buttonClearSelected;

  @NonNull
  public final Button buttonFilter;

  @NonNull
  public final ImageButton dialogCloseButton;

  @NonNull
  public final EditText etSearchBar;

  @NonNull
  public final TextView filterTitle;

  @NonNull
  public final ImageButton ibSearchClear;

  @NonNull
  public final ImageView iv1;

  @NonNull
  public final LinearLayout llSearchBar;

  /**
   * tagsPopular, tagsResults and tagsSelected come from three distinct IDs and are resolved
   * independently in bind, each as its own FlexTagView.
   */
  @NonNull
  public final FlexTagView tagsPopular;

  @NonNull
  public final ProgressBar tagsPopularProgressBar;

  @NonNull
  public final TextView tagsResultEmpty;

  @NonNull
  public final ProgressBar tagsResultProgressBar;

  @NonNull
  public final FlexTagView tagsResults;

  @NonNull
  public final FlexTagView tagsSelected;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final TextView tv3;

  @NonNull
  public final ConstraintLayout viewPopular;

  @NonNull
  public final ConstraintLayout viewResults;

  @NonNull
  public final ConstraintLayout viewSelectedTags;

  private DialogFilterTagsBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonClearSelected, @NonNull Button buttonFilter,
      @NonNull ImageButton dialogCloseButton, @NonNull EditText etSearchBar,
      @NonNull TextView filterTitle, @NonNull ImageButton ibSearchClear, @NonNull ImageView iv1,
      @NonNull LinearLayout llSearchBar, @NonNull FlexTagView tagsPopular,
      @NonNull ProgressBar tagsPopularProgressBar, @NonNull TextView tagsResultEmpty,
      @NonNull ProgressBar tagsResultProgressBar, @NonNull FlexTagView tagsResults,
      @NonNull FlexTagView tagsSelected, @NonNull TextView tv1, @NonNull TextView tv2,
      @NonNull TextView tv3, @NonNull ConstraintLayout viewPopular,
      @NonNull ConstraintLayout viewResults, @NonNull ConstraintLayout viewSelectedTags) {
    this.rootView = rootView;
    this.buttonClearSelected = buttonClearSelected;
    this.buttonFilter = buttonFilter;
    this.dialogCloseButton = dialogCloseButton;
    this.etSearchBar = etSearchBar;
    this.filterTitle = filterTitle;
    this.ibSearchClear = ibSearchClear;
    this.iv1 = iv1;
    this.llSearchBar = llSearchBar;
    this.tagsPopular = tagsPopular;
    this.tagsPopularProgressBar = tagsPopularProgressBar;
    this.tagsResultEmpty = tagsResultEmpty;
    this.tagsResultProgressBar = tagsResultProgressBar;
    this.tagsResults = tagsResults;
    this.tagsSelected = tagsSelected;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.tv3 = tv3;
    this.viewPopular = viewPopular;
    this.viewResults = viewResults;
    this.viewSelectedTags = viewSelectedTags;
  }

  /**
   * Returns the same root that bind received, the top of the whole inflated tree.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root gets no parent LayoutParams and stays detached until the
   * caller adds getRoot() somewhere.
   */
  @NonNull
  public static DialogFilterTagsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent with attachToParent false lets the inflater build LayoutParams from the parent
   * while this method controls attachment; when attachToParent is true, parent must be non-null or
   * addView throws NullPointerException.
   */
  @NonNull
  public static DialogFilterTagsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_filter_tags, parent, false);
    // The root is added before bind runs, so if bind then throws, the root is already attached to
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFilterTagsBinding bind(@NonNull View rootView) {
    // Always holds the ID currently being looked up, so when the labeled block is left early it
    // names the first view that was not found.
    int id;
    // Each lookup leaves this block on the first null, and reaching its end means all twenty views
    // were found. Lookups run in field order: with both tags_popular and tv_1 absent, the eight
    // lookups before tags_popular succeed, the ninth breaks out, and only tags_popular is
    // reported.
    missingId: {
      id = R.id.button_clear_selected;
      Button buttonClearSelected = ViewBindings.findChildViewById(rootView, id);
      if (buttonClearSelected == null) {
        break missingId;
      }

      id = R.id.button_filter;
      Button buttonFilter = ViewBindings.findChildViewById(rootView, id);
      if (buttonFilter == null) {
        break missingId;
      }

      id = R.id.dialog_close_button;
      ImageButton dialogCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (dialogCloseButton == null) {
        break missingId;
      }

      id = R.id.et_search_bar;
      EditText etSearchBar = ViewBindings.findChildViewById(rootView, id);
      if (etSearchBar == null) {
        break missingId;
      }

      id = R.id.filter_title;
      TextView filterTitle = ViewBindings.findChildViewById(rootView, id);
      if (filterTitle == null) {
        break missingId;
      }

      id = R.id.ib_search_clear;
      ImageButton ibSearchClear = ViewBindings.findChildViewById(rootView, id);
      if (ibSearchClear == null) {
        break missingId;
      }

      id = R.id.iv_1;
      ImageView iv1 = ViewBindings.findChildViewById(rootView, id);
      if (iv1 == null) {
        break missingId;
      }

      id = R.id.ll_search_bar;
      LinearLayout llSearchBar = ViewBindings.findChildViewById(rootView, id);
      if (llSearchBar == null) {
        break missingId;
      }

      id = R.id.tags_popular;
      FlexTagView tagsPopular = ViewBindings.findChildViewById(rootView, id);
      if (tagsPopular == null) {
        break missingId;
      }

      id = R.id.tags_popular_progressBar;
      ProgressBar tagsPopularProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (tagsPopularProgressBar == null) {
        break missingId;
      }

      id = R.id.tags_result_empty;
      TextView tagsResultEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tagsResultEmpty == null) {
        break missingId;
      }

      id = R.id.tags_result_progressBar;
      ProgressBar tagsResultProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (tagsResultProgressBar == null) {
        break missingId;
      }

      id = R.id.tags_results;
      FlexTagView tagsResults = ViewBindings.findChildViewById(rootView, id);
      if (tagsResults == null) {
        break missingId;
      }

      id = R.id.tags_selected;
      FlexTagView tagsSelected = ViewBindings.findChildViewById(rootView, id);
      if (tagsSelected == null) {
        break missingId;
      }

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

      id = R.id.tv_3;
      TextView tv3 = ViewBindings.findChildViewById(rootView, id);
      if (tv3 == null) {
        break missingId;
      }

      id = R.id.view_popular;
      ConstraintLayout viewPopular = ViewBindings.findChildViewById(rootView, id);
      if (viewPopular == null) {
        break missingId;
      }

      id = R.id.view_results;
      ConstraintLayout viewResults = ViewBindings.findChildViewById(rootView, id);
      if (viewResults == null) {
        break missingId;
      }

      id = R.id.view_selected_tags;
      ConstraintLayout viewSelectedTags = ViewBindings.findChildViewById(rootView, id);
      if (viewSelectedTags == null) {
        break missingId;
      }

      // Fails with ClassCastException if the view passed to bind is not a LinearLayout, even when
      // every child was found.
      return new DialogFilterTagsBinding((LinearLayout) rootView, buttonClearSelected, buttonFilter,
          dialogCloseButton, etSearchBar, filterTitle, ibSearchClear, iv1, llSearchBar, tagsPopular,
          tagsPopularProgressBar, tagsResultEmpty, tagsResultProgressBar, tagsResults, tagsSelected,
          tv1, tv2, tv3, viewPopular, viewResults, viewSelectedTags);
    }
    // Turns the numeric ID into its full resource name, in package:id/entry form, so the message
    // names the missing view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
