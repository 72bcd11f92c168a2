package hr.telleza.android.widget.ghiseul;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.InstitutionInfo;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TaxPayment;
import hr.telleza.android.adapters.AbstractViewBinder;
import hr.telleza.android.adapters.LayoutBasedViewInflater;
import hr.telleza.android.jimba.cecro.R;

/**
 * One row of the Ghiseul tax list: the tax at taxIndex of the institution, under a sticky header
 * with the institution's name. An institution without taxes gives a row with no tax (getTax null).
 */
public class GhiseulListItem extends LayoutBasedViewInflater {

    private final Context context;
    private final InstitutionInfo institution;
    private final TaxPayment tax;

    public GhiseulListItem(Context context, InstitutionInfo institution, int taxIndex) {
        this.context = context;
        this.institution = institution;
        this.tax = institution.getTaxList() != null && taxIndex < institution.getTaxList().size()
                ? (TaxPayment) institution.getTaxList().get(taxIndex) : null;
    }

    public InstitutionInfo getInstitution() {
        return institution;
    }

    public TaxPayment getTax() {
        return tax;
    }

    @Override
    public boolean isEnabled() {
        return tax != null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_ghiseul_tax;
    }

    @Override
    protected int getInflaterLayoutId() {
        return R.layout.item_distance;
    }

    @Override
    protected AbstractViewBinder.ViewBinder createViewHolder() {
        return new HeaderBinder();
    }

    @Override
    protected AbstractViewBinder.ViewBinder createBinder() {
        return new TaxBinder();
    }

    private static class HeaderBinder implements AbstractViewBinder.ViewBinder {
        TextView nameView;

        @Override
        public void bindViews(View view) {
            nameView = view.findViewById(R.id.text_nearest);
        }

        @Override
        public void attach(AbstractViewBinder base) {
            nameView.setText(((GhiseulListItem) base).institution.getInstitutionName());
        }
    }

    private static class TaxBinder implements AbstractViewBinder.ViewBinder {
        TextView nameView;
        TextView amountView;

        @Override
        public void bindViews(View view) {
            nameView = view.findViewById(R.id.text_tax_name);
            amountView = view.findViewById(R.id.text_tax_amount);
        }

        @Override
        public void attach(AbstractViewBinder base) {
            TaxPayment t = ((GhiseulListItem) base).tax;
            nameView.setText(t != null ? t.getTaxName() : ((GhiseulListItem) base).institution.getInstitutionMessage());
            amountView.setText(t != null && t.getAmount() != null ? String.format(java.util.Locale.US, "%.2f", t.getAmount()) : "");
        }
    }
}
