package com.jalmenix.dualopen.app.contract

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import com.jalmenix.dualopen.data.bean.box.BoxAppBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SaveZipDocumentTest {

    @Test
    fun theSavedZipIsNamedAfterTheAppAndReportsItsUserAndPackage() {
        val contract = SaveZipDocument()
        val bean = BoxAppBean(3, "com.example.notes", "Notes", ColorDrawable())
        val intent = contract.createIntent(RuntimeEnvironment.getApplication(), bean)
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, intent.action)
        // The suggested name is the label, eight digits, '_', six digits, then ".zip".
        assertTrue(intent.getStringExtra(Intent.EXTRA_TITLE)!!.matches(Regex("Notes-\\d{8}_\\d{6}\\.zip")))

        val uri = Uri.parse("content://documents/notes.zip")
        // User 3 and the package come from the bean passed to createIntent, not from the result
        // intent.
        assertEquals(SaveZipDocument.SaveZipBean(uri, 3, "com.example.notes"),
            contract.parseResult(Activity.RESULT_OK, Intent().setData(uri)))
        // A cancelled save still names the app, without a uri.
        assertEquals(SaveZipDocument.SaveZipBean(null, 3, "com.example.notes"),
            contract.parseResult(Activity.RESULT_CANCELED, null))
    }
}
