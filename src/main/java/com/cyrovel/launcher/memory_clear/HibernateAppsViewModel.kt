package com.cyrovel.launcher.memory_clear

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel

/**
 * A view model to display app grid items on the hibernate apps launcher
 */
class HibernateAppsViewModel : ViewModel() {
    // holds the list of all active apps available to hibernate
    private val _activeAppsListInfo = MutableLiveData<List<AppSelectInfo>>()
    // detail text for the hibernate apps screen
    private val _hibernateAppsTextDetail = MutableLiveData<String>()
    // current state of the checkbox to select all active apps
    private val _selectAll = MutableLiveData(false)

    val activeAppsListInfo: LiveData<List<AppSelectInfo>>
        get() = _activeAppsListInfo

    val hibernateAppsTextDetail: LiveData<String>
        get() = _hibernateAppsTextDetail

    /**
     * Uses setValue, so it must run on the main thread.
     */
    fun changeData(list: ArrayList<AppSelectInfo>) {
        _activeAppsListInfo.value = list
    }

    val selectAll: LiveData<Boolean>
        get() = _selectAll

    fun setSelectAll(value: Boolean) {
        _selectAll.value = value
    }
    /**
     * An unset value counts as false, so the first toggle returns true.
     */
    fun toggleSelectAllLabel(): Boolean {
        val isSelected = this._selectAll.value ?: false
        this._selectAll.value = !isSelected
        // return the new, toggled value
        return !isSelected
    }
    fun checkSelectedAll(): LiveData<String> {
        // Each call returns a new LiveData whose label follows every change of selectAll.
        return selectAll.map { _ ->
            if (selectAll.value == true) "Deselect all" else "Select all"
        }
    }
}
