/*
 * Shows the disclaimer screen from its view-binding layout; tapping the link asks the system to
 * open the URL in the disclaimer_link_url string resource.
 */
package com.pelbenia.lamppostnavigator

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.net.toUri
import com.pelbenia.lamppostnavigator.databinding.ActivityDisclaimerBinding

// 免責聲明頁面
class DisclaimerActivity : AppCompatActivity() {

    private lateinit var binding: ActivityDisclaimerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDisclaimerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 連結開啟完整免責聲明
        binding.disclaimerLink.setOnClickListener {
            // ACTION_VIEW lets the system choose the app for the URI; with none installed,
            // startActivity throws ActivityNotFoundException.
            startActivity(Intent(Intent.ACTION_VIEW, getString(R.string.disclaimer_link_url).toUri()))
        }
    }
}
