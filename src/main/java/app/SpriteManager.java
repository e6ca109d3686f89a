/*
 * Scrolls a column of ledge sprites held in slots 1 to 9, with slot 0 never built. Each paint
 * places every ledge at its base height plus the GameScreen scroll, jump and boost offsets, and
 * sends ledges that sink near the bottom back up by one screen height at a new random x. Every
 * interval-th recycle of ledge 1 raises the level and sends one more randomly chosen ledge off
 * screen. From level 4, slots 4 and 8 become bomb and carrot sprites with falling burst
 * animations. A carrot, a bomb and a sign are also drawn over ledge 2 on count multiples. reset
 * must run before paint, and the public item sprites must be assigned first.
 */
package app;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteManager {

    private int screenWidth;
    private int screenHeight;
    private int spriteWidth;
    /**
     * Base y of each ledge before the shared GameScreen offsets are added; the base falls by
     * screenHeight each time the ledge is recycled.
     */
    private int[] currentAreaHeight;
    private Random random;
    private int currentCount;
    private int[] xPositions;
    Sprite upperSprite;
    Sprite lowerSprite;
    private int randomValue;
    private boolean firstFrame = true;
    public Sprite[] sprites;
    public Sprite bombSprite;
    public Sprite carrotSprite;
    public Sprite bombBurstSprite;
    public Sprite carrotBurstSprite;
    public Sprite signSprite;
    public Sprite extraSprite;
    private int interval;
    /**
     * Slot indices hidden per level: levelIndex[n] is the ledge chosen when level went from n to
     * n+1, and 0 means none.
     */
    private int[] levelIndex;
    /**
     * Ledge slots, as decimal strings, that can no longer be picked for hiding; reset seeds it
     * with 2, 4, 6 and 8.
     */
    private Vector levelCount;
    /**
     * Item and burst sprites draw on this Graphics from the constructor, while ledges draw on the
     * one passed to paint.
     */
    private Graphics g;
    int level = 1;
    private String temp;
    private int currentY;
    private int bombY;
    private int bombX;
    private int carrotBurstX;
    private int carrotBurstY;
    private boolean isCarrotAvailable;
    private boolean isBombAvailable;
    private int positionBomb = 0;
    private int endPositionBomb;
    private int endPositionCarrot;
    private int positionCarrot = 0;
    private boolean positionFlag = true;
    private int maxX;
    private int baseOffset;

    SpriteManager(int areaWidth, int areaHeight, Graphics g) {
        this.g = g;
        screenWidth = areaWidth;
        screenHeight = areaHeight;
        sprites = new Sprite[10];
        for (int i = 1; i < 10; i++) {
            sprites[i] = new Sprite(Images.brickImages[i], Images.brickImages[i].getWidth(), Images.brickImages[i].getHeight());
            // The collision area is a 5 px strip along the top of the brick, starting 5 px in from
            // its left edge.
            sprites[i].defineCollisionRectangle(5, 0, Images.brickImages[i].getWidth(), 5);
        }

        random = new Random();
        levelCount = new Vector();
        xPositions = new int[10];
        currentAreaHeight = new int[10];
    }

    public final void paint(Graphics gr) {
        for (int i = 9; i > 0; i--) {

            if (firstFrame) {
                // Spaces the ledges 34 px apart: slot 1 at 34 up to slot 9 at 306.
                currentAreaHeight[i] = i * 34;
                xPositions[i] = randomX();
            }
            currentY = currentAreaHeight[i] + GameScreen.scrollOffset + GameScreen.jumpOffset + GameScreen.boostOffset;

            if (LevelMenu.currentLevel != 0) {
                if (bombSprite.getFrame() == 1) {
                    if (i == 4 && level >= 4) {
                        if (isBombAvailable) {
                            sprites[4].setVisible(false);
                            bombY = sprites[4].getRefPixelY();
                            bombX = sprites[4].getRefPixelX();
                            bombBurstSprite.setFrame(1);
                            bombBurstSprite.setRefPixelPosition(bombX, bombY + positionBomb);
                            endPositionBomb = (screenHeight - bombY);
                            // Example: bombY 200 on a 320 px screen gives an end of 120; the
                            // offset grows 0, 30, ... 150 and then stops, since 150 > 140, leaving
                            // the burst below the screen.
                            if (positionBomb <= endPositionBomb + 20) {
                                positionBomb += 30;
                            }
                            bombBurstSprite.paint(g);
                        }
                    }
                }
                if (carrotSprite.getFrame() == 2) {
                    if (i == 8 && level >= 4) {
                        if (isCarrotAvailable) {
                            sprites[8].setVisible(false);
                            carrotBurstY = sprites[8].getRefPixelY();
                            carrotBurstX = sprites[8].getRefPixelX();
                            carrotBurstSprite.setFrame(2);
                            carrotBurstSprite.setRefPixelPosition(carrotBurstX, carrotBurstY + positionCarrot);
                            endPositionCarrot = (screenHeight - carrotBurstY);
                            if (positionCarrot <= endPositionCarrot + 20) {
                                positionCarrot += 30;
                            }
                            carrotBurstSprite.paint(g);
                        }
                    }
                }

                if (i == 4 && level >= 4) {
                    if (isBombAvailable) {
                        // Once swapped in, the bomb sprite stays in slot 4 until reset rebuilds
                        // that slot.
                        sprites[i] = bombSprite;
                    }
                }

                if (i == 8 && level >= 4) {
                    if (isCarrotAvailable) {
                        sprites[i] = carrotSprite;
                    }
                }

            }
            // On LEVEL_4 row 6 slides back and forth between the screen edges
            if (i == 6 && LevelMenu.currentLevel == LevelMenu.LEVEL_4) {
                // The step happens before the bounds checks, so on a turning frame +5 and -5
                // cancel and the ledge pauses for one frame.
                if (level >= 4) {
                    int j = xPositions[i];
                    if (positionFlag) {
                        j += 5;
                    }
                    if (j > screenWidth - spriteWidth) {
                        positionFlag = false;
                    }
                    if (!positionFlag) {
                        j -= 5;
                    }
                    if (j <= 0) {
                        positionFlag = true;
                    }
                    xPositions[i] = j;
                }
            }
            sprites[i].setRefPixelPosition(xPositions[i], currentY);
            sprites[i].paint(gr);

            // Example: with a 320 px screen, a ledge with base 170 and offsets summing to 140
            // reaches 310 ≥ 305, so its base becomes -150 and it reappears above the top.
            if (currentY >= screenHeight - 15) {
                currentAreaHeight[i] -= screenHeight;
                xPositions[i] = randomX();
                for (int j = 1; j < levelCount.size(); j++) {
                    if (i == levelIndex[j]) {
                        // Adding two screen widths keeps a hidden ledge out of view while it goes
                        // on scrolling.
                        xPositions[i] = randomX() + 2 * screenWidth;
                        break;
                    }
                }
                if (i == 1) {
                    currentCount += 1;
                    // Level rises only through 5, because the check runs before the increment.
                    if (currentCount % interval == 0 && level <= 4) {
                        // An exchange sort puts the taken slots in ascending numeric order, which
                        // the skip loop below needs.
                        for (int j = 0; j < levelCount.size(); j++) {
                            for (int k = j + 1; k < levelCount.size(); k++) {
                                if (Integer.parseInt((String) levelCount.elementAt(k)) < Integer.parseInt((String) levelCount.elementAt(j))) {
                                    temp = (String) levelCount.elementAt(k);
                                    levelCount.setElementAt(levelCount.elementAt(j), k);
                                    levelCount.setElementAt(temp, j);
                                }
                            }
                        }
                        // Draws among the slots still free. Example: with taken [2,4,6,8], a draw
                        // of 3 steps past 2 and 4 to reach 5, stops before 6, and adds 5 as a new
                        // taken slot.
                        levelIndex[level] = 2 + random.nextInt((10 - 1) - levelCount.size());
                        for (int k = 0; k < levelCount.size(); k++) {
                            if (levelIndex[level] < Integer.parseInt((String) levelCount.elementAt(k))) {
                                break;
                            }
                            levelIndex[level] += 1;
                        }
                        levelCount.addElement(String.valueOf(levelIndex[level]));
                        level += 1;
                    }
                }
                if (i == 4 && LevelMenu.currentLevel != 0) {
                    positionBomb = 0;
                    bombSprite.setFrame(0);
                    bombSprite.setVisible(true);
                }

                if (i == 2 && level > 2) {
                    // Bombs are allowed once ledge 2 recycles after level passes 2, and they
                    // appear on slot 4 from level 4.
                    isBombAvailable = true;
                }

                if (i == 8 && LevelMenu.currentLevel != 0) {
                    positionCarrot = 0;
                    carrotSprite.setFrame(0);
                    carrotSprite.setVisible(true);
                    isCarrotAvailable = true;
                }
            }
        }
        // Count 0 also passes the modulo test, so these items can show before ledge 1 has ever
        // recycled.
        if (currentCount % 8 == 0 && level > 2) {
            if (!GameScreen.carrotCollected) {
                upperSprite.setVisible(true);
            }
            // The carrot is parked at (-100,-100) and hidden when it would sit within 55 px of the
            // bottom.
            if ((sprites[2].getRefPixelY() - Images.carrot.getHeight()) > screenHeight - 55) {
                upperSprite.setRefPixelPosition(-100, -100);
                upperSprite.setVisible(false);
            } else {
                upperSprite.setRefPixelPosition(sprites[2].getRefPixelX() + Images.brickImages[0].getWidth() / 2, sprites[2].getRefPixelY() - Images.carrot.getHeight() + 7);
                upperSprite.paint(g);
            }
        }

        if (currentCount % 6 == 0) {
            if (!GameScreen.bombHit) {
                lowerSprite.setVisible(true);
            }
            if ((sprites[2].getRefPixelY() - Images.bomb.getHeight() - 10) > screenHeight - 50) {
                lowerSprite.setRefPixelPosition(-100, -100);
                lowerSprite.setVisible(false);
            } else {
                lowerSprite.setRefPixelPosition(sprites[2].getRefPixelX(), sprites[2].getRefPixelY() - Images.bomb.getHeight() - 10);
                lowerSprite.paint(g);
            }
        }
        if ((currentCount % 15) == 0 && (LevelMenu.currentLevel == LevelMenu.LEVEL_3 || LevelMenu.currentLevel == LevelMenu.LEVEL_4) && level > 1) {
            signSprite.setVisible(true);
            signSprite.setRefPixelPosition(screenWidth / 2 - 50, sprites[2].getRefPixelY() - Images.teleporter1.getHeight());
            if ((sprites[2].getRefPixelY() - Images.teleporter1.getHeight()) > screenHeight - 30) {
                signSprite.setVisible(false);
            }
            signSprite.paint(g);
        }

        firstFrame = false;
    }

    private int randomX() {
        // Returns 0 to maxX inclusive, so a ledge always fits within the screen width; maxX comes
        // from reset.
        randomValue = random.nextInt(maxX + 1);
        return randomValue;
    }

    public final void reset() {
        interval = 8;
        levelCount.removeAllElements();
        // These slots carry items or movement, so they are never chosen for hiding.
        levelCount.addElement(String.valueOf(2));
        levelCount.addElement(String.valueOf(4));
        levelCount.addElement(String.valueOf(6));
        levelCount.addElement(String.valueOf(8));
        spriteWidth = Images.brickImages[0].getWidth();
        baseOffset = 0;
        maxX = screenWidth - spriteWidth;
        currentY = 0;
        bombY = 0;
        bombX = 0;
        carrotBurstX = 0;
        carrotBurstY = 0;
        positionBomb = 0;
        positionCarrot = 0;
        endPositionBomb = 0;
        endPositionCarrot = 0;
        level = 1;
        currentCount = 0;
        positionFlag = true;
        firstFrame = true;
        isBombAvailable = false;
        // A fresh array clears every hidden ledge from the last run.
        levelIndex = new int[9];
        isCarrotAvailable = false;
        sprites[4] = null;
        // Slots 4 and 8 get plain brick sprites again, replacing any bomb or carrot sprite that
        // paint swapped in.
        sprites[8] = null;
        if (sprites[4] == null) {
            sprites[4] = new Sprite(Images.brickImages[0], Images.brickImages[0].getWidth(), Images.brickImages[0].getHeight());
        }
        if (sprites[8] == null) {
            sprites[8] = new Sprite(Images.brickImages[0], Images.brickImages[0].getWidth(), Images.brickImages[0].getHeight());
        }
    }
}
