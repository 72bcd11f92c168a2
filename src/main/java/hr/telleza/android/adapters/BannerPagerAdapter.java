/*
 * Shows a swipeable strip of banner images and turns a tap on a banner into an action. Each page
 * is built by instantiateItem: it inflates a banner layout, loads the banner's image URL with
 * Picasso, and attaches a click handler that reads the banner's link string. A link that is a
 * valid URL opens through an ACTION_VIEW intent. A link that matches one of a fixed set of keys
 * replaces the contents of container_menu with the matching screen. The page view itself is the
 * key object that ViewPager tracks, which is how destroyItem and isViewFromObject line up with
 * instantiateItem.
 */
package hr.telleza.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;

import hr.telleza.android.InterContTransfer.InterContTransferFragment;
import hr.telleza.android.P2P_payment.P2PPaymentFragment;
import hr.telleza.android.P2P_payment.RequestMoneyFragment;
import hr.telleza.android.cards.CardsListFragment;
import hr.telleza.android.foreign_exchange.ForeignExchangeFragment;
import hr.telleza.android.gamification.GamificationFragment;
import hr.telleza.android.ghiseul.GhiseulTermsFragment;
import hr.telleza.android.jimba.DocumentsFragment;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.PreferencesFragment;
import hr.telleza.android.online_products.OnlineProductsFragment;
import hr.telleza.android.payment.direct_debit.DirectDebitFragment;
import hr.telleza.android.payment.mcash.CashWithdrawalFragment;
import hr.telleza.android.payment.ro_pay.RoPayFragment;
import hr.telleza.android.psd2.account.Psd2BankFragment2;
import hr.telleza.android.push_notifications.NotificationsMenuFragment;
import hr.telleza.android.self_care.PersonalDataOverviewFragment;
import hr.telleza.android.utils.BannerLink;

import java.util.ArrayList;

public class BannerPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * Raw list whose elements are cast to BannerLink wherever they are read, so every entry must
     * be a BannerLink or the cast fails at bind or tap time.
     */
    private ArrayList banners;
    private LayoutInflater inflater;

    public BannerPagerAdapter(Context context, ArrayList banners) {
        this.context = context;
        this.banners = banners;
    }

    /**
     * The object passed in is the View returned by instantiateItem, which is why it can be cast
     * and removed directly from the container.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // The inflater is fetched again on every page build, so the field only ever holds the most
        // recent lookup.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.pager_banner, container,
                false);
        // A fresh instance of every destination screen is created for each page, and the click
        // handler captures them. At most one of them is used on a tap, and the same instance is
        // reused if that banner is tapped again.
        final Fragment productsFragment = new OnlineProductsFragment();
        final Fragment ghiseulFragment = new GhiseulTermsFragment();
        final Fragment gamificationFragment = new GamificationFragment();
        final Fragment preferencesFragment = new PreferencesFragment();
        final Fragment documentsFragment = new DocumentsFragment();
        final Fragment interContFragment = new InterContTransferFragment();
        final Fragment sendMoneyFragment = new P2PPaymentFragment();
        final Fragment askMoneyFragment = new RequestMoneyFragment();
        final Fragment exchangeFragment = new ForeignExchangeFragment();
        final Fragment vignetteFragment = new VignetteMenuFragment();
        final Fragment cashFragment = new CashWithdrawalFragment();
        final Fragment cardsFragment = new CardsListFragment();
        final Fragment externalPaymentFragment = new Psd2BankFragment2();
        final Fragment personalDataFragment = new PersonalDataOverviewFragment();
        final Fragment ropayFragment = new RoPayFragment();
        final Fragment directDebitFragment = new DirectDebitFragment();
        final Fragment pushFragment = new NotificationsMenuFragment();

        // Locate the ImageView in the banner layout
        ImageView banner = viewLayout.findViewById(R.id.banner_image);
        // Picasso loads the image asynchronously into the ImageView, so the page appears before
        // the image arrives.
        Picasso.with(viewLayout.getContext()).load(((BannerLink) banners.get(position)).getImageUrl()).into(banner);

        // Open the banner's link (a web address or an app screen key) on click
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is read at tap time from the list using the page position captured when
                // the page was built.
                String link = ((BannerLink) (banners.get(position))).getLink();
                // The first three keys are compared with equals, so they match only in exact case.
                // Every later key uses equalsIgnoreCase, so for example "MCASH" or "mcash" both
                // select the cash withdrawal screen. A link that matches no key and is not a URL
                // does nothing.
                String products = "products";
                String ghiseul = "ghiseul";
                String gamification = "gamification";
                // The URL check runs before any key comparison, so a link that is a valid URL is
                // always opened externally, even if it also resembles a key.
                if (URLUtil.isValidUrl(link)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    // Key branches below cast context to FragmentActivity, so the adapter must be
                    // built with an activity context for them to work. Only the "settings" branch
                    // adds its transaction to the back stack, under the name "Prefs". All other
                    // screens replace container_menu without a back-stack entry.
                    context.startActivity(intent);
                } else if (link.equals(products)) {
                    ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container_menu, productsFragment)
                            .commit();
                } else if (link.equals(ghiseul)) {
                    ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container_menu, ghiseulFragment)
                            .commit();
                } else if (link.equals(gamification)) {
                    ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container_menu, gamificationFragment).commit();
                } else if (link.equalsIgnoreCase("settings")) {
                    ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container_menu,preferencesFragment)
                            .addToBackStack("Prefs")
                            .commit();
                } else if (link.equalsIgnoreCase("my_document")) {
                    ((FragmentActivity) context)
                            .getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.container_menu, documentsFragment)
                            .commit();
                } else if (link.equalsIgnoreCase("itercont")) {
                    ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container_menu, interContFragment)
                            .commit();
                } else if (link.equalsIgnoreCase("send_money")) {
                    ((FragmentActivity) context)
                            .getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.container_menu, sendMoneyFragment)
                            .commit();
                } else if (link.equalsIgnoreCase("ask_money")) {
                    ((FragmentActivity) context)
                            .getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.container_menu, askMoneyFragment)
                            .commit();
                } else if (link.equalsIgnoreCase("exchange")) {
                    ((FragmentActivity) context)
                            .getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.container_menu, exchangeFragment)
                            .commit();
                }else if (link.equalsIgnoreCase("payment_vignette")) {
                    ((FragmentActivity) context)
                            .getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.container_menu, vignetteFragment)
                            .commit();
                }else if (link.equalsIgnoreCase("mCash")) {
                    ((FragmentActivity) context)
                            .getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.container_menu, cashFragment)
                            .commit();
                }else if (link.equalsIgnoreCase("cards")) {
                    ((FragmentActivity) context)
                            .getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.container_menu, cardsFragment)
                            .commit();
                }else if (link.equalsIgnoreCase("payment_external")) {
                    ((FragmentActivity) context)
                            .getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.container_menu, externalPaymentFragment)
                            .commit();
                }else if (link.equalsIgnoreCase("personal_data")) {
                    ((FragmentActivity) context)
                            .getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.container_menu, personalDataFragment)
                            .commit();
                }else if (link.equalsIgnoreCase("ROPAY")) {
                    ((FragmentActivity) context)
                            .getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.container_menu, ropayFragment)
                            .commit();
                }else if (link.equalsIgnoreCase("direct_debit")) {
                    ((FragmentActivity) context)
                            .getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.container_menu, directDebitFragment)
                            .commit();
                }else if (link.equalsIgnoreCase("push_notification")) {
                    ((FragmentActivity) context)
                            .getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.container_menu, pushFragment)
                            .commit();
                }
            }
        });

        // Index 0 inserts the page at the front of the container's children. ViewPager positions
        // pages by its own layout, not by child order.
        container.addView(viewLayout, 0);

        // The returned view doubles as the page key, which is what lets isViewFromObject compare
        // with equals and lets destroyItem cast it back to View.
        return viewLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }
}
