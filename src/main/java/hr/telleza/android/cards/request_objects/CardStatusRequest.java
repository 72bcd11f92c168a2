package hr.telleza.android.cards.request_objects;

import java.util.ArrayList;
import java.util.List;

/**
 * The Romcard gateway's answer to setOOb (Gson): a code, a message and the cards it concerns.
 */
public class CardStatusRequest {

    private String code;
    private String msg;
    private List<String> cardsList = new ArrayList<>();

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<String> getCardsList() {
        return cardsList;
    }
}
