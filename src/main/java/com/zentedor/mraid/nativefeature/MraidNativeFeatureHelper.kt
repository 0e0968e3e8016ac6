/*
 * Performs two device actions for a page: opening a calendar insert screen and saving a remote
 * picture. createCalendarEvent parses event JSON, turns the ISO 8601 start and end times into
 * epoch milliseconds and starts an insert intent, logging JSON errors. storePicture downloads an
 * http or https image on the IO dispatcher into the app's external pictures folder, reports the
 * path and copies the file into the shared image collection.
 */
package com.zentedor.mraid.nativefeature

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.provider.CalendarContract
import android.provider.CalendarContract.Events
import android.provider.MediaStore

import com.zentedor.base.logging.MraidEvents
import com.zentedor.base.logging.SdkEvents

import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

object MraidNativeFeatureHelper {

    private const val CALENDAR_DESCRIPTION = "description"
    private const val CALENDAR_LOCATION = "location"
    private const val CALENDAR_SUMMARY = "summary"
    private const val CALENDAR_START = "start"
    private const val CALENDAR_END = "end"

    private val CALENDAR_DATE_FORMATS = arrayOf(
        "yyyy-MM-dd'T'HH:mmXXX",
        "yyyy-MM-dd'T'HH:mm:ssXXX"
    )

    private const val STORE_PICTURE_DATE_FORMAT = "yyyy-MM-dd-HHmmss"
    /**
     * Names files at one-second resolution as img_yyyy-MM-dd-HHmmss.png, so two saves within the
     * same second reuse one name.
     */
    private fun getDate() = SimpleDateFormat(STORE_PICTURE_DATE_FORMAT, Locale.US).format(Date())

    fun createCalendarEvent(context: Context, eventJSON: String) {
        try {
            // Backslashes are stripped and quotes around nested objects dropped, so an escaped
            // payload such as "{\"start\":...}" parses as plain JSON; this also removes any
            // backslash inside values.
            val event = JSONObject(
                eventJSON
                    .replace("\\", "")
                    .replace("\"{", "{")
                    .replace("}\"", "}")
            )

            val title = event.optString(CALENDAR_DESCRIPTION, "Untitled")

            val location = event.optString(CALENDAR_LOCATION, "unknown")
            val summary = event.optString(CALENDAR_SUMMARY)

            // getString throws JSONException when start is absent, which ends the whole call in
            // the catch below; a missing end becomes an empty string that fails to parse and stays
            // 0.
            val start = event.getString(CALENDAR_START)
            val end = event.optString(CALENDAR_END)

            var startTimeMS: Long = 0
            var endTimeMS: Long = 0

            // The time is in ISO8601 format, with optional seconds.
            // SimpleDateFormat needs a specific format, so we try two different
            // ones.
            for (pattern in CALENDAR_DATE_FORMATS) {
                // Both patterns are tried in turn and a later successful parse overwrites an
                // earlier one; a time with seconds matches only the second pattern, one without
                // seconds only the first, and a time neither matches stays 0.
                val dateFormat = SimpleDateFormat(pattern, Locale.US)
                try {
                    startTimeMS = dateFormat.parse(start)?.time ?: 0
                } catch (parseException: ParseException) {
                    // Not in this format
                }

                try {
                    endTimeMS = dateFormat.parse(end)?.time ?: 0
                } catch (parseException: ParseException) {
                    // Not in this format
                }
            }

            val intent: Intent = Intent(Intent.ACTION_INSERT)
                .setType("vnd.android.cursor.item/event")
                .putExtra(Events.TITLE, title)
                .putExtra(Events.DESCRIPTION, summary)
                .putExtra(Events.EVENT_LOCATION, location)

            // Zero means missing or unparsed, so the begin and end extras are left out rather than
            // sent as the epoch.
            if (startTimeMS > 0) {
                intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTimeMS)
            }

            if (endTimeMS > 0) {
                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTimeMS)
            }

            // Create the event
            context.startActivity(intent)
        } catch (e: JSONException) {
            // Only JSON errors are caught here; parse errors were handled in the loop, and any
            // other exception reaches the caller.
            SdkEvents.HandleException(e)
        }
    }

    fun storePicture(context: Context, url: String) {
        // The method returns before the download finishes; failures surface only through the
        // exception handler, and success logs the path before the gallery copy.
        GlobalScope.launch(Dispatchers.IO) {
            val filePath: String? = savePicture(context, url)

            if (filePath != null) {
                MraidEvents.PictureStoredSuccessfully(filePath)
                addPictureToGallery(context, filePath)
            }
        }
    }

    /**
     * Returns the saved file's absolute path, or null when the URL is malformed, not http or
     * https, or the download fails.
     */
    private fun savePicture(context: Context, url: String): String? {
        val file = File(
            context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
            "img_${getDate()}.png"
        )

        // A file left with the same name is deleted first, even if the URL is then rejected.
        if (file.exists()) {
            file.delete()
        }

        try {
            val source = URL(url)
            // Schemes other than http and https, such as file, return null without writing
            // anything.
            val protocol = source.protocol.lowercase(Locale.US)
            if (protocol != "http" && protocol != "https") {
                return null
            }

            // use closes both streams even when copying throws.
            source.openStream().use { input ->
                FileOutputStream(file).use { input.copyTo(it) }
            }
        } catch (e: Exception) {
            SdkEvents.HandleException(e)
            return null
        }

        return file.absolutePath
    }

    /**
     * Inserts a new MediaStore image row under Pictures and copies the saved file's bytes into it;
     * a null row or output stream skips the copy.
     */
    @SuppressLint("NewApi")
    private fun addPictureToGallery(context: Context, filePath: String) {
        val contentResolver = context.contentResolver
        val contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val contentValues = ContentValues().apply {
            put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        }

        contentResolver.insert(
            contentUri,
            contentValues
        )?.let { uri ->
            contentResolver.openOutputStream(uri)?.use { output -> File(filePath).inputStream().use { it.copyTo(output) } }
        }
    }
}
