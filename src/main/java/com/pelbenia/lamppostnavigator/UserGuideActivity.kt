/*
 * Shows the user guide as a fixed screen: onCreate inflates the view-binding layout and sets its
 * root as the content, with no other behaviour.
 */
package com.pelbenia.lamppostnavigator

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.pelbenia.lamppostnavigator.databinding.ActivityUserGuideBinding

// 使用指南頁面
class UserGuideActivity : AppCompatActivity() {

    private lateinit var binding: ActivityUserGuideBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityUserGuideBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }
}
