/*
 * Lists either account statements or uploaded PDF files in a single row layout, chosen by which
 * constructor is used. Statement rows show the generating date, and tapping the download icon asks
 * the host StatementsFragment to show a report dialog. PDF rows show the file name, and tapping
 * the icon opens ActivityBase64PDF with the file name and the last segment of the file path.
 */
package hr.telleza.android.adapters;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.accounts.StatementsFragment;
import hr.telleza.android.jimba.action_bar.ActionBarFragment;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.utils.ActivityBase64PDF;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.FileUploadResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatementsResponse;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReportsAdapter extends RecyclerView.Adapter {

    private StatementsResponse reports;
    private FileUploadResponse pdfData;
    private String title;
    /**
     * True when built from a FileUploadResponse, false when built from statements. Every read of
     * reports or pdfData is guarded by this flag, because only one of them is set.
     */
    private boolean pdfMode;
    private ActionBarFragment host;

    public ReportsAdapter(StatementsResponse reports, String title, ActionBarFragment host) {
        this.reports = reports;
        this.title = title;
        this.host = host;
        pdfMode = false;
    }

    public ReportsAdapter(FileUploadResponse data, ActionBarFragment host) {
        pdfData = data;
        this.host = host;
        pdfMode = true;
    }

    /**
     * Any exception here is logged with its cause and the tap then does nothing. This includes a
     * host that is not a StatementsFragment in statement mode.
     */
    private void openItem(int position, View view) {
        try {
            if (pdfMode) {
                // Captures the text after the final slash. For example, "docs/2/report.pdf" yields
                // "report.pdf". A path with no slash does not match, so the default value is
                // passed on.
                String regex = ".*/([^/]+)$";
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(pdfData.getFiles().get(position).getPath());

                String stringCached = "";

                if (matcher.find()) {
                    stringCached = matcher.group(1);
                }

                Intent intent = new Intent(host.getContext(), ActivityBase64PDF.class);
                intent.putExtra("fileName", pdfData.getFiles().get(position).getFileName());
                intent.putExtra("stringCached", stringCached);
                // The action bar title is a fixed string resource, the same for every file.
                intent.putExtra("actionBarTitle", host.getContext().getString(R.string.credit_address));
                host.getContext().startActivity(intent);
            } else {
                // The statement's generating date is passed as the identifier for the report
                // dialog.
                String fileName = reports.getStatementsList().get(position).getGeneratingDate();
                ActionBarFragment statementsFragment = (StatementsFragment) host;
                ((StatementsFragment) statementsFragment)
                        .showReportDialog(fileName);
            }
        } catch (Exception e) {
            Log.e("ReportsListAdapter", "openItem failed at position " + position, e);
        }
    }

    public void bindReport(ReportViewHolder holder, int position) {

        if (pdfMode) {
            holder.dateText.setText(pdfData.getFiles().get(position).getFileName());
        } else {
            holder.dateText.setText(reports.getStatementsList().get(position).getGeneratingDate());
        }
        // The lambda captures the position from bind time, so the row opened is the one the holder
        // was last bound to.
        holder.downloadButton.setOnClickListener(v -> openItem(position, v));
    }

    @Override
    public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_list_new_design, parent, false);
        return new ReportViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The count comes from whichever source the mode selects.
        if (pdfMode) {
            return pdfData.getFiles().size();
        } else {
            return reports.getStatementsList().size();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindReport((ReportViewHolder) holder, position);
    }

}
