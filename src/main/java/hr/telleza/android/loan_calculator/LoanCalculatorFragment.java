/*
 * Shows the loan calculator screen. When its view is created it sets the host activity's title and
 * inflates the layout, keeping the inflated root in a field.
 */
package hr.telleza.android.loan_calculator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import hr.telleza.android.jimba.cecro.R;

public class LoanCalculatorFragment extends Fragment {

    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(R.string.title_calculators_loan);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_payment, container, false);
        return rootView;
    }
}
