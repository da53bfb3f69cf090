/*
 * Lets ViewModelProvider build a LamppostViewModel, whose constructor needs a repository and an
 * Application the default factory cannot supply.
 */
package com.pelbenia.lamppostnavigator.ui

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.pelbenia.lamppostnavigator.data.LamppostRepository

/**
 * 以 repository 和 application 建立 LamppostViewModel。
 */
class LamppostViewModelFactory(
    private val repository: LamppostRepository,
    private val application: Application
) : ViewModelProvider.Factory {
    /**
     * modelClass is not checked; the cast holds only when it is LamppostViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        LamppostViewModel(repository, application) as T
}
