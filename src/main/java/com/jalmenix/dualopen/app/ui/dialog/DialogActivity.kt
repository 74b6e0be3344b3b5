/*
 * An activity that inflates the dialog layout and keeps references to an icon view and a confirm
 * button, without attaching any data or click listeners to them.
 */
package com.jalmenix.dualopen.app.ui.dialog

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.jalmenix.dualopen.R

class DialogActivity : AppCompatActivity() {
    lateinit var iconView: ImageView
    lateinit var confirmButton: Button
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dialog)

        iconView = findViewById(R.id.button9)
        confirmButton = findViewById(R.id.button8)


    }
}
