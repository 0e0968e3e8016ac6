/*
 * Shows the regulations HTML in a RegulationsView and stores the user's yes or no answer in
 * Repository.canCollectPrivacyInfo. It logs the open, each choice and the close through SdkEvents.
 * It must be launched through start, because onCreate requires the HTML extra that start puts in.
 */
package com.zentedor.core.regulation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zentedor.base.logging.SdkEvents
import com.zentedor.base.regulation.RegulationsView
import com.zentedor.base.repository.Repository
import com.zentedor.base.util.setContent

class RegulationsActivity : Activity() {
    companion object {
        private const val HTML_DATA = "HTML_DATA"

        /**
         * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context, such as the application
         * context.
         */
        fun start(context: Context, htmlData: String) {
            context.startActivity(
                Intent(context, RegulationsActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(HTML_DATA, htmlData)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Throws a NullPointerException when the activity is launched without the extra, for
        // example not through start.
        val htmlData = intent?.getStringExtra(HTML_DATA) ?: throw NullPointerException(
            "Intent extra $HTML_DATA is null!"
        )

        val view = RegulationsView(this)
        view.setContent(htmlData)
        view.listener = object : RegulationsView.Listener {
            override fun onClose() {
                finish()
            }

            // A choice records the answer but leaves the screen open; only onClose finishes it.
            override fun onChooseYes() {
                SdkEvents.RegulationsChooseYes()
                Repository.canCollectPrivacyInfo = true
            }

            override fun onChooseNo() {
                SdkEvents.RegulationsChooseNo()
                Repository.canCollectPrivacyInfo = false
            }
        }
        setContentView(view)

        SdkEvents.RegulationsOpen()
    }

    /**
     * Every finish path, including onClose, logs the close event before the activity ends.
     */
    override fun finish() {
        SdkEvents.RegulationsClose()

        super.finish()
    }
}
