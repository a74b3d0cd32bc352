/*
 * The activity checks every required child view and builds the binding itself, then wires the
 * toolbar, the list adapter and the search field. It starts the first app-list load, and each text
 * change restarts the search through restartSearch, which replaces any job still running. Resume
 * and pause report the activity's foreground state to the edge-tab overlay.
 */
package com.ralsanor.splitscreen

import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.ui.ClickDispatcher
import databinding.ActivityAppPickerBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.ui.AppEntry
import app.ui.AppPickerAdapter
import app.ui.EdgeTabOverlay
import app.ui.loadAppsCoroutine
import app.ui.MultiActionFunction
import app.ui.SearchTextWatcher
import app.ui.ThemedActivity
import app.ui.searchAppsCoroutine

class AppPickerActivity : ThemedActivity() {
    lateinit var binding: ActivityAppPickerBinding
    lateinit var adapter: AppPickerAdapter
    var searchJob: Job? = null
    var apps: List<AppEntry> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.activity_app_picker, null, false)
        // missingId follows each lookup in turn (list, search field, toolbar), so the exception
        // names the first view that is absent.
        var missingId = R.id.recyclerView
        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.recyclerView)
        if (recyclerView != null) {
            missingId = R.id.searchEdit
            val searchEdit = ViewBindings.findChildViewById<EditText>(view, R.id.searchEdit)
            if (searchEdit != null) {
                missingId = R.id.toolbar
                val toolbar = ViewBindings.findChildViewById<Toolbar>(view, R.id.toolbar)
                if (toolbar != null) {
                    binding = ActivityAppPickerBinding(view as LinearLayout, recyclerView, searchEdit, toolbar)
                    setContentView(binding.root)

                    setSupportActionBar(binding.toolbar)
                    supportActionBar?.setDisplayHomeAsUpEnabled(true)
                    // Without a "title" extra, the toolbar shows the fixed fallback text.
                    supportActionBar?.title = intent.getStringExtra("title") ?: "Select App"

                    binding.toolbar.setNavigationOnClickListener(ClickDispatcher(1, this))

                    adapter = AppPickerAdapter(this, MultiActionFunction(0, this))
                    binding.recyclerView.layoutManager = LinearLayoutManager(this)
                    binding.recyclerView.adapter = adapter
                    binding.recyclerView.itemAnimator = null

                    binding.searchEdit.addTextChangedListener(SearchTextWatcher(this))

                    lifecycleScope.launch { loadAppsCoroutine(this@AppPickerActivity) }
                    // This return is the only way past the exception, and it is reached only when
                    // all three views were found.
                    return
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onPause() {
        super.onPause()
        // false is sent on pause and true on resume, so the flag is true only while the picker is
        // in the foreground.
        EdgeTabOverlay.sendSePass(this, false)
    }

    override fun onResume() {
        super.onResume()
        EdgeTabOverlay.sendSePass(this, true)
    }

    companion object {
        const val defaultFlag = 0

        @JvmStatic
        fun restartSearch(activity: AppPickerActivity, filter: String) {
            // The earlier job is cancelled first, if there is one, so results from an older filter
            // cannot overwrite newer ones. The new job is then stored for the next call to cancel.
            activity.searchJob?.cancel()
            activity.searchJob = activity.lifecycleScope.launch { searchAppsCoroutine(activity, filter) }
        }
    }
}
