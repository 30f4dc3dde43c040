/*
 * A full-screen dialog where the user picks tags to filter by. It offers three sources: a popular
 * list fetched once in onCreate, a debounced server search shown in an overlay, and a selected
 * list that mirrors the selectedTags set. All three FlexTagViews feed selection changes into
 * selectedTags, which is the single record of the user's choice. The filter button reports that
 * set to the listener, or reports a clear when it is empty. Callers should call setSelectedTags
 * before the view is created so the preselected tags are drawn, and the host's onAttach must run
 * first so networkHelper exists when onCreate starts the fetch.
 */
package ca.pridedor.android.library.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import ca.pridedor.android.library.Keyboard
import ca.pridedor.android.library.R
import ca.pridedor.android.library.UserPrefs
import ca.pridedor.android.library.api.ApiClient
import ca.pridedor.android.library.api.ApiService
import ca.pridedor.android.library.api.NetworkHelper
import ca.pridedor.android.library.customViews.FlexTagView
import ca.pridedor.android.library.databinding.DialogFilterTagsBinding
import ca.pridedor.android.library.models.Tag
import ca.pridedor.android.library.setOnSingleClickListener

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

import retrofit2.Call

/**
 * Network responses may arrive before the view exists or after it is gone. So every view access
 * goes through the nullable fragmentBinding, and popular tags are kept in popularTags so they can
 * be drawn whenever the view appears.
 */
class FilterTagsDialog : DialogFragment() {

    /**
     * Implemented by the hosting context, which onAttach picks up automatically, or assigned
     * directly to listener.
     */
    interface FilterTagsDialogCallbacks {
        fun onFilterTags(filteredTags: List<Tag>)
        fun onClearTags()
        fun onSessionExpired()
    }

    /**
     * Null until onCreateView runs, so callbacks that fire earlier touch no views.
     */
    private var fragmentBinding: DialogFilterTagsBinding? = null

    /**
     * Set in onAttach and cleared in onDetach; fetchPopularTags and performSearch do nothing while
     * it is null.
     */
    private var networkHelper: NetworkHelper? = null
    private var userType: UserPrefs.UserType = UserPrefs.UserType.NONE
    /**
     * Holds the last parsed popular tags so setupPopularTags and cancelSearch can redraw the list
     * without another request.
     */
    private val popularTags: ArrayList<Tag> = arrayListOf()
    /**
     * The user's current choice, shared by all three tag views; duplicates are collapsed according
     * to Tag's equality.
     */
    private val selectedTags: HashSet<Tag> = hashSetOf()
    private var initializedWithTags: Boolean = false
    /**
     * A single handler and a single Runnable instance are needed so removeCallbacks can match and
     * drop the pending debounced search.
     */
    private val handler by lazy { Handler(Looper.getMainLooper()) }
    private val searchRunnable by lazy { Runnable { performSearch() } }

    var listener: FilterTagsDialogCallbacks? = null

    /**
     * Adds to any existing selection rather than replacing it.
     */
    fun setSelectedTags(selected: ArrayList<Tag>) {
        selectedTags.addAll(selected)
        initializedWithTags = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set before the dialog is created, which is why this runs in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle)
        context?.let {
            userType = UserPrefs.getUserType(it)
        }
        // Starts the request before any view exists; if the response arrives first,
        // setupPopularTags draws the stored popularTags, otherwise parsePopularTags draws them
        // itself.
        fetchPopularTags()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).also { dialog ->
            context?.let { ctx ->
                dialog.window?.navigationBarColor = ContextCompat.getColor(ctx, R.color.colorMenuBackground)
            }
            // Override back button to close the search panel instead of the whole dialog
            dialog.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    // Back is consumed only while the search overlay is showing; in every other
                    // case false is returned and the default handling closes the dialog.
                    if (fragmentBinding?.viewResults?.visibility == View.VISIBLE) {
                        cancelSearch()
                        return@setOnKeyListener true
                    }
                }
                false
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The window is sized here because the dialog's window exists by onStart, and full-screen
        // width and height override the default wrap size.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is FilterTagsDialogCallbacks) {
            listener = context
        }

        networkHelper = NetworkHelper.getInstance()
    }

    override fun onDetach() {
        super.onDetach()

        listener = null

        // Cancel any pending search processes and prevent new ones
        handler.removeCallbacks(searchRunnable)
        // Both requests are built with FilterTagsDialog::class.java, the same class passed here.
        networkHelper?.cancelAllForClass(javaClass)
        networkHelper = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        fragmentBinding = DialogFilterTagsBinding.inflate(inflater, container, false)

        fragmentBinding?.let { binding ->

            binding.dialogCloseButton.setOnSingleClickListener { dismiss() }

            // setupPopularTags reads selectedTags, so tags given to setSelectedTags are already
            // marked when the popular list is first drawn.
            setupSearchBar()
            setupPopularTags()
            setupSelectedTags()
            setupSearchResultTags()

            // An empty selection becomes onClearTags rather than an empty onFilterTags list; in
            // both cases the dialog dismisses 350 ms after the listener is notified.
            binding.buttonFilter.setOnSingleClickListener {
                when {
                    selectedTags.isEmpty() -> {
                        listener?.onClearTags()
                        Handler(Looper.getMainLooper()).postDelayed({ dismiss() }, 350)
                    }
                    selectedTags.isNotEmpty() -> {
                        listener?.onFilterTags(selectedTags.toList())
                        Handler(Looper.getMainLooper()).postDelayed({ dismiss() }, 350)
                    }
                    else -> {
                        dismiss()
                    }
                }
            }

            return binding.root
        }

        return inflater.inflate(R.layout.dialog_filter_tags, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Draws any tags supplied through setSelectedTags once the views are bound.
        updateSelectedTagsView()
    }

    /**
     * Fetch the list of popular tags
     */
    private fun fetchPopularTags() {
        // Without a context, the token and bearer string cannot be built, so no request is made.
        val ctx = context ?: return

        networkHelper?.let { network ->
            val apiService = ApiClient.getClient().create(ApiService::class.java)
            // Guests use the open endpoint; every other user type, including NONE, uses the
            // authenticated one.
            val call: Call<JsonObject> = when (userType) {
                UserPrefs.UserType.GUEST ->
                    apiService.getOpenPopularTags(getString(R.string.api_bearer_token, UserPrefs.getToken(ctx)))
                else ->
                    apiService.getPopularTags(getString(R.string.api_bearer_token, UserPrefs.getToken(ctx)))
            }
            val networkCall = network.builder(FilterTagsDialog::class.java)
            networkCall.setJsonCall(call)
            networkCall.setOnFailure(object : NetworkHelper.OnFailure {
                override fun onFailure() {
                    fragmentBinding?.tagsPopularProgressBar?.visibility = View.GONE
                    context?.let {
                        Toast.makeText(it, R.string.alert_error_fetching_popular_tags, Toast.LENGTH_SHORT).show()
                    }
                }
            })

            networkCall.setOnResponse(object : NetworkHelper.OnResponse {
                override fun onResponse(responseCode: NetworkHelper.ResponseCode, data: JsonObject) {
                    // On TOKEN_REFRESHED the request is repeated, so the spinner stays visible
                    // until the retry settles.
                    if (responseCode != NetworkHelper.ResponseCode.TOKEN_REFRESHED) {
                        fragmentBinding?.tagsPopularProgressBar?.visibility = View.GONE
                    }
                    when (responseCode) {
                        NetworkHelper.ResponseCode.SUCCESS -> {
                            try {
                                parsePopularTags(data)
                            } catch (e: Exception) {
                                context?.let {
                                    Toast.makeText(it, R.string.alert_error_fetching_popular_tags, Toast.LENGTH_SHORT).show()
                                }
                            }
                        }
                        NetworkHelper.ResponseCode.EXPIRED_SESSION -> {
                            // The dialog is dismissed before the listener is told, so the host's
                            // session handling runs after the dialog has closed.
                            dismissAllowingStateLoss()
                            listener?.onSessionExpired()
                        }
                        NetworkHelper.ResponseCode.TOKEN_REFRESHED -> {
                            // Recursion is bounded only by the server; each refresh starts a fresh
                            // call with the newly stored token.
                            fetchPopularTags()
                        }
                        else -> {
                            context?.let {
                                Toast.makeText(it, R.string.alert_error_fetching_popular_tags, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }
            })
            networkCall.start()
        }
    }

    /**
     * Parse the JSON containing popular tags and add them to the FlexTagView
     *
     * @param json - JSON object containing the list of tags
     */
    private fun parsePopularTags(json: JsonObject) {
        // A missing tags key is read as an empty list; any other parsing error throws into the
        // caller's try block and shows the error toast.
        val jsonTags = json.getAsJsonArray("tags") ?: JsonArray()

        // Parse the popular tags from a List<JsonElement> into a List<Tag>
        popularTags.clear()
        for (jsonTag: JsonElement in jsonTags) {
            val formattedTag: Tag = Gson().fromJson(jsonTag, Tag::class.java)
            popularTags.add(formattedTag)
        }

        fragmentBinding?.tagsPopular?.addTags(popularTags)

        // Add persistent selections
        selectedTags.forEach {
            // Marks tags already chosen before the fetch completed, for example ones passed to
            // setSelectedTags.
            fragmentBinding?.tagsPopular?.setTag(it, true)
        }
    }

    /**
     * Adds the known tags to the Popular list and sets callbacks for tag selections.
     */
    private fun setupPopularTags() {
        fragmentBinding?.tagsPopular?.addTags(popularTags)

        // Add persistent selections
        selectedTags.forEach {
            fragmentBinding?.tagsPopular?.setTag(it, true)
        }

        // Selecting or deselecting in the popular list updates the set and redraws the selected
        // list immediately.
        fragmentBinding?.tagsPopular?.tagSelectedListener = object: FlexTagView.FlexTagViewCallbacks {
            override fun onTagSelected(tag: Tag) {
                this@FilterTagsDialog.selectedTags.add(tag)
                updateSelectedTagsView()
            }
            override fun onTagDeselected(tag: Tag) {
                this@FilterTagsDialog.selectedTags.remove(tag)
                updateSelectedTagsView()
            }

        }
    }

    /**
     * Sets up the clear button and the callbacks for tag selections in the Selected list.
     */
    private fun setupSelectedTags() {
        // The popular list is unmarked before the set is cleared, since clearing first would leave
        // nothing to iterate.
        fragmentBinding?.buttonClearSelected?.setOnSingleClickListener {
            // Update popular tags to reflect the deselection
            this@FilterTagsDialog.selectedTags.forEach { tag ->
                fragmentBinding?.tagsPopular?.setTag(tag, false)
            }
            this@FilterTagsDialog.selectedTags.clear()
            fragmentBinding?.tagsSelected?.clearTags()
        }
        fragmentBinding?.tagsSelected?.tagSelectedListener = object : FlexTagView.FlexTagViewCallbacks {
            // Tags in this list are shown only as already selected, so only deselection matters.
            override fun onTagSelected(tag: Tag) {}

            override fun onTagDeselected(tag: Tag) {
                this@FilterTagsDialog.selectedTags.remove(tag)

                // Update popular tags to reflect the deselection
                fragmentBinding?.tagsPopular?.setTag(tag, false)
                updateSelectedTagsView()
            }
        }
    }

    /**
     * Sets callbacks for tag selections in the Search Results list.
     */
    private fun setupSearchResultTags() {
        // Only the set changes here; the selected and popular lists are redrawn from the set when
        // cancelSearch closes the overlay.
        fragmentBinding?.tagsResults?.tagSelectedListener = object: FlexTagView.FlexTagViewCallbacks {
            override fun onTagSelected(tag: Tag) {
                this@FilterTagsDialog.selectedTags.add(tag)
            }
            override fun onTagDeselected(tag: Tag) {
                this@FilterTagsDialog.selectedTags.remove(tag)
            }
        }
    }

    /**
     * Add all of the tags from the selectedTags list to the FlexTagView.
     * If the selectedTags list is empty, make sure the FlexTagView is cleared.
     */
    private fun updateSelectedTagsView() {
        // The list is rebuilt from scratch each time, so its order follows the set's iteration
        // order, not the order of selection.
        fragmentBinding?.tagsSelected?.clearTags()

        // Visibility is only ever raised here, so an emptied selection leaves the section showing
        // with no tags.
        if (selectedTags.isNotEmpty()) {
            fragmentBinding?.viewSelectedTags?.visibility = View.VISIBLE

            selectedTags.forEach {
                fragmentBinding?.tagsSelected?.addTag(it, true)
            }
        }
    }

    /**
     * Set up the search bar to show the results overlay when clicked or focused, and initiate
     * the search when text is added or changed.
     */
    private fun setupSearchBar() {
        fragmentBinding?.etSearchBar?.setOnClickListener {
            showSearch()
        }
        fragmentBinding?.etSearchBar?.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                showSearch()
            }
        }
        fragmentBinding?.etSearchBar?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Allow the user to finish typing before performing a search
                handler.removeCallbacks(searchRunnable)
                // For example, if the user types a at 0 ms and b at 600 ms, the first post is
                // removed and one search for ab runs at 1600 ms.
                handler.postDelayed(searchRunnable, PERFORM_SEARCH_DELAY)
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        fragmentBinding?.ibSearchClear?.setOnSingleClickListener {
            cancelSearch()
        }
    }

    /**
     * Initiate the API call to request tags based on the search string in the search bar
     */
    private fun performSearch() {
        // The query is read when the delayed Runnable fires, not when the text changed, so only
        // the latest text is searched.
        val query = fragmentBinding?.etSearchBar?.text.toString()

        // Don't perform a search if the search bar is empty
        if (query.trim().isBlank()) {
            // Clearing the results here also handles the text change that cancelSearch causes when
            // it empties the bar.
            fragmentBinding?.tagsResults?.clearTags()
            return
        }

        val network = networkHelper ?: return
        val ctx = context ?: return

        val apiService = ApiClient.getClient().create(ApiService::class.java)
        val call: Call<JsonObject> = when (userType) {
            UserPrefs.UserType.GUEST ->
                apiService.searchOpenTags(
                    getString(R.string.api_bearer_token, UserPrefs.getToken(ctx)),
                    query
                )
            else ->
                apiService.searchTags(
                    getString(R.string.api_bearer_token, UserPrefs.getToken(ctx)),
                    query
                )
        }
        fragmentBinding?.tagsResultProgressBar?.visibility = View.VISIBLE
        fragmentBinding?.tagsResultEmpty?.visibility = View.GONE

        // The search call is built with the NETWORK_SEARCH key in addition to the class, whereas
        // the popular fetch uses the class alone.
        val networkCall = network.builder(FilterTagsDialog::class.java, NETWORK_SEARCH)
        networkCall.setJsonCall(call)
        networkCall.setOnFailure(object : NetworkHelper.OnFailure {
            override fun onFailure() {
                fragmentBinding?.tagsResultProgressBar?.visibility = View.GONE
                context?.let {
                    Toast.makeText(it, R.string.alert_error_fetching_search_tags, Toast.LENGTH_SHORT).show()
                }
            }
        })
        networkCall.setOnResponse(object : NetworkHelper.OnResponse {
            override fun onResponse(responseCode: NetworkHelper.ResponseCode, data: JsonObject) {
                // The spinner is kept for TOKEN_REFRESHED because performSearch is called again
                // below.
                if (responseCode != NetworkHelper.ResponseCode.TOKEN_REFRESHED) {
                    fragmentBinding?.tagsResultProgressBar?.visibility = View.GONE
                }

                when (responseCode) {
                    NetworkHelper.ResponseCode.SUCCESS -> {
                        try {
                            parseSearchResults(data)
                        } catch (e: Exception) {
                            context?.let {
                                Toast.makeText(
                                    it,
                                    R.string.alert_error_fetching_search_tags,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                    NetworkHelper.ResponseCode.EXPIRED_SESSION -> {
                        dismissAllowingStateLoss()
                        listener?.onSessionExpired()
                    }
                    NetworkHelper.ResponseCode.TOKEN_REFRESHED -> {
                        // Retries with whatever text is in the bar now, which may differ from the
                        // original query.
                        performSearch()
                    }
                    else -> {
                        context?.let {
                            Toast.makeText(it, R.string.alert_error_fetching_search_tags, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        })
        networkCall.start()
    }

    /**
     * Parse the JSON containing results of a tag search and add them to the FlexTagView
     *
     * @param json - JSON object containing the list of tags
     */
    private fun parseSearchResults(json: JsonObject) {
        val jsonTags = json.getAsJsonArray("tags") ?: JsonArray()

        // Earlier results are always removed first, so an empty response shows only the
        // empty-state view.
        fragmentBinding?.tagsResults?.clearTags()

        if (jsonTags.size() == 0) {
            // Show empty state
            fragmentBinding?.tagsResultEmpty?.visibility = View.VISIBLE
        } else {
            fragmentBinding?.tagsResultEmpty?.visibility = View.GONE

            // Add tags to the view, and set their selection state based on whether it already exists in selectedTags
            for (jsonTag: JsonElement in jsonTags) {
                val formattedTag: Tag = Gson().fromJson(jsonTag, Tag::class.java)
                // Each result starts marked if it is already in selectedTags, so toggling it in
                // the overlay stays consistent with the other lists.
                fragmentBinding?.tagsResults?.addTag(formattedTag, selectedTags.contains(formattedTag))
            }
        }
    }

    /**
     * Both the selected and popular sections are hidden, leaving the overlay as the only tag list
     * on screen.
     */
    private fun showSearch() {
        fragmentBinding?.viewResults?.visibility = View.VISIBLE
        fragmentBinding?.viewSelectedTags?.visibility = View.GONE
        fragmentBinding?.viewPopular?.visibility = View.GONE
        fragmentBinding?.ibSearchClear?.visibility = View.VISIBLE
    }

    private fun cancelSearch() {
        // Clear the search bar
        fragmentBinding?.etSearchBar?.text?.clear()
        // Dropping focus lets a later tap or focus on the bar call showSearch again.
        fragmentBinding?.etSearchBar?.clearFocus()

        // Hide the keyboard
        fragmentBinding?.root?.let { root ->
            Keyboard.hide(context, root)
        }

        // Restores the layout that showSearch replaced.
        fragmentBinding?.viewResults?.visibility = View.GONE
        fragmentBinding?.viewPopular?.visibility = View.VISIBLE

        // Reset the "popular" tags list
        fragmentBinding?.tagsPopular?.clearTags()
        fragmentBinding?.tagsPopular?.addTags(popularTags)

        // Repopulate the "selected" list
        fragmentBinding?.tagsSelected?.clearTags()

        if (selectedTags.isNotEmpty()) {
            selectedTags.forEach { tag ->
                fragmentBinding?.tagsSelected?.addTag(tag, true)
                fragmentBinding?.tagsPopular?.setTag(tag, true)
            }
        }
        // The section is shown even when nothing is selected, unlike updateSelectedTagsView.
        fragmentBinding?.viewSelectedTags?.visibility = View.VISIBLE
        fragmentBinding?.ibSearchClear?.visibility = View.INVISIBLE
    }

    companion object {
        private const val NETWORK_SEARCH = "FilterTagsDialog_1"
        /**
         * Milliseconds of typing pause before performSearch runs.
         */
        private const val PERFORM_SEARCH_DELAY: Long = 1000L
    }
}
