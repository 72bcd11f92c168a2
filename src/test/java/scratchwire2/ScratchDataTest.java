package scratchwire2;

import static org.junit.Assert.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import java.util.ArrayList;
import bankserver.BankServer;
import hr.telleza.android.stub.*;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.*;

@RunWith(RobolectricTestRunner.class)
public class ScratchDataTest {
    public interface Api extends Storage { AccountsSummary get(); ArrayList txs(String a, ArrayList l, String c); }
    @Test
    public void data() throws Exception {
        BankServer s = BankServer.start(0, new java.io.File("stubs/bankserver/bank-data.json"));
        try {
            Api api = (Api) JsonRpcStorage.create(RuntimeEnvironment.getApplication(), Api.class, s.baseUrl() + "Cecro/getAccounts", "getAccounts", null);
            AccountsSummary sum = api.get();
            Account a = (Account) sum.getAccounts().get(0);
            AccountBalance b = (AccountBalance) a.getBalances().get(0);
            KeyValuePair kv = (KeyValuePair) a.getSettings().get(0);
            System.out.println(a + " // " + kv.getValue());
            Transaction t = (Transaction) sum.getLastTransactions().get(0);
            System.out.println(t + " date " + t.getDate().getTime());
            Api api2 = (Api) JsonRpcStorage.create(RuntimeEnvironment.getApplication(), Api.class, s.baseUrl() + "Cecro/getGenericTransactions", "getGenericTransactions", null);
            ArrayList list = api2.txs("1001", new ArrayList(), "RON");
            assertTrue(list.get(0) instanceof Transaction);
        } finally { s.stop(); }
    }
}
