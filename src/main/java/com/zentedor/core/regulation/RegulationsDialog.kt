/*
 * Collects privacy consent in two ways. showIfNeed requests the regulations HTML and opens
 * RegulationsActivity while no answer is stored. show presents a checkbox dialog for COPPA, DNT
 * and GDPR, and its OK button saves a Regulations value to Repository. Each checkbox label gets a
 * clickable, underlined suffix that opens an explanatory message dialog.
 */
package com.zentedor.core.regulation

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import androidx.annotation.StringRes
import com.zentedor.base.network.RequestManager
import com.zentedor.base.repository.Repository
import com.zentedor.common.regulation.Regulations
import com.zentedor.core.R

object RegulationsDialog {
    fun showIfNeed(context: Context) {
        if (isNeedToShow()) {
            RequestManager.requestRegulations {
                RegulationsActivity.start(context, it)
            }
        }
    }

    /**
     * Returns true only while canCollectPrivacyInfo is null, so any stored answer, including
     * false, keeps the screen from showing.
     */
    fun isNeedToShow(): Boolean {
        return Repository.canCollectPrivacyInfo == null
    }

    /**
     * The dialog is not cancelable, so it closes only through OK. Repository is updated before
     * onResult runs, and onResult defaults to doing nothing.
     */
    fun show(context: Context, onResult: (Regulations) -> Unit = {}): AlertDialog {
        // Looks the checkbox up in the dialog's own view tree, which holds the layout passed to
        // setView.
        fun Dialog.isChecked(id: Int) = findViewById<CheckBox>(id).isChecked

        return AlertDialog.Builder(context)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { dialog, _ ->
                dialog as Dialog
                val regulations = Regulations(
                    coppa = dialog.isChecked(R.id.coppa),
                    dnt = dialog.isChecked(R.id.dnt),
                    gdpr = dialog.isChecked(R.id.gdpr)
                )
                Repository.regulations = regulations

                onResult(regulations)
            }
            .setView(inflateRegulationsView(context))
            .show()
    }

    private fun inflateRegulationsView(context: Context): View {
        val view = View.inflate(context, R.layout.regulations_dialog, null)

        val moreInfo = context.getString(R.string.moreInfo)
        val movementMethod = LinkMovementMethod.getInstance()

        // Rewrites the label as "<label>. <moreInfo>.", so "GDPR" with "More info" becomes "GDPR.
        // More info.", where only the inserted part is clickable.
        fun addMoreInfo(checkBox: CheckBox, onClick: (View) -> Unit) {
            checkBox.text = TextUtils.expandTemplate(
                "${checkBox.text}. ^1.",
                spannableString(moreInfo, clickableSpan(onClick))
            )
            // Without a movement method, the ClickableSpan would be drawn but would not receive
            // taps.
            checkBox.movementMethod = movementMethod
        }

        addMoreInfo(view.findViewById(R.id.coppa)) { showMessage(it.context, R.string.coppaMessage) }
        addMoreInfo(view.findViewById(R.id.dnt)) { showMessage(it.context, R.string.dntMessage) }
        addMoreInfo(view.findViewById(R.id.gdpr)) { showMessage(it.context, R.string.gdprMessage) }

        return view
    }

    /**
     * The button's handler is empty, so OK only dismisses the dialog.
     */
    internal fun showMessage(context: Context, @StringRes stringId: Int): AlertDialog =
        AlertDialog.Builder(context)
            .setMessage(context.getString(stringId))
            .setPositiveButton(android.R.string.ok) { _, _ -> }
            .show()

    private fun clickableSpan(onClickAction: (View) -> Unit) = object : ClickableSpan() {
        override fun onClick(widget: View) {
            // Remove pressed bg from CheckBox
            widget.cancelPendingInputEvents()

            onClickAction(widget)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)

            ds.isUnderlineText = true
        }
    }

    /**
     * The span covers the whole text from 0 to length; SPAN_EXCLUSIVE_EXCLUSIVE keeps text
     * inserted later at either edge outside the span.
     */
    internal fun spannableString(text: CharSequence, span: Any): SpannableString =
        SpannableString(text).apply {
            setSpan(span, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
}
