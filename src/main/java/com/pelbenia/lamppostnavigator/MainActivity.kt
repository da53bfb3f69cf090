/*
 * Runs the main screen: a searchable list that mixes lamppost results with saved favorite
 * locations, plus a side drawer and a toolbar, all driven by a LamppostViewModel built over the
 * database DAOs. Typed text and location fixes go into the ViewModel through setSearchQuery and
 * recalculateAndFilter, and the combinedSearchResults LiveData comes back into LamppostAdapter
 * through submitList. Location updates start after the permission check and in onResume, and stop
 * in onPause. currentLocation holds the latest fix, which the reload action and the favorite
 * dialog read. Favorites are added, edited and deleted through a dialog fragment callback and
 * through swipe gestures, and navigation hands coordinates to the first app that resolves an
 * intent, starting with a package stored in SharedPreferences.
 */
package com.pelbenia.lamppostnavigator

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelbenia.lamppostnavigator.data.AppDatabase
import com.pelbenia.lamppostnavigator.data.FavoriteLocation
import com.pelbenia.lamppostnavigator.data.LamppostRepository
import com.pelbenia.lamppostnavigator.databinding.ActivityMainBinding
import com.pelbenia.lamppostnavigator.ui.AddEditFavoriteLocationDialogFragment
import com.pelbenia.lamppostnavigator.ui.DisplayItem
import com.pelbenia.lamppostnavigator.ui.LamppostAdapter
import com.pelbenia.lamppostnavigator.ui.LamppostViewModel
import com.pelbenia.lamppostnavigator.ui.LamppostViewModelFactory
import com.pelbenia.lamppostnavigator.ui.NavigationAppSelectionDialogFragment
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// 實作各個 Listener
class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener,
    AddEditFavoriteLocationDialogFragment.AddEditFavoriteLocationListener,
    NavigationAppSelectionDialogFragment.OnNavigationAppSelectedListener {

    /**
     * Created in startLocationUpdates, so it stays null until permission is granted, and onPause
     * then skips removeUpdates.
     */
    private var locationManager: LocationManager? = null
    /**
     * Latest fix, written by both the listener and startLocationUpdates and read by reload and the
     * favorite dialog. It is null while no fix is known.
     */
    private var currentLocation: Location? = null

    /**
     * Tags the runtime permission request so onRequestPermissionsResult can pick out its own
     * result.
     */
    private val LOCATION_PERMISSION_REQUEST_CODE = 1001

    // UI 變數
    private lateinit var binding: ActivityMainBinding
    private lateinit var toolbar: Toolbar
    private lateinit var drawerLayout: DrawerLayout
    private lateinit var navigationView: NavigationView

    /**
     * Holds lamppost rows and favorite rows together, and the swipe callback indexes its
     * currentList directly.
     */
    private lateinit var lamppostAdapter: LamppostAdapter

    // --- SharedPreferences 相關 ---
    private val PREF_USER_GUIDE_SHOWN = "user_guide_shown"
    /**
     * Opened on first access. It holds the one-time user-guide flag and the preferred navigation
     * package and activity keys that launchNavigationApp reads and clears.
     */
    private val sharedPrefs by lazy {
        applicationContext.getSharedPreferences("LamppostPrefs", Context.MODE_PRIVATE)
    }
    // ----------------------------

    // 使用 viewModels 委派初始化 ViewModel
    private val lamppostViewModel: LamppostViewModel by viewModels {
        // This factory lambda runs only when no ViewModel exists yet in the activity's store, so a
        // rotation reuses the existing ViewModel instead of building a new repository.
        val database = AppDatabase.getDatabase(applicationContext)
        LamppostViewModelFactory(
            LamppostRepository(
                database.lamppostDao(),
                database.favoriteLocationDao()
            ),
            application
        )
    }

    /**
     * LocationListener 回調監聽位置更新。
     * 當位置更新時，會觸發距離重新計算。
     */
    private val locationListener: LocationListener = object : LocationListener {
        // Each accepted fix re-sorts the results against whatever text is currently in the search
        // box, so distances follow the user while the query stays in place.
        override fun onLocationChanged(location: Location) {
            currentLocation = location
            // 當 GPS 位置更新時，觸發重新計算和重組列表
            val query = binding.lamppostNumberInput.text.toString().trim()
            lamppostViewModel.recalculateAndFilter(location.latitude, location.longitude, query)
        }
        // Provider status changes are ignored and do not affect the list.
        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
        override fun onProviderEnabled(provider: String) {}
        override fun onProviderDisabled(provider: String) {}
    }

    /**
     * Guards the one-off recalculation from a last-known fix in startLocationUpdates. It is never
     * reset, so later calls from onResume only refresh currentLocation and leave re-sorting to the
     * listener.
     */
    private var isInitialLocationReceived = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        drawerLayout = binding.drawerLayout
        navigationView = binding.navView

        toolbar = binding.toolbar
        setSupportActionBar(toolbar)

        // Links the drawer to the toolbar's navigation icon. syncState afterwards makes the icon
        // match the drawer's starting state.
        val toggle = ActionBarDrawerToggle(
            this, drawerLayout, toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        drawerLayout.addDrawerListener(toggle)
        toggle.syncState()

        navigationView.setNavigationItemSelectedListener(this)

        // 初始化 Adapter 時傳入 MainActivity 實例
        lamppostAdapter = LamppostAdapter(this)
        binding.lamppostRecyclerView.layoutManager = LinearLayoutManager(this)
        // Long-pressing a favorite row opens the same add/edit dialog used by swipe-right, and the
        // navigate button passes coordinates and a name to launchNavigationApp. The
        // combinedSearchResults observer below is the normal way the list gets filled.
        binding.lamppostRecyclerView.adapter = lamppostAdapter

        // 設定 LamppostAdapter 的長按集合回調
        lamppostAdapter.onFavoriteLocationLongClickListener = { favoriteLocation ->
            showAddEditFavoriteLocationDialog(favoriteLocation)
        }

        // 設定 LamppostAdapter 的導航點擊回調
        lamppostAdapter.onNavigateClickListener = { lat, lon, name ->
            launchNavigationApp(lat, lon, name)
        }

        // --- 監聽 ViewModel 變化 ---
        // 這是核心！觀察已合併和排序好的 `combinedSearchResults` LiveData
        lamppostViewModel.combinedSearchResults.observe(this) { combinedResults ->
            lamppostAdapter.submitList(combinedResults)
        }
        // ---------------------------

        lamppostViewModel.message.observe(this) { msg ->
            binding.messageTextView.text = msg
        }

        // One observer toggles both the spinner and the search box, so no query can be typed while
        // the ViewModel reports loading.
        lamppostViewModel.isLoading.observe(this) { isLoading ->
            binding.progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
            binding.lamppostNumberInput.isEnabled = !isLoading
        }

        // Only true values act: the dialog opens in its automatic wording, and the ViewModel is
        // told it was shown right away, before the user answers.
        lamppostViewModel.showUpdateConfirmationDialog.observe(this) { show ->
            if (show) {
                showUpdateConfirmationDialog(true)
                lamppostViewModel.onUpdateConfirmationDialogShown()
            }
        }

        binding.lamppostNumberInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Queries are trimmed first. One or two visible characters, e.g. "A1", get a hint and
            // an emptied list without reaching the ViewModel. An empty or whitespace-only box
            // becomes "", and like any query of three or more characters such as "A12", it goes to
            // setSearchQuery.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val query = s.toString().trim()
                if (query.length < 3 && query.isNotBlank()) {
                    binding.messageTextView.text = "請輸入至少3個字元進行搜尋。"
                    // The list is cleared directly on the adapter, so a later
                    // combinedSearchResults emission can replace this empty list even while the
                    // short query is still shown.
                    lamppostAdapter.submitList(emptyList())
                } else {
                    // 將搜尋查詢傳遞給 ViewModel
                    // ViewModel 內部會觀察 favoriteLocations 和 originalSearchResults 變化，自動更新
                    lamppostViewModel.setSearchQuery(query)
                }
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        // If permission is already granted, updates start here, and onResume starts them again
        // right after onCreate.
        requestLocationPermission()
        setupSwipeToDelete() // 保持滑動刪除/編輯功能

        // The guide opens only on a launch where the flag is still unset. The flag is written
        // right after starting the guide, and apply saves it in the background.
        if (!sharedPrefs.getBoolean(PREF_USER_GUIDE_SHOWN, false)) {
            startActivity(Intent(this, UserGuideActivity::class.java))
            sharedPrefs.edit().putBoolean(PREF_USER_GUIDE_SHOWN, true).apply()
        }
    }

    // --- 處理TopBar選單點擊事件 ---
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.toolbar_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Passing null opens the dialog in add mode. The dialog also receives currentLocation,
            // which may be null.
            R.id.action_add -> {
                showAddEditFavoriteLocationDialog(null)
                true
            }
            // Recomputes with the current fix and query. If no fix has arrived yet, both
            // coordinates reach the ViewModel as null.
            R.id.action_reload -> {
                val query = binding.lamppostNumberInput.text.toString().trim()
                lamppostViewModel.recalculateAndFilter(currentLocation?.latitude, currentLocation?.longitude, query)
                Toast.makeText(this, "重新整理距離中...", Toast.LENGTH_SHORT).show()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
    // ---------------------------------------------

    // --- 處理NAV選單點擊事件 ---
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Ids not matched here do nothing, but the drawer is still closed and true is returned for
        // every item.
        when (item.itemId) {
            R.id.nav_force_update -> showUpdateConfirmationDialog(false)
            R.id.nav_select_navigation_app -> {
                NavigationAppSelectionDialogFragment.newInstance().show(supportFragmentManager, "NavAppSelectionDialog")
            }
            R.id.nav_user_guide -> startActivity(Intent(this, UserGuideActivity::class.java))
            R.id.nav_disclaimer -> startActivity(Intent(this, DisclaimerActivity::class.java))
            R.id.nav_contact_us -> sendContactEmail()
        }
        drawerLayout.closeDrawer(GravityCompat.START)
        return true
    }
    // -----------------------

    // 聯絡我們功能
    private fun sendContactEmail() {
        // The subject ends with today's date as four-digit year, two-digit month and two-digit day
        // separated by dots, formatted in the device locale.
        val dateFormat = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault())
        val currentDate = dateFormat.format(Date())
        val subject = "快速燈柱導航(Android) - $currentDate"

        // SENDTO with a mailto URI limits the choice to mail apps. Uri.encode percent-encodes the
        // subject so spaces and Chinese characters survive as a query parameter.
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            data = "mailto:feedback@mail.example?subject=${Uri.encode(subject)}".toUri()
        }

        // A null from resolveActivity means no installed app handles the intent, so the user gets
        // a toast instead of an ActivityNotFoundException.
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        } else {
            Toast.makeText(this, "找不到郵件應用程式。", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * autoTriggered changes only the wording: true for the prompt raised by the ViewModel, false
     * from the drawer's force-update item. Both confirm into the same downloadAndPopulateDatabase
     * call, and cancelling just dismisses.
     */
    private fun showUpdateConfirmationDialog(autoTriggered: Boolean) {
        val title = if (autoTriggered) "發現新版本資料" else "強制更新燈柱資料"
        val message = if (autoTriggered) {
            "伺服器上的燈柱資料有更新，是否下載最新資料？"
        } else {
            "是否要強制更新燈柱資料？這將刪除所有現有資料並重新下載最新資料。"
        }

        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton("更新") { _, _ -> lamppostViewModel.downloadAndPopulateDatabase() }
            .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
            .show()
    }

    // 顯示新增/編輯常用位置對話框
    private fun showAddEditFavoriteLocationDialog(favoriteLocation: FavoriteLocation?) {
        // The fragment gets the current fix, possibly null, and the favorite to edit, null for a
        // new one. Its result returns through onFavoriteLocationSaved.
        val dialog = AddEditFavoriteLocationDialogFragment.newInstance(currentLocation, favoriteLocation)
        dialog.show(supportFragmentManager, "AddEditFavLocDialog")
    }

    // 實現 AddEditFavoriteLocationListener 的回調方法
    override fun onFavoriteLocationSaved(favoriteLocation: FavoriteLocation) {
        // An id of 0L marks a location not yet stored, so it is inserted; any other id updates the
        // existing entry.
        if (favoriteLocation.id == 0L) {
            lamppostViewModel.addFavoriteLocation(favoriteLocation)
            Toast.makeText(this, "常用位置已新增", Toast.LENGTH_SHORT).show()
        } else {
            lamppostViewModel.updateFavoriteLocation(favoriteLocation)
            Toast.makeText(this, "常用位置已更新", Toast.LENGTH_SHORT).show()
        }
        // LiveData 的觀察將自動更新列表，無需在這裡手動觸發
    }

    /**
     * Only shows a confirmation toast.
     */
    override fun onNavigationAppSelected(packageName: String, activityName: String?) {
        Toast.makeText(this, "導航應用程式已更新", Toast.LENGTH_SHORT).show()
    }

    private fun launchNavigationApp(lat: Double, lon: Double, name: String) {
        // Tries targets in order and stops at the first that resolves: the stored preferred
        // package, then three fixed navigation packages, then any app handling a geo URI. A toast
        // follows only if none started.
        var navigationStarted = false
        // --- 優先嘗試讀取使用者上次手動選擇/設定的導航應用 ---
        val preferredAppPackage = sharedPrefs.getString("preferred_navigation_app_package", null)

        if (preferredAppPackage != null) {
            // The URI scheme follows the stored package. Each of the three known packages gets its
            // own navigation URI, and any other package gets a geo URI labelled with name, e.g.
            // geo:22.3,114.1?q=22.3,114.1(name).
            val intent = when (preferredAppPackage) {
                "com.google.android.apps.maps" -> Intent(Intent.ACTION_VIEW, "google.navigation:q=$lat,$lon".toUri())
                "com.waze" -> Intent(Intent.ACTION_VIEW, "waze://?ll=$lat,$lon&navigate=yes".toUri())
                "com.autonavi.minimap" -> {
                    val uri = "amapuri://route/plan/?dlat=$lat&dlon=$lon&dname=${Uri.encode(name)}&dev=1&t=0".toUri()
                    Intent(Intent.ACTION_VIEW, uri)
                }
                else -> Intent(Intent.ACTION_VIEW, "geo:$lat,$lon?q=$lat,$lon($name)".toUri())
            }

            // setPackage limits resolution to the preferred app, so a null resolve means that app
            // is missing or cannot take this URI.
            intent.setPackage(preferredAppPackage)
            try {
                if (intent.resolveActivity(packageManager) != null) {
                    startActivity(intent)
                    navigationStarted = true
                } else {
                    // Both preference keys are cleared together, so the stale choice is not
                    // retried next time. Control then falls through to the fixed chain below.
                    sharedPrefs.edit()
                        .remove("preferred_navigation_app_package")
                        .remove("preferred_navigation_app_activity")
                        .apply()
                    Toast.makeText(this, "所選導航應用程式無法使用或不支援此導航，已清除預設選擇。", Toast.LENGTH_LONG).show()
                }
            } catch (e: Exception) {
                // A launch exception is handled like a failed resolve: the stored choice is
                // dropped and the fallback chain still runs.
                sharedPrefs.edit()
                    .remove("preferred_navigation_app_package")
                    .remove("preferred_navigation_app_activity")
                    .apply()
                Toast.makeText(this, "無法啟動所選導航應用程式，已清除預設選擇。", Toast.LENGTH_LONG).show()
                e.printStackTrace()
            }
        }

        if (!navigationStarted) {
            // The fixed chain repeats the package-specific URIs without any stored preference, and
            // each block runs only if nothing has started yet.
            val intent = Intent(Intent.ACTION_VIEW, "google.navigation:q=$lat,$lon".toUri())
            intent.setPackage("com.google.android.apps.maps")
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
                navigationStarted = true
            }
        }

        if (!navigationStarted) {
            val intent = Intent(Intent.ACTION_VIEW, "waze://?ll=$lat,$lon&navigate=yes".toUri())
            intent.setPackage("com.waze")
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
                navigationStarted = true
            }
        }

        if (!navigationStarted) {
            val intent = run {
                val uri = "amapuri://route/plan/?dlat=$lat&dlon=$lon&dname=${Uri.encode(name)}&dev=0&t=0".toUri()
                Intent(Intent.ACTION_VIEW, uri)
            }
            intent.setPackage("com.autonavi.minimap")
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
                navigationStarted = true
            }
        }

        if (!navigationStarted) {
            // No package is set here, so any installed app that handles geo URIs can take the
            // request.
            val intent = Intent(Intent.ACTION_VIEW, "geo:$lat,$lon?q=$lat,$lon($name)".toUri())
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
                navigationStarted = true
            }
        }

        // The message points users to the drawer's app-selection item so they can store a
        // preferred package.
        if (!navigationStarted) {
            Toast.makeText(this, "找不到支援導航的應用程式，請在側邊選單中選擇。", Toast.LENGTH_LONG).show()
        }
    }

    // --- 設置滑動事件邏輯 (左滑刪除、右滑編輯常用位置) ---
    private fun setupSwipeToDelete() {
        // Drag flags are 0, so only swipes are handled, with left and right as the default swipe
        // directions.
        val swipeCallback = object : ItemTouchHelper.SimpleCallback(0,
            ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                return false // 不支援拖動排序
            }

            // Filtering by holder type keeps lamppost rows fixed. The parent's left and right
            // directions apply only to favorite rows.
            override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                // 只有當 ViewHolder 是 FavoriteLocationViewHolder 時，才允許滑動
                if (viewHolder is LamppostAdapter.FavoriteLocationViewHolder) {
                    // 允許左右滑動以操作常用位置
                    return super.getSwipeDirs(recyclerView, viewHolder)
                }
                return 0 // 其他類型不允許滑動
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // The position indexes the adapter's current list to fetch the swiped item before
                // any action runs.
                val position = viewHolder.adapterPosition
                val item = lamppostAdapter.currentList[position]

                // 在這裡安全地進行類型轉換
                if (item is DisplayItem.FavoriteLocationItem) {
                    val favoriteLocation = item.favoriteLocation

                    // 總是通知 Adapter 刷新，以取消滑動動畫並恢復 UI 狀態
                    // 這行必須放在所有分支之前，確保每次滑動後 UI 都能回歸正常
                    lamppostAdapter.notifyItemChanged(position)

                    // The row has already been redrawn in place before either branch, so a
                    // cancelled delete leaves the favorite visible with no extra work.
                    when (direction) {
                        ItemTouchHelper.LEFT -> { // 左滑：刪除常用位置
                            AlertDialog.Builder(this@MainActivity)
                                .setTitle("確認刪除")
                                .setMessage("您確定要刪除常用位置「${favoriteLocation.name}」嗎？")
                                .setPositiveButton("刪除") { dialog, which ->
                                    lamppostViewModel.deleteFavoriteLocation(favoriteLocation)
                                    // Undo passes the same FavoriteLocation object back to
                                    // addFavoriteLocation, keeping the id it had when deleted.
                                    Snackbar.make(binding.root, "常用位置已刪除", Snackbar.LENGTH_SHORT)
                                        .setAction("復原") {
                                            lamppostViewModel.addFavoriteLocation(favoriteLocation)
                                        }
                                        .show()
                                }
                                .setNegativeButton("取消") { dialog, which ->
                                    dialog.dismiss()
                                }
                                .show()
                        } // end LEFT

                        // Right swipe follows the long-press path and opens the dialog in edit
                        // mode for this favorite.
                        ItemTouchHelper.RIGHT -> { // 右滑：編輯常用位置
                            showAddEditFavoriteLocationDialog(favoriteLocation)
                            Toast.makeText(this@MainActivity, "右滑編輯常用位置", Toast.LENGTH_SHORT).show()
                        } // end RIGHT

                    } // end when
                } else {
                    // 如果不是常用位置項目，但觸發了滑動動畫，也需要重置
                    // 這種情況理論上在 getSwipeDirs 已經阻止了滑動，但作為防禦性編程可以加上
                    lamppostAdapter.notifyItemChanged(position)
                    // Reached only if a non-favorite holder is swiped even though getSwipeDirs
                    // returns 0 for it.
                    Toast.makeText(this@MainActivity, "燈柱資料無法刪除或編輯", Toast.LENGTH_SHORT).show()
                }
            }
        }

        // Attaches the callback to the list; this runs once, from onCreate.
        val itemTouchHelper = ItemTouchHelper(swipeCallback)
        itemTouchHelper.attachToRecyclerView(binding.lamppostRecyclerView)
    }
    // ---------------------------------------------------

    private fun requestLocationPermission() {
        // Only fine location is requested. When it is already granted, updates start at once
        // without a prompt.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), LOCATION_PERMISSION_REQUEST_CODE)
        } else {
            startLocationUpdates()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            // An empty result array, as when the request is interrupted, counts as a denial: only
            // the warning toast is shown and no updates start.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates()
            } else {
                Toast.makeText(this, "位置權限被拒絕。距離計算可能不準確。", Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun startLocationUpdates() {
        // Reached from onCreate, from the permission result and from every onResume, so the
        // manager is fetched and the listener registered each time.
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        try {
            // GPS and network providers feed the same listener, each limited to updates at least 5
            // minutes (300000 ms) and 500 metres apart.
            locationManager?.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5 * 60 * 1000L, 500f, locationListener)
            locationManager?.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5 * 60 * 1000L, 500f, locationListener)
            // The GPS last-known fix is preferred; the network one is used only when the GPS value
            // is null.
            val lastKnownLocation = locationManager?.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                ?: locationManager?.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)

            // currentLocation takes this cached value even when it is null.
            currentLocation = lastKnownLocation
            if (lastKnownLocation != null && !isInitialLocationReceived) {
                val query = binding.lamppostNumberInput.text.toString().trim()
                // 第一次獲取到位置，觸發初始計算和排序
                lamppostViewModel.recalculateAndFilter(lastKnownLocation.latitude, lastKnownLocation.longitude, query)
                isInitialLocationReceived = true
            }
        } catch (e: SecurityException) {
            // Reached when the permission is missing at call time; the toast asks the user to
            // check the location permission settings.
            Toast.makeText(this, "無法獲取位置資訊，請檢查位置權限設定。", Toast.LENGTH_LONG).show()
            e.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()
        // Updates stop whenever the activity leaves the foreground, and onResume registers them
        // again.
        locationManager?.removeUpdates(locationListener)
    }

    override fun onResume() {
        super.onResume()
        // Restarts updates only when permission is already granted, so resuming never prompts;
        // only onCreate prompts.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates()
        }
    }
}
