package hr.telleza.android.jimba;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.adapters.DisabledItemListAdapter;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.UserData;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.LoginFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * View for changing application language.
 * Contains spinner for language choosing and save button for saving choosen language.
 */
public class ChangeLanguageFragment extends Fragment implements BackPressHandler, View.OnClickListener, LoginFragment.ResultHandler, LoginFragment.ErrorHandler {
    /**
     * Language spinner.
     */
    private TextView languageText;
    /**
     * Save change button.
     */
    private Button saveButton;
    /**
     * Close button.
     */
    private Button closeButton;
    /**
     * Name of languages.
     */
    private String[] languageNames;
    /**
     * Name of languages values.
     */
    private String[] languageValues;
    /**
     * Current selected language. (application language at the start or language user has selected)
     */
    private int selectedIndex;
    /**
     * Top image.
     */
    private ImageView topImage;
    /**
     * Root view of the fragment.
     */
    private View rootView;
    /**
     * List of languages
     */
    private ArrayList languageList = new ArrayList();
    private SessionPreferences sessionHelper;
    AccountsSummary serviceRequest = new AccountsSummary();
    private MarkerInterface host;
    private long lastActionTime = 0;
    /**
     * Language changed.
     */
    private boolean languageChanged = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity must be a BaseSlidingMenuActivity, or this cast throws
        // ClassCastException.
        AppUtils.setupToolbar((BaseSlidingMenuActivity) requireActivity(), getString(R.string.language_title), false, requireActivity());
        sessionHelper = new SessionPreferences(getActivity());
        languageNames = getResources().getStringArray(hr.telleza.android.jimba.cecro.R.array.languages);
        languageValues = getResources().getStringArray(R.array.languages_values);
        // Starts at the stored language's position in languageValues, or 0 if it is not found.
        // languageNames and languageValues must be parallel arrays of the same length and order,
        // because one index is used for both.
        selectedIndex = indexOfLanguage(sessionHelper.getLanguage());
        // Picker positions index languageList, so they map directly onto languageNames and
        // languageValues.
        languageList.addAll(Arrays.asList(languageNames));
        // The activity must implement MarkerInterface, or onCreate throws ClassCastException.
        host = (MarkerInterface) requireActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_change_language, container, false);
        topImage = rootView.findViewById(R.id.topImage);
        AppUtils.loadImage(requireActivity(),topImage,"ChangeLanguageFragment");
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Find resources
        languageText = rootView.findViewById(R.id.spinner_language);
        saveButton = rootView.findViewById(R.id.button_save);
        closeButton = rootView.findViewById(R.id.button_close);

        // Add listeners and their action
        languageChanged = false;
        saveButton.setEnabled(false);
        saveButton.setAlpha(0.5f);
        saveButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        setupLanguageSpinner();
    }

    /**
     * Setup language spinner.
     */
    private void setupLanguageSpinner() {
        List<String> list = new ArrayList<>();

        for (String temp : languageNames) {
            list.add(temp);
        }

        languageText.setText(languageNames[selectedIndex]);
        languageText.setEnabled(true);
        languageText.setClickable(true);
        languageText.setOnClickListener(this);
    }

    /**
     * Get position of currently chosen item by finding its value
     *
     * @param language language value
     * @return index of the value, or 0 if it is not found
     */
    private int indexOfLanguage(String language) {
        // A null or unknown language matches no entry, so the first language (index 0) is used.
        for (int i = 0; i < languageValues.length; i++) {
            if ((languageValues[i]).equals(language)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onResult(UserData userData) {

    }

    @Override
    public boolean handleLoginError(Storage.ClientException exception) {
        // A null error code shows the generic error title. Code 1000 picks one of two no-internet
        // messages based on AppUtils.isConnected. Any other code shows the exception's own
        // message. The method always returns true.
        if (exception.getErrorCode() == null) {
            Toast.makeText(getActivity(),getResources().getString(R.string.common_alert_error_title), Toast.LENGTH_LONG).show();
        } else if (exception.getErrorCode() == 1000) {
            ConnectivityManager cm = (ConnectivityManager) requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (!AppUtils.isConnected(cm)) {
                AppUtils.showNoInternetToast(requireActivity().getApplicationContext());
            } else {
                Toast.makeText(getActivity(),getResources().getString(R.string.no_iternet_connection), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getActivity(), exception.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
        return true;
    }


    @Override
    public boolean onBackPressed() {
        // The close button also ends up here, so closing and going back leave the same way.
        requireActivity().getSupportFragmentManager().popBackStack();
        return false;
    }

    @Override
    public void onClick(View view) {
        // Start spinner when clicking on its text
        if (view.getId() == R.id.spinner_language) {
            // The secure window is applied before the content is set. The transparent background
            // and full width let the spinner layout define the dialog's look.
            Dialog dialog = new Dialog(requireContext());
            AppUtils.applySecureWindow(dialog.getWindow());
            dialog.setContentView(R.layout.spinner_layout);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setCanceledOnTouchOutside(true);


            RecyclerView recyclerView = dialog.findViewById(R.id.recyclerList);

            // The position passed back comes from languageList, so it is a valid index into
            // languageNames.
            DisabledItemListAdapter adapter = new DisabledItemListAdapter(requireActivity(), languageList, new ArrayList<>(), (position, item) -> onLanguageSelected(dialog, position, item));
            recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
            recyclerView.setAdapter(adapter);
            dialog.show();
        }

        // On save button click: change language and restart view
        if (view.getId() == R.id.button_save) {
            // The configuration is changed before the choice is stored and before the login dialog
            // is shown, so that dialog is built after the new locale is in place.
            Locale locale = new Locale(languageValues[selectedIndex]);
            Configuration config = new Configuration();
            config.locale = locale;
            requireActivity().getResources().updateConfiguration(config, null);
            sessionHelper.setListLanguages(languageValues[selectedIndex]);

            AppConstants.requestLocation(getActivity());
            LoginFragment login = new LoginFragment();
            login.configure();
            login.setCancelable(false);
            login.showDialog(requireActivity().getSupportFragmentManager());
            AppUtils.setupAppShortcuts(requireContext());
        }

        // On close button click: close this fragment
        if (view.getId() == R.id.button_close) {
            onBackPressed();
        }
    }

    /**
     * Setup spinner on selected item.
     *
     * @param index Selected index.
     * @param item  Selected item.
     */
    private void onLanguageSelected(Dialog dialog, int index, String item) {
        // Picking the current language again only closes the dialog. Once enabled, save is not
        // disabled again here, even if the starting language is picked back.
        if (selectedIndex != index) {
            // If selected language is different from current language then enable save button
            languageChanged = true;
            saveButton.setEnabled(true);
            saveButton.setAlpha(1);
            selectedIndex = index;
        }
        // The label is updated and the dialog dismissed on every pick.
        languageText.setText(languageNames[index]);
        dialog.dismiss();
    }

}
