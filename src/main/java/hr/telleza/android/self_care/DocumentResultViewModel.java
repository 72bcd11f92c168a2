/*
 * Holds the latest DocumentResults in a MutableLiveData exposed only as read-only LiveData, so
 * observers are notified on each setResult; setValue must be called on the main thread.
 */
package hr.telleza.android.self_care;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.ralnevio.documentreader.api.results.DocumentResults;

public class DocumentResultViewModel extends ViewModel {

    private final MutableLiveData<DocumentResults> result = new MutableLiveData<>();

    public LiveData<DocumentResults> getResult() {
        return result;
    }

    public void setResult(DocumentResults result) {
        this.result.setValue(result);
    }
}
