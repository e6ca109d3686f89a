package app;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.AppFacade;

/**
 * The game: the bunny bouncing up the ledges, its pause menu (OptionMenu) and the game over screen.
 *
 * The loop (a Timer, running while the screen is shown) calls step(): render() draws the scene into
 * the off-screen frame, which also places SpriteManager's sprites, then tick() applies the rules to
 * the positions just drawn. Both run without a display, so tests can call them directly.
 */
public final class GameScreen extends Canvas {

    // The level bests; they unlock levels 2-4 (LevelMenu) and are kept in MyMidlet.scoreStore as "1st*2nd*3rd".
    static int firstLevelScore;
    static int secondLevelScore;
    static int thirdLevelScore;

    // Read by SpriteManager: added to every ledge's y (larger = ledges lower = the view has climbed).
    static int scrollOffset;         // climbed by finished jumps and boosts
    static int jumpOffset;           // climbed during the current jump, folded into scrollOffset on landing
    static int boostOffset;          // climbed during the current carrot boost or teleport
    static boolean carrotCollected;  // the carrot of row 2 stays hidden until that row recycles
    static boolean bombHit;          // the bomb that ended the game stays hidden

    static boolean resumeRequested;  // set by OptionMenu's Resume

    static final int GRAVITY = 1;
    static final int JUMP_SPEED = 18;    // a bounce climbs 153 px: two rows of the widest gap (68 px)
    static final int MAX_FALL = 16;
    static final int MOVE_SPEED = 6;
    static final int BOOST_SPEED = 20;
    static final int BOOST_TICKS = 30;   // a carrot: 600 px
    static final int TELEPORT_SPEED = 25;
    static final int TELEPORT_TICKS = 12; // a teleporter: 300 px
    static final int FRAME_MS = 45;
    private static final int TOP_LEFT = Graphics.TOP | Graphics.LEFT;

    final int initialState = 0;  // playing
    final int pausedState = 1;
    final int gameOverState = 2;
    int state;
    int returnScreen;            // the state Resume goes back to (OptionMenu: returnScreen = pausedScreen)
    int pausedScreen;            // the state the game was paused from
    boolean resetRequested;      // the game was left from the pause menu: start over when resumed
    Image gameFrame;            // the frame of the game in progress; null once the game is left

    int width;
    int height;
    int topOffset;               // 25 under the top banner when ads are on
    MyMidlet midlet;
    OptionMenu pauseMenu;            // the pause menu
    SoundManager soundManager;
    SpriteManager spriteManager;

    // The bunny: top-left corner, vertical speed (< 0 = up), facing (< 0 left, 0 front, > 0 right).
    int bunnyX;
    int bunnyY;
    int speedY;
    int facing;
    int score;
    int boostTicks;
    int teleportTicks;
    int exitTicks;
    boolean leftHeld;
    boolean rightHeld;
    int targetX = -1;            // a tap or drag: the bunny walks to this x
    int gameOverIndex;           // 0 Replay, 1 Main Menu, 2 Submit

    private int bunnyW;
    private int bunnyH;
    private Sprite bunny;
    private Image buffer;
    private Graphics bufferGraphics;
    private Timer timer;
    private int cloudX;
    private int carrotRowY;
    private boolean pausePressed;

    GameScreen(MyMidlet midlet) {
        setFullScreenMode(true);
        this.midlet = midlet;
        width = getWidth();
        height = getHeight();
        buffer = Image.createImage(width, height);
        bufferGraphics = buffer.getGraphics();
        spriteManager = new SpriteManager(width, height, bufferGraphics);
        bunnyW = Images.frontSprite.getWidth();
        bunnyH = Images.frontSprite.getHeight();
        bunny = new Sprite(Images.frontSprite);
        // The collision box sits 3 px in from the left, right and top and reaches the feet. A
        // 40x50 image gives (3, 3, 34, 47).
        bunny.defineCollisionRectangle(3, 3, bunnyW - 6, bunnyH - 3);
        pauseMenu = new OptionMenu(this);
        loadBests();
    }

    /** Starts the chosen level (LevelMenu.currentLevel); the caller then calls spriteManager.reset(). */
    synchronized void startLevel() {
        soundManager = midlet.soundManager; // MyMidlet builds it after the menus
        topOffset = AppFacade.isEngineReady() ? 25 : 0;
        // These statics are shared with SpriteManager and outlive a game, so each start clears
        // them.
        scrollOffset = jumpOffset = boostOffset = 0;
        carrotCollected = bombHit = resumeRequested = resetRequested = false;
        leftHeld = rightHeld = false;
        bunnyX = (width - bunnyW) / 2;
        bunnyY = height - bunnyH - 10;
        // The game opens with a bounce from 10 px above the bottom.
        speedY = -JUMP_SPEED;
        facing = score = boostTicks = teleportTicks = exitTicks = 0;
        targetX = -1;
        carrotRowY = 0;
        // carrot, bomb and teleporter keep the last game's places until drawn again
        park(spriteManager.upperSprite);
        park(spriteManager.lowerSprite);
        park(spriteManager.signSprite);
        if (Images.cloud1 == null) {
            Images.loadMainMenuClouds();
        }
        // step() and tick() run only with a non-null gameFrame and the playing state.
        gameFrame = buffer;
        state = initialState;
    }

    private static void park(Sprite s) {
        if (s != null) {
            s.setVisible(false);
            s.setPosition(-100, -100);
        }
    }

    /** One frame of the loop: draw the scene (placing the sprites), then apply the rules to it. */
    synchronized void step() {
        if (state == initialState && gameFrame != null) {
            render();
            tick();
        }
    }

    /** The rules, one frame: move, land, climb, collect, die. */
    void tick() {
        if (state != initialState || gameFrame == null) {
            return;
        }
        moveSideways();
        cloudX++;
        // a collected carrot comes back once its row (2) has recycled to the top
        int rowY = spriteManager.sprites[2].getY();
        // The row has moved up by more than half a screen since the last frame, so it has recycled
        // to the top. With height 320, a move from 330 to -20 qualifies (-20 < 170).
        if (rowY < carrotRowY - height / 2) {
            carrotCollected = false;
        }
        carrotRowY = rowY;

        // Teleport and boost return early, so gravity, landing, falling out and hits all pause
        // while they last. A teleport wins when both are set.
        if (teleportTicks > 0) {
            rise(TELEPORT_SPEED, true);
            // When the teleport ends, its climb goes into scrollOffset and the exit sprite is
            // placed at the bunny's feet, drawn for 10 frames. The bunny then starts a fresh
            // bounce.
            if (--teleportTicks == 0) {
                endBoost();
                play('O');
                exitTicks = 10;
                if (spriteManager.extraSprite != null) {
                    spriteManager.extraSprite.setPosition(bunnyX, bunnyY + bunnyH - spriteManager.extraSprite.getHeight());
                }
                speedY = -JUMP_SPEED;
            }
            return;
        }
        if (boostTicks > 0) {
            rise(BOOST_SPEED, true);
            if (--boostTicks == 0) {
                endBoost();
                // The bunny falls from rest once the boost ends.
                speedY = 0;
            }
            return;
        }
        if (exitTicks > 0) {
            exitTicks--;
        }
        // Gravity is applied before moving and the fall is capped at 16 px a frame. land() tests
        // the whole span from feet to feet + speed, so no ledge is skipped.
        speedY = Math.min(speedY + GRAVITY, MAX_FALL);
        if (speedY < 0) {
            rise(-speedY, false);
        } else if (!land(bunnyY + bunnyH, bunnyY + bunnyH + speedY)) {
            bunnyY += speedY;
        }
        if (bunnyY > height) {
            gameOver('F');
            return;
        }
        checkHits();
    }

    private void moveSideways() {
        int dx = 0;
        // Held keys override a tap target.
        if (leftHeld) {
            dx = -MOVE_SPEED;
        } else if (rightHeld) {
            dx = MOVE_SPEED;
        } else if (targetX >= 0) {
            // d is measured from the bunny's centre and steps are capped at 6 px. The target
            // clears on the step that reaches it: centre 97, target 100 gives dx 3 == d.
            int d = targetX - (bunnyX + bunnyW / 2);
            dx = Math.max(-MOVE_SPEED, Math.min(MOVE_SPEED, d));
            if (dx == d) {
                targetX = -1; // arrived
            }
        }
        // facing is 0 when standing still, which draws the front image.
        facing = dx;
        bunnyX = Math.max(0, Math.min(width - bunnyW, bunnyX + dx));
    }

    /** Moves the bunny up; above a third of the screen the view climbs instead. */
    private void rise(int dy, boolean boosted) {
        bunnyY -= dy;
        int line = height / 3;
        // With height 320 the line is 106. A bunny reaching 100 adds 6 to the offset and is held
        // at 106, so the score counts only the view's climb.
        if (bunnyY < line) {
            if (boosted) {
                boostOffset += line - bunnyY;
            } else {
                jumpOffset += line - bunnyY;
            }
            bunnyY = line;
        }
        score = scrollOffset + jumpOffset + boostOffset; // one point a pixel
    }

    private void endBoost() {
        scrollOffset += boostOffset;
        boostOffset = 0;
    }

    /**
     * Falling with the feet from y {@code from} to {@code to}: lands on the first visible ledge whose
     * top lies between them under the bunny. Until the view first climbs the screen bottom is a floor.
     */
    private boolean land(int from, int to) {
        Sprite[] ledges = spriteManager.sprites;
        for (int i = 1; i < ledges.length; i++) {
            Sprite s = ledges[i];
            if (s == null || !s.isVisible()) {
                continue;
            }
            int top = s.getY();
            // The feet must cross the ledge top during this frame (from <= top <= to). The bunny,
            // 6 px in from each side, must also overlap the ledge.
            if (from > top || to < top || bunnyX + bunnyW - 6 < s.getX() || bunnyX + 6 > s.getX() + s.getWidth()) {
                continue;
            }
            if (!crack(s)) {
                bunnyY = top - bunnyH;
                bounce();
                return true;
            }
        }
        // score stays 0 until the view first climbs, so the bottom is a floor only before that.
        // After it, missing every ledge means falling past height and the game ends.
        if (score == 0 && to >= height) {
            bunnyY = height - bunnyH;
            bounce();
            return true;
        }
        return false;
    }

    /**
     * The cracking ledges of levels 2+: bombSprite (2 frames) breaks at the first landing, carrotSprite
     * (3 frames) cracks at the first and breaks at the second. True when broken: the bunny falls through.
     */
    private boolean crack(Sprite s) {
        if (s == spriteManager.bombSprite) {
            // The bomb ledge never holds, not even at the first landing; the sound plays only on
            // the change to frame 1.
            if (s.getFrame() == 0) {
                s.setFrame(1);
                play('L');
            }
            return true;
        }
        if (s == spriteManager.carrotSprite) {
            if (s.getFrame() == 0) {
                s.setFrame(1);
                return false;
            }
            // Frame 2, already broken, falls through without sound.
            if (s.getFrame() == 1) {
                s.setFrame(2);
                play('L');
            }
            return true;
        }
        return false;
    }

    private void bounce() {
        speedY = -JUMP_SPEED;
        // Moving jumpOffset into scrollOffset leaves their sum, and so the score, unchanged.
        scrollOffset += jumpOffset;
        jumpOffset = 0;
        play('J');
    }

    /** The bomb ends the game, the carrot boosts, a teleporter (levels 3-4) lifts the bunny. */
    private void checkHits() {
        // The collision sprite is never painted. It follows bunnyX/bunnyY only here, just before
        // the tests.
        bunny.setPosition(bunnyX, bunnyY);
        // At most one hit a frame, tested in this order: bomb, then carrot, then teleporter.
        if (hits(spriteManager.lowerSprite)) {
            bombHit = true;
            spriteManager.lowerSprite.setVisible(false);
            gameOver('B');
        } else if (!carrotCollected && hits(spriteManager.upperSprite)) {
            carrotCollected = true;
            spriteManager.upperSprite.setVisible(false);
            boostTicks = BOOST_TICKS;
            play('C');
        } else if (LevelMenu.currentLevel >= LevelMenu.LEVEL_3 && hits(spriteManager.signSprite)) {
            spriteManager.signSprite.setVisible(false);
            teleportTicks = TELEPORT_TICKS;
            play('I');
        }
    }

    private boolean hits(Sprite s) {
        return s != null && bunny.collidesWith(s, false);
    }

    void gameOver(char sound) {
        // The state changes first so the loop stops stepping at once.
        state = gameOverState;
        play(sound);
        if (OptionMenu.vibrationOn) {
            midlet.display.vibrate(400);
        }
        // paintGameOver shows Images.lastScore.
        Images.lastScore = score;
        saveBest(LevelMenu.currentLevel, score);
        if (Images.gameOverTitle == null) {
            Images.loadGameOverImages();
        }
        // Replay is preselected, and held keys are released so a replay doesn't start moving.
        gameOverIndex = 0;
        leftHeld = rightHeld = false;
    }

    /** Keeps the level's best (levels 1-3; level 4 unlocks nothing) and stores the three as "a*b*c". */
    void saveBest(int level, int points) {
        // Only a new best is written; level 4 and scores that don't improve return before the
        // store.
        if (level == LevelMenu.LEVEL_1 && points > firstLevelScore) {
            firstLevelScore = points;
        } else if (level == LevelMenu.LEVEL_2 && points > secondLevelScore) {
            secondLevelScore = points;
        } else if (level == LevelMenu.LEVEL_3 && points > thirdLevelScore) {
            thirdLevelScore = points;
        } else {
            return;
        }
        if (midlet.scoreStore != null) {
            // The store is cleared first so it holds a single record, e.g. "1200*350*0".
            midlet.scoreStore.clearHistory();
            midlet.scoreStore.saveScore(firstLevelScore + "*" + secondLevelScore + "*" + thirdLevelScore);
        }
    }

    private void loadBests() {
        if (midlet.scoreStore == null) {
            return;
        }
        midlet.scoreStore.loadScores();
        String s = ScoreStore.highScore;
        // Parses "a*b*c". A missing '*', a null or a non-number stops parsing, and the bests
        // parsed before it are kept.
        try {
            int a = s.indexOf('*');
            int b = s.indexOf('*', a + 1);
            firstLevelScore = Integer.parseInt(s.substring(0, a));
            secondLevelScore = Integer.parseInt(s.substring(a + 1, b));
            thirdLevelScore = Integer.parseInt(s.substring(b + 1));
        } catch (Exception e) {
            // nothing stored yet
        }
    }

    private void play(char c) {
        if (soundManager != null) {
            soundManager.playSound(c);
        }
    }

    void pause() {
        if (state != initialState) {
            return;
        }
        // Resume returns to returnScreen, which OptionMenu takes from this.
        pausedScreen = state;
        state = pausedState;
        leftHeld = rightHeld = false;
        targetX = -1;
        pauseMenu.selectedIndex = -1;
        repaint();
    }

    /** OptionMenu's Resume: back to the paused state, or a new game when the game was left. */
    private void checkResume() {
        if (!resumeRequested) {
            return;
        }
        resumeRequested = false;
        if (resetRequested) {
            replay();
        } else {
            state = returnScreen;
        }
    }

    /**
     * Synchronized so that startLevel and spriteManager.reset run as one step against the timer
     * thread.
     */
    private synchronized void replay() {
        startLevel();
        spriteManager.reset();
    }

    private void chooseGameOver(int index) {
        MenuCanvas menu = midlet.menuCanvas;
        if (index == 0) {
            replay();
        } else if (index == 1) {
            menu.state = 0;
            midlet.display.setCurrent(menu);
        } else {
            menu.resultScreen.mode = 0;
            midlet.display.setCurrent(menu.resultScreen);
        }
        repaint();
    }

    /** Draws the game into the off-screen frame; SpriteManager places its sprites here. */
    synchronized void render() {
        Graphics g = bufferGraphics;
        Image bg = byLevel(Images.bgLevel1, Images.bgLevel2, Images.bgRainbow, Images.bgRiver);
        if (bg != null) {
            g.drawImage(bg, 0, 0, TOP_LEFT);
        } else {
            g.setColor(0x66ccff);
            g.fillRect(0, 0, width, height);
        }
        Image cloud = byLevel(Images.cloud1, Images.hutCloud, Images.rainbowCloud, Images.riverCloud);
        if (cloud != null) {
            int w = cloud.getWidth();
            int h = cloud.getHeight();
            int sink = score / 4; // the clouds sink slowly as the bunny climbs
            // Clouds wrap across width + w and enter fully off the left edge. With width 240 and w
            // 60, cloudX 0 gives x -60, 299 gives 239 and 300 gives -60 again. The second cloud
            // runs half a screen ahead.
            g.drawImage(cloud, cloudX % (width + w) - w, (40 + sink) % (height + h) - h, TOP_LEFT);
            g.drawImage(cloud, (cloudX + width / 2) % (width + w) - w, (200 + sink) % (height + h) - h, TOP_LEFT);
        }
        spriteManager.paint(g);
        if (exitTicks > 0 && spriteManager.extraSprite != null) {
            spriteManager.extraSprite.paint(g);
        }
        if (teleportTicks == 0) {
            // Drawn by the feet so images of different heights stand on the same line; hidden
            // while teleporting.
            g.drawImage(bunnyImage(), bunnyX, bunnyY + bunnyH, Graphics.LEFT | Graphics.BOTTOM);
        }
        g.setFont(Images.boldFont);
        g.setColor(0xffffff);
        g.drawString("Score: " + score, 4, topOffset + 4, TOP_LEFT);
        g.drawImage(Images.pauseButton, width - Images.pauseButton.getWidth() - 2, topOffset + 2, TOP_LEFT);
    }

    private static Image byLevel(Image first, Image second, Image third, Image fourth) {
        int level = LevelMenu.currentLevel;
        return level == LevelMenu.LEVEL_1 ? first : level == LevelMenu.LEVEL_2 ? second : level == LevelMenu.LEVEL_3 ? third : fourth;
    }

    private Image bunnyImage() {
        if (boostTicks > 0) {
            return Images.boostUpSprite;
        }
        return facing < 0 ? Images.leftSprite : facing > 0 ? Images.rightSprite : Images.frontSprite;
    }

    protected void paint(Graphics g) {
        // The pause menu replaces the game and the banners.
        if (state == pausedState) {
            pauseMenu.paint(g);
            return;
        }
        if (state == gameOverState) {
            paintGameOver(g);
        } else if (gameFrame == null) {
            g.setColor(0x000000);
            g.fillRect(0, 0, width, height);
        } else {
            // The lock keeps the timer thread from redrawing the frame while it is copied.
            synchronized (this) {
                g.drawImage(gameFrame, 0, 0, TOP_LEFT);
            }
        }
        if (AppFacade.isEngineReady()) {
            // The footer's bottom edge goes 2 px above the screen bottom.
            AppFacade.setViewport(width, height, 0, height - 2);
            AppFacade.paintBanner(g);
            AppFacade.paintFooter(g);
        }
    }

    private void paintGameOver(Graphics g) {
        int center = Graphics.TOP | Graphics.HCENTER;
        g.drawImage(Images.gameOverBackground, 0, 0, TOP_LEFT);
        g.drawImage(Images.gameOverTitle, width / 2, topOffset + 10, center);
        g.drawImage(Images.yourScoreTitle, width / 2, topOffset + 55, center);
        g.setFont(Images.boldFont);
        g.setColor(0xffffff);
        g.drawString(String.valueOf(Images.lastScore), width / 2, topOffset + 100, center);
        for (int i = 0; i < 3; i++) {
            g.drawImage(button(i, i == gameOverIndex), width / 2, buttonY(i), center);
        }
    }

    private static Image button(int index, boolean selected) {
        if (index == 0) {
            return selected ? Images.replaySmall : Images.replayUnselected;
        }
        if (index == 1) {
            return selected ? Images.mainMenuSmall : Images.mainMenuUnselected;
        }
        return selected ? Images.submitSmall : Images.submitUnselected;
    }

    private int buttonY(int index) {
        return topOffset + 130 + index * 45;
    }

    /** The game over button under (x, y), or -1. */
    private int buttonAt(int x, int y) {
        for (int i = 0; i < 3; i++) {
            Image b = button(i, false);
            // The hit box uses the unselected image's size, centred as paintGameOver draws it.
            // With topOffset 25 the rows start at 155, 200 and 245.
            if (x >= (width - b.getWidth()) / 2 && x < (width + b.getWidth()) / 2 && y >= buttonY(i) && y < buttonY(i) + b.getHeight()) {
                return i;
            }
        }
        return -1;
    }

    private boolean onPauseButton(int x, int y) {
        // A 4 px margin around the drawn button (placed 2 px from the edge), reaching the right
        // edge.
        return x >= width - Images.pauseButton.getWidth() - 4 && y < topOffset + Images.pauseButton.getHeight() + 4 && y >= topOffset;
    }

    private int action(int keyCode) {
        try {
            // getGameAction throws on a key code with no action; such keys count as none.
            return getGameAction(keyCode);
        } catch (Exception e) {
            return 0;
        }
    }

    protected void keyPressed(int keyCode) {
        if (state == pausedState) {
            pauseMenu.keyPressed(keyCode);
            repaint();
            return;
        }
        int action = action(keyCode);
        if (state == gameOverState) {
            if (keyCode == -1 || keyCode == KEY_NUM2 || action == UP) {
                // Adding 2 mod 3 steps up with wrap-around: 0 goes to 2.
                gameOverIndex = (gameOverIndex + 2) % 3;
            } else if (keyCode == -2 || keyCode == KEY_NUM8 || action == DOWN) {
                gameOverIndex = (gameOverIndex + 1) % 3;
            }
            repaint();
        } else if (keyCode == -6 || keyCode == -7) {
            pause();
        } else if (keyCode == KEY_NUM4 || keyCode == -3 || action == LEFT) {
            leftHeld = true;
            targetX = -1;
        } else if (keyCode == KEY_NUM6 || keyCode == -4 || action == RIGHT) {
            rightHeld = true;
            targetX = -1;
        }
    }

    protected void keyReleased(int keyCode) {
        if (state == pausedState) {
            pauseMenu.keyReleased(keyCode);
            checkResume();
            repaint();
            return;
        }
        int action = action(keyCode);
        if (state == gameOverState) {
            // The choice is made on release; a press only moves the selection.
            if (keyCode == -5 || keyCode == KEY_NUM5 || action == FIRE) {
                chooseGameOver(gameOverIndex);
            }
        } else if (keyCode == KEY_NUM4 || keyCode == -3 || action == LEFT) {
            leftHeld = false;
        } else if (keyCode == KEY_NUM6 || keyCode == -4 || action == RIGHT) {
            rightHeld = false;
        }
    }

    protected void pointerPressed(int x, int y) {
        if (state == pausedState) {
            pauseMenu.pointerPressed(x, y);
            repaint();
            serviceRepaints(); // OptionMenu picks the item under the pointer while painting
        } else if (state == gameOverState) {
            int b = buttonAt(x, y);
            if (b >= 0) {
                gameOverIndex = b;
            }
            repaint();
        } else {
            // A press on the pause button arms it, and drags don't steer while it is armed. Only a
            // release still on the button pauses.
            pausePressed = onPauseButton(x, y);
            if (!pausePressed) {
                targetX = x;
            }
        }
    }

    protected void pointerDragged(int x, int y) {
        if (state == initialState && !pausePressed) {
            targetX = x;
        }
    }

    protected void pointerReleased(int x, int y) {
        if (state == pausedState) {
            pauseMenu.pointerReleased(x, y);
            checkResume();
            repaint();
        } else if (state == gameOverState) {
            int b = buttonAt(x, y);
            // A release chooses a button only if it is the one the press selected.
            if (b >= 0 && b == gameOverIndex) {
                chooseGameOver(b);
            }
        } else if (pausePressed && onPauseButton(x, y)) {
            pause();
        }
        // Cleared on every release so the next press starts unarmed.
        pausePressed = false;
    }

    protected void showNotify() {
        // Recomputed on each show, since banner readiness can change while hidden.
        topOffset = AppFacade.isEngineReady() ? 25 : 0;
        checkResume();
        if (timer == null) {
            timer = new Timer();
            // Only one timer runs at a time; the first step runs at once, then one every 45 ms.
            timer.schedule(new Loop(), 0, FRAME_MS);
        }
    }

    protected void hideNotify() {
        // showing this screen again (OptionMenu's Resume) hides it after the new show: the loop goes on then;
        // hidden by the phone while still current (a call), the game pauses
        if (timer != null && !isShown()) {
            pause();
            // A cancelled Timer accepts no new tasks, so it is dropped and showNotify builds
            // another.
            timer.cancel();
            timer = null;
        }
    }

    private final class Loop extends TimerTask {
        public void run() {
            // step() runs under the lock; repaint() only requests a paint, which copies the
            // finished frame.
            step();
            repaint();
        }
    }
}
