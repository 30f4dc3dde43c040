/*
 * Gives typed access to the views of the activity_article_viewer layout. Both inflate overloads
 * end in bind, and a caller holding an already inflated root can call bind directly. bind looks up
 * each required child by id and builds a holder whose public final fields point at those same view
 * objects, not copies. If any required child is absent, construction stops with a
 * NullPointerException naming the missing id, so every binding that is returned has all of its
 * fields set.
 */
package ca.pridedor.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.pridedor.android.library.R;
import ca.pridedor.android.library.customViews.Toolbar;

public final class ActivityArticleViewerBinding implements ViewBinding {
  /**
   * Root of the layout, reachable only through getRoot; bind stores it after casting it to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView articleDate;

  @NonNull
  public final TextView articleHeadline;

  @NonNull
  public final TextView articleTagLine;

  @NonNull
  public final TextView articleType;

  @NonNull
  public final FrameLayout fragmentController;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout top;

  @NonNull
  public final View vDot;

  /**
   * The constructor is private, so instances come only from bind, which passes it only views it
   * has already found.
   */
  private ActivityArticleViewerBinding(@NonNull LinearLayout rootView,
      @NonNull TextView articleDate, @NonNull TextView articleHeadline,
      @NonNull TextView articleTagLine, @NonNull TextView articleType,
      @NonNull FrameLayout fragmentController, @NonNull Toolbar toolbar, @NonNull LinearLayout top,
      @NonNull View vDot) {
    this.rootView = rootView;
    this.articleDate = articleDate;
    this.articleHeadline = articleHeadline;
    this.articleTagLine = articleTagLine;
    this.articleType = articleType;
    this.fragmentController = fragmentController;
    this.toolbar = toolbar;
    this.top = top;
    this.vDot = vDot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityArticleViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityArticleViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the inflater use parent to work out layout params for the root without
    // attaching it. Attaching is done on the next lines, and a null parent gives a root with no
    // parent layout params.
    View root = inflater.inflate(R.layout.activity_article_viewer, parent, false);
    // With attachToParent true, parent must be non-null, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityArticleViewerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its resource id in id before searching. A break out of this labeled block
    // therefore leaves id holding the first required view not found, in the order listed, and
    // later ids are never checked.
    missingId: {
      id = R.id.article_date;
      TextView articleDate = ViewBindings.findChildViewById(rootView, id);
      if (articleDate == null) {
        break missingId;
      }

      id = R.id.article_headline;
      TextView articleHeadline = ViewBindings.findChildViewById(rootView, id);
      if (articleHeadline == null) {
        break missingId;
      }

      id = R.id.article_tag_line;
      TextView articleTagLine = ViewBindings.findChildViewById(rootView, id);
      if (articleTagLine == null) {
        break missingId;
      }

      id = R.id.article_type;
      TextView articleType = ViewBindings.findChildViewById(rootView, id);
      if (articleType == null) {
        break missingId;
      }

      id = R.id.fragment_controller;
      FrameLayout fragmentController = ViewBindings.findChildViewById(rootView, id);
      if (fragmentController == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.top;
      LinearLayout top = ViewBindings.findChildViewById(rootView, id);
      if (top == null) {
        break missingId;
      }

      id = R.id.v_dot;
      View vDot = ViewBindings.findChildViewById(rootView, id);
      if (vDot == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; a root of any other type fails here
      // with a ClassCastException.
      return new ActivityArticleViewerBinding((LinearLayout) rootView, articleDate, articleHeadline,
          articleTagLine, articleType, fragmentController, toolbar, top, vDot);
    }
    // getResourceName turns the numeric id into its full resource name, such as
    // package:id/article_date, so the exception message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
