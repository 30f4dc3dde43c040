/*
 * Binds the views of the PDF viewer layout, whose root is a CoordinatorLayout, to typed final
 * fields. inflate inflates R.layout.fragment_pdf_viewer and passes the root to bind. bind finds
 * eight children by ID, among them a PDFView, a SubsamplingScaleImageView and a ProgressBar, and
 * throws on the first one missing. Because the PDF view and the image view are both required, a
 * layout lacking either one fails to bind.
 */
package ca.pridedor.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.pridedor.android.library.R;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.material.appbar.AppBarLayout;

public final class FragmentPdfViewerBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * This is a FrameLayout, while bottom_container in the news viewer layout binds as a
   * NestedScrollView. Each binding searches only its own root and casts to that layout's type.
   */
  @NonNull
  public final FrameLayout bottomContainer;

  @NonNull
  public final Button btnApproval;

  /**
   * The field type sets the cast made at the assignment in bind, so the view at R.id.imageView
   * must be a SubsamplingScaleImageView.
   */
  @NonNull
  public final SubsamplingScaleImageView imageView;

  @NonNull
  public final LinearLayout llApproval;

  @NonNull
  public final LinearLayout llDisclaimer;

  @NonNull
  public final AppBarLayout pdfCoverImageTop;

  @NonNull
  public final PDFView pdfView;

  @NonNull
  public final ProgressBar progressBar;

  private FragmentPdfViewerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout bottomContainer, @NonNull Button btnApproval,
      @NonNull SubsamplingScaleImageView imageView, @NonNull LinearLayout llApproval,
      @NonNull LinearLayout llDisclaimer, @NonNull AppBarLayout pdfCoverImageTop,
      @NonNull PDFView pdfView, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.bottomContainer = bottomContainer;
    this.btnApproval = btnApproval;
    this.imageView = imageView;
    this.llApproval = llApproval;
    this.llDisclaimer = llDisclaimer;
    this.pdfCoverImageTop = pdfCoverImageTop;
    this.pdfView = pdfView;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPdfViewerBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached and without layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPdfViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, because attaching through the inflater would make it
    // return parent instead of the layout's root. Asking for attachment with a null parent throws
    // at addView.
    View root = inflater.inflate(R.layout.fragment_pdf_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPdfViewerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The label lets any failed lookup jump straight past construction to the error path, with id
    // still set.
    missingId: {
      id = R.id.bottom_container;
      FrameLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.btn_approval;
      Button btnApproval = ViewBindings.findChildViewById(rootView, id);
      if (btnApproval == null) {
        break missingId;
      }

      id = R.id.imageView;
      SubsamplingScaleImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.ll_approval;
      LinearLayout llApproval = ViewBindings.findChildViewById(rootView, id);
      if (llApproval == null) {
        break missingId;
      }

      id = R.id.ll_disclaimer;
      LinearLayout llDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (llDisclaimer == null) {
        break missingId;
      }

      id = R.id.pdf_cover_image_top;
      AppBarLayout pdfCoverImageTop = ViewBindings.findChildViewById(rootView, id);
      if (pdfCoverImageTop == null) {
        break missingId;
      }

      // Example: if the PDFView is missing, the six earlier lookups succeed, id becomes
      // R.id.pdfView, and progressBar is never looked up.
      id = R.id.pdfView;
      PDFView pdfView = ViewBindings.findChildViewById(rootView, id);
      if (pdfView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned views, which keeps the @NonNull fields
      // accurate.
      return new FragmentPdfViewerBinding((CoordinatorLayout) rootView, bottomContainer, btnApproval,
          imageView, llApproval, llDisclaimer, pdfCoverImageTop, pdfView, progressBar);
    }
    // getResourceName gives a name of the form package:id/entry, so the message identifies the
    // layout element.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
