package hr.telleza.android.payment.rca;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The order the RCA purchase page hands back through its JavaScript alert (parsed with Gson in
 * BuyRcaActivity) and passes on as an Intent/Bundle extra, hence Serializable.
 */
public class RcaResponse implements Serializable {

    private Integer extOrderId;
    private Double amount;
    private String currency;
    private String customerFirstName;
    private String customerLastName;
    private List<RcaInsuranceItem> rcaInsuranceItem = new ArrayList<>();

    public Integer getExtOrderId() { return extOrderId; }

    public Double getAmount() { return amount; }

    public String getCurrency() { return currency; }

    public String getCustomerFirstName() { return customerFirstName; }

    public String getCustomerLastName() { return customerLastName; }

    public List<RcaInsuranceItem> getRcaInsuranceItem() { return rcaInsuranceItem; }

    /** One insured item: its name and the billing address of the order. */
    public static class RcaInsuranceItem implements Serializable {
        private String name;
        private BillingAddress billingAddress;

        public String getName() { return name; }

        public BillingAddress getBillingAddress() { return billingAddress; }
    }

    public static class BillingAddress implements Serializable {
        private String companyCui;
        private String street;
        private String streetNumber;
        private String city;

        public String getCompanyCui() { return companyCui; }

        public String getStreet() { return street; }

        public String getStreetNumber() { return streetNumber; }

        public String getCity() { return city; }
    }
}
