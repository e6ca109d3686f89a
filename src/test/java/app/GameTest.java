/*
 * Drives one GameScreen, built once for the class by starting the phone, leaving the main menu and
 * picking level 1. Every test shares that screen, and the tests run in name order. Before each
 * test the game's timer loop is stopped and the level restarted, so frames advance only through
 * explicit tick() calls. Tests set the bunny's position and speed fields, tick, and check the
 * outcome. The last tests drive the pause and game-over screens through key codes and taps.
 */
package app;

import static app.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.game.Sprite;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The game: its rules frame by frame (loop stopped), pause and game over through its keys, level bests. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {

    private static MenuCanvas menu;
    static GameScreen game;

    @BeforeClass
    public static void startPhone() throws Exception {
        start();
        menu = toMainMenu();
        game = playLevel(menu, 1);
    }

    @Before
    public void newGameWithTheLoopStopped() {
        // Cancelling the timer first keeps the game's own loop from ticking between the test's
        // steps.
        stopLoop();
        // currentLevel is static, and later tests switch it to level 2 or 3.
        LevelMenu.currentLevel = LevelMenu.LEVEL_1;
        game.startLevel();
        game.spriteManager.reset();
        game.render();
    }

    @Test
    public void aFallingBunnyLandsOnALedgeAndBounces() {
        Sprite ledge = visibleLedge();
        game.bunnyX = ledge.getX();
        // Four pixels above the ledge and falling at 8, one tick carries the bunny past the ledge
        // top. With the ledge at y 200, its bottom would go from 196 to 204, and it must be
        // snapped back to 200 and sent upward at JUMP_SPEED.
        game.bunnyY = ledge.getY() - bunnyHeight() - 4;
        game.speedY = 8;
        game.tick();
        assertEquals(ledge.getY() - bunnyHeight(), game.bunnyY);
        assertEquals(-GameScreen.JUMP_SPEED, game.speedY);
    }

    @Test
    public void keysAndTapsMoveTheBunnySideways() {
        int x = game.bunnyX;
        game.keyPressed(-4);                                       // right held
        game.tick();
        game.keyReleased(-4);
        assertEquals(x + GameScreen.MOVE_SPEED, game.bunnyX);
        // Moving left by MOVE_SPEED cancels the earlier step and brings the bunny back to x.
        tap(game, 0, game.height / 2);                             // a tap at the left edge
        game.tick();
        assertEquals(x, game.bunnyX);
    }

    @Test
    public void climbingScrollsTheViewAndRaisesTheScore() {
        // At a third of the height and rising at JUMP_SPEED, one tick leaves bunnyY in place and
        // moves jumpOffset by JUMP_SPEED - 1 instead; the score then equals jumpOffset.
        game.bunnyY = game.height / 3;
        game.speedY = -GameScreen.JUMP_SPEED;
        game.tick();
        assertEquals(game.height / 3, game.bunnyY);               // the bunny stays, the ledges come down
        assertEquals(GameScreen.JUMP_SPEED - 1, GameScreen.jumpOffset);
        assertEquals(GameScreen.jumpOffset, game.score);
    }

    @Test
    public void fallingOffTheScreenEndsTheGame() {
        hideLedges();
        game.score = 500;                                          // climbed: the bottom is no floor any more
        // Just above the bottom edge and falling at MAX_FALL, one tick takes the bunny off the
        // screen.
        game.bunnyY = game.height - 2;
        game.speedY = GameScreen.MAX_FALL;
        game.tick();
        assertEquals(game.gameOverState, game.state);
        assertEquals(500, Images.lastScore);
    }

    @Test
    public void theBombEndsTheGameAndTheCarrotBoosts() {
        hideLedges();
        Sprite bomb = game.spriteManager.lowerSprite;
        Sprite carrot = game.spriteManager.upperSprite;
        carrot.setVisible(true);
        carrot.setPosition(game.bunnyX, game.bunnyY);
        // With no vertical speed and no ledges, the carrot overlap alone decides this tick.
        game.speedY = 0;
        game.tick();
        assertTrue(GameScreen.carrotCollected);
        assertEquals(GameScreen.BOOST_TICKS, game.boostTicks);
        int y = game.bunnyY;
        game.tick();
        assertEquals("the boost climbs", y - GameScreen.BOOST_SPEED, game.bunnyY);

        // Clears the boost before the bomb is placed on the bunny.
        game.boostTicks = 0;
        bomb.setVisible(true);
        bomb.setPosition(game.bunnyX, game.bunnyY);
        game.tick();
        assertTrue(GameScreen.bombHit);
        assertEquals(game.gameOverState, game.state);
    }

    @Test
    public void level2LedgesBreakAndLevel3TeleportersLift() {
        LevelMenu.currentLevel = LevelMenu.LEVEL_2;
        hideLedges();
        Sprite cracking = game.spriteManager.bombSprite;
        cracking.setFrame(0);
        cracking.setVisible(true);
        cracking.setPosition(60, 200);
        // Slot 4 is among the slots 1-9 that the helpers treat as ledges, so the sprite acts as a
        // ledge here; frame 0 is the unbroken one.
        game.spriteManager.sprites[4] = cracking;
        game.bunnyX = cracking.getX();
        game.bunnyY = cracking.getY() - bunnyHeight() - 4;
        game.speedY = 8;
        game.tick();
        assertEquals(1, cracking.getFrame());                      // broken: the bunny falls through
        assertTrue(game.speedY > 0);

        LevelMenu.currentLevel = LevelMenu.LEVEL_3;
        Sprite teleporter = game.spriteManager.signSprite;
        teleporter.setVisible(true);
        teleporter.setPosition(game.bunnyX, game.bunnyY);
        game.speedY = 0;
        game.tick();
        assertEquals(GameScreen.TELEPORT_TICKS, game.teleportTicks);
    }

    @Test
    public void levelBestsUnlockTheNextLevelAlsoAfterARestart() {
        game.saveBest(LevelMenu.LEVEL_1, 10000);
        game.saveBest(LevelMenu.LEVEL_1, 300);                    // a lower score keeps the best
        GameScreen.firstLevelScore = 0;
        // saveBest keeps the higher score. Clearing the static field and then building a new
        // screen shows that the best is read back from storage.
        new GameScreen(menu.midlet);                               // what the next start builds
        assertEquals(10000, GameScreen.firstLevelScore);
    }

    @Test
    public void pauseMenuActsOnlyOnATappedItemAndUpWrapsWithoutAds() throws Exception {
        menu.midlet.display.setCurrent(game);
        waitFor("GameScreen");
        press(game, -6);
        game.pauseMenu.selectedIndex = 2;                              // Sound picked with the keys
        tap(game, 60, 250);                                        // a tap beside the items
        assertTrue(OptionMenu.soundOn);
        assertEquals(game.pausedState, game.state);

        // The engine is a static private field of AppFacade, reached by reflection.
        java.lang.reflect.Field engineField = unnamed.AppFacade.class.getDeclaredField("engine");
        engineField.setAccessible(true);
        Object engine = engineField.get(null);
        Object banner = get(engine, "banner");
        Object footer = get(engine, "footer");
        setField(engine, "banner", null);                          // no banner to focus
        setField(engine, "footer", null);
        game.pauseMenu.selectedIndex = 0;
        press(game, -1);
        press(game, -1);
        int selected = game.pauseMenu.selectedIndex;
        // Banner and footer are put back before the assertion, so a failure can't leave the shared
        // engine without them.
        setField(engine, "banner", banner);
        setField(engine, "footer", footer);
        assertEquals("up from the first item wraps to the last", 3, selected);
    }

    /**
     * Unlike Phone.get, this looks only at the object's own class.
     */
    private static void setField(Object target, String name, Object value) throws ReflectiveOperationException {
        java.lang.reflect.Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    @Test
    public void pauseResumeAndTheGameOverButtons() {
        menu.midlet.display.setCurrent(game);
        waitFor("GameScreen");
        press(game, -6);                                           // the soft key pauses
        assertEquals(game.pausedState, game.state);
        game.pauseMenu.selectedIndex = 0;
        press(game, -5);                                           // Resume
        assertEquals(game.initialState, game.state);
        waitFor("GameScreen");
        // Resume restarts the timer, so it is stopped again to keep the remaining tests on manual
        // ticks.
        assertNotNull("the loop goes on after Resume", get(game, "timer"));
        stopLoop();

        game.gameOver('F');
        press(game, -5);                                           // Replay
        assertEquals(game.initialState, game.state);
        assertEquals(0, game.score);

        // After the replay, -7 brings up the pause menu, whose item 3 is Main Menu.
        press(game, -7);
        game.pauseMenu.selectedIndex = 3;
        press(game, -5);                                           // Main Menu from the pause menu
        waitFor("MenuCanvas");
        assertEquals(0, menu.state);
        assertTrue(game.resetRequested);
    }

    /**
     * Cancels the java.util.Timer in the game's private timer field and nulls the field. It does
     * nothing when no timer is set, and a reflection failure fails the test.
     */
    static void stopLoop() {
        try {
            java.lang.reflect.Field timer = GameScreen.class.getDeclaredField("timer");
            timer.setAccessible(true);
            if (timer.get(game) != null) {
                ((java.util.Timer) timer.get(game)).cancel();
                timer.set(game, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the first visible sprite in slots 1-9 that lies below mid-screen but more than 40
     * pixels above the bottom; the test fails when there is none.
     */
    private static Sprite visibleLedge() {
        for (int i = 1; i < 10; i++) {
            Sprite s = game.spriteManager.sprites[i];
            if (s.isVisible() && s.getY() > game.height / 2 && s.getY() < game.height - 40) {
                return s;
            }
        }
        throw new AssertionError("no ledge in the lower half");
    }

    /**
     * Hides slots 1-9 so no ledge can catch the bunny during the tick.
     */
    private static void hideLedges() {
        for (int i = 1; i < 10; i++) {
            game.spriteManager.sprites[i].setVisible(false);
        }
    }

    private static int bunnyHeight() {
        return Images.frontSprite.getHeight();
    }
}
