/*
 * Hosts the foreign exchange flow. It sets a text-only toolbar and places the first step fragment
 * in a child container. It also holds the exchange data (amount, rate, currencies, due date,
 * timestamp, description, payment id) that other code sets and reads through its setters and
 * getters. Back navigation opens the home screen when the fragment was created with the "exchange"
 * argument set to true, and otherwise pops the parent back stack. The hosting activity must be a
 * BaseSlidingMenuActivity, and setupToolbar also casts it to ActivityHome.
 */
package hr.telleza.android.foreign_exchange;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.ClassMapper;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;

import java.util.Calendar;

public class ForeignExchangeFragment extends Fragment implements BackPressHandler
{
    /**
     * Child manager of this fragment; the step fragments live in its payment_pager container.
     */
    private FragmentManager fragmentManager;
    private String rate;
    private String description;
    private String paymentId;
    private long timestamp;
    private Calendar dueDate;
    private long amount;
    private Account sourceCurrency;
    private Account targetCurrency;
    private String currencyCode;

    /**
     * The View parameter lets this serve as a click listener method reference; it is not used.
     */
    private void openMenu(View v)
    {
        ((BaseSlidingMenuActivity) getActivity()).toggleSlidingMenu();
    }

    /**
     * Fragment koji poziva fragment ovisno kako je otvoren.
     */
    private void goBack()
    {
        // An exception while reading the arguments is swallowed, and the flag stays false.
        boolean openedFromExchange = false;
        try
        {
            // A missing bundle or a missing "exchange" key both give false.
            openedFromExchange = getArguments() != null && getArguments().getBoolean("exchange");
        }
        catch (Exception ignore)
        {
            //ignore
        }
        if (openedFromExchange)
        {
            AppUtils.openHome(requireActivity());
            return;
        }
        // Pops synchronously, so the previous fragment is restored before this method returns.
        getParentFragmentManager().popBackStackImmediate();
    }

    public long getAmount()
    {
        return amount;
    }

    public String getRate()
    {
        return rate;
    }

    public Calendar getDueDate()
    {
        return dueDate;
    }

    public Account getTargetCurrency()
    {
        return targetCurrency;
    }

    public String getDescription()
    {
        return description;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public String getCurrencyCode()
    {
        return currencyCode;
    }

    public Account getSourceCurrency()
    {
        return sourceCurrency;
    }

    public void setupToolbar(LayoutInflater inflater)
    {
        // Inflated with a null parent, so the root of toolbar_only_text gets no layout params from
        // a container; setCustomView applies the action bar's default params.
        View view = inflater.inflate(R.layout.toolbar_only_text, null);
        ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().setCustomView(view);
        ((ActivityHome) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
        ((ActivityHome) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((ActivityHome) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((ActivityHome) getActivity()).getSupportActionBar().setElevation(0.0F);
        // The view named backArrow shows the small menu icon and toggles the sliding menu rather
        // than navigating back.
        ImageView backArrow = view.findViewById(R.id.icon);
        backArrow.setImageResource(R.drawable.menu_icon_small);
        TextView title = view.findViewById(R.id.title);
        title.setText(R.string.foreign_exchange_title);

        backArrow.setOnClickListener(this::openMenu);
    }

    public void setAmount(long amount)
    {
        this.amount = amount;
    }

    public void setRate(String rate)
    {
        this.rate = rate;
    }

    public void setDueDate(Calendar dueDate)
    {
        this.dueDate = dueDate;
    }

    public void setTargetCurrency(Account targetCurrency)
    {
        this.targetCurrency = targetCurrency;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    public void setCurrencyCode(String currencyCode)
    {
        this.currencyCode = currencyCode;
    }

    public void setSourceCurrency(Account sourceCurrency)
    {
        this.sourceCurrency = sourceCurrency;
    }

    public String getPaymentId()
    {
        return paymentId;
    }

    @Override
    public boolean onBackPressed()
    {
        goBack();
        // Navigation has already been done by goBack when false is returned.
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The payment layout is reused as the container and must provide payment_pager.
        View view = inflater.inflate(R.layout.fragment_payment, container, false);

        fragmentManager = getChildFragmentManager();

        // The cast requires ClassMapper to return a ForeignExchangeStep1Fragment or a subclass;
        // null is passed as the second argument.
        ForeignExchangeStep1Fragment fragment = (ForeignExchangeStep1Fragment) ClassMapper.getInstance().createFragment(ForeignExchangeStep1Fragment.class, null);
        // replace removes any fragment already in payment_pager, so each new view starts again at
        // step 1; the class's canonical name serves as the tag, and the transaction is not added
        // to the back stack.
        fragmentManager.beginTransaction()
                .replace(R.id.payment_pager, fragment, fragment.getClass().getCanonicalName())
                .commit();

        return view;
    }

    public void setPaymentId(String paymentId)
    {
        this.paymentId = paymentId;
    }
}
