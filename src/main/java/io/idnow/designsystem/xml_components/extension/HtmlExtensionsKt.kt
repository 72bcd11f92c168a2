/*
 * Sets a TextView's text by parsing an HTML string in legacy mode.
 */
package io.idnow.designsystem.xml_components.extension

import android.text.Html
import android.widget.TextView

@Suppress("DEPRECATION")
fun TextView.setHtmlText(value: String) {
    text = Html.fromHtml(value, Html.FROM_HTML_MODE_LEGACY)
}
