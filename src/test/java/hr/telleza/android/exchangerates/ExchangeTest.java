package hr.telleza.android.exchangerates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import hr.telleza.android.AppStart;
import hr.telleza.android.BankRule;
import hr.telleza.android.HomeScreens;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;

/** The exchange-rate list, opened from the side menu, loads the bank's rate list and shows it. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeTest {

    @Rule public final BankRule server = new BankRule();

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    @Test
    public void theRateListShowsTheBanksRates() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        HomeScreens.fromSideMenu(home, ExchangeListFragment.class);
        assertTrue(server.calls().toString(), server.calls().contains("getExchangeLists"));
        List<String> text = AppStart.screenText(home);
        assertTrue(text.toString(), text.contains(home.getString(R.string.exchange_date) + " 15.12.2026"));
        RecyclerView rates = home.findViewById(R.id.list_exchange);
        assertEquals(2, rates.getAdapter().getItemCount());
        rates.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rates.layout(0, 0, 480, 1600);
        List<String> eur = new ArrayList<>();
        collect(rates.findViewHolderForAdapterPosition(0).itemView, eur);
        assertTrue(eur.toString(), eur.contains("EUR") && eur.contains("4,92") && eur.contains("5,08") && eur.contains("4,9712"));
    }
}
