/*
 * Shows one notification slot's settings page, where a spinner picks a list type and a
 * RecyclerView lists the models loaded for that type. onCreate reads the slot position, gathers
 * the two other slots' saved models as siblings and builds the adapter. onCreateView starts the
 * first load for the slot's saved type, and onViewCreated wires the spinner. Every load runs on
 * the main dispatcher under mainJob, and every new load cancels the one held in job. Results come
 * back through handleNotificationModelList, which toggles the progress bar and list, and
 * onDestroyView cancels any load still running.
 */
package com.cyrovel.launcher.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ProgressBar
import android.widget.Spinner

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyrovel.launcher.Resource
import com.cyrovel.launcher.model.NotificationModel
import com.cyrovel.launcher.preference.AccelPreference

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

class NotificationFragment : Fragment(), AdapterView.OnItemSelectedListener,CoroutineScope{
    /**
     * Parent of every coroutine launched here; onDestroyView cancels only its children, so mainJob
     * stays active and loads started for a recreated view still run.
     */
    val mainJob: CompletableJob = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + mainJob
    /**
     * Spinner labels: index 0 loads type "accel" and index 1 loads "application" in onItemSelected
     * and notifychanges.
     */
    var selection = arrayOf("Settings", "Application")

    companion object {
        fun newInstance(position: Int, listener: NotificationChangeListener): NotificationFragment {
            val args = Bundle()
            args.putInt("position", position)
            val fragment = NotificationFragment()
            fragment.arguments = args
            fragment.listener = listener
            return fragment
        }
    }

    lateinit var viewModel: NotificationViewModel
    lateinit var adapter: CustomNotificationAdapter
    lateinit var listener: NotificationChangeListener
    lateinit var accelPreference: AccelPreference
    /**
     * The latest load coroutine; each new load replaces it and cancels the old one.
     */
    var job: Job? = null
    lateinit var defaultModel: NotificationModel

    var position: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = NotificationViewModel(requireContext())
        // Any position other than 0 or 1 is treated as the third slot by the when blocks below.
        position = arguments?.getInt("position") ?: 0 // Retrieve position from arguments
        accelPreference = AccelPreference.getInstance(requireContext())

        // Siblings are the two slots this page does not edit; for example, position 1 gives
        // notifyTools1 and notifyTools3.
        val siblings = when (position) {
            0 -> {
                listOf(accelPreference.notifyTools2, accelPreference.notifyTools3)
            }

            1 -> {
                listOf(accelPreference.notifyTools1, accelPreference.notifyTools3)
            }

            else -> {
                listOf(accelPreference.notifyTools1, accelPreference.notifyTools2)

            }
        }
        // A page that the system restores is built without newInstance; its host is the listener.
        if (!this::listener.isInitialized) listener = requireActivity() as NotificationChangeListener
        adapter = CustomNotificationAdapter(requireContext(),accelPreference,position, listener,siblings)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The old job is captured before this.job is overwritten, so the new coroutine cancels the
        // previous load and not itself.
        val job = this.job
        // Set here, not in onCreate, so each new view reads the currently saved model;
        // onViewCreated and notifychanges read defaultModel afterwards.
        defaultModel = when (position) {
            0 -> accelPreference.notifyTools1
            1 -> accelPreference.notifyTools2
            else -> accelPreference.notifyTools3
        }
        // Dispatchers.Main dispatches the body instead of running it inline, so the load starts
        // after onCreateView has returned the view that the result handler updates.
        this.job = launch {
            job?.cancel()
            viewModel.getNotificationModelList(defaultModel.type, this, this@NotificationFragment::handleNotificationModelList)
        }
        return inflater.inflate(com.nitro.launcher.R.layout.fragment_notification_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(com.android.launcher3.R.id.recycler_view).layoutManager = LinearLayoutManager(requireContext())
        view.findViewById<RecyclerView>(com.android.launcher3.R.id.recycler_view).adapter = adapter
        requireView().findViewById<Spinner>(com.android.launcher3.R.id.spinner).onItemSelectedListener = this
        val dataAdapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_spinner_item,
            selection
        )
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        requireView().findViewById<Spinner>(com.android.launcher3.R.id.spinner).adapter = dataAdapter
        // Any saved type other than "accel" selects the Application entry.
        if(defaultModel.type == "accel")
            requireView().findViewById<Spinner>(com.android.launcher3.R.id.spinner).setSelection(0)
        else
            requireView().findViewById<Spinner>(com.android.launcher3.R.id.spinner).setSelection(1)
    }


    private fun handleNotificationModelList(result: Resource<List<NotificationModel>>) {
        // Siblings are read again for each result, so the adapter sees slot models saved since
        // onCreate.
        val siblings = when (position) {
            0 -> {
                listOf(accelPreference.notifyTools2, accelPreference.notifyTools3)
            }

            1 -> {
                listOf(accelPreference.notifyTools1, accelPreference.notifyTools3)
            }

            else -> {
                listOf(accelPreference.notifyTools1, accelPreference.notifyTools2)

            }
        }

        when (result) {
            is Resource.Success -> {
                // A success with null data shows an empty list.
                val modelList = result.data?.toMutableList() ?: mutableListOf()
                adapter.updateList(modelList, siblings)
                requireView().findViewById<RecyclerView>(com.android.launcher3.R.id.recycler_view).visibility = View.VISIBLE
                requireView().findViewById<ProgressBar>(com.android.launcher3.R.id.progress).visibility = View.GONE
            }
            is Resource.Error -> {
                // The list is cleared, but the RecyclerView keeps whatever visibility the Loading
                // state gave it.
                adapter.updateList(mutableListOf(), siblings)
                requireView().findViewById<ProgressBar>(com.android.launcher3.R.id.progress).visibility = View.GONE

            }
            is Resource.Loading -> {
                requireView().findViewById<RecyclerView>(com.android.launcher3.R.id.recycler_view).visibility = View.GONE
                requireView().findViewById<ProgressBar>(com.android.launcher3.R.id.progress).visibility = View.VISIBLE
            }
        }
    }

    /**
     * This position is the spinner index; it shadows the fragment's slot position.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val job = this.job
        this.job = launch {
            job?.cancel()
            when(position){
                0 -> {
                    viewModel.getNotificationModelList("accel",this,this@NotificationFragment::handleNotificationModelList)
                }
                1 -> {
                    viewModel.getNotificationModelList("application",this,this@NotificationFragment::handleNotificationModelList)
                }
            }
            }
        }


    /**
     * Reloads the list that the spinner shows, or by the slot's saved model type before it has a
     * selection.
     */
    fun notifychanges(){
        val job = this.job
        // selectedItemPosition is null when the fragment has no view, so the else branch then
        // falls back to the saved model's type.
        val type = when (view?.findViewById<Spinner>(com.android.launcher3.R.id.spinner)?.selectedItemPosition) {
            0 -> "accel"
            1 -> "application"
            else -> defaultModel.type
        }
        this.job = launch {
            job?.cancel()
            viewModel.getNotificationModelList(type, this, this@NotificationFragment::handleNotificationModelList)
        }
    }

    /**
     * Loads still running deliver nothing to a view that is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mainJob.cancelChildren()
    }

    /**
     * Nothing is reloaded when the selection is cleared; the list keeps the last loaded result.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
