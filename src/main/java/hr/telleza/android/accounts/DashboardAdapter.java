/*
 * Renders a dashboard as a RecyclerView list of DashboardGroupDto entries, each drawn as one of
 * four card kinds: an account group, a kids-account group, a banner carousel or a portfolio
 * overview. onCreateViewHolder inflates a layout by the entry's kind code, and DashboardViewHolder
 * looks up only that layout's views. onBindViewHolder then passes the holder to a bind method that
 * fills the card and wires its click handlers. Each card's options button opens a popup that swaps
 * the entry with a neighbour in the shared items list and reports the new order to the
 * OnOrderChangedListener. Banner cards keep a Timer on each holder that advances pages through a
 * Handler; it is cancelled on detach and rescheduled on attach.
 */
package hr.telleza.android.accounts;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.util.Strings;
import com.viewpagerindicator.CirclePageIndicator;

import hr.telleza.android.adapters.BannerPagerAdapter;
import hr.telleza.android.deposits.NewDepositFragment;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.AddAccountFragment;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.online_products.OnlineProductsFragment;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BannerLink;
import hr.telleza.android.utils.ColorCodedProgressBar;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.CustomViewPager;
import hr.telleza.android.widget.FontButton;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Discount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ProductsResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TypeSettings;
import hr.fenlevik.mobile.smap.services.marketing.client.android.data.BannerInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DashboardAdapter extends RecyclerView.Adapter {
    /**
     * Display-mode values compared with BannerInfo.getDisplayMode() in bindBanner: 0 auto-scrolls
     * with swiping turned off, 1 allows swiping only, and 2 auto-scrolls and allows swiping.
     */
    private static int MODE_NONE = 0;
    private static int MODE_VIEW_ONLY = 1;
    private static int MODE_AUTO_SCROLL = 2;
    private final Activity activity;
    /**
     * Backing list of DashboardGroupDto entries whose order is the on-screen order. The move, add
     * and remove methods change it in place. The find methods tolerate null elements, while
     * binding and getAccountGroups cast every element.
     */
    private final ArrayList items;
    /**
     * True when the session access level is "F". It is set on each banner bind and read by
     * isHiddenSection.
     */
    boolean bannerFiltered;
    private final OnOrderChangedListener orderListener;
    /**
     * Maps a product index to its share as a fraction (the percentage value divided by 10,000), or
     * to null when the product has no percentage. It is rebuilt on each overview bind.
     */
    private HashMap overviewPercentages;
    private OnExpandListener expandListener;
    /**
     * The one move popup currently shown, or null. showMoveMenu closes any earlier one before
     * creating a new one.
     */
    private PopupWindow movePopup;
    private int scrollPosition = 0;
    /**
     * May be null, in which case moves skip the smooth scroll.
     */
    private RecyclerView recyclerView;
    /**
     * Loaded once in the constructor and reused for every header.
     */
    private final Drawable expandIcon;
    private final Drawable collapseIcon;

    /**
     * Called on the overview footer-click path just before an overview card is expanded.
     */
    public interface OnExpandListener {
        void onBeforeExpand();
    }

    /**
     * Receives a copy of the items list after each successful move.
     */
    public interface OnOrderChangedListener {
        void onOrderChanged(ArrayList arrayList);
    }

    /**
     * Flips the group's collapsed flag and rebuilds its rows. The icon is chosen from the flag
     * before the flip; when the flag was false and the group has three entries or fewer, the icon
     * is left as it was. The flag after the flip is passed as populateGroupItems' expanded
     * argument, so a true flag lists every entry.
     */
    private void toggleGroupExpansion(final DashboardGroupDto dashboardGroupDto, final DashboardViewHolder dashboardViewHolder, View view) {
        if (dashboardGroupDto.isCollapsed()) {
            dashboardViewHolder.headerText.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) null, this.expandIcon, (Drawable) null);
        } else if (dashboardGroupDto.getEntries().size() > 3) {
            dashboardViewHolder.headerText.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) null, this.collapseIcon, (Drawable) null);
        }
        dashboardGroupDto.setCollapsed(!dashboardGroupDto.isCollapsed());
        populateGroupItems(dashboardViewHolder, dashboardGroupDto, dashboardGroupDto.isCollapsed());
    }

    /**
     * Position i was captured when the card was bound. It stays current only because moves rebind
     * both swapped rows.
     */
    private void onMoveMenuClick(final int i, View view) {
        showMoveMenu(view, i);
    }

    /**
     * Footer taps open a screen chosen by the group's sort order.
     */
    private void onGroupSectionClick(DashboardGroupDto dashboardGroupDto, View view) {
        openSectionFragment(dashboardGroupDto.getSortOrder());
    }

    /**
     * This handler, like onItemLongPress and onHiddenAccountLongPress below, passes the row's
     * account to the home activity when the context menu is built. Any other activity is ignored.
     */
    private void onHiddenItemLongPress(AccountGroupItem accountGroupItem, ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        Activity activity = this.activity;
        if (activity instanceof ActivityHome) {
            ((ActivityHome) activity).setAccountDetails(accountGroupItem.getAccount());
        }
    }

    private void onItemLongPress(AccountGroupItem accountGroupItem, ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        Activity activity = this.activity;
        if (activity instanceof ActivityHome) {
            ((ActivityHome) activity).setAccountDetails(accountGroupItem.getAccount());
        }
    }

    private void onHiddenAccountLongPress(AccountGroupItem accountGroupItem, ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        Activity activity = this.activity;
        if (activity instanceof ActivityHome) {
            ((ActivityHome) activity).setAccountDetails(accountGroupItem.getAccount());
        }
    }

    /**
     * Works like toggleGroupExpansion, but for the kids card: it flips the kidsVisible flag and
     * rebuilds the rows from the raw accounts through buildAccountItems. The collapse icon is
     * chosen only when getItems() is non-null and holds more than three items.
     */
    private void toggleKidsExpansion(DashboardGroupDto dashboardGroupDto, DashboardViewHolder dashboardViewHolder, View view) {
        if (dashboardGroupDto.isKidsVisible()) {
            dashboardViewHolder.headerText.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) null, this.expandIcon, (Drawable) null);
        } else if (dashboardGroupDto.getItems() != null && dashboardGroupDto.getItems().size() > 3) {
            dashboardViewHolder.headerText.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) null, this.collapseIcon, (Drawable) null);
        }
        dashboardGroupDto.setKidsVisible(!dashboardGroupDto.isKidsVisible());
        buildAccountItems(dashboardViewHolder, dashboardGroupDto, dashboardGroupDto.isKidsVisible());
    }

    private void onKidsMoveMenuClick(final int i, View view) {
        showMoveMenu(view, i);
    }

    /**
     * The footer's visibility stands for the expanded state: GONE means collapsed.
     */
    private void onOverviewHeaderClick(DashboardViewHolder dashboardViewHolder, View view) {
        if (dashboardViewHolder.overviewFooter.getVisibility() == View.GONE) {
            expandOverview(dashboardViewHolder);
        } else {
            collapseOverview(dashboardViewHolder);
        }
    }

    /**
     * Used as the header click handler only when the overview has no portfolio data. Unlike
     * onOverviewHeaderClick, it notifies expandListener before expanding.
     */
    private void onOverviewFooterClick(DashboardViewHolder dashboardViewHolder, View view) {
        if (dashboardViewHolder.overviewFooter.getVisibility() == View.GONE) {
            this.expandListener.onBeforeExpand();
            expandOverview(dashboardViewHolder);
        } else {
            collapseOverview(dashboardViewHolder);
        }
    }

    private void onOverviewMoveMenuClick(final int i, View view) {
        showMoveMenu(view, i);
    }

    /**
     * Action 4 is MotionEvent.ACTION_OUTSIDE, which arrives because the popup is
     * outside-touchable. Such a touch dismisses the popup and consumes the event; every other
     * action passes through.
     */
    private boolean onPopupTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() != 4) {
            return false;
        }
        this.movePopup.dismiss();
        return true;
    }

    /**
     * Runs the move before closing the popup, so the swap and its notifications happen even though
     * the popup goes away.
     */
    private void moveUpAndDismiss(int i, View view) {
        moveItemUp(i);
        dismissPopup();
    }

    private void moveDownAndDismiss(int i, View view) {
        moveItemDown(i);
        dismissPopup();
    }

    /**
     * Dismiss listener. It clears the reference so that a later dismissPopup call does nothing.
     */
    private void clearPopup() {
        this.movePopup = null;
    }

    /**
     * Holds the views for any card kind. The constructor looks up only the views in the given
     * kind's layout, so the fields for the other kinds stay null. Banner holders also carry the
     * auto-scroll state: the timer, the current page, the interval and the page listener.
     */
    private static class DashboardViewHolder extends RecyclerView.ViewHolder {
        LinearLayout accountsContainer;
        CustomViewPager bannerPager;
        CirclePageIndicator bannerIndicator;
        FontButton optionsButton;
        FontTextView headerText;
        FontTextView footerText;
        LinearLayout overviewHeader;
        LinearLayout overviewFooter;
        LinearLayout portfolioBar;
        FontTextView overviewAmount;
        ImageView expandArrow;
        ColorCodedProgressBar portfolioProgress;
        FontTextView currentAccountLabel;
        FontTextView currentAccountValue;
        FontTextView cardsOverdraftLabel;
        FontTextView overdraftValue;
        FontTextView savingsLabel;
        FontTextView savingsValue;
        FontTextView creditCardLabel;
        FontTextView creditCardValue;
        LinearLayout currentAccountsLayout;
        LinearLayout cardAccountsLayout;
        LinearLayout savingAccountsLayout;
        LinearLayout creditCardsLayout;
        LinearLayout mainView;
        private View rootView;
        /**
         * Non-null only while auto-scroll is scheduled. Bind, attach, detach and page selection
         * each cancel or replace it.
         */
        Timer scrollTimer;
        /**
         * Page index from which the next auto-scroll step counts. The page listener keeps it in
         * step with manual swipes.
         */
        int currentBannerPage;
        /**
         * Auto-scroll period in milliseconds, the unit Timer.schedule uses, or 0 when the banner
         * does not auto-scroll. The attach listener reschedules only when this is positive.
         */
        long scrollInterval;
        ViewPager.OnPageChangeListener pageListener;

        /**
         * Static accessor for the private root view. bindBanner uses it to get a Context for the
         * pager adapter.
         */
        static View getRootView(DashboardViewHolder dashboardViewHolder) {
            return dashboardViewHolder.rootView;
        }

        /**
         * The header, footer and options button are looked up for every kind. ACCOUNTS and
         * KIDS_WIDGET share the account container because both inflate the same group layout.
         */
        public DashboardViewHolder(View view, AccountsScreen accountsScreen) {
            super(view);
            this.rootView = view;
            this.optionsButton = view.findViewById(R.id.btnOptions);
            this.headerText = view.findViewById(R.id.tv_header);
            this.footerText = view.findViewById(R.id.tv_footer);
            if (accountsScreen == AccountsScreen.ACCOUNTS) {
                this.accountsContainer = view.findViewById(R.id.lw_accounts_items);
                return;
            }
            if (accountsScreen == AccountsScreen.AD) {
                this.bannerPager = view.findViewById(R.id.pager_banner);
                this.bannerIndicator = view.findViewById(R.id.indicator_circle);
                return;
            }
            if (accountsScreen == AccountsScreen.OVERVIEW) {
                this.overviewHeader = view.findViewById(R.id.headerView);
                this.overviewFooter = view.findViewById(R.id.footerView);
                this.portfolioBar = view.findViewById(R.id.portfolio_horizontalBar_data);
                this.overviewAmount = view.findViewById(R.id.tv_overview_amount);
                this.expandArrow = view.findViewById(R.id.btnExpandCollapse);
                this.portfolioProgress = view.findViewById(R.id.colorCodedPb);
                this.currentAccountLabel = view.findViewById(R.id.tvCurrentAccountTxt);
                this.currentAccountValue = view.findViewById(R.id.tvCurrentAccountValue);
                this.cardsOverdraftLabel = view.findViewById(R.id.tvCardsAccountOverdraftTxt);
                this.overdraftValue = view.findViewById(R.id.tvAccountOverdraftValue);
                this.savingsLabel = view.findViewById(R.id.tvSavingProductsTxt);
                this.savingsValue = view.findViewById(R.id.tvSavingsProductValue);
                this.creditCardLabel = view.findViewById(R.id.tvCreditCardTxt);
                this.creditCardValue = view.findViewById(R.id.tvCreditCardValue);
                this.currentAccountsLayout = view.findViewById(R.id.layoutCurrentAccounts);
                this.cardAccountsLayout = view.findViewById(R.id.layoutCardAccounts);
                this.savingAccountsLayout = view.findViewById(R.id.layoutSavingAccounts);
                this.creditCardsLayout = view.findViewById(R.id.layoutCreditCards);
                this.mainView = view.findViewById(R.id.mainView);
                return;
            }
            if (accountsScreen == AccountsScreen.KIDS_WIDGET) {
                this.accountsContainer = view.findViewById(R.id.lw_accounts_items);
            }
        }

        /**
         * Cancels a timer still held when the holder is finalized. The detach listener is the
         * usual place where the timer stops.
         */
        @Override
        protected void finalize() throws Throwable {
            try {
                Timer timer = this.scrollTimer;
                if (timer != null) {
                    timer.cancel();
                }
            } finally {
                super.finalize();
            }
        }
    }

    /**
     * A null list is replaced by an empty one, so items is never null. The given list is stored,
     * not copied, so changes made through the adapter also change the caller's list.
     */
    public DashboardAdapter(Activity activity, ArrayList arrayList, OnExpandListener onExpandListener, OnOrderChangedListener onOrderChangedListener, RecyclerView recyclerView) {
        this.activity = activity;
        if (arrayList == null) {
            arrayList = new ArrayList();
        }
        this.items = arrayList;
        this.expandListener = onExpandListener;
        this.orderListener = onOrderChangedListener;
        this.recyclerView = recyclerView;
        this.expandIcon = ContextCompat.getDrawable(activity, R.drawable.icon_expand);
        this.collapseIcon = ContextCompat.getDrawable(activity, R.drawable.icon_colaps);
    }

    /**
     * Builds banner pages from the first src and href attribute values in each content string and
     * drops pages whose href names a hidden section. It then resets all auto-scroll state before
     * applying the display mode. The reset matters because holders are recycled: a timer or page
     * listener left from an earlier banner would otherwise keep advancing this pager.
     */
    private void bindBanner(DashboardViewHolder dashboardViewHolder, BannerInfo bannerInfo) {
        ArrayList links = new ArrayList();
        Pattern srcPattern = Pattern.compile("src=\"(.*?)\"");
        Pattern hrefPattern = Pattern.compile("href=\"(.*?)\"");
        // Must be set before the loop, because isHiddenSection reads it for each link.
        this.bannerFiltered = "F".equals(RecurringSession.getInstance().getAccessLevel());
        // imageSrc lives outside the loop, so an entry without a src match reuses the value found
        // in an earlier entry. href is reset for each entry.
        String href = "";
        String imageSrc = "";
        // Example: contents [tag with src a and href x, tag with only href y] give links (a, x)
        // and (a, y).
        for (int i = 0; i < bannerInfo.getContents().size(); i++) {
            href = "";
            Matcher srcMatcher = srcPattern.matcher((CharSequence) bannerInfo.getContents().get(i));
            Matcher hrefMatcher = hrefPattern.matcher((CharSequence) bannerInfo.getContents().get(i));
            if (srcMatcher.find()) {
                imageSrc = srcMatcher.group(1);
            }
            if (hrefMatcher.find()) {
                href = hrefMatcher.group(1);
            }
            if (!isHiddenSection(href)) {
                links.add(new BannerLink(imageSrc, href));
            }
        }
        BannerPagerAdapter bannerPagerAdapter = new BannerPagerAdapter(DashboardViewHolder.getRootView(dashboardViewHolder).getContext(), links);
        dashboardViewHolder.bannerPager.setAdapter(bannerPagerAdapter);
        dashboardViewHolder.bannerIndicator.setViewPager(dashboardViewHolder.bannerPager);
        // Auto-scroll counts from the page the pager shows now.
        dashboardViewHolder.currentBannerPage = dashboardViewHolder.bannerPager.getCurrentItem();
        Timer timer = dashboardViewHolder.scrollTimer;
        if (timer != null) {
            timer.cancel();
            dashboardViewHolder.scrollTimer = null;
        }
        // Cleared so that the attach listener does not reschedule unless scheduleBannerAutoScroll
        // stores a new interval.
        dashboardViewHolder.scrollInterval = 0;
        removeBannerPageListener(dashboardViewHolder);
        // Any other display mode schedules nothing and leaves swiping as the pager last had it.
        if (bannerInfo.getDisplayMode().equals(Integer.valueOf(MODE_NONE))) {
            scheduleBannerAutoScroll(bannerInfo.getAutoScrollInterval(), dashboardViewHolder);
            dashboardViewHolder.bannerPager.setSwipeEnabled(false);
        } else if (bannerInfo.getDisplayMode().equals(Integer.valueOf(MODE_VIEW_ONLY))) {
            dashboardViewHolder.bannerPager.setSwipeEnabled(true);
        } else if (bannerInfo.getDisplayMode().equals(Integer.valueOf(MODE_AUTO_SCROLL))) {
            scheduleBannerAutoScroll(bannerInfo.getAutoScrollInterval(), dashboardViewHolder);
            dashboardViewHolder.bannerPager.setSwipeEnabled(true);
        }
    }

    /**
     * Fills an account-group card with the title in the header, the group key in the footer, the
     * expand or collapse icon and the rows. The header toggles expansion, the options button opens
     * the move menu for position i, and the footer opens the section screen.
     */
    private void bindGroup(DashboardViewHolder dashboardViewHolder, DashboardGroupDto dashboardGroupDto, final int i) {
        dashboardViewHolder.footerText.setText(dashboardGroupDto.getGroupKey());
        dashboardViewHolder.headerText.setText(dashboardGroupDto.getTitle());
        // A true collapsed flag shows the collapse icon, which matches what toggleGroupExpansion
        // shows after flipping the flag to true.
        if (dashboardGroupDto.isCollapsed()) {
            dashboardViewHolder.headerText.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) null, this.collapseIcon, (Drawable) null);
        } else {
            dashboardViewHolder.headerText.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) null, this.expandIcon, (Drawable) null);
        }
        // The same flag is passed as the expanded argument, so a true flag lists every row.
        populateGroupItems(dashboardViewHolder, dashboardGroupDto, dashboardGroupDto.isCollapsed());
        if (Strings.isEmptyOrWhitespace(dashboardGroupDto.getGroupKey())) {
            // INVISIBLE keeps the footer's space when it has no text.
            dashboardViewHolder.footerText.setVisibility(View.INVISIBLE);
        } else {
            dashboardViewHolder.footerText.setVisibility(View.VISIBLE);
        }
        dashboardViewHolder.headerText.setOnClickListener(view -> toggleGroupExpansion(dashboardGroupDto, dashboardViewHolder, view));
        dashboardViewHolder.optionsButton.setOnClickListener(view -> onMoveMenuClick(i, view));
        dashboardViewHolder.footerText.setOnClickListener(view -> onGroupSectionClick(dashboardGroupDto, view));
    }

    /**
     * Rebuilds the row views from scratch, with visible entries first and hidden ones after them.
     * When not expanded, at most three rows are shown in total, and hidden entries only fill the
     * slots the visible ones leave free; when expanded, every entry is shown. Example: 1 visible
     * and 4 hidden entries give 1 + 2 rows collapsed and 1 + 4 rows expanded, because the last
     * loop resumes at hidden index 2.
     */
    private void populateGroupItems(DashboardViewHolder dashboardViewHolder, DashboardGroupDto dashboardGroupDto, boolean expanded) {
        dashboardViewHolder.accountsContainer.removeAllViews();
        ArrayList visibleItems = new ArrayList();
        ArrayList hiddenItems = new ArrayList();
        // Entries keep their relative order within each of the two lists.
        for (AccountGroupItem accountGroupItem : (List<AccountGroupItem>) dashboardGroupDto.getEntries()) {
            if (!accountGroupItem.isHidden()) {
                visibleItems.add(accountGroupItem);
            } else {
                hiddenItems.add(accountGroupItem);
            }
        }
        // Example: 5 visible entries give 3 rows when not expanded and 5 when expanded.
        int visibleCount = Math.min(visibleItems.size(), expanded ? visibleItems.size() : 3);
        for (int visibleIndex = 0; visibleIndex < visibleCount; visibleIndex++) {
            final AccountGroupItem visibleItem = (AccountGroupItem) visibleItems.get(visibleIndex);
            View itemView = LayoutInflater.from(this.activity).inflate(R.layout.item_dashboard, dashboardViewHolder.accountsContainer, false);
            visibleItem.setView(itemView);
            itemView.setOnCreateContextMenuListener((contextMenu, view, contextMenuInfo) -> onItemLongPress(visibleItem, contextMenu, view, contextMenuInfo));
            dashboardViewHolder.accountsContainer.addView(itemView);
        }
        // Hidden accounts fill the slots left free by the first three visible ones
        int hiddenSlots = Math.max(0, 3 - visibleCount);
        int hiddenIndex = 0;
        while (true) {
            if (hiddenIndex >= hiddenSlots || hiddenIndex >= hiddenItems.size()) {
                break;
            }
            final AccountGroupItem hiddenItem = (AccountGroupItem) hiddenItems.get(hiddenIndex);
            View hiddenView = LayoutInflater.from(this.activity).inflate(R.layout.item_dashboard_hidden_accs, dashboardViewHolder.accountsContainer, false);
            hiddenItem.setView(hiddenView);
            hiddenView.setOnCreateContextMenuListener((contextMenu, view, contextMenuInfo) -> onHiddenAccountLongPress(hiddenItem, contextMenu, view, contextMenuInfo));
            dashboardViewHolder.accountsContainer.addView(hiddenView);
            hiddenIndex++;
        }
        // When there were at least as many hidden entries as free slots, hiddenSlots equals the
        // number already added, so this loop continues with the next one and adds no duplicates.
        // When there were fewer, all of them were already added and the loop does nothing.
        if (expanded) {
            while (hiddenSlots < hiddenItems.size()) {
                final AccountGroupItem remainingItem = (AccountGroupItem) hiddenItems.get(hiddenSlots);
                View remainingView = LayoutInflater.from(this.activity).inflate(R.layout.item_dashboard_hidden_accs, dashboardViewHolder.accountsContainer, false);
                remainingItem.setView(remainingView);
                remainingView.setOnCreateContextMenuListener((contextMenu, view, contextMenuInfo) -> onHiddenItemLongPress(remainingItem, contextMenu, view, contextMenuInfo));
                dashboardViewHolder.accountsContainer.addView(remainingView);
                hiddenSlots++;
            }
        }
    }

    /**
     * Builds the kids card rows from the group's kids accounts rather than from prepared entries.
     * Accounts whose visibility attribute is HIDDEN are gathered into one summary entry. The rest
     * become entries with their product type name, formatted available balance and currency. The
     * rows are then laid out with the same three-row rule as populateGroupItems, but without
     * context-menu listeners.
     */
    private void buildAccountItems(DashboardViewHolder dashboardViewHolder, DashboardGroupDto dashboardGroupDto, boolean expanded) {
        dashboardViewHolder.accountsContainer.removeAllViews();
        ArrayList groupItems = new ArrayList();
        ArrayList kidsAccounts = dashboardGroupDto.getKidsAccounts();
        ArrayList hiddenAccounts = new ArrayList();
        ArrayList accounts = dashboardGroupDto.getAccounts();
        // With no kids accounts, the group gets an empty item list and the container stays empty.
        if (kidsAccounts != null && !kidsAccounts.isEmpty()) {
            for (int i = 0; i < dashboardGroupDto.getKidsAccounts().size(); i++) {
                // Accounts marked HIDDEN are collected into a single summary entry
                if (AppUtils.getAttributeValue("visibility", ((Account) kidsAccounts.get(i)).getAdditionalProperties()).equals("HIDDEN")) {
                    hiddenAccounts.add((Account) dashboardGroupDto.getKidsAccounts().get(i));
                } else {
                    String typeName;
                    int typeIndex = 0;
                    // Finds the first type setting whose type id equals the account's product type
                    // id. The name falls back to "" when none matches.
                    while (true) {
                        if (typeIndex >= accounts.size()) {
                            typeName = "";
                            break;
                        }
                        if (Objects.equals(((TypeSettings) accounts.get(typeIndex)).getTypeId(), ((Account) kidsAccounts.get(i)).getProductTypeId())) {
                            typeName = ((TypeSettings) accounts.get(typeIndex)).getName();
                            ((TypeSettings) accounts.get(typeIndex)).getTypeId().longValue();
                            break;
                        }
                        typeIndex++;
                    }
                    // The balance text is AppUtils.formatCents applied to the available-balance
                    // amount, then a space, then its currency code.
                    String balance = AppUtils.formatCents(AppUtils.getAmountByKey("availableBalance", ((Account) dashboardGroupDto.getKidsAccounts().get(i)).getBalances()).getAmount()) + " " + AppUtils.getAmountByKey("availableBalance", ((Account) dashboardGroupDto.getKidsAccounts().get(i)).getBalances()).getCurrencyCode();
                    groupItems.add(new AccountGroupItem((ActivityHome) this.activity, ((Account) kidsAccounts.get(i)).getProductTypeId().longValue(), typeName, ((Account) kidsAccounts.get(i)).getName(), balance, AppUtils.getAmountByKey("availableBalance", ((Account) kidsAccounts.get(i)).getBalances()).getCurrencyCode(), (Account) kidsAccounts.get(i), true));
                }
            }
        }
        // The list is handed to the group before the summary entry is appended to it.
        dashboardGroupDto.setItems(groupItems);
        if (!hiddenAccounts.isEmpty()) {
            // A single summary entry stands for all hidden accounts. Its isHidden result decides
            // whether it is laid out with the visible rows or the hidden rows.
            groupItems.add(new AccountGroupItem((ActivityHome) this.activity, hiddenAccounts));
        }
        ArrayList visibleItems = new ArrayList();
        ArrayList hiddenItems = new ArrayList();
        Iterator it = groupItems.iterator();
        while (it.hasNext()) {
            AccountGroupItem accountGroupItem = (AccountGroupItem) it.next();
            if (!accountGroupItem.isHidden()) {
                visibleItems.add(accountGroupItem);
            } else {
                hiddenItems.add(accountGroupItem);
            }
        }
        // The kidsVisible flag arrives as expanded, so a false flag shows at most three rows.
        int visibleCount = Math.min(visibleItems.size(), expanded ? visibleItems.size() : 3);
        for (int visibleIndex = 0; visibleIndex < visibleCount; visibleIndex++) {
            final AccountGroupItem visibleItem = (AccountGroupItem) visibleItems.get(visibleIndex);
            View itemView = LayoutInflater.from(this.activity).inflate(R.layout.item_dashboard, dashboardViewHolder.accountsContainer, false);
            visibleItem.setView(itemView);
            dashboardViewHolder.accountsContainer.addView(itemView);
        }
        int hiddenSlots = Math.max(0, 3 - visibleCount);
        int hiddenIndex = 0;
        while (hiddenIndex < hiddenSlots && hiddenIndex < hiddenItems.size()) {
            final AccountGroupItem hiddenItem = (AccountGroupItem) hiddenItems.get(hiddenIndex);
            View hiddenView = LayoutInflater.from(this.activity).inflate(R.layout.item_dashboard_hidden_accs, dashboardViewHolder.accountsContainer, false);
            hiddenItem.setView(hiddenView);
            dashboardViewHolder.accountsContainer.addView(hiddenView);
            hiddenIndex++;
        }
        if (expanded) {
            while (hiddenSlots < hiddenItems.size()) {
                final AccountGroupItem remainingItem = (AccountGroupItem) hiddenItems.get(hiddenSlots);
                View remainingView = LayoutInflater.from(this.activity).inflate(R.layout.item_dashboard_hidden_accs, dashboardViewHolder.accountsContainer, false);
                remainingItem.setView(remainingView);
                dashboardViewHolder.accountsContainer.addView(remainingView);
                hiddenSlots++;
            }
        }
    }

    /**
     * Fills the kids card with a fixed title, an empty footer and rows from buildAccountItems.
     * Header taps toggle the kidsVisible flag, and the options button opens the move menu for
     * position i. The footer gets no click handler here.
     */
    private void bindKidsWidget(DashboardViewHolder dashboardViewHolder, DashboardGroupDto dashboardGroupDto, final int i) {
        dashboardViewHolder.footerText.setText("");
        dashboardViewHolder.headerText.setText(this.activity.getString(R.string.kids_app_portofoliu));
        if (dashboardGroupDto.isKidsVisible()) {
            dashboardViewHolder.headerText.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) null, this.collapseIcon, (Drawable) null);
        } else {
            dashboardViewHolder.headerText.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) null, this.expandIcon, (Drawable) null);
        }
        buildAccountItems(dashboardViewHolder, dashboardGroupDto, dashboardGroupDto.isKidsVisible());
        // The footer text was cleared above, so this step only decides, from the group key,
        // whether the empty footer keeps its space.
        if (Strings.isEmptyOrWhitespace(dashboardGroupDto.getGroupKey())) {
            dashboardViewHolder.footerText.setVisibility(View.INVISIBLE);
        } else {
            dashboardViewHolder.footerText.setVisibility(View.VISIBLE);
        }
        dashboardViewHolder.headerText.setOnClickListener(view -> toggleKidsExpansion(dashboardGroupDto, dashboardViewHolder, view));
        dashboardViewHolder.optionsButton.setOnClickListener(view -> onKidsMoveMenuClick(i, view));
    }

    /**
     * Fills the overview card from the portfolio result. With data, the header toggles the details
     * footer, the bar shows the product shares, and up to four detail rows (indices 0 to 3) show
     * each product's percentage and amount. Without data, the header goes through the footer-click
     * path that notifies expandListener, and nothing else is filled.
     */
    private void bindOverview(final DashboardViewHolder dashboardViewHolder, ProductsResult productsResult, final int i) {
        if (productsResult != null) {
            dashboardViewHolder.portfolioBar.setVisibility(View.VISIBLE);
            dashboardViewHolder.overviewHeader.setOnClickListener(view -> onOverviewHeaderClick(dashboardViewHolder, view));
            dashboardViewHolder.headerText.setText(this.activity.getString(R.string.overview_title));
            this.overviewPercentages = new HashMap();
            // Percentage values are in hundredths of a percent: 2550 becomes 0.255 for the bar
            // here and "(25.5%)" in the labels below.
            for (int productIndex = 0; productIndex < productsResult.getProducts().size(); productIndex++) {
                if (((Discount) productsResult.getProducts().get(productIndex)).getPercentageValue() != null) {
                    float share = (((Discount) productsResult.getProducts().get(productIndex)).getPercentageValue().intValue() / 100.0f) / 100.0f;
                    this.overviewPercentages.put(Integer.valueOf(productIndex), Float.valueOf(share));
                } else {
                    this.overviewPercentages.put(Integer.valueOf(productIndex), null);
                }
            }
            // Segment colours in product order, one for each of the four indices that have detail
            // rows.
            int[] colors = {this.activity.getResources().getColor(R.color.r_green), this.activity.getResources().getColor(R.color.overview_yellow), this.activity.getResources().getColor(R.color.overview_light_green), this.activity.getResources().getColor(R.color.ais_switch_thumbnail_normal)};
            // The bar is shown only when there is at least one product; otherwise it is removed
            // from the layout.
            if (productsResult.getProducts() != null && !productsResult.getProducts().isEmpty()) {
                dashboardViewHolder.portfolioProgress.setSegments(this.overviewPercentages, colors);
                dashboardViewHolder.portfolioProgress.setVisibility(View.VISIBLE);
                dashboardViewHolder.portfolioProgress.setBackground(ContextCompat.getDrawable(this.activity, R.drawable.rounded_edittext_states));
            } else {
                dashboardViewHolder.portfolioProgress.setVisibility(View.GONE);
            }
            // Amounts are in cents: a total of 123456 is shown as formatAmount(1234.56) followed
            // by the currency, which defaults to "" when missing.
            int totalAmount = productsResult.getTotalAmount() != null ? productsResult.getTotalAmount().intValue() : 0;
            String currency = productsResult.getCurrency() != null ? productsResult.getCurrency() : "";
            dashboardViewHolder.overviewAmount.setText(AppUtils.formatAmount(totalAmount / 100.0d) + " " + currency);
            // A detail row is shown only when its index has a non-null share. A product with an
            // amount but no percentage has its row hidden.
            if (!this.overviewPercentages.isEmpty() && this.overviewPercentages.get(0) != null) {
                dashboardViewHolder.currentAccountsLayout.setVisibility(View.VISIBLE);
                int currentPercentage = ((Discount) productsResult.getProducts().get(0)).getPercentageValue() != null ? ((Discount) productsResult.getProducts().get(0)).getPercentageValue().intValue() : 0;
                int currentAmount = ((Discount) productsResult.getProducts().get(0)).getAbsoluteValue() != null ? ((Discount) productsResult.getProducts().get(0)).getAbsoluteValue().intValue() : 0;
                dashboardViewHolder.currentAccountLabel.setText(this.activity.getString(R.string.current_accounts) + " (" + (currentPercentage / 100.0d) + "%)");
                FontTextView fontTextView2 = dashboardViewHolder.currentAccountValue;
                StringBuilder sb = new StringBuilder();
                sb.append(AppUtils.formatAmount(currentAmount / 100.0d));
                sb.append(" ");
                sb.append(currency);
                fontTextView2.setText(sb.toString());
            } else {
                dashboardViewHolder.currentAccountsLayout.setVisibility(View.GONE);
            }
            // Index 1 feeds the card-accounts-and-overdraft row, index 2 the savings row and index
            // 3 the credit-card row. Each is built the same way as index 0.
            if (this.overviewPercentages.size() > 1 && this.overviewPercentages.get(1) != null) {
                dashboardViewHolder.cardAccountsLayout.setVisibility(View.VISIBLE);
                int cardsPercentage = ((Discount) productsResult.getProducts().get(1)).getPercentageValue() != null ? ((Discount) productsResult.getProducts().get(1)).getPercentageValue().intValue() : 0;
                int cardsAmount = ((Discount) productsResult.getProducts().get(1)).getAbsoluteValue() != null ? ((Discount) productsResult.getProducts().get(1)).getAbsoluteValue().intValue() : 0;
                dashboardViewHolder.cardsOverdraftLabel.setText(this.activity.getString(R.string.card_accounts_and_overdraft) + " (" + (cardsPercentage / 100.0d) + "%)");
                FontTextView fontTextView4 = dashboardViewHolder.overdraftValue;
                StringBuilder sb2 = new StringBuilder();
                sb2.append(AppUtils.formatAmount(cardsAmount / 100.0d));
                sb2.append(" ");
                sb2.append(currency);
                fontTextView4.setText(sb2.toString());
            } else {
                dashboardViewHolder.cardAccountsLayout.setVisibility(View.GONE);
            }
            if (this.overviewPercentages.size() > 2 && this.overviewPercentages.get(2) != null) {
                dashboardViewHolder.savingAccountsLayout.setVisibility(View.VISIBLE);
                int savingsPercentage = ((Discount) productsResult.getProducts().get(2)).getPercentageValue() != null ? ((Discount) productsResult.getProducts().get(2)).getPercentageValue().intValue() : 0;
                int savingsAmount = ((Discount) productsResult.getProducts().get(2)).getAbsoluteValue() != null ? ((Discount) productsResult.getProducts().get(2)).getAbsoluteValue().intValue() : 0;
                dashboardViewHolder.savingsLabel.setText(this.activity.getString(R.string.savings_products) + " (" + (savingsPercentage / 100.0d) + "%)");
                FontTextView fontTextView6 = dashboardViewHolder.savingsValue;
                StringBuilder sb3 = new StringBuilder();
                sb3.append(AppUtils.formatAmount(savingsAmount / 100.0d));
                sb3.append(" ");
                sb3.append(currency);
                fontTextView6.setText(sb3.toString());
            } else {
                dashboardViewHolder.savingAccountsLayout.setVisibility(View.GONE);
            }
            if (this.overviewPercentages.size() <= 3 || this.overviewPercentages.get(3) == null) {
                dashboardViewHolder.creditCardsLayout.setVisibility(View.GONE);
            } else {
                dashboardViewHolder.creditCardsLayout.setVisibility(View.VISIBLE);
                int creditPercentage = ((Discount) productsResult.getProducts().get(3)).getPercentageValue() != null ? ((Discount) productsResult.getProducts().get(3)).getPercentageValue().intValue() : 0;
                int creditAmount = ((Discount) productsResult.getProducts().get(3)).getAbsoluteValue() != null ? ((Discount) productsResult.getProducts().get(3)).getAbsoluteValue().intValue() : 0;
                dashboardViewHolder.creditCardLabel.setText(this.activity.getString(R.string.credit_cards) + " (" + (creditPercentage / 100.0d) + "%)");
                FontTextView fontTextView8 = dashboardViewHolder.creditCardValue;
                StringBuilder sb4 = new StringBuilder();
                sb4.append(AppUtils.formatAmount(creditAmount / 100.0d));
                sb4.append(" ");
                sb4.append(currency);
                fontTextView8.setText(sb4.toString());
            }
        } else {
            dashboardViewHolder.overviewHeader.setOnClickListener(view -> onOverviewFooterClick(dashboardViewHolder, view));
        }
        // Set on both branches, so the move menu works even without portfolio data.
        dashboardViewHolder.optionsButton.setOnClickListener(view -> onOverviewMoveMenuClick(i, view));
    }

    /**
     * Starts auto-scroll only for a positive interval and a pager with more than one page.
     * Otherwise it returns without touching the timer, listener or stored interval. When it
     * proceeds, it replaces any timer and page listener and stores the interval for the attach
     * listener. It then schedules a step every interval, with the first step one interval away.
     */
    private void scheduleBannerAutoScroll(long interval, DashboardViewHolder dashboardViewHolder) {
        if (interval <= 0 || dashboardViewHolder.bannerPager.getAdapter() == null || dashboardViewHolder.bannerPager.getAdapter().getCount() <= 1) {
            return;
        }
        Timer timer = dashboardViewHolder.scrollTimer;
        if (timer != null) {
            timer.cancel();
            dashboardViewHolder.scrollTimer = null;
        }
        removeBannerPageListener(dashboardViewHolder);
        dashboardViewHolder.scrollInterval = interval;
        // Bound to the calling thread's looper, which is the main thread when called from binding
        // or attach. Steps posted to it therefore run where view changes are allowed.
        Handler handler = new Handler();
        dashboardViewHolder.scrollTimer = new Timer();
        // Auto-advances also call setCurrentItem and so arrive here, which restarts the timer
        // after each step. A manual swipe therefore always gets a full interval before the next
        // advance.
        dashboardViewHolder.pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Restart the auto-scroll timer from the page the user landed on
                dashboardViewHolder.currentBannerPage = i;
                Timer timer2 = dashboardViewHolder.scrollTimer;
                if (timer2 != null) {
                    timer2.cancel();
                }
                dashboardViewHolder.scrollTimer = new Timer();
                // The new timer reuses the same handler and interval.
                dashboardViewHolder.scrollTimer.schedule(DashboardAdapter.this.createBannerScrollTask(handler, dashboardViewHolder), interval, interval);
            }

            @Override
            public void onPageScrolled(int i, float offset, int i2) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        };
        dashboardViewHolder.bannerPager.addOnPageChangeListener(dashboardViewHolder.pageListener);
        dashboardViewHolder.scrollTimer.schedule(createBannerScrollTask(handler, dashboardViewHolder), interval, interval);
    }

    /**
     * Keeps at most one page listener on the pager. Without this, each rebind would add another
     * listener, and each of them would create timers.
     */
    private void removeBannerPageListener(DashboardViewHolder dashboardViewHolder) {
        if (dashboardViewHolder.pageListener != null) {
            dashboardViewHolder.bannerPager.removeOnPageChangeListener(dashboardViewHolder.pageListener);
            dashboardViewHolder.pageListener = null;
        }
    }

    /**
     * Registered once for each banner holder when it is created. Detaching cancels the timer but
     * keeps scrollInterval, so reattaching resumes auto-scroll at the same period. A holder
     * without an interval stays static.
     */
    private void watchBannerAttachment(final DashboardViewHolder dashboardViewHolder) {
        dashboardViewHolder.bannerPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                if (dashboardViewHolder.scrollTimer == null && dashboardViewHolder.scrollInterval > 0) {
                    scheduleBannerAutoScroll(dashboardViewHolder.scrollInterval, dashboardViewHolder);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                if (dashboardViewHolder.scrollTimer != null) {
                    dashboardViewHolder.scrollTimer.cancel();
                    dashboardViewHolder.scrollTimer = null;
                }
            }
        });
    }

    /**
     * Returns true for the listed section keys only when bannerFiltered is false; when it is true,
     * every link is kept. section is non-null here because bindBanner starts href as "" and a
     * successful match returns a non-null group.
     */
    private boolean isHiddenSection(String section) {
        // Banner links to these sections are skipped unless the banner is unfiltered
        if (!this.bannerFiltered) {
            Objects.requireNonNull(section);
            switch (section) {
                case "gamification":
                case "personal_data":
                case "ghiseul":
                case "cash_back":
                case "direct_debit":
                    return true;
            }
        }
        return false;
    }

    /**
     * The id is the group's sort order: 1 opens the add-account screen, 4 opens online products
     * with the loans flag set, and 3 opens a new deposit. Any other value does nothing. Each case
     * replaces the menu container and adds the transaction to the back stack. The cast requires
     * the activity to be an ActivityHome.
     */
    private void openSectionFragment(long groupId) {
        if (groupId == 1) {
            ActivityHome activityHome = (ActivityHome) this.activity;
            FragmentTransaction transaction = activityHome.getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            transaction.replace(R.id.container_menu, new AddAccountFragment()).addToBackStack("FragmentAddAccounts").commit();
            return;
        }
        if (groupId == 4) {
            OnlineProductsFragment onlineProductsFragment = new OnlineProductsFragment(true);
            Bundle bundle = new Bundle();
            bundle.putBoolean("ACCOUNT_TYPE_LOANS", true);
            onlineProductsFragment.setArguments(bundle);
            ActivityHome activityHome = (ActivityHome) this.activity;
            FragmentTransaction transaction = activityHome.getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            transaction.replace(R.id.container_menu, onlineProductsFragment).addToBackStack("FragmentOnlineProducts").commit();
            return;
        }
        if (groupId == 3) {
            NewDepositFragment newDepositFragment = new NewDepositFragment();
            ActivityHome activityHome = (ActivityHome) this.activity;
            activityHome.getSupportFragmentManager().beginTransaction().replace(R.id.container_menu, newDepositFragment).addToBackStack(null).commit();
        }
    }

    /**
     * Opens a popup below the anchor that offers to move the entry at position i up or down, after
     * closing any open popup. The later setEnabled calls decide the final state: up is enabled for
     * i above 0, and down for i below the last index. Example: with 4 entries, i = 3 enables only
     * up.
     */
    private void showMoveMenu(View view, final int i) {
        dismissPopup();
        final View popupView = LayoutInflater.from(this.activity).inflate(R.layout.popup_move_menu, null);
        TextView moveUpView = popupView.findViewById(R.id.move_up);
        TextView moveDownView = popupView.findViewById(R.id.move_down);
        // Both sizes wrap the content. Passing true makes the popup focusable, so it takes
        // input.
        this.movePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.movePopup.setOutsideTouchable(true);
        moveUpView.setEnabled(i > 0 && canMoveUp(i));
        moveDownView.setEnabled(i < this.items.size() + (-1) && canMoveDown(i));
        // A touch reported as outside the popup's content closes the popup.
        popupView.setOnTouchListener((view2, motionEvent) -> onPopupTouch(view2, motionEvent));
        this.movePopup.showAsDropDown(view);
        moveUpView.setOnClickListener(view3 -> moveUpAndDismiss(i, view3));
        moveDownView.setOnClickListener(view4 -> moveDownAndDismiss(i, view4));
        moveUpView.setEnabled(i > 0);
        moveDownView.setEnabled(i < this.items.size() - 1);
        // Clears the field however the popup closes, including taps outside it.
        this.movePopup.setOnDismissListener(() -> clearPopup());
    }

    /**
     * True only below the last index, so i = size - 1 cannot move down.
     */
    private boolean canMoveDown(int i) {
        return i < this.items.size() - 1;
    }

    private boolean canMoveUp(int i) {
        return i > 0;
    }

    /**
     * Turns the arrow back and slides the footer up by its own height while fading it out. The
     * footer becomes GONE only when the animation ends, so it stays drawn while it moves.
     * onOverviewHeaderClick reads that GONE state, so a tap during the animation calls collapse
     * again.
     */
    private void collapseOverview(final DashboardViewHolder dashboardViewHolder) {
        dashboardViewHolder.expandArrow.animate().rotation(0.0f).setDuration(300L).start();
        dashboardViewHolder.overviewFooter.animate().translationY(-dashboardViewHolder.overviewFooter.getHeight()).alpha(0.0f).setDuration(300L).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                dashboardViewHolder.overviewFooter.setVisibility(View.GONE);
            }
        }).start();
    }

    /**
     * Each run posts one step to the handler. With 3 pages and current page 2, the next page is (2
     * + 1) % 3 = 0, wrapping to the first. A pager without an adapter or with 0 pages is left
     * alone.
     */
    private TimerTask createBannerScrollTask(final Handler handler, final DashboardViewHolder dashboardViewHolder) {
        return new TimerTask() {
            @Override
            public void run() {
                // Page change has to happen on the thread that owns the handler
                handler.post(() -> {
                    if (dashboardViewHolder.bannerPager.getAdapter() != null) {
                        int pageCount = dashboardViewHolder.bannerPager.getAdapter().getCount();
                        if (pageCount > 0) {
                            int nextPage = (dashboardViewHolder.currentBannerPage + 1) % pageCount;
                            dashboardViewHolder.bannerPager.setCurrentItem(nextPage, true);
                            dashboardViewHolder.currentBannerPage = nextPage;
                        }
                    }
                });
            }
        };
    }

    /**
     * Does nothing when no popup is showing. The fade-out is started on the content and the window
     * is dismissed right after it; the dismiss listener also clears the field.
     */
    private void dismissPopup() {
        PopupWindow popupWindow = this.movePopup;
        if (popupWindow == null || !popupWindow.isShowing()) {
            return;
        }
        this.movePopup.getContentView().startAnimation(AnimationUtils.loadAnimation(this.activity, android.R.anim.fade_out));
        this.movePopup.dismiss();
        this.movePopup = null;
    }

    /**
     * Makes the footer visible before animating it back to its resting place and full opacity, and
     * turns the arrow 180 degrees. collapseOverview undoes both.
     */
    private void expandOverview(final DashboardViewHolder dashboardViewHolder) {
        dashboardViewHolder.expandArrow.animate().rotation(180.0f).setDuration(300L).start();
        dashboardViewHolder.overviewFooter.setVisibility(View.VISIBLE);
        dashboardViewHolder.overviewFooter.animate().translationY(0.0f).alpha(1.0f).setDuration(300L).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
            }
        }).start();
    }

    /**
     * Matches on getSortOrder(), the same value openSectionFragment receives. It returns the first
     * match or null, and skips null entries.
     */
    public DashboardGroupDto findGroupById(long id) {
        for (int i = 0; i < this.items.size(); i++) {
            if (this.items.get(i) != null && ((DashboardGroupDto) this.items.get(i)).getSortOrder() == id) {
                return (DashboardGroupDto) this.items.get(i);
            }
        }
        return null;
    }

    /**
     * Returns a new list of the ACCOUNTS-kind entries in display order; the items list itself is
     * unchanged.
     */
    public ArrayList<DashboardGroupDto> getAccountGroups() {
        ArrayList<DashboardGroupDto> accountGroups = new ArrayList<>();
        Iterator it = this.items.iterator();
        while (it.hasNext()) {
            DashboardGroupDto dashboardGroupDto = (DashboardGroupDto) it.next();
            if (dashboardGroupDto.getKind() == AccountsScreen.ACCOUNTS) {
                accountGroups.add(dashboardGroupDto);
            }
        }
        return accountGroups;
    }

    /**
     * Returns null for any position outside 0 to size - 1 instead of throwing.
     */
    public DashboardGroupDto getGroupAt(int i) {
        if (i >= this.items.size() || i < 0) {
            return null;
        }
        return (DashboardGroupDto) this.items.get(i);
    }

    /**
     * Swaps the entry with the next one and reports the move. Both positions are also marked
     * changed, so they rebind and their click handlers capture their new positions. It then
     * scrolls to the moved entry and passes a copy of the new order to the listener. Nothing
     * happens at the last position.
     */
    public void moveItemDown(int i) {
        if (canMoveDown(i)) {
            Collections.swap(this.items, i, i + 1);
            notifyItemMoved(i, i + 1);
            notifyItemChanged(i);
            notifyItemChanged(i + 1);
            RecyclerView recyclerView = this.recyclerView;
            if (recyclerView != null) {
                recyclerView.smoothScrollToPosition(i + 1);
            }
            if (this.orderListener != null) {
                this.orderListener.onOrderChanged(new ArrayList(this.items));
            }
        }
    }

    /**
     * Mirror of moveItemDown; nothing happens at position 0.
     */
    public void moveItemUp(int i) {
        if (canMoveUp(i)) {
            Collections.swap(this.items, i, i - 1);
            notifyItemMoved(i, i - 1);
            notifyItemChanged(i);
            notifyItemChanged(i - 1);
            RecyclerView recyclerView = this.recyclerView;
            if (recyclerView != null) {
                recyclerView.smoothScrollToPosition(i - 1);
            }
            if (this.orderListener != null) {
                this.orderListener.onOrderChanged(new ArrayList(this.items));
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * The view type is the kind's code, which onCreateViewHolder maps back to a layout.
     */
    @Override
    public int getItemViewType(int i) {
        return ((DashboardGroupDto) this.items.get(i)).getKind().getCode();
    }

    /**
     * Chooses the bind method by view type. ACCOUNTS, and any kind not listed, go to bindGroup.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        DashboardGroupDto dashboardGroupDto = (DashboardGroupDto) this.items.get(i);
        if (getItemViewType(i) == AccountsScreen.OVERVIEW.getCode()) {
            bindOverview((DashboardViewHolder) holder, dashboardGroupDto.getPortfolio(), i);
        } else if (getItemViewType(i) == AccountsScreen.AD.getCode()) {
            bindBanner((DashboardViewHolder) holder, dashboardGroupDto.getBanner());
        } else if (getItemViewType(i) == AccountsScreen.KIDS_WIDGET.getCode()) {
            bindKidsWidget((DashboardViewHolder) holder, dashboardGroupDto, i);
        } else {
            bindGroup((DashboardViewHolder) holder, dashboardGroupDto, i);
        }
    }

    /**
     * A view type that matches no branch leaves itemView null. The code also serves as an index
     * into AccountsScreen.values() to get the holder's kind. Only holders with a banner pager get
     * the attach watcher.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = null;
        if (i == AccountsScreen.ACCOUNTS.getCode()) {
            itemView = LayoutInflater.from(this.activity).inflate(R.layout.dashboard_acc_group, viewGroup, false);
        } else if (i == AccountsScreen.AD.getCode()) {
            itemView = LayoutInflater.from(this.activity).inflate(R.layout.dashboard_ad_view_banner, viewGroup, false);
        } else if (i == AccountsScreen.OVERVIEW.getCode()) {
            itemView = LayoutInflater.from(this.activity).inflate(R.layout.item_financial_overview_widget_dashboard, viewGroup, false);
        } else if (i == AccountsScreen.KIDS_WIDGET.getCode()) {
            itemView = LayoutInflater.from(this.activity).inflate(R.layout.dashboard_acc_group, viewGroup, false);
        }
        DashboardViewHolder dashboardViewHolder = new DashboardViewHolder(itemView, AccountsScreen.values()[i]);
        if (dashboardViewHolder.bannerPager != null) {
            watchBannerAttachment(dashboardViewHolder);
        }
        return dashboardViewHolder;
    }

    /**
     * A null group is ignored. The new entry goes last, and only that position is reported.
     */
    public void addGroup(DashboardGroupDto dashboardGroupDto) {
        if (dashboardGroupDto != null) {
            this.items.add(dashboardGroupDto);
            notifyItemInserted(this.items.size() - 1);
        }
    }

    /**
     * Uses a full refresh because every position is gone.
     */
    public void clearGroups() {
        this.items.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes ACCOUNTS-kind entries through the iterator, which avoids a
     * ConcurrentModificationException while iterating. Entries of other kinds keep their order.
     */
    public void removeAccountGroups() {
        Iterator it = this.items.iterator();
        while (it.hasNext()) {
            if (((DashboardGroupDto) it.next()).getKind() == AccountsScreen.ACCOUNTS) {
                it.remove();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Compares against getLabel(), the account type name a group is built with, not the title.
     * Entries with a null label are skipped, and null is returned when no label matches.
     */
    public DashboardGroupDto findGroupByTitle(String key) {
        for (int i = 0; i < this.items.size(); i++) {
            if (this.items.get(i) != null && ((DashboardGroupDto) this.items.get(i)).getLabel() != null && ((DashboardGroupDto) this.items.get(i)).getLabel().equals(key)) {
                return (DashboardGroupDto) this.items.get(i);
            }
        }
        return null;
    }
}
