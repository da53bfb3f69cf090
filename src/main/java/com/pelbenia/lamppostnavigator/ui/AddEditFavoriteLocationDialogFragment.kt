/*
 * Shows a full-screen dialog that either adds a new favorite location or edits an existing one,
 * then hands the result to a listener. newInstance packs an optional device location and an
 * optional location to edit into the arguments, and onCreate unpacks them. onCreateView binds the
 * fields, and onViewCreated fills the form, wires the buttons and finds the listener. Save checks
 * the text, builds or copies a FavoriteLocation, reports it and dismisses; any failed check shows
 * a toast and keeps the dialog open.
 */
package com.pelbenia.lamppostnavigator.ui

import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.pelbenia.lamppostnavigator.R
import com.pelbenia.lamppostnavigator.data.FavoriteLocation
import java.util.Locale

class AddEditFavoriteLocationDialogFragment : DialogFragment() {

    /**
     * When this is non-null the dialog is in edit mode: the form is prefilled and save copies this
     * object instead of creating a new one.
     */
    private var favoriteLocationToEdit: FavoriteLocation? = null
    /**
     * Set only from the arguments in onCreate, so the fill button always uses the location known
     * when the dialog was built.
     */
    private var currentLocation: Location? = null

    // UI 元件
    private lateinit var etName: EditText
    private lateinit var etLatitude: EditText
    private lateinit var etLongitude: EditText
    private lateinit var etRemarks: EditText
    private lateinit var btnGetCurrentLocation: Button
    private lateinit var btnSave: Button
    private lateinit var btnCancel: Button

    /**
     * Implemented by the parent fragment or the hosting activity to receive the saved location.
     */
    interface AddEditFavoriteLocationListener {
        fun onFavoriteLocationSaved(favoriteLocation: FavoriteLocation)
    }

    /**
     * Stays null when neither the parent fragment nor the activity implements the interface; save
     * then still dismisses but reports nothing.
     */
    private var listener: AddEditFavoriteLocationListener? = null

    companion object {
        const val TAG = "AddEditFavLocDialog"
        private const val ARG_FAVORITE_LOCATION = "favorite_location_to_edit"
        private const val ARG_CURRENT_LOCATION = "current_location"

        /**
         * Null values are stored as they are and read back as null, so calling with no arguments
         * opens an empty add form.
         */
        fun newInstance(
            currentLocation: Location? = null,
            favoriteLocation: FavoriteLocation? = null
        ): AddEditFavoriteLocationDialogFragment {
            val fragment = AddEditFavoriteLocationDialogFragment()
            val args = Bundle()
            args.putParcelable(ARG_CURRENT_LOCATION, currentLocation)
            args.putParcelable(ARG_FAVORITE_LOCATION, favoriteLocation)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before the dialog is created, for the full-screen theme to
        // apply.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle)
        arguments?.let {
            currentLocation = it.getParcelable(ARG_CURRENT_LOCATION)
            favoriteLocationToEdit = it.getParcelable(ARG_FAVORITE_LOCATION)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_add_edit_favorite_location, container, false)
        etName = view.findViewById(R.id.et_fav_loc_name)
        etLatitude = view.findViewById(R.id.et_fav_loc_latitude)
        etLongitude = view.findViewById(R.id.et_fav_loc_longitude)
        etRemarks = view.findViewById(R.id.et_fav_loc_remarks)
        btnGetCurrentLocation = view.findViewById(R.id.btn_get_current_location)
        btnSave = view.findViewById(R.id.btn_save_fav_loc)
        btnCancel = view.findViewById(R.id.btn_cancel_fav_loc)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (favoriteLocationToEdit != null) {
            etName.setText(favoriteLocationToEdit!!.name)
            etLatitude.setText(favoriteLocationToEdit!!.latitude.toString())
            etLongitude.setText(favoriteLocationToEdit!!.longitude.toString())
            etRemarks.setText(favoriteLocationToEdit!!.remarks)
            // The dialog is null when the fragment is not shown as a dialog, hence the safe call.
            dialog?.setTitle("編輯常用位置")
        } else {
            dialog?.setTitle("新增常用位置")
        }

        btnGetCurrentLocation.setOnClickListener {
            if (currentLocation != null) {
                etLatitude.setText(String.format(Locale.US, "%.6f", currentLocation!!.latitude))
                etLongitude.setText(String.format(Locale.US, "%.6f", currentLocation!!.longitude))
                Toast.makeText(context, "已填入目前位置", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(context, "無法獲取目前位置，請確保已開啟定位服務並授予權限。", Toast.LENGTH_LONG).show()
            }
        }

        btnSave.setOnClickListener {
            val name = etName.text.toString().trim()
            val latitudeStr = etLatitude.text.toString().trim()
            val longitudeStr = etLongitude.text.toString().trim()
            val remarksStr = etRemarks.text.toString().trim()

            // Remarks may be blank; only the name and both coordinates are required.
            if (name.isEmpty() || latitudeStr.isEmpty() || longitudeStr.isEmpty()) {
                Toast.makeText(context, "名稱、緯度和經度不能為空", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            try {
                val latitude = latitudeStr.toDouble()
                val longitude = longitudeStr.toDouble()

                val locationToSave: FavoriteLocation
                // In both branches a blank remarks field is stored as null rather than as an empty
                // string.
                if (favoriteLocationToEdit != null) {
                    // 編輯模式：以 .copy() 建立新物件，保留原始的 ID
                    locationToSave = favoriteLocationToEdit!!.copy(
                        // id 保持不變，因為我們是編輯
                        name = name,
                        latitude = latitude,
                        longitude = longitude,
                        remarks = if (remarksStr.isEmpty()) null else remarksStr
                    )

                } else {
                    // 新增模式
                    locationToSave = FavoriteLocation(
                        name = name,
                        latitude = latitude,
                        longitude = longitude,
                        remarks = if (remarksStr.isEmpty()) null else remarksStr
                    )
                }

                // This is reached only after both coordinates parse, so invalid input never
                // reaches the listener or closes the dialog.
                listener?.onFavoriteLocationSaved(locationToSave)
                dismiss()

            } catch (e: NumberFormatException) {
                Toast.makeText(context, "緯度或經度格式不正確", Toast.LENGTH_SHORT).show()
            }
        }

        btnCancel.setOnClickListener {
            dismiss()
        }

        // 獲取監聽器
        if (parentFragment is AddEditFavoriteLocationListener) {
            // A parent fragment takes precedence over the activity when both implement the
            // listener.
            listener = parentFragment as AddEditFavoriteLocationListener
        } else if (activity is AddEditFavoriteLocationListener) {
            listener = activity as AddEditFavoriteLocationListener
        }
    }
}
