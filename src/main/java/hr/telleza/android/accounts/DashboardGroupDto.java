/*
 * Holds one dashboard group in one of four shapes, chosen by constructor: a product portfolio, an
 * account group with entries, a marketing banner or a kids-accounts widget. Each constructor sets
 * kind. getGroupType instead checks which of portfolio, banner or kidsAccounts is non-null. Only
 * the account-group constructor creates the entries list, so addEntry and replaceEntry need a
 * group built that way.
 */
package hr.telleza.android.accounts;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ProductsResult;
import hr.fenlevik.mobile.smap.services.marketing.client.android.data.BannerInfo;

import java.util.ArrayList;
import java.util.List;

public class DashboardGroupDto {

    private String title;

    private String label;

    private String groupKey;

    private List<AccountGroupItem> entries;

    private BannerInfo banner;

    private AccountsScreen kind;

    private long sortOrder;

    private ProductsResult portfolio;

    private boolean collapsed;

    /**
     * Set only through setItems, and null until then in every shape.
     */
    private List items;

    private boolean kidsVisible;

    private ArrayList kidsAccounts;

    private ArrayList accounts;

    public DashboardGroupDto(ProductsResult portfolio) {
        this.portfolio = portfolio;
        this.kind = AccountsScreen.OVERVIEW;
    }

    public DashboardGroupDto(String title, String groupKey,
            AccountsScreen kind, String label,
            long sortOrder, boolean collapsed){
        // No other constructor assigns entries, so it stays null for portfolio, banner and kids
        // groups.
        this.entries = new ArrayList<>();
        this.title = title;
        this.groupKey = groupKey;
        this.label = label;
        this.sortOrder = sortOrder;
        this.kind = kind;
        this.collapsed = collapsed;
    }

    public DashboardGroupDto(BannerInfo banner) {
        this.banner = banner;
        this.kind = AccountsScreen.AD;
    }

    public DashboardGroupDto(ArrayList kidsAccounts, boolean kidsVisible, ArrayList accounts) {
        this.kidsAccounts = kidsAccounts;
        this.kidsVisible = kidsVisible;
        this.accounts = accounts;
        this.kind = AccountsScreen.KIDS_WIDGET;
    }

    public String getLabel() {
        return label;
    }

    public long getSortOrder() {
        return sortOrder;
    }

    public ArrayList getAccounts() {
        return accounts;
    }

    public List getEntries() {
        return entries;
    }

    /**
     * Appends only when replaceEntry found no match, so a matched entry keeps its original
     * position.
     */
    public void addEntry(AccountGroupItem entry) {
        if (!replaceEntry(entry)) {
            entries.add(entry);
        }
    }

    public BannerInfo getBanner() {
        return banner;
    }

    /**
     * Checked in fixed order, so a kids group built with a null list reports ACCOUNT_GROUP even
     * though its kind is KIDS_WIDGET.
     */
    public GroupType getGroupType() {
        if(portfolio != null)
            return GroupType.PORTFOLIO;
        else if(banner != null)
            return  GroupType.BANNER;
        else if (kidsAccounts != null)
            return  GroupType.KIDS_ACCOUNTS_GROUP;
        else
            return GroupType.ACCOUNT_GROUP;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public String getTitle() {
        return title;
    }

    public AccountsScreen getKind() {
        return kind;
    }

    public ArrayList getKidsAccounts() {
        return kidsAccounts;
    }

    public List getItems() {
        return items;
    }

    public ProductsResult getPortfolio() {
        return portfolio;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public boolean isKidsVisible() {
        return kidsVisible;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public void setKidsVisible(boolean kidsVisible) {
        this.kidsVisible = kidsVisible;
    }

    public enum GroupType {
        PORTFOLIO, BANNER, ACCOUNT_GROUP, KIDS_ACCOUNTS_GROUP
    }

    /**
     * Accounts are compared by reference. For example, entries [A, B] and a new entry holding B's
     * account object give [A, new]. If an existing and the new entry both lack an account, it
     * returns true without replacing, so addEntry drops the new one.
     */
    public boolean replaceEntry(AccountGroupItem entry){
        for(int i = 0; i < entries.size(); i++){
            if(entries.get(i).getAccount() == null && entry.getAccount() == null) {
                return true;
            } else if (entries.get(i).getAccount() == entry.getAccount()) {
                entries.remove(entries.get(i));
                entries.add(i, entry);
                return true;
            }
        }
        return false;
    }
}
