/*
 * Draws and drives the start screen and the options list on one full-screen canvas, using the
 * state field to pick what is shown: stateMain shows the splash with its buttons, stateMenu the
 * options list, stateGame hands painting and input to levelMenu, and stateAlert swaps in the
 * reset-score confirmation. Pointer and key handlers mostly move the selection and call repaint,
 * and paint works out which button lies under the pointer, so a release or fire key then acts on
 * whatever paint last chose. When AppFacade reports its engine ready, a banner and footer are
 * painted over non-menu screens and take part in focus. In that case showNotify also starts a
 * MenuRepaintTask timer, which hideNotify or stop cancel.
 */
package app;

import java.util.Timer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.AppFacade;

public final class MenuCanvas extends Canvas implements CommandListener {

    /**
     * Screen codes; state holds the current one and is compared against the others in paint and in
     * every input handler.
     */
    int stateMain, stateGame, state, stateMenu;
    private int stateAlert;
    MyMidlet midlet;
    public int width;
    public int height;
    LevelMenu levelMenu;
    public Font font;
    private GameCanvas instructionsScreen;
    private Alert noteAlert;
    private Alert resetAlert;
    private Command yesCommand;
    private Command noCommand;
    private Command okCommand;
    public String[] menuItems;   //This is your list of titles   
    /**
     * Top of the second column in the options list; showNotify sets it to 25 when the ad engine is
     * ready and to 0 otherwise.
     */
    int topOffset;
    /**
     * Focused start-screen slot as activateItem reads it: 0 opens the options list, 1 the
     * instructions screen, then 2 free apps and 3 exit when hasExtraItems, or 2 exit without; -1
     * and -2 are used while the banner or footer holds focus.
     */
    int selectedIndex;
    private int itemWidth, itemHeight, itemGap;
    private int drawX, drawY;
    /**
     * Highlighted row of menuItems, or -1 for none; paint sets it to the row under the pointer.
     */
    int selectedItem = -1;
    ScoreCanvas resultScreen;
    HighScores scoreDb;
    /**
     * visibleItems is fixed at 4; the key handlers move scrollOffset to keep the selection inside
     * a window of that many entries.
     */
    private int visibleItems, scrollOffset;
    /**
     * True when AppFacade offers free apps; this adds the free-apps button at slot 2 and moves
     * exit to slot 3.
     */
    private boolean hasExtraItems;
    /**
     * Records whether buildMenu added the seventh Remove Ads row, so onMenuAction knows row 6
     * exists.
     */
    private boolean showRemoveAds;
    /**
     * Last pointer position; pointerReleased parks it at -100,-100 so that no button tests as
     * under the pointer until the next press.
     */
    private int pointerX, pointerY;
    /**
     * Set once the score is cleared, so the next paint shows resetAlert instead of drawing.
     */
    private boolean resetPending;
    private Timer repaintTimer;
    /**
     * Ticks counted by MenuRepaintTask, one per timer run, since the last background ad refresh.
     */
    int adTicks=0;

    /**
     * Rebuilds menuItems from the current settings: rows 0 to 5 always, plus row 6 when remove-ads
     * is available. Each toggle is labelled with the action it would take, so the list shows Sound
     * On while sound is off. Also refreshes hasExtraItems, which sets the start screen's button
     * layout.
     */
    public void buildMenu() {
        if (AppFacade.hasRemoveAds()) {
            showRemoveAds = true;
            menuItems = new String[7];   //This is your list of titles   
            menuItems[0] = "Main Menu";
            if (!OptionMenu.soundOn) {
                menuItems[1] = "Sound On";
            } else {
                menuItems[1] = "Sound Off";
            }
            if (!OptionMenu.vibrationOn) {
                menuItems[2] = "Vib. On";
            } else {
                menuItems[2] = "Vib. Off";
            }
            menuItems[3] = "High Score";
            menuItems[4] = "Reset Score";
            menuItems[5] = "About";
            menuItems[6] = "Remove Ads";
        } else {
            showRemoveAds = false;
            menuItems = new String[6];   //This is your list of titles   
            menuItems[0] = "Main Menu";
            if (!OptionMenu.soundOn) {
                menuItems[1] = "Sound On";
            } else {
                menuItems[1] = "Sound Off";
            }
            if (!OptionMenu.vibrationOn) {
                menuItems[2] = "Vib. On";
            } else {
                menuItems[2] = "Vib. Off";
            }
            menuItems[3] = "High Score";
            menuItems[4] = "Reset Score";
            menuItems[5] = "About";
        }


        if (AppFacade.hasFreeApps()) {
            hasExtraItems = true;
        } else {
            hasExtraItems = false;
        }
    }

    /**
     * Sets up the state codes, font, screens and both alerts. itemWidth and itemHeight come from
     * the unselected button image, so Images must be loaded before this constructor runs.
     */
    public MenuCanvas(MyMidlet midlet) {
        super();
        setFullScreenMode(true);
        this.midlet = midlet;

        // Read after setFullScreenMode, which can change the canvas size; paint and the ad layout
        // use these stored values.
        width = getWidth();
        height = getHeight();
        stateMain = 0;
        stateGame = 1;

        stateAlert = 3;
        stateMenu = 4;
        visibleItems = 4;
        scrollOffset = 0;
        state = stateMain;
        scoreDb = new HighScores();
        levelMenu = new LevelMenu(this, width, height);
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);


        instructionsScreen = new GameCanvas(this);

        yesCommand = new Command("Yes", Command.OK, 0);
        okCommand = new Command("Ok", Command.OK, 0);
        noCommand = new Command("No", Command.CANCEL, 1);
        // Confirmation alert; its Yes and No commands come back to commandAction.
        noteAlert = new Alert("Note", "Do you want to reset the score?", null, AlertType.INFO);

        noteAlert.addCommand(yesCommand);
        noteAlert.addCommand(noCommand);
        noteAlert.setCommandListener(this);

        // Shown by paint once resetPending is set; its Ok command returns to the start screen
        // through commandAction.
        resetAlert = new Alert("", "Score Resets Successfully", null, AlertType.INFO);

        resetAlert.addCommand(okCommand);
        resetAlert.setCommandListener(this);

        resultScreen = new ScoreCanvas(midlet, this);
        itemWidth = Images.buttonUnselected.getWidth();
        itemHeight = Images.buttonUnselected.getHeight();


    }

    /**
     * Paints the current state. In stateMain and stateMenu it also settles the selection: a button
     * counts as selected when it already holds the selection or the pointer lies inside its image
     * bounds. In stateAlert it only hands the display to noteAlert. The ad banner and footer are
     * drawn last, over every screen except the options list.
     */
    protected void paint(Graphics g) {
        // Showing resetAlert replaces this canvas, so drawing is skipped, and clearing the flag
        // makes this happen only once.
        if (resetPending) {
            midlet.display.setCurrent(resetAlert);
            resetPending = false;
            return;
        }
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setFont(font);
        // Layout origin for the options list: the first column starts at x 0, with its first row 4
        // pixels down.
        drawX = 0;
        drawY = 4;
        if (state == stateMain) {

            g.drawImage(Images.splash, width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);

            // The condition is the negated hit test: the button is drawn plain only when it is not
            // selected and the pointer is outside it; otherwise it claims selectedIndex. A later
            // button can overwrite the index, so after a press the last button under the pointer
            // wins.
            if (selectedIndex != 0 && (pointerX <= Images.xOffsets[0] || pointerX >= Images.xOffsets[0] + Images.optionUnselected.getWidth() || pointerY <= Images.yOffsets[0] || pointerY >= Images.yOffsets[0] + Images.optionUnselected.getHeight())) {
                g.drawImage(Images.optionUnselected, Images.xOffsets[0], Images.yOffsets[0], Graphics.TOP | Graphics.LEFT);
            } else {
                selectedIndex = 0;

                g.drawImage(Images.optionSmall, Images.xOffsets[0], Images.yOffsets[0], Graphics.TOP | Graphics.LEFT);
            }
            if (selectedIndex != 1 && (pointerX <= Images.xOffsets[1] || pointerX >= Images.xOffsets[1] + Images.playUnselected.getWidth() || pointerY <= Images.yOffsets[1] || pointerY >= Images.yOffsets[1] + Images.playUnselected.getHeight())) {
                g.drawImage(Images.playUnselected, Images.xOffsets[1], Images.yOffsets[1], Graphics.TOP | Graphics.LEFT);
            } else {
                selectedIndex = 1;

                g.drawImage(Images.playSmall, Images.xOffsets[1], Images.yOffsets[1], Graphics.TOP | Graphics.LEFT);
            }

            // The free-apps button occupies image slot 2 only when hasExtraItems is set.
            if (hasExtraItems) {
                if (selectedIndex != 2 && (pointerX <= Images.xOffsets[2] || pointerX >= Images.xOffsets[2] + Images.freeAppUnselected.getWidth() || pointerY <= Images.yOffsets[2] || pointerY >= Images.yOffsets[2] + Images.freeAppUnselected.getHeight())) {
                    g.drawImage(Images.freeAppUnselected, Images.xOffsets[2], Images.yOffsets[2], Graphics.TOP | Graphics.LEFT);
                } else {
                    selectedIndex = 2;
                    g.drawImage(Images.freeAppSmall, Images.xOffsets[2], Images.yOffsets[2], Graphics.TOP | Graphics.LEFT);
                }
            }
            if (hasExtraItems) {
                if (selectedIndex != 3 && (pointerX <= Images.xOffsets[3] || pointerX >= Images.xOffsets[3] + Images.exitUnselected.getWidth() || pointerY <= Images.yOffsets[3] || pointerY >= Images.yOffsets[3] + Images.exitUnselected.getHeight())) {
                    g.drawImage(Images.exitUnselected, Images.xOffsets[3], Images.yOffsets[3], Graphics.TOP | Graphics.LEFT);
                } else {
                    selectedIndex = 3;
                    g.drawImage(Images.exitSmall, Images.xOffsets[3], Images.yOffsets[3], Graphics.TOP | Graphics.LEFT);
                }
            } else {
                // Without free apps, the exit button keeps image slot 3 but answers to
                // selectedIndex 2, matching activateItem.
                if (selectedIndex != 2 && (pointerX <= Images.xOffsets[3] || pointerX >= Images.xOffsets[3] + Images.exitUnselected.getWidth() || pointerY <= Images.yOffsets[3] || pointerY >= Images.yOffsets[3] + Images.exitUnselected.getHeight())) {
                    g.drawImage(Images.exitUnselected, Images.xOffsets[3], Images.yOffsets[3], Graphics.TOP | Graphics.LEFT);
                } else {
                    selectedIndex = 2;
                    g.drawImage(Images.exitSmall, Images.xOffsets[3], Images.yOffsets[3], Graphics.TOP | Graphics.LEFT);
                }
            }

        } else if (state == stateMenu) {
            g.drawImage(Images.menuBackground, width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);

            for (int i = 0; i < menuItems.length; i++) {
                // The bounds are strict here, so a pointer exactly on a button edge selects
                // nothing. pointerPressed has already reset selectedItem to -1, so only the row
                // under the pointer is claimed.
                if (selectedItem == i || (pointerX > drawX && pointerX < drawX + itemWidth && pointerY > drawY && pointerY < drawY + itemHeight)) {
                    selectedItem = i;
                    g.drawImage(Images.buttonSmall, drawX, drawY, Graphics.TOP | Graphics.LEFT);
                    g.setColor(0xCE9100);
                } else {
                    g.drawImage(Images.buttonUnselected, drawX, drawY, Graphics.TOP | Graphics.LEFT);
                    // Unselected rows whose text equals the free-apps title are drawn in red text.
                    if (menuItems[i].equals(AppFacade.getFreeAppsTitle())) {
                        g.setColor(255, 0, 0);
                    } else {
                        g.setColor(0x392C6);
                    }
                }
                //Now draw the String of the title
                g.setFont(font);
                // Centres the text on the button by subtracting half the string width from the
                // button's horizontal midpoint, and half the font height from its vertical
                // midpoint.
                g.drawString(menuItems[i], drawX + itemWidth / 2 - font.stringWidth(menuItems[i]) / 2, drawY + itemHeight / 2 - font.getHeight() / 2, Graphics.TOP | Graphics.LEFT);


                drawY += itemHeight + itemGap;
                // After row 3, drawing moves to a second column one item width plus half a gap to
                // the right, starting at topOffset plus three gaps. For example, with itemGap 5
                // and topOffset 25 the second column starts at y 40.
                if (i == 3) {
                    drawX = itemWidth + itemGap / 2;
                    drawY = topOffset + 3 * itemGap;
                }
            }


        } else if (state == stateGame) {
            levelMenu.paint(g);
        } else if (state == stateAlert) {
            // Calling setCurrent from paint replaces the canvas as soon as stateAlert is painted;
            // commandAction later moves state away from stateAlert.
            midlet.display.setCurrent(noteAlert);
        }
        // Banner and footer are capped at 25 pixels high, which matches the topOffset that
        // showNotify sets when the engine is ready.
        if (state != stateMenu && AppFacade.isEngineReady()) {
            AppFacade.setViewport(width, height, 0, height - 2);
            if (AppFacade.getBannerHeight() > 25) {
                AppFacade.resizeBanner(AppFacade.getBannerWidth(), 25);
            }
            if (AppFacade.getFooterHeight() > 25) {
                AppFacade.resizeFooter(AppFacade.getFooterWidth(), 25);
            }
            // Resets the clip to the whole canvas so the ad strips are not cut off by a clip left
            // over from drawing above.
            g.setClip(0, 0, width, height);
            AppFacade.paintBanner(g);
            AppFacade.paintFooter(g);

        }


    }

    /**
     * Records the press point. When the engine is ready, ad focus moves to the banner for a press
     * inside the top strip, to the footer for a press inside the bottom strip, and otherwise both
     * are cleared. It then clears the selection for the current screen, so that the paint forced
     * below selects from the pointer.
     */
    protected void pointerPressed(int x, int y) {
        pointerX = x;
        pointerY = y;

        if (AppFacade.isEngineReady()) {

            // The bounds are strict: x runs from 1 to width minus 1, and y from 1 to the banner
            // height minus 1.
            if (pointerX > 0 && pointerX < getWidth() && pointerY > 0 && pointerY < AppFacade.getBannerHeight()) {
                if (AppFacade.isEngineReady()) {
                    AppFacade.setBannerFocus(true);
                }


            } else if (pointerX > 0 && pointerX < getWidth() && pointerY > getHeight() - AppFacade.getBannerHeight() && pointerY < getHeight()) {
                if (AppFacade.isEngineReady()) {
                    AppFacade.setFooterFocus(true);
                }
            } else {
                AppFacade.setBannerFocus(false);
                AppFacade.setFooterFocus(false);
            }
        }

        if (state == stateGame) {
            levelMenu.pointerPressed(pointerX, pointerY);
        } else if (state == stateMain) {
            selectedIndex = -1; // paint picks the item under the pointer, if any
        } else if (state == stateMenu) {
            // The options-list row is cleared for the same reason, so the forced paint claims only
            // the row under the pointer.
            selectedItem = -1;
        }
        repaint();
        serviceRepaints(); // paint picks the item under the pointer before the release comes
    }

    /**
     * Opens the banner or footer if the release falls over one, except on the options list. It
     * then acts on the selection paint made during the press: activateItem on the start screen,
     * onMenuAction on the list, or forwarding to levelMenu in game. A release off every button
     * leaves the selection at -1, which matches no action.
     */
    protected void pointerReleased(int x, int y) {
        pointerX = x;
        pointerY = y;

        if (state != stateMenu && AppFacade.isEngineReady()) {

            if (x > 0 && x < getWidth() && y > 0 && y < AppFacade.getBannerHeight()) {
                if (AppFacade.isEngineReady()) {
                    AppFacade.openBanner();
                }
                AppFacade.setBannerFocus(false);
                AppFacade.setFooterFocus(false);

            } else if (x > 0 && x < getWidth() && y > getHeight() - AppFacade.getBannerHeight() && y < getHeight()) {
                if (AppFacade.isEngineReady()) {
                    AppFacade.openFooter();
                }
                AppFacade.setBannerFocus(false);
                AppFacade.setFooterFocus(false);
            } else {
                AppFacade.setBannerFocus(false);
                AppFacade.setFooterFocus(false);
            }
        }

        if (state == stateMain) {
            activateItem();
        } else if (state == stateMenu) {
            onMenuAction(selectedItem);
        } else if (state == stateGame) {
            levelMenu.pointerReleased(pointerX, pointerY);
        }
        repaint();
        // repaint only queues a paint, so that paint runs after these resets and sees no selection
        // and the parked pointer.
        selectedItem = -1;

        pointerX = -100;
        pointerY = -100;
    }

    /**
     * Drags are acted on only in the game state.
     */
    protected void pointerDragged(int x, int y) {
        if (state == stateGame) {
            levelMenu.pointerDragged(x, y);
            repaint();
        }

    }

    /**
     * Maps raw key codes together with number keys: -6 with 1, -5 with 5, -2 with 8 as down, and
     * -1 with 2 as up. Other keys only trigger a repaint. Here the fire keys open whichever ad
     * strip has focus; the action for a selected button waits for keyReleased.
     */
    protected void keyPressed(int keyCode) {
        switch (keyCode) {
            case -6:
            case Canvas.KEY_NUM1:
                if (state == stateGame) {
                    levelMenu.keyPressed(keyCode);
                }
                break;
            case Canvas.KEY_NUM5:
            case -5:
                // Opens the focused strip only if that strip exists, then clears both focuses.
                if (AppFacade.isEngineReady()) {
                    if (AppFacade.isBannerFocused()) {
                        if (AppFacade.hasBanner()) {
                            System.out.println("--------TOP HIT----");
                            AppFacade.openBanner();
                            AppFacade.setBannerFocus(false);
                            AppFacade.setFooterFocus(false);
                        }
                    } else if (AppFacade.isFooterFocused()) {
                        if (AppFacade.hasFooter()) {
                            System.out.println("----------BOTTOM HIT---");
                            AppFacade.openFooter();
                            AppFacade.setBannerFocus(false);
                            AppFacade.setFooterFocus(false);
                        }
                    } else {
                        AppFacade.setBannerFocus(false);
                        AppFacade.setFooterFocus(false);
                    }

                }
                break;
            case Canvas.KEY_NUM8:
            case -2:
                if (state == stateMain) {

                    // Moving down on the start screen. When the engine is ready, stepping past
                    // slot visibleItems minus 1 wraps to -2 if there is a footer, to -1 if there
                    // is only a banner, and to 0 otherwise. The branch chain below then places ad
                    // focus.
                    selectedIndex++;

                    if (AppFacade.isEngineReady()) {



                        // Example with both strips: from slot 3, down gives 4, which wraps to -2,
                        // and the first branch below focuses the footer. Down again gives -1 with
                        // the footer focused, so focus moves to the banner. Down again gives 0,
                        // which clears both focuses, so focus cycles through the buttons, the
                        // footer and the banner.
                        if (selectedIndex >= 0) {
                            AppFacade.setBannerFocus(false);
                            AppFacade.setFooterFocus(false);

                            if (selectedIndex > visibleItems - 1) {
                                scrollOffset = 0;

                                if (AppFacade.hasFooter()) {
                                    selectedIndex = -2;
                                } else if (AppFacade.hasBanner()) {
                                    selectedIndex = -1;
                                } else {
                                    selectedIndex = 0;
                                }
                            }
                            if (selectedIndex + 1 > scrollOffset + visibleItems) {
                                scrollOffset++;
                            }
                            System.out.println("--OK 1111---/" + AppFacade.hasFooter());
                        }
                        if (selectedIndex < 0 && AppFacade.hasFooter() && !AppFacade.isFooterFocused() && !AppFacade.isBannerFocused()) {
                            System.out.println("---OK 0000");
                            AppFacade.setBannerFocus(false);
                            AppFacade.setFooterFocus(true);
                            scrollOffset = 0;
                            selectedIndex = -2;
                        } else if (selectedIndex < 0 && !AppFacade.hasFooter() && AppFacade.hasBanner() && !AppFacade.isBannerFocused()) {
                            System.out.println("---OK 1111");
                            AppFacade.setBannerFocus(true);
                            AppFacade.setFooterFocus(false);
                            scrollOffset = 0;
                            selectedIndex = -1;
                        } else if (selectedIndex < 0 && !AppFacade.hasBanner() && !AppFacade.hasFooter()) {
                            System.out.println("---OK 2222");
                            AppFacade.setBannerFocus(false);
                            AppFacade.setFooterFocus(false);
                            selectedIndex = 0;
                            scrollOffset = 0;
                        } else if (selectedIndex < 0 && AppFacade.isFooterFocused() && AppFacade.hasBanner() && !AppFacade.isBannerFocused()) {
                            System.out.println("---OK 3333");
                            AppFacade.setBannerFocus(true);
                            AppFacade.setFooterFocus(false);
                            scrollOffset = 0;
                            selectedIndex = -1;
                        } else if (selectedIndex < 0 && AppFacade.isFooterFocused() && !AppFacade.hasBanner()) {
                            System.out.println("---OK 4444");
                            AppFacade.setBannerFocus(false);
                            AppFacade.setFooterFocus(false);
                            selectedIndex = -1;
                            scrollOffset = 0;
                        } else if (selectedIndex < 0 && AppFacade.isBannerFocused()) {
                            System.out.println("---OK 5555");
                            AppFacade.setBannerFocus(false);
                            AppFacade.setFooterFocus(false);
                            selectedIndex = -1;

                            scrollOffset = 0;
                        }

                    } else {
                        // Without the ad engine, moving down past slot visibleItems minus 1 wraps
                        // to slot 0.
                        System.out.println("selIndex is**************/" + selectedIndex);
                        if (selectedIndex > visibleItems - 1) {
                            selectedIndex = 0;
                            scrollOffset = 0;
                        }
                        if (selectedIndex + 1 > scrollOffset + visibleItems) {
                            scrollOffset++;
                        }
                    }
                } else if (state == stateMenu) {
                    System.out.println("DOWN KEY===========");
                    // Moving down in the options list wraps from the last row to row 0. It also
                    // advances scrollOffset when the selection leaves the window: from row 3 with
                    // offset 0, row 4 gives 4 + 1 > 0 + 4, so the offset becomes 1.
                    selectedItem++;
                    if (selectedItem > menuItems.length - 1) {
                        selectedItem = 0;
                        scrollOffset = 0;
                    }
                    if (selectedItem + 1 > scrollOffset + visibleItems) {
                        scrollOffset++;
                    }
                } else if (state == stateGame) {
                    levelMenu.keyPressed(keyCode);
                }
                break;
            case Canvas.KEY_NUM2:
            case -1:
                if (state == stateMain) {
                    System.out.println("UP KEY===========");
                    // Example with both strips, moving up: from slot 0, up gives -1 and focuses
                    // the banner. Up again gives -2 and moves focus to the footer. Up again gives
                    // -3, which takes the footer-focused branch, clears focus and selects slot
                    // visibleItems minus 1, which is 3.
                    selectedIndex--;
                    if (AppFacade.isEngineReady()) {

                        if (selectedIndex < 0 && AppFacade.hasBanner() && !AppFacade.isBannerFocused() && !AppFacade.isFooterFocused()) {
                            AppFacade.setBannerFocus(true);
                            AppFacade.setFooterFocus(false);
                            scrollOffset = 0;
                        } else if (selectedIndex < 0 && AppFacade.hasFooter() && !AppFacade.isFooterFocused()) {
                            AppFacade.setBannerFocus(false);
                            AppFacade.setFooterFocus(true);
                            scrollOffset = 0;
                        } else if (selectedIndex < 0 && !AppFacade.hasBanner() && !AppFacade.hasFooter()) {
                            AppFacade.setBannerFocus(false);
                            AppFacade.setFooterFocus(false);
                            if (menuItems.length > visibleItems) {
                                selectedIndex = visibleItems - 1;
                                scrollOffset = menuItems.length - visibleItems;
                            } else {
                                selectedIndex = visibleItems;
                                scrollOffset = 0;
                            }
                            if (selectedIndex < scrollOffset) {
                                scrollOffset--;
                            }
                        } else if (selectedIndex < 0 && AppFacade.isBannerFocused() && AppFacade.hasFooter() && !AppFacade.isFooterFocused()) {
                            AppFacade.setBannerFocus(false);
                            AppFacade.setFooterFocus(true);
                            scrollOffset = 0;
                        } else if (selectedIndex < 0 && AppFacade.isBannerFocused() && !AppFacade.hasFooter()) {
                            AppFacade.setBannerFocus(false);
                            AppFacade.setFooterFocus(false);
                            if (menuItems.length > visibleItems) {
                                selectedIndex = menuItems.length - 1;
                                scrollOffset = menuItems.length - visibleItems;
                            } else {
                                selectedIndex = visibleItems - 1;
                                scrollOffset = 0;
                            }
                            if (selectedIndex < scrollOffset) {
                                scrollOffset--;
                            }
                        } else if (selectedIndex < 0 && AppFacade.isFooterFocused()) {
                            AppFacade.setBannerFocus(false);
                            AppFacade.setFooterFocus(false);
                            selectedIndex = visibleItems - 1;

                            scrollOffset = menuItems.length - visibleItems;
                        } else {
                            if (selectedIndex >= 0 && selectedIndex < scrollOffset) {
                                scrollOffset--;
                            }
                        }
                    } else {
                        // Without the ad engine, moving up from slot 0 wraps to slot visibleItems
                        // minus 1 when the options list has more than visibleItems + 1 rows, and
                        // to slot visibleItems otherwise. With 6 rows, 5 > 4 gives slot 3.
                        if (selectedIndex < 0) {
                            if (menuItems.length - 1 > visibleItems) {
                                selectedIndex = visibleItems - 1;
                                scrollOffset = 0;
                            } else {
                                selectedIndex = visibleItems;
                            }
                        }
                        if (selectedIndex < scrollOffset) {
                            scrollOffset--;
                        }

                    }
                } else if (state == stateMenu) {
                    // Moving up wraps from row 0 to the last row. When the list is longer than the
                    // window, the offset jumps so the last visibleItems rows show; for example, 7
                    // rows give an offset of 3. Otherwise the check below steps the offset back
                    // when the selection moves above it.
                    selectedItem--;
                    if (selectedItem < 0) {
                        if (menuItems.length > visibleItems) {
                            selectedItem = menuItems.length - 1;
                            scrollOffset = menuItems.length - visibleItems;
                        } else {
                            selectedItem = menuItems.length - 1;
                        }
                    }
                    if (selectedItem < scrollOffset) {
                        scrollOffset--;
                    }
                } else if (state == stateGame) {
                    levelMenu.keyPressed(keyCode);
                }

                break;
        }
        repaint();
    }

    /**
     * Fire acts on release. The start screen activates only a non-negative slot, so a focused ad
     * strip is not treated as a button. The options list runs onMenuAction for the selected row.
     */
    protected void keyReleased(int keyCode) {
        switch (keyCode) {
            case -6:
            case Canvas.KEY_NUM1:
                if (state == stateGame) {
                    levelMenu.keyReleased(keyCode);
                }
                break;
            case Canvas.KEY_NUM5:
            case -5:
                if (state == stateMain) {

                    if (selectedIndex >= 0) {
                        activateItem();
                    }
                } else if (state == stateMenu) {
                    onMenuAction(selectedItem);
                } else if (state == stateGame) {
                    levelMenu.keyReleased(keyCode);
                }
                break;
        }
        repaint();
    }

    /**
     * Runs the start-screen button at selectedIndex. Slot 0 opens the options list on row 0, and
     * slot 1 shows instructionsScreen, through a full-screen ad when the engine is ready. Slots 2
     * and 3 are free apps and exit when hasExtraItems is set; without it, slot 2 is exit. Any
     * other index, including negative ones, does nothing.
     */
    private void activateItem() {
        if (hasExtraItems) {
            if (selectedIndex == 0) {
                selectedItem = 0;
                state = stateMenu;
            } else if (selectedIndex == 1) {
                if (AppFacade.isEngineReady()) {
                    AppFacade.showFullScreenAd(instructionsScreen);
                } else {
                    showScreen(instructionsScreen);
                }
            } else if (selectedIndex == 2) {
                AppFacade.showFreeApps();
            } else if (selectedIndex == 3) {
                if (AppFacade.isEngineReady()) {
                    AppFacade.showScreen(AppFacade.getExitScreen());
                } else {
                    midlet.display.setCurrent(AppFacade.getExitScreen());
                }
            }
        } else {
            if (selectedIndex == 0) {
                selectedItem = 0;
                state = stateMenu;
            } else if (selectedIndex == 1) {
                if (AppFacade.isEngineReady()) {
                    AppFacade.showFullScreenAd(instructionsScreen);
                } else {
                    showScreen(instructionsScreen);
                }
            } else if (selectedIndex == 2) {
                if (AppFacade.isEngineReady()) {
                    AppFacade.showScreen(AppFacade.getExitScreen());
                } else {
                    midlet.display.setCurrent(AppFacade.getExitScreen());
                }
            }
        }




    }

    /**
     * Performs the options-list row. Both layouts are the same except for row 6, which exists only
     * with showRemoveAds. Row 0 returns to the start screen, with banner focus when the engine is
     * ready. Rows 1 and 2 flip the global sound or vibration flag and relabel this list and the
     * pause menu with the next action. Row 3 shows scores, row 4 moves to stateAlert, and row 5
     * opens About. Values outside the rows, such as -1, do nothing.
     */
    private void onMenuAction(int selectedItem) {
        if (showRemoveAds) {
            if (selectedItem == 0) {
                state = stateMain;
                if (AppFacade.isEngineReady()) {
                    AppFacade.setBannerFocus(true);
                    selectedIndex = -1;
                } else {
                    selectedIndex = 0;
                }

                midlet.display.setCurrent(this);
            } else if (selectedItem == 1) {
                if (!OptionMenu.soundOn) {
                    menuItems[1] = "Sound Off";
                    levelMenu.gameScreen.pauseMenu.focusedLabels[2] = "Sound Off";
                    levelMenu.gameScreen.pauseMenu.labels[2] = "Sound Off";
                    OptionMenu.soundOn = true;
                } else if (OptionMenu.soundOn) {

                    levelMenu.gameScreen.pauseMenu.focusedLabels[2] = "Sound On";
                    levelMenu.gameScreen.pauseMenu.labels[2] = "Sound On";
                    menuItems[1] = "Sound On";
                    OptionMenu.soundOn = false;
                }
            } else if (selectedItem == 2) {
                if (!OptionMenu.vibrationOn) {
                    menuItems[2] = "Vib.Off";
                    levelMenu.gameScreen.pauseMenu.focusedLabels[1] = "Vib.Off";
                    levelMenu.gameScreen.pauseMenu.labels[1] = "Vib.Off";
                    OptionMenu.vibrationOn = true;

                } else if (OptionMenu.vibrationOn) {
                    menuItems[2] = "Vib.On";
                    levelMenu.gameScreen.pauseMenu.focusedLabels[1] = "Vib.On";
                    levelMenu.gameScreen.pauseMenu.labels[1] = "Vib.On";
                    OptionMenu.vibrationOn = false;

                }
            } else if (selectedItem == 3) {
                // Scores are loaded, resultScreen reloads its own, and its mode is set before the
                // screen is shown.
                scoreDb.loadScores();
                resultScreen.reloadScores();
                resultScreen.mode = 1;
                showScreen(resultScreen);
            } else if (selectedItem == 4) {
                // Only the state changes here; the next paint makes noteAlert current.
                state = stateAlert;
            } else if (selectedItem == 5) {
                AppFacade.showAbout();
            } else if (selectedItem == 6) {
                AppFacade.removeAds();
            }
        } else {
            if (selectedItem == 0) {
                state = stateMain;
                if (AppFacade.isEngineReady()) {
                    AppFacade.setBannerFocus(true);
                    selectedIndex = -1;
                } else {
                    selectedIndex = 0;
                }

                midlet.display.setCurrent(this);
            } else if (selectedItem == 1) {
                if (!OptionMenu.soundOn) {
                    menuItems[1] = "Sound Off";
                    levelMenu.gameScreen.pauseMenu.focusedLabels[2] = "Sound Off";
                    levelMenu.gameScreen.pauseMenu.labels[2] = "Sound Off";
                    OptionMenu.soundOn = true;
                } else if (OptionMenu.soundOn) {

                    levelMenu.gameScreen.pauseMenu.focusedLabels[2] = "Sound On";
                    levelMenu.gameScreen.pauseMenu.labels[2] = "Sound On";
                    menuItems[1] = "Sound On";
                    OptionMenu.soundOn = false;
                }
            } else if (selectedItem == 2) {
                if (!OptionMenu.vibrationOn) {
                    menuItems[2] = "Vib.Off";
                    levelMenu.gameScreen.pauseMenu.focusedLabels[1] = "Vib.Off";
                    levelMenu.gameScreen.pauseMenu.labels[1] = "Vib.Off";
                    OptionMenu.vibrationOn = true;

                } else if (OptionMenu.vibrationOn) {
                    menuItems[2] = "Vib.On";
                    levelMenu.gameScreen.pauseMenu.focusedLabels[1] = "Vib.On";
                    levelMenu.gameScreen.pauseMenu.labels[1] = "Vib.On";
                    OptionMenu.vibrationOn = false;

                }
            } else if (selectedItem == 3) {
                scoreDb.loadScores();
                resultScreen.reloadScores();
                resultScreen.mode = 1;
                showScreen(resultScreen);
            } else if (selectedItem == 4) {
                state = stateAlert;
            } else if (selectedItem == 5) {
                AppFacade.showAbout();
            }
        }


    }

    public void showScreen(Displayable screen) {
        midlet.display.setCurrent(screen);
    }

    /**
     * Yes clears the stored scores and lastScore, then marks resetPending so the canvas shows
     * resetAlert at its next paint, and sets stateMain. No returns to the options list. Ok from
     * resetAlert returns to the start screen. The commands are compared by identity, so only one
     * branch matches.
     */
    public void commandAction(Command c, Displayable d) {
        if (c == yesCommand) {
            scoreDb.clearScoreDB();
            Images.lastScore = 0;
            resetPending = true;
            state = stateMain;

            midlet.display.setCurrent(this);

        } else if (c == noCommand) {
            state = stateMenu;
            midlet.display.setCurrent(this);
        }
        if (c == okCommand) {
            state = stateMain;
            midlet.display.setCurrent(this);
        }
    }

    /**
     * Runs each time the canvas becomes visible. It rebuilds the options list so its labels match
     * the current settings and sets the layout spacing. When the engine is ready, it starts a
     * repaint timer if none is running. It then resets the selection to the banner at -1, or to
     * slot 0 without the engine.
     */
    protected void showNotify() {
        buildMenu();
        if (AppFacade.isEngineReady()) {
            topOffset = 25;
            // topOffset 25 leaves room for the banner, whose height paint caps at 25 pixels.
            itemGap = 5;
        } else {
            itemGap = 5;

            topOffset = 0;
        }

        if (AppFacade.isEngineReady()) {
            // The null check keeps repeated showNotify calls from starting a second timer;
            // hideNotify and stop null the field after cancelling.
            if (repaintTimer == null) {
                repaintTimer = new Timer();
                // The first run comes after 1 ms, then one run every 1000 ms.
                repaintTimer.schedule(new MenuRepaintTask(this), 1, 1000);
            }

        }

        if (AppFacade.isEngineReady()) {
            AppFacade.setBannerFocus(true);
            selectedIndex = -1;
        } else {
            selectedIndex = 0;
        }
        selectedItem = 0;
    }

    /**
     * Cancels the timer whatever the engine state. Nulling the field lets showNotify create a
     * fresh one, since a cancelled java.util.Timer cannot schedule again.
     */
    public void stop() {
        if (repaintTimer != null) {
            repaintTimer.cancel();
            repaintTimer = null;
        }
    }

    /**
     * Cancels the repaint timer only while the engine reports ready.
     */
    protected void hideNotify() {
        if (AppFacade.isEngineReady()) {
            if (repaintTimer != null) {
                repaintTimer.cancel();
                repaintTimer = null;
            }
        }
        System.out.println("HIDE NOTIFY CALLED ==================");

    }
}
