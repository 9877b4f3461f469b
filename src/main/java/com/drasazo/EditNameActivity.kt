/*
 * Shows a screen for editing a schedule's name and hands the result back to the caller. onCreate
 * reads an optional starting name from the launch Intent and puts it in the text field. Save trims
 * the text: if it is non-blank, the activity returns it with RESULT_OK under the same extra key it
 * was launched with and closes. If it is blank, the activity shows an alert and stays open. The
 * companion builds launch Intents with or without a starting name.
 */
package com.drasazo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.nitro.launcher.R
import com.prisanex.utils.setLauncherTheme

class EditNameActivity : AppCompatActivity() {
    lateinit var etName: TextView
    lateinit var strName: String
    lateinit var btnSave: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLauncherTheme(R.style.SettingsTheme_V2_Blue)
        setContentView(R.layout.activity_edit_name)
        val extras = intent.extras
        // When no name extra arrives, as with start(), the field starts empty.
        strName = extras?.getString(EXTRA_SCHEDULE_NAME) ?: ""

        setToolbar()
        initName()

    }

    /**
     * Needs strName to be set first, which onCreate does before calling this; otherwise the
     * lateinit read throws.
     */
    private fun initName() {
        etName = findViewById<TextView>(R.id.etName)
        etName.setText(strName)

    }


    /**
     * The up arrow goes to onBackPressed, which closes without setResult, so the caller gets the
     * default RESULT_CANCELED and no name.
     */
    private fun setToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.my_toolbar)
        btnSave = findViewById<TextView>(R.id.btnSave)
        setSupportActionBar(toolbar)
        this.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = " Edit Name"
        toolbar.setNavigationOnClickListener { onBackPressed() }
        btnSave.setOnClickListener(View.OnClickListener { view: View? -> saveScheduleName() })
    }

    /**
     * Trimming is applied to both the check and the returned value, so "  Gym  " comes back as
     * "Gym", while "   " counts as empty and triggers the alert.
     */
    private fun saveScheduleName() {
        if (etName.text.trim().length > 0) {
            val returnIntent = Intent()
            returnIntent.putExtra(EXTRA_SCHEDULE_NAME, etName.text.trim().toString())
            setResult(Activity.RESULT_OK, returnIntent)
            finish()
        } else {
            val builder = AlertDialog.Builder(this)
            // Not cancelable, so only the OK button closes the alert, leaving the user on the edit
            // screen.
            builder.setMessage("Please enter name.")
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok) { dialog, id -> dialog.dismiss() }
            val alert = builder.create()
            alert.show()
        }
    }

    companion object {
        const val REQUEST_CODE = 1001
        const val EXTRA_SCHEDULE_NAME = "extra_schedule_work_mode_name"
        /**
         * Sends the current name under the same key the saved result is returned on, so one
         * constant serves both directions.
         */
        fun getIntent(context: Context, name: String): Intent {
            val intent = Intent(context, EditNameActivity::class.java)
            intent.putExtra(EXTRA_SCHEDULE_NAME, name)
            return intent
        }

        /**
         * Opens with an empty field, and since it uses startActivity, no result is delivered back
         * to the caller.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, EditNameActivity::class.java))
        }
    }
}
