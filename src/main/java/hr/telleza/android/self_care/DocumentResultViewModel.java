package hr.telleza.android.self_care;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.v;

import com.ralnevio.documentreader.api.results.p;

/**
 * Requested in activity scope by PersonalDataOverviewFragment, so its result outlives a single
 * fragment.
 */
public class DocumentResultViewModel extends ViewModel {

    private final v<p> result = new v<>();

    public LiveData<p> getResult() {
        return result;
    }

    public void setResult(p result) {
        this.result.setValue(result);
    }
}
