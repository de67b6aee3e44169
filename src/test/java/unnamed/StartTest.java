/*
 * Checks the first start: the app opens on the wallet list with two seeded wallets, Phone.text(18)
 * first and then Phone.text(17). After a restart there are still two wallets, three categories and
 * three currencies, so nothing is seeded twice.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.braviNix.MoneyManager2;
import org.junit.Test;

public class StartTest {
    @Test
    public void firstRunSeedsTheWalletsAndShowsThem() throws Exception {
        MoneyManager2 app = Phone.start();
        assertTrue(Phone.current() instanceof MovementListScreen);
        Vector wallets = app.getPortafogli();
        assertEquals(2, wallets.size());
        assertEquals(Phone.text(18), ((Transaction) wallets.elementAt(0)).description);
        assertEquals(Phone.text(17), ((Transaction) wallets.elementAt(1)).description);

        app = Phone.restart();
        assertEquals(2, app.getPortafogli().size());
        assertEquals(3, CategoryStore.getInstance().listSorted().size());
        assertEquals(3, CategoryList.getInstance().getAllCurrencies().size());
    }
}
