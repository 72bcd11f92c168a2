/*
 * Lists the signed-in customer's online documents, lets the user search them, and opens a chosen
 * document as a PDF. Once the view is ready, it starts PersonalIdTask with the customer id.
 * onResult(DocumentResponse2) then installs the adapter, while the error callbacks show a
 * no-documents dialog that leaves the screen. Tapping a row's download icon starts a
 * DocumentFragment for that id. onResult(DocumentAttachment) passes a PDF attachment on to
 * ActivityBase64PDF. The search field filters the full response by display name, and the dmsInfo
 * view opens a bottom sheet that only its button can close.
 */
package hr.telleza.android.documents;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import hr.telleza.android.JimbaApplication;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.action_bar.ActionBarConfiguration;
import hr.telleza.android.jimba.action_bar.ActionBarFragment;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.ActivityBase64PDF;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.RecurringSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DocumentAttachment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DocumentRecord;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DocumentResponse2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.DocumentFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PersonalIdTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyDocumentsFragment extends ActionBarFragment implements
        BackPressHandler,
        DocumentFragment.ResultHandler,
        DocumentFragment.ErrorHandler,
        PersonalIdTask.ResultHandler,
        PersonalIdTask.ErrorHandler,
        View.OnClickListener{

    /**
     * The id is read from RecurringSession once, when the fragment is constructed, so a later
     * change of customer is not picked up by this instance.
     */
    private String cacheKey = RecurringSession.getInstance().getCustomerId();
    private ImageView topImage;
    private TextView dmsInfoView;
    private BottomSheetDialog bottomSheet;
    private EditText searchField;
    private RecyclerView documentsList;
    /**
     * Holds the unfiltered response for searching. It stays null until a non-empty result arrives,
     * and until then typing in the search field does nothing.
     */
    private DocumentResponse2 documentsResponse;
    private DocumentsAdapter documentsAdapter;

    // Metode sučelja ActionBarFragment

    @Override
    public ActionBarConfiguration getActionBarConfiguration() {

        return null;
    }

    @Override
    protected int getLayoutResource() {

        return R.layout.fragment_my_documents;
    }

    @Override
    protected void onViewReady(View info) {

        // documentsList is looked up before the request starts, because
        // onResult(DocumentResponse2) sets its adapter.
        documentsList = info.findViewById(R.id.dms_list);

        showLoadingDialog();

        searchField = info.findViewById(R.id.search);
        // The list is refiltered on every text change, including deletions, through onTextChanged.
        searchField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) { }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterDocuments(s.toString());
            }
        });

        bottomSheet = new BottomSheetDialog(requireActivity());
        AppUtils.applySecureWindow(bottomSheet.getWindow());
        bottomSheet.setContentView(R.layout.bottom_dialog);

        Button closeBtn = bottomSheet.findViewById(R.id.buttonDismiss);
        TextView activationInfoTxt = bottomSheet.findViewById(R.id.activationInfoText);
        // LinkMovementMethod makes the links in the info text respond to taps.
        activationInfoTxt.setMovementMethod(LinkMovementMethod.getInstance());
        activationInfoTxt.setText(R.string.dms_info_text);

        // With back and outside touches blocked, only closeBtn closes the sheet. The null check
        // covers a layout that has no buttonDismiss view.
        bottomSheet.setCancelable(false);
        bottomSheet.setCanceledOnTouchOutside(false);

        if (closeBtn != null) {
            closeBtn.setOnClickListener(this::dismissInfoSheet);
        }
        dmsInfoView = info.findViewById(R.id.dmsInfo);
        dmsInfoView.setOnClickListener(this::showInfoSheet);

        AppUtils.setupActionBarMenu(
                (BaseSlidingMenuActivity) requireActivity(),
                getString(R.string.online_documents),
                false,
                requireActivity(),
                getParentFragmentManager()
        );

        topImage = info.findViewById(R.id.topImage);
        AppUtils.loadImage(requireActivity(), topImage, "MyDocumentsFragment");
    }

    @Override
    public boolean shouldHandleError(Storage.ClientException exc) {

        // Any client exception is treated as having no documents: the dialog appears, and
        // dismissing it leaves the screen.
        showNoDocumentsDialog();
        return false;
    }

    /**
     * Rukovanje rezultatom
     *
     * @param res         Dohvaćeni privitak dokumenta
     */
    @Override
    public void onResult(DocumentAttachment res) {

        // A null attachment, or any content type other than exactly "application/pdf" (the
        // comparison is case-sensitive), shows a technical error that leaves the screen once
        // dismissed.
        if (res == null || !Objects.equals(res.getContentType(), "application/pdf")) {

            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.technical_error), this::dismissErrorAndGoBack);
        }

        else {

            // Dohvat zadnjeg dijela putanje
            String cache_name = "";
            // The greedy prefix runs to the last slash, so "a/b/c.pdf" gives "c.pdf". A value with
            // no slash, or one that ends in a slash, leaves cache_name empty.
            Pattern pattern = Pattern.compile(".*/([^/]+)$");
            Matcher matcher = pattern.matcher(res.getContentEncoded());
            if (matcher.find()) {
                cache_name = matcher.group(1);
            }

            // Otvaranje pregledavanja dokumenta
            Intent intent = new Intent(requireContext(), ActivityBase64PDF.class);
            // The viewer gets the document name and that last path segment, not the encoded
            // content string itself.
            intent.putExtra("fileName", res.getDocumentName());
            intent.putExtra("stringCached", cache_name);
            intent.putExtra("actionBarTitle", getString(R.string.online_documents));
            startActivity(intent);
        }
    }

    /**
     * Obrađivanje akcije "Povratak/Natrag" od strane aktivnosti/fragmenta
     */
    @Override
    public boolean onBackPressed() {

        // Pops the top entry of the activity's back stack directly, then returns false.
        requireActivity().getSupportFragmentManager().popBackStack();
        return false;
    }

    @Override
    public void onResult(DocumentResponse2 res) {
        // getDocuments must not be null here. An empty list shows an info dialog that only
        // dismisses, so the user stays on the empty screen, unlike the error path, which leaves
        // it.
        if (res.getDocuments().isEmpty()){
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.no_documents), MyDocumentsFragment::dismissDialog);
        }else{
            // Each row tap opens a DocumentFragment for that record's id. The response is kept so
            // that filterDocuments always rebuilds from the full list.
            documentsAdapter = new DocumentsAdapter(res.getDocuments(), docId -> showDocumentInfo(docId));
            documentsResponse = res;
            documentsList.setAdapter(documentsAdapter);
            documentsList.setLayoutManager(new LinearLayoutManager(requireContext()));
        }
    }

    @Override
    public boolean handleError(Storage.ClientException exc) {

        showNoDocumentsDialog();
        return false;
    }

    private void showNoDocumentsDialog() {

        AppConstants.showConfirmationActivity(requireActivity(),
                requireActivity().getResources().getString(R.string.info),
                requireActivity().getResources().getString(R.string.no_documents),
                this::dismissNoDocumentsAndGoBack);
    }

    private void dismissNoDocumentsAndGoBack(DialogInterface dialog) {

        dialog.dismiss();
        // After the dialog closes, the activity's back handling takes the user away from this
        // screen.
        requireActivity().onBackPressed();
    }

    private void showDocumentInfo(String item) {

        // A new DocumentFragment is created for each tap. This fragment implements its result and
        // error handlers, and onResult(DocumentAttachment) handles the fetched attachment.
        DocumentFragment fragment = new DocumentFragment();
        fragment.withDocumentId(item);
        fragment.showDialog(getChildFragmentManager());
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Only the download icon's id is handled. It stores an empty set under PDF_FILE, and
        // commit writes it synchronously on the calling thread.
        if (id == R.id.img_pdf_download) {

            JimbaApplication
                    .getInstance(requireContext())
                    .getPreferences()
                    .edit()
                    .putStringSet("PDF_FILE",new HashSet<>())
                    .commit();
        }
    }

    private static void dismissDialog(DialogInterface dialog) {

        dialog.dismiss();
    }

    private void dismissErrorAndGoBack(DialogInterface dialog) {

        dialog.dismiss();
        requireActivity().onBackPressed();
    }

    private void showInfoSheet(View view) {

        bottomSheet.show();
    }

    private void dismissInfoSheet(View view) {

        bottomSheet.dismiss();
    }

    private void showLoadingDialog() {

        // The task runs as a dialog on the child fragment manager, using cacheKey as the personal
        // id.
        PersonalIdTask getDMSList = new PersonalIdTask();
        getDMSList.setPersonalId(cacheKey);
        getDMSList.showDialog(getChildFragmentManager());
    }

    private void filterDocuments(String searchQuery) {

        // Matching is a case-insensitive substring test on display names, lowercased with the
        // default locale. An empty query matches every record. Each search starts from the full
        // response, not from the previous filtered list.
        if(documentsResponse != null && documentsResponse.getDocuments() != null) {
            ArrayList<DocumentRecord> filteredList = new ArrayList<>();
            for (DocumentRecord document : (ArrayList<DocumentRecord>) documentsResponse.getDocuments()) {
                if (document.getDisplayName().toLowerCase().contains(searchQuery.toLowerCase())) {
                    filteredList.add(document);
                }
            }
            documentsAdapter.setItems(filteredList);
        }
    }
}
