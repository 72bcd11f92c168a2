/*
 * Supplies PSD2 fragments with the constructor arguments they need, so the fragment manager can
 * create them with a shared client id, bank, session data and pending payment step instead of
 * through no-argument constructors. Each known class name is matched exactly and built with its
 * own subset of those values. Any other name falls back to default instantiation.
 */
package hr.telleza.android.psd2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;

import hr.telleza.android.psd2.account.AccountDetailsFragment;
import hr.telleza.android.psd2.account.AccountTransactionsFragment;
import hr.telleza.android.psd2.account.Psd2AccountInputFragment;
import hr.telleza.android.psd2.account.Psd2BankFragment;
import hr.telleza.android.psd2.account.Psd2BankFragment2;
import hr.telleza.android.psd2.payment.ExternalPaymentFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentContext;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ServiceData;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.SkillInfo;

public class Psd2FragmentFactory extends FragmentFactory {

    private final String clientId;
    private final SkillInfo bank;
    private final ServiceData session;

    /**
     * Used only when building ExternalPaymentFragment.
     */
    private PaymentContext pendingStep;

    public Psd2FragmentFactory(String clientId, SkillInfo bank, ServiceData session, PaymentContext pendingStep) {
        this.clientId = clientId;
        this.bank = bank;
        this.session = session;
        this.pendingStep = pendingStep;
    }

    @Override
    public Fragment instantiate(ClassLoader classLoader, String className) {
        if (className.equals(AccountTransactionsFragment.class.getName())) {
            // Gets all three shared values, while the details screen below gets only the client id
            // and bank.
            return new AccountTransactionsFragment(clientId, bank, session);
        } else if (className.equals(Psd2BankFragment2.class.getName())) {
            return new Psd2BankFragment2();
        } else if (className.equals(AccountDetailsFragment.class.getName())) {
            return new AccountDetailsFragment(clientId, bank);
        } else if (className.equals(ExternalPaymentFragment.class.getName())) {
            // The fifth constructor argument is always null when the fragment comes from this
            // factory.
            return new ExternalPaymentFragment(clientId, bank, session, this.pendingStep, null);
        } else if (className.equals(Psd2BankFragment.class.getName())
                || className.equals(Psd2AccountInputFragment.class.getName())) {
            // Both the bank class and the account input class yield a fresh bank fragment, so an
            // account input screen recreated through this factory opens as bank selection.
            return new Psd2BankFragment();
        }

        return super.instantiate(classLoader, className);
    }
}
