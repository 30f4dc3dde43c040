/*
 * Binds the job viewer layout: bind looks up twenty-two required views by id under a root and
 * stores them, with the root, in final public fields. The two inflate methods only produce a root
 * view and delegate to bind, so every instance comes from the same sequence of lookups. That
 * sequence stops at the first absent view and reports it by resource name in a
 * NullPointerException. Nothing is cached between calls, so each bind call searches the view tree
 * again.
 */
package ca.pridedor.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.pridedor.android.library.R;
import ca.pridedor.android.library.customViews.CollapsingImageLayout;

import com.google.android.material.appbar.AppBarLayout;

public final class FragmentJobsViewerBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout ablJobsCoverImage;

  @NonNull
  public final ImageView backgroundVp;

  /**
   * Typed as a NestedScrollView here, while the forms viewer binding types a view with the same
   * bottom_container id as a LinearLayout; R.id holds one constant per id name, so the type each
   * binding declares must match the view its own layout places under that id.
   */
  @NonNull
  public final NestedScrollView bottomContainer;

  @NonNull
  public final FrameLayout btnCalendarAdd;

  @NonNull
  public final TextView jobBody;

  @NonNull
  public final TextView jobClosingDate;

  @NonNull
  public final TextView jobContact;

  @NonNull
  public final CollapsingImageLayout jobCoverImageTop;

  @NonNull
  public final TextView jobEmployer;

  @NonNull
  public final TextView jobLink;

  @NonNull
  public final TextView jobLocation;

  @NonNull
  public final TextView jobPosition;

  @NonNull
  public final TextView jobPositionType;

  @NonNull
  public final TextView jobQualifications;

  @NonNull
  public final TextView jobResponsibilities;

  @NonNull
  public final TextView jobSalary;

  @NonNull
  public final LinearLayout sectionJobClosingDate;

  @NonNull
  public final LinearLayout sectionJobContact;

  @NonNull
  public final LinearLayout sectionJobPosition;

  @NonNull
  public final LinearLayout sectionJobQualifications;

  @NonNull
  public final LinearLayout sectionJobResponsibilities;

  @NonNull
  public final LinearLayout sectionJobUrl;

  /**
   * Called only from bind after every lookup succeeded, so none of the twenty-three arguments is
   * null. Keep the parameter order in step with the call in bind: many neighbouring parameters
   * share the TextView or LinearLayout type, so a swapped pair would still compile and silently
   * bind the wrong views.
   */
  private FragmentJobsViewerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout ablJobsCoverImage, @NonNull ImageView backgroundVp,
      @NonNull NestedScrollView bottomContainer, @NonNull FrameLayout btnCalendarAdd,
      @NonNull TextView jobBody, @NonNull TextView jobClosingDate, @NonNull TextView jobContact,
      @NonNull CollapsingImageLayout jobCoverImageTop, @NonNull TextView jobEmployer,
      @NonNull TextView jobLink, @NonNull TextView jobLocation, @NonNull TextView jobPosition,
      @NonNull TextView jobPositionType, @NonNull TextView jobQualifications,
      @NonNull TextView jobResponsibilities, @NonNull TextView jobSalary,
      @NonNull LinearLayout sectionJobClosingDate, @NonNull LinearLayout sectionJobContact,
      @NonNull LinearLayout sectionJobPosition, @NonNull LinearLayout sectionJobQualifications,
      @NonNull LinearLayout sectionJobResponsibilities, @NonNull LinearLayout sectionJobUrl) {
    this.rootView = rootView;
    this.ablJobsCoverImage = ablJobsCoverImage;
    this.backgroundVp = backgroundVp;
    this.bottomContainer = bottomContainer;
    this.btnCalendarAdd = btnCalendarAdd;
    this.jobBody = jobBody;
    this.jobClosingDate = jobClosingDate;
    this.jobContact = jobContact;
    this.jobCoverImageTop = jobCoverImageTop;
    this.jobEmployer = jobEmployer;
    this.jobLink = jobLink;
    this.jobLocation = jobLocation;
    this.jobPosition = jobPosition;
    this.jobPositionType = jobPositionType;
    this.jobQualifications = jobQualifications;
    this.jobResponsibilities = jobResponsibilities;
    this.jobSalary = jobSalary;
    this.sectionJobClosingDate = sectionJobClosingDate;
    this.sectionJobContact = sectionJobContact;
    this.sectionJobPosition = sectionJobPosition;
    this.sectionJobQualifications = sectionJobQualifications;
    this.sectionJobResponsibilities = sectionJobResponsibilities;
    this.sectionJobUrl = sectionJobUrl;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the exact view passed to bind, narrowed to CoordinatorLayout so callers need no
    // cast.
    return rootView;
  }

  @NonNull
  public static FragmentJobsViewerBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attachment; the result has no layout
    // params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentJobsViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the returned view is the layout root itself, never the parent, so
    // bind always receives the view whose children carry the ids below.
    View root = inflater.inflate(R.layout.fragment_jobs_viewer, parent, false);
    if (attachToParent) {
      // addView without a params argument keeps the layout params inflate already generated from
      // parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentJobsViewerBinding bind(@NonNull View rootView) {
    int id;
    // A break from any step below skips the constructor call and jumps to the throw after this
    // block, with id still holding the id that failed.
    missingId: {
      id = R.id.abl_jobs_cover_image;
      AppBarLayout ablJobsCoverImage = ViewBindings.findChildViewById(rootView, id);
      if (ablJobsCoverImage == null) {
        break missingId;
      }

      // background_vp is also searched by the forms viewer binding; sharing the id name is
      // harmless because each lookup only searches the tree under this rootView.
      id = R.id.background_vp;
      ImageView backgroundVp = ViewBindings.findChildViewById(rootView, id);
      if (backgroundVp == null) {
        break missingId;
      }

      id = R.id.bottom_container;
      NestedScrollView bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.btn_calendar_add;
      FrameLayout btnCalendarAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnCalendarAdd == null) {
        break missingId;
      }

      id = R.id.job_body;
      TextView jobBody = ViewBindings.findChildViewById(rootView, id);
      if (jobBody == null) {
        break missingId;
      }

      id = R.id.job_closing_date;
      TextView jobClosingDate = ViewBindings.findChildViewById(rootView, id);
      if (jobClosingDate == null) {
        break missingId;
      }

      id = R.id.job_contact;
      TextView jobContact = ViewBindings.findChildViewById(rootView, id);
      if (jobContact == null) {
        break missingId;
      }

      // Declared as CollapsingImageLayout; findChildViewById returns whatever view carries the id,
      // so a view of another class under job_cover_image_top fails with a ClassCastException at
      // this assignment rather than with the missing-view error.
      id = R.id.job_cover_image_top;
      CollapsingImageLayout jobCoverImageTop = ViewBindings.findChildViewById(rootView, id);
      if (jobCoverImageTop == null) {
        break missingId;
      }

      id = R.id.job_employer;
      TextView jobEmployer = ViewBindings.findChildViewById(rootView, id);
      if (jobEmployer == null) {
        break missingId;
      }

      id = R.id.job_link;
      TextView jobLink = ViewBindings.findChildViewById(rootView, id);
      if (jobLink == null) {
        break missingId;
      }

      id = R.id.job_location;
      TextView jobLocation = ViewBindings.findChildViewById(rootView, id);
      if (jobLocation == null) {
        break missingId;
      }

      id = R.id.job_position;
      TextView jobPosition = ViewBindings.findChildViewById(rootView, id);
      if (jobPosition == null) {
        break missingId;
      }

      id = R.id.job_position_type;
      TextView jobPositionType = ViewBindings.findChildViewById(rootView, id);
      if (jobPositionType == null) {
        break missingId;
      }

      id = R.id.job_qualifications;
      TextView jobQualifications = ViewBindings.findChildViewById(rootView, id);
      if (jobQualifications == null) {
        break missingId;
      }

      id = R.id.job_responsibilities;
      TextView jobResponsibilities = ViewBindings.findChildViewById(rootView, id);
      if (jobResponsibilities == null) {
        break missingId;
      }

      id = R.id.job_salary;
      TextView jobSalary = ViewBindings.findChildViewById(rootView, id);
      if (jobSalary == null) {
        break missingId;
      }

      // The six section lookups run after every job text view, so when a text view and a section
      // are both absent, the error names the text view.
      id = R.id.section_job_closing_date;
      LinearLayout sectionJobClosingDate = ViewBindings.findChildViewById(rootView, id);
      if (sectionJobClosingDate == null) {
        break missingId;
      }

      id = R.id.section_job_contact;
      LinearLayout sectionJobContact = ViewBindings.findChildViewById(rootView, id);
      if (sectionJobContact == null) {
        break missingId;
      }

      id = R.id.section_job_position;
      LinearLayout sectionJobPosition = ViewBindings.findChildViewById(rootView, id);
      if (sectionJobPosition == null) {
        break missingId;
      }

      id = R.id.section_job_qualifications;
      LinearLayout sectionJobQualifications = ViewBindings.findChildViewById(rootView, id);
      if (sectionJobQualifications == null) {
        break missingId;
      }

      id = R.id.section_job_responsibilities;
      LinearLayout sectionJobResponsibilities = ViewBindings.findChildViewById(rootView, id);
      if (sectionJobResponsibilities == null) {
        break missingId;
      }

      id = R.id.section_job_url;
      LinearLayout sectionJobUrl = ViewBindings.findChildViewById(rootView, id);
      if (sectionJobUrl == null) {
        break missingId;
      }

      // The cast requires the root to be a CoordinatorLayout; getRoot relies on it to return that
      // narrower type.
      return new FragmentJobsViewerBinding((CoordinatorLayout) rootView, ablJobsCoverImage,
          backgroundVp, bottomContainer, btnCalendarAdd, jobBody, jobClosingDate, jobContact,
          jobCoverImageTop, jobEmployer, jobLink, jobLocation, jobPosition, jobPositionType,
          jobQualifications, jobResponsibilities, jobSalary, sectionJobClosingDate,
          sectionJobContact, sectionJobPosition, sectionJobQualifications,
          sectionJobResponsibilities, sectionJobUrl);
    }
    // Worked case: if only job_salary is absent, the fifteen lookups before it succeed, the break
    // fires at job_salary, the six section ids are never searched, and the message ends with
    // :id/job_salary.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
