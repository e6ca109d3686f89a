/*
 * Full-screen black canvas showing three centred text lines set through setLabels, plus a bottom
 * soft-key bar whose labels come from AdEngine's static flags. paint and keyPressed test the same
 * flags in the same order (backOnly, then downloadOffered, then detailsOffered), so each drawn
 * label matches the action its key triggers. Taps on the bar are turned into key codes and handled
 * by keyPressed.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class CommandBarCanvas extends Canvas {
    private AdEngine parent;
    private Font font;
    private String topText;
    private String bottomText;
    private String centerText;

    protected CommandBarCanvas(AdEngine parent) {
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.topText = "";
        this.bottomText = "";
        this.centerText = "";
        this.parent = parent;
        this.setFullScreenMode(true);
    }

    protected final void paint(Graphics g) {

        g.setFont(this.font);
        g.setColor(0);
        g.fillRect(0, 0, this.getWidth(),this.getHeight());

        g.setColor(255, 255, 255);

        // Anchor 17 is HCENTER|TOP. The three lines sit one font height above the centre, at the
        // centre, and one font height below it.
        g.drawString(this.topText, this.getWidth() / 2, this.getHeight() / 2 - (this.font.getHeight()), 17);
        g.drawString(this.centerText, this.getWidth() / 2, this.getHeight() / 2, 17);
        g.drawString(this.bottomText, this.getWidth() / 2, this.getHeight() / 2 + (this.font.getHeight()), 17);

        if (AdEngine.backOnly) {
            if (AdEngine.downloadOffered) {
                this.drawSoftKeys(g, "Download", "Back");
            } else if (AdEngine.detailsOffered) {
                this.drawSoftKeys(g, " More Details", "Back");
            }
        } else if (AdEngine.downloadOffered) {
            // A mandatory update offers Exit instead of Continue unless
            // AppSettings.forceUpdateLimit is 2, which matches the right-key branch in keyPressed.
            if (AdEngine.mandatoryUpdate && AppSettings.forceUpdateLimit != 2) {
                this.drawSoftKeys(g, "Download", "Exit");
            } else {
                this.drawSoftKeys(g, "Download", "Continue");
            }
        } else if (AdEngine.detailsOffered) {
            if (AdEngine.continueOffered) {
                this.drawSoftKeys(g, " More Details", "Continue");
            } else {
                this.drawSoftKeys(g, " More Details", "Exit");
            }
        }
    }

    protected final void setLabels(String top, String center, String bottom) {
        this.topText = top;
        this.bottomText = bottom;
        this.centerText = center;
    }

    /**
     * Draws a white bar one font line high along the bottom edge, and does nothing when both
     * labels are empty. Anchors 36 and 40 are BOTTOM|LEFT and BOTTOM|RIGHT.
     */
    private void drawSoftKeys(Graphics g, String leftLabel, String rightLabel) {
        if (leftLabel.length() <= 0 && rightLabel.length() <= 0) {
            return;
        }
        g.setColor(255, 255, 255);
        g.fillRect(0, this.getHeight() - this.font.getHeight(), this.getWidth(), this.font.getHeight());
        g.setColor(0);
        g.setFont(this.font);
        // On screens wider than 320 pixels each label is centred in its half of the bar. For
        // example, width 360 and a 48-pixel label give x = 90 - 24 = 66 on the left and 180 + 90 -
        // 24 = 246 on the right; only the left x is clamped at 0. Narrower screens pin the labels
        // to the left and right edges.
        if (this.getWidth() > 320) {
            int leftX;
            if ((leftX = this.getWidth() / 4 - this.font.stringWidth(leftLabel) / 2) < 0) {
                leftX = 0;
            }

            if (leftLabel.length() > 0) {
                g.drawString(leftLabel, leftX, this.getHeight(), 36);
            }

            int rightX = this.getWidth() / 2 + this.getWidth() / 4 - this.font.stringWidth(rightLabel) / 2;

            if (rightLabel.length() > 0) {
                g.drawString(rightLabel, rightX, this.getHeight(), 36);
            }
        } else {
            if (leftLabel.length() > 0) {
                g.drawString(leftLabel, 2, this.getHeight(), 36);
            }

            if (rightLabel.length() > 0) {
                g.drawString(rightLabel, this.getWidth(), this.getHeight(), 40);
            }
        }

        g.setFont(this.font);
    }

    // taps on the bottom bar act as the left or right soft key
    protected final void pointerReleased(int x, int y) {
        // The touch zone is two font heights tall while the drawn bar is one. A tap exactly at x =
        // 0 or x = width/2 matches neither side.
        if (x > 0 && x < this.getWidth() / 2 && y > this.getHeight() - (this.font.getHeight() << 1) && y < this.getHeight()) {
            this.keyPressed(-6);
        } else if (x > this.getWidth() / 2 && x < this.getWidth() && y > this.getHeight() - (this.font.getHeight() << 1) && y < this.getHeight()) {
            this.keyPressed(-7);
        }
    }

    protected final void keyPressed(int keyCode) {
        switch(keyCode) {
            // On the right key, backOnly returns to the menu, and a permitted update or an offered
            // continue moves on. With nothing offered the key does nothing. The remaining cases
            // fall through to quitApp, matching the Exit label.
            case -7:
                if (AdEngine.backOnly) {
                    this.parent.returnToMenu();
                    return;
                } else if (AdEngine.downloadOffered) {
                    if (!AdEngine.mandatoryUpdate || AppSettings.forceUpdateLimit == 2) {
                        this.parent.continueToNext();
                        return;
                    }
                } else if (AdEngine.detailsOffered) {
                    if (AdEngine.continueOffered) {
                        this.parent.continueToNext();
                        return;
                    }
                } else {
                    return;
                }

                AdEngine.quitApp();
                break;
            case -6:
            case -5:
                // Both the left key and -5 write fixed values through writeForceUpdateDB before
                // opening the download or details URL. The write happens even when neither is
                // offered, and the case then falls into the empty default.
                AppSettings.writeForceUpdateDB(false, "null", 15, 0, 1L);
                if (AdEngine.downloadOffered) {
                    this.parent.openUrl(this.parent.downloadUrl);
                } else if (AdEngine.detailsOffered) {
                    this.parent.openUrl(this.parent.detailsUrl);
                }
            default:
        }
    }
}
