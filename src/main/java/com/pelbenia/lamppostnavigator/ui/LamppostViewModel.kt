/*
 * Keeps a local lamppost table in step with a downloadable CSV and gives the UI one merged list of
 * favorite locations and lampposts. On construction it counts stored rows: an empty table starts a
 * full download, otherwise a HEAD request compares the server's Last-Modified with the saved
 * timestamp, and then the stored rows are loaded. A download parses the CSV, replaces every row,
 * saves the header's timestamp and reloads the list. The lamppost list, the favorites flow and the
 * search query all feed one MediatorLiveData, and recalculateAndFilter adds distances and
 * re-sorts. Status text, the loading flag and the update-dialog flag go out as LiveData, mostly
 * posted from IO coroutines.
 */
package com.pelbenia.lamppostnavigator.ui

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.pelbenia.lamppostnavigator.data.FavoriteLocation
import com.pelbenia.lamppostnavigator.data.Lamppost
import com.pelbenia.lamppostnavigator.data.LamppostRepository
import java.io.IOException
import java.nio.charset.Charset
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient

/**
 * The Application is used only to open SharedPreferences. All network and database work runs in
 * viewModelScope, so it is cancelled when the ViewModel is cleared.
 */
class LamppostViewModel(
    private val repository: LamppostRepository,
    private val application: Application
) : ViewModel() {

    // Constants
    private val TAG = "LamppostApp"
    /**
     * One preferences file holds both the saved server timestamp and the optional download URL
     * override.
     */
    private val PREFS_NAME = "LamppostPrefs"
    /**
     * Holds epoch milliseconds parsed from the server's Last-Modified header. It is written only
     * after a download has replaced the rows, and it is read with a default of 0, so any parseable
     * server date counts as newer when nothing has been saved.
     */
    private val KEY_LAST_MODIFIED_SERVER_TIMESTAMP = "last_modified_server_timestamp" // Store server's Last-Modified
    /**
     * This is public so the UI can show the same number. It caps only the lamppost rows shown for
     * a blank query; favorites are never capped.
     */
    val DEFAULT_DISPLAY_LIMIT = 50 // 預設顯示的燈柱數量

    /**
     * The URL property below reads this during construction, so the preferences are in practice
     * opened when the ViewModel is built.
     */
    private val sharedPrefs: SharedPreferences by lazy {
        application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    // LiveData for all lampposts (with distances when calculated)
    private val _allLamppostsWithDistances = MutableLiveData<List<LamppostDisplayItem>>()

    // LiveData for filtered lampposts and favorites
    private val _favoriteLocations = repository.allFavoriteLocations.asLiveData()
    /**
     * Starting with an empty string makes the first recompute take the blank-query branch.
     */
    private val _currentSearchQuery = MutableLiveData<String>("") // 用於追蹤搜尋關鍵字
    /**
     * This is rebuilt whenever any of its three sources changes. Favorites come first, then
     * lampposts, and only in the blank-query case.
     */
    private val _combinedSearchResults = MediatorLiveData<List<DisplayItem>>()
    val combinedSearchResults: LiveData<List<DisplayItem>> = _combinedSearchResults


    // LiveData to hold user messages (e.g., "Downloading data...", "Data updated", "No lampposts found")
    private val _message = MutableLiveData<String>()
    /**
     * The latest status text; each post replaces the previous one, so only the most recent message
     * is visible.
     */
    val message: LiveData<String> = _message

    // LiveData to indicate if a background operation (download/update) is in progress
    private val _isLoading = MutableLiveData<Boolean>()
    /**
     * Set true at the start of each background job and cleared in its finally block, so every exit
     * path resets it.
     */
    val isLoading: LiveData<Boolean> = _isLoading

    // LiveData for custom dialog visibility
    private val _showUpdateConfirmationDialog = MutableLiveData<Boolean>()
    /**
     * Set true when the server copy is newer; it stays true until onUpdateConfirmationDialogShown
     * resets it.
     */
    val showUpdateConfirmationDialog: LiveData<Boolean> = _showUpdateConfirmationDialog

    // Data download URL; the "data_download_url" setting in LamppostPrefs points it elsewhere
    private val DATA_DOWNLOAD_URL = sharedPrefs.getString("data_download_url", null)
        ?: "https://plis.hyd.gov.hk/datagovhk/plis/lamppost_tc.csv"

    // OkHttpClient instance
    private val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    /**
     * The mediator sources are registered before the database check starts, so rows loaded by that
     * check flow straight into combinedSearchResults. A MediatorLiveData only listens to its
     * sources while it has an active observer.
     */
    init {
        Log.d(TAG, "LamppostViewModel initialized.")
        // Observe changes from the repository and other data sources
        _combinedSearchResults.addSource(_allLamppostsWithDistances) {
            updateCombinedResults()
        }
        _combinedSearchResults.addSource(_favoriteLocations) {
            updateCombinedResults()
        }
        _combinedSearchResults.addSource(_currentSearchQuery) {
            updateCombinedResults()
        }

        // Check if the database is empty on app start.
        viewModelScope.launch(Dispatchers.IO) {
            // The count is read on the IO dispatcher; its result picks either a full download or
            // an update check followed by loading the rows.
            val initialLamppostCount = repository.getLamppostCount()
            Log.d(TAG, "Initial lamppost count: $initialLamppostCount")
            if (initialLamppostCount == 0) {
                _message.postValue("資料庫為空，正在下載燈柱資料...")
                // This launches its own coroutine and returns at once. The list is filled only at
                // the end of that download.
                downloadAndPopulateDatabase()
            } else {
                _message.postValue("資料庫已準備就緒，共 $initialLamppostCount 條記錄。")
                // 即使資料庫有資料，也檢查伺服器是否有更新
                checkServerForNewerData(initialLamppostCount)
                // checkServerForNewerData blocks on its HEAD request, so the rows load only after
                // that check finishes or fails. The recompute this triggers with a blank query
                // then posts its own status message over the check's message.
                populateInitialLamppostList()
            }
        }
    }

    /**
     * 根據當前的搜尋關鍵字和位置資訊，更新組合搜尋結果。
     * 如果關鍵字為空，則顯示附近燈柱和所有常用位置。
     */
    private fun updateCombinedResults() {
        // Any source that has no value yet is treated as blank or empty.
        val query = _currentSearchQuery.value ?: ""
        val lampposts = _allLamppostsWithDistances.value ?: emptyList()
        val favorites = _favoriteLocations.value ?: emptyList()

        val combinedList = mutableListOf<DisplayItem>()

        // Whitespace-only counts as blank. Otherwise favorites are left out, and the filter runs
        // over the whole lamppost list with no cap, matching a case-insensitive substring of the
        // lamppost number.
        if (query.isBlank()) {
            // 如果搜尋關鍵字為空，則顯示所有常用位置和預設數量的燈柱
            combinedList.addAll(favorites.map { DisplayItem.FavoriteLocationItem(it) })
            // The list is already in number or distance order upstream, so take keeps the first 50
            // of that order. For example, 3 favorites and 1200 lampposts give 53 items.
            combinedList.addAll(lampposts
                .take(DEFAULT_DISPLAY_LIMIT) // 直接取前 DEFAULT_DISPLAY_LIMIT 個燈柱
                .map { DisplayItem.LamppostItem(it) }
            )
            _message.postValue("顯示常用位置及最近的 $DEFAULT_DISPLAY_LIMIT 個燈柱。")
        } else {
            // 如果有搜尋關鍵字，則只顯示符合關鍵字的燈柱 (所有符合的燈柱)
            combinedList.addAll(lampposts
                .filter { it.lamppost.lampPostNumber.contains(query, ignoreCase = true) }
                .map { DisplayItem.LamppostItem(it) }
            )
        }

        // 處理沒有任何結果的情況
        if (combinedList.isEmpty() && query.isNotBlank()) {
            // A non-empty blank-query result keeps the message posted above; only empty results
            // and search hits get a message here.
            _message.postValue("找不到燈柱: $query")
        } else if (combinedList.isEmpty() && query.isBlank()) {
            _message.postValue("資料庫中沒有燈柱資料或常用位置。")
        } else if (query.isNotBlank()) {
            // 找到結果時的通用訊息
            _message.postValue("找到 ${combinedList.filterIsInstance<DisplayItem.LamppostItem>().size} 個燈柱結果。")
        }


        // postValue is used because this runs on IO threads as well as from mediator callbacks.
        // Several quick posts can collapse into the last one.
        _combinedSearchResults.postValue(combinedList)
    }

    /**
     * 載入並填充初始的燈柱列表（不含距離）。
     * 這個列表會從資料庫中獲取，並按燈柱編號排序。
     */
    private fun populateInitialLamppostList() {
        // Only the first flow emission is taken, so later database changes do not refresh this
        // list until it is called again.
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.postValue(true)
            try {
                val allLamppostsFlow: Flow<List<Lamppost>> = repository.allLampposts
                // Distances start as null. Sorting compares the numbers as strings, so "AA10"
                // comes before "AA9".
                val initialList = allLamppostsFlow.first().map { LamppostDisplayItem(it, null) } // 初始距離為 null
                    .sortedBy { it.lamppost.lampPostNumber } // 預設按編號排序
                _allLamppostsWithDistances.postValue(initialList)
                updateCombinedResults() // 重新組合搜尋結果
            } catch (e: Exception) {
                Log.e(TAG, "Error populating initial lamppost list: ${e.message}", e)
                _message.postValue("載入燈柱資料時發生錯誤。")
            } finally {
                // Runs on both the success and error paths.
                _isLoading.postValue(false)
            }
        }
    }


    /**
     * 基於用戶當前位置計算並過濾燈柱列表。
     * @param userLatitude 用戶緯度。
     * @param userLongitude 用戶經度。
     * @param currentQuery 當前的搜尋關鍵字。
     */
    fun recalculateAndFilter(userLatitude: Double?, userLongitude: Double?, currentQuery: String) {
        // A null latitude or longitude still rebuilds the list, but with every distance null.
        Log.d(TAG, "Recalculating distances with user location: ($userLatitude, $userLongitude) and query: '$currentQuery'")
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.postValue(true)
            try {
                // The current in-memory list is reused if there is one; otherwise the rows are
                // read from the database with no distances.
                val currentList = _allLamppostsWithDistances.value ?: repository.allLampposts.first().map { LamppostDisplayItem(it, null) } // 獲取現有列表，如果沒有則從資料庫重新獲取
                // sortedBy places null distances first. When the location is missing, every
                // distance is null, so the stable sort keeps the earlier number order.
                val updatedLamppostsWithDistances = currentList.map { item ->
                    val lamppost = item.lamppost
                    // 根據提供的用戶位置重新計算距離
                    val distance = if (userLatitude != null && userLongitude != null) {
                        // calculateDistance returns meters. For example, a 0.001° latitude
                        // difference gives about 111.19 m, which becomes 0.111 km.
                        calculateDistance(userLatitude, userLongitude, lamppost.latitude, lamppost.longitude) / 1000.0 // 公尺轉公里
                    } else null
                    LamppostDisplayItem(lamppost, distance)
                }.sortedBy { it.distanceKm } // 確保在計算新距離後再次排序

                _allLamppostsWithDistances.postValue(updatedLamppostsWithDistances)
                // Each post counts as a change to the mediator, so posting even an unchanged query
                // forces a recompute against the new distances.
                _currentSearchQuery.postValue(currentQuery) // 重新觸發搜尋邏輯

            } catch (e: Exception) {
                Log.e(TAG, "Error recalculating distances: ${e.message}", e)
                _message.postValue("重新計算距離時發生錯誤。")
            } finally {
                _isLoading.postValue(false)
            }
        }
    }

    /**
     * 設置搜尋關鍵字
     */
    fun setSearchQuery(query: String) {
        // postValue lets any thread call this; the mediator then recomputes the results.
        _currentSearchQuery.postValue(query)
    }

    /**
     * 下載並填充資料庫
     */
    fun downloadAndPopulateDatabase() {
        // Public so the UI can start it after the update dialog is confirmed; init also calls it
        // when the table is empty.
        Log.d(TAG, "Starting downloadAndPopulateDatabase...")
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.postValue(true)
            try {
                _message.postValue("正在下載燈柱資料...")

                // A plain GET that fetches the whole file.
                val request = okhttp3.Request.Builder()
                    .url(DATA_DOWNLOAD_URL)
                    .build()
                Log.d(TAG, "Making network request to: $DATA_DOWNLOAD_URL")

                // execute blocks, which is acceptable on the IO dispatcher. use closes the
                // response on every exit, including the early return@launch paths.
                okHttpClient.newCall(request).execute().use { response ->

                    if (!response.isSuccessful) {
                        _message.postValue("下載資料失敗: ${response.code} ${response.message}")
                        Log.e(TAG, "Network request failed: ${response.code} ${response.message}")
                        // Returning here leaves the stored rows untouched; the finally block still
                        // clears the loading flag.
                        return@launch
                    }
                    Log.d(TAG, "Network response successful. Code: ${response.code}")

                    // The whole body is read into memory as UTF-8. A missing body yields null,
                    // which is handled below.
                    val csvString = response.body?.source()?.readString(Charset.forName("UTF-8"))
                    // The header is captured from this response so the saved timestamp matches the
                    // data being stored.
                    val lastModifiedHeader = response.headers["Last-Modified"] // 獲取伺服器提供的 Last-Modified 標頭

                    if (csvString == null) {
                        _message.postValue("下載的資料為空。")
                        Log.e(TAG, "Downloaded CSV string is null.")
                        return@launch
                    }

                    // The min guard keeps bodies shorter than 200 characters from throwing.
                    Log.d(TAG, "Downloaded CSV (first 200 chars): ${csvString.substring(0, Math.min(csvString.length, 200))}")

                    _message.postValue("資料下載完成，正在解析並更新資料庫...")
                    val newLampposts = parseCsvData(csvString)
                    Log.d(TAG, "Parsed ${newLampposts.size} lampposts from CSV.")

                    // An empty parse result leaves the existing rows in place rather than wiping
                    // the table.
                    if (newLampposts.isEmpty()) {
                        _message.postValue("從網路下載的 CSV 檔案中沒有找到有效的燈柱資料。")
                        Log.w(TAG, "No valid lampposts parsed from CSV.")
                        return@launch
                    }

                    Log.d(TAG, "Deleting all existing lampposts...")
                    // Delete runs before insert so the new set replaces the old rather than
                    // merging with it. Both run before the timestamp save, so an exception here
                    // skips that save.
                    repository.deleteAllLampposts()
                    Log.d(TAG, "Inserting ${newLampposts.size} new lampposts...")
                    repository.insertLampposts(newLampposts)

                    // 儲存伺服器的 Last-Modified 時間戳
                    lastModifiedHeader?.let {
                        try {
                            val serverTimestamp = parseLastModifiedDate(it)
                            sharedPrefs.edit().putLong(KEY_LAST_MODIFIED_SERVER_TIMESTAMP, serverTimestamp).apply()
                            Log.d(TAG, "Last-Modified timestamp from server saved: $serverTimestamp")
                        } catch (e: ParseException) {
                            Log.e(TAG, "Error parsing Last-Modified header: $lastModifiedHeader", e)
                        }
                    }

                    _message.postValue("燈柱資料已成功下載並更新 (${newLampposts.size} 條記錄)。")
                    Log.d(TAG, "Database update complete. Last update time saved.")

                    // Starts a separate coroutine that reloads the list from the freshly written
                    // table.
                    populateInitialLamppostList()

                }
            } catch (e: IOException) {
                // IOException covers connection failures and the 30-second timeouts set on the
                // client.
                _message.postValue("網路錯誤: ${e.message}")
                Log.e(TAG, "Network IOException: ${e.message}", e)
            } catch (e: Exception) {
                _message.postValue("處理資料時發生錯誤: ${e.message}")
                Log.e(TAG, "General Exception during data processing: ${e.message}", e)
            } finally {
                _isLoading.postValue(false)
            }
        }
    }

    /**
     * 檢查伺服器是否有更新的資料。
     * 透過發送 HEAD 請求來只獲取標頭資訊，不下載檔案內容。
     */
    private suspend fun checkServerForNewerData(localLamppostCount: Int) {
        // Though marked suspend, the call blocks on execute. It is only called from init's IO
        // coroutine.
        Log.d(TAG, "Checking server for newer data...")
        try {
            val request = okhttp3.Request.Builder()
                .url(DATA_DOWNLOAD_URL)
                .head() // 發送 HEAD 請求，只獲取標頭
                .build()

            // A HEAD request returns headers only, so no file body is transferred.
            okHttpClient.newCall(request).execute().use { response ->
                if (response.isSuccessful) {
                    val serverLastModifiedHeader = response.headers["Last-Modified"]
                    Log.d(TAG, "Server Last-Modified header: $serverLastModifiedHeader")

                    if (serverLastModifiedHeader != null) {
                        try {
                            val serverTimestamp = parseLastModifiedDate(serverLastModifiedHeader)
                            // A default of 0 means that with no saved value, any later server date
                            // is treated as newer.
                            val localTimestamp = sharedPrefs.getLong(KEY_LAST_MODIFIED_SERVER_TIMESTAMP, 0L)
                            Log.d(TAG, "Local Last-Modified timestamp: $localTimestamp, Server timestamp: $serverTimestamp")

                            // The comparison is strict: equal timestamps mean the stored data
                            // already matches the server, so no prompt is shown.
                            if (serverTimestamp > localTimestamp) {
                                // 伺服器資料較新，通知使用者
                                _message.postValue("發現新版本資料，是否更新？")
                                _showUpdateConfirmationDialog.postValue(true)
                            } else {
                                // 本地資料已是最新或更新，不提示
                                _message.postValue("資料庫已準備就緒，共 $localLamppostCount 條記錄。")
                            }
                        } catch (e: ParseException) {
                            Log.e(TAG, "Error parsing server Last-Modified date: $serverLastModifiedHeader", e)
                            _message.postValue("無法檢查更新 (日期解析錯誤)，使用現有資料 ($localLamppostCount 條記錄)。")
                        }
                    } else {
                        Log.w(TAG, "Server did not provide Last-Modified header.")
                        _message.postValue("無法檢查更新 (無 Last-Modified 標頭)，使用現有資料 ($localLamppostCount 條記錄)。")
                    }
                } else {
                    Log.e(TAG, "Failed to get server headers: ${response.code} ${response.message}")
                    _message.postValue("無法檢查更新 (網路請求失敗)，使用現有資料 ($localLamppostCount 條記錄)。")
                }
            }
        } catch (e: IOException) {
            Log.e(TAG, "Network error during HEAD request: ${e.message}", e)
            _message.postValue("無法檢查更新 (網路錯誤)，使用現有資料 ($localLamppostCount 條記錄)。")
        } catch (e: Exception) {
            Log.e(TAG, "General error during server check: ${e.message}", e)
            _message.postValue("無法檢查更新，使用現有資料 ($localLamppostCount 條記錄)。")
        }
    }


    /**
     * 通知 ViewModel 自定義更新確認 Dialog 已被顯示或處理
     */
    fun onUpdateConfirmationDialogShown() {
        // setValue must run on the main thread; it also updates the flag at once, so a
        // re-observing UI does not show the dialog again.
        _showUpdateConfirmationDialog.value = false
    }

    /**
     * 解析 HTTP Last-Modified 日期字串為 Long 時間戳
     * 格式: "EEE, dd MMM yyyy HH:mm:ss 'GMT'"
     */
    private fun parseLastModifiedDate(dateString: String): Long {
        // A new formatter is created on each call because SimpleDateFormat is not thread-safe.
        // Locale.US is needed to match the English day and month names.
        val format = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US)
        format.timeZone = TimeZone.getTimeZone("GMT")
        // A null parse result maps to 0, which equals the "nothing saved" default. Malformed text
        // throws ParseException, which both callers catch.
        return format.parse(dateString)?.time ?: 0L
    }

    /**
     * 解析 CSV 字串資料
     * 第一行為標題行，其後每行欄位依序為:
     * 燈柱編號, 地區, 位置, 緯度, 經度
     */
    private fun parseCsvData(csvString: String): List<Lamppost> {
        val lampposts = mutableListOf<Lamppost>()
        // Any "\r" left at a line end is removed by the trim applied to each line below.
        val lines = csvString.split("\n") // 分割成多行，處理 Windows/Unix 換行符
        Log.d(TAG, "Parsing CSV data. Total lines: ${lines.size}")

        // An empty string splits into one element, so both an empty file and a header-only file
        // return an empty list here.
        if (lines.size <= 1) { // Skip header and check if there are any data lines
            Log.w(TAG, "CSV has no data lines (only header or empty).")
            return lampposts
        }

        // 跳過第一行 (標題行)
        for (i in 1 until lines.size) {
            val line = lines[i].trim()
            if (line.isBlank()) {
                Log.d(TAG, "Skipping blank line at index $i.")
                continue
            }

            // 使用簡單的逗號分隔
            // 考慮 lampPostNumber 可能包含引號，最後會移除
            val parts = line.split(',').map { it.trim().removePrefix("\"").removeSuffix("\"") }

            // Lines with fewer than five parts are logged and skipped; any parts beyond the fifth
            // are ignored.
            if (parts.size >= 5) { // 確保至少有 5 個部分
                try {
                    val lampPostNumber = parts[0]
                    val district = parts[1]
                    val location = parts[2]
                    // A non-numeric coordinate throws NumberFormatException, so only that line is
                    // skipped and parsing goes on.
                    val latitude = parts[3].toDouble() // 直接使用索引 3 為緯度
                    val longitude = parts[4].toDouble() // 直接使用索引 4 為經度

                    lampposts.add(
                        Lamppost(
                            lampPostNumber = lampPostNumber,
                            latitude = latitude,
                            longitude = longitude,
                            district = district,
                            location = location

                        )
                    )
                } catch (e: NumberFormatException) {
                    // i + 1 is the 1-based line number in the file, counting the header.
                    Log.e(TAG, "CSV Parse Error: Invalid number format on line ${i + 1}: '$line'. Error: ${e.message}")
                } catch (e: IndexOutOfBoundsException) {
                    Log.e(TAG, "CSV Parse Error: Insufficient columns on line ${i + 1}: '$line'. Expected 5, got ${parts.size}. Error: ${e.message}")
                } catch (e: Exception) {
                    Log.e(TAG, "CSV Parse Error: General error on line ${i + 1}: '$line'. Error: ${e.message}", e)
                }
            } else {
                Log.e(TAG, "CSV Parse Error: Line ${i + 1} has insufficient parts: '$line'. Expected at least 5, got ${parts.size}.")
            }
        }
        Log.d(TAG, "Finished CSV parsing. Total valid lampposts: ${lampposts.size}")
        return lampposts
    }


    /**
     * 計算兩個經緯度座標之間的距離（以公尺為單位）
     */
    private fun calculateDistance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        // Haversine formula with a mean Earth radius, so the result is a great-circle distance in
        // meters.
        val R = 6371e3 // Earth radius in meters
        val phi1 = Math.toRadians(lat1)
        val phi2 = Math.toRadians(lat2)
        val deltaPhi = Math.toRadians(lat2 - lat1)
        val deltaLambda = Math.toRadians(lon2 - lon1)

        val a = sin(deltaPhi / 2) * sin(deltaPhi / 2) +
                cos(phi1) * cos(phi2) *
                sin(deltaLambda / 2) * sin(deltaLambda / 2)
        // c is the central angle in radians; multiplying it by R gives the arc length.
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))

        return R * c
    }

    /**
     * 新增儲存位置到資料庫 (回傳 Job)
     */
    fun addFavoriteLocation(favoriteLocation: FavoriteLocation): Job = viewModelScope.launch {
        // The returned Job lets a caller wait for or cancel the insert. It runs on
        // viewModelScope's default dispatcher, not IO.
        repository.insertFavoriteLocation(favoriteLocation)
    }

    /**
     * 更新常用位置到資料庫 (回傳 Job)
     */
    fun updateFavoriteLocation(favoriteLocation: FavoriteLocation): Job = viewModelScope.launch {
        // Same pattern as the insert: the returned Job tracks the repository update.
        repository.updateFavoriteLocation(favoriteLocation)
    }

    /**
     * 從資料庫刪除常用位置 (回傳 Job)
     */
    fun deleteFavoriteLocation(favoriteLocation: FavoriteLocation): Job = viewModelScope.launch {
        // Same pattern: the returned Job tracks the repository delete.
        repository.deleteFavoriteLocation(favoriteLocation)
    }
}
