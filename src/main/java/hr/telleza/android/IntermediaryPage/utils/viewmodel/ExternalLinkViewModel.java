/*
 * Opens a URL outside the app by sending an ACTION_VIEW intent through the context of the given
 * WebView.
 */
package hr.telleza.android.IntermediaryPage.utils.viewmodel;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import androidx.lifecycle.ViewModel;

public class ExternalLinkViewModel extends ViewModel {
    public void openLink(WebView view, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        view.getContext().startActivity(intent);
    }
}
