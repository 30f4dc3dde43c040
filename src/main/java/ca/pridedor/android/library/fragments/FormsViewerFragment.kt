/*
 * Shows a form built from a Feed's form nodes in a RecyclerView, lets the user fill it in and
 * submit it, and keeps unsent answers as per-user drafts in a Room database. onCreateView reads
 * the Feed and an optional earlier result from the arguments, builds the rows through createForms
 * and, when a result is given, applies it with restoreForm. When no result is given, onViewCreated
 * looks up a stored draft and offers to restore it. getFilledForm and restoreForm work as a pair:
 * one turns the adapter rows into an input-id-to-value JsonObject, the other writes such an object
 * back into the rows. submitForm walks the same nodes to build the full payload for NetworkHelper,
 * and onDestroyView uses the saveDraft state to decide whether the current answers are stored as a
 * draft.
 */
package ca.pridedor.android.library.fragments

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import ca.pridedor.android.library.R
import ca.pridedor.android.library.UserPrefs
import ca.pridedor.android.library.adapters.FormBuilderAdapter
import ca.pridedor.android.library.api.ApiClient
import ca.pridedor.android.library.api.ApiService
import ca.pridedor.android.library.api.NetworkHelper
import ca.pridedor.android.library.databinding.FragmentFormsViewerBinding
import ca.pridedor.android.library.dialogs.LoadingDialog
import ca.pridedor.android.library.dialogs.SimpleAlertDialog
import ca.pridedor.android.library.models.Feed
import ca.pridedor.android.library.models.FormDate
import ca.pridedor.android.library.models.FormNode
import ca.pridedor.android.library.models.NodeInput
import ca.pridedor.android.library.models.database.FormDatabase
import ca.pridedor.android.library.models.database.FormDraft
import ca.pridedor.android.library.models.database.FormSubmitted
import ca.pridedor.android.library.models.formBuilder.BaseForm
import ca.pridedor.android.library.models.formBuilder.FormButton
import ca.pridedor.android.library.restartIntoLogin
import ca.pridedor.android.library.setOnSingleClickListener
import ca.pridedor.android.library.viewControllers.ImagePreviewActivity
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.Calendar
import kotlin.concurrent.thread

/**
 * Expects a "feed" Parcelable in its arguments and optionally a "result" string, both set by the
 * companion newInstance factories.
 */
class FormsViewerFragment : Fragment() {

    /**
     * Assigned in onCreateView once the argument check passes; every later method reads it, so
     * none of them may run before that assignment.
     */
    internal lateinit var feed: Feed
    /**
     * Holds the BaseForm rows; the formValue of each row is what getFilledForm, submitForm and
     * restoreForm read and write.
     */
    private lateinit var adapter: FormBuilderAdapter
    private var fragmentBinder: FragmentFormsViewerBinding? = null
    /**
     * Kept so that submit can skip showing a second loading dialog when it retries itself after a
     * token refresh, and so the network callbacks can dismiss it.
     */
    private var loadingAlert: LoadingDialog? = null
    /**
     * Read once in onDestroyView. It starts as SAVE_DRAFT, becomes SAVE_IF_DIFFERENT when an
     * earlier result is passed in, and becomes NO_DRAFT after a successful submission so the
     * just-deleted draft is not written again.
     */
    private var saveDraft = SaveDraft.SAVE_DRAFT
    /**
     * The result JSON passed in through the arguments, kept as the baseline that onDestroyView
     * compares with the current answers.
     */
    private var initialForm: JsonObject? = null
    /**
     * Cleared when a result is passed in, so onViewCreated does not offer a stored draft on top of
     * answers that were already applied.
     */
    private var restoreForm = true
    /**
     * Read once here in onCreateView; it picks the draft key (email for registered users, guest id
     * for guests) and which submit endpoint is called.
     */
    private var userType = UserPrefs.UserType.NONE

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Both arguments are optional at the Bundle level; only "feed" is required for the screen
        // to work.
        val feed = arguments?.getParcelable<Feed>("feed")
        val result = arguments?.getString("result")
        val activity = activity
        // Without a feed or a host activity nothing can be built, so the host is finished and no
        // view is returned.
        if (feed == null || activity == null) {
            activity?.finish()
            return null
        }
        this.feed = feed
        // Captured now because onViewCreated, saveForm and submit all branch on it later.
        userType = UserPrefs.getUserType(activity)
        val binder = FragmentFormsViewerBinding.inflate(inflater, container, false).also {
            fragmentBinder = it
        }

        // With no cover image the top image is hidden and the bottom container's margins are
        // cleared, so the content is not offset by space meant for the image.
        if (feed.coverImage.isEmpty()) {
            // set the background not visible
            binder.formCoverImageTop.visibility = View.GONE
            // remove the bottom container margins
            val params = binder.bottomContainer.layoutParams as CoordinatorLayout.LayoutParams
            params.setMargins(0, 0, 0, 0)
            binder.bottomContainer.layoutParams = params
        } else {
            // Shows the loading animation while the image loads and a plain gray drawable if
            // loading fails.
            Glide.with(this)
                .load(feed.coverImage)
                .placeholder(R.drawable.loading_animation)
                .error(ColorDrawable(Color.GRAY))
                .into(binder.backgroundVp)

            // Only a view with a cover image is tappable; the single-click listener opens the
            // full-screen preview once per tap.
            binder.ablFormsCoverImage.setOnSingleClickListener {
                showCoverImage()
            }
        }

        adapter = FormBuilderAdapter(activity)
        // The adapter asks the fragment to bring a row into view. If rows 3 to 7 are fully
        // visible, position 9 is scrolled to the top with no offset, while position 5 causes no
        // scroll.
        adapter.listener = object : FormBuilderAdapter.Callbacks {
            override fun requestScrollToPosition(position: Int) {
                val layoutManager = fragmentBinder?.rvForm?.layoutManager as LinearLayoutManager
                val minPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                val maxPosition = layoutManager.findLastCompletelyVisibleItemPosition()
                // Partly visible rows count as out of range, because only completely visible
                // positions bound the window.
                if (position < minPosition || position > maxPosition) {
                    layoutManager.scrollToPositionWithOffset(position, 0)
                }
            }
        }
        // A vertical, non-reversed list, so row order matches the order createForms adds them.
        binder.rvForm.layoutManager = LinearLayoutManager(inflater.context, RecyclerView.VERTICAL, false)
        binder.rvForm.adapter = adapter

        // Rows must exist before restoreForm runs below, since restoring matches draft keys
        // against the ids of the adapter's rows.
        val nodes = feed.feedItem.formNodes
        createForms(nodes, feed.citationRequired)

        // An empty result string is treated the same as no result. A non-empty one is parsed as a
        // JsonObject in the id-to-value layout that getFilledForm produces.
        result?.takeIf { it.isNotEmpty() }?.also { s ->
            val json = Gson().fromJson(s, JsonObject::class.java)
            restoreForm(json)
            initialForm = json
            // From here a draft is written on close only when the answers differ from the result
            // that was passed in.
            saveDraft = SaveDraft.SAVE_IF_DIFFERENT
            // Stops onViewCreated from prompting to restore a stored draft over this result.
            restoreForm = false
        }
        return binder.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // True only when no result was passed in through the arguments.
        if (restoreForm) {
            // try to restore if user is guest or registered
            val context = view.context
            // A fresh database handle on the "form-db" file; the same name is used by saveForm and
            // by the submit success path.
            val formDatabase = Room.databaseBuilder(context, FormDatabase::class.java, "form-db").build()
            // Drafts are keyed by email for registered users and by guest id for guests; any other
            // user type gets null and no lookup is made.
            val userEmail = when (userType) {
                UserPrefs.UserType.REGISTERED -> UserPrefs.getUserEmail(context)
                UserPrefs.UserType.GUEST -> UserPrefs.getGuestId(context)
                else -> null
            }
            // Room does not allow queries on the main thread by default, so the lookup runs on a
            // new thread and only the dialog is posted back to the UI thread.
            thread {
                // only non null users have draft table entries
                if (userEmail == null) return@thread
                val formDraft = formDatabase.formDraftDao().getDraft(userEmail, feed.id)
                formDraft?.also { draft ->
                    activity?.runOnUiThread {
                        // if the forms match versions
                        if (draft.publishedOn == feed.publishedOn) {
                            activity?.also { a ->
                                SimpleAlertDialog().apply {
                                    setMessage(R.string.alert_message_restore_form_draft)
                                    showErrorIcon(true)
                                    isCancelable = true
                                    setPositiveButton(R.string.alert_button_yes) {
                                        // Writes the stored id-to-value JSON back into the
                                        // matching rows and refreshes the list.
                                        restoreForm(draft.draft)
                                    }
                                    setNegativeButton(R.string.alert_button_cancel) {
                                        // Cancelling discards the draft, with the delete again run
                                        // off the main thread.
                                        thread {
                                            formDatabase.formDraftDao().delete(userEmail, feed.id)
                                        }
                                    }
                                    show(a.supportFragmentManager, null)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        // Example for SAVE_IF_DIFFERENT: opened with {"a":"x"} and left unchanged, getFilledForm
        // returns an equal object and nothing is saved. If every field is cleared, getFilledForm
        // returns null, which differs, but saveForm then writes nothing because it returns early
        // on null.
        when (saveDraft) {
            SaveDraft.SAVE_DRAFT -> {
                saveForm()
            }
            SaveDraft.SAVE_IF_DIFFERENT -> {
                if (initialForm != getFilledForm()) {
                    saveForm()
                }
            }
            SaveDraft.NO_DRAFT -> {
                // do nothing
            }
        }
        // Saving runs before the superclass call, while the adapter rows still hold the user's
        // answers.
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the requests that submit registered under this fragment's class.
        NetworkHelper.getInstance().cancelAllForClass(javaClass)
    }

    /**
     * Needs both the image view and its transitionName. If either is missing, nothing happens.
     */
    private fun showCoverImage() {
        activity?.also { a ->
            val view = fragmentBinder?.backgroundVp
            val transitionString = fragmentBinder?.backgroundVp?.transitionName
            if (view != null && transitionString != null) {
                // The shared-element transition animates the cover view into the preview activity,
                // which receives the image URL under "image_url".
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(a, view, transitionString)
                val intent = Intent(a, ImagePreviewActivity::class.java).apply {
                    putExtra("image_url", feed.coverImage)
                }
                startActivity(intent, options.toBundle())
            }
        }
    }

    /**
     * Row order is: the optional disclaimer, then for each node its header, its inputs and its
     * footer, and finally the submit button. Only rows made for inputs carry the input's id, which
     * the save, restore and submit paths match on.
     */
    private fun createForms(formNodes: ArrayList<FormNode>, needsDisclaimer: Boolean) {

        val forms = ArrayList<BaseForm>()

        // add the disclaimer if necessary
        if (needsDisclaimer) {
            // Added only when the feed requires a citation, and always as the first row.
            forms.add(BaseForm.disclaimer)
        }

        formNodes.forEach { node ->

            val header = node.header
            val description = node.description
            val footer = node.footer

            // header
            if (header.isNotEmpty()) {
                // The node header becomes a styled header row, with the node description under it
                // when that is not empty.
                forms.add(BaseForm.header.apply {
                    formValue = header
                    // description
                    if (description.isNotEmpty()) {
                        formDescription = description
                    }
                    formStyle = R.style.FormHeader
                    // if it is the first node, give it the form background color
                    if (forms.isEmpty()) {
                        formBackground = R.color.colorFormBackground
                    }
                })
            }

            // there might not be content
            node.nodeInputs.forEach { item ->

                // the label is used as the value of the text input
                when (item.type) {
                    // Text-only inputs become header rows but keep the input id. submitForm
                    // therefore finds them and sends their metadata, while getFilledForm stores no
                    // value for them.
                    NodeInput.NodeInputType.NONINPUTTEXT -> {
                        forms.add(BaseForm.header.apply {
                            formValue = item.label
                            formDescription = item.description
                            id = item.id
                        })
                    }
                    // Every input row sets verifyInput from isRequired. Only the INPUT and TOGGLE
                    // branches also set formIsRequired.
                    NodeInput.NodeInputType.INPUT -> {
                        forms.add(BaseForm.singleLine.apply {
                            verifyInput = item.isRequired
                            formLabel = item.label
                            formHint = item.placeholder
                            formDescription = item.description
                            formIsRequired = item.isRequired
                            id = item.id
                        })
                    }
                    NodeInput.NodeInputType.TEXTAREA -> {
                        forms.add(BaseForm.multiLine.apply {
                            verifyInput = item.isRequired
                            formLabel = item.label
                            formHint = item.placeholder
                            formDescription = item.description
                            id = item.id
                        })
                    }
                    // Number inputs reuse the single-line row with a numeric keyboard, so their
                    // value is still read and saved as text.
                    NodeInput.NodeInputType.NUMBER -> {
                        forms.add(BaseForm.singleLine.apply {
                            verifyInput = item.isRequired
                            formValueInputType = InputType.TYPE_CLASS_NUMBER
                            formLabel = item.label
                            formHint = item.placeholder
                            formDescription = item.description
                            id = item.id
                        })
                    }
                    // The options list is kept on the row so a chosen position can later be turned
                    // back into its option text.
                    NodeInput.NodeInputType.SINGLESELECT -> {
                        forms.add(BaseForm.singlePicker.apply {
                            verifyInput = item.isRequired
                            formLabel = item.label
                            formHint = item.placeholder
                            formDescription = item.description
                            formValueOptions = item.values
                            id = item.id
                        })
                    }
                    // Multi-select rows keep the same options list, and their value is a list of
                    // chosen positions.
                    NodeInput.NodeInputType.MULTISELECT -> {
                        forms.add(BaseForm.multiPicker.apply {
                            verifyInput = item.isRequired
                            formLabel = item.label
                            formHint = item.placeholder
                            formDescription = item.description
                            formValueOptions = item.values
                            id = item.id
                        })
                    }
                    NodeInput.NodeInputType.TIME -> {
                        forms.add(BaseForm.timePicker.apply {
                            verifyInput = item.isRequired
                            formLabel = item.label
                            formHint = item.placeholder
                            formDescription = item.description
                            id = item.id
                        })
                    }
                    NodeInput.NodeInputType.DATE -> {
                        forms.add(BaseForm.datePicker.apply {
                            verifyInput = item.isRequired
                            formLabel = item.label
                            formHint = item.placeholder
                            formDescription = item.description
                            id = item.id
                        })
                    }
                    NodeInput.NodeInputType.DATETIME -> {
                        forms.add(BaseForm.dateTimePicker.apply {
                            verifyInput = item.isRequired
                            formLabel = item.label
                            formHint = item.placeholder
                            formDescription = item.description
                            id = item.id
                        })
                    }
                    // Toggle inputs are shown as segmented controls, with the input's values as
                    // the segments.
                    NodeInput.NodeInputType.TOGGLE -> {
                        forms.add(BaseForm.segmentedControls.apply {
                            verifyInput = item.isRequired
                            formLabel = item.label
                            formDescription = item.description
                            formValueOptions = item.values
                            formIsRequired = item.isRequired
                            id = item.id
                        })
                    }
                    NodeInput.NodeInputType.SIGNATURE -> {
                        forms.add(BaseForm.signature.apply {
                            verifyInput = item.isRequired
                            formLabel = item.label
                            formHint = item.placeholder
                            formDescription = item.description
                            id = item.id
                        })
                    }
                    else -> {}
                }
            }

            // footer
            if (footer.isNotEmpty()) {
                // A non-empty footer is added after the node's inputs as a header row with the
                // description style.
                forms.add(BaseForm.header.apply {
                    formValue = footer
                    formStyle = R.style.FormHeader_Description
                })
            }
        }

        // The button is always the last row. A positive tap submits only when the adapter reports
        // every row valid. Otherwise it shows the missing-fields alert and sets validateForm so
        // invalid rows display their errors.
        BaseForm.button.apply {
            formListener = object : FormButton.ClickCallback {
                override fun onPositiveClick(position: Int) {

                    // user taps submit
                    if (adapter.isFormValid()) {
                        // everything is good
                        submitForm()
                    } else {

                        // tell the user fields are missing
                        activity?.also { a ->
                            SimpleAlertDialog().apply {
                                setMessage(R.string.alert_message_form_missing_fields)
                                isCancelable = true
                                showErrorIcon(true)
                                show(a.supportFragmentManager, null)
                            }

                            // show validation
                            adapter.validateForm = true
                        }
                    }
                }

                // The negative button leaves without submitting; onDestroyView still decides
                // whether a draft is saved.
                override fun onNegativeClick(position: Int) {
                    activity?.finish()
                }
            }
            forms.add(this)
        }
        // Replaces the adapter's whole row list in one assignment.
        adapter.forms = forms
    }

    /**
     * Builds the submission payload from the feed's metadata and nodes. Each node input is matched
     * to its adapter row by id, its answer is read in a type-specific form, and the object is
     * handed to submit.
     */
    private fun submitForm() {
        val formObject = JsonObject()
        val formEmails = JsonArray()
        val formNodes = JsonArray()
        val userForms = adapter.forms

        // The feed's email list is copied as-is into the "emails" array.
        feed.feedItem.emails.forEach {
            formEmails.add(it)
        }
        formObject.also {
            it.add("emails", formEmails)
            it.addProperty("headline", feed.headline)
            it.addProperty("tagline", feed.tagline)
            it.addProperty("coverImage", feed.coverImage)
        }

        feed.feedItem.formNodes.forEach { formNode ->
            val formNodeObject = JsonObject()
            val id = formNode.id
            // Empty strings are turned into null so that addProperty writes JSON null rather than
            // "".
            val header = formNode.header.let { string -> string.ifEmpty { null } }
            val description = formNode.description.let { string -> string.ifEmpty { null } }
            val footer = formNode.footer.let { string -> string.ifEmpty { null } }
            formNodeObject.addProperty("id", id)
            formNodeObject.addProperty("header", header)
            formNodeObject.addProperty("description", description)
            formNodeObject.addProperty("footer", footer)

            val nodeInputs = JsonArray()
            formNode.nodeInputs.forEach {
                val nodeInput = JsonObject()
                val inputId = it.id
                val label = it.label
                val type = it.typeAsString
                val placeholder = it.placeholder
                val description = it.description
                val values = it.values
                val isRequired = it.isRequired
                // The first adapter row whose id equals this input's id. An input with no such row
                // is left out of the payload entirely.
                val matchingForm = userForms.firstOrNull { f -> f.id == it.id }

                // Each included input carries its definition (id, label, type, placeholder,
                // description, values, isRequired) as well as its result.
                matchingForm?.also { form ->
                    nodeInput.addProperty("id", inputId)
                    nodeInput.addProperty("label", label)
                    nodeInput.addProperty("type", type)
                    nodeInput.addProperty("placeholder", placeholder)
                    nodeInput.addProperty("description", description)

                    // nullable values
                    val sendValues = if (values.isNotEmpty()) {
                        JsonArray().also { obj ->
                            values.forEach { value ->
                                obj.add(value)
                            }
                        }
                    } else {
                        null
                    }
                    // Inputs without options send "values": null instead of an empty array.
                    nodeInput.add("values", sendValues)
                    nodeInput.addProperty("isRequired", isRequired)

                    // Types not listed, such as text-only inputs, get no "result" key.
                    when (it.type) {
                        // An empty text answer is sent as "result": null.
                        NodeInput.NodeInputType.INPUT -> {
                            val result = form.asSingleLine().formValue
                                .let { s ->
                                    s.ifEmpty { null }
                                }
                            nodeInput.addProperty("result", result)
                        }
                        NodeInput.NodeInputType.TEXTAREA -> {
                            val result = form.asMultiLine().formValue
                                .let { s ->
                                    s.ifEmpty { null }
                                }
                            nodeInput.addProperty("result", result)
                        }
                        NodeInput.NodeInputType.NUMBER -> {
                            val result = form.asSingleLine().formValue
                                .let { s ->
                                    s.ifEmpty { null }
                                }
                            nodeInput.addProperty("result", result)
                        }
                        // Position -1 means nothing was chosen and is sent as null; otherwise the
                        // option text at that position is sent.
                        NodeInput.NodeInputType.SINGLESELECT -> {
                            val picker = form.asSinglePicker()
                            val position = picker.formValue
                            val result = if (position != -1) {
                                picker.formValueOptions[position]
                            } else {
                                null
                            }
                            nodeInput.addProperty("result", result)
                        }
                        // The chosen positions are joined into one string of option texts. With
                        // options [a, b, c, d] and positions [0, 2], the result is "a, c". With no
                        // positions, null is sent.
                        NodeInput.NodeInputType.MULTISELECT -> {
                            val picker = form.asMultiPicker()
                            val positions = picker.formValue
                            val result = if (positions.isNotEmpty()) {
                                StringBuilder().apply {
                                    val last = positions.size - 1
                                    positions.forEachIndexed { idx, position ->
                                        append(picker.formValueOptions[position])
                                        if (idx < last) {
                                            append(", ")
                                        }
                                    }
                                }.toString()
                            } else {
                                null
                            }
                            nodeInput.addProperty("result", result)
                        }
                        // TIME and DATETIME send the human-readable form of the value, while DATE
                        // sends its toString form. An empty value sends null.
                        NodeInput.NodeInputType.TIME -> {
                            val picker = form.asTimePicker()
                            val result = if (picker.formValue.isEmpty()) {
                                null
                            } else {
                                picker.formValue.toHumanReadableString()
                            }
                            nodeInput.addProperty("result", result)
                        }
                        NodeInput.NodeInputType.DATE -> {
                            val picker = form.asDatePicker()
                            val result = if (picker.formValue.isEmpty()) {
                                null
                            } else {
                                picker.formValue.toString()
                            }
                            nodeInput.addProperty("result", result)
                        }
                        NodeInput.NodeInputType.DATETIME -> {
                            val picker = form.asDateTimePicker()
                            val result = if (picker.formValue.isEmpty()) {
                                null
                            } else {
                                picker.formValue.toHumanReadableString()
                            }
                            nodeInput.addProperty("result", result)
                        }
                        // Sends the text of the segment at the current position.
                        NodeInput.NodeInputType.TOGGLE -> {
                            val toggle = form.asSegmentedControls()
                            nodeInput.addProperty("result", toggle.formValueOptions[toggle.formValue])
                        }
                        // The signature value is sent as its stored string, with an empty one sent
                        // as null.
                        NodeInput.NodeInputType.SIGNATURE -> {
                            val result = form.asSignature().formValue
                                .let { s ->
                                    s.ifEmpty { null }
                                }
                            nodeInput.addProperty("result", result)
                        }
                        else -> {}
                    }

                    // Only inputs that had a matching row reach this point.
                    nodeInputs.add(nodeInput)
                }
            }
            formNodeObject.add("nodeInputs", nodeInputs)
            formNodes.add(formNodeObject)
        }
        formObject.add("formNodes", formNodes)
        // Network work and dialogs are handled entirely by submit.
        submit(formObject)
    }

    /**
     * Sends the payload and handles the outcome. It calls itself again with the same object after
     * a token refresh, so the loading dialog check below prevents stacking dialogs.
     */
    private fun submit(formObject: JsonObject) {
        // already showing a dialog?
        if (loadingAlert?.isShowing != true) {
            // The dialog is shown on the activity's fragment manager, so requireActivity throws if
            // the fragment is detached.
            loadingAlert = LoadingDialog().apply {
                show(this@FormsViewerFragment.requireActivity().supportFragmentManager, "loading")
            }
        }

        val service = ApiClient.getClient().create(ApiService::class.java)
        // Both branches send the stored token formatted by the api_bearer_token string. Guests go
        // to submitOpenForm, and every other user type goes to submitForm.
        val call = when (userType) {
            UserPrefs.UserType.GUEST -> {
                val token = getString(R.string.api_bearer_token, UserPrefs.getToken(context))
                service.submitOpenForm(token, formObject)
            }
            else -> {
                val token = getString(R.string.api_bearer_token, UserPrefs.getToken(context))
                service.submitForm(token, formObject)
            }
        }

        // Registers the request under this fragment's class, which is what onDestroy cancels.
        NetworkHelper.getInstance().builder(javaClass, "FormsViewerFragment_1").also {
            it.setJsonElement(call)
            // On failure the loading dialog is closed and a generic unsuccessful-call alert is
            // shown if an activity is still attached.
            it.setOnFailure(object : NetworkHelper.OnFailure {
                override fun onFailure() {
                    loadingAlert?.dismiss()
                    activity?.also { a ->
                        SimpleAlertDialog()
                            .showApiCallUnsuccessful()
                            .show(a.supportFragmentManager, null)
                    }
                }
            })
            it.setOnResponse(object : NetworkHelper.OnResponse {
                override fun onResponse(
                    responseCode: NetworkHelper.ResponseCode,
                    data: JsonObject
                ) {
                    // After a token refresh the dialog stays open because the request is retried
                    // right away; every other code closes it.
                    if (responseCode != NetworkHelper.ResponseCode.TOKEN_REFRESHED) {
                        loadingAlert?.dismiss()
                    }

                    when(responseCode) {
                        NetworkHelper.ResponseCode.SUCCESS -> {
                            activity?.also { a ->
                                // record the submission for registered users
                                if (userType == UserPrefs.UserType.REGISTERED) {
                                    // Only registered users get a submission record. For guests
                                    // the success branch only shows the confirmation, and their
                                    // draft is left untouched here.
                                    val formDatabase = Room
                                        .databaseBuilder(a, FormDatabase::class.java, "form-db")
                                        .build()
                                    val userEmail = UserPrefs.getUserEmail(a)
                                    // The draft delete and the history insert run off the main
                                    // thread, and only when a user email is stored.
                                    thread {
                                        // delete any previous form draft
                                        userEmail?.also { email ->
                                            formDatabase
                                                .formDraftDao()
                                                .delete(email, feed.id)
                                            // The record stores the feed id, email, headline,
                                            // publishedOn, the current time in milliseconds and
                                            // the filled form as a JSON string, or null when no
                                            // field was filled.
                                            formDatabase
                                                .formSubmittedDao()
                                                .insertAll(
                                                    FormSubmitted(
                                                        feed.id,
                                                        email,
                                                        feed.headline,
                                                        feed.publishedOn,
                                                        Calendar.getInstance().timeInMillis,
                                                        getFilledForm()?.toString()
                                                    )
                                                )
                                        }
                                    }
                                }
                                // Stops onDestroyView from saving the answers again as a draft
                                // after a successful submission.
                                saveDraft = SaveDraft.NO_DRAFT
                                SimpleAlertDialog().apply {
                                    setMessage(R.string.alert_message_form_submitted)
                                    // Not cancelable, so the user must confirm with OK, which
                                    // triggers a back navigation on the dialog's activity.
                                    isCancelable = false
                                    setPositiveButton(R.string.alert_button_ok) {
                                        this@apply.activity?.onBackPressed()
                                    }
                                    show(a.supportFragmentManager, null)
                                }
                            }
                        }
                        // An expired session shows an error whose action restarts the activity
                        // into the login flow, when it is an AppCompatActivity.
                        NetworkHelper.ResponseCode.EXPIRED_SESSION -> {
                            activity?.also { a ->
                                SimpleAlertDialog().apply {
                                    showExpiredSessionError {
                                        this@apply.activity?.also { a ->
                                            (a as? AppCompatActivity)?.restartIntoLogin()
                                        }
                                    }
                                    show(a.supportFragmentManager, null)
                                }
                            }
                        }
                        // Retries with the same payload; the loading dialog from the first attempt
                        // is still showing.
                        NetworkHelper.ResponseCode.TOKEN_REFRESHED -> {
                            submit(formObject)
                        }
                        else -> {
                            // Any other response code shows the server's error data in an alert.
                            activity?.also { a ->
                                SimpleAlertDialog()
                                    .showApiResponseError(data)
                                    .show(a.supportFragmentManager, null)
                            }
                        }
                    }
                }
            })
            // Nothing is sent until start is called, after both callbacks are set.
            it.start()
        }
    }

    /**
     * Writes the current answers as a draft for this feed and user. It does nothing when no field
     * is filled, when there is no context, or when the user type has no draft key.
     */
    private fun saveForm() {
        getFilledForm()?.also { filledForm ->
            // save the filled form
            getContext()?.also { context ->
                // save current edits, if any
                val userEmail = when (userType) {
                    UserPrefs.UserType.REGISTERED -> UserPrefs.getUserEmail(context)
                    UserPrefs.UserType.GUEST -> UserPrefs.getGuestId(context)
                    else -> null
                }
                // The draft stores the feed id, user key, filled JSON and publishedOn; the
                // publishedOn is what onViewCreated later compares.
                userEmail?.let { email ->
                    val formDraft = FormDraft(feed.id, email, filledForm, feed.publishedOn)
                    val formDatabase = Room.databaseBuilder(
                        context,
                        FormDatabase::class.java,
                        "form-db"
                    ).build()
                    val formDraftDao = formDatabase.formDraftDao()
                    thread {
                        // Works as an insert-or-update: when a draft already exists for this user
                        // and feed, the new draft takes its id and replaces it, so there is at
                        // most one draft for each pair.
                        val existing = formDraftDao.getDraft(email, feed.id)
                        // if existing, update form draft
                        if (existing == null) {
                            formDraftDao.insertAll(formDraft)
                        } else {
                            formDraft.id = existing.id
                            formDraftDao.updateDrafts(formDraft)
                        }
                        // The handle built here is closed once the write finishes, on the same
                        // thread.
                        formDatabase.close()
                    }
                }
            }
        }
    }

    /**
     * Maps each node input id to a compact value that restoreForm can read back. Empty answers are
     * omitted, and the method returns null instead of an empty object so callers can tell that
     * nothing was filled.
     */
    internal fun getFilledForm(): JsonObject? {

        val userForms = adapter.forms
        val filledForm = JsonObject()

        feed.feedItem.formNodes.forEach { feedFormNode ->
            feedFormNode.nodeInputs.forEach { feedNodeInput ->

                val nodeId = feedNodeInput.id
                // Inputs without a matching adapter row, and types not listed below, add nothing.
                val matchingForm = userForms.firstOrNull { it.id == feedNodeInput.id }

                matchingForm?.also {
                    when (feedNodeInput.type) {

                        NodeInput.NodeInputType.INPUT -> {
                            val result = matchingForm.asSingleLine()
                                .formValue
                                .let { text ->
                                    text.ifEmpty { null }
                                }
                            result?.also { text ->
                                filledForm.addProperty(nodeId, text)
                            }
                        }
                        NodeInput.NodeInputType.TEXTAREA -> {
                            val result = matchingForm.asMultiLine()
                                .formValue
                                .let { text ->
                                    text.ifEmpty { null }
                                }
                            result?.also { text ->
                                filledForm.addProperty(nodeId, text)
                            }
                        }
                        // Number answers are stored as strings, matching restoreForm, which reads
                        // single-line rows with asString.
                        NodeInput.NodeInputType.NUMBER -> {
                            val result = matchingForm.asSingleLine()
                                .formValue
                                .let { text ->
                                    text.ifEmpty { null }
                                }
                            result?.also { number ->
                                filledForm.addProperty(nodeId, number)
                            }
                        }
                        // Stores the chosen position rather than the option text; -1 means nothing
                        // was chosen and is skipped.
                        NodeInput.NodeInputType.SINGLESELECT -> {
                            val picker = matchingForm.asSinglePicker()
                            val position = picker.formValue
                                .let { num ->
                                    if (num != -1) {
                                        num
                                    } else {
                                        null
                                    }
                                }
                            position?.also { int ->
                                filledForm.addProperty(nodeId, int)
                            }
                        }
                        // Stores the list of chosen positions as a JSON array, and skips an empty
                        // list.
                        NodeInput.NodeInputType.MULTISELECT -> {
                            val picker = matchingForm.asMultiPicker()
                            val positions = picker.formValue
                                .let { list ->
                                    list.ifEmpty { null }
                                }
                            positions?.also { list ->
                                filledForm.add(nodeId, Gson().toJsonTree(list))
                            }
                        }
                        // TIME, DATE and DATETIME all store the epoch value from getEpochDate,
                        // which restoreForm passes back to setFromEpoch.
                        NodeInput.NodeInputType.TIME -> {
                            val picker = matchingForm.asTimePicker()
                            val result = if (picker.formValue.isEmpty()) {
                                null
                            } else {
                                picker.formValue.getEpochDate()
                            }
                            result?.also { long ->
                                filledForm.addProperty(nodeId, long)
                            }
                        }
                        NodeInput.NodeInputType.DATE -> {
                            val picker = matchingForm.asDatePicker()
                            val result = if (picker.formValue.isEmpty()) {
                                null
                            } else {
                                picker.formValue.getEpochDate()
                            }
                            result?.also { long ->
                                filledForm.addProperty(nodeId, long)
                            }
                        }
                        NodeInput.NodeInputType.DATETIME -> {
                            val picker = matchingForm.asDateTimePicker()
                            val result = if (picker.formValue.isEmpty()) {
                                null
                            } else {
                                picker.formValue.getEpochDate()
                            }
                            result?.also { long ->
                                filledForm.addProperty(nodeId, long)
                            }
                        }
                        // Position 0 is not stored. A toggle at position 2 saves 2, while one at
                        // position 0 leaves out the key, so restoring leaves that control as the
                        // rows were built.
                        NodeInput.NodeInputType.TOGGLE -> {
                            val toggle = matchingForm.asSegmentedControls()
                            val position = toggle.formValue
                                .let { pos ->
                                    if (pos != 0) { // not 0
                                        pos
                                    } else {
                                        null
                                    }
                                }
                            position?.also { int ->
                                filledForm.addProperty(nodeId, int)
                            }
                        }
                        NodeInput.NodeInputType.SIGNATURE -> {
                            val result = matchingForm.asSignature()
                                .formValue
                                .let { s ->
                                    s.ifEmpty { null }
                                }
                            result?.also { text ->
                                filledForm.addProperty(nodeId, text)
                            }
                        }
                        else -> {}
                    }
                }
            }
        }
        // Returning null here makes onDestroyView's comparison and saveForm's early return treat
        // an untouched form as having no draft.
        return if (filledForm.size() == 0) {
            null
        } else {
            filledForm
        }
    }

    /**
     * Applies an id-to-value JSON from a draft or a passed-in result. Each row whose id has a
     * non-null entry gets the value decoded by its formType ordinal and is marked valid. Keys with
     * no matching row are ignored.
     */
    internal fun restoreForm(draft: JsonObject) {
        adapter.forms.forEach { form ->
            draft.get(form.id)?.takeIf { !it.isJsonNull }?.also { json ->
                when (form.formType) {
                    // Multi-line and single-line rows take the value as a string. This also covers
                    // number inputs, which getFilledForm stores as text.
                    BaseForm.FormBuilderType.MULTI_LINE.ordinal -> {
                        form.asMultiLine().also {
                            it.formValue = json.asString
                        }
                    }
                    BaseForm.FormBuilderType.SINGLE_LINE.ordinal -> {
                        form.asSingleLine().also {
                            it.formValue = json.asString
                        }
                    }
                    BaseForm.FormBuilderType.SINGLE_PICKER.ordinal -> {
                        form.asSinglePicker().also {
                            it.formValue = json.asInt
                        }
                    }
                    BaseForm.FormBuilderType.MULTI_PICKER.ordinal -> {
                        form.asMultiPicker().also {
                            // The stored positions replace the current selection instead of being
                            // added to it.
                            it.formValue.clear()
                            json.asJsonArray.forEach { position ->
                                form.asMultiPicker().formValue.add(position.asInt)
                            }
                        }
                    }
                    // The picker's existing value object is updated from the stored epoch value
                    // rather than replaced.
                    BaseForm.FormBuilderType.TIME_PICKER.ordinal -> {
                        form.asTimePicker().also {
                            it.formValue.setFromEpoch(json.asLong)
                        }
                    }
                    BaseForm.FormBuilderType.DATE_TIME_PICKER.ordinal -> {
                        form.asDateTimePicker().also {
                            it.formValue.setFromEpoch(json.asLong)
                        }
                    }
                    BaseForm.FormBuilderType.DATE_PICKER.ordinal -> {
                        form.asDatePicker().also {
                            it.formValue.setFromEpoch(json.asLong)
                        }
                    }
                    // The stored position is set directly; it is never 0 because getFilledForm
                    // does not store position 0.
                    BaseForm.FormBuilderType.SEGMENTED_CONTROL.ordinal -> {
                        form.asSegmentedControls().also {
                            it.formValue = json.asInt
                        }
                    }
                    BaseForm.FormBuilderType.SIGNATURE.ordinal -> {
                        form.asSignature().also {
                            it.formValue = json.asString
                        }
                    }
                }
                // Every row that received a stored value is marked valid, so validation does not
                // flag it until it is edited.
                form.inputValid = true
            }
        }
        // Rows were changed in place, so the whole list is rebound to show the restored values.
        adapter.notifyDataSetChanged()
    }

    // not being used anywhere
    private fun createFakeForms() {
        val forms = ArrayList<BaseForm>()

        forms.add(BaseForm.header.apply {
            formValue = "This is a header"
            formStyle = R.style.FormHeader
            inputType = BaseForm.InputType.META
            formTopPadding = 0
        })
        forms.add(BaseForm.singleLine.apply {
            verifyInput = true
            formLabel = "This is input"
            formHint = "Hint"
        })
        forms.add(BaseForm.multiLine.apply {
            verifyInput = true
            formLabel = "This is multi line"
            formHint = "Hint"
        })
        forms.add(BaseForm.singleLine.apply {
            verifyInput = true
            formLabel = "This is number"
            formValueInputType = InputType.TYPE_CLASS_NUMBER
        })
        forms.add(BaseForm.datePicker.apply {
            formLabel = "Date"
            formHint = "Set date..."
            formValue = FormDate().today()
            inputValid = true
            verifyInput = true
        })
        forms.add(BaseForm.timePicker.apply {
            formLabel = "Time"
            formHint = "Set time..."
            verifyInput = true
        })
        forms.add(BaseForm.dateTimePicker.apply {
            formLabel = "Date/Time"
            formHint = "Set date and time"
            verifyInput = true
        })
        forms.add(BaseForm.signature.apply {
            verifyInput = true
            formLabel = "Signature"
            formHint = "Tap to sign"
        })
        forms.add(BaseForm.toggle.apply {
            formLabel = "This is toggle"
        })
        forms.add(BaseForm.singlePicker.apply {
            formLabel = "Single Select"
            formHint = "Select one..."
            formValueOptions = arrayListOf("hello", "world", "foo", "pick me", "123")
            verifyInput = true
        })
        forms.add(BaseForm.multiPicker.apply {
            formLabel = "Multi Select"
            formHint = "Select multiple..."
            formValueOptions = arrayListOf("helloworld", "heeeelllloooo", "foooooooo", "pick-me", "123abc")
            verifyInput = true
        })
        forms.add(BaseForm.button)
        adapter.forms = forms
    }

    companion object {

        /**
         * Opens a blank form for the feed; on display, a matching stored draft may be offered for
         * restoring.
         */
        fun newInstance(feed: Feed): FormsViewerFragment = FormsViewerFragment().apply {
            arguments = Bundle().apply {
                putParcelable("feed", feed)
            }
        }
        /**
         * Opens the form pre-filled from a result string in getFilledForm's layout. An empty
         * string behaves like the one-argument factory.
         */
        fun newInstance(feed: Feed, result: String): FormsViewerFragment = FormsViewerFragment().apply {
            arguments = Bundle().apply {
                putParcelable("feed", feed)
                putString("result", result)
            }
        }
    }

    /**
     * Chooses what onDestroyView does with the current answers: always save them, save them only
     * if they differ from the passed-in result, or skip saving after a successful submission.
     */
    private enum class SaveDraft {
        SAVE_DRAFT,
        SAVE_IF_DIFFERENT,
        NO_DRAFT
    }
}
