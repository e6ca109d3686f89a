package unnamed;

import static app.Phone.*;
import static org.junit.Assert.*;

import app.MenuCanvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** Banner ads on the main menu: loaded from the ad server, focused with up/down, select opens the link. */
public class BannerTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        start();
    }

    @Test
    public void bannersLoadAndTheFocusedOneOpensItsLink() throws Exception {
        MenuCanvas menu = toMainMenu();
        AdEngine engine = AppFacade.engine;
        waitUntil(() -> engine.banner != null && engine.footer != null, "both banners are loaded");
        assertEquals(25, AppFacade.getBannerHeight());
        assertTrue("the top banner has the focus", engine.isBannerFocused());

        // Select while the top banner has the focus clicks that banner.
        press(menu, -5);
        waitUntil(() -> stubLogHas("click banner") && stubLogHas("Pos=top"), "the top banner's click reaches the ad server");

        press(menu, -2);                                            // down to the menu items
        assertFalse(engine.isBannerFocused() || engine.isFooterFocused());
        press(menu, -1);                                            // up: the top banner
        assertTrue(engine.isBannerFocused());
        // Up from the top banner wraps round to the bottom one.
        press(menu, -1);                                            // up again: the bottom banner
        assertTrue(engine.isFooterFocused() && !engine.isBannerFocused());
        press(menu, -5);
        waitUntil(() -> stubLogHas("Pos=bottom"), "the bottom banner's click reaches the ad server");

        // The count must stop at bgFetchLimit, so five background calls have to be no fewer than
        // the limit.
        AppFacade.updateBackgroundAds(false);
        for (int i = 0; i < 5; i++) {
            AppFacade.updateBackgroundAds(true);                    // in the background: reloads up to the limit
        }
        assertEquals(engine.bgFetchLimit, AdEngine.bgFetchCount);
    }
}
